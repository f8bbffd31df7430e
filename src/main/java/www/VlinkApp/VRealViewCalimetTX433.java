/*
 * Shows live video from one connected device and lets the user keep up to four stored RF remote
 * entries and send door commands through the selected one. Video frames and JSON replies arrive
 * through VLinkClientRender into two frame buffers. One Handler carries client, view and local
 * timed messages into messageProcess. On start the screen polls the device for its RF list and
 * builds one radio button per entry, keeping radioButtonList, the RFList array inside tx433Json
 * and current_select_ctrl in the same index order. Adds and deletes edit that JSON locally and
 * resend the whole object, while rotation and selection are saved per device in onPause.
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
import java.util.Random;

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
 * Serves as both the radio group's checked-change listener and the click listener for every
 * toolbar and door-panel button, so onCheckedChanged and onClick receive all those events.
 */
public class VRealViewCalimetTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private VLinkVideo2DView videoView;
    private VDevice vDevice;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;

    RelativeLayout layoutVideoView;
    private boolean isExit = false;

    /**
     * Remaining RF-list read requests: varinit sets it to 8, and the first RFRead reply sets it to
     * 0, which stops the polling in messageProcess.
     */
    private int get_rf_config_cnt;
    /**
     * Local message code sent through the same handler as the client and view messages, so it
     * shares the switch in messageProcess with them.
     */
    private final int MSG_GET_RFCONFIG = 12;

    /**
     * Single-bit door command flags passed to send433; gen433code shifts them into bits 8 to 11 of
     * the sent code, e.g. DOOR_LOCK 0x08 becomes 0x800.
     */
    public static final int DOOR_DOWN = 0x01;
    public static final int DOOR_STOP = 0x02;
    public static final int DOOR_UP = 0x04;
    public static final int DOOR_LOCK = 0x08;
    /**
     * Index of the selected entry, used for both radioButtonList and the RFList array; it is
     * persisted as "tx433-selected" and clamped when the buttons are built.
     */
    private int current_select_ctrl;
    /**
     * Video rotation in degrees; the rotate button only ever sets 0 or 180, and the value is
     * stored per device as "rotate".
     */
    private int rotate = 0;


    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    /**
     * Set on any ACTION_MOVE and cleared again on release if the finger moved less than 5 pixels
     * on both axes, which is how touchEvent tells a tap from a drag.
     */
    private boolean isMoveing = false;
    private int prev_x, prev_y;
    /**
     * Device-side RF configuration; stays null until the first RFRead reply, and add, delete and
     * send actions do nothing while it is null.
     */
    private JSONObject tx433Json = null;
    private LinearLayout videoLayout;
    /**
     * Chooses between the aspect-preserving layout and the screen-filling landscape layout in
     * adjVideoViewFrame.
     */
    private boolean fullScreen = false;

    /**
     * Window features are requested before setContentView because Android rejects
     * requestWindowFeature once content has been set.
     */
    private void uiInit() {
        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // clientInit later adds the video view into layoutVideoView, which is found here, so
        // uiInit must run first.
        setContentView(R.layout.real_view_calimet_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_ctrl).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);

        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        // The full-screen button starts hidden and is shown or hidden by taps on the video in
        // touchEvent.
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        CloseSleep();
    }

    /**
     * Order matters: uiInit finds the layouts that clientInit fills, and varinit must set the
     * retry count to 8 before the first MSG_GET_RFCONFIG is queued, because that message does
     * nothing once the count is 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiInit();
        clientInit();
        varinit();
        // Every touch on the video is consumed (true is returned) so the view receives the full
        // down, move and up sequence.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });


        // Restores the rotation saved for this device id in onPause.
        rotate = DataBase.getDeviceValueInt(this, vDevice.device.strcid,"rotate");
        videoView.setRotate(rotate);
        // Starts the RF-config polling loop; its first run also starts the video stream.
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);
    }

    /**
     * Stops the stream first and unregisters the handler from the client before the voip and
     * render objects are destroyed.
     */
    private void destroyScreen() {
        try {
            clientRender.startVideoStream(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoView.setShowEnable(false);

        vClient.unRegisterEventHandle(handler);
        vLinkVoip.destroy();
        clientRender.destroy();

    }

    /**
     * Resets touch tracking and arms eight RF-config read attempts, which messageProcess sends
     * about one second apart.
     */
    void varinit() {
        isMoveing = false;
        prev_x = 0;
        prev_y = 0;
        get_rf_config_cnt = 8;
    }

    /**
     * Takes the device passed through the intent and wires one Handler into the render, the video
     * view and the client. It registers two frame buffers on the render: vFrame feeds the video
     * view, and jsonFrame collects replies tagged with the same byte that sendJson later uses.
     */
    void clientInit() {

        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        vClient = vDevice.vLinkClient;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The handler is created on the main thread in onCreate, so messageProcess runs there and
        // may touch views directly.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        clientRender = new VLinkClientRender(vClient, handler);


        // vFrame is the buffer the video view draws from; capacities and tag bytes are passed as
        // given.
        vFrame = new VLinkFrameBuffer(1024, new byte[]{0xE, 0xF, 0x10});
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{(byte) 0x90});

        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);

        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
        vLinkVoip = new VLinkVoip(this, clientRender);
        vClient.registerEventHandle(handler);
        vClient.triggerEvent(handler);
        layoutVideoView.addView(videoView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        videoView.setLayoutParams(lp);

        // Starts from a 1280 by 720 frame so the container has a size before the first
        // MSG_VIEW_SIZE_CHANGE reports the real one.
        videoHeight = 720;
        videoWidth = 1280;
        adjVideoViewFrame(videoWidth, videoHeight);
    }

    /**
     * Checks isHeld first because releasing a wake lock that is not held throws, and onPause and
     * onDestroy can both call this.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Holds a full wake lock while the activity is in the foreground. It is released in onPause
     * through releaseSleep and taken again in onResume.
     */
    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        int flag;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    /**
     * Passes the display metrics read after a configuration change, such as a rotation, on to the
     * video view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);

    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before teardown, so no queued handler work touches the
        // render or voip objects after destroyScreen releases them.
        isExit = true;
        handler.removeCallbacksAndMessages(null);
        releaseSleep();
        destroyScreen();
        super.onDestroy();
    }

    /**
     * Appends the inflated button both to radioButtonList and to the group, so list index and
     * child index follow the order of RFList.
     */
    private void addButton(SegmentedGroup group, String name) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Removes entry select from the group, radioButtonList and RFList together. An empty group or
     * list, or a select past the end, returns without changing anything.
     */
    private void removeButton(int select) {
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        if (group.getChildCount() < 1) {
            return;
        }
        if (radioButtonList.size() < 1) {
            return;
        }
        if (select >= radioButtonList.size()) {
            return;
        }
        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);

        try {
            // The local RFList is edited first and then the whole object is sent, so the device
            // gets the same order as radioButtonList.
            tx433Json.getJSONArray("RFList").remove(select);
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // After the only entry is deleted there is no child left to restyle.
        if (group.getChildCount() < 1) {
            return;
        }

        group.updateBackground();
        // Gives the new last child wrap-content size with zero margins after the group background
        // is recomputed.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }


    /**
     * Takes the wake lock again after onPause released it; the isHeld check avoids a second
     * acquire right after onCreate, which already holds it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    /**
     * Persists rotation and selection under this device's id so the next onCreate and initButton
     * can restore them.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        DataBase.saveDeviceValue(this,vDevice.device.strcid, "rotate", rotate);
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);
    }

    /**
     * Builds the buttons from RFList and restores the saved selection; a saved index past the end
     * is pulled back to the last entry, e.g. saved 3 with two entries becomes 1.
     */
    private void initButton(JSONObject json) {
        current_select_ctrl = 0;
        try {
            JSONArray array = json.getJSONArray("RFList");
            current_select_ctrl = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "tx433-selected");

            if (current_select_ctrl >= array.length()) {
                current_select_ctrl = array.length() - 1;
            }

            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            for (int i = 0; i < array.length(); i++) {
                addButton(segmented5, array.getJSONObject(i).getString("name"));
                // The listener is set before setChecked, so checking the restored button fires
                // onCheckedChanged and records the index.
                segmented5.setOnCheckedChangeListener(this);
                if (i == current_select_ctrl) {
                    radioButtonList.get(current_select_ctrl).setChecked(true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores checkedId and finds the checked button by scanning radioButtonList; its position is
     * the RFList index because both were filled in the same order.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();

        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }
        }
    }

    /**
     * A tap toggles the full-screen button, and a drag sends one motor command along the axis with
     * the larger movement.
     */
    public boolean touchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
            }
            break;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                int dtx = (int) event.getX() - prev_x;
                int dty = (int) event.getY() - prev_y;
                // Movement under 5 pixels on both axes counts as a tap even if ACTION_MOVE events
                // arrived.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) {
                    isMoveing = false;
                }

                if (!isMoveing) {
                    if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                    }
                }


                if (isMoveing) {
                    isMoveing = false;
                    JSONObject json = new JSONObject();
                    try {
                        // The horizontal base angle is 43, and the vertical one scales it by the
                        // view's aspect ratio. The drag's fraction of the view size times that
                        // angle is then divided by a fixed per-axis constant. Example: videoWidth
                        // 1080 and dtx 540 give rate 0.5 and degh = 43 * 0.5 / 358 ≈ 0.060, sent
                        // as "RL".
                        float degh = 43.0f;
                        float degv = degh * (float) videoHeight / (float) videoWidth;
                        // Ties go to the vertical axis: dtx 20 with dty -20 sends "UD". The sign
                        // of the drag is kept in the angle.
                        if (Math.abs(dtx) > Math.abs(dty)) {
                            float rate = (float) dtx / (float) videoWidth;
                            degh = degh * rate / 358.0f;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", degh, 0));
                        } else {
                            float rate = (float) dty / (float) videoHeight;
                            degv = degv * rate / 80.0f;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", degv, 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }

        return true;
    }

    /**
     * Opens a single-line name dialog. tx433Name is cleared first so message 2 only acts on a name
     * confirmed with OK, and empty input shows a toast and adds nothing.
     */
    public void addTX433Context() {
        Context context = this;
        try {
            tx433Name = null;

            final EditText et = new EditText(this);
            et.setMaxLines(1);
            et.setSingleLine();
            new AlertDialog.Builder(context).setTitle(getString(R.string.str_input_name)).setIcon(
                    android.R.drawable.ic_input_add)
                    .setView(et)
                    .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)

                        {
                            String input = et.getText().toString();
                            if (input.equals("")) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.str_devicename_null) + input, Toast.LENGTH_LONG).show();
                            } else {
                                tx433Name = et.getText().toString();
                                if (tx433Name != null) {
                                    // Names longer than 32 characters are cut to their first 30
                                    // characters; names of 32 or fewer pass unchanged.
                                    if (tx433Name.length() > 32) {
                                        tx433Name = tx433Name.substring(0, 30);
                                    }
                                    // The add itself runs later in messageProcess case 2, through
                                    // the handler.
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancle), null).show();
        } catch (Exception e) {

        }
    }


    /**
     * Keeps the upper 20 bits of the stored code, clears the low 12 and puts the mode into bits 8
     * to 11. Example: txcode 0x12345678 with DOOR_UP 4 gives 0x12345000 | 0x400 = 0x12345400.
     */
    public int gen433code(int code, int mode) {
        code = (code & 0xFFFF_F000);
        code |= mode << 8;
        return code;
    }

    /**
     * Sends nothing before the RF config has loaded or when the selection is past the end of
     * RFList; otherwise it sends the code derived from the selected entry with rfSend.
     */
    private void send433(int mode) {
        if (tx433Json == null) {
            return;
        }

        try {
            if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl) {
                return;
            }
            int code = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
            code = gen433code(code, mode);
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
                // Rotation toggles between 0 and 180 and reaches the view at once; it is saved in
                // onPause.
                if (rotate == 0) {
                    rotate = 180;
                } else {
                    rotate = 0;
                }
                videoView.setRotate(rotate);
                break;
            case R.id.doorpanel_up:
                send433(DOOR_UP);
                break;
            case R.id.doorpanel_stop:
                send433(DOOR_STOP);
                break;
            case R.id.doorpanel_dn:
                send433(DOOR_DOWN);
                break;
            case R.id.doorpanel_lock:
                send433(DOOR_LOCK);
                break;
            // The single control button picks the command from the selected entry's position: 0
            // up, 1 stop, 2 down, 3 lock. Any other index sends nothing.
            case R.id.doorpanel_ctrl:
                switch (current_select_ctrl) {
                    case 0:
                        send433(DOOR_UP);
                        break;
                    case 1:
                        send433(DOOR_STOP);
                        break;
                    case 2:
                        send433(DOOR_DOWN);
                        break;
                    case 3:
                        send433(DOOR_LOCK);
                        break;
                }
                break;
            // Delete needs a loaded config, at least one button and a true result from
            // CheckTX433Delete.isDelete for the selected index. It then asks for confirmation,
            // showing the entry's name.
            case R.id.imageButtonDel:
                if (tx433Json != null) {
                    if (radioButtonList.size() < 1) {
                        break;
                    }
                    if (CheckTX433Delete.isDelete(current_select_ctrl)) {

                        try {
                            if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl) {
                                break;
                            }
                            name = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.str_set_remove_device_sure))
                                .setMessage(name)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // After removal the selection falls back to the first
                                        // remaining entry, if there is one.
                                        removeButton(current_select_ctrl);
                                        current_select_ctrl = 0;
                                        if (radioButtonList.size() > 0) {
                                            radioButtonList.get(current_select_ctrl).setChecked(true);
                                        }
                                    }
                                })
                                .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .create()
                                .show();
                    }
                }
                break;
            case R.id.imageButtonAdd:
                if (tx433Json != null) {
                    try {
                        // Caps the list at four entries: the name dialog opens only while RFList
                        // has fewer than 4.
                        if (tx433Json.getJSONArray("RFList").length() < 4) {
                            addTX433Context();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.imageButtonMic:
                // The button's selected state mirrors the microphone state: selecting passes 1 to
                // enable it, deselecting passes 0.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    vLinkVoip.microphoneEnable(0);
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    vLinkVoip.microphoneEnable(1);
                }
                break;
            case R.id.imageButtonPlayback:
                // Same toggle pattern as the microphone, applied to speaker output.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    vLinkVoip.speakEnable(0);
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    vLinkVoip.speakEnable(1);
                }
                break;
            case R.id.imageButtonPhoto:
                // File names take the form yyyyMMdd-HHmmss.jpg; Calendar.MONTH is zero-based,
                // hence the +1.
                Calendar c = Calendar.getInstance();


                name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + name);
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // One 50 ms vibration with no initial delay and no repeat (-1) confirms the
                // snapshot.
                long[] pat = {0, 50};
                vib.vibrate(pat, -1);
                break;
            case R.id.imageButtonFullScreen:
                // Entering full screen hides the top toolbar, forces landscape and restarts the
                // stream with (0, 1). Leaving it restores the toolbar and portrait and restarts
                // with (2, 1).
                if (fullScreen == false) {
                    fullScreen = true;
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    try {
                        clientRender.startVideoStream(0, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    fullScreen = false;
                    findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    try {
                        clientRender.startVideoStream(2, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Passes the current display metrics to the view right after the orientation
                // request.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
                break;

            case R.id.imageButtonExit: {
                // Saves a last frame as face.jpg in the device's photo folder before closing the
                // screen.
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/face.jpg");
                finish();
                break;
            }
            case R.id.imageButtonRecord:
                // Turning recording on restarts the stream with (2, 1) and builds an .avi name in
                // the same time format. Turning it off only resets the icon and selected state.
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
                    name = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                break;
        }
    }

    private VLinkVoip vLinkVoip;
    private Handler handler;
    private VLinkClient vClient;
    private VLinkClientRender clientRender;
    private VLinkFrameBuffer vFrame;

    private TextView labelACPowerSts;
    private TextView labelBTPowerSts;
    private TextView labelDoorSts;

    private VLinkFrameBuffer jsonFrame;
    /**
     * Current on-screen size of the video area, set by adjVideoViewFrame and used to scale drag
     * distances in touchEvent.
     */
    private int videoHeight, videoWidth;
    /**
     * Name confirmed in the add dialog and consumed by messageProcess case 2.
     */
    String tx433Name;

    /**
     * Appends a new entry with a random txcode, adds its button and sends the whole config.
     * Masking with 0x7FFFFFFF keeps the code non-negative and within int range, so send433 can
     * read it back with getInt.
     */
    void addTX433Obj(String name) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = tx433Json.getJSONArray("RFList");

            Random r = new SecureRandom();
            long value = r.nextLong();
            value = value & 0x7FFF_FFFF;

            json.put("name", name);
            json.put("txcode", value);
            array.put(json);

            // The put stores the same array, which already holds the new entry.
            tx433Json.put("RFList", array);

            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            addButton(segmented5, name);
            segmented5.setOnCheckedChangeListener(this);

            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Single dispatcher for client, render, view and local messages, all delivered on the main
     * thread.
     */
    void messageProcess(Message msg) {
        switch (msg.what) {
            case VLinkVideo2DView.MSG_ONDRAW:
                videoView.setShowEnable(true);
                break;
            // A lost connection closes the screen, which then runs the teardown in onDestroy.
            case VLinkClient.MSG_DISCONNECTED:
                finish();
                break;
            case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE:
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;

            // Drains jsonFrame until it is empty, freeing each frame even when parsing throws.
            // Only the first RFRead reply is parsed; once tx433Json is set, later frames are freed
            // unread.
            case VLinkClientRender.MSG_ONDATA: {
                // drain every pending JSON frame
                while (true) {
                    VLinkFrameBuffer.Frame frame = jsonFrame.get();
                    if (frame == null) {
                        break;
                    }
                    try {
                        if (tx433Json == null) {
                            JSONObject json = new JSONObject(new String(frame.buffer, 0, frame.size));
                            if (json.getString("RES").equals("RFRead")) {
                                // A reply with null data or no RFList still yields an empty list,
                                // so entries can be added for a device that has none yet.
                                if (json.isNull("data")) {
                                    tx433Json = new JSONObject();
                                } else {
                                    tx433Json = json.getJSONObject("data");
                                }

                                if (tx433Json.isNull("RFList")) {
                                    JSONArray arr = new JSONArray();
                                    tx433Json.put("RFList", arr);
                                }

                                initButton(tx433Json);
                                // A zero count stops further read requests.
                                get_rf_config_cnt = 0;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonFrame.free();
                }
            }

            break;

            // Each run sends one read request and reschedules itself one second later until the
            // count reaches zero. Starting from 8, at most 8 requests go out, and only the first
            // also starts the video stream.
            case  MSG_GET_RFCONFIG:
                if (get_rf_config_cnt > 0) {
                    try {
                        clientRender.sendJson((byte) 0x90, VLinkCommand.rfReadInfo());
                        if (get_rf_config_cnt == 8) {
                            clientRender.startVideoStream(2, 1);
                        }
                        if (get_rf_config_cnt > 0) {
                            get_rf_config_cnt--;
                        }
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
            // Posted by the add dialog; when the new entry is the only button, it is checked and
            // becomes the selection.
            case 2:
                if (tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addTX433Obj(tx433Name);
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;

        }
    }


    /**
     * Sizes the video container for a w by h frame and stores the result in videoWidth and
     * videoHeight; a w below 1 is ignored. In full screen it fills the screen with the longer side
     * as width. Otherwise it keeps the aspect ratio, fitting the screen width in portrait or the
     * height in landscape: 1280x720 on a 1080x1920 screen gives scale 0.84375 and 1080x607, and on
     * 1920x1080 gives scale 1.5 and 1920x1080.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1) {
            return;
        }
        int neww, newh;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();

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
            if (dm.widthPixels > dm.heightPixels) {
                scale = (float) dm.heightPixels / (float) h;
            } else {
                scale = (float) dm.widthPixels / (float) w;
            }
            neww = (int) ((float) w * scale);
            newh = (int) ((float) h * scale);

        }
        videoWidth = neww;
        videoHeight = newh;
        param.width = neww;
        param.height = newh;
        layoutVideoView.setLayoutParams(param);
    }
}
