/*
 * Main screen: sets up global file paths and the device database, and unpacks SoundFile.zip on the
 * first launch. It then styles the window, builds a ViewPager holding a single
 * ZTCameraGridViewList and wires the add-device and settings buttons. When ObveRa_2.PUSH_ENABLE is
 * 1 it starts MyService. The back key stops live video on every device and then either exits on a
 * second press within two seconds or moves the task to the background.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BindDevice.DeviceWifiConfig;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.ui_adapter.MyFragmentPageAdapter;
import www.glinkwin.com.glink.zip.Unzip;
import www.push.MyService;

public class ZTSmartDoorMainActivity extends FragmentActivity {
    private RadioGroup rg;
    private RadioButton radio_camera;
    private RadioButton radio_play;
    private ImageView device_add;
    private ImageView img_setting;

    private Context context = ZTSmartDoorMainActivity.this;

    // MULTI FRAGMENT
    private ArrayList<Fragment> mFragList;
    private ViewPager pager;
    private MyFragmentPageAdapter pageAdapter;
    private ZTCameraGridViewList CamFrag;
    /**
     * Set by the first back press and cleared by handler two seconds later, making a second press
     * within that time exit.
     */
    private boolean Exit=false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Exit=false;
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FilePathManager.getInstance();
        FilePathManager.initGlobalPath("SmartDoorBH");
        DataBase db = DataBase.getInstance();
        db.deviceInit(this);

        // FIRST is committed false only after the unzip succeeds, so a failed unpack is retried on
        // the next launch.
        SharedPreferences setting = getSharedPreferences("SmartDoorBH", 0);
        Boolean user_first = setting.getBoolean("FIRST", true);
        if(user_first) {
            try {
                Unzip.unZip(context, "SoundFile.zip", FilePathManager.soundPath, true);
                setting.edit().putBoolean("FIRST", false).commit();
            } catch (IOException r) {
            }
        }
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        setContentView(R.layout.zt_activity_main);

        initView();

        if(ObveRa_2.PUSH_ENABLE == 1) {
            Intent it = new Intent(getBaseContext(), MyService.class);
            getBaseContext().startService(it);
        }
    }

    /**
     * Returns null unless exactly one service matches the implicit intent; otherwise it returns a
     * copy with that service's package and class set as the component.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    private void initView() {
        // Must run before MyFragmentPageAdapter is built, because that adapter takes mFragList.
        setData();

        FragmentManager fm = getSupportFragmentManager();
        img_setting = (ImageView) findViewById(R.id.image_setting);

        device_add = (ImageView) findViewById(R.id.device_add);
        device_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,DeviceWifiConfig.class));
            }
        });
        pageAdapter = new MyFragmentPageAdapter(fm, mFragList);
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Page 0 gets the camera background and any other page the play background;
                // setData adds only one fragment.
                if (position == 0) {
                    rg.setBackgroundResource(R.drawable.radiobtn_camera);
                } else {
                    rg.setBackgroundResource(R.drawable.radiobtn_play);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        img_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getApplication(),Setting.class);
                startActivity(it);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 加载所有Fragment
     */
    private void setData() {
        mFragList = new ArrayList<Fragment>();

        CamFrag = new ZTCameraGridViewList();

        mFragList.add(CamFrag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, super.onKeyDown is not called, so the key goes only through the exit logic
        // below.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            for(String key : SSUDPClientGroup.getInstance().vDeviceHashMap.keySet()) {
                SSUDPClientGroup.getInstance().getDevice(key).realVideoStop();
            }
            if(Exit){
                // Without push, the second press finishes and ends the process. With push enabled,
                // every press moves the task to the background and the app keeps running.
                if(ObveRa_2.PUSH_ENABLE == 0) {
                    finish();
                    System.exit(0);
                }else{
                    this.moveTaskToBack(true);
                }
            }else{
                Exit=true;
                if(ObveRa_2.PUSH_ENABLE == 0) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    // Message 0 to handler resets Exit after 2000 ms.
                    handler.sendEmptyMessageDelayed(0, 2000);
                }else{
                    this.moveTaskToBack(true);
                }
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
