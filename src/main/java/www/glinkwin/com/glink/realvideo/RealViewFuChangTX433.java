/*
 * Shows a live video stream from a device's client in a full-screen activity and lets the user
 * drive tx433 entries, take photos, record, toggle audio and pan the camera by swiping. onCreate
 * takes the VDevice from the intent, builds the video view around its client and a handler, and
 * fills a segmented radio group from the client's tx433 list. The index of the checked radio
 * button, current_select_ctrl, is shared by the door buttons, the delete dialog and onPause, which
 * saves it to preferences for initButton to restore. Adding an entry goes from a name dialog
 * through handler message 2 to a new button and an add packet. Deleting removes the button, sends
 * a delete packet and drops the list item.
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

public class RealViewFuChangTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    FFmpeg decoder;
    /**
     * Name typed in the add dialog; messageProcess case 2 reads it, so it must be set before
     * message 2 is sent.
     */
    String tx433Name;
    /**
     * Loop flag of the background thread started in onCreate; onDestroy sets it so that thread
     * leaves its loop.
     */
    private boolean isExit = false;
    /**
     * Index into radioButtonList and mClient.tx433.items of the checked entry; door commands and
     * deletion use it, so it has to stay below the item count.
     */
    private int current_select_ctrl;
    /**
     * Buttons in the same order as mClient.tx433.items, so a list index selects both the button
     * and the item.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<>();
    private LinearLayout videoLayout;

    RelativeLayout layoutVideoView;
    /**
     * Video surface built around mClient and handler; it is added at index 0 of layoutVideoView so
     * the tool views draw over it.
     */
    SYWRealVideoViewSSUDP2DGL mView;
    /**
     * Created in onCreate on the main thread, so messages handled by messageProcess, including
     * those from the video view and the add dialog, run on the UI thread.
     */
    private Handler handler;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    SSUDPClient mClient;
    /**
     * Door status bytes, written by messageProcess case 0 from the DOOR_READ buffer.
     */
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;
    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    /**
     * Order matters here: hideStatusBar must run before setContentView because
     * requestWindowFeature is only accepted before content is added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽度（像素）
        int height = dm.heightPixels;       // 屏幕高度（像素）
        // The device object comes from VLinkParam by way of the intent; its sclient is the
        // connection that every later command and video call uses.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;
        setContentView(R.layout.real_view_fuchang_tx433);
               /*
        * 视频区域
        * */
        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, width, height, true, true);
        layoutVideoView.addView(mView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(lp);
        // Starting frame size used for the layout until the view reports a real size through
        // message 1.
        int videoWidth = 1280;
        int videoHeight = 960;
        adjVideoViewFrame(videoWidth, videoHeight);

        // Keeps the screen on while the activity is shown; onPause releases it and onResume takes
        // it again.
        CloseSleep();
        /*
        * button
        * */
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
        labelACPowerSts = ((TextView) findViewById(R.id.textViewACPower));
        labelDoorSts = ((TextView) findViewById(R.id.textViewDoorSts));
        labelBTPowerSts = ((TextView) findViewById(R.id.textViewBattSts));

        // Buttons are built only after setContentView, since initButton looks up the segmented
        // group by id.
        initButton();
        // Sends one door command at once; the return value of this first call is not checked.
        SmartDoorCtrl((byte) -126);
        isExit = true;
        // Repeats the same command every 1.5 s while isExit is false, and stops early when
        // sendPacket returns -1.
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

        // Every touch on the video goes to touchEvent, which turns swipes into motor moves.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return touchEvent(event);
            }
        });

    }

    /**
     * Checks isHeld first because releasing a wake lock that is not held throws.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Makes a new full wake lock on each call; it is called once, from onCreate, and the lock is
     * then reused by onResume and releaseSleep.
     */
    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    /**
     * Requests no title bar and sets the full-screen flag on the window.
     */
    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    /**
     * Passes the new screen size to the video view after a rotation handled without recreating the
     * activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Returns true without inflating anything, so no menu items appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    protected void onDestroy() {
        // Stops the background command loop before the activity goes away.
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }

    /**
     * Inflates one radio button per entry and appends it to both the group and radioButtonList,
     * keeping the two in the same order; updateBackground redraws the segmented look after the
     * child count changes.
     */
    private void addButton(SegmentedGroup group, String name) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();

    }

    /**
     * Removes entry select from the view, the button list and the client, and tells the device
     * which id was removed; it returns early on an empty group or list or an index past the end.
     */
    private void removeButton(int select) {
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        if (group.getChildCount() < 1) return;
        if (this.radioButtonList.size() < 1) return;
        if (select >= this.radioButtonList.size()) return;
        group.removeView(this.radioButtonList.get(select));
        this.radioButtonList.remove(select);
        // The id has to be read before delItem drops the item at that index.
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);
        // When the last button has just been removed there is nothing left to redraw.
        if (group.getChildCount() < 1) return;
        group.updateBackground();
        RadioGroup.LayoutParams layoutParams = new RadioGroup
                .LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        // Gives the new last button zero margins so the end of the segmented strip lines up after
        // the removal.
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }


    /**
     * Takes the wake lock back that onPause released, unless it is still held.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        // Store values between instances here
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        SharedPreferences.Editor editor = sharedata.edit();//获取编辑器
        // Saves the selected index under "selected" in "tx433-selected"; initButton reads it on
        // the next start.
        editor.putInt("selected", current_select_ctrl);
        editor.commit();//提交修改
    }

    /**
     * Rebuilds the buttons from mClient.tx433 and checks the saved entry; with no tx433 data the
     * selection stays 0 and no buttons are added.
     */
    private void initButton() {
        current_select_ctrl = 0;
        if (mClient.tx433 == null) return;
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        current_select_ctrl = sharedata.getInt("selected", 0);
        // A saved index that no longer exists, such as 5 after the list shrank to 3 entries, falls
        // back to the first entry.
        if (current_select_ctrl >= mClient.tx433.cnt)
            current_select_ctrl = 0;
        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        for (int i = 0; i < mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            // The listener is registered before setChecked so the restored check also runs
            // onCheckedChanged and sets current_select_ctrl.
            segmented5.setOnCheckedChangeListener(this);
            if (i == current_select_ctrl)
                radioButtonList.get(current_select_ctrl).setChecked(true);
        }
    }

    /**
     * Finds the selected index by scanning the buttons rather than using checkedId, because the
     * inflated buttons are matched by their place in radioButtonList.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.getChildCount();
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }

        }
    }


    /**
     * Touch start point and drag state, shared between the ACTION_DOWN and ACTION_UP handling in
     * touchEvent.
     */
    private int prev_x;
    private int prev_y;
    private boolean isMoveing = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonExit:
                finish();
                Log.e("v", "finish");
                break;
            // Toggles the stored rotation between 0 and 1 and turns the view 180 or 0 degrees,
            // then writes the new value to the database under the device's strcid.
            case R.id.imageButtonRotate:
                if (mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180f);
                } else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0f);
                }
                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid, String.format("routate=%d", mClient.device.rotate));
                break;
            // Selected state marks the microphone as on; the icon and the view's microphone follow
            // it.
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

            case R.id.imageButtonPhoto:
                // Names the photo by local time as yyyyMMdd-HHmmss.jpg; one is added to MONTH
                // because Calendar months start at 0.
                Calendar c2 = Calendar.getInstance();
                String name2 = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c2.get(Calendar.YEAR),
                        c2.get(Calendar.MONTH) + 1,
                        c2.get(Calendar.DATE),
                        c2.get(Calendar.HOUR_OF_DAY),
                        c2.get(Calendar.MINUTE),
                        c2.get(Calendar.SECOND));
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name2);
                // Pattern {0, 50} means no delay and then a 50 ms pulse; repeat -1 plays it once.
                Vibrator vib1 = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pattern1 = {0, 50};
                vib1.vibrate(pattern1, -1);
                break;
            // Selected state marks a recording in progress; pressing again closes the file.
            case R.id.imageButtonRecord:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);
                    Calendar c4 = Calendar.getInstance();
                    String name4 = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c4.get(Calendar.YEAR),
                            c4.get(Calendar.MONTH) + 1,
                            c4.get(Calendar.DATE),
                            c4.get(Calendar.HOUR_OF_DAY),
                            c4.get(Calendar.MINUTE),
                            c4.get(Calendar.SECOND));
                    // If the recorder could not be opened, the button goes back to the
                    // not-recording look so the next press tries to start again.
                    if (false == mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name4)) {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;

            // Each door button sends its own code with the id of the selected entry; nothing is
            // sent while the client has no tx433 list or it is empty.
            case R.id.doorpanel_up:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0)
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,
                                4);
                }
                break;
            case R.id.doorpanel_dn:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0)
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,
                                1);
                }
                break;
            case R.id.doorpanel_lock:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0)
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,
                                8);
                }
                break;
            case R.id.doorpanel_stop:
                if (mClient.tx433 != null) {
                    if (mClient.tx433.items.size() > 0)
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id,
                                2);
                }
                break;

            case R.id.imageButtonAdd:
                if (mClient.tx433 != null) {
                    // New entries are offered only while the client holds fewer than 8.
                    if (!(mClient.tx433.cnt >= 8)) {
                        addTX433Context();
                    }
                }
                break;
            case R.id.imageButtonDel:
                if (mClient.tx433 != null) {
                    // Asks for confirmation, showing the selected entry's name, only when at least
                    // one button exists and CheckTX433Delete.isDelete accepts the index.
                    if (radioButtonList.size() >= 1 && CheckTX433Delete.isDelete(current_select_ctrl)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.str_set_remove_device_sure))
                                .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        removeButton(current_select_ctrl);
                                        // After a removal the selection moves to the first entry
                                        // so the index stays inside the shorter list.
                                        current_select_ctrl = 0;
                                        if (radioButtonList.size() > 0)
                                            radioButtonList.get(0).setChecked(true);
                                    }
                                })
                                .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns a swipe over the video into one motor command along its larger axis; every event is
     * consumed.
     */
    public boolean touchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                // A new touch first sends a move of 0 on axis 0 before any drag is measured.
                mClient.motorMotion(0, (byte) 0);
                return true;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                return true;
            // ACTION_CANCEL is handled like a lift so a cut-off swipe still gets its move.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int dtx = (int) event.getX() - prev_x;
                int dty = (int) event.getY() - prev_y;
                // Moves under 5 pixels on both axes count as taps and send nothing.
                if ((Math.abs(dtx) < 5) && (Math.abs(dty) < 5)) isMoveing = false;
                // For example, a drag from (100, 200) to (140, 190) gives dtx 40 and dty -10, so
                // motorMotion(40, 0) is sent.
                if (isMoveing) {
                    isMoveing = false;
                    // 0 = horizontal, 1 = vertical
                    if (Math.abs(dtx) > Math.abs(dty))
                        mClient.motorMotion(dtx, (byte) 0);
                    else
                        mClient.motorMotion(dty, (byte) 1);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * The dialog only stores the name; the button and the add packet are made later when the
     * handler gets message 2.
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
                        String input = et.getText().toString();
                        // Empty input shows a toast and leaves tx433Name null, so nothing is
                        // added.
                        if (input.equals("")) {
                            Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input, Toast.LENGTH_LONG).show();
                        } else {
                            tx433Name = et.getText().toString();
                            if (tx433Name != null) {
                                if (tx433Name.length() > 32)
                                    tx433Name = tx433Name.substring(0, 30);
                                // Message 2 is handled on the main thread by messageProcess.
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }).setNegativeButton(getString(R.string.str_cancle), null).show();
    }

    /**
     * Adds an item with a random id below 0x00ffffff to the local list, then sends an add packet
     * for the item just appended, which is the last in the list.
     */
    void addTX433Obj(String name) {
        Random r = new Random();
        mClient.tx433.addItem(r.nextInt(0x00ffffff), name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size() - 1).id, tx433Name);
    }

    /**
     * Message types: 0 carries door status bytes, 1 a new video width and height in arg1 and arg2,
     * and 2 the request to add the entry named in tx433Name.
     */
    void messageProcess(Message msg) {
        Bundle b = msg.getData();
        switch (msg.what) {
            case 0:
                // The four status bytes start at offset 4, so the buffer must hold at least 8
                // bytes.
                byte[] buffer = b.getByteArray("DOOR_READ");
                this.ac_power_sts = buffer[0+4];
                this.bt_power_sts = buffer[1+4];
                this.door_op_sts = buffer[2+4];
                this.door_pos_sts = buffer[3+4];
                updataDoorLabel();
                break;
            case 1:
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            case 2:
                if (tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addButton(segmented5, tx433Name);
                    segmented5.setOnCheckedChangeListener(RealViewFuChangTX433.this);
                    addTX433Obj(tx433Name);
                    // When this is the only button, it is checked and becomes the selection.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;
        }

    }

    /**
     * Fits the video area to the full screen width and scales the height to keep the frame's
     * aspect ratio; a width below 1 is ignored, which also prevents a division by zero.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1) return;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For example, a 1080-pixel-wide screen and a 1280x960 frame give a scale of 0.84375 and a
        // height of 810.
        float scale = (float) dm.widthPixels / w;
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = dm.widthPixels;
        param.height = (int) (h * scale);
        layoutVideoView.setLayoutParams(param);
    }
    void updataDoorLabel(){

    }
    /**
     * Builds a command into a 16-byte buffer with SmartDoorCtrl.RemoteMakeCommand and sends the
     * bytes it filled as a packet of type -128, returning sendPacket's result.
     */
    int SmartDoorCtrl(byte cmd) {
        // Locking on the activity keeps the background loop and the onCreate call from sending at
        // the same time.
        synchronized (this) {
            byte[] sendbuf = new byte[16];
            int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
            return mClient.sendPacket((byte) -128, sendbuf, lens);
        }
    }
}
