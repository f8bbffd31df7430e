/*
 * Shows live video from a device client inside a door-control screen and sends door commands over
 * that same client. onCreate takes the VDevice passed in the intent, picks a layout from
 * ObveRa_2.type, embeds the video view and starts a background thread that sends command byte -126
 * every 1.5 seconds until the activity is destroyed or a send returns -1. Messages posted to the
 * Handler given to the video view are handled on the main thread: message 0 carries a door buffer
 * whose four status bytes updataDoorLabel renders, and message 1 carries a frame size used to
 * resize the video container. A wake lock keeps the screen on between onResume and onPause.
 */
package www.glinkwin.com.glink.realvideo;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Calendar;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.vscomm.net.vlink.VLinkParam;

public class RealViewSmartDoor extends Activity implements View.OnClickListener{
    private LinearLayout videoLayout;
    RelativeLayout layoutVideoView;
    SYWRealVideoViewSSUDP2DGL mView;

    FFmpeg decoder;
    SSUDPClient mClient;
    /**
     * Set in onDestroy and read by the polling thread from onCreate. The thread checks it only
     * after each 1.5 s sleep, so one more send can follow the destroy.
     */
    private boolean isExit=false;
    private boolean fullScreen = false;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private TextView labelACPowerSts;
    private TextView labelBTPowerSts;
    private TextView labelDoorSts;
    /**
     * Raw status bytes copied from a DOOR_READ buffer in messageProcess and read only by
     * updataDoorLabel. Both run on the main thread, so no locking is used for them.
     */
    private byte door_op_sts;
    private byte door_pos_sts;
    private byte ac_power_sts;
    private byte bt_power_sts;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestWindowFeature inside hideStatusBar must run before setContentView, which is why
        // this call comes ahead of the layout choice.
        this.hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;

        // Every layout chosen here must define all the view ids looked up below, since
        // findViewById results are used without null checks.
        if( ObveRa_2.type == ObveRa_2.VSAFE ){
            setContentView(R.layout.real_view_vsafe_door);
        }
        else if( ObveRa_2.type == ObveRa_2.JUGUANG ){
            setContentView(R.layout.real_view_juguang_door);
        }
        else if( ObveRa_2.type == ObveRa_2.JINSHANG ){
            setContentView(R.layout.real_view_jinshang_door);
        }
        else if( ObveRa_2.type == ObveRa_2.FUCHANG ){
            setContentView(R.layout.real_view_fuchang_door);
        }
        else{
            setContentView(R.layout.real_view_smart_door);
        }

        videoLayout = (LinearLayout)findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout)findViewById(R.id.videoviewsmartdoor);
        // A Handler built with no Looper argument binds to the current thread's looper, here the
        // main thread, so messageProcess may safely update views.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels, true, true);
        // Index 0 puts the video view first among the container's children, so the layout's other
        // children are drawn over it.
        layoutVideoView.addView(mView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0,0,0,0);
        mView.setLayoutParams(lp);
        // Sizes the container for 1280x960 until a message 1 reports the real frame size; for
        // example, a 1080-pixel-wide screen gives scale 0.84375 and height 810.
        adjVideoViewFrame(1280,960);
        // Keeps the screen on while viewing. The lock is released in onPause and taken again in
        // onResume.
        CloseSleep();

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);

        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);

        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imageButtonRecord)).setOnClickListener(this);
        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);
        // Sends once straight away so a status reply can arrive before the first 1.5 s poll.
        SmartDoorCtrl((byte) -126);

        isExit=false;
        // poll the door status until the activity exits or sending fails
        new Thread(){
            public void run() {
                while( !isExit ){
                    try {
                        Thread.sleep(1500);
                    }catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // SmartDoorCtrl returns the result of sendPacket; a -1 ends the loop for good,
                    // and nothing restarts polling for this activity instance.
                    if( -1  == SmartDoorCtrl((byte) -126) )
                        break;
                }
            }
        }.start();

        // Every touch is routed to touchEvent, and returning true consumes it so the video view
        // gets no further handling of that event.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });
    }

    /**
     * Releases the lock acquired in CloseSleep or onResume, if it is still held.
     */
    private void releaseSleep(){
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Creates a new lock on each call; it is called only from onCreate, so onResume and
     * releaseSleep reuse that one instance.
     */
    private void CloseSleep(){
        powerManager = (PowerManager)getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    //*翻转画面监听切换横竖屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Hands the new display size to the video view after a rotation or other configuration
        // change.
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume follows onCreate, where the lock is already held; wake locks are
        // reference-counted by default, so this check prevents a second acquire that one release
        // would not undo.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseSleep();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super.onDestroy so the polling thread stops after its current
        // sleep.
        isExit=true;
        super.onDestroy();
        // After onPause has already released the lock, isHeld is false and this call does nothing.
        releaseSleep();
    }

    public boolean touchEvent(MotionEvent event)
    {
        int action = event.getAction();
        // Only ACTION_DOWN toggles the overlay; move and up events are ignored. The full-screen
        // button's visibility decides the direction, and it starts INVISIBLE, so the first tap
        // shows the controls.
        if(action == MotionEvent.ACTION_DOWN) {
            if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE) {
                findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                findViewById(R.id.doorpanel).setVisibility(View.INVISIBLE);
                findViewById(R.id.id_doorsts).setVisibility(View.INVISIBLE);
            } else {
                findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                findViewById(R.id.doorpanel).setVisibility(View.VISIBLE);
                findViewById(R.id.id_doorsts).setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    //按钮点击处理
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonPhoto: {
                Calendar c = Calendar.getInstance();
                // Names the file year-month-day-hour-minute-second, zero-padded; Calendar.MONTH is
                // zero-based, hence the +1. Two shots in the same second get the same name.
                String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                // The photo goes into the per-device directory keyed by the client's strcid.
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name);
                //振动提示已经截屏
                Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                long[] pat = {0, 50};
                // Pattern {0, 50} waits 0 ms and then vibrates for 50 ms, and a repeat index of -1
                // plays it once.
                vib.vibrate(pat, -1);
                break;
            }
            case R.id.imageButtonRecord: {
                // The button's selected state records whether recording is in progress, and each
                // tap toggles it.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);

                    Calendar c = Calendar.getInstance();
                    String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR), (c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                    boolean ret = mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name);
                    // If the recorder does not start, the button is reset to the idle icon and
                    // unselected so that its state matches the view.
                    if (ret == false) {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            }

            case R.id.imageButtonRotate: {
                // rotate toggles between 0 and 1, which map to view rotations of 0 and 180
                // degrees. The new value is written back under the routate key for this strcid.
                if (mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180.0f);
                } else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0.0f);
                }
                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,
                        String.format("routate=%d", mClient.device.rotate));
                break;
            }

            case R.id.imageButtonFullScreen: {
                // Entering full screen hides the top toolbar and requests landscape; leaving it
                // shows the toolbar again and requests portrait.
                if(!fullScreen) {
                    fullScreen = true;
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    fullScreen = false;
                    findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
                break;
            }

            case R.id.imageButtonExit: {
                finish();
                break;
            }

            case R.id.doorpanel_dn: {
                // Each door button sends its own command byte and then -126, the byte the polling
                // loop sends. Both calls pass through the synchronized SmartDoorCtrl, so they
                // cannot interleave with a poll send, and their return values are ignored here.
                SmartDoorCtrl((byte) 6);
                SmartDoorCtrl((byte) -126);
                break;
            }

            case R.id.doorpanel_up: {
                SmartDoorCtrl((byte) 4);
                SmartDoorCtrl((byte) -126);
                break;
            }

            case R.id.doorpanel_stop: {
                SmartDoorCtrl((byte) 16);
                SmartDoorCtrl((byte) -126);
                break;
            }

            case R.id.doorpanel_lock: {
                SmartDoorCtrl((byte) 18);
                SmartDoorCtrl((byte) -126);
                break;
            }
        }
    }

    //从主线程处理消息
    void messageProcess(Message msg)
    {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 0:{
                // The buffer must hold at least 8 bytes: index 4 goes to AC power, 5 to battery, 6
                // to door operation and 7 to door position.
                byte[] buffer = b.getByteArray("DOOR_READ");
                ac_power_sts = buffer[4];
                bt_power_sts = buffer[5];
                door_op_sts = buffer[6];
                door_pos_sts = buffer[7];
                updataDoorLabel();
                break;
            }

            case 1: {
                // arg1 is taken as the frame width and arg2 as the height.
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            }

            default: {
                break;
            }
        }
    }

    private void adjVideoViewFrame(int w, int h)
    {
        // A width below 1 returns early, which avoids dividing by zero and leaves the layout
        // unchanged; the height is not checked.
        if( w < 1 ) return;
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = (float) dm.widthPixels / (float) w;
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = dm.widthPixels;
        // The container is scaled to the full screen width, keeping the frame's aspect ratio. The
        // cast truncates, so 960 × 0.84375 = 810.0 gives 810.
        param.height = (int) (h * scale);
        layoutVideoView.setLayoutParams(param);
    }

    void updataDoorLabel()
    {
        // The cases are compared as signed bytes, with (byte)0xFF equal to -1. A value that
        // matches no case leaves the label's previous text in place; the battery and door switches
        // below behave the same way.
        switch (ac_power_sts)
        {
            case (byte)0xFF:{
                labelACPowerSts.setText(" ");
                break;
            }
            case (byte)0x11: {
                labelACPowerSts.setText(getString(R.string.str_ble_acpower_ok));
                break;
            }
            case 0x4D:
            {
                labelACPowerSts.setText(getString(R.string.str_ble_acpower_ko));
                break;
            }
        }

        switch (bt_power_sts)
        {
            case (byte)0xFF:{
                labelBTPowerSts.setText(" ");
                break;
            }
            case (byte)0x11: {
                labelBTPowerSts.setText(getString(R.string.str_ble_battery_ok));
                break;
            }
            case 0x7D:
            {
                labelBTPowerSts.setText(getString(R.string.str_ble_battery_ko));
                break;
            }
        }

        switch (door_op_sts)
        {
            case (byte)0xFF:{
                labelDoorSts.setText(" ");
                break;
            }
            case 0x22:{
                labelDoorSts.setText(getString(R.string.str_ble_door_opening));
                break;
            }
            case 0x35:{
                labelDoorSts.setText(getString(R.string.str_ble_door_closeing));
                break;
            }
            case 0x4B:{
                labelDoorSts.setText(getString(R.string.str_ble_door_locked));
                break;
            }
            // For operation byte 0x66 the text comes from the position byte: 100, 0, 1 and -2 each
            // have their own string, and any other value shows the idle string.
            case 0x66:{
                switch (door_pos_sts){
                    case 100:{
                        labelDoorSts.setText(getString(R.string.str_ble_door_opened));
                        break;
                    }
                    case 0:{
                        labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                        break;
                    }
                    case 1:{
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_opened));
                        break;
                    }
                    case -2:{
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_errr_limt));
                        break;
                    }
                    default:{
                        labelDoorSts.setText(getString(R.string.str_ble_door_sts_idle));
                        break;
                    }
                }
                break;
            }
            case -52:{
                labelDoorSts.setText(getString(R.string.str_ble_door_safe));
                break;
            }
        }
    }

    /**
     * Synchronized on the activity, so the polling thread and main-thread clicks never build or
     * send packets at the same time. RemoteMakeCommand fills the 16-byte buffer and returns the
     * length to send, and sendPacket's result is passed back to the caller.
     */
    synchronized int SmartDoorCtrl(byte cmd)
    {
        byte[] sendbuf = new byte[16];
        int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);

        return mClient.sendPacket((byte) -128, sendbuf, lens);
    }
}
