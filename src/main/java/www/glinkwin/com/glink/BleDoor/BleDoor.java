/*
 * Runs a door-control screen that links to one device over BLE through the shared SYWBle instance
 * and shows the door's power, battery and motion state. onCreate picks a layout from
 * ObveRa_2.type, takes the device's client from the launching intent and hands the BLE object a
 * main-thread handler, so every BLE event and timer tick arrives in messageProcess. onResume
 * schedules a connect and starts a thread that posts a tick every 100 ms; the ticks count down
 * reconnect delays and, once connected and the password is accepted, poll door status. The flags
 * connectOk, getPwdOk and connect_ok_ret plus the connect_timeout countdown are the shared state
 * those messages read and change.
 */
package www.glinkwin.com.glink.BleDoor;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.vscomm.net.vlink.VLinkParam;

public class BleDoor extends Activity implements View.OnClickListener {

    final String TAG = "BleDoor";
    private TextView tv_back;
    /**
     * Set only when message 107 arrives; door buttons and status polling stay disabled until then.
     */
    private boolean getPwdOk;
    /**
     * True between the connected (102) and disconnected (103) messages; the password retry loop
     * stops as soon as it goes false.
     */
    private boolean connectOk;

    private ImageView image_mic,image_video,image_mute,image_ring;
    private int linkTicks = 0;
    private boolean isMic = false,isMute = false,isRing = false;

    SYWBle ble;

    /**
     * Once message 109 sets this, a later disconnect leaves the error label showing and does not
     * schedule a reconnect.
     */
    private int pwderror;
    /**
     * Remaining password requests for the retry runnable in message 97; it is set to 10 there and
     * decremented once per send.
     */
    private int sendcnt;

    /**
     * Local message codes, distinct from the BLE event codes handled in the same switch of
     * messageProcess.
     */
    final private int MSG_CONNECT_TIMEOUT = 99999;
    final private int MSG_CONNECT = 99998;
    final private int MSG_TICKS_100 = 99997;

    /**
     * Counts ticks between status polls; the poll fires on the seventh tick, about every 700 ms.
     */
    int get_status_ticks = 0;
    /**
     * Milliseconds left before a reconnect; each 100 ms tick subtracts 100 and reaching below 1
     * sends MSG_CONNECT, e.g. 1500 gives 15 ticks.
     */
    int connect_timeout = 0;
    /**
     * True after ble.connect reported success; while true the reconnect countdown is frozen.
     */
    boolean connect_ok_ret = false;

    private TextView labelACPowerSts,labelDoorSts,labelBTPowerSts;
    /**
     * Raw status bytes 4 to 7 of the last door reading, turned into label text by updataDoorLabel.
     */
    private byte ac_power_sts,bt_power_sts,door_op_sts,door_pos_sts;

    private SSUDPClient mClient;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Types without a branch of their own (JETWAY, ZHONGTIAN, ISEEALL) take the default layout.
        if ( ObveRa_2.type == ObveRa_2.SMARTDOOR )
            setContentView(R.layout.activity_ble_door);
        else if ( ObveRa_2.type == ObveRa_2.YINGLONG )
            setContentView(R.layout.activity_ble_door_yinglong);
        else if ( ObveRa_2.type == ObveRa_2.OMKER )
            setContentView(R.layout.activity_ble_door_omker);
        else if ( ObveRa_2.type == ObveRa_2.VSAFE )
            setContentView(R.layout.activity_ble_door_vsafe);
        else if ( ObveRa_2.type == ObveRa_2.JUGUANG )
            setContentView(R.layout.activity_ble_door_juguang);
        else if ( ObveRa_2.type == ObveRa_2.JINSHANG )
            setContentView(R.layout.activity_ble_door_jinshang);
        else if ( ObveRa_2.type == ObveRa_2.FUCHANG )
            setContentView(R.layout.activity_ble_door_fuchang);
        else if ( ObveRa_2.type == ObveRa_2.AIDOOR )
            setContentView(R.layout.activity_ble_door);
        else if ( ObveRa_2.type == ObveRa_2.CALIMET )
            setContentView(R.layout.activity_ble_door);
        else if ( ObveRa_2.type == ObveRa_2.ALCANO )
            setContentView(R.layout.activity_ble_door_alcano);
        else
            setContentView(R.layout.activity_ble_door);

        WindowStyleUtils.setWindowStyle(this, true, "#aa5a5c59");

        initView();

        // The handler is cleared and scanning turned off before this screen's own handler exists,
        // so no event is delivered to a null mHandler.
        ble = SYWBle.getInstance(this);
        ble.setHandler(null);
        ble.scanEnable(false);
        getPwdOk = false;
        connectOk = false;
        run = false;

        // The intent must carry a VDevice whose sclient supplies the link id (strcid) and password
        // (strpwd) used below.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;
        sendcnt = 0;

        // Created on the main thread, so the tick thread and BLE callbacks post here and all UI
        // changes happen on the main thread.
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        ble = SYWBle.getInstance(this);
        ble.setHandler(mHandler);

        // String.getBytes uses the platform default charset to turn the stored password into
        // bytes.
        SmartDoorCtrl.initPwd(mClient.clientCfg.strpwd.getBytes());
    }

    private boolean run;

    public void onStop()
    {
        // The handler was detached in onPause, so no BLE callback reaches this activity after it
        // stops. Then discovery and the link are torn down.
        run = false;
        ble.mBluetoothAdapter.cancelDiscovery();
        ble.disconnect();
        super.onStop();
    }

    public void onPause() {
        // Detached here, before the screen below resumes and sets its own handler.
        ble.setHandler(null);
        super.onPause();
    }

    public void onResume() {
        super.onResume();

        // Both flags restart false so buttons and polling stay off until the link and password are
        // confirmed again.
        getPwdOk = false;
        connectOk = false;

        labelACPowerSts.setText(getString(R.string.str_ble_linking));
        labelDoorSts.setText(" ");
        labelBTPowerSts.setText(" ");
        ble.setHandler(mHandler);
        ble.scanEnable(false);
        // The first connect goes out 200 ms after resume through MSG_CONNECT, whose handling then
        // sets connect_timeout from the connect result.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connect_timeout = 3000;
                mHandler.sendEmptyMessage(MSG_CONNECT);
            }
        },200);

        // The check keeps repeated resumes from starting a second tick thread while the first is
        // still looping (onPause does not stop it).
        if (run == false) {
            run = true;
            new Thread() {
                @Override
                public void run() {

                    while (run) {
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        mHandler.sendEmptyMessage(MSG_TICKS_100);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // Stops the tick thread before the activity finishes.
                run = false;
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                this.finish();
                break;

            case R.id.doorpanel_stop:
                // Each door button is ignored until the password is accepted, then sends its
                // command byte and at once requests status so the labels refresh.
                if (!getPwdOk)
                    return;
                ble.doorwayCommand((byte) 0x10);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_up:
                if (!getPwdOk)
                    return;
                ble.doorwayCommand((byte) 0x04);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_dn:
                if (!getPwdOk)
                    return;
                ble.doorwayCommand((byte) 0x06);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_lock:
                if (!getPwdOk)
                    return;
                ble.doorwayCommand((byte) 0x12);
                ble.doorwayCommandGetStatus();
                break;

        }

    }


    private Handler mHandler; // 主线程Handler
    // 用于修改UI

    private void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        // 启用状态栏着色
        tintManager.setStatusBarTintEnabled(true);
        // 设置上方状态栏的颜色
        tintManager.setTintColor(Color.parseColor("#399DFA"));

        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);

        labelACPowerSts = (TextView)findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView)findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView)findViewById(R.id.textViewBattSts);
        tv_back = (TextView)findViewById(R.id.back);
        tv_back.setOnClickListener(this);
        labelACPowerSts.setText(getString(R.string.str_ble_linking));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true adds no items to the menu.
        return true;
    }


    void messageProcess(Message msg)
    {
        // Only the status (108) and raw data (105) cases read this bundle.
        Bundle b = msg.getData();
        switch (msg.what) {

            case MSG_TICKS_100:
                // Polling runs only when both the link and the password are up.
                if (connectOk && getPwdOk) {
                    if (get_status_ticks < 6) {
                        get_status_ticks++;
                    }
                    else {
                        get_status_ticks = 0;

                        // A non-zero return is handled as a failed request: both flags drop, the
                        // link is closed and a 1500 ms countdown arms a fresh connect; success
                        // cancels any countdown.
                        if (ble.doorwayCommandGetStatus() != 0) {
                            connectOk = false;
                            getPwdOk = false;
                            ble.disconnect();
                            connect_timeout = 1500;
                            connect_ok_ret = false;
                        }
                        else {
                            connect_timeout = 0;
                        }
                    }
                }

                // Drives every delayed reconnect; e.g. after a failed connect sets 1000, ten ticks
                // bring it to 0 and MSG_CONNECT is sent again.
                if (!connect_ok_ret && connect_timeout > 0) {
                    connect_timeout -= 100;
                    if (connect_timeout < 1) {
                        Log.e("MSG_CONNECT","re MSG_CONNECT");
                        mHandler.sendEmptyMessage(MSG_CONNECT);
                    }
                }

                break;

            case MSG_CONNECT:
                // A false return arms a 1000 ms retry; a true return stops counting and waits for
                // the connected or disconnected event.
                if (ble.connect(mClient.clientCfg.strcid)) {
                    connect_ok_ret = true;
                    connect_timeout = 0;
                }
                else {
                    connect_ok_ret = false;
                    connect_timeout = 1000;
                }

                break;

            // connected
            case 102:
                connectOk = true;

                labelACPowerSts.setText(getString(R.string.str_get_status));
                break;

            // disconnected
            case 103:
                Log.e("TAG","BLE_MSG_DISCONNECT");

                // Without a password error the labels reset and a reconnect is posted one second
                // later, skipped if run was cleared meanwhile.
                connectOk = false;
                // After a password error the label stays and the same password is not retried.
                if (pwderror != 0) {
                    getPwdOk = false;
                    break;
                }
                labelACPowerSts.setText(getString(R.string.str_linking));
                labelDoorSts.setText(" ");
                labelBTPowerSts.setText(" ");
                linkTicks = 0;
                getPwdOk = false;
                connectOk = false;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (run == true)
                            mHandler.sendEmptyMessage(MSG_CONNECT);
                    }
                },1000);
                break;

            // password error
            case 109:
                connectOk = false;
                pwderror = 1;
                labelACPowerSts.setText(getString(R.string.str_connect_pwd_err));
                labelDoorSts.setText(" ");
                labelBTPowerSts.setText(" ");

                // The disconnect is posted to run after this message has been handled and the
                // error text is shown; the resulting 103 event sees pwderror set.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ble.disconnect();
                    }
                },5);
                break;

            // password accepted
            case 107:
                // The countdown is cleared so a stale retry does not reconnect an accepted link.
                connect_timeout = 0;
                labelACPowerSts.setText(getString(R.string.str_ble_get_door_sts));
                getPwdOk = true;
                // The first status read is requested 100 ms after acceptance; later reads come
                // from the tick polling.
                mHandler.postDelayed(new Runnable() {
                @Override
                    public void run() {
                        ble.doorwayCommandGetStatus();
                    }
                },100);
                break;

            // door status received
            case 108:
                byte[] ret;
                // Bytes 4 to 7 of the reading hold the power, battery, door operation and door
                // position values, in that order.
                ret = b.getByteArray("DOOR_READ");
                ac_power_sts = ret[4];
                bt_power_sts = ret[5];
                door_op_sts = ret[6];
                door_pos_sts = ret[7];

                updataDoorLabel();
                break;

            // key received, request the password
            case 97:
                labelACPowerSts.setText(getString(R.string.str_ble_get_pwding));
                // A non-zero return counts as a failed send: the link is dropped and a connect is
                // retried 200 ms later.
                if (ble.doorwayGetkeyCommand() != 0) {
                    connectOk = false;
                    ble.disconnect();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MSG_CONNECT);
                        }
                   },200);
                }
                else {
                    // The retry runnable first runs 200 ms later; with 10 sends at 500 ms spacing
                    // it gives up about 5 seconds after the first.
                    sendcnt = 10;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // This runs on the main thread and reposts itself for up to 10 attempts
                            // spaced 500 ms apart. It stops when the link is lost and returns
                            // as soon as the password is accepted.
                            if (!connectOk)
                                return;
                            else if (getPwdOk)
                                return;
                            if (sendcnt > 0) {
                                sendcnt--;
                                if (!getPwdOk) {
                                    labelACPowerSts.setText(getString(R.string.str_ble_get_pwding));
                                    // A failed send drops the link at once and arms the 1500 ms
                                    // reconnect countdown.
                                    if (ble.doorwayGetkeyCommand() != 0) {
                                        connect_timeout = 1500;
                                        connect_ok_ret = false;
                                        getPwdOk = false;
                                        connectOk = false;
                                        ble.disconnect();
                                        return;
                                    }
                                    // this is the anonymous Runnable itself, so the same attempt
                                    // is posted again.
                                    mHandler.postDelayed(this, 500);
                                    return;
                                }
                            }

                            // Reached once all 10 sends went out without acceptance: the link is
                            // dropped and a reconnect follows after 1500 ms of ticks.
                            if (sendcnt < 1) {
                                connect_timeout = 1500;
                                connect_ok_ret = false;
                                getPwdOk = false;
                                connectOk = false;
                                ble.disconnect();
                            }
                        }
                    },200);

                }
                break;

            // raw data read
            case 105:
                b.getByteArray("bledata");
                break;

        }
    }


    /**
     * Each status byte of -1 blanks its label, a listed value selects its text, and any other
     * value leaves the label as it was. Comparisons are on signed bytes, which is why some cases
     * are negative.
     */
    void updataDoorLabel() {

        if (ac_power_sts != -1) {
            switch (ac_power_sts) {
                case 17:
                    labelACPowerSts.setText(getString(R.string.str_ble_acpower_ok));
                    break;
                case 77:
                    labelACPowerSts.setText(getString(R.string.str_ble_acpower_ko));
                    break;
            }
        }
        else
            labelACPowerSts.setText(" ");

        if (bt_power_sts != -1) {
            switch (bt_power_sts) {
                case 17:
                    labelBTPowerSts.setText(getString(R.string.str_ble_battery_ok));
                    break;
                case 125:
                    labelBTPowerSts.setText(getString(R.string.str_ble_battery_ko));
                    break;
            }
        }
        else
            labelBTPowerSts.setText(" ");

        if (door_op_sts != -1) {
            switch (door_op_sts) {
                case 34:
                    labelDoorSts.setText(getString(R.string.str_ble_door_opening));
                    break;
                case 53:
                    labelDoorSts.setText(getString(R.string.str_ble_door_closeing));
                    break;
                // For this operation value the position byte picks the text, with any unlisted
                // position shown as idle.
                case 102:
                    switch (door_pos_sts) {
                        case 1:
                            labelDoorSts.setText(getString(R.string.str_ble_door_sts_opened));
                            break;
                        case 100:
                            labelDoorSts.setText(getString(R.string.str_ble_door_opened));
                            break;
                        case 0:
                            labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                            break;
                        case -2:
                            labelDoorSts.setText(getString(R.string.str_ble_door_sts_errr_limt));
                            break;
                        default:
                            labelDoorSts.setText(getString(R.string.str_ble_door_sts_idle));
                    }
                    break;
                case 75:
                    labelDoorSts.setText(getString(R.string.str_ble_door_locked));
                    break;
                case -52:
                    labelDoorSts.setText(getString(R.string.str_ble_door_safe));
                    break;
            }
        }
        else
            labelDoorSts.setText(" ");

    }

}
