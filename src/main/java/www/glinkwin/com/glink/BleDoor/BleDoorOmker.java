/*
 * Drives a door controller over Bluetooth LE from a single screen. It takes the device client from
 * the launching intent, seeds SmartDoorCtrl with that client's password, and hands a Handler to
 * the shared SYWBle instance so BLE events come back as messages. messageProcess runs a small
 * state machine over connectOk, getPwdOk, connect_ok_ret and connect_timeout: connect, request the
 * key, retry it, then poll the door status. A background thread posts a tick every 100 ms while
 * run is set, and these ticks drive the reconnect countdowns and the status polls. Presses on the
 * door panel send commands only after the key is accepted, and status replies are decoded into
 * three labels.
 */
package www.glinkwin.com.glink.BleDoor;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.vscomm.net.vlink.VLinkParam;

public class BleDoorOmker extends Activity implements View.OnClickListener {

    final String TAG = "BleDoor";
    private TextView tv_back;
    private TextView labelACPowerSts,labelDoorSts,labelBTPowerSts;
    private boolean run;
    private Handler mHandler;
    /**
     * connectOk follows link messages 102 and 103. getPwdOk becomes true only on 107 (key
     * accepted), and it gates every door command and the periodic status poll.
     */
    private boolean getPwdOk,connectOk;
    private int linkTicks = 0;
    private boolean isMic = false;
    private boolean isMute = false;
    private boolean isRing = false;
    private SYWBle ble;
    /**
     * Raw status bytes copied from the 108 reply. updataDoorLabel maps them to label text.
     */
    private byte ac_power_sts ,bt_power_sts ,door_op_sts ,door_pos_sts;
    private SSUDPClient mClient;
    /**
     * Remaining key-request retries for the runnable posted under message 97. It is set to 10 and
     * counts down once per resend.
     */
    private int sendcnt;
    /**
     * Local message codes posted to mHandler. Their values differ from the BLE codes 97 to 109
     * that share the same switch in messageProcess.
     */
    private final int MSG_CONNECT_TIMEOUT = 99999;
    private final int MSG_CONNECT = 99998;
    private final int MSG_TICKS_100 = 99997;
    private ImageView image_mic,image_mute,image_ring,image_video;
    private boolean readyLink;
    /**
     * Set to 1 when the key is rejected (109) and never reset in this class. Once it is set, every
     * later disconnect message skips the automatic reconnect for the rest of this activity's life.
     */
    private int pwderror;
    /**
     * Counts 100 ms ticks between status polls. It runs from 0 to 6 and then resets, so a poll
     * goes out on every seventh tick.
     */
    int get_status_ticks = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_door_omker);
        WindowStyleUtils.setWindowStyle(this, true, "#aa5a5c59");
        initView();

        // Clears any handler left on the shared instance and stops scanning before this screen's
        // own handler exists.
        ble = SYWBle.getInstance(this);
        ble.setHandler(null);
        ble.scanEnable(false);

        getPwdOk = false;
        connectOk = false;
        run = false;
        // The VDevice's sclient supplies strcid, the address passed to ble.connect, and strpwd,
        // the password given to SmartDoorCtrl.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;
        sendcnt = 0;
        // The no-argument Handler binds to the looper of the thread that runs onCreate. Messages
        // and delayed runnables therefore run on the UI thread, so messageProcess can update the
        // labels directly.
        mHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        ble = SYWBle.getInstance(BleDoorOmker.this);
        ble.setHandler(mHandler);


        SmartDoorCtrl.initPwd(mClient.clientCfg.strpwd.getBytes());


        int[] ids = {

                R.id.doorpanel_up,
                R.id.doorpanel_dn,
                R.id.doorpanel_lock,
                R.id.doorpanel_stop
        };
        for (int i = 0; i < 4; i++){
            View view = findViewById(ids[i]);
            // Returns false, so the touch is not consumed. ACTION_DOWN sends the command,
            // ACTION_UP only restores the panel image, and moves do nothing.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == motionEvent.ACTION_DOWN) {
                        Log.d("test", "DOWN");
                        panelDown(view, true);
                    }
                    else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE){
                        // moves are ignored
                    }
                    else if (motionEvent.getAction() == motionEvent.ACTION_UP){
                        Log.d("test", "UP");
                        panelDown(view, false);
                    }

                    return false;
                }
            });
        }
    }
    /**
     * On release, only the neutral panel image is restored. On press, the matching highlighted
     * image is shown; if the key has been accepted, the command byte is sent and a status read
     * follows so the labels refresh. Before the key is accepted, the image changes but nothing is
     * sent.
     */
    public void panelDown(View v, boolean down) {

        RelativeLayout ctrlpanel = (RelativeLayout) findViewById(R.id.ctrlpanel);
        if (!down) {
            ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
            return;
        }
        switch (v.getId()) {

            case R.id.doorpanel_dn:
                ctrlpanel.setBackgroundResource(R.drawable.omker_close_sel);
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 6);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_lock:
                ctrlpanel.setBackgroundResource(R.drawable.omker_lock_sel);
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 18);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_stop:
                ctrlpanel.setBackgroundResource(R.drawable.omker_stop_sel);
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 16);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_up:
                ctrlpanel.setBackgroundResource(R.drawable.omker_open_sel);
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 4);
                ble.doorwayCommandGetStatus();
                break;
        }
    }


    @Override
    public void onStop() {
        // Clearing run ends the tick thread after its current sleep. It also stops the delayed
        // reconnect runnable from message 103 from posting MSG_CONNECT.
        run = false;

        // Detached from the shared BLE instance in onPause, before disconnecting, so the resulting
        // disconnect message does not schedule a reconnect here.
        ble.mBluetoothAdapter.cancelDiscovery();
        ble.disconnect();

        super.onStop();

    }

    @Override
    public void onPause() {
        // Detached here, before the screen below resumes and sets its own handler.
        ble.setHandler(null);
        super.onPause();

    }
    /**
     * Each resume starts over from the unconnected state. Flags and labels are reset, the handler
     * is reattached, and a first connect is posted after 200 ms.
     */
    @Override
    public void onResume() {
        super.onResume();

        getPwdOk = false;
        connectOk = false;
        labelACPowerSts.setText(getString(R.string.str_ble_linking));
        labelDoorSts.setText(" ");
        labelBTPowerSts.setText(" ");

        ble.setHandler(mHandler);
        ble.scanEnable(false);


        mHandler.postDelayed(new Runnable() {
            public void run() {

                // Arms a 3000 ms fallback. If connect_ok_ret never becomes true, the tick
                // countdown reaches zero after 30 ticks and posts MSG_CONNECT again.
                connect_timeout = 3000;
                mHandler.sendEmptyMessage(MSG_CONNECT);//link door
            }
        }, 200);

        // The run check keeps a single tick thread alive across repeated resumes. Because onStop
        // clears run, a resume that follows a stop starts a new thread.
        if (!run) {
            run = true;
            new Thread()
            {
                public void run()
                {
                    while(run)
                    {
                        try {
                            Thread.sleep(100);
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
        switch (v.getId())
        {
            case R.id.back:
                // Clears run so the tick thread stops posting, then pauses the UI thread for 40 ms
                // before finishing.
                run = false;
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                finish();
                break;
            case R.id.doorpanel_up:
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 4);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_dn:
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 6);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_lock:
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 18);
                ble.doorwayCommandGetStatus();
                break;
            case R.id.doorpanel_stop:
                if (!getPwdOk) break;
                ble.doorwayCommand((byte) 16);
                ble.doorwayCommandGetStatus();
                break;

        }
    }


    private void initView() {

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor("#399DFA"));

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);

        labelACPowerSts.setText(getString(R.string.str_ble_linking));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Dispatches both the local tick and connect messages and the BLE layer's numeric event codes.
     * Every branch runs on the UI thread, so the shared flags need no locking.
     */
    void messageProcess(Message msg) {
        Runnable r;
        Bundle data = msg.getData();
        switch (msg.what) {
            case MSG_TICKS_100:
                // While the link and key are both good, every seventh tick (about 700 ms) requests
                // status. A nonzero return is treated as a lost link: the flags are cleared, the
                // connection is dropped, and a 1500 ms reconnect countdown is armed.
                if (connectOk && getPwdOk ) {
                    if (get_status_ticks < 6) {
                        get_status_ticks++;
                    } else {
                        get_status_ticks = 0;
                        if (ble.doorwayCommandGetStatus() !=0) {
                            connectOk = false;
                            getPwdOk = false;
                            ble.disconnect();
                            connect_timeout = 1500;
                            connect_ok_ret = false;
                        } else {
                            connect_timeout = 0;
                        }
                    }
                }
                // The countdown runs only while no connect attempt has been accepted. For example,
                // 1500 goes down by 100 per tick and reaches 0 on the 15th tick, which posts
                // MSG_CONNECT.
                if (!connect_ok_ret && (connect_timeout > 0)) {
                    connect_timeout-=100;
                    if (connect_timeout < 1) {
                        Log.e("MSG_CONNECT", "re MSG_CONNECT");
                        mHandler.sendEmptyMessage(MSG_CONNECT);
                    }
                }
                break;
            case MSG_CONNECT:
                // A true return stops the countdown. A false return arms a 1000 ms retry, which
                // takes ten ticks.
                if (ble.connect(mClient.clientCfg.strcid)) {
                    connect_ok_ret = true;
                    connect_timeout = 0;
                } else {
                    connect_ok_ret = false;
                    connect_timeout = 1000;
                }
                break;
            case 103: // BLE_MSG_DISCONNECT
                Log.e("TAG", "BLE_MSG_DISCONNECT");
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
                // The reconnect is posted 1 s later and runs only if run is still set. A
                // disconnect that arrives after onStop therefore does not start a new connection.
                r = new Runnable() {
                    public void run() {
                        if (run) {
                            mHandler.sendEmptyMessage(MSG_CONNECT);//link door
                        }
                    }
                };
                mHandler.postDelayed(r, 1000);
                break;
            case 102: // connected
                connectOk = true;
                labelACPowerSts.setText(getString(R.string.str_get_status));
                break;
            case 97: // request the device key
                labelACPowerSts.setText(getString(R.string.str_ble_get_pwding));
                // If the first key request cannot be sent, the link is dropped and a connect is
                // posted 200 ms later.
                if (ble.doorwayGetkeyCommand() != 0) {
                    connectOk = false;
                    ble.disconnect();
                    r = new Runnable() {
                        public void run() {
                            mHandler.sendEmptyMessage(MSG_CONNECT);
                        }
                    };
                    mHandler.postDelayed(r, 200);
                    break;
                }
                // Resends the key request every 500 ms while the link is up and no key has been
                // accepted. It returns early once either condition changes. With sendcnt at 10,
                // resends go out at 200, 700, ..., 4700 ms. At 5200 ms the count is exhausted, so
                // the runnable disconnects and arms a 1500 ms reconnect through the tick
                // countdown.
                r = new Runnable() {
                    public void run() {
                        if (!connectOk || getPwdOk) {
                            return;
                        }
                        if (sendcnt > 0) {
                            sendcnt--;
                            labelACPowerSts.setText(getString(R.string.str_ble_get_pwding));
                            if (ble.doorwayGetkeyCommand() != 0) {
                                connect_timeout = 1500;
                                connect_ok_ret = false;
                                getPwdOk = false;
                                connectOk = false;
                                ble.disconnect();
                                return;
                            }
                            mHandler.postDelayed(this, 500);
                            return;
                        }
                        connect_timeout = 1500;
                        connect_ok_ret = false;
                        getPwdOk = false;
                        connectOk = false;
                        ble.disconnect();
                    }
                };
                sendcnt = 10;
                mHandler.postDelayed(r, 200);
                break;
            case 105: // raw data
                byte[] bledata = data.getByteArray("bledata");
                break;
            case 107: // key accepted
                // Clearing the countdown stops any pending reconnect. Setting getPwdOk enables
                // panel commands and the periodic poll, and the first status read goes out 100 ms
                // later.
                connect_timeout = 0;
                labelACPowerSts.setText(getString(R.string.str_ble_get_door_sts));
                getPwdOk = true;
                r = new Runnable() {
                    public void run() {
                        ble.doorwayCommandGetStatus();
                    }
                };
                mHandler.postDelayed(r,100);
                break;
            case 109: // key rejected
                connectOk = false;
                // pwderror is set before the disconnect is posted. The disconnect message that may
                // follow then takes the early-exit branch instead of reconnecting.
                pwderror = 1;
                labelACPowerSts.setText(getString(R.string.str_connect_pwd_err));
                labelDoorSts.setText(" ");
                labelBTPowerSts.setText(" ");
                r = new Runnable() {
                    public void run() {
                        ble.disconnect();
                    }
                };
                mHandler.postDelayed(r, 5);
                break;
            case 108: // door status read
                // Reads bytes 4 to 7 of the DOOR_READ array, so the array must hold at least eight
                // bytes.
                byte[] stsdata = data.getByteArray("DOOR_READ");
                ac_power_sts    = stsdata[4];
                bt_power_sts    = stsdata[5];
                door_op_sts     = stsdata[6];
                door_pos_sts    = stsdata[7];
                updataDoorLabel();
                break;
        }
    }
    /**
     * connect_ok_ret is true once ble.connect has accepted the request. connect_timeout holds the
     * milliseconds left before MSG_CONNECT is resent; it drops by 100 per tick, and 0 means no
     * resend is pending.
     */
    boolean connect_ok_ret = false;
    int connect_timeout = 0;
    /**
     * Maps each status byte to the text of its label. The value 0xff blanks a label, and codes not
     * listed leave the label's current text unchanged.
     */
    void updataDoorLabel() {
        switch (ac_power_sts) {
            case (byte) 0x11:                           //ac power ok
                labelACPowerSts.setText(getString(R.string.str_ble_acpower_ok));
                break;
            case (byte) 0x4d:                           //ac power ko
                labelACPowerSts.setText(getString(R.string.str_ble_acpower_ko));
                break;
            case (byte) 0xff:
                labelACPowerSts.setText(" ");
            default:
                break;
        }
        switch (bt_power_sts) {
            case (byte) 0x11:                           //battery ok
                labelBTPowerSts.setText(getString(R.string.str_ble_battery_ok));
                break;
            case (byte) 0x7d:                           //battery ko
                labelBTPowerSts.setText(getString(R.string.str_ble_battery_ko));
                break;
            case (byte) 0xff:
                labelBTPowerSts.setText(" ");
                break;
        }
        switch (door_op_sts) {
            case (byte) 0xcc:           //safe  nothing processing
                labelDoorSts.setText(getString(R.string.str_ble_door_safe));
                break;
            case (byte) 0x22:
                labelDoorSts.setText(getString(R.string.str_ble_door_opening));
                break;
            case (byte) 0x35:
                labelDoorSts.setText(getString(R.string.str_ble_door_closeing));
                break;
            case (byte) 0x4b:
                labelDoorSts.setText(getString(R.string.str_ble_door_locked));
                break;
            // For this operation code the text comes from the position byte. The values 0, 0x1,
            // 0x64 and 0xfe each select a specific string, and any other position shows the idle
            // string.
            case (byte) 0x66:
                switch (door_pos_sts) {
                    case (byte) 0:
                        labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                        break;
                    case (byte) 0x1:
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_opened));
                        break;
                    case (byte) 0x64:
                        labelDoorSts.setText(getString(R.string.str_ble_door_opened));
                        break;
                    case (byte) 0xfe:
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_errr_limt));
                        break;
                    default:
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_idle));
                        break;
                }
                break;
            case (byte) 0xff:
                labelDoorSts.setText(" ");
                break;
            default:
                break;
        }
    }
}
