/*
 * Shows live video from a remote device and lets the user control it: a motor is moved by swiping
 * on the video, and a list of 433 entries each receive up, down, stop and lock commands. The
 * device comes from the launching intent, and its SSUDPClient mClient is shared by the video view,
 * the touch handling and every 433 command. radioButtonList mirrors mClient.tx433.items index for
 * index, and current_select_ctrl indexes both. That index is saved to shared preferences in
 * onPause and read back in initButton. A Handler passes messages for frame size, door status and
 * newly named entries to messageProcess on the UI thread, and a full wake lock keeps the screen on
 * between onResume and onPause.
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
import android.view.LayoutInflater;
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

public class RealViewYingLongTX433 extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private boolean isExit = false;

    String tx433Name;
    FFmpeg decoder;
    private boolean isMoveing;
    /**
     * Parallel to mClient.tx433.items: button i stands for item i. initButton, message 2 and
     * removeButton each change both lists together so the indexes stay aligned.
     */
    private ArrayList<RadioButton> radioButtonList=new ArrayList<RadioButton>();
    /**
     * Index of the chosen entry in both radioButtonList and tx433.items. Each 433 command and each
     * delete uses it.
     */
    private int current_select_ctrl;

    RelativeLayout layoutVideoView;
    private LinearLayout videoLayout;
    SSUDPClient mClient;

    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private Handler handler;


    /**
     * Touch-down position in view pixels, kept so the release point can be turned into a swipe
     * distance.
     */
    private int prev_x, prev_y;
    SYWRealVideoViewSSUDP2DGL mView;


    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    /**
     * Raw status bytes copied from a door-status reply in messageProcess case 0.
     */
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because Android only accepts requestWindowFeature before
        // content is set.
        hideStatusBar();

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = getWindowManager();
        window.getDefaultDisplay().getMetrics(dm);
        // popParam returns the device object the launching activity stored on the intent; its
        // client carries all video and control traffic for this screen.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;

        setContentView(R.layout.real_view_yinglong_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };

        // The view gets this activity's handler so it can post messages back to messageProcess,
        // and the screen size so it can size itself.
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels, true, true);
        // Index 0 adds the video first in the layout, so the buttons declared in the layout are
        // drawn over it.
        layoutVideoView.addView(mView, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(lp);

        // Sizes the frame for 1280x960 until a case-1 message reports the real frame size.
        adjVideoViewFrame(1280, 960);
        CloseSleep();

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        // Must follow setContentView, because it looks up the segmented group in the inflated
        // layout.
        initButton();

        // Sends command byte -126 to the door controller once at start-up; a reply arrives through
        // the handler as message 0.
        SmartDoorCtrl((byte) -126);
        isExit = true;
        new Thread() {
            @Override
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (-1 == SmartDoorCtrl((byte) -126)) {
                        break;
                    }
                }
            }
        }.start();

        // Every touch on the video goes to touchEvent, which always consumes it.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchEvent(event);
            }
        });

    }

    /**
     * Checks isHeld first so that onPause followed by onDestroy does not release the same lock
     * twice.
     */
    private void releaseSleep(){
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    /**
     * Holds a full wake lock so the screen stays on while video is shown, until onPause; onResume
     * takes it again.
     */
    private void CloseSleep(){
        powerManager = (PowerManager)getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    /**
     * Hides the title bar and sets the window to full screen, using the same flag as both value
     * and mask.
     */
    private void hideStatusBar() {
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window curWindow = this.getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the display size after rotation and passes it to the video view so it can
        // rescale.
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = getWindowManager();
        window.getDefaultDisplay().getMetrics(dm);
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Sets the exit flag before the activity is torn down, then drops the wake lock if it is
        // still held.
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }

    /**
     * Inflates one radio button, appends it to radioButtonList and the group, and restyles the
     * group's segments. Callers must add the matching tx433 item at the same index.
     */
    private void addButton(SegmentedGroup group,String name){
        LayoutInflater inflater=this.getLayoutInflater();
        RadioButton radioButton=(RadioButton)inflater.inflate(R.layout.radio_button_item,null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }
    /**
     * Removes entry select from the screen, tells the device to delete its id, and then removes it
     * from the local tx433 list. Any index outside the list is ignored. The id is read before
     * delItem, which shifts later items down by one.
     */
    private void removeButton(int select){
        int count;
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);

        if(group.getChildCount() < 1){
            return;
        }
        if(radioButtonList.size() < 1){
            return;
        }
        if(select >= radioButtonList.size()){
            return;
        }

        group.removeView((View) radioButtonList.get(select));
        radioButtonList.remove(select);
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);

        // Resets the last remaining button's layout parameters to zero margins after restyling.
        // This step is skipped when the group is now empty.
        count = group.getChildCount();
        if(count < 1){
            return;
        }
        group.updateBackground();
        RadioGroup.LayoutParams layoutParams=new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        View rb2= group.getChildAt(group.getChildCount()-1);
        rb2.setLayoutParams(layoutParams);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Takes the wake lock again when the screen comes back, because onPause released it.
        if(!wakeLock.isHeld()){
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        // Saves the selected index under "tx433-selected"/"selected" so the next launch selects
        // the same entry.
        SharedPreferences.Editor sharedata= getSharedPreferences("tx433-selected",0).edit();
        sharedata.putInt("selected", current_select_ctrl);
        sharedata.commit();
    }
    /**
     * Builds one radio button per tx433 item and checks the saved selection. A saved index at or
     * past cnt falls back to 0; for example, a saved 5 with 3 items selects entry 0. A null tx433
     * leaves the group empty.
     */
    private void initButton(){
        current_select_ctrl = 0;
        if(mClient.tx433 == null){
            return;
        }

        SharedPreferences sharedata= getSharedPreferences("tx433-selected",0);
        current_select_ctrl = sharedata.getInt("selected", 0);

        if(current_select_ctrl >= mClient.tx433.cnt) current_select_ctrl = 0;

        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        int i;
        for(i=0; i<mClient.tx433.cnt; i++){
            addButton(group, mClient.tx433.items.get(i).name);
            group.setOnCheckedChangeListener(this);
            if(i == current_select_ctrl)
                radioButtonList.get(current_select_ctrl).setChecked(true);

        }
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count=group.getChildCount();
        // Finds the checked button by scanning the list, so the selection follows list position
        // rather than the view id passed in.
        for(int i=0;i<radioButtonList.size();i++){
            if(radioButtonList.get(i).isChecked()){
               current_select_ctrl = i;
            }
        }
    }
    //window touch event
    public boolean touchEvent(MotionEvent event) {
        int touchx, touchy;

        //get touch action
        final int action = event.getAction();

        switch (action){
            case MotionEvent.ACTION_DOWN://按下的方法

                isMoveing = false;
                prev_x = (int)event.getX();
                prev_y = (int)event.getY();
                // Each new touch first sends a zero motion on axis 0.
                mClient.motorMotion(0, (byte)0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL://取消事件，当机子原因导致放开的
                touchx = ((int)event.getX() - prev_x);
                touchy = ((int)event.getY() - prev_y);
                // Small drags are treated as taps even if MOVE events came in, so jitter does not
                // move the motor.
                if (java.lang.Math.abs(touchx) < 5 && java.lang.Math.abs(touchy) < 5) isMoveing = false;
                if(isMoveing) {
                    isMoveing = false;

                    // The larger displacement picks the axis: 0 is horizontal and 1 is vertical.
                    // The signed pixel distance is sent as the amount.
                    if(java.lang.Math.abs(touchx) > java.lang.Math.abs(touchy)) {
                        mClient.motorMotion(touchx, (byte) 0);
                    } else {
                        mClient.motorMotion(touchy, (byte) 1);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                break;

            default:
                break;
        }
        return true;
    }


    /**
     * Asks for a name in a dialog. An empty name only shows a toast. Otherwise the name is stored
     * in tx433Name and message 2 is posted, which adds the button and the item on the UI thread.
     */
    public void addTX433Context() {
        tx433Name = null;
        final EditText et = new EditText(this);
        et.setMaxLines(1);//设置最大行数为1
        et.setSingleLine();
        new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name)).setIcon(
                android.R.drawable.ic_input_add)
                .setView(et)
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            tx433Name = et.getText().toString();
                            if(tx433Name != null){
                                // Names longer than 32 characters are cut to their first 30. A
                                // 40-character name keeps 30, while 31 or 32 characters pass
                                // through unchanged.
                                if(tx433Name.length()>32) tx433Name = tx433Name.substring(0, 30);
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }).setNegativeButton(getString(R.string.str_cancle), null).show();

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            // The mic, record and playback buttons use their selected state as an on/off flag and
            // swap their icon to match.
            case R.id.imageButtonMic:
                if (v.isSelected()) {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    mView.enableMicrophone(false);
                } else {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    mView.enableMicrophone(true);
                }
                break;
            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();

                // Calendar months start at 0, hence the +1. The name is the year, month and day, a
                // dash, then hour, minute and second with two digits each.
                String photoname = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
                );
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + photoname);

                // A single 50 ms vibration confirms the capture; -1 means the pattern is not
                // repeated.
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern = {0, 50};
                vib.vibrate(pattern, -1);
                break;
            case R.id.imageButtonRecord:
                if (v.isSelected()) {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);

                    Calendar c1 = Calendar.getInstance();
                    String videoname = String.format("%04d%02d%02d-%02d%02d%02d%s",
                            c1.get(Calendar.YEAR), c1.get(Calendar.MONTH) + 1, c1.get(Calendar.DAY_OF_MONTH),
                            c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), c1.get(Calendar.SECOND), ".avi"
                    );
                    // If the recorder fails to open, the button goes back to its off state so the
                    // icon matches what is really happening.
                    if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + videoname)) {
                        ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            case R.id.imageButtonPlayback:
                if (v.isSelected()) {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    mView.enableVoice(false);
                } else {
                    ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    mView.enableVoice(true);
                }
                break;
            case R.id.imageButtonRotate:
                // Toggles between rotate 0 (no turn) and 1 (180 degrees), then saves the value to
                // the device row in the database.
                if(mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180);
                } else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0);
                }
                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid, String.format("routate=%d", mClient.device.rotate));
                break;
            case R.id.imageButtonAdd:
                // New entries are offered only while fewer than 8 exist.
                if(mClient.tx433 != null && mClient.tx433.cnt < 8){
                    addTX433Context();
                }
                break;
            case R.id.imageButtonDel:
                if (mClient.tx433 == null) {
                    return;
                }

                if (radioButtonList.size() < 1) {
                    return;
                }

                // Asks for confirmation only when CheckTX433Delete.isDelete accepts the current
                // index. On OK, the entry is removed and the selection moves to the first
                // remaining button.
                if (CheckTX433Delete.isDelete(current_select_ctrl)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.str_set_remove_device_sure))
                            .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            removeButton(current_select_ctrl);
                            current_select_ctrl = 0;
                            if (radioButtonList.size() > 0) {
                                radioButtonList.get(0).setChecked(true);
                            }
                        }
                    }).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }
                break;
            case R.id.doorpanel_up:
                ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_open_pressed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.btn_open_default));
                    }
                }, 300);
                if(mClient.tx433 == null || mClient.tx433.items.size()<=0) return;
                // Each door button sends its own code for the selected item's id: 4 for up, 1 for
                // down, 2 for stop and 8 for lock.
                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,(byte)4);
                break;
            case R.id.doorpanel_dn:
                ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_close_pressed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.btn_close_default));
                    }
                }, 300);
                if(mClient.tx433 == null || mClient.tx433.items.size()<=0) return;
                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,(byte)1);
                break;
            case R.id.doorpanel_stop:
                ((ImageButton)v).setImageDrawable(getResources().getDrawable(R.drawable.btn_stop_pressed));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.btn_stop_default));
                    }
                }, 300);
                if(mClient.tx433 == null || mClient.tx433.items.size()<=0) return;
                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,(byte)2);
                break;
            case R.id.doorpanel_lock:
                if(mClient.tx433 == null || mClient.tx433.items.size()<=0) return;
                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,(byte)8);
                break;
            case R.id.imageButtonExit:
                finish();
                Log.e("v","finish");
                break;
        }
    }


    /**
     * Gives the new item a random id below 0x00ffffff, appends it, and sends an add request for
     * the last item in the list, which is the one just added.
     */
    void addTX433Obj(String name){
        Random random=new Random();
        mClient.tx433.addItem(random.nextInt(0x00ffffff),name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id,tx433Name);

    }
    /**
     * Dispatches by msg.what: 0 carries a door-status buffer, 1 carries a frame width and height
     * in arg1 and arg2, and 2 means addTX433Context has a new name ready.
     */
    void messageProcess(Message msg) {
        Bundle b = msg.getData();
        int count;

        switch (msg.what) {
            case 0:
                final byte[] door_buffer = b.getByteArray("DOOR_READ");

                // Bytes 4 to 7 of the "DOOR_READ" buffer hold the four status values, so the
                // buffer must be at least 8 bytes long.
                ac_power_sts =door_buffer[4] ;
                bt_power_sts = door_buffer[5];
                door_op_sts = door_buffer[6];
                door_pos_sts =door_buffer[7];

                updataDoorLabel();
                break;
            case 2:
                if(tx433Name != null) {
                    SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
                    addButton(group, tx433Name);
                    group.setOnCheckedChangeListener(this);
                    addTX433Obj(tx433Name);
                    count = group.getChildCount();
                    // When the new button is the only one in the group, it becomes the selection
                    // at index 0.
                    if (count < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;

            case 1:
                int w = msg.arg1;
                int h = msg.arg2;
                adjVideoViewFrame(w, h);
                break;

            default:
                break;
        }

    }

    /**
     * Scales the video container to fill the screen width and keeps the frame's aspect ratio. For
     * example, a 1080 px wide screen and a 1280x960 frame give scale 0.84375 and a height of 810.
     * A width below 1 is ignored, which also avoids dividing by zero.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1) return;

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = getWindowManager();
        window.getDefaultDisplay().getMetrics(dm);

        float scale = (float) dm.widthPixels / w;

        ViewGroup.LayoutParams vg = layoutVideoView.getLayoutParams();
        vg.width = dm.widthPixels;
        vg.height = (int) (h * scale);
        layoutVideoView.setLayoutParams(vg);
    }

    void updataDoorLabel() {
    }

    /**
     * Encodes cmd into a fresh 16-byte buffer with RemoteMakeCommand and sends the lens bytes it
     * reports with packet type -128. It returns sendPacket's result. The lock on this activity
     * keeps calls from different threads from overlapping.
     */
    int SmartDoorCtrl(byte cmd) {
        synchronized (this) {
            byte[] sendbuf = new byte[16];
            int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
            return mClient.sendPacket(
                    (byte) -128, sendbuf, lens);
        }
    }
}
