/*
 * Runs a screen that operates remote door devices through an IMIClient and keeps a JSON record of
 * them for each client in GlobalValue storage. On each resume it loads the stored record into the
 * static imiINfoMap. A one-second MSG_CONNECT loop on mHandler then moves mSteps from
 * GetDescriptor to GetDevices to GetStatus, advancing when the matching RES reply arrives through
 * MSG_NET_DATA. Replies are saved back through the static dbIMI methods; they build one radio
 * button per device and show the key panel for the selected device's KeyType. Key presses send
 * KeyAction requests for the selected device, and GetStatus replies or pushed Status requests fill
 * the status labels through the stsCode table.
 */
package www.glinkwin.com.glink.BleDoor;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.ui.IMIDeviceAddModify;
import www.glinkwin.com.glink.ui.IMIDeviceEdit;
import www.glinkwin.com.glink.ui.SegmentedGroup;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.vscomm.net.vlink.IMIClient;
import www.vscomm.net.vlink.VLinkParam;

/**
 * Acts as the click listener for every key button and as the checked-change listener of the device
 * radio group, so all user input arrives in onClick and onCheckedChanged.
 */
public class IMINetDoor extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    final String TAG = "IMNetDoor";
    private static VDevice mDev = null;

    private IMIClient imiClient;
    private TextView labeltextViewDoorStsProgress;
    private TextView labelACPowerSts;
    private TextView labelDoorSts;
    private TextView labelBTPowerSts;
    private TextView tv_back;

    private boolean getPwdOk;                                    /*标记：已经获取密码了*/
    private boolean connectOk;                                   /*标记：已经连接上硬件了*/

    private boolean readyLink;
    private String link_string;                                  /*正在连接 字符串信息*/

    private boolean isMute;                                      /*是否是静音*/
    private boolean isRing;                                      /*是否是振铃？*/
    private int linkTicks = 0;                                   /*链接计时*/
    private int pwderror;
    private ImageView image_video;
    private ImageView image_mic;
    private boolean run;
    private boolean isMic = false;
    private ImageView image_mute;
    private ImageView image_ring;
    private JSONObject tx433Json;


    private Handler mHandler;
    private JSONObject root = new JSONObject();
    JSONObject keyFunctions = null;

    /**
     * Index i here always matches index i of arrDevices, because uiAddDevice appends buttons in
     * array order; the list is raw, so readers cast each element to RadioButton.
     */
    private ArrayList radioButtonList = new ArrayList<RadioButton>();
    /**
     * Position of the selected device in arrDevices and radioButtonList, not a device ID; it is
     * stored per client under "IMISelect_" plus the cid.
     */
    private int current_select_ctrl = 0;

    public IMINetDoor() {
    }

    /**
     * Bundles the client and the two device arrays for IMIDeviceEdit or IMIDeviceAddModify. It is
     * attached to their Intent with VLinkParam.pushParam, the same channel this activity reads its
     * VDevice from in onCreate.
     */
    public class IMIDeviceMgrParam {
        public IMIClient cli;
        public JSONArray desDevices;                          // IMI_Descriptor.Devices (Subset)
        public JSONArray devices;                             // IMI_Devices
        public String mode;                                   // Add, Edit
        public int imiDeviceId;                               // Edit Mode Device Index
    }

    /**
     * Maps a numeric door, alarm or error code to a string resource id; filled by stsCodeInit and
     * keyed by boxed Integer, so an int lookup autoboxes to a matching key.
     */
    Map stsCode = new HashMap();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imi_door);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        stsCodeInit();
        connectOk = false;

        run = false;

        // The launching screen must have pushed a VDevice onto this Intent; only its imiClient is
        // kept.
        VDevice dev = (VDevice) VLinkParam.popParam(getIntent());                            /*获取intent*/
        imiClient = dev.imiClient;
        // onStop writes this key as a decimal string, so parseInt reads back the index saved at
        // the last stop; a missing value falls back to the first device.
        String value = GlobalValue.Read(this, "IMISelect_" + imiClient.str_cid);
        if (!value.equals("")) {
            current_select_ctrl = Integer.parseInt(value);
        } else {
            current_select_ctrl = 0;
        }

        initView();

        // Created after initView and before onResume registers it with the client, so every timer
        // tick and network event reaches messageProcess on this thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
    }

    /**
     * Reads Descriptor.UID from the cached record. Like every static dbIMI getter and setter, it
     * assumes dbIMILoadIMIDeviceInfo already ran for this cid; a JSONException is printed and
     * turned into 0 or null.
     */
    public static int dbIMIGetUID(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getInt("UID");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dbIMIGetHostType(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getJSONObject("Host").getInt("Type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The Devices getters read only the first entry of Descriptor.Devices, so MaxNum, MinNum, Type
     * and Subset all describe element 0.
     */
    public static int dbIMIGetDeviceMaxNum(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getJSONArray("Devices").getJSONObject(0).getInt("MaxNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dbIMIGetDeviceMinNum(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getJSONArray("Devices").getJSONObject(0).getInt("MinNum");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int dbIMIGetDeviceType(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getJSONArray("Devices").getJSONObject(0).getInt("Type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static JSONArray dbIMIGetDeviceSubset(String cid) {
        JSONObject object = imiINfoMap.get(cid);
        try {
            return object.getJSONObject("Descriptor").getJSONArray("Devices").getJSONObject(0).getJSONArray("Subset");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each saver edits the cached JSONObject in place and then writes the whole record, so the map
     * and the stored string hold the same content afterwards.
     */
    public static void dbIMISaveDescriptor(Context ctx, String cid, JSONObject desc) {
        JSONObject imiInfo = imiINfoMap.get(cid);
        try {
            imiInfo.put("Descriptor", desc);
            dbIMIWrite(ctx, cid, imiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole record for one client is stored as a single JSON string under "IMIDeviceList_"
     * plus the cid.
     */
    private static void dbIMIWrite(Context ctx, String cid, JSONObject js) {
        GlobalValue.Write(ctx, "IMIDeviceList_" + cid, js.toString());
    }

    public static void dbIMISaveDevices(Context ctx, String cid, JSONArray devs, int uid) {
        JSONObject imiInfo = imiINfoMap.get(cid);
        try {
            imiInfo.put("UID", uid);
            imiInfo.put("Devices", devs);
            dbIMIWrite(ctx, cid, imiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends to the Devices array held in the cached record and updates UID before the single
     * write.
     */
    public static void dbIMIAddDevice(Context ctx, String cid, JSONObject dev, int uid) {
        JSONObject imiInfo = imiINfoMap.get(cid);
        try {
            imiInfo.put("UID", uid);
            JSONArray devices = imiInfo.getJSONArray("Devices");
            devices.put(dev);
            dbIMIWrite(ctx, cid, imiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Renames only the first device whose ID matches and stores the record right away; if no ID
     * matches, neither the cache nor storage changes. uiAddDevice Base64-decodes Name when it
     * shows it.
     */
    public static void dbIMIModifyDevice(Context ctx, String cid, int id, String name, int uid) {

        JSONObject imiInfo = imiINfoMap.get(cid);
        try {
            JSONArray devices = imiInfo.getJSONArray("Devices");
            for (int i = 0; i < devices.length(); i++) {
                if (devices.getJSONObject(i).getInt("ID") == id) {
                    imiInfo.put("UID", uid);
                    devices.getJSONObject(i).put("Name", name);
                    dbIMIWrite(ctx, cid, imiInfo);
                    return;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null only on a JSONException; an unloaded cid gives a null map entry, so the get
     * call itself fails first.
     */
    public static JSONArray dbIMIGetIMIDevices(String cid) {
        try {
            return imiINfoMap.get(cid).getJSONArray("Devices");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static, so the cached record of each client is shared by every instance and by any screen
     * that calls the static dbIMI methods.
     */
    static Map<String, JSONObject> imiINfoMap = new HashMap<String, JSONObject>();

    /**
     * Builds the cached record from storage: an empty or unparsable string gives a fresh object
     * with UID 0. Afterwards the record always has UID, Devices and Descriptor keys.
     */
    public static void dbIMILoadIMIDeviceInfo(Context ctx, String cid) {

        JSONObject imiInfo = new JSONObject();
        String jstr = GlobalValue.Read(ctx, "IMIDeviceList_" + cid);
        boolean loadok = false;
        if (!jstr.equals("")) {
            try {
                imiInfo = new JSONObject(jstr);
                Log.e("imiInfo", imiInfo.toString());
                loadok = true;
            } catch (JSONException e) {
                loadok = false;
                e.printStackTrace();
            }
        }

        if (!loadok) {
            try {
                imiInfo = new JSONObject();
                imiInfo.put("UID", 0);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        // isNull is true for a missing key as well as an explicit null, so a partly stored record
        // is filled in without losing the keys it already has.
        try {
            if (imiInfo.isNull("UID"))
                imiInfo.put("UID", 0);
            if (imiInfo.isNull("Devices"))
                imiInfo.put("Devices", new JSONArray());
            if (imiInfo.isNull("Descriptor"))
                imiInfo.put("Descriptor", new JSONArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces any earlier entry, so each onResume rereads storage instead of keeping a stale
        // cache.
        imiINfoMap.remove(cid);
        imiINfoMap.put(cid, imiInfo);
    }

    /**
     * Stops both repeating loops by clearing every queued message and runnable, then detaches from
     * the client; onResume re-registers and restarts them.
     */
    @Override
    public void onStop() {
        run = false;
        mHandler.removeCallbacksAndMessages(null);
        imiClient.unRegisterEventHandle(mHandler);
        GlobalValue.Write(this, "IMISelect_" + imiClient.str_cid, "" + current_select_ctrl);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restarts the whole handshake each time the screen becomes visible: both once-only guards and
     * the step are reset and the stored record is reloaded before requests go out.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDevicesProcessed = false;
        getDescriptorProcessed = false;
        // A fresh list drops buttons from the previous session, since getDevicesProcess rebuilds
        // the group from index 0.
        radioButtonList = new ArrayList<RadioButton>();
        mSteps = STEP_GET_GetDescriptor;

        dbIMILoadIMIDeviceInfo(this, imiClient.str_cid);
        arrDevices = dbIMIGetIMIDevices(imiClient.str_cid);
        desDevices = dbIMIGetDeviceSubset(imiClient.str_cid);

        // Registering before the two sendEmptyMessage calls and reconnect lets the handler receive
        // any reply to the first requests.
        imiClient.registerEventHandle(mHandler);
        link_count = 0;
        // MSG_TICKS_100 starts the "linking" dot animation and MSG_CONNECT starts the one-second
        // request loop.
        mHandler.sendEmptyMessage(MSG_TICKS_100);
        mHandler.sendEmptyMessage(MSG_CONNECT);
        labelACPowerSts.setText(" ");
        labelBTPowerSts.setText(" ");
        link_string = getString(R.string.str_linking);
        labelDoorSts.setText(replaceLinkstringDot(0) + "");
        imiClient.reconnect();
    }

    /**
     * Keeps link_string up to its first '.', so link_string must contain a dot or substring(0, -1)
     * throws; a dot count of 3 or more gives three dots. Example: for "Linking..." and dot 2 it
     * returns "Linking..".
     */
    String replaceLinkstringDot(int dot) {
        String str = link_string.substring(0, link_string.indexOf('.'));
        if (dot == 0) {
            return str;
        } else if (dot == 1) {
            return str + ".";
        } else if (dot == 2) {
            return str + "..";
        } else {
            return str + "...";
        }
    }

    /**
     * keyFunctions is built only once, on the first call, and is reused afterwards.
     */
    boolean getKeyCode(int index, String keyName) {

        if (keyFunctions == null) {
            keyFunctions = new JSONObject();
            try {
                JSONObject js;

                js = new JSONObject();
                js.put("OPEN", 1);
                js.put("STOP", 1);
                js.put("CLOSE", 1);
                js.put("LOCk", 1);
                keyFunctions.put("40004", js);

                js = new JSONObject();
                js.put("OPEN", 1);
                js.put("STOP", 1);
                js.put("CLOSE", 1);
                keyFunctions.put("30003", js);

                js = new JSONObject();
                js.put("OPEN", 1);
                js.put("CLOSE", 1);
                keyFunctions.put("20002", js);

                js = new JSONObject();
                js.put("OPEN", 1);
                keyFunctions.put("10001", js);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            // Reading KeyType here makes an out-of-range index or a device without KeyType throw,
            // which is caught below and gives false.
            arrDevices.getJSONObject(index).getInt("KeyType");

            if (!keyFunctions.isNull("" + keyName))
                if (!keyFunctions.getJSONObject("" + keyName).isNull(keyName))
                    return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                run = false;
                finish();
                break;
            // Key indices follow each button's position in its panel: two keys are open 0, close
            // 1; three keys are open 0, stop 1, close 2; the four-key panel is up 0, stop 1, down
            // 2, lock 3.
            case R.id.key1_open:
                keyAction(0);
                break;
            case R.id.key3_open:
                keyAction(0);
                break;
            case R.id.key3_close:
                keyAction(2);
                break;
            case R.id.key3_stop:
                keyAction(1);
                break;
            case R.id.key2_open:
                keyAction(0);
                break;
            case R.id.key2_close:
                keyAction(1);
                break;
            case R.id.doorpanel_lock:
                keyAction(3);
                break;
            case R.id.doorpanel_up:
                keyAction(0);
                break;
            case R.id.doorpanel_dn:
                keyAction(2);
                break;
            case R.id.doorpanel_stop:
                keyAction(1);
                break;
            // Opens the editor with the same arrays this screen uses; onResume reloads them from
            // storage when the editor returns.
            case R.id.mgr_edit:

                Intent i = new Intent(this, IMIDeviceEdit.class);
                IMIDeviceMgrParam p = new IMIDeviceMgrParam();
                p.cli = imiClient;
                p.desDevices = desDevices;
                p.devices = arrDevices;
                p.mode = "Edit";

                VLinkParam.pushParam(i, p);
                startActivity(i);

                break;
        }
    }

    private void initView() {
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setTintColor(Color.parseColor(ObveRa_2.titleColor));

        findViewById(R.id.mgr_edit).setOnClickListener(this);
        findViewById(R.id.key1_open).setOnClickListener(this);
        findViewById(R.id.key3_open).setOnClickListener(this);
        findViewById(R.id.key3_close).setOnClickListener(this);
        findViewById(R.id.key3_stop).setOnClickListener(this);
        findViewById(R.id.key2_open).setOnClickListener(this);
        findViewById(R.id.key2_close).setOnClickListener(this);
        findViewById(R.id.doorpanel_lock).setOnClickListener(this);
        findViewById(R.id.doorpanel_up).setOnClickListener(this);
        findViewById(R.id.doorpanel_dn).setOnClickListener(this);
        findViewById(R.id.doorpanel_stop).setOnClickListener(this);

        labeltextViewDoorStsProgress = (TextView) findViewById(R.id.textViewDoorStsProgress);
        labelACPowerSts = (TextView) findViewById(R.id.textViewACPower);
        labelDoorSts = (TextView) findViewById(R.id.textViewDoorSts);
        labelBTPowerSts = (TextView) findViewById(R.id.textViewBattSts);
        tv_back = (TextView) findViewById(R.id.back);
        tv_back.setOnClickListener(this);

        // Devices marked shared cannot open the editor, so its button is removed from the layout.
        if (imiClient.device.shared) {
            findViewById(R.id.mgr_edit).setVisibility(View.GONE);
        }
    }

    /**
     * Adds one radio button for device number i; i of -1 only empties the group, and i of 0
     * empties it before adding, so callers must pass indices in order starting at 0.
     */
    private void uiAddDevice(JSONObject dev, int i) {
        SegmentedGroup group = (SegmentedGroup) findViewById(R.id.segmented5);
        if (i == -1) {
            group.removeAllViews();
            return;
        }
        if (i == 0) {
            group.removeAllViews();
        }

        RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button_item, null);
        radioButtonList.add(radioButton);
        group.addView(radioButton);
        group.updateBackground();

        try {
            String name = dev.getString("Name");
            // Names are stored Base64-encoded and decoded here with the platform default charset.
            name = new String(Base64.decode(name, Base64.DEFAULT));
            radioButton.setText(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The listener is attached once, after the first button exists, and stays on the group for
        // later calls.
        if (i == 0) {
            group.setOnCheckedChangeListener(this);
        }
    }

    private void showKeyBoard(int keyType) {

        // the last digit of the key type selects the key panel
        keyType = keyType % 10;

        // 1: O
        // 2: O C
        // 3: O S C
        // 4: O S C L

        RelativeLayout key1 = (RelativeLayout) findViewById(R.id.key_1);
        RelativeLayout key2 = (RelativeLayout) findViewById(R.id.key_2);
        RelativeLayout key3 = (RelativeLayout) findViewById(R.id.key_3);
        RelativeLayout key4 = (RelativeLayout) findViewById(R.id.key_4);

        // All four panels are hidden first, so any remainder outside 1 to 4 leaves none shown.
        // Example: KeyType 40004 gives 40004 % 10 = 4 and shows key_4; showKeyBoard(0) hides all.
        key1.setVisibility(View.GONE);
        key2.setVisibility(View.GONE);
        key3.setVisibility(View.GONE);
        key4.setVisibility(View.GONE);

        if (keyType == 1) {
            key1.setVisibility(View.VISIBLE);
        } else if (keyType == 2) {
            key2.setVisibility(View.VISIBLE);
        } else if (keyType == 3) {
            key3.setVisibility(View.VISIBLE);
        } else if (keyType == 4) {
            key4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills three runs of consecutive codes: 11 to 24, 31 to 40 and 51 to 57, each mapped to the
     * resource named after its code.
     */
    void stsCodeInit() {

        int code = 11;
        stsCode.put(code++, R.string.str_door_sts_code_11);
        stsCode.put(code++, R.string.str_door_sts_code_12);
        stsCode.put(code++, R.string.str_door_sts_code_13);
        stsCode.put(code++, R.string.str_door_sts_code_14);
        stsCode.put(code++, R.string.str_door_sts_code_15);
        stsCode.put(code++, R.string.str_door_sts_code_16);
        stsCode.put(code++, R.string.str_door_sts_code_17);
        stsCode.put(code++, R.string.str_door_sts_code_18);
        stsCode.put(code++, R.string.str_door_sts_code_19);
        stsCode.put(code++, R.string.str_door_sts_code_20);
        stsCode.put(code++, R.string.str_door_sts_code_21);
        stsCode.put(code++, R.string.str_door_sts_code_22);
        stsCode.put(code++, R.string.str_door_sts_code_23);
        stsCode.put(code++, R.string.str_door_sts_code_24);

        code = 31;
        stsCode.put(code++, R.string.str_door_sts_code_31);
        stsCode.put(code++, R.string.str_door_sts_code_32);
        stsCode.put(code++, R.string.str_door_sts_code_33);
        stsCode.put(code++, R.string.str_door_sts_code_34);
        stsCode.put(code++, R.string.str_door_sts_code_35);
        stsCode.put(code++, R.string.str_door_sts_code_36);
        stsCode.put(code++, R.string.str_door_sts_code_37);
        stsCode.put(code++, R.string.str_door_sts_code_38);
        stsCode.put(code++, R.string.str_door_sts_code_39);
        stsCode.put(code++, R.string.str_door_sts_code_40);

        code = 51;
        stsCode.put(code++, R.string.str_door_sts_code_51);
        stsCode.put(code++, R.string.str_door_sts_code_52);
        stsCode.put(code++, R.string.str_door_sts_code_53);
        stsCode.put(code++, R.string.str_door_sts_code_54);
        stsCode.put(code++, R.string.str_door_sts_code_55);
        stsCode.put(code++, R.string.str_door_sts_code_56);
        stsCode.put(code++, R.string.str_door_sts_code_57);

    }

    /**
     * A code missing from stsCode leaves the label unchanged instead of clearing it. The alarm and
     * error variants below behave the same but write to labelBTPowerSts and labelACPowerSts.
     */
    void updateDoorStatus(int code) {
        Integer c = (Integer) stsCode.get(code);
        if (c == null) {
            return;
        }
        String str = getString(c);
        labelDoorSts.setText(str);
    }

    void updateAlarmStatus(int code) {
        Integer c = (Integer) stsCode.get(code);
        if (c == null) return;
        String str = getString(c);
        labelBTPowerSts.setText(str);
    }

    void updateErrorStatus(int code) {
        Integer c = (Integer) stsCode.get(code);
        if (c == null) return;
        String str = getString(c);
        labelACPowerSts.setText(str);
    }

    void updateProgressStatus(int code) {
        labeltextViewDoorStsProgress.setText("Progress" + ":" + code + "%");
    }

    /**
     * Applies a status message only if its first Devices entry has the ID of the selected device;
     * every field present is shown on its own, and missing fields keep their old text.
     */
    void updateStatus(JSONObject json) {

        JSONObject js = null;
        int sn = 0;
        try {
            Log.e("updateStatus", json.toString());
            if (json.isNull("Devices")) return;
            if (json.getJSONArray("Devices") == null) return;
            if (json.getJSONArray("Devices").length() == 0) return;
            js = json.getJSONArray("Devices").getJSONObject(0);
            if (js == null) return;

            // A selection index beyond the known devices drops the message instead of throwing.
            if (current_select_ctrl >= arrDevices.length()) return;
            int id = arrDevices.getJSONObject(current_select_ctrl).getInt("ID");

            if (js.getInt("ID") != id) return;

            sn = json.getInt("SN");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status whose SN is greater than the client's tx_sn is ignored. Example: with tx_sn 5, SN
        // 6 is dropped and SN 5 is shown; a missing SN leaves sn at 0.
        if (imiClient.tx_sn < sn) return;

        if (!js.isNull("DoorStatus")) {
            try {
                updateDoorStatus(js.getInt("DoorStatus"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!js.isNull("AlarmType")) {
            try {
                updateAlarmStatus(js.getInt("AlarmType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!js.isNull("ErrorType")) {
            try {
                updateErrorStatus(js.getInt("ErrorType"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!js.isNull("DoorProgress")) {
            try {
                updateProgressStatus(js.getInt("DoorProgress"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public static final int IMI_SUCCESS = 0;
    public static final int IMI_DEVICE_EXIST = 11;
    public static final int IMI_DEVICE_LIMTED = 12;
    public static final int IMI_NO_DEVICE = 13;
    public static final int IMI_PARAM_ERROR = 15;

    /**
     * elapsedRealtime counts from boot and is unaffected by wall-clock changes, so the polling
     * deadlines cannot jump.
     */
    private long bootTime() {
        return SystemClock.elapsedRealtime();
    }

    private final int MSG_GET_STATUS = 17;
    private final int MSG_CONNECT = 18;
    private final int MSG_TICKS_100 = 29;
    int get_status_ticks = 0;
    int connect_timeout = 0;
    /**
     * Counts MSG_CONNECT ticks; its low bit decides whether the descriptor or device request goes
     * out on this tick.
     */
    int timtout_send = 0;
    boolean readRFOk = false;
    int link_count = 0;
    int send_sn = 0;
    /**
     * Reposts the tick as a callback; removeMessages(MSG_CONNECT) does not cancel it, only
     * removeCallbacks(runnable) does.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_CONNECT);
        }
    };
    Runnable runnable100ms = new Runnable() {
        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_TICKS_100);
        }
    };
    /**
     * Handshake order: read the descriptor, then the device list, then poll the selected device;
     * STEP_NO_Device halts polling while no device is stored.
     */
    private final int STEP_GET_GetDescriptor = 0;
    private final int STEP_GET_GetDevices = 1;
    private final int STEP_GET_GetStatus = 2;
    private final int STEP_NO_Device = 3;

    private int mSteps = STEP_GET_GetDescriptor;
    private boolean isReadyLink = false;
    /**
     * Earliest elapsedRealtime at which MSG_GET_STATUS may send another GetStatus; 0 lets the next
     * tick poll at once.
     */
    long next_status_ms = 0;


    /**
     * Single dispatcher for timer ticks and client events; every case runs on the handler's
     * thread, so the fields it shares with the UI callbacks need no locking.
     */
    void messageProcess(Message msg) {

        msg.getData();
        JSONObject js;
        String str;
        // Period of the MSG_CONNECT loop in milliseconds.
        int delayms = 1000;

        switch (msg.what) {

            case MSG_GET_STATUS:

                // Several GetStatus triggers can queue in one tick; dropping the extras leaves
                // this one to check the deadline.
                mHandler.removeMessages(MSG_GET_STATUS);

                long now = bootTime();
                // getStatus pushes the deadline 3 s ahead and a reply sets it 2 s after arrival.
                // Example: a request at 10 000 ms answered at 10 400 ms allows the next one after
                // 12 400 ms.
                if (next_status_ms < now) {
                    getStatus(current_select_ctrl);
                }
                break;

            // periodic connect / query step
            case MSG_CONNECT:
                // Collapses duplicate immediate MSG_CONNECT messages, such as those sent by
                // onResume and onCheckedChanged, into one tick.
                mHandler.removeMessages(MSG_CONNECT);

                // finish() only schedules closing; the rest of this case still runs and reposts
                // the runnable, which onStop clears.
                if (!imiClient.device.connected) {
                    finish();
                }

                timtout_send++;

                switch (mSteps) {
                    case STEP_GET_GetDescriptor:
                        // With a 1000 ms tick this resends the request every 2 s until its reply
                        // moves mSteps on. Example: ticks 1, 3, 5 send; ticks 2, 4 do not.
                        if ((timtout_send & 1) > 0)
                            getDescriptor();
                        break;
                    case STEP_GET_GetDevices:
                        if ((timtout_send & 1) > 0)
                            getDevices();
                        break;
                    case STEP_GET_GetStatus:
                        // In the status step each tick only asks MSG_GET_STATUS to poll; the
                        // deadline check there limits how often a request is really sent.
                        if (arrDevices.length() > 0) {
                            mHandler.sendEmptyMessage(MSG_GET_STATUS);
                        }
                        break;
                    default:
                        break;
                }

                // Removing before posting keeps a single pending tick, no matter how many paths
                // reached this case.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, delayms);
                break;

            // IMI response or status pushed by the device
            case IMIClient.MSG_NET_DATA:
                // Each payload is one JSON object: replies carry RES, messages the device starts
                // itself carry REQ.
                str = new String((byte[]) msg.obj);
                try {
                    js = new JSONObject(str);
                    if (!js.isNull("RES")) {

                        // Any reply marks the link as ready, which stops the dot animation at its
                        // next tick.
                        isReadyLink = true;
                        str = js.getString("RES");
                        if (str.equals("GetStatus")) {
                            // Moving the deadline 2 s past the reply keeps the poller from asking
                            // again right after an answer.
                            next_status_ms = bootTime() + 2 * 1000;
                            updateStatus(js);
                        } else if (str.equals("GetDescriptor")) {
                            getDescriptorProcess(js);
                        } else if (str.equals("GetDevices")) {
                            getDevicesProcess(js, false);
                        }
                    } else if (!js.isNull("REQ")) {
                        if (js.getString("REQ").equals("Status")) {
                            // Clears only queued MSG_CONNECT messages; the delayed runnable still
                            // fires and keeps the loop alive.
                            mHandler.removeMessages(MSG_CONNECT);
                            updateStatus(js);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // client went offline
            case IMIClient.MSG_STS_OFFLINE:
                Log.e(TAG, "IMIClient.MSG_STS_OFFLINE");
                run = false;
                finish();
                break;

            case MSG_TICKS_100:
                mHandler.removeCallbacks(runnable100ms);
                // The animation reposts itself only while no reply has arrived; each delay is 1 ms
                // longer than the last, so they run 200, 201, 202 ms and so on.
                if (!isReadyLink) {
                    labelDoorSts.setText(replaceLinkstringDot(link_count % 4) + "");
                    mHandler.postDelayed(runnable100ms, 200 + link_count);
                    link_count++;
                }
                break;
        }
    }

    /**
     * Sends a key press for the selected device and returns false only when no device is stored;
     * it returns true even if building the JSON failed.
     */
    public boolean keyAction(int keyIndex) {

        int id;
        try {
            if (arrDevices.length() < 1) {
                return false;
            }

            // Shows the status text for code 18 at once, before any reply arrives.
            updateDoorStatus(18);

            id = arrDevices.getJSONObject(current_select_ctrl).getInt("ID");

            // Request shape:
            // {"REQ":"KeyAction","Actions":[{"ID":id,"Key":index}],"User":{"Account":account}}.
            JSONObject json = new JSONObject();
            json.put("REQ", "KeyAction");
            JSONObject cmd = new JSONObject();
            cmd.put("ID", id);
            cmd.put("Key", keyIndex);

            JSONArray arr = new JSONArray();
            arr.put(cmd);
            json.put("Actions", arr);

            JSONObject jusr = new JSONObject();
            jusr.put("Account", UsrMgr.getInstance(this).usr_account);
            json.put("User", jusr);

            // The same object goes to both send and resend; the client decides how the two differ.
            imiClient.send(json);
            imiClient.resend(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Asks for the status of the device at index select with
     * {"REQ":"GetStatus","Devices":[{"ID":id}]}; the local root hides the field of the same name.
     */
    public boolean getStatus(int select) {

        int id;
        JSONObject root = new JSONObject();
        JSONObject dev;
        JSONArray arr;
        JSONObject json = root;

        try {
            id = arrDevices.getJSONObject(select).getInt("ID");
            dev = new JSONObject();
            dev.put("ID", id);
            arr = new JSONArray();
            arr.put(dev);
            json.put("REQ", "GetStatus");
            json.put("Devices", arr);
            imiClient.send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The deadline moves even when building or sending failed, so a failed poll is retried no
        // sooner than 3 s later.
        next_status_ms = bootTime() + 3 * 1000;
        return true;
    }

    /**
     * Returns the client's send result, or false if the JSON could not be built.
     */
    private boolean getDevices() {
        JSONObject json = new JSONObject();
        try {
            json.put("REQ", "GetDevices");
            return imiClient.send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Opens the add screen in Add mode with the same parameter bundle the editor receives.
     */
    void imiDeviceAdd() {

        Intent i = new Intent(this, IMIDeviceAddModify.class);
        IMIDeviceMgrParam p = new IMIDeviceMgrParam();
        p.cli = imiClient;
        p.desDevices = desDevices;
        p.devices = arrDevices;
        p.mode = "Add";

        VLinkParam.pushParam(i, p);
        startActivity(i);

    }

    /**
     * Handles the device list either from a GetDevices reply or, with loadSaved, from storage
     * alone. It then rebuilds the radio group, picks the key panel, restores the selection and
     * polls once.
     */
    void getDevicesProcess(JSONObject js, boolean loadSaved) {
        int i;
        try {
            if (!loadSaved) {
                // Only the first GetDevices reply of each resume is stored; later resends of the
                // request may produce duplicates, which are ignored.
                if (getDevicesProcessed) return;
                int uid = js.getInt("UID");
                arrDevices = js.getJSONArray("Devices");
                dbIMISaveDevices(this, imiClient.str_cid, arrDevices, uid);
                getDevicesProcessed = true;
            }

            // Reads the list back from the cache, so both branches continue with exactly what
            // storage now holds.
            arrDevices = dbIMIGetIMIDevices(imiClient.str_cid);
            desDevices = dbIMIGetDeviceSubset(imiClient.str_cid);

            // With no devices, polling stops, the group and all panels are cleared and the add
            // screen opens.
            if (arrDevices.length() < 1) {
                mSteps = STEP_NO_Device;
                current_select_ctrl = 0;
                uiAddDevice(null, -1);
                showKeyBoard(0);
                imiDeviceAdd();

            } else {
                mSteps = STEP_GET_GetStatus;
                for (i = 0; i < arrDevices.length(); i++) {
                    uiAddDevice(arrDevices.getJSONObject(i), i);
                }
                try {
                    // The saved index is not clamped yet; if it is out of range this lookup
                    // throws, and the catch lets the clamp below still run.
                    int keynum = arrDevices.getJSONObject(current_select_ctrl).getInt("KeyType");
                    showKeyBoard(keynum);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clamps a stale saved index. Example: index 3 with two devices becomes 0.
        if (current_select_ctrl >= arrDevices.length()) current_select_ctrl = 0;
        // Checking the button fires onCheckedChanged through the group listener set in
        // uiAddDevice, which resets the labels and triggers a tick.
        if (radioButtonList.size() > 0)
            ((RadioButton) radioButtonList.get(current_select_ctrl)).setChecked(true);

        if (arrDevices.length() > 0) getStatus(current_select_ctrl);
    }

    /**
     * Once-only guards for the two replies, reset in onResume because the request loop can get
     * several answers to resent requests.
     */
    private boolean getDevicesProcessed = false;
    private boolean getDescriptorProcessed = false;
    private JSONArray desDevices = null;
    private JSONArray arrDevices = null;

    /**
     * Sends the UID stored at the top level of the record, which dbIMISaveDevices keeps updated
     * from each GetDevices reply.
     */
    private boolean getDescriptor() {
        JSONObject imiInfo = imiINfoMap.get(imiClient.str_cid);
        JSONObject json = new JSONObject();
        try {
            json.put("REQ", "GetDescriptor");
            json.put("UID", imiInfo.getInt("UID"));
            Log.e("getDescriptor", json.toString());
            return imiClient.send(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Handles the first GetDescriptor reply of each resume. An empty Devices list skips the
     * GetDevices request and uses the stored list, so mSteps is then set by getDevicesProcess.
     */
    void getDescriptorProcess(JSONObject js) {

        if (getDescriptorProcessed) return;
        try {
            JSONArray devs = js.getJSONObject("Descriptor").getJSONArray("Devices");

            if (devs.length() == 0) {
                desDevices = dbIMIGetDeviceSubset(imiClient.str_cid);
                arrDevices = dbIMIGetIMIDevices(imiClient.str_cid);
                getDevicesProcess(null, true);
            } else {
                // Entering the GetDevices step and sending at once avoids waiting for the next odd
                // tick.
                mSteps = STEP_GET_GetDevices;
                dbIMISaveDescriptor(this, imiClient.str_cid, js.getJSONObject("Descriptor"));
                desDevices = dbIMIGetDeviceSubset(imiClient.str_cid);
                arrDevices = dbIMIGetIMIDevices(imiClient.str_cid);
                getDevices();
            }

            getDescriptorProcessed = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the user or getDevicesProcess checks a button; it switches the key panel and
     * restarts polling for the newly selected device.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        int i;
        // Finds the checked button by scanning the list; if more than one reports checked, the
        // last one wins.
        for (i = 0; i < radioButtonList.size(); i++) {
            if (((RadioButton) (radioButtonList.get(i))).isChecked()) {
                current_select_ctrl = i;
            }
        }

        try {
            int keynum = arrDevices.getJSONObject(current_select_ctrl).getInt("KeyType");
            showKeyBoard(keynum);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A zero deadline lets the tick sent below poll the new device right away instead of
        // waiting out the old device's 2 to 3 s window.
        next_status_ms = 0;
        link_count = 0;
        isReadyLink = false;
        // In the status step this tick posts MSG_GET_STATUS, which now passes the deadline check.
        mHandler.sendEmptyMessage(MSG_CONNECT);

        labelACPowerSts.setText("");
        labelBTPowerSts.setText("");
        labeltextViewDoorStsProgress.setText("");
        labelDoorSts.setText(getString(R.string.str_linking));
    }

    public class Status {
        int strid;
        int color;
    }
}
