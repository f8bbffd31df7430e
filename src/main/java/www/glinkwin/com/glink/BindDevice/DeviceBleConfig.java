/*
 * Collects the device name and, for devices with Wi-Fi, the SSID and password before BLE binding.
 * initView reads Param.cid to decide whether Wi-Fi fields are shown, and it fills a spinner from a
 * Wi-Fi scan, keeping a parallel list of BSSIDs. The bind button validates the input, writes it
 * into the static Param fields (including a 6-byte BSSID parsed from the scan list), and starts
 * DeviceBleBindNow. This screen finishes as soon as that one returns. Param.cid must be set before
 * this activity starts.
 */
package www.glinkwin.com.glink.BindDevice;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;

public class DeviceBleConfig extends Activity implements View.OnClickListener {
    private ImageView img_fresh;
    private TextView tv_back;
    private TextView tv_save;
    private EditText edit_name;
    private EditText edit_ssid;
    private EditText edit_wifipwd;
    private EditText edit_cid;
    private ListView mListView;
    private Spinner wifiList;
    private boolean reConnect;
    private boolean run;
    private boolean checkBleConfig;
    private boolean configBle;
    private ArrayList<String> cidArray;
    AlertDialog mAlertDialog;
    private boolean isBle;
    private int ssidSelectIndex;
    private boolean firstNoSelect;
    private int isConfigPwd;
    String strcid;
    String strpwd;
    String devicename;
    String strssid;
    String strwifipwd;
    Handler handler;
    private String TAG = "DeviceBleAdd";
    private boolean hasWifi = false;
    private List<String> allItems;
    private List<String> allItemsBSSID;
    private ArrayAdapter<String> wifiadapter;
    private WifiManager wifiManager;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_bind);
        boolean isChinese = false;
        WindowStyleUtils.setWindowStyle(this,isChinese,ObveRa_2.titleColor);
        RelativeLayout layoutTitle = (RelativeLayout)findViewById(R.id.layoutTitle);
        layoutTitle.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
        initView();

    }

    /**
     * Wi-Fi is turned on if it is off and a scan is requested. startScan is asynchronous, so the
     * list is built from whatever results the system already holds.
     */
    private void initWifiList() {
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        allItems = new ArrayList<>();
        allItemsBSSID = new ArrayList<>();
        // The placeholder entries at index 0 keep both lists aligned, so index i gives the SSID
        // and its BSSID. A spinner position maps straight to allItems because the adapter wraps
        // that same list.
        allItems.add("Wi-Fi");
        allItemsBSSID.add("88:88:88:88:88:88");
        int i;
        for (i = 0; i < results.size(); i++) {
            allItems.add(results.get(i).SSID);
            // Lowercasing matters because getBSSID turns hex letters into values by subtracting
            // 87, which only gives 10–15 for 'a'–'f'.
            allItemsBSSID.add(results.get(i).BSSID.toLowerCase());
        }
        wifiadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allItems);
        wifiadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        wifiList.setAdapter(wifiadapter);
        wifiadapter.notifyDataSetChanged();
    }

    private void initView() {
        // A cid whose first character is 'B' hides the Wi-Fi area, so only a name is asked for. An
        // empty cid throws here.
        if (Param.cid.charAt(0) == 'B') {
            hasWifi = false;
        } else {
            hasWifi = true;
            ((LinearLayout)findViewById(R.id.wifiset_area)).setVisibility(View.VISIBLE);
        }
        tv_back = (TextView) findViewById(R.id.back);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_ssid = (EditText) findViewById(R.id.edit_ssid);
        edit_wifipwd = (EditText) findViewById(R.id.edit_wifipwd);
        wifiList = (Spinner) findViewById(R.id.edit_ssidlist);
        tv_back.setOnClickListener(this);
        findViewById(R.id.btn_bind).setOnClickListener(this);
        edit_wifipwd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        edit_ssid.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // The spinner reports position 0 once when it is first laid out. Skipping that first
        // callback keeps the "Wi-Fi" placeholder out of the SSID field.
        firstNoSelect = true;
        wifiList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (firstNoSelect) {
                    firstNoSelect = false;
                } else {
                    edit_ssid.setText(allItems.get(position).toString());
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        initWifiList();
    }

    // Parses the "aa:bb:cc:dd:ee:ff" BSSID of the given SSID into 6 bytes
    private byte[] getBSSID(String str) {
        // Uses the BSSID of the first list entry whose SSID equals str, so duplicate SSIDs use the
        // first one. An SSID typed by hand that is not in the list leaves all six bytes 0.
        int i,k;
        byte[] strbssid,bssid;
        bssid = new byte[6];
        for (i=0;i<allItems.size();i++) {
            if (allItems.get(i).equals(str)) {
                strbssid = allItemsBSSID.get(i).getBytes();
                k = 0;
                // Reusing i as the inner index is harmless because the outer loop is left by the
                // break right after this loop.
                for (i=0;i<strbssid.length;i++) {
                    if (strbssid[i]!=':') {
                        // Digits '0'–'9' (48–57) become 0–9. The second test then sees a value of
                        // 9 or less and skips it, so only letters lose 87, for example 'c' (99)
                        // becomes 12.
                        if (strbssid[i]<=57)
                            strbssid[i]-=48;
                        if (strbssid[i]>57)
                            strbssid[i]-=87;
                    }
                    else {
                        continue;
                    }
                    // The first hex digit is stored. If a ':' follows, the byte had one digit and
                    // k moves on, so "a:" gives 0x0a.
                    bssid[k] = strbssid[i];
                    i++;
                    if (i>=strbssid.length)
                        break;
                    if (strbssid[i]==':') {
                        if (++k==6)
                            break;
                        continue;
                    }
                    if (strbssid[i]<=57)
                        strbssid[i]-=48;
                    if (strbssid[i]>57)
                        strbssid[i]-=87;
                    // A second digit makes the first the high nibble: "3c" gives 3<<4 | 12 = 0x3c.
                    bssid[k]<<=4;
                    bssid[k]|=(strbssid[i]&0xf);
                    // Parsing stops after six bytes, so any further text in the string is ignored.
                    if (++k==6)
                        break;
                }
                break;
            }
        }
        return bssid;
    }

    @Override
    public void onStop() {
        run = false;
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                finish();
                break;
            case R.id.btn_bind:
                strssid = edit_ssid.getText().toString();
                strwifipwd = edit_wifipwd.getText().toString();
                devicename = edit_name.getText().toString();
                // The checks run in order (name, then for Wi-Fi devices the password, then the
                // SSID), and each failure shows a toast and returns without starting the bind
                // screen.
                if (devicename.length() < 1) {
                    Toast.makeText(DeviceBleConfig.this,getString(R.string.str_devicename_null), Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasWifi) {
                        if (strwifipwd.length() < 1) {
                        Toast.makeText(DeviceBleConfig.this,getString(R.string.str_userpwd_lens_err), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (strssid.length() < 1) {
                        Toast.makeText(DeviceBleConfig.this,"SSID empty", Toast.LENGTH_LONG).show();
                        return;
                    }
                    Param.ssid = edit_ssid.getText().toString();
                    Param.psk = strwifipwd;
                    Param.bssid = getBSSID(edit_ssid.getText().toString());
                    Param.strbssid = edit_ssid.getText().toString();
                }
                else {
                    // An empty Param.ssid makes DeviceBleBindNow send only the password. Param.psk
                    // and Param.bssid keep older values but are not sent in that case.
                    Param.ssid = "";
                    Param.strbssid = "";
                }
                Param.devName = devicename;
                // The request code is not checked. onActivityResult finishes this screen for any
                // result, so leaving the bind screen also closes this one.
                startActivityForResult(new Intent(this, DeviceBleBindNow.class), 0x80);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
