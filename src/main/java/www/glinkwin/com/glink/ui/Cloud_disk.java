/*
 * Shows a device's files in a two-tab pager: a remote list fed through the device's SSUDPClient
 * and a local list, both built from the VDevice handed over in the launching intent. initView
 * picks the layout from device.isVClient and calls setData or vsetData to fill mFragList. Only
 * after that does it build the adapter over the list. For a VClient device just the local page
 * exists, the tab buttons are hidden and the title names local files. The radio group moves the
 * pager, and page changes recolor the tab background and text.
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

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ssudp.SSUDPFtp;
import www.glinkwin.com.glink.ui_adapter.MyFragmentPageAdapter;
import www.vscomm.net.vlink.VLinkParam;

public class Cloud_disk extends FragmentActivity {
    private RadioGroup rg;
    private TextView tv_back;
    private RadioButton radio_cloud, radio_local;
    private ViewPager pager;
    private MyFragmentPageAdapter pageAdapter;
    private ArrayList<Fragment> mFragList;
    private Fragment mFileFrag;
    private Fragment mDownLoadMgr;
    private String camera_name;
    private SSUDPClient mClient;
    private VDevice device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pages hold the device's client and FTP, which saved state can't carry. So after a
        // rotation they are made anew below, not restored without them.
        super.onCreate(null);
        setContentView(R.layout.activity_cloud_disk);
        // The device comes from the launching intent through VLinkParam, and every later step
        // reads its fields without a null check, so the caller must have stored one.
        device = (VDevice) VLinkParam.popParam(getIntent());
        if (!device.isVClient) {
            // mClient stays null for VClient devices. Only setData reads it, and setData runs only
            // for non-VClient devices.
            mClient = device.sclient;
        }
        camera_name = device.device.name;
        initView();
    }

    private void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor(ObveRa_2.titleColor));
        findViewById(R.id.layoutTitle).setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        FragmentManager fm = getSupportFragmentManager();
        rg = (RadioGroup) findViewById(R.id.radio_group);
        tv_back = (TextView) findViewById(R.id.tv_back);
        radio_cloud = (RadioButton) findViewById(R.id.radio_cloud);
        radio_local = (RadioButton) findViewById(R.id.radio_local);
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Cloud_disk.this.finish();
            }
        });
        if (device.isVClient) {
            ((TextView) findViewById(R.id.title_name)).setText(getResources().getText(R.string.str_localfile));
            rg.setBackground(null);
            radio_cloud.setVisibility(View.GONE);
            radio_local.setVisibility(View.GONE);
            // This runs before the checked-change listener is attached further down, so it does
            // not move the pager.
            radio_local.setChecked(true);
            vsetData();
        } else setData();
        // The adapter wraps mFragList, so the list must already be filled. Page order follows the
        // order of the add calls.
        pageAdapter = new MyFragmentPageAdapter(fm, mFragList);
        pager = (ViewPager) findViewById(R.id.vPager);
        pager.setAdapter(pageAdapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the remote list and page 1 the local one, matching setData's add
                // order. The group background and the highlight text color follow the selected
                // page.
                if (position == 0) {
                    rg.setBackgroundResource(R.drawable.radiobtn_cloud_file);
                    radio_cloud.setTextColor(Color.rgb(57, 157, 250));
                    radio_local.setTextColor(Color.WHITE);
                } else {
                    rg.setBackgroundResource(R.drawable.radiobtn_local_file);
                    radio_cloud.setTextColor(Color.WHITE);
                    radio_local.setTextColor(Color.rgb(57, 157, 250));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A VClient device has only the local page, at index 0.
                if (device.isVClient) {
                    pager.setCurrentItem(0, true);
                } else {
                    if (checkedId == radio_cloud.getId()) {
                        pager.setCurrentItem(0, true);
                    } else {
                        pager.setCurrentItem(1, true);
                    }
                }
            }
        });
    }

    /**
     * Adds the remote page, then the local page, so they take indices 0 and 1. The null checks
     * mean a second call adds nothing.
     */
    private void setData() {
        if (mFragList == null) mFragList = new ArrayList<>();
        if (!device.isVClient) {
            // One SSUDPFtp over mClient is handed to both pages, so they share the same transfer
            // object.
            SSUDPFtp ssudpFtp = new SSUDPFtp(mClient);
            if (mFileFrag == null) {
                mFileFrag = new RemoteFileListMgr(mClient, ssudpFtp);
                Bundle bundle = new Bundle();
                bundle.putString("camera_name", camera_name);
                mFileFrag.setArguments(bundle);
                mFragList.add(mFileFrag);
            }
            if (mDownLoadMgr == null) {
                mDownLoadMgr = new LocalFileListMgr(device, ssudpFtp);
                Bundle bundle = new Bundle();
                bundle.putString("camera_name", camera_name);
                mDownLoadMgr.setArguments(bundle);
                mFragList.add(mDownLoadMgr);
            }
        }
    }

    /**
     * Local-only variant for VClient devices: the page gets a null FTP object, since no
     * SSUDPClient is set up for them.
     */
    private void vsetData() {
        if (mFragList == null) mFragList = new ArrayList<>();
        if (mDownLoadMgr == null) {
            mDownLoadMgr = new LocalFileListMgr(device, null);
            Bundle bundle = new Bundle();
            bundle.putString("camera_name", camera_name);
            mDownLoadMgr.setArguments(bundle);
            mFragList.add(mDownLoadMgr);
        }
    }
}
