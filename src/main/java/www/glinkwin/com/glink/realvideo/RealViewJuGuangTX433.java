/*
 * Shows a full-screen live video view for one remote device and adds controls for a list of 433
 * transmitter entries kept in that device client's tx433 model. Clicks send door commands for the
 * selected entry, add or delete entries, toggle recording, microphone and voice playback, take
 * snapshots and flip the image. A swipe on the video sends a motorMotion request along its
 * dominant axis. UI work is routed through one Handler: message 0 carries a door status buffer, 1
 * the video frame size, and 2 adds an entry named in a dialog. The selected entry index is shared
 * by the radio buttons, the model and the door commands, and is saved in onPause and restored in
 * initButton.
 */
package www.glinkwin.com.glink.realvideo;

import android.app.Activity;
import android.app.AlertDialog;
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

public class RealViewJuGuangTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Declared but never assigned here; decoding is left to the video view.
     */
    FFmpeg decoder;
    /**
     * Taken from the VDevice passed through the intent; every command, the tx433 model and the
     * device settings go through it.
     */
    SSUDPClient mClient;
    private Handler handler;
    private boolean isExit = false;
    /**
     * Set by the name dialog and read when message 2 arrives, so it carries the typed name from
     * the dialog callback to the Handler.
     */
    String tx433Name;
    /**
     * Index shared by radioButtonList and mClient.tx433.items; the door commands and deletion use
     * it to pick an entry.
     */
    private int current_select_ctrl;
    /**
     * Kept parallel to mClient.tx433.items: button i stands for item i, so additions and removals
     * must update both lists at the same positions.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    SYWRealVideoViewSSUDP2DGL mView;
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;

    /**
     * Touch-down position, used on release to measure the swipe distance.
     */
    private int prev_x;
    private int prev_y;
    /**
     * Becomes true after any ACTION_MOVE, so a press released without moving sends no motion
     * command.
     */
    private boolean isMoveing = false;
    private LinearLayout videoLayout;
    RelativeLayout layoutVideoView;
    private TextView labelACPowerSts;
    private TextView labelBTPowerSts;
    private TextView labelDoorSts;

    /**
     * The four status bytes are copied from the door buffer delivered as message 0.
     */
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requestWindowFeature is rejected once content
        // has been added.
        hideStatusBar();
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The device object comes from the intent; its client is used by everything that follows.
        final VDevice dev = (VDevice) VLinkParam.popParam(this.getIntent());
        mClient = dev.sclient;

        setContentView(R.layout.real_view_juguang_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        // Created before the video view because the view is given this Handler to post frame-size
        // and status messages back on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient,
                dm.widthPixels, dm.heightPixels, true, true);
        // Inserted at index 0 so the video sits beneath the other children of the layout.
        layoutVideoView.addView(mView, 0);

        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(lp);

        // Sizes the video area for a 1280x960 frame until message 1 reports the real size.
        adjVideoViewFrame(1280, 960);

        // Takes the screen wake lock; onResume finds it already held and does not take it again.
        CloseSleep();

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        // Needs mClient, so it runs after the client has been read from the intent.
        initButton();

        // Sends one door request with op -126 at startup.
        SmartDoorCtrl((byte) -126);

        isExit = true;
        new Thread() {
            public void run() {
                while (!isExit) {
                    try {
                        Thread.sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (-1 == SmartDoorCtrl((byte) -126))
                        break;
                }
            }
        }.start();

        // Returning true consumes every touch, so the view gets the whole down-move-up sequence
        // that touchEvent needs.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });
    }

    private void releaseSleep() {
        // Releasing a lock that is not held throws, so the release is guarded; onPause and
        // onDestroy both call this.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen on while the video is shown; it is released in
        // onPause and taken again in onResume.
        wakeLock = this.powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 1024 is the value of WindowManager.LayoutParams.FLAG_FULLSCREEN, which hides the status
        // bar.
        int flag = 1024;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Rescales the video view to the new screen size after a rotation, since the activity is
        // not recreated here.
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Set before teardown so that any loop checking the flag stops.
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }

    private void addButton(final SegmentedGroup group, final String name) {
        // Each entry gets its own inflated button with no parent, and the button is recorded in
        // radioButtonList before it is added to the group, keeping both lists in the same order.
        final RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
                R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Removes entry select from the group, radioButtonList and the model, and tells the device to
     * drop it. Out-of-range or empty cases return without changing anything.
     */
    private void removeButton(final int select) {
        final SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        if (group.getChildCount() < 1)
            return;
        if (radioButtonList.size() < 1)
            return;
        if (select >= radioButtonList.size())
            return;
        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);
        // The id must be read before delItem removes the item, or the wrong id would be sent.
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);
        // If the last button was removed there is nothing left to restyle.
        if (group.getChildCount() < 1)
            return;
        group.updateBackground();
        final RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // Clears the margins on the new last button so the segmented strip ends flush.
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    //保存当前选中模式
    @Override
    public void onPause() {
        // The index is stored under one fixed preference name and is not keyed by device, so
        // another device may restore it; initButton resets out-of-range values.
        super.onPause();
        releaseSleep();
        final SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        SharedPreferences.Editor sharedataEdit = sharedata.edit();
        sharedataEdit.putInt("selected", current_select_ctrl);
        // commit writes synchronously, so the value is stored before the activity can be killed.
        sharedataEdit.commit();
    }

    //初始化强制选中模式
    private void initButton() {

        // Starts at 0 so that a client without a tx433 model leaves a valid index.
        current_select_ctrl = 0;
        if (mClient.tx433 == null)
            return;

        final SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        current_select_ctrl = sharedata.getInt("selected", 0);

        // A saved index past the current count falls back to 0; for example, a saved 5 with cnt 3
        // gives 0.
        if (current_select_ctrl >= mClient.tx433.cnt)
            current_select_ctrl = 0;

        final SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        for (int i = 0; i < mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            segmented5.setOnCheckedChangeListener(this);
            if (i == current_select_ctrl) {
                // Checking the button fires onCheckedChanged, which writes the same index back
                // into current_select_ctrl.
                radioButtonList.get(current_select_ctrl).setChecked(true);
            }
        }
    }

    /**
     * Scans every button and keeps the index of the checked one, so current_select_ctrl follows
     * the user's choice in the same order as the model items.
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        final int count = group.getChildCount();
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }
        }
    }

    public boolean touchEvent(final MotionEvent event)//屏幕被触摸了一下
    {
        final int action = event.getAction();//得到event的状态
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                // Each press first sends motorMotion with distance 0 on axis 0.
                mClient.motorMotion(0, (byte) 0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isMoveing = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final int dtx = ((int) event.getX()) - prev_x;
                final int dty = ((int) event.getY()) - prev_y;

                // Moves under 5 pixels on both axes count as a tap and send nothing, even if move
                // events arrived; for example, dx 3 and dy 4 is a tap.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) {
                    isMoveing = false;
                }
                if (isMoveing) {
                    isMoveing = false;
                    // The larger axis wins: dx 40 and dy -10 sends motorMotion(40, 0), while dx 10
                    // and dy -30 sends motorMotion(-30, 1).
                    if (Math.abs(dtx) > Math.abs(dty)) {
                        mClient.motorMotion(dtx, (byte) 0);
                    } else {
                        mClient.motorMotion(dty, (byte) 1);
                    }
                }
            }
            break;
        }
        return true;
    }

    //通过键入姓名添加对象
    public void addTX433Context() {

        // Cleared first so a cancelled dialog leaves no stale name for message 2.
        tx433Name = null;
        final EditText et = new EditText(this);
        et.setMaxLines(1);
        et.setSingleLine();
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_input_name))
                .setIcon(android.R.drawable.ic_input_add)
                .setView(et)
                .setPositiveButton(getString(R.string.str_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                final String input = et.getText().toString();
                                if (input.equals("")) {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            getString(R.string.str_devicename_null)
                                                    + input, Toast.LENGTH_LONG)
                                            .show();
                                } else {
                                    tx433Name = et.getText().toString();
                                    if (tx433Name != null) {
                                        // Names longer than 32 characters are cut to their first
                                        // 30; a name of exactly 32 is kept whole.
                                        if (tx433Name.length() > 32)
                                            tx433Name = tx433Name.substring(0, 30);
                                        // The new entry is created by messageProcess case 2, which
                                        // reads tx433Name.
                                        handler.sendEmptyMessage(2);
                                    }
                                }
                            }
                        })
                .setNegativeButton(getString(R.string.str_cancle),
                        null).show();
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Each door button sends one command byte for the id of the selected entry: 0x02 here,
            // 0x08 for lock, 0x01 for down and 0x04 for up. Nothing is sent when the model is
            // missing or empty.
            case R.id.doorpanel_stop:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0) {
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, (byte) 0x02);
                    }
                }
                break;
            case R.id.doorpanel_lock:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0) {
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, (byte) 0x08);
                    }
                }
                break;
            case R.id.doorpanel_dn:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0) {
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, (byte) 0x01);
                    }
                }
                break;
            case R.id.doorpanel_up:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0) {
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, (byte) 0x04);
                    }
                }
                break;
            case R.id.imageButtonAdd:
                if (mClient.tx433 != null) {
                    // New entries are offered only while the model holds fewer than 8.
                    if (mClient.tx433.cnt < 8) {
                        addTX433Context();
                    }
                }
                break;
            case R.id.imageButtonDel: {
                if (mClient.tx433 != null) {
                    if (radioButtonList.size() < 1)
                        break;
                    // Deletion goes ahead only when CheckTX433Delete.isDelete accepts the current
                    // index.
                    if (!CheckTX433Delete.isDelete(current_select_ctrl))
                        break;
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.str_set_remove_device_sure))
                            .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.str_ok),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                            // After removal the selection resets to the first
                                            // remaining entry, because the old index may now point
                                            // past the end.
                                            removeButton(current_select_ctrl);
                                            current_select_ctrl = 0;
                                            if (radioButtonList.size() > 0)
                                                radioButtonList.get(0).setChecked(true);
                                        }
                                    })
                            .setNegativeButton(getString(R.string.str_cancle),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog, final int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .create().show();
                }
            }
            break;
            case R.id.imageButtonExit:
                finish();
                Log.e("v", "finish");
                break;
            case R.id.imageButtonRecord:
                // The button's selected state tracks whether recording is on, and each click flips
                // it.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);
                    final Calendar c = Calendar.getInstance();
                    // The file is named from the current time as year, month, day, hyphen, hour,
                    // minute, second; one is added to the month because Calendar months start at
                    // 0.
                    final String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                    // If the recorder cannot start, the icon and selected state are reverted so
                    // the button does not show recording.
                    if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name)) {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            case R.id.imageButtonRotate:
                // Flips between 0 and 180 degrees and stores the new value in the device record,
                // so the next session opens with the same orientation.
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
            case R.id.imageButtonMic:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    mView.enableMicrophone(false);
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    mView.enableMicrophone(true);
                }
                break;
            case R.id.imageButtonPhoto: {
                final Calendar c = Calendar.getInstance();
                // Same time-based naming as recordings, with a .jpg extension, under the device's
                // photo folder.
                final String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name);
                final Vibrator vib = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
                // Waits 0 ms, then vibrates once for 50 ms; repeat index -1 means the pattern runs
                // only once.
                final long[] pat = {0, 50};
                vib.vibrate(pat, -1);
            }
            break;
            case R.id.imageButtonPlayback:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    mView.enableVoice(false);
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    mView.enableVoice(true);
                }
                break;
        }
    }

    void addTX433Obj(final String name) {
        // The id is random in the range 0 to 0xFFFFFE, since nextInt excludes its bound.
        final Random r = new Random();
        mClient.tx433.addItem(r.nextInt(0x00FFFFFF), name);
        // Sends the id of the last item in the list, which is the one just added.
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size() - 1).id, tx433Name);
    }

    void messageProcess(final Message msg) {
        final Bundle b = msg.getData();
        switch (msg.what) {
            case 0: {
                // Bytes 4 to 7 hold the AC power, battery, door operation and door position
                // status, so the buffer needs at least 8 bytes.
                final byte[] buffer = b.getByteArray("DOOR_READ");
                ac_power_sts = buffer[4];
                bt_power_sts = buffer[5];
                door_op_sts = buffer[6];
                door_pos_sts = buffer[7];
                updataDoorLabel();
            }
            break;
            case 1:
                // The frame width arrives in arg1 and the height in arg2.
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            case 2:
                // Adds the button before the model item, keeping both lists at the same index.
                if (tx433Name != null) {
                    final SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addButton(segmented5, tx433Name);
                    segmented5.setOnCheckedChangeListener(this);
                    addTX433Obj(tx433Name);
                    // When this is the only button, it is checked and selected so the door
                    // commands have a target.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;
        }
    }

    void updataDoorLabel() {
    }

    /**
     * Fits the video area to the screen width and keeps the frame's aspect ratio; for example, a
     * 1080-pixel-wide screen and a 1280x960 frame give a scale of 0.84375 and a height of 810.
     */
    private void adjVideoViewFrame(final int w, final int h) {
        // A width of zero or less gives no usable scale, so the layout is left as it is.
        if (w < 1)
            return;
        final DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final float scale = (float) dm.widthPixels / w;
        final ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = dm.widthPixels;
        param.height = (int) (h * scale);
        layoutVideoView.setLayoutParams(param);
    }

    /**
     * Builds a door command for op in a 16-byte buffer and sends it as packet type -128, returning
     * the client's send result.
     */
    int SmartDoorCtrl(final byte op) {
        // Locks on the activity so that calls from different threads do not send their packets
        // interleaved.
        synchronized (this) {
            final byte[] sendbuf = new byte[16];
            final int lens = SmartDoorCtrl.RemoteMakeCommand(op, sendbuf);
            return mClient.sendPacket((byte) -128, sendbuf, lens);
        }
    }

}
