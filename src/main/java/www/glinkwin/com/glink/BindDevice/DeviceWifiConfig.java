/*
 * Collects the Wi-Fi network name, its password and a device name for binding a device, then hands
 * them to Device_bind_now through static fields of Param. onCreate styles the title bar, initView
 * wires the fields, and initWifiList fills a Spinner from a Wi-Fi scan and presets the SSID field
 * with the network the phone is on. On bind, getBSSID looks the chosen SSID up in the parallel
 * allItems and allItemsBSSID lists. Whatever the bind screen returns closes this one.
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
import android.os.Message;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.usrmgr.WifiMgr;

public class DeviceWifiConfig extends Activity implements View.OnClickListener {
	private TextView tv_save;
	private EditText edit_cid;
	private EditText edit_pwd;
	private EditText edit_ssid;
	private EditText edit_wifipwd;
	private EditText edit_name;
	private TextView tv_back;
	private ImageView img_fresh;
	private Spinner wifiList;
	private ArrayAdapter<String> wifiadapter;
	/**
	 * Spinner labels. allItemsBSSID holds the BSSID for each one at the same index, and getBSSID
	 * relies on that pairing.
	 */
	private List<String> allItems;
	private List<String> allItemsBSSID;
	private WifiManager wifiManager;
	private ListView mListView;
	private boolean run;
	private int isConfigPwd;
	private int ssidSelectIndex;
	private boolean isBle;
	private ArrayList<String> cidArray;
	private boolean checkBleConfig;
	private boolean configBle;
	private boolean reConnect;
	/**
	 * Set by initView so the Spinner's first selection callback, made for position 0 when the list
	 * is first shown, does not overwrite the SSID preset from the current connection.
	 */
	private boolean firstNoSelect;
	private String linkssid;

	String strcid;
	String strpwd;
	String strssid;
	String strwifipwd;
	String devicename;

	Handler handler;
	AlertDialog mAlertDialog;

	private String TAG = "DeviceBleAdd";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_bind);

		WindowStyleUtils.setWindowStyle(this, false, ObveRa_2.titleColor);
		RelativeLayout rl_device_bind = (RelativeLayout) findViewById(R.id.layoutTitle);
		rl_device_bind.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));

		initView();
		initWifiList();
	}

	/**
	 * Rebuilds both lists from the last scan results. Index 0 is a "Wi-Fi" heading row paired with
	 * a fixed BSSID so the two lists stay aligned. Scanned BSSIDs are lowercased, so getBSSID
	 * meets only a–f hex letters in them.
	 */
	private void scanWifi() {
		List<ScanResult> scanList = wifiManager.getScanResults();
		allItems = new ArrayList<String>();
		allItemsBSSID = new ArrayList<String>();
		allItems.add("Wi-Fi");
		allItemsBSSID.add("88:88:88:88:88:88");
		for (int i = 0; i < scanList.size(); i++) {
			allItems.add(scanList.get(i).SSID);
			allItemsBSSID.add(scanList.get(i).BSSID.toLowerCase());
		}
	}

	private void initWifiList() {
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// startScan only asks for a scan. getScanResults in scanWifi returns what the system
		// already holds, so the list can reflect an earlier scan.
		wifiManager.startScan();
		scanWifi();
		wifiadapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, allItems);
		wifiadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		wifiList.setAdapter(wifiadapter);
		wifiadapter.notifyDataSetChanged();
		wifiList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (firstNoSelect) {
					firstNoSelect = false;
				} else {
					// Any later pick copies the Spinner label into the SSID field, the "Wi-Fi"
					// heading included.
					edit_ssid.setText(allItems.get(position).toString());
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					edit_ssid.setText(linkssid);
					break;
				}
			}
		};

		// When WifiMgr reports a current connection, its SSID fills the field and is appended,
		// with its BSSID, to the list the adapter wraps, so getBSSID can find it even if the scan
		// missed it.
		Map<String, String> ssidinfo = new HashMap<String, String>();
		if(WifiMgr.getWifiSSID(this, ssidinfo)){
			linkssid = ssidinfo.get("ssid");
			edit_ssid.setText(linkssid);
			allItems.add(linkssid);
			allItemsBSSID.add(ssidinfo.get("bssid"));
		}
	}

	private void initView() {
		LinearLayout wifiset_area = (LinearLayout) findViewById(R.id.wifiset_area);
		wifiset_area.setVisibility(View.VISIBLE);
		tv_back = (TextView) findViewById(R.id.back);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_ssid = (EditText) findViewById(R.id.edit_ssid);
		edit_wifipwd = (EditText) findViewById(R.id.edit_wifipwd);
		wifiList = (Spinner) findViewById(R.id.edit_ssidlist);

		tv_back.setOnClickListener(this);
		findViewById(R.id.btn_bind).setOnClickListener(this);
		edit_wifipwd.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edit_ssid.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		firstNoSelect = true;
	}

	// Parses the "xx:xx:xx:xx:xx:xx" BSSID stored for the given SSID into 6 bytes
	private byte[] getBSSID(String ssid) {
		// Uses the first entry equal to ssid; with no match the array comes back unfilled. Each
		// hex digit becomes its value by ASCII arithmetic: a digit minus 0x30, a lowercase letter
		// minus 87, so 'a' (97) gives 10.
		byte[] bssid = new byte[6];
		for (int i = 0; i < allItems.size(); i++) {
			String tmpstr = allItems.get(i);
			if (tmpstr.equals(ssid)) {
				int k = 0;
				byte[] strbssid = allItemsBSSID.get(i).getBytes();
				for (i = 0; i < strbssid.length; i++) {
					if (strbssid[i] == ':')
						continue;
					if (strbssid[i] <= '9')
						strbssid[i] -= 0x30;
					if (strbssid[i] > '9')
						strbssid[i] -= 87;
					bssid[k] = strbssid[i];
					if (++i >= strbssid.length)
						break;
					if (strbssid[i] != ':') {
						if (strbssid[i] <= '9')
							strbssid[i] -= 0x30;
						if (strbssid[i] > '9')
							strbssid[i] -= 87;
						// A second digit shifts the first up a nibble: "a4" gives 10 << 4 | 4 =
						// 0xA4. k then moves to the next byte and stops at 6.
						bssid[k] <<= 4;
						bssid[k] |= strbssid[i] & 0x0F;
                    	if( ++k == 6 )
                    		break;
					} else {
						// A single digit before a colon ends that byte as it is, so "4:" gives
						// 0x04.
						if( ++k == 6 )
							break;
					}
				}
				break;
			}
		}
		
		return bssid;
	}

	public void onStop() {
		run = false;
		super.onStop();
	}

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
			// Checks in order: an SSID of at least 2 characters, a Wi-Fi password of at least 6,
			// and a non-empty device name. The first failure shows its toast and nothing is
			// started.
			if (strssid.length() < 2) {
				Toast.makeText(this, getString(R.string.str_netssid_input), Toast.LENGTH_LONG).show();
			} else if (strwifipwd.length() < 6) {
				Toast.makeText(this, getString(R.string.str_netwifipwd_input), Toast.LENGTH_LONG).show();
			} else if (devicename.length() < 1) {
				Toast.makeText(this, getString(R.string.str_devicename_null), Toast.LENGTH_LONG).show();
			} else {
				Param.devName = devicename;
				Param.ssid = strssid;
				Param.psk = strwifipwd;
				
				// The BSSID is looked up by the SSID as typed, so an SSID absent from both lists
				// yields the unfilled array.
				Param.bssid = getBSSID(Param.ssid);
				
				Intent intent = new Intent(this, Device_bind_now.class);
				startActivityForResult(intent, 128);
			}
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This screen closes on any result. Device_add, which started it with code 128, then
		// closes as well.
		finish();
	}
}
