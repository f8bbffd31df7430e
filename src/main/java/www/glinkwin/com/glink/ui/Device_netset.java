/*
 * Reads a device's stored network settings, lets the user edit them or pick a scanned Wi-Fi
 * network, and writes them back. initView creates a Handler and a DeviceConfig, requests the
 * current config and fills the Wi-Fi spinner. Results come back as messages: MSG_GET_CONFIG copies
 * the device's CID, password, SSID and Wi-Fi password into the fields, and MSG_SET_CONFIG closes
 * the activity. Save validates the fields through modifyConfig, converts the chosen SSID's BSSID
 * to bytes, starts the write and adds the device to the local database. The DeviceConfig is
 * destroyed whenever the activity pauses.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;

public class Device_netset extends Activity implements View.OnClickListener {

    /**
     * Shown SSIDs and their BSSIDs, kept index-aligned so getBSSID can find a BSSID by the SSID's
     * position.
     */
    private List<String> allItems;
    private List<String> allItemsBSSID;
    private ArrayAdapter<String> adapter;


    private EditText edit_ssid;
    private EditText edit_wifipwd;
    private EditText edit_cid;
    private EditText edit_pwd;
    private TextView tv_back;
    private TextView tv_save;

    private WifiManager wifiManager;
    private Spinner wifiList;

    DeviceConfig deviceConfig;
    private ImageView img_fresh;

    /**
     * Spinner reports a selection for its first item once the adapter is set; this flag swallows
     * that first call so it doesn't overwrite the SSID loaded from the device.
     */
    private boolean firstNoSelect = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_netset);
        WindowStyleUtils.setWindowStyle(this, false, ObveRa_2.listTitleColor);
        ((RelativeLayout) findViewById(R.id.layoutTitle)).setBackgroundColor(Color.parseColor(ObveRa_2.listTitleColor));

        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deviceConfig.destroy();
    }

// get wifi list
    private void initWifiList() {
        wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned on if needed, because the scan results are read straight after the scan
        // request.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();                 //开始扫描周围wifi
        // getScanResults gives the results of the last finished scan, not of the scan just
        // started.
        List<ScanResult> scanList = wifiManager.getScanResults();

        allItems = new ArrayList<String>();

        allItemsBSSID = new ArrayList<String>();

        // A placeholder pair at index 0 keeps both lists the same length and order as the scan
        // entries that follow.
        allItems.add("Wi-Fi");
        allItemsBSSID.add("88:88:88:88:88:88");

        for(int i=0;i<scanList.size(); i++) {
            allItems.add(scanList.get(i).SSID);
            allItemsBSSID.add(scanList.get(i).BSSID);

        }

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        wifiList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Finds the first list entry equal to ssid and parses its BSSID text into six bytes; an
     * unknown ssid returns six zero bytes.
     */
    private byte[] getBSSID(String ssid) {
        // "AA:BB:CC:DD:EE:FF" -> byte[] bssid{0xAA,0xBB,0xCC,0xDD,0xEE,0xFF}
        byte[] bssid = new byte[6];
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).equals(ssid)) {
                byte[] strbssid = allItemsBSSID.get(i).getBytes();
                // Two hex digits per byte: '0'-'9' minus '0' gives 0-9, and a lowercase letter
                // minus 'W' gives 10-15 (for example 'a' is 97 - 87 = 10). So "a4:0f" gives
                // 10<<4|4 = 0xa4, then 0x0f.
                for (int j = 0, k = 0; j < strbssid.length; j++) {
                    if (strbssid[j] == ':')
                        continue;
                    if (strbssid[j] <= '9') {
                        strbssid[j] -= '0';
                    }
                    if (strbssid[j] > '9') {
                        strbssid[j] -= 'W';
                    }
                    bssid[k] = strbssid[j];
                    ++j;
                    if (j >= strbssid.length)
                        break;
                    // A group with one digit ends at the colon and keeps just that nibble before
                    // moving to the next byte.
                    if (strbssid[j] == ':') {
                        ++k;
                        if (k == 6)
                            break;
                        continue;
                    }
                    if (strbssid[j] <= '9') {
                        strbssid[j] -= '0';
                    }
                    if (strbssid[j] > '9') {
                        strbssid[j] -= 'W';
                    }
                    bssid[k] <<= 4;
                    bssid[k] |= strbssid[j] & 0xf;
                    ++k;
                    // Parsing stops after the sixth byte, so extra groups can't write past the
                    // array.
                    if (k == 6)
                        break;
                }
                return bssid;
            }
        }

        return bssid;
    }

    private void initView(){
        wifiList = (Spinner)findViewById(R.id.edit_ssidlist);

        tv_back = (TextView) findViewById(R.id.back);
        tv_save = (TextView) findViewById(R.id.device_save);

        edit_ssid = (EditText) findViewById(R.id.edit_ssid);
        edit_wifipwd = (EditText) findViewById(R.id.edit_wifipwd);
        edit_cid = (EditText) findViewById(R.id.edit_cid);
        edit_pwd = (EditText) findViewById(R.id.edit_pwd);

        img_fresh = (ImageView)findViewById(R.id.image_fresh);

		// init
        edit_wifipwd.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit_cid.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit_pwd.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edit_ssid.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);

        // return button
        tv_back.setOnClickListener(this);
        // save button
        tv_save.setOnClickListener(this);
        firstNoSelect = true;
        wifiList.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if(firstNoSelect){
                    firstNoSelect = false;
                }else {
                    edit_ssid.setText(allItems.get(position).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The handler exists before DeviceConfig so that the config reads and writes can post
        // their results here: MSG_GET_CONFIG when the config was read, MSG_SET_CONFIG when the
        // write finished.
        Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        deviceConfig  = new DeviceConfig(handler);
        // getConfig is called before the spinner is filled; the read config arrives later as
        // MSG_GET_CONFIG.
        deviceConfig.getConfig();
        initWifiList();
    }

    private void messageProcess(Message msg){
        switch (msg.what) {
            case DeviceConfig.MSG_GET_CONFIG: // get setting
            {
                // The CID is always taken as the first 16 bytes of the config buffer, whatever its
                // contents.
                String strcid = new String(deviceConfig.cid, 0, 16);
                edit_cid.setText(strcid);
                if(deviceConfig.pwd_lens>0){
                    String strpwd = new String(deviceConfig.pwd, 0, deviceConfig.pwd_lens);
                    edit_pwd.setText(strpwd);
                }
                if(deviceConfig.wifi_ssid_lens>0) {
                    String strwifissid;
                    try {
                        // The SSID bytes are decoded as GBK and fall back to the default charset
                        // if GBK is unavailable.
                        strwifissid = new String(deviceConfig.wifi_ssid, 0, deviceConfig.wifi_ssid_lens, "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                        strwifissid = new String(deviceConfig.wifi_ssid, 0, deviceConfig.wifi_ssid_lens);
                    }
                    edit_ssid.setText(strwifissid);
                }
                if(deviceConfig.wifi_pwd_lens>0){
                    String strwifipwd = new String(deviceConfig.wifi_pwd, 0, deviceConfig.wifi_pwd_lens);
                    edit_wifipwd.setText(strwifipwd);
                }
            }
            break;
            case DeviceConfig.MSG_SET_CONFIG: // set ok
            {
                // The write reported success, so the screen closes.
                finish();
            }
            break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:{//返回
                finish();
            }
            break;
            case R.id.device_save:{

                // For the JUGUANG build type, a CID not starting with "D3" is rejected before
                // anything is sent.
                if (ObveRa_2.type == ObveRa_2.JUGUANG) {
                    if (!edit_cid.getText().toString().startsWith("D3")) {
                        Toast.makeText(this, "CID error", Toast.LENGTH_LONG).show();
                        return;
                    }

                }
                // modifyConfig returns 1 when the fields are accepted, -2 for a bad password
                // length and anything else for other bad input. The SSID is passed as bytes in the
                // default charset, and its BSSID comes from the scan lists by matching the typed
                // SSID.
                int ret = deviceConfig.modifyConfig(edit_cid.getText().toString(), edit_pwd.getText().toString(), edit_ssid.getText().toString().getBytes(), edit_wifipwd.getText().toString(),getBSSID(edit_ssid.getText().toString()));

                if(1 == ret) {
                    // The write is started before the device is saved locally, so a CID that
                    // already exists locally still gets its config written.
                    deviceConfig.setConfig();
                    // The name is "Cam" plus CID characters 11 to 15, so the CID must have at
                    // least 16 characters.
                    String devname = "Cam" + edit_cid.getText().toString().substring(11,16);
                    SaveDecice(devname,edit_cid.getText().toString(),edit_pwd.getText().toString());
                }else if(ret == -2) {
                    Toast.makeText(this, getString(R.string.str_userpwd_lens_err), Toast.LENGTH_LONG).show();
                }else {
                    Toast.makeText(this, getString(R.string.str_input_err), Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }
    /**
     * Uses the first 16 characters of the CID as the device key; if SSUDPClientGroup already holds
     * that key it shows a toast and adds nothing, otherwise it stores the name and password in the
     * database.
     */
    private void  SaveDecice(String devicename , String strcid, String strpwd)
    {
        String tmp = strcid.substring(0,16);
        VDevice tmpd = SSUDPClientGroup.getInstance().getDevice(tmp);
        if(tmpd !=null){
            Toast.makeText(this, getString(R.string.str_cid_exist), Toast.LENGTH_LONG).show();
            return;
        }
        DataBase.getInstance().addDevice(this,tmp,devicename,strpwd);
    }

}
