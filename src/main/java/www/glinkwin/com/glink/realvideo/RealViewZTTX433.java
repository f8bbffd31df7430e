/*
 * Runs a full-screen live video screen for one networked device. Segmented buttons pick one of the
 * device's stored 433 entries, and door buttons send up, down, stop and lock codes for the picked
 * entry. onCreate takes the device's client from the launching intent and builds the video view
 * with a Handler. That Handler passes each message to messageProcess, which resizes the video
 * frame, stores door status bytes, or finishes adding a named entry. radioButtonList,
 * mClient.tx433.items and the segmented group's children are kept in the same order, so one index,
 * current_select_ctrl, picks from all three.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.decoder.FFmpeg;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.vlink.VLinkParam;

public class RealViewZTTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    // 视频播放
    FFmpeg decoder;
    RelativeLayout layoutVideoView;
    /**
     * Client of the device handed over by the launching screen; every 433 command, entry change,
     * motor move and rotation setting goes through it.
     */
    SSUDPClient mClient;

    /**
     * Stop flag for the loop thread started in onCreate; onDestroy sets it so that loop ends.
     */
    private boolean isExit = false;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    /**
     * One radio button per 433 entry, in the same order as mClient.tx433.items, so an index here
     * is used directly as an index into that list.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();

    private LinearLayout videoLayout;
    SYWRealVideoViewSSUDP2DGL mView;

    /**
     * Drag state for touchEvent: set on any move, then cleared again on release when the finger
     * ends within 5 pixels of where it went down.
     */
    private boolean isMoveing = false;
    private int btn_step = 0;
    private int prev_x;
    private int prev_y;

    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;

    /**
     * Copied from bytes 4 to 7 of a DOOR_READ message in messageProcess case 0.
     */
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;
    /**
     * Index of the checked entry in radioButtonList and tx433.items; saved on pause and reloaded
     * by initButton.
     */
    private int current_select_ctrl;

    /**
     * Name typed in the add dialog and read by messageProcess case 2; null means no valid name is
     * pending.
     */
    String tx433Name;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //set full screen (hide the title bar and status bar)
        hideStatusBar();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // get the Intent, get the client object
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        // The client object is shared with the launching screen through the device, so entry and
        // rotation changes made here act on that same client.
        mClient = dev.sclient;

        setContentView(R.layout.zt_real_view_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        // Built on the UI thread, so messages the video view posts from other threads are handled
        // where views may be changed.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        // The video view gets this handler to report resolution changes (message 1) and door
        // status (message 0) back to messageProcess.
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels, true, true);
        layoutVideoView.addView(mView, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(lp);
        // Sizes the frame for a 1280x960 picture until a message 1 reports the real resolution.
        adjVideoViewFrame(1280, 960);
        // Keeps the screen fully on while this view is shown. The lock is released in onPause and
        // taken again in onResume.
        CloseSleep();

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);

        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);

        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);

        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        findViewById(R.id.imageButtonPhoto).setOnClickListener(this);
        findViewById(R.id.imageButtonRecord).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        initButton();

        // Sends one status request right away, before the loop thread starts.
        SmartDoorCtrl((byte) 0x82);
        isExit = true;
        new Thread() {
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    // The loop runs while isExit is false, waiting 1.5 seconds before each
                    // request, and ends early when a send returns -1.
                    if (-1 == SmartDoorCtrl((byte) 0x82))
                        break;
                }
            }
        }.start();

        mView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return touchEvent(event);
            }
        });
    }

    /**
     * Checks isHeld first, since releasing a wake lock that is not held throws.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * Creates and takes a full wake lock; onResume and onPause reuse this same lock object.
     */
    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Lets the video view re-fit itself to the new display width and height after a rotation
        // or size change.
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the loop thread started in onCreate and drops the wake lock if it is still held.
        isExit = true;
        super.onDestroy();

        releaseSleep();
    }

    /**
     * Appends one button to the group and to radioButtonList, so it must be called in the same
     * order as entries are added to tx433.items.
     */
    private void addButton(SegmentedGroup group, String name) {
        // Inflated with no parent; its layout settings come from group.addView.
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Removes entry number select from the group, from radioButtonList and from the device.
     * Indices out of range, or an empty group or list, are ignored.
     */
    private void removeButton(int select) {
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);

        if (group.getChildCount() < 1)
            return;
        if (radioButtonList.size() < 1)
            return;

        if (select >= radioButtonList.size())
            return;

        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);
        // The entry's id is read before delItem runs, because after the removal that index refers
        // to the next entry.
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);

        // Nothing is left to restyle once the last button is gone.
        if (group.getChildCount() < 1)
            return;

        group.updateBackground();
        // Resets the margins of the button that is now last, so the new end of the group gets
        // plain spacing.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the lock again that onPause released.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        // Saves the checked index so initButton can select it again the next time this screen
        // opens.
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);

        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt("selected", current_select_ctrl);
        editor.commit();
    }

    /**
     * Builds one button per stored 433 entry and restores the saved selection. Nothing is built
     * when the client has no tx433 object.
     */
    private void initButton() {
        String name = "ABCDEFG";
        current_select_ctrl = 0;

        if (mClient.tx433 == null)
            return;

        // Adds default entries until there are four, named by letter from the entry's position:
        // with cnt 1, the names B, C and D are added at positions 1 to 3.
        for(int i = mClient.tx433.cnt ; i < 4  ; i++)
            addTX433Obj(name.substring(i, i+1));

        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        current_select_ctrl = sharedata.getInt("selected", 0);
        // A saved index past the current entry count, for example after entries were removed
        // elsewhere, falls back to the first entry.
        if(current_select_ctrl >= mClient.tx433.cnt)
            current_select_ctrl = 0;

        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        for (int i = 0; i< mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            // Setting the listener inside the loop means checking the saved button also runs
            // onCheckedChanged, which stores that index again.
            segmented5.setOnCheckedChangeListener(this);
            if (i == current_select_ctrl)
                radioButtonList.get(current_select_ctrl).setChecked(true);
        }
    }

    /**
     * Scans every button and keeps the index of a checked one; if none is checked,
     * current_select_ctrl keeps its old value.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();

        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }
        }
    }

    /**
     * Turns one touch on the video view into at most one motor command along one axis. It always
     * returns true so the view keeps receiving the rest of the gesture.
     */
    public boolean touchEvent(MotionEvent event) {

        final int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                // A zero move on axis 0 is sent as soon as the finger goes down.
                mClient.motorMotion(0, (byte)0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isMoveing = true;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                int dtx = (int) event.getX() - prev_x;
                int dty = (int) event.getY() - prev_y;

                // Drags shorter than 5 pixels on both axes count as a tap and send nothing more.
                if((Math.abs(dtx) < 5) && (Math.abs(dty) < 5))
                    isMoveing = false;

                if(isMoveing)
                {
                    isMoveing = false;//reset the flag

                    // The larger offset picks the axis and is sent as is: dtx 40 and dty -10 sends
                    // 40 on axis 0, while dtx 10 and dty -30 sends -30 on axis 1.
                    if(Math.abs(dtx) > Math.abs(dty))
                    {
                        mClient.motorMotion(dtx, (byte)0);
                    }
                    else
                    {
                        mClient.motorMotion(dty, (byte)1);
                    }
                }
                break;
            }
        }
        return true;
    }

    /**
     * Asks for a name in a dialog. The new button and entry are added later by messageProcess case
     * 2, through the handler.
     */
    public void addTX433Context() {
        tx433Name = null;

        final EditText et = new EditText(this);
        et.setMaxLines(1);
        et.setSingleLine();

        new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name))
                .setIcon(android.R.drawable.ic_input_add)
                .setView(et)
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //按下确定键后的事件
                        String input = et.getText().toString();
                        // An empty name only shows a toast, and tx433Name stays null.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(),
                                    getString(R.string.str_devicename_null) + input,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // device name
                            tx433Name = et.getText().toString();

                            if (null == tx433Name)
                                return;
                            int len = tx433Name.length();
                            // Names longer than 32 characters are cut to their first 30, so a
                            // 40-character name keeps 30 while a 32-character name is kept whole.
                            if (len > 32)
                            {
                                tx433Name = tx433Name.substring(0, 30);
                            }

                            // let the handler add the new device
                            handler.sendEmptyMessage(2);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.str_cancle), null)
                .show();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonMic:
            {
                if(v.isSelected())
                {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    mView.enableMicrophone(false);
                }
                else
                {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    mView.enableMicrophone(true);
                }
                break;
            }
            case R.id.imageButtonPlayback:
            {
                if(v.isSelected())
                {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    mView.enableVoice(false);
                }
                else
                {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    mView.enableVoice(true);
                }
                break;
            }
            case R.id.imageButtonAdd:
            {
                // No more entries may be added once there are 8.
                if((mClient.tx433 == null) || (mClient.tx433.cnt >= 8))
                    break;

                addTX433Context();
                break;
            }
            case R.id.imageButtonDel:
            {
                if((mClient.tx433 == null) || (radioButtonList.size() < 1))
                    break;

                AlertDialog.Builder normalDialog =
                        new AlertDialog.Builder(RealViewZTTX433.this);
                // The dialog shows the name of the checked entry, which is the one that will be
                // deleted.
                normalDialog.setTitle(getString(R.string.str_set_remove_device_sure))
                        .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                {
                                    // delete the device
                                    removeButton(current_select_ctrl);
                                    current_select_ctrl = 0;
                                    if (radioButtonList.size() > 0)
                                        radioButtonList.get(0).setChecked(true);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                // 显示
                normalDialog.create().show();
                break;
            }
            case R.id.doorpanel_up:
            {
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 0x4);

                break;
            }
            case R.id.doorpanel_dn:
            {
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 0x1);
                break;
            }
            case R.id.doorpanel_stop:
            {
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 0x2);
                break;
            }
            case R.id.doorpanel_lock:
            {
                if(mClient.tx433 == null)
                    break;
                if(mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 0x8);
                break;
            }

            case R.id.imageButtonRotate:
            {
                // Toggles the picture between 0 and 180 degrees and keeps the choice on the device
                // object.
                if(mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180.0f);
                }
                else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0.0f);
                }

                // Stores the new rotation in the database record for this device, using the column
                // name as written.
                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid, String.format("routate=%d", mClient.device.rotate));

                break;
            }
            case R.id.imageButtonPhoto:
            {
                Calendar c = Calendar.getInstance();
                // Calendar.MONTH counts from 0, hence the +1; the name takes the form
                // yyyyMMdd-HHmmss.jpg from the current local time.
                String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
                );

                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name);

                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // The pattern means no delay, then 50 ms of vibration, and -1 means it does not
                // repeat.
                long[] pat = {0, 50};//振动50ms
                vib.vibrate(pat, -1);
                break;
            }
            case R.id.imageButtonRecord:
            {
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();

                } else {

                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);

                    Calendar c = Calendar.getInstance();
                    String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
                    );

                    // If the recorder does not start, the button goes back to its unselected look,
                    // so the button's state always shows whether recording is on.
                    if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name))
                    {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            }
            case R.id.imageButtonExit:
            {
                //退出
                finish();
                Log.e("v", "finish");
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds an entry with a random id from 0 to 0xFFFFFE to the client's list, then sends the last
     * entry in that list to the device. This relies on addItem appending at the end.
     */
    void addTX433Obj(String name)
    {
        Random r = new Random();

        mClient.tx433.addItem(r.nextInt(0x00FFFFFF), name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id, name);
    }

    /**
     * Runs on the UI thread for each message sent to handler; any other message number is ignored.
     */
    void messageProcess(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 0:  // smart door
            {
                // The status array needs at least 8 bytes, since bytes 4 to 7 are read.
                byte[] buffer = b.getByteArray("DOOR_READ");
                ac_power_sts = buffer[4];
                bt_power_sts = buffer[5];
                door_op_sts = buffer[6];
                door_pos_sts = buffer[7];

                updataDoorLabel();
                break;
            }
            case 1: // video resolution changes
            {
                // arg1 and arg2 carry the new picture width and height.
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            }
            case 2:  // add button from addTX433Context()
            {
                if(null == tx433Name)
                    break;

                SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                // The button is added before the entry, and both are appended, so their positions
                // in the two lists still match.
                addButton(segmented5, tx433Name);
                segmented5.setOnCheckedChangeListener(this);

                addTX433Obj(tx433Name);

                // When this is the only button, it is checked so that door commands have an entry
                // to act on.
                if (segmented5.getChildCount() < 2)
                {
                    radioButtonList.get(0).setChecked(true);
                    current_select_ctrl = 0;
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Fits the video frame to the full screen width and keeps the picture's aspect ratio. A width
     * below 1 is ignored, so the division below never uses zero.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1280x960 picture on a screen 1080 pixels wide gives a scale of 0.84375 and a frame
        // height of 810.
        float scale = (float) (dm.widthPixels) / (float) (w);

        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = dm.widthPixels;
        param.height = (int) (h * scale);
        layoutVideoView.setLayoutParams(param);
    }

    void updataDoorLabel()
    {
    }

    /**
     * Builds a door command in a 16-byte buffer and sends the used length as a packet of type
     * 0x80. The return value of sendPacket is passed back to the caller.
     */
    int SmartDoorCtrl(byte cmd) {
        int reval = 0;
        // Locked because both the UI thread and the loop thread send through this method.
        synchronized (this) {
            byte[] sendbuf = new byte[16];
            int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
            reval = mClient.sendPacket((byte) 0x80, sendbuf, lens);
        }
        return reval;
    }
}
