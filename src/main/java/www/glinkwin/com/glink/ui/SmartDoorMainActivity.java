/*
 * Builds the main screen for whichever brand ObveRa_2.type selects: onCreate picks a brand layout,
 * initView (through setData) fills the pager with one list fragment and wires the add-device and
 * settings buttons, and the push service starts when ObveRa_2.PUSH_ENABLE is 1. The SSUDP client
 * count is taken at creation. When a launched screen returns, onActivityResult either ends the
 * process after a logout flagged through ActivityResultCode.logout, or reloads the device database
 * if the client count changed or a reload was requested. The back key needs two presses within two
 * seconds to exit.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BindDevice.AddManual;
import www.glinkwin.com.glink.BindDevice.Device_add;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.common.ActivityResultCode;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui_adapter.MyFragmentPageAdapter;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.push.MyService;

/**
 * Main screen: a ViewPager holding the one device-list fragment chosen by ObveRa_2.type, plus
 * buttons that open the add-device and settings screens.
 */
public class SmartDoorMainActivity extends FragmentActivity {
    private ViewPager pager;  //Declare a variable of type ViewPager

    private RadioButton radio_play;
    private RadioButton radio_camera;
    private ImageView img_setting;
    private ImageView device_add;

    private RadioGroup rg;

    /**
     * Only set when setData picks the default list fragment; it stays null for the CALIMET,
     * LINKCRAFT and ALCANO variants.
     */
    private CameraGridViewList CamFrag;
    private ArrayList<Fragment> mFragList;
    private MyFragmentPageAdapter pageAdapter;

    private Context context = this;
    /**
     * True for two seconds after a first back press; a second press while it is set exits the app.
     */
    private boolean Exit = false;
    /**
     * Client count taken at the end of onCreate and compared in onActivityResult to notice added
     * or removed devices; no other line assigns it, so the comparison is always against the count
     * at creation.
     */
    private int clientcnt;

    /**
     * Any message clears Exit; onKeyDown posts one 2000 ms after the first back press to close the
     * exit window.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Exit = false;
        }
    };

    /**
     * Only checks whether RECORD_AUDIO is already granted; it does not request the permission.
     */
    private boolean voicePermission() {
        int permission = ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO");
        //是否已授予录音权限
        return permission == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);

        // Each brand constant maps to its own layout, and any type not listed falls back to the
        // aidoor layout. The layout must be set before initView, which looks up views by id in it.
        if (ObveRa_2.type == ObveRa_2.YINGLONG) {
            setContentView(R.layout.activity_yinglong_main);
        } else if (ObveRa_2.type == ObveRa_2.OMKER) {
            setContentView(R.layout.activity_omker_main);
            ImageView title_logo = (ImageView) findViewById(R.id.id_title_logo);
            // The null check covers an omker layout without the logo view; when the device
            // locale's country is CN, the default logo is replaced by the Chinese one.
            if (title_logo != null) {
                String country = getResources().getConfiguration().locale.getCountry();
                if (country.equals("CN")) {

                    Drawable logo_ch = getResources().getDrawable(R.drawable.omker_logo_ch);
                    title_logo.setImageDrawable(logo_ch);
                }
            }
        }
        else if(ObveRa_2.type == ObveRa_2.SMARTDOOR)
        {
            setContentView(R.layout.activity_smartdoor_main);
        }
        else if(ObveRa_2.type == ObveRa_2.JETWAY)
        {
            setContentView(R.layout.activity_jetway_main);
        }
        else if(ObveRa_2.type == ObveRa_2.VSAFE)
        {
            setContentView(R.layout.activity_vsafe_main);
        }
        else if(ObveRa_2.type == ObveRa_2.JUGUANG)
        {
            setContentView(R.layout.activity_juguang_main);
        }
        else if(ObveRa_2.type == ObveRa_2.JINSHANG)
        {
            setContentView(R.layout.activity_jinshang_main);
        }
        else if(ObveRa_2.type == ObveRa_2.FUCHANG)
        {
            setContentView(R.layout.activity_fuchang_main);
        }
        else if(ObveRa_2.type == ObveRa_2.CALIMET)
        {
            setContentView(R.layout.activity_calimet_main);
        }
        else if(ObveRa_2.type == ObveRa_2.AIDOOR)
        {
            setContentView(R.layout.activity_aidoor_main);
        }
        else if(ObveRa_2.type == ObveRa_2.LINKCRAFT)
        {
            setContentView(R.layout.activity_inkcfaft_main);
        }
        else if(ObveRa_2.type == ObveRa_2.ALCANO)
        {
            setContentView(R.layout.activity_alcano_main);
        }
        else if(ObveRa_2.type == ObveRa_2.ISEEALL)
        {
            setContentView(R.layout.activity_iseeall_main);
        }
        else{
            setContentView(R.layout.activity_aidoor_main);
        }
        voicePermission();

        initView();

        if (ObveRa_2.PUSH_ENABLE == 1) {
            //启动推送服务
            getBaseContext().startService(new Intent(getBaseContext(), MyService.class));

        }
        clientcnt = SSUDPClientGroup.getInstance(this).size();

    }

    /**
     * Turns an implicit service intent into an explicit one. It returns null unless the
     * PackageManager reports exactly one matching service, so zero or two matches both give null.
     * Otherwise a copy of the intent gets that service's package and class name as its component,
     * and the caller's intent is left as it was.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        //根据隐式意图去PackageManager中匹配出所有能响应这个意图的服务
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        //有且只有一个服务匹配
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        //获取服务的包名和类全名
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        //显式意图
        ComponentName componentName = new ComponentName(packageName, className);
        //将componentName设置到原意图的副本中
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(componentName);
        return explicitIntent;
    }

    private void initView() {
        // setData must run first, because the pager adapter built below takes mFragList.
        setData();
        FragmentManager fm = getSupportFragmentManager();
        img_setting = (ImageView) findViewById(R.id.image_setting);
        device_add = (ImageView) findViewById(R.id.device_add);
        device_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the logout flag before the add-device screen opens, so a value of 88 left
                // from earlier can't trigger the logout path when this screen returns.
                ActivityResultCode.logout = 0;
                // In nouser mode the manual add screen opens directly, otherwise the general
                // add-device screen; both use request code 0, which onActivityResult does not
                // check.
                if(ObveRa_2.nouser)
                {
                    startActivityForResult(new Intent(context, AddManual.class), 0);
                }
                else {
                    startActivityForResult(new Intent(context, Device_add.class), 0);
                }
            }
        });

        pageAdapter = new MyFragmentPageAdapter(fm, mFragList);
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            // Matches the radio group's background to the page: position 0 shows the camera image,
            // and any other position shows the play image.
            public void onPageSelected(int position) {
                if (position == 0){
                    rg.setBackgroundResource(R.drawable.radiobtn_camera);
                }
                else {
                    rg.setBackgroundResource(R.drawable.radiobtn_play);
                }
            }
        });



        img_setting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Request code 88 here is separate from ActivityResultCode.logout, which is the
                // value onActivityResult actually tests.
                startActivityForResult(new Intent(getApplication(), Setting.class), 88);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Builds a fresh list holding exactly one fragment. CALIMET, LINKCRAFT and ALCANO get their
     * own grid-list variants, and every other type gets the default CameraGridViewList, which is
     * kept in CamFrag.
     */
    private void setData() {
        mFragList = new ArrayList<Fragment>();
        if(ObveRa_2.type == ObveRa_2.CALIMET) {
            CameraGridViewListCalimet CamFragCalimet = new CameraGridViewListCalimet();

            mFragList.add(CamFragCalimet);
        }
        else if(ObveRa_2.type == ObveRa_2.LINKCRAFT){
            CameraGridViewListLinkCraft CamFragLinkCraft = new CameraGridViewListLinkCraft();
            mFragList.add(CamFragLinkCraft);
        }
        else if(ObveRa_2.type == ObveRa_2.ALCANO)
        {
            CameraGridViewListAlcano CamFragAlcano = new CameraGridViewListAlcano();
            mFragList.add(CamFragAlcano);
        }
        else {
            CamFrag = new CameraGridViewList();

            mFragList.add(CamFrag);
        }

    }
    /**
     * Runs whenever any launched screen returns, whatever its request or result code; it reads the
     * shared static flags in ActivityResultCode instead.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int cnt = SSUDPClientGroup.getInstance().size();
        // Logout path: the saved account is cleared unless in nouser mode, the stored LoginPwd is
        // set to "reset", and the process ends. The return keeps the device reload below from
        // running.
        if (ActivityResultCode.logout == 88) {
            if(!ObveRa_2.nouser){
                UsrMgr.getInstance(this).clearAccount();
            }
            GlobalValue.Write(this, "LoginPwd", "reset");

            restartApplication();
            return;
        }
        // Reloads device data when the client count differs from the one taken in onCreate (for
        // example 3 at start and 4 now), or when another screen set restart_camera_list above 0.
        // The flag is then reset so the same request doesn't reload again.
        if (clientcnt != cnt || ActivityResultCode.restart_camera_list > 0){
            Log.e("++++++++++",">>>>>");
            DataBase.getInstance().deviceInit(this);
            ActivityResultCode.restart_camera_list = 0;
        }
    }


    /**
     * Sends the task to the background before System.exit ends the whole process.
     */
    private void restartApplication()
    {
        moveTaskToBack(true);
        System.exit(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press sets Exit, shows a toast and posts the delayed clear; a second
        // press within 2000 ms finishes and ends the process. Both branches return false without
        // calling super.onKeyDown for the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (Exit == true) {
                finish();
                System.exit(0);
            } else {
                Exit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(0, 2000);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
