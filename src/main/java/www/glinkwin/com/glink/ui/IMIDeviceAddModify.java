/*
 * Lets the user add a new key device to a door controller or rename an existing one, talking to
 * the controller through an IMIClient with JSON requests. onCreate takes the client, the known and
 * selectable device lists, the mode and the target ID from the launching Intent, then has
 * initDeviceTypes build the key-type rows. Save sends AddDevice or ModifyDevice and disables
 * itself for two seconds. The controller's reply arrives through the Handler into messageProcess,
 * which matches it against currentOpDeviceID, records success in the local store through
 * IMINetDoor and closes the screen. The Handler is registered with the client in onCreate and
 * onRestart and unregistered in onStop.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.IMINetDoor;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.IMIClient;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;
import www.vscomm.net.vlink.VLinkParam;

/**
 * Handles its own clicks, both the buttons and the dynamically created key-type radios, in
 * onClick.
 */
public class IMIDeviceAddModify extends Activity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Receives the client's events once registered, and also runs the two-second re-enable of the
     * save button.
     */
    private Handler handler;
    private int devType;
    private int imiDeviceId;
    private int keyType;
    private int selectedIndex = 0;
    private IMIClient imiClient;
    /**
     * Devices already on the controller; each entry is read for "ID", a Base64 "Name" and
     * "KeyType".
     */
    private JSONArray arrDevices;
    /**
     * Key types offered when adding; one radio row is built per entry from its "KeyType".
     */
    private JSONArray desDevices;
    /**
     * Compared against "Add" and "Edit"; any other value makes save just close the screen.
     */
    private String opMode;
    private LinearLayout tabeLayout;

    private VLinkFrameBuffer jsonFrame;

    private VLinkClient vClient;
    private VLinkClientRender clientRender;
    private VDevice vDevice;
    private final int MSG_GET_RFCONFIG = 12;
    /**
     * One entry per radio row in add mode; stays null in edit mode, which is how onClick and the
     * save path tell the modes apart.
     */
    private IMIDevice[] radioButtonids = null;
    /**
     * Set to the ID in the request being sent; a reply is acted on only when its first device
     * carries this ID, and -1 matches no reply.
     */
    private int currentOpDeviceID = -1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);
        setContentView(R.layout.activity_imidevice_mgr);

        findViewById(R.id.save).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.e("TAG", "group=" + group + " checkedId=" + checkedId);
            }
        });
        EditText mEditText = ((EditText) findViewById(R.id.editTextName));
        // This placeholder is overwritten by initDeviceTypes with the stored name or a numbered
        // default.
        mEditText.setText("A");
        mEditText = (EditText) findViewById(R.id.editTextName);
        // The limit of 16 here matches the cap onClick applies again before sending.
        mEditText.addTextChangedListener(new MaxLengthWatcher(16, mEditText));
        findViewById(R.id.back).setOnClickListener(this);

        tabeLayout = (LinearLayout) findViewById(R.id.tableNew);

        Intent intent = getIntent();

        // The launcher must have pushed an IMIDeviceMgrParam for this Intent, otherwise the cast
        // fails.
        IMINetDoor.IMIDeviceMgrParam param = (IMINetDoor.IMIDeviceMgrParam) VLinkParam.popParam(intent);
        imiClient = param.cli;
        arrDevices = param.devices;
        desDevices = param.desDevices;
        opMode = param.mode;
        imiDeviceId = param.imiDeviceId;

        // Must run after the fields above are filled, since it reads the mode, both lists and the
        // client.
        initDeviceTypes();

        handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
        imiClient.registerEventHandle(handler);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        Log.e("TAG", "group=" + group + " checkedId=" + checkedId);
    }

    private void destroyScreen() {
    }

    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop unregisters the handler and clears its queue, which can drop a pending re-enable,
        // so both are restored here.
        imiClient.registerEventHandle(handler);
        findViewById(R.id.save).setEnabled(true);
    }

    public void onStop() {
        // Removing all callbacks also cancels any queued save-button re-enable.
        handler.removeCallbacksAndMessages(null);
        imiClient.unRegisterEventHandle(handler);
        super.onStop();

    }

    protected void onDestroy() {
        destroyScreen();
        super.onDestroy();
    }

    /**
     * Picks a new ID one above the largest existing ID, sends the add request and keeps a copy for
     * the local store; returns false only on an encoding or JSON failure.
     */
    private boolean addDevice(String name, int type, int keytype) {
        int newDevID = 0;
        currentOpDeviceID = -1;
        try {
            // For example, existing IDs 0, 3 and 1 give 1, then 4, then 4 again; an empty list
            // leaves 0.
            for (int i = 0; i < arrDevices.length(); i++) {
                if (newDevID <= arrDevices.getJSONObject(i).getInt("ID"))
                    newDevID = arrDevices.getJSONObject(i).getInt("ID") + 1;
            }
            String encodeStr = "";
            try {
                encodeStr = Base64.encodeToString(name.getBytes("UTF-8"), Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            // Set before sending so the reply can be matched in messageProcess.
            currentOpDeviceID = newDevID;

            // The request has the form
            // {"REQ":"AddDevice","Devices":[{"Type":type,"Index":-1,"Data":{"ID","KeyType","Name"}}]}.
            JSONObject reqObj = new JSONObject();
            reqObj.put("REQ", "AddDevice");

            JSONObject data = new JSONObject();
            data.put("ID", newDevID);
            data.put("KeyType", keytype);
            data.put("Name", encodeStr);

            JSONObject tag = new JSONObject();
            tag.put("Type", type);
            tag.put("Index", -1);
            tag.put("Data", data);

            JSONArray tempArr = new JSONArray();
            tempArr.put(tag);
            reqObj.put("Devices", tempArr);

            // Kept for dbIMIAddDevice once the controller confirms; the add branch of
            // messageProcess ignores replies while this is null.
            addDeviceJson = new JSONObject();
            addDeviceJson.put("ID", newDevID);
            addDeviceJson.put("Name", encodeStr);
            addDeviceJson.put("KeyType", keytype);

            imiClient.send(reqObj);

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Sends a rename only when devID is among the known devices; otherwise it returns false and
     * currentOpDeviceID stays -1, so no reply will match.
     */
    private boolean modifyDevice(int devID, String name) {
        currentOpDeviceID = -1;
        try {
            for (int i = 0; i < arrDevices.length(); i++) {
                if (devID == arrDevices.getJSONObject(i).getInt("ID")) {
                    String encodeStr = "";
                    try {
                        encodeStr = Base64.encodeToString(name.getBytes("UTF-8"), Base64.DEFAULT);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        return false;
                    }

                    currentOpDeviceID = devID;

                    // The request has the form
                    // {"REQ":"ModifyDevice","Devices":[{"ID":devID,"Data":{"Name":base64}}]}.
                    JSONObject reqObj = new JSONObject();
                    reqObj.put("REQ", "ModifyDevice");

                    JSONObject data = new JSONObject();
                    data.put("Name", encodeStr);

                    JSONObject tag = new JSONObject();
                    tag.put("ID", devID);
                    tag.put("Data", data);

                    JSONArray tempArr = new JSONArray();
                    tempArr.put(tag);
                    reqObj.put("Devices", tempArr);
                    Log.e("modifyDevice", reqObj.toString());

                    imiClient.send(reqObj);
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        int keyvalue = 0;
        int Id = view.getId();
        // The code itself keeps only one key-type radio checked: it clears every row, then checks
        // the clicked one and mirrors that state in selected.
        if (radioButtonids != null) {
            for (int i = 0; i < radioButtonids.length; i++) {
                if (Id == radioButtonids[i].id) {
                    for (int j = 0; j < radioButtonids.length; j++) {
                        ((RadioButton)findViewById(radioButtonids[j].id)).setChecked(false);
                        radioButtonids[j].selected = 0;
                    }
                    radioButtonids[i].selected = 1;
                    ((RadioButton)view).setChecked(true);
                    return;
                }
            }
        }


        // Read before the switch, so the add path sees the text as typed.
        String devname = ((EditText) findViewById(R.id.editTextName)).getText().toString();
        switch (Id) {
            case R.id.back:
                finish();
                break;
            case R.id.save:
                if (opMode.equals("Add")) {
                    // A request goes out for each row marked selected, which the radio handling
                    // keeps to one; an empty name sends nothing but still keeps the screen open.
                    if (radioButtonids != null) {
                        for (int i = 0; i < radioButtonids.length; i++) {
                            if (radioButtonids[i].selected == 1 && devname.length() > 0) {
                                // For example, a 20-character name is cut to its first 16
                                // characters.
                                if (devname.length() > 16)
                                    devname = devname.substring(0, 16);
                                addDevice(devname, radioButtonids[i].type, radioButtonids[i].keyType);
                                findViewById(R.id.save).setEnabled(false);
                                // If no reply closes the screen within two seconds, the button
                                // comes back so the user can retry.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.save).setEnabled(true);
                                    }
                                }, 2000);
                            }
                        }
                        // the activity closes once the device answers the request
                        return;
                    }
                    // Reached only when there are no radio rows, so there is nothing to add.
                    finish();
                } else if (opMode.equals("Edit")) {
                    ((EditText) findViewById(R.id.editTextName)).setEnabled(false);
                    devname = ((EditText) findViewById(R.id.editTextName)).getText().toString();
                    if (devname.length() > 16)
                        devname = devname.substring(0, 16);
                    if (devname.length() > 0) {
                        modifyDevice(imiDeviceId, devname);
                        findViewById(R.id.save).setEnabled(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.save).setEnabled(true);
                            }
                        }, 2000);
                    }

                } else {
                    finish();
                }
                break;
        }

    }

    /**
     * Handles the client's events: network data is parsed as a JSON reply, and going offline
     * closes the screen.
     */
    void messageProcess(Message msg) {
        msg.getData();
        switch (msg.what) {
            // network data received
            case IMIClient.MSG_NET_DATA:
                // The payload is decoded with the platform default charset before JSON parsing.
                String szData = new String((byte[]) msg.obj);
                Log.e("MSG_NET_DATA", szData);
                try {
                    JSONObject js = new JSONObject(szData);
                    int uid = js.getInt("UID");
                    int errno = 0;
                    // A top-level error code other than success closes the screen without looking
                    // at the devices.
                    if (!js.isNull("Errno")) {
                        errno = js.getInt("Errno");
                        if (errno != IMINetDoor.IMI_SUCCESS) {
                            finish();
                            return;
                        }
                    }

                    // Only replies carrying "RES" are handled, and only the first device in them
                    // is inspected; its own Errno counts as 0 when absent.
                    if (!js.isNull("RES")) {
                        String strReq = js.getString("RES");
                        JSONArray array = js.getJSONArray("Devices");
                        JSONObject jsonObject = array.getJSONObject(0);
                        errno = 0;
                        if (!jsonObject.isNull("Errno"))
                            errno = jsonObject.getInt("Errno");

                        int nResID = jsonObject.getInt("ID");
                        // Replies for other devices, or any reply while no request is pending,
                        // fall through unchanged.
                        if (nResID == currentOpDeviceID) {
                            if (opMode.equals("Edit")) {
                                if (strReq.equals("ModifyDevice")) {
                                    if (errno == IMINetDoor.IMI_SUCCESS) {
                                        String devname = ((EditText) findViewById(R.id.editTextName)).getText().toString();
                                        try {
                                            devname = Base64.encodeToString(devname.getBytes("UTF-8"), Base64.DEFAULT);
                                            IMINetDoor.dbIMIModifyDevice(this, imiClient.str_cid, currentOpDeviceID, devname,uid);
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Success or an unknown-device code closes the screen; any
                                    // other code leaves it open so the save button can be retried.
                                    if(errno == IMINetDoor.IMI_SUCCESS||errno == IMINetDoor.IMI_NO_DEVICE)
                                        finish();
                                }
                            } else if (opMode.equals("Add")) {
                                if (addDeviceJson != null) {
                                    if (strReq.equals("AddDevice")) {
                                        // An already-existing device is stored locally the same as
                                        // a new one.
                                        if (errno == IMINetDoor.IMI_SUCCESS || errno == IMINetDoor.IMI_DEVICE_EXIST) {
                                            String name = ((EditText) findViewById(R.id.editTextName)).getText().toString();
                                            try {
                                                name = Base64.encodeToString(name.getBytes("UTF-8"), Base64.DEFAULT);
                                                IMINetDoor.dbIMIAddDevice(this, imiClient.str_cid, addDeviceJson,uid);
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        // A device-limit reply also closes the screen, but without
                                        // a local record.
                                        if(errno == IMINetDoor.IMI_SUCCESS||errno == IMINetDoor.IMI_DEVICE_EXIST||errno==IMINetDoor.IMI_DEVICE_LIMTED)
                                            finish();
                                    }
                                }
                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // network connection closed
            case IMIClient.MSG_STS_OFFLINE:
                // The connection dropped, so no reply can arrive for this screen.
                finish();
                break;
        }
    }

    /**
     * State of one key-type radio row: selected is 1 or 0, id is the radio's view ID, and type and
     * keyType go into the add request.
     */
    private class IMIDevice {
        int selected;
        int id;
        int type;
        int keyType;
    }

    /**
     * Builds radio row i for add mode; the first row starts checked. The label comes from keyType
     * % 10, so 14 gives 4 and the four-key label; other remainders leave the layout's own text.
     * The full KeyType is stored, and type is the controller's device type, shared by every row.
     */
    void addKeyList(int i, JSONObject obj) throws JSONException {
        int keyType = obj.getInt("KeyType");
        final View tab = View.inflate(this, R.layout.imi_mgr_typelist, null);
        RadioButton rd = (RadioButton) tab.findViewById(R.id.radioButton);
        // Each radio gets a distinct view ID offset by its index, which onClick matches against.
        rd.setId(10079453 + i);
        rd.setOnClickListener(this);
        radioButtonids[i] = new IMIDevice();
        if (i == 0) {
            rd.setChecked(true);
            radioButtonids[i].selected = 1;
        } else
            radioButtonids[i].selected = 0;
        keyType = keyType % 10;
        radioButtonids[i].id = rd.getId();
        radioButtonids[i].keyType = obj.getInt("KeyType");
        radioButtonids[i].type = IMINetDoor.dbIMIGetDeviceType(imiClient.str_cid);
        switch (keyType) {
            case 4:
                rd.setText("四个按键");
                break;
            case 3:
                rd.setText("三个按键");
                break;
            case 2:
                rd.setText("两个按键");
                break;
            case 1:
                rd.setText("单个按键");
                break;
        }
        tabeLayout.addView(tab);
    }

    /**
     * Builds the single read-only row for edit mode: it is checked, has no click listener and is
     * not tracked in radioButtonids. The label follows keyType % 10 as in addKeyList, except the
     * single-key text differs.
     */
    void setKeyMode(int keyType) throws JSONException {
        final View tab = View.inflate(this, R.layout.imi_mgr_typelist, null);
        RadioButton rd = (RadioButton) tab.findViewById(R.id.radioButton);
        rd.setChecked(true);
        int keybit = keyType % 10;
        switch (keybit) {
            case 4:
                rd.setText("四个按键");
                break;
            case 3:
                rd.setText("三个按键");
                break;
            case 2:
                rd.setText("两个按键");
                break;
            case 1:
                rd.setText("单个按键(开)");
                break;
        }
        tabeLayout.addView(tab);
    }

    JSONObject addDeviceJson = null;
    /**
     * Clears the rows and rebuilds them for the current mode, fills the name field and sets the
     * title from the controller's device type. A JSON error is logged and leaves the screen partly
     * built.
     */
    private void initDeviceTypes() {
        tabeLayout.removeAllViews();
        try {
            radioButtonids = null;
            // In edit mode, only the device whose ID equals imiDeviceId supplies the name and key
            // row; if none matches, the field keeps its placeholder and no row is shown.
            if ("Edit".equals(opMode)) {
                for (int i = 0; i < arrDevices.length(); i++) {
                    JSONObject obj = arrDevices.getJSONObject(i);
                    int devID = obj.getInt("ID");
                    if (devID == imiDeviceId) {
                        byte[] data = Base64.decode(obj.getString("Name"), Base64.DEFAULT);
                        // Decoded with the platform default charset.
                        String name = new String(data);
                        ((EditText) findViewById(R.id.editTextName)).setText(name);
                        int keyType = obj.getInt("KeyType");
                        setKeyMode(keyType);
                        break;
                    }
                }
            } else {
                radioButtonids = new IMIDevice[desDevices.length()];
                ((EditText) findViewById(R.id.editTextName)).setText(String.format("%d", arrDevices.length() + 1));
                for (int i = 0; i < desDevices.length(); i++) {
                    JSONObject obj = desDevices.getJSONObject(i);
                    addKeyList(i, obj);
                }
            }
            TextView titleView = ((TextView) findViewById(R.id.titleName));
            // Types 101, 102 and 103 each get their own title; any other value leaves the layout's
            // title.
            switch (IMINetDoor.dbIMIGetDeviceType(imiClient.str_cid)) {
                case 101:
                    titleView.setText("拷贝型");
                    break;
                case 102:
                    titleView.setText("平移门");
                    break;
                case 103:
                    titleView.setText("平开门");
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
