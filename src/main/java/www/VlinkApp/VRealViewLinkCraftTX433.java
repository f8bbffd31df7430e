/*
 * Shows a device's live video and sends RF switch commands to that device as JSON messages.
 * onCreate takes the VDevice from the intent, and each onResume rebuilds the UI hooks, the render
 * client, the video view and the handler. Two self-repeating handler loops then run: MSG_TICKS
 * every 200 ms restarts the video stream when no frame has been drawn for about 2 s, and
 * MSG_GET_RFCONFIG every 2 s asks for switch status and then RF info. JSON replies arrive as
 * MSG_ONDATA, and an RFRead reply fills tx433Json and builds the selector buttons that later sends
 * read their txcode from. onPause stops both loops and tears down the render objects, so onResume
 * must rebuild them before anything else touches them.
 */
package www.VlinkApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ui.FilePathManager;
import www.glinkwin.com.glink.ui.LinkCraftSwitchSeting;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkCommand;
import www.vscomm.net.vlink.VLinkParam;
import www.vscomm.net.vlink.VLinkVideo2DView;
import www.vscomm.net.vlink.VLinkVoip;

/**
 * Implements both listener interfaces, so the segmented selector reports to onCheckedChanged and
 * every registered button reports to onClick.
 */
public class VRealViewLinkCraftTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private static final String TAG = "Video";

    /**
     * Taken from the launching intent in onCreate. Its client and device id are used throughout.
     */
    private VDevice vDevice;
    private VLinkClient vClient;
    private Handler handler;
    /**
     * Recreated in every onResume by clientInit and destroyed in onPause by destroyScreen, so it
     * is only usable between those two calls.
     */
    private VLinkClientRender clientRender;
    private VLinkVoip vLinkVoip;
    /**
     * vFrame feeds the video view. jsonFrame queues incoming JSON messages, which messageProcess
     * drains on MSG_ONDATA.
     */
    private VLinkFrameBuffer vFrame, jsonFrame;

    private VLinkVideo2DView videoView;
    private LinearLayout videoLayout;
    RelativeLayout layoutVideoView;

    private boolean isExit = false;
    /**
     * Private message codes handled in messageProcess, next to code 2 from the name dialog and the
     * library's own codes.
     */
    private final int MSG_GET_RFCONFIG = 12;
    private final int MSG_TICKS = 13;

    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;

    private TextView labelACPowerSts, labelDoorSts, labelBTPowerSts;

    /**
     * Touch-down position, used on release to measure how far the finger dragged.
     */
    private int prev_x;
    private int prev_y;

    /**
     * Only ever 0 or 180. It is restored per device in onResume and saved in onPause.
     */
    private int rotate = 0;
    /**
     * Kept in the same order as the segmented group's children and the RFList array, so one index
     * picks the button and its RF entry.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private boolean isMoveing = false;

    /**
     * Null until the first RFList reply is accepted. It is reset in onResume, and the methods that
     * need it return early while it is null.
     */
    private JSONObject tx433Json = null;
    /**
     * Chooses the stream parameters and the layout sizing used in adjVideoViewFrame, onClick and
     * the tick loop.
     */
    private boolean fullScreen = false;

    /**
     * Key values with one bit each. gen433code shifts them left by 8, so together they fill bits
     * 8..11 of the sent code.
     */
    public static final int DOOR_DOWN = 1;
    public static final int DOOR_STOP = 2;
    public static final int DOOR_UP = 4;
    public static final int DOOR_LOCK = 8;

    /**
     * Becomes true once the device reports DevType "Relay". From then on the panel shows a single
     * entry and one control button with latched or timed state.
     */
    private Boolean isDelayKey = false;

    /**
     * Runs from onCreate and again in every onResume. Setting listeners twice just replaces them,
     * and CloseSleep returns early when the wake lock is already held.
     */
    private void uiInit() {
        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);

        findViewById(R.id.doorpanel_ctrl).setOnClickListener(this);

        findViewById(R.id.imageButtonClick).setOnClickListener(this);

        findViewById(R.id.imageButtonExit).setOnClickListener(this);

        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        findViewById(R.id.imageButtonClick).setVisibility(View.INVISIBLE);

        // Keeps the screen on while the activity exists. releaseSleep in onDestroy ends this.
        CloseSleep();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hideStatusBar must run before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        super.onCreate(savedInstanceState);

        Log.e(TAG, "onCreate");
        hideStatusBar();
        setContentView(R.layout.real_view_inkcfaft_tx433);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        // Without a device this screen has nothing to show, so it closes at once and skips uiInit.
        if (vDevice == null) {
            finish();
        } else {
            vClient = vDevice.vLinkClient;
            uiInit();
        }
    }

    /**
     * Sends startVideoStream(0), then hides and detaches the video view, unregisters the handler
     * and destroys the audio and render objects. clientInit recreates all of them on the next
     * onResume.
     */
    private void destroyScreen() {
        try {
            clientRender.startVideoStream(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoView.setShowEnable(false);
        layoutVideoView.removeView(videoView);

        vClient.unRegisterEventHandle(handler);
        vLinkVoip.destroy();
        clientRender.destroy();
    }

    /**
     * Clears the drag state and gives the RF config poll a budget of 5 requests, spaced 2 s apart.
     * get_step is not reset here, so after a UartComm reply has been seen once, later polls ask
     * for RF info directly.
     */
    void varinit() {
        isMoveing = false;
        prev_x = 0;
        prev_y = 0;
        get_rf_config_cnt = 5;

    }

    ;

    /**
     * Builds a fresh handler, render client and video view for this resume. The handler passes
     * every message to messageProcess on the main thread.
     */
    void clientInit() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        clientRender = new VLinkClientRender(vClient, handler);
        vFrame = new VLinkFrameBuffer(1024, new byte[]{14, 15, 16});
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{-112});
        // Both buffers are registered with the render client, so incoming video and JSON frames
        // are sorted into them.
        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);

        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
        vLinkVoip = new VLinkVoip(this, clientRender);
        vClient.registerEventHandle(handler);
        // Registers the new handler for client events such as MSG_DISCONNECTED, and triggers an
        // event on it.
        vClient.triggerEvent(handler);

        // Index 0 places the video beneath the other children of the layout, such as the overlay
        // buttons.
        layoutVideoView.addView(videoView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 0, 0, 0);
        videoView.setLayoutParams(lp);

        // The layout is first sized as if the frame were 1280x720. These values also scale drags
        // until adjVideoViewFrame runs again with the view's real size.
        videoHeight = 720;
        videoWidth = 1280;
        adjVideoViewFrame(videoWidth, videoHeight);

    }

    ;

    private void releaseSleep() {
        // The lock is released but not cleared, so later CloseSleep calls in the same instance
        // would not acquire it again.
        if (wakeLock != null) wakeLock.release();
    }

    private void CloseSleep() {
        // Guards against acquiring a second lock when uiInit runs again in onResume.
        if (wakeLock != null) return;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        // Full-screen window flags hide the system status bar for this window.
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Passes the new screen size to the video view after a rotation, for example one requested
        // by the full-screen button.
        videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
    }

    ;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the options menu empty.
        return true;
    }

    /**
     * Inflates one radio button, then appends it to both radioButtonList and the group. This keeps
     * the index pairing with RFList entries that the rest of the code relies on.
     */
    private void addButton(SegmentedGroup group, String nameString) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);

        radioButtonList.add(radioButton);

        radioButton.setText(nameString);
        group.addView(radioButton);
        group.updateBackground();
        return;
    }

    /**
     * Removes button and RF entry number select, then saves the whole config to the device.
     * Out-of-range indexes or an empty group return without any change.
     */
    private void removeButton(int select) {
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        if (group.getChildCount() < 1) return;
        if (radioButtonList.size() < 1) return;
        if (select >= radioButtonList.size()) return;

        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);

        try {
            // Removing the same index from RFList keeps the JSON, the list and the group in step.
            // If building or sending the save fails, the method returns before restyling.
            tx433Json.getJSONArray("RFList").remove(select);
            clientRender.sendJson((byte) -112, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (group.getChildCount() < 1) return;
        // redraw after removal
        group.updateBackground();
        // The last remaining child gets zero margins after the group has been restyled.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the config here lets the next RFRead reply be accepted, because the reply
        // handler ignores RFRead while tx433Json is non-null. The buttons are cleared so
        // initButton can rebuild them.
        tx433Json = null;
        radioButtonList.clear();
        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        segmented5.removeAllViews();

        Log.e(TAG, "onResume");
        // uiInit must run before clientInit, which needs layoutVideoView. varinit must run before
        // the first MSG_GET_RFCONFIG so that the poll has its budget.
        uiInit();
        clientInit();
        varinit();

        // Every touch on the video goes to touchEvent. Returning true keeps the rest of the
        // gesture coming to this listener.
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });

        rotate = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "rotate");
        videoView.setRotate(rotate);

        // Starts the config poll at once. Later polls are rescheduled by messageProcess.
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);

        // With the counter at 0, the first tick 200 ms from now starts the stream immediately.
        vframes = 0;
        handler.postDelayed(new Runnable() {
            public void run() {
                handler.sendEmptyMessage(MSG_TICKS);
            }
        }, 200);

    }

    ;

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // Pending ticks and polls are dropped first, so none of them can run against the render
        // objects destroyed on the next line.
        handler.removeCallbacksAndMessages(null);
        destroyScreen();
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "rotate", rotate);
        // Saves the selected entry index, which initButton reads back and clamps the next time a
        // config arrives.
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);
        super.onPause();
    }

    ;

    @Override
    public void onStop() {
        Log.e(TAG, "onStop");
        super.onStop();
    }

    ;

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");
        // Releases the wake lock and blocks the main thread for 100 ms before finishing
        // destruction.
        isExit = true;
        releaseSleep();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        super.onDestroy();
    }

    ;


    /**
     * Index into RFList and radioButtonList. It can be -1 when the saved index is clamped against
     * an empty RFList.
     */
    private int current_select_ctrl = 0;

    /**
     * Rebuilds the selector from the device's RFList. The saved selection is clamped to the last
     * index, so a saved 5 with three entries gives 2. Each entry gets one button. In relay mode
     * only entry 0 is shown and selected. Afterwards the list is padded to 4 entries (1 in relay
     * mode) with generated names, and each added entry is saved to the device.
     */
    private void initButton(JSONObject json) {
        current_select_ctrl = 0;

        try {
            JSONArray array = json.getJSONArray("RFList");

            current_select_ctrl = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "tx433-selected");
            if (current_select_ctrl >= array.length()) current_select_ctrl = (array.length() - 1);

            if (isDelayKey) {
                current_select_ctrl = 0;
                findViewById(R.id.imageButtonClick).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.imageButtonClick).setVisibility(View.INVISIBLE);
            }

            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            for (int i = 0; i < array.length(); i++) {
                addButton(segmented5, array.getJSONObject(i).getString("name"));
                segmented5.setOnCheckedChangeListener(this);
                if (i == current_select_ctrl) {
                    radioButtonList.get(current_select_ctrl).setChecked(true);
                }
                // In relay mode the loop stops after entry 0, so that entry is the only button.
                if (isDelayKey) break;
            }
            if (isDelayKey) {
                for (int i = array.length(); i < 1; i++) {
                    // 'A' + i is an int that %c prints as a letter, so i = 1 gives "B". With one
                    // existing entry the padding adds B, C and D.
                    String name = String.format("%c", 'A' + i);
                    addTX433Obj(name);
                }
            } else {
                for (int i = array.length(); i < 4; i++) {
                    String name = String.format("%c", 'A' + i);
                    addTX433Obj(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * checkedId is ignored. The list is scanned for the checked button, so the selection always
     * matches the list index.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int cnt = group.getChildCount();
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }
        }
    }

    /**
     * A release within 5 px of the touch-down on both axes counts as a tap and toggles the
     * full-screen button. A longer drag sends one motor command for the axis with the larger
     * movement, scaled by the drag's share of the layout size. Example: a 1280x720 layout with dtx
     * = 128 gives 128/1280 * 43/358, about 0.012, for "RL".
     */
    public boolean touchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoveing = false;
                prev_x = (int) event.getX();
                prev_y = (int) event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                int dtx = (int) event.getX() - prev_x;
                int dty = (int) event.getY() - prev_y;

                // ACTION_MOVE sets the flag even for tiny jitters, so small releases are turned
                // back into taps here.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) isMoveing = false;

                if (!isMoveing) {
                    if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE) findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    else findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                }
                if (isMoveing) {
                    isMoveing = false;
                    JSONObject cmd = new JSONObject();

                    try {
                        float degh = 43;
                        // The vertical angle is scaled by the frame's aspect ratio, so 1280x720
                        // gives 43 * 720 / 1280 = 24.1875.
                        float degv = degh * videoHeight / videoWidth;

                        if (Math.abs(dtx) > Math.abs(dty)) {
                            float rate = ((float) (dtx / (double) videoWidth)) * degh / 358;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", rate, 0));
                        } else {
                            // Example: dty = 72 on a 720-high layout gives 72/720 * 24.1875 / 80,
                            // about 0.030, sent as "UD".
                            float rate = ((float) (dty / (double) videoHeight)) * degv / 80;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", rate, 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        return true;
    }

    ;

    /**
     * Asks for a name in a dialog. Accepted input is handed to the handler as message 2, so
     * addTX433Obj runs later inside messageProcess rather than in the dialog callback.
     */
    public void addTX433Context() {
        try {
            tx433Name = null;
            final EditText et = new EditText(this);
            et.setMaxLines(1);
            et.setSingleLine();
            new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name))
                    .setIcon(android.R.drawable.ic_input_add)
                    .setView(et).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    String input = et.getText().toString();
                    // An empty name only shows a toast, and tx433Name stays null, so message 2 is
                    // not sent.
                    if (input.equals("")) {
                        Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + input, Toast.LENGTH_LONG).show();
                    } else {
                        tx433Name = et.getText().toString();
                        if (tx433Name != null) {
                            // Names longer than 32 characters are cut to their first 30. A
                            // 33-character name becomes 30, while 31 or 32 characters are kept
                            // whole.
                            if (tx433Name.length() > 32) tx433Name = tx433Name.substring(0, 30);
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }).setNegativeButton(getString(R.string.str_cancle), null).show();
        } catch (Exception e) {
        }
    }

    /**
     * Carries the dialog's name to the handling of message 2. It is cleared each time the dialog
     * opens.
     */
    String tx433Name;

    /**
     * The current size of the video layout as set by adjVideoViewFrame. It is used as the scale
     * for drag commands, not the stream's own resolution.
     */
    private int videoHeight, videoWidth;

    // keep the upper bits of the code and put the key value into bits 8..11
    public int gen433code(int code, int val) {
        // Example: code 0x12345678 with DOOR_UP (4) gives 0x12345000 | 0x400 = 0x12345400. The low
        // 8 bits are always cleared.
        return (code & 0xfffff000) | (val << 8);
    }

    /**
     * Sends one key press for the selected entry. It does nothing before the config is loaded or
     * when the selection is past the end of RFList. A selection of -1 makes getJSONObject throw,
     * which is caught below.
     */
    private void send433(int valkey, String onoff) {
        if (tx433Json == null) return;
        try {
            if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl) return;

            int code = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");

            JSONObject js = VLinkCommand.rfSend(gen433code(code, valkey));
            js.put("Status", onoff);
            // The merged code goes inside the rfSend command, and the unmodified stored code goes
            // along as rawcode.
            js.put("rawcode", code);
            clientRender.sendJson((byte) -112, js);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only passes the result to the base class. Nothing from the settings screen is read here.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonExit:
            // Saves the current frame as face.jpg in the device's photo folder, then closes the
            // activity. The teardown itself happens in onPause.
            videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/face.jpg");
                finish();
                break;

            case R.id.imageButtonClick:
                if (tx433Json == null) return;
                try {
                    if (tx433Json.getJSONArray("RFList").length() > 0) {
                        Intent i = new Intent(this, LinkCraftSwitchSeting.class);
                        VLinkParam.pushParam(i, vDevice);
                        i.putExtra("index", current_select_ctrl);

                        // Opens the switch settings screen for the selected entry, passing the
                        // device and the index. The index is also used as the request code.
                        startActivityForResult(i, current_select_ctrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.imageButtonRotate:
                // Toggles between 0 and 180 degrees. The value is saved per device in onPause.
                if (rotate == 0) rotate = 180;
                else rotate = 0;
                videoView.setRotate(rotate);
                break;
            case R.id.imageButtonMic:
                // The button's selected state is the only record of whether the microphone is on.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic));
                    v.setSelected(false);
                    vLinkVoip.microphoneEnable(0);

                } else {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic_enable));
                    v.setSelected(true);
                    vLinkVoip.microphoneEnable(1);
                }
                break;

            case R.id.imageButtonPlayback:
                // Same toggle pattern for speaker playback.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback));
                    v.setSelected(false);
                    vLinkVoip.speakEnable(0);
                } else {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback_enable));
                    v.setSelected(true);
                    vLinkVoip.speakEnable(1);
                }
                break;

            case R.id.imageButtonAdd:
                if (tx433Json == null) return;
                break;

            case R.id.imageButtonDel:
                break;

            case R.id.doorpanel_dn:
                send433(DOOR_DOWN, "");
                break;

            case R.id.doorpanel_stop:
                send433(DOOR_STOP, "");
                break;

            case R.id.doorpanel_up:
                send433(DOOR_UP, "");
                break;

            case R.id.doorpanel_lock:
                send433(DOOR_LOCK, "");
                break;

            case R.id.doorpanel_ctrl:
                if (tx433Json == null) break;

                String curStatus;
                int delayms = 0;
                try {
                    // If the selected entry has no SwitchDelay, or the index is out of range, the
                    // exception breaks out and nothing is sent.
                    delayms = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("SwitchDelay");
                } catch (JSONException e) {
                    e.printStackTrace();
                    break;
                }

                // In relay mode with no delay, the button latches, so a selected button sends
                // "Off" and an unselected one sends "On". With a delay, every press sends "On".
                if (delayms == 0) {
                    if (v.isSelected()) curStatus = "Off";
                    else curStatus = "On";
                } else {
                    curStatus = "On";
                }

                // Outside relay mode every press sends "On".
                if (!isDelayKey) curStatus = "On";

                // The entry index picks the key: 0 sends UP, 1 STOP, 2 DOWN and 3 LOCK. Any other
                // index sends nothing.
                switch (current_select_ctrl) {
                    case 0:
                        send433(DOOR_UP, curStatus);
                        break;

                    case 1:
                        send433(DOOR_STOP, curStatus);
                        break;

                    case 2:
                        send433(DOOR_DOWN, curStatus);
                        break;

                    case 3:
                        send433(DOOR_LOCK, curStatus);
                        break;
                }

                // Outside relay mode the button shows its pressed image for 200 ms, then resets.
                if (!isDelayKey) {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_sel_linkcraft));
                    v.setSelected(true);

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            ImageButton x = (ImageButton) findViewById(R.id.doorpanel_ctrl);
                            x.setImageDrawable(VRealViewLinkCraftTX433.this.getResources().getDrawable(R.drawable.ctrl_up_linkcraft));
                            x.setSelected(false);
                        }
                    }, 200);
                } else {
                    // In relay mode with no delay, the image and the selected state flip with each
                    // press and keep the latched state.
                    if (delayms == 0) {
                        if (v.isSelected()) {
                            ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_linkcraft));
                            v.setSelected(false);
                        } else {
                            ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_sel_linkcraft));
                            v.setSelected(true);
                        }
                    } else {
                        ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_sel_linkcraft));
                        // With a delay, the pressed image stays for delayms milliseconds, then the
                        // button resets and is deselected.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                ImageButton x = (ImageButton) findViewById(R.id.doorpanel_ctrl);
                                x.setImageDrawable(VRealViewLinkCraftTX433.this.getResources().getDrawable(R.drawable.ctrl_up_linkcraft));
                                x.setSelected(false);
                            }
                        }, delayms);
                    }
                }
                break;

            case R.id.imageButtonFullScreen:
                if (fullScreen == false) {
                    fullScreen = true;
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);

                    // Full screen hides the top toolbar and forces landscape. The stream
                    // parameters match the ones MSG_TICKS uses when it restarts the stream, so
                    // restarts keep the mode.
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

                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Passes the metrics at this moment, which can still be the old orientation.
                // onConfigurationChanged passes the size again after the rotation.
                videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);

                break;
            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();
                // The file name is a yyyyMMdd-HHmmss timestamp. MONTH gets +1 because Calendar
                // months start at 0.
                String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + name);

                Vibrator vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                long[] pat = new long[]{0, 50};
                // One vibration of 50 ms after a 0 ms wait. The -1 means no repeat.
                vib.vibrate(pat, -1);
                break;


            case R.id.imageButtonRecord:
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);

                    videoView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);

                    try {
                        // The stream is restarted before the recorder is opened. If opening fails,
                        // the button goes back to not recording.
                        clientRender.startVideoStream(2, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    c = Calendar.getInstance();
                    name = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));

                    if (videoView.fileRecorder(FilePathManager.getCamVideoPath(vDevice.device.strcid) + "/" + name) == false) {
                        ((ImageButton) v).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
        }
    }

    /**
     * Appends one entry with a new random code, adds its button and saves the whole config to the
     * device. tx433Json must already be set, because only JSONException is caught.
     */
    void addTX433Obj(String name) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = tx433Json.getJSONArray("RFList");

            SecureRandom r = new SecureRandom();
            // Masking with 0x7fffffff keeps the low 31 bits, so the code is from 0 to 2147483647
            // and fits the int that send433 reads with getInt.
            long value = r.nextLong() & 0x7fffffff;

            json.put("name", name);
            json.put("txcode", value);
            array.put(json);

            tx433Json.put("RFList", array);

            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            addButton(segmented5, name);
            segmented5.setOnCheckedChangeListener(this);

            clientRender.sendJson((byte) -112, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * get_rf_config_cnt counts the config requests left. get_step is 0 to ask for switch status
     * and 1 to ask for RF info. vframes counts the ticks left before a stream restart.
     */
    private int get_rf_config_cnt;
    private int get_step = 0;
    private int vframes = 10;

    /**
     * Runs on the main thread through the handler. It handles the timers, the name dialog, video
     * view events, incoming JSON and disconnects.
     */
    void messageProcess(Message msg) {
        msg.getData();
        switch (msg.what) {

            case MSG_TICKS:
                // Each drawn frame resets the counter to 10, so a stream without frames is
                // restarted after about 11 ticks of 200 ms, roughly 2.2 s, and again every 2.2 s
                // after that.
                if (vframes > 0) {
                    --vframes;
                } else {
                    Log.e("xxx:" + this, vframes + "");
                    vframes = 10;
                    try {
                        if (fullScreen) {
                            clientRender.startVideoStream(0, 1);
                        } else {
                            clientRender.startVideoStream(2, 1);
                        }

                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }

                // The tick always schedules its successor. Only removeCallbacksAndMessages in
                // onPause ends the loop.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        handler.sendEmptyMessage(MSG_TICKS);
                    }
                }, 200);

                break;

            case MSG_GET_RFCONFIG:
                // Each pass sends one request and schedules the next 2 s later while the budget
                // lasts. If building a request throws, no next poll is scheduled and polling
                // stops.
                if (get_rf_config_cnt > 0) {
                    try {
                        if (get_step == 0) {
                            // The return value of sendJson only affects the log line. A failed
                            // send still uses up one from the budget.
                            if (clientRender.sendJson((byte) -112, VLinkCommand.rfGetSwitchStatus()) > 0) {
                                Log.e("JSON", "rfGetSwitchStatus");
                            }
                        } else clientRender.sendJson((byte) -112, VLinkCommand.rfReadInfo());


                        if (get_rf_config_cnt > 0) --get_rf_config_cnt;

                        handler.postDelayed(new Runnable() {
                            public void run() {
                                handler.sendEmptyMessage(MSG_GET_RFCONFIG);
                            }
                        }, 2000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 2:
                if (tx433Name != null) {

                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addTX433Obj(tx433Name);

                    // When the new entry is the only button, it is checked and made the selection.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;

            // The video view reports its frame size, and the layout is resized to match.
            case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE: {

                adjVideoViewFrame(msg.arg1, msg.arg2);
            }
            break;
            case VLinkVideo2DView.MSG_ONDRAW:
                // A drawn frame shows the view and resets the stall counter used by MSG_TICKS.
                vframes = 10;
                videoView.setShowEnable(true);
                break;

            case VLinkClientRender.MSG_ONDATA:

                VLinkFrameBuffer.Frame frame;
                // Drains every queued JSON frame. free runs after each frame even when parsing
                // fails, so a bad message cannot block the queue.
                while (true) {
                    frame = jsonFrame.get();
                    if (frame == null) break;
                    JSONObject json = null;
                    try {
                        json = new JSONObject(new String(frame.buffer, 0, frame.size));
                        Log.e("JSON", json.toString());

                        // A UartComm reply carries the switch state. The first Relay report
                        // switches on relay mode and, if the device gives a positive SwitchDelay,
                        // shows the pressed image for that long. After that, any Status "On" shows
                        // the button as pressed.
                        if (!json.isNull("REQ") && json.getString("REQ").equals("UartComm")) {
                            if (!json.isNull("Data")) {
                                JSONObject jdata = json.getJSONObject("Data");

                                if (jdata.getString("DevType").equals("Relay")) {
                                    if (isDelayKey == false) {
                                        isDelayKey = true;

                                        if (!jdata.isNull("SwitchDelay")) {
                                            int delayms = jdata.getInt("SwitchDelay");
                                            if (delayms > 0) {
                                                ImageButton v = (ImageButton) findViewById(R.id.doorpanel_ctrl);
                                                v.setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_sel_linkcraft));
                                                v.setSelected(true);

                                                handler.postDelayed(new Runnable() {
                                                    public void run() {
                                                        ImageButton x = (ImageButton) findViewById(R.id.doorpanel_ctrl);
                                                        x.setImageDrawable(VRealViewLinkCraftTX433.this.getResources().getDrawable(R.drawable.ctrl_up_linkcraft));
                                                        x.setSelected(false);
                                                    }
                                                }, delayms);
                                            }
                                        }
                                    }
                                }
                                if (isDelayKey) {
                                    if (!jdata.isNull("Status")) {
                                        if (jdata.getString("Status").equals("On")) {
                                            ImageButton v = (ImageButton) findViewById(R.id.doorpanel_ctrl);
                                            v.setImageDrawable(this.getResources().getDrawable(R.drawable.ctrl_up_sel_linkcraft));
                                            v.setSelected(true);
                                        }
                                    }
                                }
                            }

                            // Any UartComm reply moves the poll to RF info, restores a budget of 5
                            // and sends one request right away.
                            get_rf_config_cnt = 5;
                            get_step = 1;

                            clientRender.sendJson((byte) -112, VLinkCommand.rfReadInfo());

                        } else if (tx433Json == null && json.getString("RES").equals("RFRead")) {
                            // A reply without data, or without RFList, becomes an empty list,
                            // which initButton then pads with generated entries.
                            if (json.isNull("data")) {
                                tx433Json = new JSONObject();
                            } else {
                                tx433Json = json.getJSONObject("data");
                            }


                            if (tx433Json.isNull("RFList")) {
                                JSONArray array = new JSONArray();
                                tx433Json.put("RFList", array);
                            }

                            initButton(tx433Json);
                            // A zero budget stops the config poll once the list is built.
                            get_rf_config_cnt = 0;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    jsonFrame.free();
                }
                break;
            case VLinkClient.MSG_DISCONNECTED:
                // When the device disconnects, the screen closes, and onPause runs the teardown.
                finish();
                break;

        }
    }

    ;

    /**
     * Sizes the video layout for a frame of w by h, and ignores non-positive widths. Full screen
     * fills the landscape dimensions, swapping them if the screen is still portrait. Otherwise the
     * frame is scaled to fit: by height in landscape, by width in portrait. Example: a 1080x1920
     * portrait screen with a 1280x720 frame gives a scale of 0.84375 and a 1080x607 layout.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1) return;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();

        int neww, newh;
        if (fullScreen == true) {
            if (dm.widthPixels > dm.heightPixels) {
                neww = dm.widthPixels;
                newh = dm.heightPixels;
            } else {
                neww = dm.heightPixels;
                newh = dm.widthPixels;
            }
        } else {
            float scale;
            if (dm.widthPixels > dm.heightPixels) scale = (float) dm.heightPixels / h;
            else scale = (float) dm.widthPixels / w;

            neww = (int) (w * scale);
            newh = (int) (h * scale);
        }
        // The stored size is what touchEvent later divides drags by.
        videoWidth = neww;
        videoHeight = newh;
        param.width = neww;
        param.height = newh;
        layoutVideoView.setLayoutParams(param);
    }
}
