/*
 * Settings screen for the app. It shows the app version and links to network settings and the
 * friends screen, and it hides the "qz" row when ObveRa_2.nouser is set. The logout row clears the
 * stored password and account, except when nouser is set, then records logout code 88 and closes.
 * ShowLoginType builds a popup that writes the login mode, and a password when one is chosen, into
 * the "USERINFO" preferences. getVersionName and getVersionCode are static helpers that read this
 * package's PackageInfo.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.SetLockPattern;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.usrmgr.FriendsMgr;
import www.glinkwin.com.glink.usrmgr.UsrMgr;

public class Setting extends Activity  implements View.OnClickListener {
    private EditText password;
    private EditText confirmpwd;
    private TextView tv_savepwd;
    private TextView tv_setpicpwd;
    private TextView tv_cancelpwd;
    private TextView tv_cancel;
    private PopupWindow mpop;
    private TextView tv_back;
    private int acccounttype;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting_vsafe);

        final RelativeLayout rl = (RelativeLayout) findViewById(R.id.aboutus);
        // Inside the anonymous listeners below, this means the listener, so the activity is kept
        // here for the UsrMgr calls.
        final Setting setting = this;
        if (ObveRa_2.nouser) {
            RelativeLayout qzlayout = (RelativeLayout) findViewById(R.id.qz);
            qzlayout.setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.textAppVersion)).setText(getVersionName(this));
        // The about-us row is hidden, so its click listener fires only if something makes the row
        // visible again.
        rl.setVisibility(View.GONE);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Setting.this, aboutus.class);
                startActivity(intent);
            }
        });

        RelativeLayout exit = (RelativeLayout) findViewById(R.id.exitlogin);

        exit.setVisibility(View.VISIBLE);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With nouser there is no stored account to clear, but the logout code is still
                // set and the screen still closes.
                if (!ObveRa_2.nouser) {
                    // An empty password is stored first, then the account is cleared. The first
                    // call uses the activity and the second uses the base context.
                    UsrMgr.getInstance(setting).setPwd(setting, "");
                    UsrMgr.getInstance(getBaseContext()).clearAccount();
                }

                ActivityResultCode.setLogout(88);
                finish();
            }
        });

        initView();
    }

    private void initView()
    {
        // Fade transitions for this screen. The status bar tint and the title bar both take their
        // color from ObveRa_2.titleColor.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // The status bar tint and the title bar share ObveRa_2.titleColor.
        tintManager.setTintColor(Color.parseColor(ObveRa_2.titleColor));
        findViewById(android.support.coreui.R.id.title).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.netseting).setOnClickListener(this);
        findViewById(R.id.loginseting).setOnClickListener(this);
        findViewById(R.id.qz).setOnClickListener(this);
    }


    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            // Only the network and friends rows open screens. A click on the login settings row
            // does nothing here.
            case R.id.netseting:
                intent = new Intent(this, Device_netset.class);
                startActivity(intent);
                break;
            case R.id.loginseting:
                break;
            case R.id.qz:
                intent = new Intent(this, FriendsMgr.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Returns the versionName shown in textAppVersion, or null if the package lookup fails.
     */
    public static String getVersionName(Context ctx){
        // 包管理器
        PackageManager pm = ctx.getPackageManager();

        try {
            // 获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);

            return packageInfo.versionName;


        } catch (PackageManager.NameNotFoundException e) {
            // 没有找到包名的时候会走此异常
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup as getVersionName, but returns versionCode, or 0 on failure.
     */
    public static int getVersionCode(Context context)
    {
        // 包管理器
        PackageManager pm = context.getPackageManager();

        try {
            // 获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            return packageInfo.versionCode;


        } catch (PackageManager.NameNotFoundException e) {
            // 没有找到包名的时候会走此异常
            e.printStackTrace();
        }
        return 0;
    }


    //显示POPWINDOW,登录方式设置选择对话框
    private void ShowLoginType()
    {
        // With a null root, the layout is inflated without being attached to a parent.
        View vi = LayoutInflater.from(getBaseContext()).inflate(R.layout.login_type, null, true);

        password = (EditText) vi.findViewById(R.id.enter_pwd);
        confirmpwd=(EditText)vi.findViewById(R.id.confirm_pwd);
        tv_savepwd = (TextView) vi.findViewById(R.id.pwd_save);
        tv_setpicpwd = (TextView) vi.findViewById(R.id.picpwd_setting);
        tv_cancelpwd = (TextView) vi.findViewById(R.id.pwd_cancel);
        tv_cancel = (TextView) vi.findViewById(R.id.cancel);
        RelativeLayout pwdsettingbar = (RelativeLayout)vi.findViewById(R.id.pwdsettingbar);

        pwdsettingbar.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_savepwd.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_setpicpwd.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_cancelpwd.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        tv_cancel.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));

        tv_savepwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                // Checks run in order: empty password, then empty confirmation, then mismatch.
                // Only the first failure is shown. Both fields are trimmed, so "abc " and "abc"
                // count as equal.
                if (password.getText().toString().trim().equals("")) {
                    Toast.makeText(Setting.this, R.string.error_tip_password,
                            Toast.LENGTH_SHORT).show();
                    password.setFocusable(true);
                }  else if (confirmpwd.getText().toString().trim().equals("")) {
                    Toast.makeText(Setting.this, R.string.error_tip_confirm_password,
                            Toast.LENGTH_SHORT).show();
                    confirmpwd.setFocusable(true);
                }  else if (!password.getText().toString().trim()
                        .equals(confirmpwd.getText().toString().trim())) {
                    Toast.makeText(Setting.this, R.string.error_tip_two_password,
                            Toast.LENGTH_SHORT).show();
                    confirmpwd.setFocusable(true);
                } else {
                    // Mode 0 is a private preferences file. commit writes the changes before the
                    // popup closes. The trimmed confirmation value is stored as normal_password,
                    // and loginMode becomes "login_normal".
                    SharedPreferences userinfo = Setting.this.getSharedPreferences("USERINFO", 0);
                    SharedPreferences.Editor infoedit = userinfo.edit();
                    infoedit.putString("normal_password", confirmpwd.getText().toString().trim());
                    infoedit.putString("loginMode", "login_normal");
                    infoedit.commit();
                    mpop.dismiss();
                }

            }
        });
        tv_setpicpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // The popup is dismissed right after the lock pattern screen starts. Any pattern
                // is saved by that screen, not here.
                Intent intent = new Intent(Setting.this,SetLockPattern.class);
                startActivity(intent);
                mpop.dismiss();

            }
        });
        tv_cancelpwd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                SharedPreferences userinfo=Setting.this.getSharedPreferences("USERINFO", 0);
                SharedPreferences.Editor infoedit=userinfo.edit();
                // Sets loginMode to "login_no" and leaves any stored normal_password in place.
                infoedit.putString("loginMode", "login_no");
                infoedit.commit();
                mpop.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                mpop.dismiss();
            }
        });

        // The popup is focusable, so it takes the input for its EditTexts. The background drawable
        // is set alongside setOutsideTouchable so that a tap outside can close the popup.
        mpop = new PopupWindow(vi, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mpop.setContentView(vi);
        mpop.setFocusable(true);
        mpop.setOutsideTouchable(true);
        mpop.setBackgroundDrawable(new BitmapDrawable());
        mpop.showAtLocation(vi, Gravity.CENTER, 0, 0);

    }
}
