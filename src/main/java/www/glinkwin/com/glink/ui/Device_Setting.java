/*
 * Hosts a device's settings pages in a pager, built from the VDevice handed over in the launching
 * intent. setData fills mFragList with a basic-settings page that is given the device's cid.
 * initView then wraps that list in the adapter. Page changes set seting_select and the tab
 * background, and the save button reads seting_select to decide whether to close. A page can
 * register an onSaveDeviceInfo callback, which is kept in listener.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.ui_adapter.MyFragmentPageAdapter;
import www.vscomm.net.vlink.VLinkParam;

public class Device_Setting extends FragmentActivity {
    private RadioGroup rg;
    private RadioButton radio_basic, radio_safety, radio_alarm;
    private ViewPager pager;
    private MyFragmentPageAdapter pageAdapter;
    private ArrayList<Fragment> mFragList;
    private Fragment mBasicFrag;
    private Fragment mSafetyFrag;
    private Fragment mAlarmFrag;
    private TextView tv_back, tv_save;
    private VDevice vDevice;
    private int seting_select = 0;    // 0：基本设置，1：安全设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        findViewById(R.id.layoutTitle).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        // The device must be present in the intent, since setData reads its cid without a null
        // check.
        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        initView();
    }

    private void initView() {
        FragmentManager fm = getSupportFragmentManager();
        rg = (RadioGroup) findViewById(R.id.radio_group);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Device_Setting.this.finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On the basic page, save only closes the screen; on any other page it does
                // nothing.
                if (seting_select == 0) Device_Setting.this.finish();
            }
        });
        // The list must be filled before the adapter is built over it.
        setData();
        pageAdapter = new MyFragmentPageAdapter(fm, mFragList);
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 and 1 map to seting_select 0 and 1; any other position leaves the
                // tab state unchanged.
                if (position == 0) {
                    rg.setBackgroundResource(R.drawable.device_basic_setting);
                    seting_select = 0;
                    radio_basic.setTextColor(Color.rgb(57, 157, 250));
                    radio_safety.setTextColor(Color.WHITE);
                } else if (position == 1) {
                    rg.setBackgroundResource(R.drawable.device_safety_setting);
                    seting_select = 1;
                    radio_safety.setTextColor(Color.rgb(57, 157, 250));
                    radio_basic.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setData() {
        if (mFragList == null) mFragList = new ArrayList<>();
        if (mBasicFrag == null) {
            mBasicFrag = new Device_basic_setting();
            Bundle bundle = new Bundle();
            // The basic page gets the device's strcid under the key cid.
            bundle.putString("cid", vDevice.device.strcid);
            mBasicFrag.setArguments(bundle);
            mFragList.add(mBasicFrag);
        }
    }

    /**
     * Callback for saving device information. setOnsaveDeviceInfoListener keeps only the last one
     * given, replacing any earlier one.
     */
    public interface onSaveDeviceInfo {
        public void saveDeviceInfo();
    }

    private onSaveDeviceInfo listener;

    public void setOnsaveDeviceInfoListener(onSaveDeviceInfo l) {
        this.listener = l;
    }
}
