/*
 * Shows the live video of one VLink device with talkback, snapshots, rotation, full screen and
 * drag-to-move, and keeps a list of TX433 remote entries whose codes the door panel buttons send.
 * onCreate builds the layout, then the client, its two frame buffers and the video view, then
 * starts a once-a-second poll that asks the device for its RF list. Replies arrive on jsonFrame
 * and are read on the handler. The first RFRead reply becomes tx433Json and builds one radio
 * button per entry. Adding or deleting an entry edits tx433Json and pushes the whole object back
 * with rfSaveInfo. radioButtonList, the RFList array and current_select_ctrl share one index
 * space, and every add, delete and send relies on them staying aligned.
 */
package www.VlinkApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.realvideo.CheckTX433Delete;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVideo2DView;
import www.vscomm.net.vlink.VLinkVoip;

/**
 * Acts as the click listener for every button wired in uiInit and as the checked-change listener
 * of the segmented remote group.
 */
public class VRealViewAlcanoTX433 extends Activity implements
        RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private VLinkClient vClient;
    private VLinkClientRender clientRender;
    /**
     * Video frame buffer that clientInit hands to the video view to draw from.
     */
    private VLinkFrameBuffer vFrame = null;
    /**
     * Receives the device's JSON replies; messageProcess drains it on each MSG_ONDATA.
     */
    private VLinkFrameBuffer jsonFrame = null;
    private VLinkVideo2DView videoView;
    private VLinkVoip vLinkVoip;
    private boolean isExit = false;
    RelativeLayout layoutVideoView;
    private LinearLayout videoLayout;
    private Handler handler;
    private VDevice vDevice;
    private int videoHeight;
    private int videoWidth;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private final int MSG_GET_RFCONFIG = 12;
    /**
     * Poll budget for RF list reads: varinit sets it to 8, each poll takes one, and a parsed
     * RFRead reply sets it to 0 to stop polling.
     */
    private int get_rf_config_cnt;
    /**
     * Index of the selected remote in both radioButtonList and RFList; it is saved in onPause and
     * restored by initButton.
     */
    private int current_select_ctrl;
    /**
     * Either 0 or 180. The rotate button toggles it, onPause persists it and onCreate restores it.
     */
    private int rotate = 0;

    /**
     * Touch-down position; touchEvent measures a drag from here on release.
     */
    private int prev_x, prev_y;
    /**
     * Buttons in RFList order, so list index i is the button for RFList entry i.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private boolean isMoveing = false;
    /**
     * Stays null until the first RFRead reply is parsed; until then the add, delete and door
     * buttons do nothing.
     */
    private JSONObject tx433Json = null;
    private boolean fullScreen = false;

    String tx433Name;

    public VRealViewAlcanoTX433() {

    }

    /**
     * Single-bit commands that send433 places at bit 8 of a remote code.
     */
    public static final int DOOR_DOWN = 0x01;
    public static final int DOOR_STOP = 0x02;
    public static final int DOOR_UP = 0x04;
    public static final int DOOR_LOCK = 0x08;

    /**
     * 初始化界面
     */
    private void uiInit() {
        // 去除标题栏
        hideStatusBar();
        // 设置分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // hideStatusBar must run before this call because requestWindowFeature is only accepted
        // before content is set.
        setContentView(R.layout.real_view_alcano_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        // 旋转
        findViewById(R.id.imageButtonRotate).setOnClickListener(this);

        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);

        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);

        // 退出
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        // 全屏
        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        // Hidden at start; a tap on the video toggles it in touchEvent.
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        // 拍照
        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        // 录像
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        // 防休眠
        CloseSleep();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uiInit must come first: clientInit adds the video view to layoutVideoView, which uiInit
        // looks up.
        uiInit();
        clientInit();
        varinit();
        videoView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });
        // Restores the rotation saved in onPause for this device id.
        rotate = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "rotate");
        videoView.setRotate(rotate);
        // Starts the RF list poll; varinit has already set the budget to 8, so the first pass also
        // starts the stream.
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);
    }

    private void destroyScreen() {
        // 停止监控
        try {
            // Runs after onDestroy has cleared the handler's queue. Stream and display stop first,
            // then the handler is unregistered, and only then are VOIP and the render destroyed.
            clientRender.startVideoStream(0);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        videoView.setShowEnable(false);
        // 注销回调函数
        vClient.unRegisterEventHandle(handler);
        // VOIP销毁
        vLinkVoip.destroy();
        // 销毁客户端
        clientRender.destroy();
    }

    void varinit() {
        isMoveing = false;
        prev_x = 0;
        prev_y = 0;
        // Eight reads, one per second, before polling gives up without a reply.
        get_rf_config_cnt = 8;
    }

    void clientInit() {
        // Takes the device passed in the launching intent; its client is shared, so only this
        // activity's handler is registered on and off it.
        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        vClient = vDevice.vLinkClient;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Every client, render and view event, and the internal add and poll messages, run through
        // messageProcess on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
        clientRender = new VLinkClientRender(vClient, handler);
        // 注册帧
        vFrame = new VLinkFrameBuffer(1024, new byte[]{0x0E, 0x0F, 0x10});
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{((byte) 0x90)});

        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);

        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);

        // VOIP初始化
        vLinkVoip = new VLinkVoip(this, clientRender);

        // 注册回调函数
        vClient.registerEventHandle(handler);
        // Lets the client post an event to the new handler right away.
        vClient.triggerEvent(handler);

        layoutVideoView.addView(videoView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        videoView.setLayoutParams(lp);

        // Seed size before any frame arrives; adjVideoViewFrame overwrites both with the on-screen
        // size.
        videoHeight = 720;
        videoWidth = 1280;
        adjVideoViewFrame(videoWidth, videoHeight);
    }

    private void releaseSleep() {
        // 防休眠锁
        if (wakeLock.isHeld())
            wakeLock.release();
    }

    /**
     * FULL_WAKE_LOCK keeps the screen on while this view is open. It is acquired without a
     * timeout, so it stays held until releaseSleep in onPause or onDestroy; onResume takes it
     * again.
     */
    private void CloseSleep() {
        // 防休眠锁
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    /**
     * 隐藏态势栏
     */
    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 设置分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Lets the view re-fit to the new screen size after rotation or a full-screen switch.
        videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Pending messages and the delayed RF read runnable are removed first, so nothing runs against
     * the client after destroyScreen tears it down.
     */
    @Override

    protected void onDestroy() {
        isExit = true;
        handler.removeCallbacksAndMessages(null);
        releaseSleep();
        destroyScreen();
        super.onDestroy();
    }

    private void addButton(SegmentedGroup segmented, String name) {
        // Each entry gets its own inflated button, added to both the list and the group, so
        // indexes stay in step.
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        segmented.addView(radioButton);
        segmented.updateBackground();
    }

    private void removeButton(int select) {
        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        // These guards return without change for an empty group, an empty list or an out-of-range
        // index.
        if (segmented5.getChildCount() < 1)
            return;

        if (radioButtonList.size() < 1)
            return;

        if (select >= radioButtonList.size())
            return;
        // The view, the list item and the RFList entry are all removed at the same index, so later
        // indexes shift down together.
        segmented5.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);
        try {
            tx433Json.getJSONArray("RFList").remove(select);
            // The device receives the full updated object, not only the removed entry.
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (segmented5.getChildCount() < 1)
            return;

        segmented5.updateBackground();

        // After a removal the new last button gets zero margins.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        segmented5.getChildAt(segmented5.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wake lock was released in onPause, so it is taken again here.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    @Override
    public void onPause() {

        super.onPause();
        releaseSleep();
        // Both values are keyed by the device id, so each device keeps its own rotation and
        // selected remote.
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "rotate", rotate);
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);
    }

    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;

    private void initButton(JSONObject json) {
        current_select_ctrl = 0;
        try {

            JSONArray keyList = json.getJSONArray("RFList");
            // The stored selection is clamped to the last index when the list has shrunk: stored 5
            // with 3 entries gives 2.
            current_select_ctrl = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "tx433-selected");
            if (current_select_ctrl >= keyList.length())
                current_select_ctrl = keyList.length() - 1;
            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            for (int i = 0; i < keyList.length(); i++) {
                addButton(segmented5, keyList.getJSONObject(i).getString("name"));
                // The listener is set inside the loop, so checking the saved button also runs
                // onCheckedChanged and sets the same index.
                segmented5.setOnCheckedChangeListener(this);
                if (i == current_select_ctrl)
                    radioButtonList.get(current_select_ctrl).setChecked(true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int childCount = group.getChildCount();
        // Finds the index of the checked button by scanning the list; if several are checked, the
        // last one wins.
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked())
                current_select_ctrl = i;
        }
    }

    public boolean touchEvent(MotionEvent event) {
        int act = event.getAction();
        switch (act) {
            case MotionEvent.ACTION_DOWN:
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                int dtx = ((int) event.getX()) - prev_x;
                int dty = ((int) event.getY()) - prev_y;
                // A release within 4 px of the touch-down on both axes counts as a tap even if
                // MOVE events came.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) {
                    isMoveing = false;
                }
                // A tap only toggles the full-screen button; it sends nothing to the device.
                if (isMoveing == false) {
                    if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE)
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    else
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                }
                // A drag moves the motor along its larger axis, as a fraction of the shown video
                // size scaled by fixed factors.
                if (isMoveing) {
                    isMoveing = false;
                    JSONObject json = new JSONObject();
                    float degh = 43, degv;
                    try {
                        // Example with videoWidth 1280 and videoHeight 720: degv = 43 * 720 / 1280
                        // = 24.1875.
                        degv = degh * videoHeight / videoWidth;
                        if (Math.abs(dtx) > Math.abs(dty)) {
                            // Example: dtx 200 over width 1280 gives 0.15625, then times 43 / 358
                            // gives about 0.0188, sent as "RL".
                            float rate = (float) (dtx / (double) videoWidth);
                            rate = rate * degh / 358.0f;
                            json = VLinkCommand.deviceMotorCtrl("RL", rate, 0);
                            clientRender.sendJson(json);
                        } else {
                            float rate = (float) (dty / (double) videoHeight);
                            rate = rate * degv / 80.0f;
                            json = VLinkCommand.deviceMotorCtrl("UD", rate, 0);
                            clientRender.sendJson(json);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return true;
    }

    public void addTX433Context() {
        try {
            // Cleared first so that a cancelled dialog leaves no name for message 2 to use.
            tx433Name = null;
            final EditText et = new EditText(this);
            et.setMaxLines(1);
            et.setSingleLine();
            new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name)).setIcon(android.R.drawable.ic_input_add).setView(et).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String input = et.getText().toString();
                    // An empty name only shows a toast; no entry is added.
                    if (input.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input, Toast.LENGTH_LONG).show();
                    } else {
                        tx433Name = et.getText().toString();
                        if (tx433Name != null) {
                            // Names over 32 characters are cut to their first 30: 40 chars become
                            // 30, while 31 or 32 are kept.
                            if (tx433Name.length() > 32) {
                                tx433Name = tx433Name.substring(0, 30);
                            }
                            // Hands the name to messageProcess case 2, which adds the entry on the
                            // handler.
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }).setNegativeButton(getString(R.string.str_cancle), null).show();
        } catch (Exception ex) {
        }
    }

    public int gen433code(int code, int cmd) {
        int newCode = code;
        // Keeps the top 20 bits of the stored code, clears the low 12 and puts the command at bit
        // 8: code 0x12345678 with cmd 0x04 gives 0x12345400.
        newCode = (newCode & 0xfffff000) | (cmd << 8);
        return newCode;
    }

    private void send433(int ctrlcmd) {
        if (tx433Json == null)
            return;
        try {
            // An index past the end of RFList sends nothing.
            if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl)
                return;
            int code = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
            // The stored txcode is kept positive when created, so getInt reads it back unchanged.
            code = gen433code(code, ctrlcmd);
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSend(code));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String name = "";
        switch (v.getId()) {
            case R.id.imageButtonRotate:
                // Toggles between 0 and 180; onPause stores the value.
                if (rotate == 0)
                    rotate = 180;
                else
                    rotate = 0;
                videoView.setRotate(rotate);
                break;
            case R.id.imageButtonMic:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    // 打开/关闭麦克
                    vLinkVoip.microphoneEnable(0);
                }
                else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    // 打开/关闭麦克
                    vLinkVoip.microphoneEnable(1);
                }
                break;
            case R.id.imageButtonPlayback:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    // 打开/关闭喇叭
                    vLinkVoip.speakEnable(0);
                }
                else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    // 打开/关闭喇叭
                    vLinkVoip.speakEnable(1);
                }
                break;
            case R.id.imageButtonAdd:
                if (tx433Json == null)
                    break;
                try {
                    // At most 8 remotes: the name dialog opens only while RFList has fewer than 8
                    // entries.
                    if (tx433Json.getJSONArray("RFList").length() < 8) {
                        addTX433Context();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imageButtonDel:
                if (tx433Json == null)
                    break;
                if (radioButtonList.size() < 1)
                    break;
                // Deletion goes on only when CheckTX433Delete.isDelete returns true for the
                // selected index.
                if (!CheckTX433Delete.isDelete(current_select_ctrl))
                    break;
                try {
                    if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl)
                        break;
                    name = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage(name).setCancelable(false).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // After removal the selection resets to the first remaining button, if
                        // there is one.
                        removeButton(current_select_ctrl);
                        current_select_ctrl = 0;
                        if (radioButtonList.size() > 0)
                            radioButtonList.get(0).setChecked(true);
                    }
                }).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            case R.id.doorpanel_lock:
                send433(DOOR_LOCK);
                break;
            case R.id.doorpanel_up:
                // DOOR_UP & ~DOOR_DOWN is 0x04 & ~0x01, which is still 0x04.
                send433(DOOR_UP & ~DOOR_DOWN);
                break;
            case R.id.doorpanel_dn:
                send433(DOOR_DOWN & ~DOOR_UP);
                break;
            case R.id.doorpanel_stop:
                send433(DOOR_STOP);
                break;

            case R.id.imageButtonExit:
                // Saves the current frame as face.jpg in the device's photo folder before closing.
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/face.jpg");
                finish();
                break;

            case R.id.imageButtonFullScreen:
                // Entering full screen hides the top toolbar, forces landscape and calls
                // startVideoStream(0, 1). Leaving restores portrait and calls startVideoStream(2,
                // 1).
                if (fullScreen == false) {
                    fullScreen = true;
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    try {
                        // 停止监控
                        clientRender.startVideoStream(0, 1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                } else {
                    fullScreen = false;
                    findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    try {
                        clientRender.startVideoStream(2, 1);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
                // Passes the current screen size to the view right after the orientation request.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);

                break;

            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();
                // Names the photo yyyyMMdd-HHmmss.jpg from local time. Calendar.MONTH counts from
                // 0, hence the +1.
                name = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + name);
                Vibrator vib = (Vibrator) this.getSystemService(VRealViewAlcanoTX433.VIBRATOR_SERVICE);
                long[] pat = {0, 50};
                // One 50 ms vibration with no delay before it and no repeat (-1).
                vib.vibrate(pat, -1);
                break;
            case R.id.imageButtonRecord:
                // Toggles only the button's icon and selected state; on turning on, it also calls
                // startVideoStream(2, 1) and builds an .avi name.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);
                    try {
                        clientRender.startVideoStream(2, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    c = Calendar.getInstance();
                    name = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                break;
            default:
                break;
        }

    }

    void addTX433Obj(String name) {
        try {
            JSONObject json = new JSONObject();
            JSONArray newKeyList = tx433Json.getJSONArray("RFList");
            SecureRandom r = new SecureRandom();
            // Masking to the low 31 bits gives 0 to 2147483647, so the code always fits a
            // non-negative int.
            long code = r.nextLong() & 0x7fffffff;
            json.put("name", name);
            json.put("txcode", code);
            newKeyList.put(json);
            // The entry is appended to RFList and a button is added at the matching index, keeping
            // the two aligned.
            tx433Json.put("RFList", newKeyList);
            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            addButton(segmented5, name);
            segmented5.setOnCheckedChangeListener(this);
            // Sends the whole updated object so the device stores the new list.
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    void messageProcess(Message msg) {
        Bundle bundle = msg.getData();
        switch (msg.what) {
            // Message 2 comes from the name dialog; tx433Name holds the trimmed name.
            case 2:
                // 新增遥控器
                if (tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addTX433Obj(tx433Name);
                    // If the new button is the only one, it is checked and becomes the selection.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;
            case VLinkClient.MSG_DISCONNECTED:
                finish();
                break;
            case VLinkClientRender.MSG_ONDATA:
                // 读取已注册的帧数据
                VLinkFrameBuffer.Frame frame = null;
                // Drains every queued JSON frame on each data event. Each one is freed after use,
                // including frames that fail to parse.
                while (true) {
                    frame = jsonFrame.get();
                    if (frame == null)
                        break;
                    try {
                        // Only the first RFRead reply is used; frames that arrive after tx433Json
                        // is set are freed unread.
                        if (tx433Json == null) {
                            JSONObject json = new JSONObject(new String(frame.buffer, 0, frame.size));
                            if (json.getString("RES").equals("RFRead")) {
                                // A null "data" gives an empty object and a missing "RFList" gives
                                // an empty array, so later code can always read RFList.
                                if (json.isNull("data"))
                                    tx433Json = new JSONObject();
                                else
                                    tx433Json = json.getJSONObject("data");
                                if (tx433Json.isNull("RFList")) {
                                    JSONArray arr = new JSONArray();
                                    tx433Json.put("RFList", arr);
                                }
                                initButton(tx433Json);
                                get_rf_config_cnt = 0;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Releases the frame just taken so the buffer can reuse it.
                    jsonFrame.free();
                }
                break;
            case VLinkVideo2DView.MSG_ONDRAW:
                videoView.setShowEnable(true);
                break;

            case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            case MSG_GET_RFCONFIG:
                // When the budget is 0, nothing is sent and nothing is rescheduled, so the poll
                // stops.
                if (get_rf_config_cnt > 0) {
                    try {
                        clientRender.sendJson((byte) 0x90, VLinkCommand.rfReadInfo());
                        // The budget equals 8 only on the first pass, so the stream starts exactly
                        // once.
                        if (get_rf_config_cnt == 8) {
                            clientRender.startVideoStream(2, 1);
                        }
                        if (get_rf_config_cnt > 0)
                            get_rf_config_cnt--;
                        // Re-posts the poll one second later while budget remains. With no reply
                        // there are 8 reads in all, and onDestroy removes any pending one.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendEmptyMessage(MSG_GET_RFCONFIG);
                            }
                        }, 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void adjVideoViewFrame(int w, int h) {
        // Returns for a zero or negative width, which also keeps the portrait branch from dividing
        // by zero.
        if (w < 1)
            return;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        int neww, newh;
        // Full screen fills the display with the larger dimension as width.
        if (fullScreen) {
            if (dm.widthPixels > dm.heightPixels) {
                neww = dm.widthPixels;
                newh = dm.heightPixels;
            } else {
                neww = dm.heightPixels;
                newh = dm.widthPixels;
            }
        } else {
            float scale;
            // In landscape the height is fitted, otherwise the width: a 1080x1920 portrait screen
            // with a 1280x720 frame gives scale 0.84375, so 1080x607.
            if (dm.widthPixels > dm.heightPixels) {
                scale = (float) dm.heightPixels / (float) h;
            } else {
                scale = (float) dm.widthPixels / (float) w;
            }
            neww = (int) (w * scale);
            newh = (int) (h * scale);
        }
        // Stores the shown size, which touchEvent uses to turn drag pixels into motor rates.
        videoWidth = neww;
        videoHeight = newh;
        param.width = neww;
        param.height = newh;
        layoutVideoView.setLayoutParams(param);
    }
}
