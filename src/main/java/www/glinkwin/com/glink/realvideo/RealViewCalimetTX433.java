/*
 * Shows a device's live video and controls its 433 remote entries, door status and camera tools
 * from one screen. onCreate takes the VDevice handed over in the intent and builds the video view
 * around its SSUDPClient and a single Handler. It also fills a segmented row of radio buttons from
 * mClient.tx433, so that index i in radioButtonList matches index i in tx433.items.
 * current_select_ctrl picks the entry that door commands go to; it is saved in onPause and read
 * back by initButton. Handler messages 0, 1 and 2 carry door status, frame size and new-entry
 * requests into messageProcess on the main thread.
 */
package www.glinkwin.com.glink.realvideo;

import ObveRa.ObveRa_2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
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

/**
 * Serves as the click listener for the toolbar and door buttons, and as the checked-change
 * listener of the segmented group.
 */
public class RealViewCalimetTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Container whose width and height adjVideoViewFrame sets so the video keeps the frame's
     * aspect ratio.
     */
    RelativeLayout layoutVideoView;
    SSUDPClient mClient;
    SYWRealVideoViewSSUDP2DGL mView;
    FFmpeg decoder;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private LinearLayout videoLayout;
    /**
     * Stop flag for the background polling loop started in onCreate; onDestroy sets it to true.
     */
    private boolean isExit = false;

    private ArrayList<RadioButton> radioButtonList = new ArrayList<>();
    /**
     * Index into both radioButtonList and mClient.tx433.items; it falls back to 0 after a delete
     * or when the saved value is out of range.
     */
    private int current_select_ctrl;

    /**
     * Set by any ACTION_MOVE and read on ACTION_UP to tell a tap from a drag.
     */
    private boolean isMoveing = false;
    /**
     * Touch-down position; ACTION_UP measures the drag distance from it.
     */
    private int prev_x;
    private int prev_y;

    /**
     * Only ever written: doorpanel_ctrl sets it to 0 when there are no entries.
     */
    private int btn_step = 0;
    private boolean fullScreen = false;

    /* 门控指示灯 */
    private TextView labelACPowerSts;
    private TextView labelBTPowerSts;
    private TextView labelDoorSts;
    /**
     * Filled from bytes 4 to 7 of the DOOR_READ array in message 0.
     */
    private byte door_op_sts;
    private byte door_pos_sts;
    private byte ac_power_sts;
    private byte bt_power_sts;


    /**
     * Created on the main thread in onCreate, so its messages run there; each one goes to
     * messageProcess.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 首先获取传入的参数
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;
        // ObveRa_2.type picks one of two layouts; both must define every view id looked up below.
        if (ObveRa_2.type == ObveRa_2.CALIMET)
            setContentView(R.layout.real_view_calimet_tx433);
        else
            setContentView(R.layout.real_view_inkcfaft_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        // 绑定view
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels, true, true);
        // Index 0 makes the video the first child, so later children of the layout are drawn on
        // top of it.
        layoutVideoView.addView(mView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0,
                0, 0);

        mView.setLayoutParams(lp);
        // Starts with a 1280x960 frame size until message 1 reports the real one; on a
        // 1080-pixel-wide screen this gives a height of 810.
        adjVideoViewFrame(1280, 960);
        // Keeps the screen on while the activity is shown. The lock is released in onPause and
        // taken again in onResume.
        CloseSleep();

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);

        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_ctrl).setOnClickListener(this);

        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        // Starts hidden; a tap on the video toggles it in touchEvent.
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        // Must run after setContentView, because it looks up the segmented group by id.
        initButton();

        // One door command with code -126 is sent at once, through the same path the loop below
        // uses.
        SmartDoorCtrl((byte) -126);

        // isExit is true before the thread starts, so the loop body runs only while it is false; a
        // -1 from SmartDoorCtrl also ends the loop.
        isExit = true;
        new Thread() {
            @Override
            public void run() {
                while (!isExit) {
                    try {
                        sleep(1500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (-1 == SmartDoorCtrl((byte) -126))
                        break;
                }
            }
        }.start();

        // Returning true consumes every touch on the video view, so touchEvent sees the full DOWN,
        // MOVE and UP sequence.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                touchEvent(event);

                return true;
            }
        });


    }

    // 唤醒锁
    private void releaseSleep() {
        // Called from both onPause and onDestroy; the isHeld check stops a second release, which
        // would throw on a lock that is no longer held.
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * Creates and acquires the single wake lock that onResume and releaseSleep use later; it runs
     * once, from onCreate.
     */
    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        // requestWindowFeature must come before content is set, which is why onCreate calls this
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Passes the new screen size to the video view after a rotation that this activity handles
        // itself.
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries.
        return true;
    }

    @Override
    protected void onDestroy() {
        // Setting isExit here ends the polling loop after its current sleep.
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }

    /**
     * Appends to radioButtonList and to the group in the same order, keeping list index equal to
     * child position.
     */
    private void addButton(SegmentedGroup group, String name) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Removes entry select from the view, the local list, the device and the store, in that order;
     * an out-of-range index or empty lists do nothing.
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
        // The id is read before delItem removes the item, so this call must stay ahead of the
        // store removal.
        mClient.send433del(mClient.tx433.items.get(select).id);

        // rm store
        mClient.tx433.delItem(select);

        // If the last button was removed there is no child left to restyle.
        if (group.getChildCount() < 1)
            return;

        group.updateBackground();
        // Resets the margins of the new last child to zero after the group background is redrawn.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the lock again after onPause released it.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();

        // The selection is saved under "selected" in the "tx433-selected" preferences, and
        // initButton reads it back from there.
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        SharedPreferences.Editor localEditor = sharedata.edit();    //获取编辑器

        localEditor.putInt("selected", current_select_ctrl);
        localEditor.commit();
    }

    /**
     * Builds one radio button per stored entry and checks the saved selection; if mClient.tx433 is
     * null, no buttons are made and the selection stays 0.
     */
    private void initButton() {

        current_select_ctrl = 0;

        if (mClient.tx433 == null)
            return;

        String name = "ABCDEFG";

        // Runs only when cnt is below 1: with cnt 0 it adds a single entry named "A" (substring 0
        // to 1 of the letters).
        for (int i = mClient.tx433.cnt; i <1; i++)
            addTX433Obj(name.substring(i, i+1));

        SharedPreferences mShare = getSharedPreferences("tx433-selected", 0);
        current_select_ctrl = mShare.getInt("selected" ,0);
        // A saved index that no longer exists, for example 3 when cnt is 2, falls back to 0.
        if (current_select_ctrl >= mClient.tx433.cnt)
            current_select_ctrl = 0;

        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);

        for (int i = 0; i < mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            // Setting the listener again on every pass has no extra effect; the last setting stays
            // in place.
            segmented5.setOnCheckedChangeListener(this);
            if (i == current_select_ctrl)
                radioButtonList.get(current_select_ctrl).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int childCount = group.getChildCount();

        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked())
                current_select_ctrl = i;
        }
    }


    /**
     * A tap toggles the full-screen button, and a drag sends one motor command along its main
     * axis; the result is always true.
     */
    public boolean touchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                // Every touch-down sends motorMotion with distance 0 before any drag is measured.
                mClient.motorMotion(0, (byte) 0);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                int dtx = (int) event.getX() - prev_x;
                int dty = (int) event.getY() - prev_y;

                // Moves under 5 pixels on both axes count as a tap, even if ACTION_MOVE events
                // arrived.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5)
                    isMoveing = false;

                // 轻触切换全屏按钮的显示
                if (!isMoveing) {
                    if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE)
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    else
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                }
                // 滑动时按主方向转动电机
                if (isMoveing) {
                    isMoveing = false;
                    // The larger axis wins, with flag 0 for horizontal and 1 for vertical: dtx 40
                    // and dty -10 send motorMotion(40, 0), while dtx 3 and dty -60 send
                    // motorMotion(-60, 1).
                    if (Math.abs(dtx) > Math.abs(dty))
                        mClient.motorMotion(dtx, (byte) 0);
                    else
                        mClient.motorMotion(dty, (byte) 1);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                isMoveing = true;
                break;
            }
        }

        return true;
    }

    /**
     * Name typed in the add dialog, handed to messageProcess through message 2.
     */
    String tx433Name;

    /**
     * Asks for a name in a one-line dialog; the add is deferred to message 2 rather than done in
     * the click callback.
     */
    public void addTX433Context() {
        tx433Name = null;
        final EditText et = new EditText(this);
        et.setMaxLines(1);
        et.setSingleLine();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_input_name))
                .setIcon(android.R.drawable.ic_input_add)
                .setView(et)
                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String input = et.getText().toString();
                        // An empty name only shows a toast and adds nothing.
                        if (input.equals(""))
                            Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input, Toast.LENGTH_LONG).show();
                        else {

                            tx433Name = et.getText().toString();
                            if (tx433Name != null) {
                                // Names longer than 32 characters are cut to their first 30: 40
                                // characters become 30, while 31 or 32 stay as typed.
                                if (tx433Name.length() > 32)
                                    tx433Name = tx433Name.substring(0, 30);
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                }).setNegativeButton(getString(R.string.str_cancle), null);

        builder.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // The four door buttons send codes 1, 2, 4 and 8 to the selected entry's id, and do
            // nothing when there are no entries.
            case R.id.doorpanel_dn:
                if ((mClient.tx433 == null) || mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 1);
                break;
            case R.id.doorpanel_stop:
                if ((mClient.tx433 == null) || mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 2);
                break;
            case R.id.doorpanel_up:
                if ((mClient.tx433 == null) || mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);
                break;
            case R.id.doorpanel_lock:
                if ((mClient.tx433 == null) || mClient.tx433.items.size() <= 0)
                    break;

                mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
                break;
            // Sends a code chosen by the selected index rather than by the button: index 0 sends
            // 4, 1 sends 2, 2 sends 1, 3 sends 8, and any higher index sends nothing.
            case R.id.doorpanel_ctrl:

                if (mClient.tx433 == null) {
                    btn_step = 0;
                    break;
                }

                if (mClient.tx433.items.size() < 1) {
                    btn_step = 0;
                    break;
                }
                switch (current_select_ctrl) {
                    case 0:
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);
                        break;
                    case 1:
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 2);
                        break;
                    case 2:
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 1);
                        break;
                    case 3:
                        mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
                        break;
                }
                break;

            case R.id.imageButtonDel:
                if ((mClient.tx433 == null) || radioButtonList.size() < 1)
                    break;

                // The first entry can be deleted only when CheckTX433Delete.isDelete allows it;
                // other entries go straight to the confirm dialog.
                if (current_select_ctrl == 0)
                    if (!CheckTX433Delete.isDelete(current_select_ctrl))
                        break;

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_set_remove_device_sure))
                        .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                               // After removal the selection moves to index 0, and the first
                               // remaining button is checked so the view matches.
                               removeButton(current_select_ctrl);
                               current_select_ctrl = 0;
                               if (radioButtonList.size() > 0)
                                   radioButtonList.get(0).setChecked(true);

                            }
                        })
                        .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();

                break;

            case R.id.imageButtonAdd:
                if ((mClient.tx433 == null))
                    break;

                // New entries can be added only while fewer than four are stored.
                if (mClient.tx433.cnt < 4) {
                    addTX433Context();
                }
            	break;
            case R.id.imageButtonRotate:
                // rotate flips between 0 and 1, with view angles of 0 and 180 degrees.
                if (mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180.0f);
                } else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0.0f);
                }
                //更新设备
                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid,
                        String.format("routate=%d", mClient.device.rotate));
                break;
            case R.id.imageButtonExit: {
                // Saves the current frame as face.jpg in the device's photo folder before closing.
                String path = FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/"
                        + "face.jpg";
                mView.SaveImage(path);
                finish();
                Log.e("v", "finish");
                break;
            }
            case R.id.imageButtonFullScreen: {
                // Full screen means landscape with the top toolbar gone; leaving it returns to
                // portrait with the toolbar shown.
                if (fullScreen == false) {
                    fullScreen = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);
                } else {
                    fullScreen = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // The view is told the display size as read right after the orientation request.
                mView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
                break;
            }
            case R.id.imageButtonMic: {
                // The selected state of the button records whether the microphone is on; the icon
                // and the view are switched to match.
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
            }
            case R.id.imageButtonPlayback: {
                // Same toggle as the microphone, but for sound playback from the device.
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
            case R.id.imageButtonPhoto: {
                Calendar c = Calendar.getInstance();
                // Calendar months start at 0, hence the +1; a photo taken on 9 March at 14:05:07
                // becomes 20xx0309-140507.jpg.
                @SuppressLint("DefaultLocale") String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/"
                        + name);
                // 拍照的时候，震动
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // Waits 0 ms, then vibrates 50 ms; a repeat index of -1 plays the pattern once.
                long pat[] = {0, 50};
                vib.vibrate(pat, -1);
                break;
            }
            case R.id.imageButtonRecord: {
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);
                    Calendar c = Calendar.getInstance();
                    @SuppressLint("DefaultLocale") String name = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                    // If the recorder fails to open the .avi file, the button is put back to its
                    // off state.
                    if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/"
                            + name)) {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            }
        }
    }

    /**
     * Stores a new entry under a random id, then sends the add to the device using the id of the
     * last entry in items.
     */
    void addTX433Obj(String name) {

        Log.e("add","c:"+name);
        Random r = new Random();
        // nextInt excludes its bound, so ids fall between 0 and 0x00fffffe.
        mClient.tx433.addItem(r.nextInt(0x00ffffff), name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size()-1).id, name);
    }

    /**
     * Dispatches by msg.what: 0 carries door status bytes, 1 the video frame size in arg1 and
     * arg2, and 2 a pending add from the name dialog.
     */
    void messageProcess(Message msg) {

        Bundle b = msg.getData();
        int msgType = msg.what;
        switch (msgType) {
            case 0: {
                // Needs at least 8 bytes; indexes 4 to 7 hold AC power, battery, door operation
                // and door position.
                byte data[] = b.getByteArray("DOOR_READ");
                ac_power_sts = data[4];
                bt_power_sts = data[5];
                door_op_sts = data[6];
                door_pos_sts = data[7];
                updataDoorLabel();
                break;
            }
            case 1: {
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            }
            // The button is added before the entry is stored, so both lists grow at the same
            // index.
            case 2: {
                if (tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);

                    addButton(segmented5, tx433Name);
                    segmented5.setOnCheckedChangeListener(this);
                    addTX433Obj(tx433Name);

                    // When the new button is the only child, it is checked and becomes the
                    // selection.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
            }

        // Case 2 has no break, so it runs on into this default, which does nothing.
        default:
            break;
        }
    }

    /**
     * Fits the video container to the screen width and scales the height by the same factor,
     * keeping the frame's aspect ratio.
     */
    private void adjVideoViewFrame(int w, int h) {
        // A width below 1 is ignored; it would otherwise divide by zero in the scale.
        if (w < 1)
            return;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // For a 720-pixel screen and a 1280x720 frame, the scale is 0.5625 and the height 405.
        float scale = (float) ((float)dm.widthPixels / (float)w);

        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();

        param.width = dm.widthPixels;
        param.height = (int)((float)h * scale);
        layoutVideoView.setLayoutParams(param);
    }

    /**
     * Called after each door status update but has an empty body, so the status labels are not
     * changed.
     */
    void updataDoorLabel() {
    }

    /**
     * Builds a 16-byte command for cmd and sends it with packet type -128; the result is whatever
     * sendPacket returns, and the polling loop stops on -1.
     */
    int SmartDoorCtrl(byte cmd) {

        // Locks on the activity so the onCreate call and the polling thread cannot build and send
        // at the same time.
        synchronized (this) {
            byte[] sendbuf = new byte[16];
            // RemoteMakeCommand fills sendbuf and returns how many bytes to send.
            int lens = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);
            return mClient.sendPacket((byte) -128, sendbuf, lens);
        }
    }
}
