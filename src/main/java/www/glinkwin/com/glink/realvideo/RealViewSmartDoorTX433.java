/*
 * Shows a live camera view for a networked door controller and lets the user drive it over a UDP
 * client, including a list of 433 remote entries kept as segmented radio buttons. onCreate builds
 * the video view, wires every button to onClick and loads the remote entries from the client into
 * radioButtonList, so that button index i matches tx433.items index i. A Handler passes messages
 * from the video view and the name dialog to messageProcess on the UI thread. The selected index
 * is saved to SharedPreferences on pause and restored at startup. A full wake lock keeps the
 * screen on while the activity is resumed.
 */
package www.glinkwin.com.glink.realvideo;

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

public class RealViewSmartDoorTX433 extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

    /**
     * The video view is created with this activity's handler and client, and is placed at index 0
     * of layoutVideoView so that the other children are drawn over it.
     */
    SYWRealVideoViewSSUDP2DGL mView;
    /**
     * Name typed in the add dialog; it is set before message 2 is posted and read back by
     * messageProcess and addTX433Obj.
     */
    String tx433Name;
    SSUDPClient mClient;
    RelativeLayout layoutVideoView;
    FFmpeg decoder;
    private boolean isExit = false;
    /**
     * One button per remote entry, in the same order as mClient.tx433.items; removeButton and the
     * add path change both lists together so the indexes stay aligned.
     */
    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private PowerManager.WakeLock wakeLock;
    private PowerManager powerManager;
    /**
     * Set by any ACTION_MOVE and cleared on ACTION_DOWN, or on release when the net movement is
     * under 5 pixels.
     */
    private boolean isMoveing = false;
    private int prev_x;
    private int prev_y;
    private Handler handler;
    private boolean fullScreen = false;
    private LinearLayout videoLayout;
    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    /**
     * These four bytes are copied from offsets 4 to 7 of a DOOR_READ payload in messageProcess.
     */
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;
    /**
     * Index of the checked remote entry, used to look up the item id for the door commands and for
     * deletion; it is persisted under "selected".
     */
    private int current_select_ctrl;

    /**
     * Locks on the activity so calls from different threads do not interleave. RemoteMakeCommand
     * fills a 16-byte buffer and returns the used length, which is sent as packet type -128. The
     * result of sendPacket is returned, and callers treat -1 as a failed send.
     */
    int SmartDoorCtrl(byte cmd) {
        synchronized (this) {
            byte[] sendbuf = new byte[16];
            int len = SmartDoorCtrl.RemoteMakeCommand(cmd, sendbuf);

            return mClient.sendPacket((byte) -128, sendbuf, len);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // hideStatusBar must run before setContentView, because Android rejects
        // requestWindowFeature once content has been added.
        super.onCreate(savedInstanceState);
        hideStatusBar();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The device object is passed through VLinkParam rather than as intent extras, and its
        // client is shared with the video view and every command.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;

        setContentView(R.layout.real_view_smart_door_tx433);




        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);


        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        // The view gets the full screen size in pixels and the handler through which it posts the
        // frame size (message 1) and door status (message 0).
        mView = new SYWRealVideoViewSSUDP2DGL(this, handler, mClient, dm.widthPixels, dm.heightPixels, true, true);
        layoutVideoView.addView(mView, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.setMargins(0, 0, 0, 0);
        mView.setLayoutParams(lp);
        // Starts with a 1280x960 frame so that the layout has a height before the first video size
        // arrives; on a 1080-pixel-wide screen this gives 1080 x 810.
        adjVideoViewFrame(0x500, 0x3C0);


        // Takes the full wake lock here; onResume and onPause then acquire and release it again.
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
        findViewById(R.id.imageButtonFullScreen).setOnClickListener(this);

        // The full-screen button stays hidden until a tap on the video toggles it in touchEvent.
        findViewById(R.id.imageButtonFullScreen).setVisibility(View.INVISIBLE);
        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);
        // Builds the remote buttons before any command can read current_select_ctrl.
        initButton();
        // Sends command -126 once at startup through the synchronized sender.
        SmartDoorCtrl((byte) -126);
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
                    if (-1 == SmartDoorCtrl((byte) -126)) break;
                }
            }
        }.start();

        // Every touch on the video is consumed, so the view itself never sees the events.
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                touchEvent(event);
                return true;
            }
        });
    }

    /**
     * Checks isHeld so that calling this in both onPause and onDestroy does not release the lock
     * twice.
     */
    private void releaseSleep() {
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


    private void CloseSleep() {
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen and keyboard backlight on while the lock is held.
        wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    private void hideStatusBar() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = getWindow();
        curWindow.setFlags(flag, flag);
    }


    /**
     * Resizes the video surface to the new display size, for example after the full-screen button
     * changes the orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mView.viewAdjust(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    protected void onDestroy() {
        // Sets the flag that the background send loop checks before sending again.
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }

    /**
     * Inflates a radio button from the item layout, appends it to both radioButtonList and the
     * group, and then lets the group redraw its segment backgrounds.
     */
    private void addButton(SegmentedGroup group, String name) {
        RadioButton radioButton;
        radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(name);
        group.addView(radioButton);
        group.updateBackground();
    }

    /**
     * Removes the entry at select from the view, from radioButtonList and from the client. It
     * returns without changes when the group or list is empty or when select is out of range. The
     * delete is sent with the item's id before delItem runs, because the id can no longer be read
     * once the item is gone.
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
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);

        if (group.getChildCount() < 1) {
            return;
        }

        group.updateBackground();

        // Clears the margins of the new last child so the segmented strip ends flush after a
        // removal.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        group.getChildAt(group.getChildCount() - 1).setLayoutParams(layoutParams);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes the lock again after onPause has released it.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releaseSleep();
        // Saves the selection under preference file "tx433-selected", which initButton reads when
        // the activity is next created.
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt("selected", current_select_ctrl);
        editor.commit();
    }

    /**
     * Restores the saved selection and creates one button per entry. If no tx433 list exists, the
     * selection stays 0 and no buttons are made. A saved index beyond the count is reset to 0, so
     * a saved 5 with 3 entries becomes 0.
     */
    private void initButton() {
        current_select_ctrl = 0;
        if (mClient.tx433 == null) {
            return;
        }
        SharedPreferences sharedata = getSharedPreferences("tx433-selected", 0);
        current_select_ctrl = sharedata.getInt("selected", 0);
        if (current_select_ctrl >= mClient.tx433.cnt) {
            current_select_ctrl = 0;
        }

        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        for (int i = 0; i < mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            // Setting the listener inside the loop means the setChecked call below also goes
            // through onCheckedChanged.
            segmented5.setOnCheckedChangeListener(this);
            if (i == current_select_ctrl) {
                radioButtonList.get(current_select_ctrl).setChecked(true);
            }
        }
    }

    /**
     * Finds the index of the checked button by scanning radioButtonList, not by checkedId. If
     * nothing is checked, the previous index is kept.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int count = group.getChildCount();
        for (int i = 0; i < radioButtonList.size(); i++) {
            RadioButton radioButton = radioButtonList.get(i);
            if (radioButton.isChecked()) {
                current_select_ctrl = i;
            }
        }
    }


    /**
     * Tells a tap from a drag. ACTION_DOWN records the start point and calls motorMotion(0, 0). On
     * release, a net move under 5 pixels counts as a tap and toggles the full-screen button. A
     * drag sends the larger axis: a drag from (100,200) to (160,210) gives dtx 60 and dty 10, so
     * motorMotion(60, 0) is called, while a vertical drag uses axis 1.
     */
    public boolean touchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                isMoveing = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL goes through the same path, so an interrupted gesture still ends
                // the motion.
                int dtx = (int) e.getX() - prev_x;
                int dty = (int) e.getY() - prev_y;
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
                    if (Math.abs(dtx) > Math.abs(dty)) {
                        mClient.motorMotion(dtx, (byte) 0);
                    } else {
                        mClient.motorMotion(dty, (byte) 1);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                isMoveing = false;
                prev_x = (int) e.getX();
                prev_y = (int) e.getY();
                mClient.motorMotion(0, (byte) 0);
                break;
            default:
                return true;
        }
        return true;
    }


    /**
     * Asks for a name in a dialog. Empty input only shows a toast. Otherwise the name is stored in
     * tx433Name and message 2 is posted, so that the button is added and the item is created in
     * messageProcess.
     */
    public void addTX433Context() {
        try {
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
                            if (input.equals("")) {
                                Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null)
                                        + input, Toast.LENGTH_LONG).show();
                            } else {
                                tx433Name = et.getText().toString();
                                if (tx433Name != null) {
                                    // Input longer than 32 characters is cut to its first 30.
                                    if (tx433Name.length() > 32)
                                        tx433Name = tx433Name.substring(0, 30);
                                    handler.sendEmptyMessage(2);
                                }
                            }
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancle), null)
                    .show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Each door button first checks that the client has a tx433 list and at least one item,
        // and then sends a command code with the selected item's id.
        switch (v.getId()) {
            case R.id.imageButtonExit:
                finish();
                Log.e("v", "finish");
                break;
            case R.id.imageButtonDel:
                if (mClient.tx433 == null) break;
                if (radioButtonList.size() < 1) break;
                // Deletion also needs CheckTX433Delete.isDelete to accept the current index before
                // the confirm dialog is shown.
                if (!CheckTX433Delete.isDelete(current_select_ctrl)) break;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_set_remove_device_sure))

                        .setMessage(mClient.tx433.items.get(current_select_ctrl).name)
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.str_ok),
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // After the removal, the selection moves back to the first
                                        // remaining button, or to 0 when the list is now empty.
                                        removeButton(current_select_ctrl);
                                        current_select_ctrl = 0;
                                        if (radioButtonList.size() > 0) {
                                            radioButtonList.get(0).setChecked(true);
                                        }

                                    }


                                })

                        .setNegativeButton(getString(R.string.str_cancle),

                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }).create().show();
                break;
            case R.id.imageButtonAdd:
                if (mClient.tx433 == null) break;
                // Adding is offered only while fewer than 8 entries exist.
                if (mClient.tx433.cnt < 8)
                    addTX433Context();
                break;
            case R.id.doorpanel_lock:
                if (mClient.tx433 == null) break;
                if (mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
                break;
            case R.id.doorpanel_up:
                if (mClient.tx433 == null) break;
                if (mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 4);
                break;
            case R.id.doorpanel_dn:
                if (mClient.tx433 == null) break;
                if (mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 1);
                break;
            case R.id.doorpanel_stop:
                if (mClient.tx433 == null) break;
                if (mClient.tx433.items.size() > 0)
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 2);
                break;
            case R.id.imageButtonFullScreen:
                // Full screen hides the top toolbar and forces landscape; the second press
                // restores the toolbar and portrait, and the view is then given the current
                // display size.
                if (!fullScreen) {
                    fullScreen = true;
                    findViewById(R.id.toolbarTop).setVisibility(View.GONE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    fullScreen = false;
                    findViewById(R.id.toolbarTop).setVisibility(View.VISIBLE);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                mView.screenSizeChangeed(dm.widthPixels, dm.heightPixels);
                break;
            case R.id.imageButtonMic:
                // The selected state of the button holds the microphone on/off state, and the icon
                // is swapped to match it.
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
            case R.id.imageButtonPhoto:
                Calendar c = Calendar.getInstance();
                // Names the photo yyyyMMdd-HHmmss from the current time; Calendar.MONTH starts at
                // zero, so 1 is added.
                String name = String.format("%04d%02d%02d-%02d%02d%02d.jpg",
                        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                mView.SaveImage(FilePathManager.getCamPhotoPath(mClient.clientCfg.strcid) + "/" + name);
                Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // The vibration pattern has no delay and a 50 ms pulse, and -1 means it plays
                // once.
                long[] pat = {0, 50};
                vib.vibrate(pat, -1);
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
            case R.id.imageButtonRecord:
                // Starts or stops recording to an .avi named like the photos. If fileRecorder
                // returns false, the button goes back to its idle icon and state, so it never
                // shows recording when nothing was opened.
                if (v.isSelected()) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                    v.setSelected(false);
                    mView.fileRecorderClose();
                } else {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record_enable));
                    v.setSelected(true);
                    c = Calendar.getInstance();
                    name = String.format("%04d%02d%02d-%02d%02d%02d.avi",
                            c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                            c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
                    if (!mView.fileRecorder(FilePathManager.getCamVideoPath(mClient.clientCfg.strcid) + "/" + name)) {
                        ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.videoview_record));
                        v.setSelected(false);
                    }
                }
                break;
            case R.id.imageButtonRotate:

                // Toggles the device's rotate flag between 0 and 1, with view rotations of 0 and
                // 180 degrees, and saves the flag to the database under the device's cid.
                if (mClient.device.rotate == 0) {
                    mClient.device.rotate = 1;
                    mView.setRotate(180.0f);
                } else {
                    mClient.device.rotate = 0;
                    mView.setRotate(0.0f);
                }

                DataBase.getInstance().updateDevice(mClient.clientCfg.strcid, String.format("routate=%d", mClient.device.rotate));
                break;
            default:
                break;
        }

    }

    /**
     * Adds an item with a random id in the range 0 to 0xFFFFFE, then sends the add for the id of
     * the last item in the list together with the current tx433Name.
     */
    void addTX433Obj(String name) {
        Random r = new Random();
        mClient.tx433.addItem(r.nextInt(0x00ffffff), name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size() - 1).id, tx433Name);
    }

    /**
     * Runs on the UI thread. What 1 resizes the video frame from arg1 and arg2, what 2 creates the
     * entry named in the dialog, and what 0 stores door status from a byte array.
     */
    void messageProcess(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case 1:
                adjVideoViewFrame(msg.arg1, msg.arg2);
                break;
            case 2:
                if (tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addButton(segmented5, tx433Name);
                    segmented5.setOnCheckedChangeListener(this);
                    addTX433Obj(tx433Name);
                    // When the new button is the only one, it is checked and becomes the
                    // selection, so the door buttons have an item to target at once.
                    if (segmented5.getChildCount() < 2) {
                        radioButtonList.get(0).setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;
            case 0:
                // The payload must hold at least 8 bytes, since offsets 4 to 7 are read.
                byte[] buffer = data.getByteArray("DOOR_READ");
                ac_power_sts = buffer[4];
                bt_power_sts = buffer[5];
                door_op_sts = buffer[6];
                door_pos_sts = buffer[7];
                updataDoorLabel();
                break;
        }
    }

    /**
     * Fits the video container to the screen width and keeps the frame's aspect ratio. A width
     * under 1 is ignored, which also prevents a divide by zero. For a 1280x960 frame on a
     * 720-pixel-wide screen, scale is 0.5625 and the height becomes 540.
     */
    private void adjVideoViewFrame(int w, int h) {
        if (w < 1) return;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        float scale = (float) dm.widthPixels / (float) (w);
        ViewGroup.LayoutParams param = layoutVideoView.getLayoutParams();
        param.width = dm.widthPixels;
        param.height = (int) ((float) h * scale);
        layoutVideoView.setLayoutParams(param);
    }

    void updataDoorLabel() {
    }

}
