/*
 * Shows a device's live video and lets the user turn its motor, switch the voice channels, take
 * snapshots and manage a list of RF remote entries, each with a name and a txcode. onCreate builds
 * the layout, then connects a VLinkClientRender to the device's VLinkClient with two frame
 * buffers: vFrame feeds the video view and jsonFrame collects JSON replies. One Handler takes both
 * client events and local messages in messageProcess. That handler polls the device for its RF
 * config until a reply fills tx433Json, which then builds the segmented buttons. Door buttons send
 * the selected entry's code merged with a command through send433, and add or delete edit RFList
 * and send the whole object back to the device.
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
 * The activity itself is the click listener for every toolbar and door button and the
 * checked-change listener for the segmented remote group.
 */
public class VRealViewYingLongTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private boolean isExit = false;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    private Handler handler;
    private VDevice vDevice;
    private VLinkClient vClient;
    private VLinkClientRender clientRender;
    private VLinkVideo2DView videoView;
    private VLinkFrameBuffer vFrame;
    private VLinkFrameBuffer jsonFrame;
    /**
     * Touch-down position in view pixels, compared on release to measure a swipe.
     */
    private int prev_x, prev_y;
    /**
     * On-screen size of the video container; clientInit starts them at 1280x720, adjVideoViewFrame
     * overwrites them, and touchEvent divides swipe distances by them.
     */
    private int videoWidth, videoHeight;
    private VLinkVoip vLinkVoip;
    private LinearLayout videoLayout;
    /**
     * Index of the remote entry the door buttons use, valid for both radioButtonList and RFList;
     * saved per device as "tx433-selected" in onPause.
     */
    private int current_select_ctrl;
    private final int MSG_GET_RFCONFIG = 12;
    /**
     * Remaining RF config requests: varinit sets 8, each MSG_GET_RFCONFIG pass takes one off, and
     * an RFRead reply sets 0 to end polling.
     */
    private int get_rf_config_cnt;
    /**
     * Video rotation in degrees, toggled between 0 and 180 and stored per device under "rotate".
     */
    private int rotate = 0;
    /**
     * Buttons in the same order as the RFList entries, so a list index is also an RFList index;
     * addButton and removeButton change both together.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    /**
     * Name confirmed in the add dialog, read by the HANDLER_ADD_TX433_DEV case; null means no
     * entry is to be added.
     */
    String tx433Name;
    RelativeLayout layoutVideoView;


    /**
     * hideStatusBar must run before setContentView, since requestWindowFeature only works before
     * content is set. layoutVideoView has to be found here because clientInit adds the video view
     * into it, and the wake lock is acquired at the end.
     */
    private void uiInit() {
        hideStatusBar();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        setContentView(R.layout.real_view_yinglong_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);

        layoutVideoView = findViewById(R.id.videoviewsmartdoor);


        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);


        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);

        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        findViewById(R.id.imageButtonPhoto).setOnClickListener(this);
        findViewById(R.id.imageButtonRecord).setOnClickListener(this);

        labelACPowerSts = findViewById(R.id.textViewACPower);
        labelDoorSts = findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = findViewById(R.id.textViewBattSts);


        CloseSleep();
    }


    /**
     * The order is required: uiInit finds the container clientInit fills, and varinit sets the
     * retry count to 8 before the first MSG_GET_RFCONFIG is sent, so the first pass also starts
     * the video stream.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiInit();
        clientInit();
        varinit();

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return touchEvent(event);
            }
        });

        // Restores the per-device rotation that onPause saved.
        rotate = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "rotate");
        videoView.setRotate(rotate);


        // Starts the RF config polling loop handled in messageProcess.
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);
    }


    /**
     * Stops the stream and unregisters the handler while clientRender still exists, then destroys
     * voip before the render it was built on; onDestroy calls this after clearing pending handler
     * messages.
     */
    private void destroyScreen() {
        try {
            clientRender.startVideoStream(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoView.setShowEnable(false);
        vClient.unRegisterEventHandle(handler);     //unregist event handler
        vLinkVoip.destroy();
        clientRender.destroy();
    }

    /**
     * Resets touch state and sets the RF config request budget to 8 tries.
     */
    void varinit() {
        isMoveing = false;
        prev_x = 0;
        prev_y = 0;
        get_rf_config_cnt = 8;
    }


    /**
     * Takes the VDevice passed through the intent and its client, creates the one handler that
     * routes all messages to messageProcess, and builds the render, buffers, video view and voip
     * on top of that client.
     */
    void clientInit() {
        vDevice = (VDevice) VLinkParam.popParam(getIntent());              //get param object
        vClient = vDevice.vLinkClient;          //get client object
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        handler = new Handler() {               //create handler
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        clientRender = new VLinkClientRender(vClient, handler);
        // Each buffer gets a size and a list of type bytes; jsonFrame's 0x90 is the same byte
        // passed to every RF sendJson call here, and the HANDLER_JSON case drains it.
        vFrame = new VLinkFrameBuffer(1024, new byte[]{0x0e, 0x0f, 0x10});
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{(byte) 0x90});
        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);

        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
        vLinkVoip = new VLinkVoip(this, clientRender);

        //regist event handler for connect state 向VLinkClient注册处理程序
        vClient.registerEventHandle(handler);
        vClient.triggerEvent(handler);

        // Index 0 puts the video view beneath the other children of the container.
        layoutVideoView.addView(videoView, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(0,0,0,0);
        videoView.setLayoutParams(lp);
        // Initial 1280x720 frame size used until a HANDLER_SCREEN_SIZE_CHANGED message reports
        // another one.
        videoHeight = 720;
        videoWidth = 1280;
        adjVideoViewFrame(videoWidth, videoHeight);
    }


    /**
     * Both onPause and onDestroy call this, and releasing a wake lock that is not held throws, so
     * the isHeld check lets the second call pass.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    /**
     * FULL_WAKE_LOCK keeps the screen on; it is taken here once, released in onPause and taken
     * again in onResume.
     */
    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();             //keep the screen on
    }


    /**
     * 隐藏系统状态栏
     **/
    private void hideStatusBar() {
        // 去掉Activity顶部的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 去掉信息栏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }



    /**
     * Passes the new display size to the video view so it can redraw at the new size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * removeCallbacksAndMessages(null) drops queued MSG_GET_RFCONFIG retries and posted runnables,
     * so none of them use the render after destroyScreen.
     */
    @Override
    protected void onDestroy() {
        isExit = true;
        handler.removeCallbacksAndMessages(null);
        releaseSleep();
        destroyScreen();
        super.onDestroy();
    }



    /**
     * Appends to radioButtonList and the group together so their indices stay equal, then redraws
     * the segment backgrounds.
     */
    private void addButton(SegmentedGroup group, String name) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }


    /**
     * Removes a button and its RFList entry at the same index and sends the whole config back with
     * rfSaveInfo; with 3 entries and select 1, the middle one goes and the former index 2 becomes
     * 1. Then it gives the new last child WRAP_CONTENT size with zero margins.
     */
    private void removeButton(int select) {

        SegmentedGroup group = findViewById(R.id.segmented5);
        if (group.getChildCount() < 1) {
            return;
        }

        if (radioButtonList.size() < 1) {
            return;
        }

        // An index past the list end leaves everything unchanged.
        if (select >= radioButtonList.size()) {
            return;
        }
        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);

        try {
            tx433Json.getJSONArray("RFList").remove(select);
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }


        if (group.getChildCount() < 1) {
            return;
        }

        group.updateBackground();

        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0,0,0,0);
        group.getChildAt(group.getChildCount()-1).setLayoutParams(layoutParams );
    }



    /**
     * Takes back the wake lock that onPause released.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }


    /**
     * Saves rotation and selected remote per device id, the keys that onCreate and initButton read
     * back.
     */
    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "rotate", rotate);
        DataBase.saveDeviceValue(this, vDevice.device.strcid, "tx433-selected", current_select_ctrl);
    }


    /**
     * Builds one button per RFList entry and checks the saved selection, clamped to the last
     * index: saved 5 with 3 entries gives 2, and an empty list gives 0.
     */
    private void initButton(JSONObject json) {
        current_select_ctrl = 0;
        try {
            JSONArray array = json.getJSONArray("RFList");
            current_select_ctrl = DataBase.getDeviceValueInt(this, vDevice.device.strcid, "tx433-selected");

            if (current_select_ctrl >= array.length()) {
                current_select_ctrl = Math.max(array.length() - 1, 0);
            }
            SegmentedGroup segmented5 = findViewById(R.id.segmented5);

            for (int i = 0; i < array.length(); i++) {
                addButton(segmented5, array.getJSONObject(i).getString("name"));
                // The listener is attached before setChecked, so checking the saved button fires
                // onCheckedChanged, which finds that same index.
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
     * Scans every button and takes the last checked one; if none is checked, current_select_ctrl
     * keeps its old value.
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
     * Set by ACTION_MOVE; cleared on down, on a release within the tap threshold and after a swipe
     * is handled.
     */
    private boolean isMoveing = false;

    /**
     * Returns true for every event, because the view only keeps getting MOVE and UP events after
     * it consumes ACTION_DOWN.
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
                int dtx = ((int) event.getX() - prev_x);
                int dty = ((int) event.getY() - prev_y);

                // A release less than 5 pixels from the down point on both axes counts as a tap
                // even if MOVE events came, e.g. dtx=3, dty=-4.
                if (Math.abs(dtx) < 5 && Math.abs(dty) < 5) {
                    isMoveing = false;
                }

                // a tap toggles the full screen button
                if (!isMoveing) {
                    if (findViewById(R.id.imageButtonFullScreen).getVisibility() == View.VISIBLE) {
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                    }
                }

                // a swipe turns the camera motor in the swipe direction
                if (isMoveing) {
                    isMoveing = false;
                    JSONObject json = new JSONObject();

                    float deg = 43;
                    try {
                        float angel_h;
                        // Trace with videoWidth 1080 and videoHeight 607: angel_v starts as
                        // 607*43/1080, about 24.2. A swipe with dtx=200 gives 200/1080*43/358,
                        // about 0.0222, sent as "RL"; the larger axis picks RL or UD, equal sizes
                        // go to UD, and the sign of the distance gives the direction.
                        float angel_v = videoHeight * deg / videoWidth;

                        if (Math.abs(dtx) > Math.abs(dty)) {
                            angel_h = (float) ((double) dtx / videoWidth) * deg / 358.0f;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", angel_h, 0));
                        } else {
                            angel_v = (float) ((double) dty / videoHeight) * angel_v / 80.0f;
                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", angel_v, 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                break;
        }

        return true;
    }


    /**
     * Opens a one-line name dialog. OK with an empty name shows a toast and adds nothing;
     * otherwise the name is stored and HANDLER_ADD_TX433_DEV is sent, so the entry is created in
     * messageProcess. Cancel has a null listener and just closes.
     */
    public void addTX433Context() {
        try {
            tx433Name = null;
            DialogInterface.OnClickListener dl = null;
            final EditText et = new EditText(this);
            et.setMaxLines(1);
            et.setSingleLine();
            new AlertDialog.Builder(this).setTitle(getString(R.string.str_input_name)).setIcon(android.R.drawable.ic_input_add).setView(et)
                    .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            String inputName = et.getText().toString();
                            if (inputName.equals("")) {
                                Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null) + inputName, Toast.LENGTH_LONG).show();
                                return;
                            }
                            tx433Name = et.getText().toString();
                            if (tx433Name != null) {
                                if (tx433Name.length() > 32) {
                                    tx433Name = tx433Name.substring(0, 30);
                                }
                                handler.sendEmptyMessage(HANDLER_ADD_TX433_DEV);
                            }
                        }
                    }).setNegativeButton(getString(R.string.str_cancle), dl).show();

        } catch (Exception ex) {

        }

    }


    /**
     * Door commands, each a single bit, passed as mode to send433.
     */
    public static final int DOOR_DOWN = 0x01;
    public static final int DOOR_STOP = 0x02;
    public static final int DOOR_UP = 0x04;
    public static final int DOOR_LOCK = 0x08;

    // keeps the remote's code above the low 12 bits and puts the door command in bits 8..11
    public int gen433code(int selectCode, int mode) {
        // Example: selectCode 0x12345678 with DOOR_UP (0x04) gives 0x12345000 | 0x400 =
        // 0x12345400.
        return (selectCode & ~0xfff) | (mode << 8);
    }


    /**
     * The device's RF config holding the RFList array; null until the first RFRead reply, and add,
     * delete and door commands do nothing while it is null.
     */
    private JSONObject tx433Json = null;

    /**
     * Looks up the txcode of the selected entry and sends it with the command merged in; an index
     * past the list end, such as 0 on an empty list, sends nothing.
     */
    private void send433(int mode) {
        if (tx433Json == null) {
            return;
        }
        try {
            if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl) {
                return;
            }

            // txcodes made by addTX433Obj are masked to 31 bits, so getInt reads them without
            // overflow.
            long selectCode = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
            int controlCode = gen433code((int) selectCode, mode);
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSend(controlCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        String fileName = null;
        switch (v.getId()) {

            // The view's selected state holds on or off; enabling passes 1 to the voip call and
            // disabling passes 0.
            case R.id.imageButtonMic:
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

            case R.id.doorpanel_up:
                send433(DOOR_UP);
                break;

            case R.id.doorpanel_dn:
                send433(DOOR_DOWN);
                break;
            case R.id.doorpanel_stop:
                send433(DOOR_STOP);
                break;
            case R.id.doorpanel_lock:
                send433(DOOR_LOCK);
                break;


            // Switches between 0 and 180 degrees; onPause saves the new value.
            case R.id.imageButtonRotate:
                if (rotate == 0) {
                    rotate = 180;
                } else {
                    rotate = 0;
                }
                videoView.setRotate(rotate);
                break;

            case R.id.imageButtonAdd:
                if (tx433Json != null) {
                    try {
                        // Caps the list at 8 entries; with 8 present the button does nothing.
                        if (tx433Json.getJSONArray("RFList").length() < 8) {
                            addTX433Context();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imageButtonDel:
                if (tx433Json == null) {
                    break;
                }
                if (radioButtonList.size() < 1) {
                    break;
                }

                // Goes on only when CheckTX433Delete.isDelete returns true for the selected index;
                // the name is read just for the dialog text and stays empty if the lookup throws.
                if (CheckTX433Delete.isDelete(current_select_ctrl)) {
                    String strDevName = "";
                    try {
                        if (tx433Json.getJSONArray("RFList").length() <= current_select_ctrl) {
                            break;
                        }

                        strDevName = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage(strDevName)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After removal the selection goes back to the first button;
                                    // checking it fires onCheckedChanged again.
                                    removeButton(current_select_ctrl);

                                    current_select_ctrl = 0;
                                    if (radioButtonList.size() > 0) {
                                        radioButtonList.get(0).setChecked(true);
                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create().show();
                }
                break;

            case R.id.imageButtonExit:
                finish();
                break;

            case R.id.imageButtonFullScreen:


                // Entering full screen hides the top toolbar, forces landscape and restarts the
                // stream with first argument 0; leaving restores the toolbar, portrait and first
                // argument 2. Both paths then pass the current display metrics to the video view.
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
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
                break;


            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();
                // Calendar months count from 0, hence +1; the name is a zero-padded year, month,
                // day, a dash, then hour, minute, second.
                fileName = String.format("%04d%02d%02d-%02d%02d%02d.jpg", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + fileName);
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                long[] pat = {0, 50};
                // Pattern {0, 50} means no delay then 50 ms of vibration, and repeat -1 plays it
                // once.
                vib.vibrate(pat, -1);

                break;


            case R.id.imageButtonRecord:
                // Selected state tracks recording; turning it on also restarts the stream with (2,
                // 1) and builds a timestamped .avi name in the photo name format.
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
                    fileName = String.format("%04d%02d%02d-%02d%02d%02d.avi", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                }
                break;
        }
    }

    private boolean fullScreen = false;

    /**
     * Message codes dispatched by messageProcess; HANDLER_ADD_TX433_DEV is sent by the add dialog
     * in this class.
     */
    private static final int HANDLER_ADD_TX433_DEV = 2;
    private static final int HANDLER_EXIT = 990103;
    private static final int HANDLER_VIDEO_REFRESH = 16808001;
    private static final int HANDLER_SCREEN_SIZE_CHANGED = 16808002;
    private static final int HANDLER_JSON = 73660922;


    /**
     * Creates an entry with a random txcode; masking with 0x7fffffff gives 0 to 2147483647. It
     * appends to RFList and adds a button at the same index, then sends the whole config back. It
     * is only reached after the Add button checked that tx433Json is not null.
     */
    void addTX433Obj(String name) {
        try {
            JSONObject json = new JSONObject();
            JSONArray array = tx433Json.getJSONArray("RFList");
            Random r = new SecureRandom();

            long value = r.nextLong() & 0x7fffffff;

            json.put("name", name);
            json.put("txcode", value);
            array.put(json);
            tx433Json.put("RFList", array);

            final SegmentedGroup segmented5 = findViewById(R.id.segmented5);

            addButton(segmented5, name);


            segmented5.setOnCheckedChangeListener(this);
            clientRender.sendJson((byte) 0x90, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread for both client events and this class's own messages, so UI changes
     * here need no extra posting.
     */
    void messageProcess(Message msg) {
        msg.getData();

        switch (msg.what) {
            case HANDLER_ADD_TX433_DEV:
                if (tx433Name != null) {
                    final SegmentedGroup segmented5 = findViewById(R.id.segmented5);
                    addTX433Obj(tx433Name);
                    // If the new entry is the only button, it is checked and made the selection,
                    // since nothing else can be.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }

                }
                break;

            case MSG_GET_RFCONFIG:

                // ask for the RF config once a second until it arrives or the retries run out
                if (get_rf_config_cnt > 0) {
                    try {
                        clientRender.sendJson((byte) 0x90, VLinkCommand.rfReadInfo());

                        // Only the first pass, when the count is still 8, starts the video stream,
                        // so later retries only resend the read request.
                        if (get_rf_config_cnt == 8) {
                            clientRender.startVideoStream(2, 1);
                        }

                        if (get_rf_config_cnt  > 0) {
                            get_rf_config_cnt--;
                        }

                        // Schedules the next pass 1 second later; with no reply this gives 8
                        // requests, after which the count is 0 and the case does nothing.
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

            case HANDLER_EXIT:
                finish();
                break;

            case HANDLER_VIDEO_REFRESH:
                // destroyScreen turns showing off again.
                videoView.setShowEnable(true);
                break;

            case HANDLER_SCREEN_SIZE_CHANGED:
                int width = msg.arg1;
                int height = msg.arg2;
                adjVideoViewFrame(width, height);
                break;

            case HANDLER_JSON:
                // Drains every queued JSON frame until get returns null.
                while (true) {
                    VLinkFrameBuffer.Frame jsonData = jsonFrame.get();
                    if (jsonData == null) {
                        break;
                    }
                    try {
                        // Only the first RFRead reply is used; once tx433Json is set, later frames
                        // are freed without parsing.
                        if (tx433Json == null) {
                            JSONObject json = new JSONObject(new String(
                                    jsonData.buffer, 0, jsonData.size));
                            if (json.getString("RES").equals("RFRead")) {

                                // A missing data field gives an empty object and a missing RFList
                                // gets an empty array, so later code reading RFList finds an
                                // array.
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
                                // Ends the polling loop at its next pass.
                                get_rf_config_cnt = 0;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // free is called after each frame, including ones whose parsing threw.
                    jsonFrame.free();
                }
                break;
        }
    }

    /**
     * adjust videoview layout according to video frame Parameters
     */
    private void adjVideoViewFrame(int w, int h) {
        // Full screen fills the display with the longer side as width. Otherwise the frame is
        // scaled to fit the screen's shorter side: on 1080x1920 portrait with 1280x720 the scale
        // is 0.84375, giving 1080x607; on 1920x1080 landscape the scale is 1.5, giving 1920x1080.
        // w below 1 returns first.
        if (w < 1) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        int neww, newh;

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
        // These stored sizes become the divisors touchEvent uses for swipe angles.
        videoWidth = neww;
        videoHeight = newh;
        param.width = neww;
        param.height = newh;
        layoutVideoView.setLayoutParams(param);
    }
}
