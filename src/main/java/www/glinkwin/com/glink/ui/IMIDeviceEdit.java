/*
 * Lists the door devices stored for one client and lets the user remove or open each one for
 * editing, or open the add screen. The shared parameter object arrives through the intent, and
 * each resume reloads the device list and its subset from the local store for the client's cid,
 * then rebuilds one row per device. Removal sends a JSON request over the client; the list only
 * changes when the RemoveDevice reply arrives through the handler, which is registered in onResume
 * and unregistered in onStop. Add and edit both push the same parameter object to
 * IMIDeviceAddModify after setting its mode.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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

public class IMIDeviceEdit extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
{
    private VLinkClientRender clientRender;

    /**
     * Parameter object shared with IMIDeviceAddModify: mode and imiDeviceId are overwritten on it
     * before each push, so the next screen reads whatever was set last.
     */
    IMINetDoor.IMIDeviceMgrParam imiParam;
    private VLinkClient vClient;
    private IMIClient imiClient;

    private VLinkFrameBuffer jsonFrame;
    private Handler handler;

    private int selectedIndex = 0;
    private int devType;
    private int keyType;

    private VDevice vDevice;

    /**
     * Rows shown on screen; replaced from the store on every resume and shrunk in place when a
     * RemoveDevice reply succeeds.
     */
    private JSONArray arrDevices; //数组
    private JSONArray desDevices; //数组

    private LinearLayout tabeLayout;

    private final int MSG_GET_RFCONFIG = 0x0c;
    private class IMIDevice {
        int id;         //button ID
        int type;
        int selected;
        int devid;      //deviceID
        int keyType;
    }

    /**
     * Parallel to arrDevices by row index and null until the first rebuild; onClick scans them to
     * map a clicked view id back to a device ID.
     */
    private IMIDevice [] delButtonids=null;
    private IMIDevice [] editButtonids=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        WindowStyleUtils.setWindowStyle(this, true, ObveRa_2.titleColor);

        setContentView(R.layout.activity_imidevice_edit);
        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);

        tabeLayout = (LinearLayout) findViewById((R.id.tableNew));
        // The client used for every request and event registration comes from this popped
        // parameter, so the intent must carry one.
        imiParam = (IMINetDoor.IMIDeviceMgrParam) VLinkParam.popParam(getIntent());
        imiClient = imiParam.cli;

        arrDevices = imiParam.devices;
        desDevices = imiParam.desDevices;
        // Created on the thread running onCreate, so network events are handled on the UI thread
        // where the rows can be rebuilt.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                messageProcess(msg);
            }
        };
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        Log.e("TAG","group="+group + " checkedId="+checkedId);
    }

    private void destroyScreen()
    {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pending messages are dropped and the handler is unregistered so no reply is processed
        // while the screen is stopped.
        handler.removeCallbacksAndMessages(null);
        imiClient.unRegisterEventHandle(handler);
        super.onStop();

    }

    @Override
    public void onResume() {
        Log.e("IMIEDIT", "onResume");
        imiClient.registerEventHandle(handler);
        // Reloading here picks up changes made by the add/edit screen after it returns.
        arrDevices = IMINetDoor.dbIMIGetIMIDevices(imiClient.str_cid);
        desDevices = IMINetDoor.dbIMIGetDeviceSubset(imiClient.str_cid);
        initDeviceTypes();
        // With a maximum of 5 and 5 listed devices the add button is hidden; with 4 it shows
        // again.
        if (IMINetDoor.dbIMIGetDeviceMaxNum(imiClient.str_cid) <=arrDevices.length()){
            findViewById(R.id.add).setVisibility(View.GONE);
        }else{
            findViewById(R.id.add).setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        destroyScreen();
        super.onDestroy();
    }

    /**
     * Builds an AddDevice request for one device and sends it; returns true once sent, false if
     * encoding or JSON building fails.
     */
    private boolean addDevice(String name, int type, int keytype) {
        try {
            int id = 0;
            // The new ID is one above the highest existing ID: for IDs 0, 3, 1 the value goes 0 to
            // 1 to 4 and stays 4; an empty list gives 0.
            for (int i = 0; i < arrDevices.length(); i++) {
                if (arrDevices.getJSONObject(i).getInt("ID") >= id) {
                    id = arrDevices.getJSONObject(i).getInt("ID") + 1;
                }
            }
            String s = "";
            try {
                // The name travels as Base64 of its UTF-8 bytes, matching the decode done when
                // rows are built.
                s = android.util.Base64.encodeToString(name.getBytes("UTF-8"), android.util.Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                return false;
            }
            JSONObject root = new JSONObject();//创建一个空的JSONObject对象
            root.put("REQ", "AddDevice");//往该对象中添加一个对
            JSONObject data = new JSONObject();//创建子JSONObject对象
            data.put("ID", id);
            data.put("KeyType", keytype);
            data.put("Name", s);

            JSONObject dev = new JSONObject();//创建子JSONObject对象
            dev.put("Type", type);
            dev.put("Index", -1);
            dev.put("Data", data);
            JSONArray arr = new JSONArray();
            arr.put(dev);

            root.put("Devices", arr);//往该对象中
            imiClient.send(root);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the device ID is sent; the local list is left alone until the reply confirms removal.
     */
    private boolean removeDevice(int id) {
        try {
            JSONObject root = new JSONObject();//创建一个空的JSONObject对象
            root.put("REQ", "RemoveDevice");//往该对象中添加一个对

            JSONObject dev = new JSONObject();//创建子JSONObject对象
            dev.put("ID", id);

            JSONArray arr = new JSONArray();
            arr.put(dev);
            root.put("Devices", arr);//往该对象中
            Log.e("removeDevice", root.toString());
            imiClient.send(root);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        int btnid = v.getId();
        // Delete buttons are checked first, then edit buttons, and only an unmatched id falls
        // through to the fixed buttons below.
        if (delButtonids != null) {
            for (int d = 0; d < delButtonids.length; d++) {
                if (btnid == delButtonids[d].id) {
                    // The row index is captured so the confirm callback can look up the device ID
                    // when the user presses OK.
                    final int index = d;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.str_set_remove_device_sure)).setMessage("").setCancelable(false).setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            removeDevice(delButtonids[index].devid);
                        }
                    }).setNegativeButton(getString(R.string.str_cancle), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                    return;
                }
            }
        }
        if (editButtonids != null) {
            for (int d = 0; d < editButtonids.length; d++) {
                if (btnid == editButtonids[d].id) {
                    Intent i = new Intent(this, IMIDeviceAddModify.class);
                    // Edit mode tells the next screen which device to load through imiDeviceId.
                    imiParam.mode = "Edit";
                    imiParam.imiDeviceId = editButtonids[d].devid;
                    VLinkParam.pushParam(i, imiParam);
                    startActivity(i);
                    Log.e("startActivity", "Edit");
                    return;
                }
            }
        }
        switch (btnid) {
            case R.id.add: {
                Intent i = new Intent(this, IMIDeviceAddModify.class);
                // Add mode leaves imiDeviceId as whatever value was last set on the shared
                // parameter.
                imiParam.mode = "Add";
                VLinkParam.pushParam(i, imiParam);
                startActivity(i);
                break;
            }
            case R.id.back: {
                finish();
                break;
            }

        }
    }

    /**
     * Handles events from the client: JSON replies arrive as raw bytes in MSG_NET_DATA, and going
     * offline closes the screen.
     */
    void messageProcess(Message msg)
    {
        msg.getData();
        String str;
        switch (msg.what) {
            // network data received
            case IMIClient.MSG_NET_DATA: {
                byte[] data = (byte[]) msg.obj;
                str = new String(data);
                Log.e("MSG_NET_DATA", "" + str);
                JSONObject js;
                String res = "";
                js = null;
                try {
                    js = new JSONObject(str);
                    if (!js.isNull("RES")) {
                        res = js.getString("RES");
                        if (res.equals("AddDevice")) {
                            int errno = 0;
                            // Only the first entry of the Devices array is read, since each
                            // request here carries a single device.
                            JSONObject devices = js.getJSONArray("Devices").getJSONObject(0);
                            if (!devices.isNull("Errno")) {
                                errno = devices.getInt("Errno");
                            }
                            // Success, already-exists and limit-reached all close the screen; any
                            // other errno leaves it open.
                            if (errno == IMINetDoor.IMI_SUCCESS || errno == IMINetDoor.IMI_DEVICE_EXIST || errno == IMINetDoor.IMI_DEVICE_LIMTED) {
                                finish();
                            }
                        } else if (res.equals("RemoveDevice")) {
                            int errno = 0;
                            JSONObject devices = js.getJSONArray("Devices").getJSONObject(0);
                            if (!devices.isNull("Errno")) {
                                errno = devices.getInt("Errno");
                            }
                            int id = devices.getInt("ID");
                            // A missing-device error is treated like success, so the row
                            // disappears locally either way.
                            if (errno == IMINetDoor.IMI_SUCCESS || errno == IMINetDoor.IMI_NO_DEVICE) {
                                for (int i = 0; i < arrDevices.length(); i++) {
                                    if (id == arrDevices.getJSONObject(i).getInt("ID")) {
                                        // The rebuild also recreates both button arrays, keeping
                                        // their indices aligned with the shortened list.
                                        arrDevices.remove(i);
                                        initDeviceTypes();
                                        return;
                                    }
                                }
                                return;
                            } else {
                                return;
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // Losing the connection closes the screen since no request could be answered.
            case IMIClient.MSG_STS_OFFLINE:
                finish();
                break;
        }
    }
        /**
         * Opens the add screen in Add mode, the same steps as the add button.
         */
        void imiDeviceAddModify(){
            Intent i = new Intent(this, IMIDeviceAddModify.class);
            imiParam.mode= "Add";
            VLinkParam.pushParam(i, imiParam);
            startActivity(i);
            return;
        }
    /**
     * Rebuilds all rows from arrDevices and fills the button lookup arrays; a JSON error stops the
     * loop, leaving only the rows built so far.
     */
    private void initDeviceTypes() {
        tabeLayout.removeAllViews();
        try {
            // Arrays are sized to the current list, so old button entries never survive a rebuild.
            delButtonids = new IMIDevice[arrDevices.length()];
            editButtonids = new IMIDevice[arrDevices.length()];
            for (int k = 0; k < arrDevices.length(); k++) {
                JSONObject imidev = arrDevices.getJSONObject(k);

                View vRow = View.inflate(this, R.layout.imi_edit_typelist,null);
                TextView textView = (TextView) vRow.findViewById(R.id.deviceName);
                String Name = imidev.getString("Name");
                // Names are stored Base64-encoded and shown decoded.
                Name = new String(android.util.Base64.decode(Name, android.util.Base64.DEFAULT));
                textView.setText(Name);

                Button delbtn = (Button) vRow.findViewById(R.id.btnDel);
                // Each row's buttons get ids offset by its index so onClick can tell rows apart.
                delbtn.setId(8952200 + k);
                delbtn.setOnClickListener(this);
                delButtonids[k] = new IMIDevice();
                delButtonids[k].id = delbtn.getId();
                delButtonids[k].devid = imidev.getInt("ID");

                Button editbtn =  (Button) vRow.findViewById(R.id.btnEdit);
                editbtn.setId(1153416 + k);
                editbtn.setOnClickListener(this);
                editButtonids[k] = new IMIDevice();
                editButtonids[k].id = editbtn.getId();
                editButtonids[k].devid = delButtonids[k].devid;

                // devices with attribute bit 0 set cannot be removed
                if (!imidev.isNull("Attr")) {
                    int Attr =  imidev.getInt("Attr");
                    // For Attr 3, 3 & 1 is 1 so the button is hidden; INVISIBLE keeps its space so
                    // rows stay aligned.
                    if ((Attr & 0x01) == 1) {
                        delbtn.setVisibility(View.INVISIBLE);
                    }
                }
                tabeLayout.addView(vRow);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
