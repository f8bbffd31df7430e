/*
 * Shows a device's live video, pans its camera by swipe, toggles microphone and speaker, takes
 * snapshots, and keeps a list of named RF transmitter codes that the door panel buttons send.
 * onCreate builds the UI, then clientInit wires a client render with two frame buffers: one feeds
 * the video view and one collects JSON replies. A self-rescheduling MSG_GET_RFCONFIG message asks
 * the device for its RF list once a second, at most eight times, until the first RFRead reply
 * fills tx433Json and the radio buttons. Adding or deleting an entry edits tx433Json,
 * radioButtonList and the segmented group at the same index, then sends the whole object back. All
 * client events, dialog results and polling pass through the single handler into messageProcess.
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

public class VRealViewOmkerTX433 extends Activity implements
        RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private boolean isExit = false;
    /**
     * Container whose width and height adjVideoViewFrame sets; the video view is inserted into it
     * at index 0.
     */
    RelativeLayout layoutVideoView;
    private VLinkVoip vLinkVoip;
    private VLinkClient vClient;
    /**
     * Displayed video size in pixels: 1280x720 at first, then replaced by adjVideoViewFrame;
     * touchEvent divides swipe distances by these values.
     */
    private int videoWidth;
    private int videoHeight;
    private Handler handler;
    private LinearLayout videoLayout;
    private VLinkVideo2DView videoView;
    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    private VLinkClientRender clientRender;
    private VLinkFrameBuffer vFrame;
    /**
     * Receives the device's JSON replies; MSG_ONDATA drains it frame by frame.
     */
    private VLinkFrameBuffer jsonFrame;
    private VDevice vDevice;
    private PowerManager powerManager = null;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Message id for the RF list polling loop, handled in messageProcess next to case 2 and the
     * client and view message ids.
     */
    private final int MSG_GET_RFCONFIG = 12;
    /**
     * Remaining RF read attempts: set to 8 by varinit, decremented on each poll, and forced to 0
     * once a reply is parsed, which stops the loop.
     */
    private int get_rf_config_cnt;
    /**
     * Touch-down position; ACTION_UP measures the swipe from it.
     */
    private int prev_x;
    private int prev_y;
    /**
     * Either 0 or 180; stored per device under "rotate" in onPause and restored in onCreate.
     */
    private int rotate=0;
    String tx433Name;
    /**
     * Index of the selected entry, used for both radioButtonList and tx433Json's RFList, which are
     * kept in the same order.
     */
    private int current_select_ctrl;
    private ArrayList<RadioButton> radioButtonList = new ArrayList<>();
    private boolean isMoveing = false;
    /**
     * Stays null until the first RFRead reply; send433, add and delete do nothing while it is
     * null.
     */
    private JSONObject tx433Json=null;
    /**
     * Each mode uses a single bit; gen433code shifts it left by 8, so these values land in bits 8
     * to 11 of the sent code.
     */
    public static final int DOOR_DOWN = 1;
    public static final int DOOR_STOP = 2;
    public static final int DOOR_UP = 4;
    public static final int DOOR_LOCK = 8;
    private boolean fullScreen = false;

    /**
     * hideStatusBar must run before setContentView, because Android only accepts
     * requestWindowFeature before content is added.
     */
    private void uiInit() {
        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        setContentView(R.layout.real_view_omker_tx433);

        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);

        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);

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
        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);
        // The full-screen button starts hidden; a tap on the video toggles it (see touchEvent).
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);

        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);

        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);

        // Creates and acquires the wake lock here, so it exists before onStart checks isHeld.
        CloseSleep();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // uiInit must come first: clientInit adds the video view into layoutVideoView and the code
        // after it uses handler and videoView, all of which these calls set up.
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

        // Restores the rotation that onPause saved for this device.
        rotate= DataBase.getDeviceValueInt(this,
                vDevice.device.strcid,"rotate");
        videoView.setRotate(rotate);
        // Starts the RF list polling loop; the first pass also starts the video stream (see
        // messageProcess).
        handler.sendEmptyMessage(MSG_GET_RFCONFIG);
    }

    private void destroyScreen() {

        // Passes 0 to startVideoStream, then unregisters the handler so client events stop
        // reaching this activity before the voice and render objects are destroyed.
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

    void varinit() {
        isMoveing = false;
        prev_x = 0;
        prev_y = 0;
        // Allows eight RF read requests, one per second.
        get_rf_config_cnt=8;
    }

    void clientInit() {
        // The device, with its already created client, arrives as a parameter attached to the
        // launching intent.
        vDevice = (VDevice) VLinkParam.popParam(getIntent());
        vClient = vDevice.vLinkClient;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // This handler is created on the UI thread, so messageProcess and every posted Runnable
        // run there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };

        clientRender = new VLinkClientRender(vClient, handler);
        // vFrame feeds the video view and jsonFrame collects replies; both must be registered with
        // clientRender to receive frames.
        vFrame = new VLinkFrameBuffer(1024, new byte[]{14, 15, 16});
        jsonFrame = new VLinkFrameBuffer(8, new byte[]{(byte) -112});
        clientRender.addFrameBuffer(vFrame);
        clientRender.addFrameBuffer(jsonFrame);

        videoView = new VLinkVideo2DView(this, handler, vFrame, dm.widthPixels, dm.heightPixels);
        vLinkVoip = new VLinkVoip(this, clientRender);

        // The handler is registered first so that events raised by triggerEvent reach
        // messageProcess.
        vClient.registerEventHandle(handler);
        vClient.triggerEvent(handler);

        layoutVideoView.addView(videoView, 0);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        lp.setMargins(0, 0, 0, 0);
        videoView.setLayoutParams(lp);
        // Assumes a 1280x720 source until MSG_VIEW_SIZE_CHANGE reports the real size.
        videoHeight = 720;
        videoWidth = 1280;
        adjVideoViewFrame(videoWidth, videoHeight);
    }

    /**
     * Checks isHeld because releasing a reference-counted wake lock that is not held throws.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onCreate has already acquired the lock, so without this check the first onStart would
        // hold it twice and the single release in onStop would leave it held.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseSleep();
    }

    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The full wake lock keeps the screen on while the activity is visible. It is acquired
        // here, released in onStop and taken again in onStart.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }
    private void hideStatusBar(){
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;//全屏
        Window curWindow=getWindow();
        curWindow.setFlags(flag,flag);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Passes the new screen size to the video view so it can lay out the picture again.
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        videoView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Clears pending polls and 100 ms highlight Runnables before teardown, so none of them
        // runs against destroyed objects.
        isExit = true;
        handler.removeCallbacksAndMessages(null);
        releaseSleep();
        destroyScreen();

        super.onDestroy();
    }

    /**
     * Each button added here is also appended to radioButtonList, which keeps button index equal
     * to RFList index.
     */
    private void addButton(SegmentedGroup group, String name){
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Deletes index select from the group, radioButtonList and RFList, then sends the whole
     * updated object to the device. An out-of-range index or an empty group changes nothing.
     */
    private void removeButton(int select){
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);

        if(group.getChildCount()<1){
            return;
        }

        if(radioButtonList.size()<1){
            return;
        }
        if(select>=radioButtonList.size()){
            return;
        }
        group.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);
        try {
            // If this throws, the view and list entries are already gone and the method returns
            // without sending.
            tx433Json.getJSONArray("RFList").remove(select);
            clientRender.sendJson((byte) -112, VLinkCommand.rfSaveInfo(tx433Json));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if(group.getChildCount()<1){
            return;
        }
        group.updateBackground();
        // After removal, the last remaining button gets zero margins.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount()-1).setLayoutParams(layoutParams);
    }

    @Override
    public void onPause(){
        super.onPause();
        // Saves rotation and selection per device; initButton reads "tx433-selected" back.
        DataBase.saveDeviceValue(this, vDevice.device.strcid,"rotate",rotate);
        DataBase.saveDeviceValue(this, vDevice.device.strcid,"tx433-selected",current_select_ctrl);
    }

    /**
     * Builds one button per RFList entry and checks the saved selection, clamped to the last
     * index. For example, a saved 5 with 3 entries becomes 2. With an empty list the index becomes
     * -1 and no button is checked.
     */
    private void initButton(JSONObject json){
        current_select_ctrl=0;

        try {
            JSONArray array=json.getJSONArray("RFList");
            current_select_ctrl=DataBase.getDeviceValueInt(this, vDevice.device.strcid,"tx433-selected");
            if(current_select_ctrl>=array.length())
                current_select_ctrl=array.length()-1;

            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            for(int i=0;i<array.length();i++){

                addButton(segmented5,array.getJSONObject(i).getString("name"));
                // The listener is set before setChecked, so checking the saved button also runs
                // onCheckedChanged, which sets the same index.
                segmented5.setOnCheckedChangeListener(this);
                if(i==current_select_ctrl) {
                    radioButtonList.get(current_select_ctrl).setChecked(true);
                }

            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Remember the index of the checked radio button
        int childCount = group.getChildCount();
        // Scans the list rather than using checkedId; if more than one button reports checked, the
        // last index wins.
        for (int m = 0; m < radioButtonList.size(); m++) {
            if(radioButtonList.get(m).isChecked()){
                current_select_ctrl=m;
            }
        }
    }

    /**
     * Tells a tap from a swipe. A tap toggles the full-screen button; a swipe sends one motor
     * command along its dominant axis, with a rate that scales with its length relative to the
     * displayed video.
     */
    public boolean touchEvent(MotionEvent event) {

        final int action = event.getAction();

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                isMoveing = false;
                // Casting to int drops fractions, so the 5-pixel tap threshold below works on
                // whole pixels.
                prev_x=(int) event.getX();
                prev_y=(int) event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 滑动手指
                isMoveing = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                int dx=((int)event.getX())-prev_x;
                int dy=((int)event.getY())-prev_y;
                // A movement under 5 pixels on both axes counts as a tap even if MOVE events
                // arrived. For example, dx=3 and dy=-2 toggle the button.
                if(Math.abs(dx)<5 && Math.abs(dy)<5){
                    isMoveing=false;
                }
                if(isMoveing==false){
                    if(findViewById(R.id.imageButtonFullScreen).getVisibility()==View.VISIBLE){
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
                    }
                    else {
                        findViewById(R.id.imageButtonFullScreen).setVisibility(View.VISIBLE);
                    }
                }
                if(isMoveing==true) {
                    isMoveing = false;
                    JSONObject json = new JSONObject();

                    float degh = 43;
                    // degv is the vertical angle scaled by aspect ratio. Because videoHeight
                    // cancels, the vertical rate equals dy*43/(videoWidth*80).
                    float degv = degh * videoHeight / videoWidth;

                    try {
                        // Horizontal only when |dx| is strictly larger; a tie goes to the vertical
                        // branch.
                        if (Math.abs(dx) > Math.abs(dy)) {//左右移动
                            // For example, dx=200 on a 1080-pixel-wide view gives 200/1080*43/358
                            // ≈ 0.0222.
                            float rate = (float) ((double) dx / videoWidth) * degh / 358.0f;

                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("RL", rate, 0));
                        } else {
                            // For example, dy=100 on a 1080x607 view gives degv ≈ 24.17 and a rate
                            // ≈ 100/607*24.17/80 ≈ 0.0498.
                            float rate = (float) ((double) dy / videoHeight) * degv / 80.0f;

                            clientRender.sendJson(VLinkCommand.deviceMotorCtrl("UD", rate, 0));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;

        }
        // 告诉系统我们已经完成了事件处理
        return true;
    }

    public void addTX433Context() {
        try{
            // Cleared first so that message 2 adds nothing unless the OK button stores a name.
            tx433Name=null;

            final EditText et = new EditText(this);
            et.setMaxLines(1);
            et.setSingleLine();

            new AlertDialog.Builder(this)
                    .setTitle(this.getString(R.string.str_input_name))
                    .setIcon(android.R.drawable.ic_input_add)
                    .setView(et)
                    .setPositiveButton(this.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String input = et.getText().toString();
                                    if (input.equals("")) {
                                        Toast.makeText(getApplicationContext(), VRealViewOmkerTX433.this.getString(R.string.str_devicename_null) + input,
                                                Toast.LENGTH_LONG).show();
                                    } else {
                                        tx433Name = et.getText().toString();
                                        if(tx433Name!=null){
                                            // Names longer than 32 characters are cut to their
                                            // first 30; a 40-character name keeps 30.
                                            if(tx433Name.length()>32){
                                                tx433Name = tx433Name.substring(0,30);
                                            }
                                            // The entry is created in messageProcess case 2, not
                                            // in the dialog callback.
                                            handler.sendEmptyMessage(2);
                                        }
                                    }
                                }
                            })
                    .setNegativeButton(this.getString(R.string.str_cancle), null)
                    .show();
        }catch(Exception e){

        }
    }

    /**
     * Keeps the top 20 bits of code, clears the low 12 bits and ORs in mode shifted by 8. For
     * example, code 0x12345678 with DOOR_UP (4) gives 0x12345000 | 0x400 = 0x12345400; bits 0 to 7
     * stay zero.
     */
    public int gen433code(int code,int mode){
        int result=code;
        result&=0xfffff000;
        result|=(mode<<8);
        return result;
    }

    /**
     * Sends the selected entry's txcode combined with mode. It returns silently before the list is
     * loaded or when the selection is past the end of RFList.
     */
    private void send433(int mode){
        if(tx433Json==null)
            return;
        try{
            if(tx433Json.getJSONArray("RFList").length()<=current_select_ctrl)
                return;
            // getInt works because addTX433Obj masks each txcode to 31 bits, so it fits in an int.
            int code=tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getInt("txcode");
            int n433=gen433code(code,mode);
            clientRender.sendJson((byte) -112, VLinkCommand.rfSend(n433));
        }catch(JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        String strTitle = "";
        // Each door button swaps in a highlighted background, restores the normal one 100 ms later
        // through the handler, and then sends its mode.
        RelativeLayout ctrlpanel = (RelativeLayout)findViewById(R.id.ctrlpanel);
        switch (v.getId()) {
            case R.id.doorpanel_lock:

                ctrlpanel.setBackgroundResource(R.drawable.omker_lock_sel);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
                    }
                }, 100);

                send433(DOOR_LOCK);
                break;
            case R.id.doorpanel_up:
                ctrlpanel.setBackgroundResource(R.drawable.omker_open_sel);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
                    }
                }, 100);

                send433(DOOR_UP);
                break;
            case R.id.doorpanel_dn:
                ctrlpanel.setBackgroundResource(R.drawable.omker_close_sel);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
                    }
                }, 100);

                send433(DOOR_DOWN);
                break;
            case R.id.doorpanel_stop:
                ctrlpanel.setBackgroundResource(R.drawable.omker_stop_sel);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ctrlpanel.setBackgroundResource(R.drawable.omker_ctrl_pan);
                    }
                }, 100);

                send433(DOOR_STOP);
                break;
            case R.id.imageButtonAdd:
                if(tx433Json!=null){
                    try {
                        // At most 8 entries can exist; the dialog only opens while fewer are
                        // stored.
                        if(tx433Json.getJSONArray("RFList").length()<8) {
                            addTX433Context();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.imageButtonDel:
                if(tx433Json==null)
                    break;
                if (radioButtonList.size() < 1)
                    break;

                // Continues only when CheckTX433Delete.isDelete returns true for the selected
                // index, and then asks for confirmation showing the entry's name.
                boolean isDelete = CheckTX433Delete.isDelete(current_select_ctrl);
                if(isDelete) {
                    try {
                        if(tx433Json.getJSONArray("RFList").length()<=current_select_ctrl)
                            break;
                        strTitle = tx433Json.getJSONArray("RFList").getJSONObject(current_select_ctrl).getString("name");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage(strTitle)
                            .setCancelable(false)
                            .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // After removal the selection moves to index 0, and the first
                                    // remaining button is checked if one exists.
                                    removeButton(current_select_ctrl);
                                    current_select_ctrl=0;
                                    if(radioButtonList.size()>0){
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

            case R.id.imageButtonMic:
                // The view's selected state records whether the microphone is on, so each tap
                // flips both the icon and the voice setting.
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
                // Same toggle pattern as the microphone, applied to the speaker.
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

            case R.id.imageButtonRecord:
                // Turning recording on calls startVideoStream(2, 1) and builds a timestamped name;
                // turning it off only resets the icon and state.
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

                    Calendar c = Calendar.getInstance();

                    strTitle = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH) + 1,
                            c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY),
                            c.get(Calendar.MINUTE),
                            c.get(Calendar.SECOND));
                }
                break;

            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();
                // Calendar months start at 0, hence the +1; the name is year, month, day, a dash,
                // then hour, minute and second, each zero-padded.
                strTitle = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH) + 1,
                        c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        c.get(Calendar.SECOND));

                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/" + strTitle);

                Vibrator vib = (Vibrator) getSystemService(VRealViewOmkerTX433.this.VIBRATOR_SERVICE);
                long[] pat = {0, 50};
                // The pattern waits 0 ms and vibrates for 50 ms; -1 means it does not repeat.
                vib.vibrate(pat, -1);
                break;

            case R.id.imageButtonExit:
                // Stores the current frame as face.jpg in the device's photo folder before
                // closing.
                videoView.snapShot(FilePathManager.getCamPhotoPath(vDevice.device.strcid) + "/face.jpg");
                finish();
                break;

            case R.id.imageButtonFullScreen:
                // Entering full screen hides the top toolbar, forces landscape and calls
                // startVideoStream(0, 1); leaving restores the toolbar, portrait and
                // startVideoStream(2, 1). The view is then told the current screen size.
                if (!fullScreen) {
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
            case R.id.imageButtonRotate:
                // Flips between 0 and 180 only; onPause saves the value.
                if(rotate==0){
                    rotate=180;
                }
                else{
                    rotate=0;
                }
                videoView.setRotate(rotate);

                break;
            default:
                break;

        }
    }

    /**
     * Appends a new entry with a random code, adds its button, and sends the whole object to the
     * device. tx433Json must already hold an RFList array, which MSG_ONDATA guarantees.
     */
    void addTX433Obj(String name){
        try {
            JSONObject json=new JSONObject();
            JSONArray array=tx433Json.getJSONArray("RFList");

            Random r=new SecureRandom();
            // Masking to 31 bits makes the code non-negative and small enough for send433's
            // getInt.
            long value=r.nextLong()&0x7fffffffL;
            json.put("name",name);
            json.put("txcode",value);

            array.put(json);
            tx433Json.put("RFList", array);
            SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
            addButton(segmented5,name);
            segmented5.setOnCheckedChangeListener(this);

            clientRender.sendJson((byte) -112, VLinkCommand.rfSaveInfo(tx433Json));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Central dispatcher for everything the handler receives: dialog results (2), polling, client
     * disconnects, view events and incoming data.
     */
    void messageProcess(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 2:
                if(tx433Name==null)
                    break;
                SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);

                addTX433Obj(tx433Name);

                // If the group now has one child, it is the entry just added, so it becomes the
                // selection.
                if(segmented5.getChildCount()<2) {
                    radioButtonList.get(0).setChecked(true);
                    current_select_ctrl=0;
                }
                break;
            case MSG_GET_RFCONFIG:
                if(get_rf_config_cnt>0){
                    try {
                        clientRender.sendJson((byte) -112, VLinkCommand.rfReadInfo());
                        // The first pass (count still 8) also starts the video stream, so the
                        // stream is started only once.
                        if(get_rf_config_cnt==8)  clientRender.startVideoStream(2, 1);

                        if(get_rf_config_cnt>0) get_rf_config_cnt--;


                        // Reposts itself after one second. Once the count reaches 0, through
                        // exhaustion or a parsed reply, the next message does nothing and the loop
                        // ends.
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
            case VLinkClient.MSG_DISCONNECTED:
                finish();
                break;
            // The video view becomes visible after its first draw.
            case VLinkVideo2DView.MSG_ONDRAW:
                videoView.setShowEnable(true);
                break;
            case VLinkVideo2DView.MSG_VIEW_SIZE_CHANGE: {
                int w = msg.arg1;
                int h = msg.arg2;
                // Resizes the container to fit the reported video size; this also updates the
                // sizes touchEvent uses.
                adjVideoViewFrame(w, h);
            }
            break;

            case VLinkClientRender.MSG_ONDATA: {
                // drain the received control JSON frames
                while (true) {
                    // Each frame taken with get is released with free before the next get; the
                    // loop ends when get returns null.
                    VLinkFrameBuffer.Frame frame = jsonFrame.get();
                    if (frame == null) break;
                    try {
                        // Only the first RFRead reply is parsed; later frames are freed unread.
                        if (tx433Json == null) {
                            JSONObject json = new JSONObject(new String(frame.buffer, 0, frame.size));
                            if (json.getString("RES").equals("RFRead")) {
                                // A null "data" or a missing "RFList" becomes an empty object or
                                // array, so later getJSONArray("RFList") calls do not throw.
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
                                // Stops the polling loop once the list is loaded.
                                get_rf_config_cnt=0;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonFrame.free();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Sizes the container from the video size w x h. In full screen it uses the screen's longer
     * side as width; otherwise it scales the video to fill the shorter screen side. For example, a
     * 1080x2160 portrait screen and 1280x720 video give scale 0.84375, which yields 1080x607.
     */
    private void adjVideoViewFrame(int w, int h) {
        // A width below 1 is ignored, so a scale is never computed from an empty size.
        if (w < 1) {
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        float scale;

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
            if (dm.widthPixels > dm.heightPixels) {
                // In landscape the height limits the scale; for example, a 2160x1080 screen and
                // 720-pixel video give 1.5, which yields 1920x1080.
                scale = dm.heightPixels / (float) h;
            } else {
                scale = dm.widthPixels / (float) w;
            }
            neww = (int) (w * scale);
            newh = (int) (h * scale);
        }
        // The displayed size is stored, so swipe rates in touchEvent use on-screen pixels.
        videoWidth = neww;
        videoHeight = newh;
        param.width = neww;
        param.height = newh;
        layoutVideoView.setLayoutParams(param);
    }
}
