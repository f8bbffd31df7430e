/*
 * Shows a door control screen for one device connection. It lists the device's tx433 items as
 * segmented radio buttons, sends open, close and stop commands, and shows door status from the
 * packets the device sends back. Packets of type 0x80 arrive on the client's receive path and are
 * copied into a Handler message, so parsing and view updates run on the UI thread in
 * messageProcess. A background thread posts the current doorOpcode every 100 ms to drive the door
 * animation. The selected item index is saved in preferences on pause and restored when the
 * buttons are built.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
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
import java.util.Random;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.SmartDoorCtrl;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.vscomm.net.vlink.VLinkParam;

public class IOTZTTX433 extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    SSUDPClient mClient;
    private PowerManager powerManager;
    private PowerManager.WakeLock wakeLock;
    private boolean isExit = false;
    /**
     * Runs on the client's receive path, not the UI thread; it copies the payload and hands it to
     * the handler as message 0, which messageProcess parses.
     */
    private SSUDPClient.OnStreamRecvedListener mOnStreamRecvedListener = new SSUDPClient.OnStreamRecvedListener() {
        @Override
        public void OnStreamRecved() {
            // Drops packets once onDestroy has set isExit, so packets arriving after that are not
            // posted.
            if (isExit) return;
            if (mClient.stream.type == (byte)0x80) {
                if (handler != null) {
                    byte[] txdata = new byte[mClient.stream.length];
                    // The payload starts 4 bytes into the stream buffer and stream.length bytes
                    // are copied from there, so the buffer must hold at least length + 4 bytes.
                    System.arraycopy(mClient.stream.buffer,4,txdata,0, mClient.stream.length);
                    Message msg=Message.obtain();
                    msg.what = 0;
                    Bundle b = new Bundle();
                    b.putByteArray("DOOR_READ", txdata);
                    msg.setData(b);
                    handler.sendMessage(msg);
                }
            }
        }
    };

    private MoveImageView imageViewDoor;
    private TextView labelDoorSts;
    private TextView labelACPowerSts;
    private TextView labelBTPowerSts;

    /**
     * Holds the current door action and is also the message code the animation thread posts: -1
     * initial, 0 stopped, 3 opening, 4 closing, then 33 or 44 once the device reports fully open
     * or closed. Only values above 0 are posted, so -1 and 0 leave the animation idle.
     */
    private int doorOpcode = -1;
    private byte ac_power_sts;
    private byte bt_power_sts;
    private byte door_op_sts;
    private byte door_pos_sts;
    /**
     * Index of the selected item in both radioButtonList and tx433.items; the two lists must stay
     * in the same order for the index to name the same item.
     */
    private int current_select_ctrl;

    private ArrayList<RadioButton> radioButtonList = new ArrayList<RadioButton>();
    private LinearLayout videoLayout;
    RelativeLayout layoutVideoView;
    private int btn_step = 0;

    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        hideStatusBar();
        setContentView(R.layout.zt_iot_tx433);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The device is passed in through the intent; its sclient is the connection used for every
        // command on this screen.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());
        mClient = dev.sclient;
        videoLayout = (LinearLayout) findViewById(R.id.videoview_tool_layout);
        layoutVideoView = (RelativeLayout) findViewById(R.id.videoviewsmartdoor);
        imageViewDoor    = (MoveImageView) findViewById(R.id.imageViewDoor);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoor);
        // Created here on the UI thread, so messages from the receive listener and from the
        // animation thread are handled on the UI thread.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        CloseSleep();
        findViewById(R.id.imageButtonRotate).setOnClickListener(this);
        findViewById(R.id.imageButtonMic).setOnClickListener(this);
        findViewById(R.id.imageButtonPlayback).setOnClickListener(this);
        findViewById(R.id.imageButtonAdd).setOnClickListener(this);
        findViewById(R.id.imageButtonDel).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.imageButtonExit).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonPhoto)).setOnClickListener(this);
        ((ImageButton) findViewById(R.id.imageButtonRecord)).setOnClickListener(this);
        initButton();
        // The listener is registered only after the buttons exist, since status replies update
        // views.
        mClient.addOnStreamRecvedListener(mOnStreamRecvedListener);
        if(mClient.isConnected) {
            // Command 20 asks for the door status; the reply arrives as a 0x80 packet with cmd 20
            // and is handled in messageProcess. It is sent only when the client is already
            // connected.
            mClient.sendExtCommand(SmartDoorCtrl.mkNewCmd((byte) 20));
        }
        // Both are reset before the animation thread starts, so it begins idle.
        isExit = false;
        doorOpcode = -1;
        // Repeats the current door animation step until the activity exits
        new Thread() {
            @Override
            public void run() {
                // isExit is checked every 100 ms; after onDestroy sets it the loop ends within one
                // sleep, and the stream listener is then removed on this thread.
                while(!isExit) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(doorOpcode > 0)
                        handler.sendEmptyMessage(doorOpcode);
                }
                mClient.removeOnStreamRecvedListener(mOnStreamRecvedListener);
                return;
            }
        }.start();
    }
    /**
     * 允许休眠
     */
    private void releaseSleep(){
        // The isHeld check lets both onPause and onDestroy call this without releasing the lock
        // twice.
        if (wakeLock.isHeld())
            wakeLock.release();
    }
    /**
     * 防休眠操作
     */
    private void CloseSleep(){
        powerManager = (PowerManager)this.getSystemService(POWER_SERVICE);
        // Keeps the screen fully on while the screen is in front; onPause releases it and onResume takes it again.
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Bklight Lock");
        wakeLock.acquire();
    }

    /**
     * Must run before setContentView, because requestWindowFeature is only accepted before content
     * is set; onCreate calls it first for that reason.
     */
    private void hideStatusBar() {
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉状态信息栏
        int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        Window curWindow = this.getWindow();
        curWindow.setFlags(flag, flag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }
    /**
     * Setting isExit ends the animation thread, which then removes the stream listener; the wake
     * lock is released last.
     */
    protected void onDestroy() {
        isExit = true;
        super.onDestroy();
        releaseSleep();
    }


    /**
     * Appends a button to the group and to radioButtonList at the same position, so list indices
     * follow the order of the tx433 items; updateBackground redraws the segment shapes after the
     * change.
     */
    private void addButton(SegmentedGroup radioGroup, String content) {
        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(
                R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        radioButton.setText(content);
        radioGroup.addView(radioButton);
        radioGroup.updateBackground();
    }

    /**
     * Removes the button at select together with the matching tx433 item and tells the device to
     * delete that item by id. It returns with nothing changed when the group or list is empty or
     * select is out of range.
     */
    private void removeButton(int select) {
        SegmentedGroup radioGroup;
        radioGroup = (SegmentedGroup) findViewById(R.id.segmented5);
        if (radioGroup.getChildCount() < 1)
            return;
        if (radioButtonList.size() < 1)
            return;
        if (select >= radioButtonList.size())
            return;
        radioGroup.removeView(radioButtonList.get(select));
        radioButtonList.remove(select);
        // The id is read before delItem; after delItem the same index would point at the next
        // item.
        mClient.send433del(mClient.tx433.items.get(select).id);
        mClient.tx433.delItem(select);
        if (radioGroup.getChildCount() < 1)
            return;
        radioGroup.updateBackground();
        // The button that is now last gets zero margins.
        RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 0, 0);
        radioGroup.getChildAt(radioGroup.getChildCount() - 1).setLayoutParams(
                layoutParams);
    }

    /**
     * Saves the selected index under "selected" so initButton can restore it next time; commit
     * writes it before returning.
     */
    public void onPause()
    {
        super.onPause();
        SharedPreferences sharedata = getSharedPreferences(
                "tx433-selected",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedata.edit();
        editor.putInt("selected",current_select_ctrl);
        editor.commit();
        releaseSleep();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the wake lock again after onPause released it; the check avoids a second acquire
        // on the first resume after onCreate.
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    private void initButton() {
        SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
        current_select_ctrl = 0;
        // Without a tx433 list no buttons are built and the selection stays 0.
        if(mClient.tx433 == null)
            return;
        String tmp="ABCDEFG";
        // Tops the list up to four items, naming each new one by its position letter: with cnt 1
        // the items B, C and D are added, and each is also sent to the device. With cnt 4 or more
        // nothing is added.
        for(int i =  mClient.tx433.cnt;i < 4;i++)
            addTX433Obj(tmp.substring(i,i+1));
        SharedPreferences sharedata = getSharedPreferences(
                "tx433-selected",
                Context.MODE_PRIVATE);
        current_select_ctrl = sharedata.getInt("selected",0);
        // A saved index past the end, for example after items were removed, falls back to the
        // first item.
        if(current_select_ctrl >= mClient.tx433.cnt)
            current_select_ctrl = 0;
        for (int i = 0; i < mClient.tx433.cnt; i++) {
            addButton(segmented5, mClient.tx433.items.get(i).name);
            segmented5.setOnCheckedChangeListener(this);
            // The saved selection is checked as its button is added; the listener is already set,
            // so onCheckedChanged runs and records the index.
            if(i == current_select_ctrl) {
                RadioButton rb = radioButtonList.get(current_select_ctrl);
                rb.setChecked(true);
            }
        }
    }

    /**
     * Finds the checked button by scanning the list instead of using checkedId, so the index
     * matches tx433.items; if no button is checked the previous index stays.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        group.getChildCount();
        for (int i = 0; i < radioButtonList.size(); i++) {
            if (radioButtonList.get(i).isChecked()) {
                current_select_ctrl = i;
            }
        }
    }

    String tx433Name;
    /**
     * Asks for a name in a dialog. A non-empty name is stored in tx433Name, and message 2 then
     * makes messageProcess add the button and the item on the UI thread.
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
                        String str = et.getText().toString();
                        // An empty name only shows a toast and adds nothing.
                        if(str.equals("")){
                            Toast.makeText(getApplicationContext(), getString(R.string.str_devicename_null)+str,Toast.LENGTH_LONG).show();
                        } else{
                            tx433Name = et.getText().toString();
                            if(tx433Name != null) {
                                // Names longer than 32 characters are cut to their first 30; a
                                // name of exactly 32 characters is kept whole.
                                if(tx433Name.length() > 32)
                                    tx433Name = tx433Name.substring(0,30);
                                handler.sendEmptyMessage(2);
                            }
                        }
                    }
                })
                .setNegativeButton(getString(R.string.str_cancle), null)
                .show();
    }

    public void onClick(View paramView) {
        switch (paramView.getId()) {

            case R.id.imageButtonPhoto: {
                break;
            }

            case R.id.imageButtonRecord: {
                break;
            }
            case R.id.imageButtonExit: {
                finish();
                Log.e("v","finish");
                break;
            }

            case R.id.imageButtonMic: {
                if(paramView.isSelected()){
                    ((ImageButton) paramView).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic));
                    paramView.setSelected(false);
                }else{
                    ((ImageButton) paramView).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_mic_enable));
                    paramView.setSelected(true);
                }
                break;
            }

            case R.id.imageButtonPlayback: {
                if(paramView.isSelected()){
                    ((ImageButton) paramView).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback));
                    paramView.setSelected(false);
                }else{
                    ((ImageButton) paramView).setImageDrawable(this.getResources().getDrawable(R.drawable.videoview_playback_enable));

                    paramView.setSelected(true);
                }

                break;
            }

            // Asks for confirmation, showing the selected item's name; on OK the item is removed
            // and the selection moves to the first remaining button.
            case R.id.imageButtonDel: {
                if(mClient.tx433 == null)
                    break;
                if (radioButtonList.size() < 1)
                    break;
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage(mClient.tx433.items.get(current_select_ctrl).name).setCancelable(false)
                        .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                removeButton(current_select_ctrl);
                                // Reset to 0 because the removed index may now be past the end of
                                // the list.
                                current_select_ctrl = 0;
                                if(radioButtonList.size() > 0) {
                                    RadioButton rb = radioButtonList.get(0);
                                    rb.setChecked(true);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
                break;
            }

            // Opcode 0 stops the animation posts; command 9 is sent to the device.
            case R.id.doorpanel_stop: {
                labelDoorSts.setText(getString(R.string.str_ble_door_sts_idle));
                doorOpcode = 0;
                mClient.sendExtCommand(SmartDoorCtrl.mkNewCmd((byte) 9));
                break;
            }

            case R.id.doorpanel_up: {
                // Opcode 3 makes the animation thread post MoveUp every 100 ms until a status
                // reply reports 100 and switches it to 33.
                doorOpcode = 3;
                labelDoorSts.setText(getString(R.string.str_ble_door_opening));
                mClient.sendExtCommand(SmartDoorCtrl.mkNewCmd((byte) 18));
                break;
            }

            case R.id.doorpanel_dn: {
                labelDoorSts.setText(getString(R.string.str_ble_door_closeing));
                // Opcode 4 makes the animation thread post MoveDown every 100 ms until a status
                // reply reports 0 and switches it to 44.
                doorOpcode = 4;
                mClient.sendExtCommand(SmartDoorCtrl.mkNewCmd((byte) 19));
                break;
            }

            case R.id.doorpanel_lock: {
                // Sends command 8 to the selected item by its id; the guard means an empty list
                // sends nothing.
                if (mClient.tx433 != null && mClient.tx433.items.size() > 0) {
                    mClient.send433cmd(mClient.tx433.items.get(current_select_ctrl).id, 8);
                }
                break;
            }

            case R.id.imageButtonAdd: {
                if(mClient.tx433 == null)
                    break;
                // No more than 8 items can be added.
                if(mClient.tx433.cnt >= 8)
                    break;
                addTX433Context();
                break;
            }

            case R.id.imageButtonRotate: {

                break;
            }
        }

    }

    /**
     * Picks a random id below 0xffffff and stores the item, then sends the add command with the id
     * of the list's last item, which is the one just added.
     */
    void addTX433Obj(String name) {
        Random r = new Random();
        mClient.tx433.addItem(r.nextInt(0xffffff),name);
        mClient.send433add(mClient.tx433.items.get(mClient.tx433.items.size() - 1).id, name);
    }

    /**
     * Handles every handler message on the UI thread: 0 is a device packet, 2 adds the named item,
     * and 3, 4, 33, 44 and -1 are animation steps taken from doorOpcode.
     */
    void messageProcess(Message msg) {
        Bundle b = msg.getData();
        switch(msg.what) {
            case 0: {
                byte[] data = b.getByteArray("DOOR_READ");
                // Packets shorter than 10 bytes are ignored.
                if (data.length >= 10) {
                    SmartDoorCtrl.IOTDevice iotdata = new SmartDoorCtrl.IOTDevice(data);
                    // For a status reply, param[0] of 0 means closed, 100 means fully open, and
                    // any other value shows idle when no door action is running.
                    if(iotdata.cmd == 20) {
                        switch(doorOpcode) {
                            default:
                                break;
                            case -1:
                            case 0: {
                                if(iotdata.param[0] == 0) {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                                }else if(iotdata.param[0] == 100){
                                    labelDoorSts.setText(getString(R.string.str_ble_door_sts_opened));
                                }else {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_sts_idle));
                                }
                            }
                            break;

                            case 3: {
                                // While opening, a reading of 100 switches doorOpcode to 33, so
                                // the animation thread posts MoveOpen instead of MoveUp.
                                if(iotdata.param[0] ==  100) {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_sts_opened));
                                    doorOpcode = 33;
                                }else {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_opening));
                                }
                            }
                            break;

                            case 4: {
                                // While closing, a reading of 0 switches doorOpcode to 44, so the
                                // animation thread posts MoveClose instead of MoveDown.
                                if(iotdata.param[0] ==  0) {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                                    doorOpcode = 44;
                                }else {
                                    labelDoorSts.setText(getString(R.string.str_ble_door_closeing));
                                }
                            }
                            break;
                        }
                        // A reading of 0 shows closed for any opcode except 3, overriding the
                        // labels set above; while opening the label keeps saying opening.
                        if(iotdata.param[0] == 0 && doorOpcode != 3) {
                            labelDoorSts.setText(getString(R.string.str_ble_door_closed));
                        }

                    }

                    // Bytes 4 to 7 are stored for every packet of 10 bytes or more, not only for
                    // status replies.
                    ac_power_sts = data[4];
                    bt_power_sts = data[5];
                    door_op_sts  = data[6];
                    door_pos_sts = data[7];
                    updataDoorLabel();
                }
                break;
            }

            case 1: {
                break;
            }
            case 2: {
                // The button is added before the item so the indices of radioButtonList and
                // tx433.items stay aligned.
                if(tx433Name != null) {
                    SegmentedGroup segmented5 = (SegmentedGroup) findViewById(R.id.segmented5);
                    addButton(segmented5,tx433Name);
                    segmented5.setOnCheckedChangeListener(this);
                    addTX433Obj(tx433Name);
                    // When this is the only button it is checked and becomes the selection.
                    if(segmented5.getChildCount() < 2) {
                        RadioButton rb = radioButtonList.get(0);
                        rb.setChecked(true);
                        current_select_ctrl = 0;
                    }
                }
                break;
            }

            case 3: {
                imageViewDoor.MoveUp();
                break;
            }
            case 4: {
                imageViewDoor.MoveDown();
                break;
            }
            case 33: {
                imageViewDoor.MoveOpen();
                break;
            }
            case 44: {
                imageViewDoor.MoveClose();
                break;
            }


            case -1: {
                // The animation thread only posts positive opcodes, so this step runs only when
                // message -1 is sent some other way.
                imageViewDoor.MoveStop();
                break;
            }
            default: {
                break;
            }
        }
    }

    void updataDoorLabel() {
    }

    /**
     * Builds the command for op in a 16-byte buffer and sends it as a 0x80 packet, returning
     * sendPacket's result. Synchronizing on the activity makes calls from different threads send
     * one at a time.
     */
    int SmartDoorCtrl(byte op) {
        synchronized (this) {
            byte[] data = new byte[16];
            int lens = SmartDoorCtrl.RemoteMakeCommand(op, data);
            return mClient.sendPacket((byte) 0x80, data, lens);
        }
    }
}
