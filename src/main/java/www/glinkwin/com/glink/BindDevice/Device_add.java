/*
 * Lists devices that can be bound and starts the matching setup screen. A background thread scans
 * Wi-Fi in rounds and posts each access point passing WifiMgr.wifiAPFilter as message 136. When
 * BLE is enabled, SYWBle delivers names as messages 96 and 112. messageProcess runs on the UI
 * thread and feeds these to MyAdapter, which drops repeats by BSSID. Tapping an entry stores it in
 * Param and opens DeviceWifiConfig or DeviceBleConfig with request code 128; a CID typed by hand
 * is saved directly instead. onStop halts the scan and BLE, and onRestart starts them again.
 */
package www.glinkwin.com.glink.BindDevice;

import ObveRa.ObveRa_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.glinkwin.com.glink.Utils.WindowStyleUtils;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.usrmgr.UsrMgr;
import www.glinkwin.com.glink.usrmgr.WifiMgr;

public class Device_add extends Activity implements View.OnClickListener {
	private TextView tv_save;
	private TextView tv_cancel;
	private TextView tv_savepwd;
	private TextView tv_cancelpwd;
	private TextView tv_setpicpwd;
	private EditText edit_cid;
	private EditText edit_pwd;
	private EditText edit_name;
	private TextView tv_back;
	private ImageView img_fresh;
	private ImageView img_scan;
	private ArrayAdapter<String> wifiadapter;
	AlertDialog mAlertDialog;
    private List<String> allItems;
    private List<String> allItemsBSSID;
    private ListView mListView;
    private PopupWindow mpop;
    private MyAdapter adapter;
    /**
     * Shared with the scan thread, whose loop runs while this is true. It is written from the UI
     * thread in the lifecycle methods and button actions.
     */
    private boolean run = false;
    private Thread scanThread;
    private boolean chkConn = false;
    private WiFiScanReceiver scanReceiver;
    /**
     * Set by WiFiScanReceiver when the system reports scan results. wifiScan clears it at the
     * start of each round and then polls it.
     */
    private boolean isScanOK = false;
    private Context mctx;
    private String selectSSID = "";
    
	String strcid;
	String strpwd;
	String devicename;
	

	Handler	handler;
	SYWBle ble;
	
	private static final int WIFI_SCAN_PERMISSION_CODE = 1;
	
	/**
	 * Offers a way to the app's own settings page, built from a package: URI with this app's
	 * package name, where permissions can be granted. Cancel does nothing.
	 */
	private void AskForPermission(){
	       AlertDialog.Builder builder = new AlertDialog.Builder(Device_add.this);
	        builder.setTitle("Need Permission!");
	        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        builder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	                Uri uri = Uri.parse("package:" + getPackageName());
	                intent.setData(uri);
	                startActivity(intent);
	            }
	        });
	        builder.create().show();
	    }
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
	
	public static final void openGPS(Context context){
        Intent GPSIntent = new Intent();
        Log.e("dd", "+++++++++++");
        GPSIntent.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
        GPSIntent.addCategory("android.intent.category.ALTERNATIVE");
        GPSIntent.setData(Uri.parse("custom:3"));
        try {
            PendingIntent.getBroadcast(context, 0, GPSIntent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_add);
		WindowStyleUtils.setWindowStyle(this, false, ObveRa_2.titleColor);
		// On API 23 and later, when the permission check fails, location and Wi-Fi permissions are
		// requested. The result callback is empty, so the screen carries on either way. If the GPS
		// provider is also off, a dialog offers the location settings, opened with request code 0
		// so that onActivityResult leaves this screen open.
		if(Build.VERSION.SDK_INT >=23){
			LocationManager locManager=(LocationManager)getSystemService(LOCATION_SERVICE);
			if (ContextCompat.checkSelfPermission(this,"android.permission-group.LOCATION") != PackageManager.PERMISSION_GRANTED ) {
	            // 没有授权，申请授权
	            ActivityCompat.requestPermissions(this,new String[] {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION","android.permission.ACCESS_WIFI_STATE","android.permission.CHANGE_WIFI_STATE"}, WIFI_SCAN_PERMISSION_CODE);
	                
	    		if(!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
	    			AlertDialog.Builder dialog=new AlertDialog.Builder(this);
	    			dialog.setMessage("Please Open GPS");
	    			dialog.setPositiveButton("OK",
	    					new DialogInterface.OnClickListener() 
	    			{
	    			    public void onClick(DialogInterface  dialogInterface,int i){
	    			       Intent intent=new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	    			       try{
	    			    	   startActivityForResult(intent, 0);
	    			       }catch(Exception ex){
	    			    		   
	    			       }
	    			    
	    			    }
	    			}); 
	    			dialog.create();
	    			dialog.show();
	    	   }
	        }
		}
		initView();
		RelativeLayout rl_device_add = (RelativeLayout) findViewById(R.id.layoutTitle);
		rl_device_add.setBackgroundColor(Color.parseColor(ObveRa_2.titleColor));
	
		// Created here on the main thread, so messages from the scan thread and from SYWBle are
		// handled on the UI thread, where the adapter may be changed.
		handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				messageProcess(msg);
				 super.handleMessage(msg); 
			}
		};
		
        // The receiver sets isScanOK when scan results arrive. A failure to register is ignored,
        // and wifiScan then waits its full 2 s in each round.
        scanReceiver = new WiFiScanReceiver();
        mctx = this;
        try{
            mctx.registerReceiver(scanReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        }catch(Exception e){
       	 
        }
		// Scan loop. Each round waits up to 2 s in wifiScan, then sleeps 1 s. It ends when run is
		// cleared by onStop or by picking a device, and onRestart runs it again.
		scanThread = new Thread(){
			public void run(){
    			run = true;
    			WifiMgr.enableWifi(mctx);
    			while(run){
    				wifiScan();
    				try {
						sleep(1000);
					} catch (InterruptedException e) {
						
						e.printStackTrace();
					}
    			}
    		}
    	};
		scanThread.start();
		
		if( ObveRa_2.bleEnable == 1 )
		{
			ble = SYWBle.getInstance(this);
			// Queued before the handler is passed to SYWBle. When it runs, message 112 lists the
			// BLE devices SYWBle already holds.
			handler.sendEmptyMessage(112);
			ble.setHandler(handler);
			ble.scanEnable(true);
		}
		// Built once with empty texts. Its button closes both the dialog and the screen, and
		// setCancelable(false) stops the back key from dismissing it.
		mAlertDialog = new AlertDialog.Builder(this)
		.setTitle("")
		.setMessage("")
		.setPositiveButton("", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mAlertDialog.cancel();
				finish();
			}}).create();
		mAlertDialog.setCancelable(false);
	}
	
	private void messageProcess( Message msg )
	{
		Bundle b;
		b = msg.getData();
		switch(msg.what )
		{
		case 119:
			// Hides the scanning hint and redraws the list.
			this.findViewById(R.id.scanHint).setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();

			break;
		case 96:	// ble Name
		{
           // A BLE name is listed only when it is 17 characters long with '*' last. The name
           // serves as both label and duplicate key, and type 1 is BLE_DEV.
           String blename = new String(b.getByteArray("BLE_NAME"));
           if( ( blename.length() == 17) && (blename.charAt(16)=='*') ){
        	   adapter.addDevice(blename,blename, 1);
        	   adapter.notifyDataSetChanged();
           }
		}
		break;
		case 112:
			// Walks the devices SYWBle has collected and applies the same 17-character '*' rule,
			// refreshing the list once at the end.
			for( int i = 0 ; i < ble.mLeDevices.size(); i++ )
			{
			 	String blename =ble.mLeDevices.get(i).device.getName();
			 	if( ( blename.length() == 17) && (blename.charAt(16)=='*') )
				{		
					adapter.addDevice(blename,blename,1);
				}
			}
			adapter.notifyDataSetChanged();
			break;
		case 136:
			// Posted by the scan thread for each access point it finds. The list takes it here, on
			// the UI thread, and is refreshed only when it grew.
			Device ap = (Device) msg.obj;
			if (adapter.addDevice(ap.conName, ap.bssid, ap.type)) {
				this.findViewById(R.id.scanHint).setVisibility(View.INVISIBLE);
				adapter.notifyDataSetChanged();
			}
            adapter.arr.size();
		}
	}
	
	public void onStop()
	{
		//UnRegister the BroadcastReceiver
        try{
   	        // unregisterReceiver throws for a receiver that is not registered, so the call is
   	        // wrapped in a catch.
   	        mctx.unregisterReceiver(scanReceiver);
        }catch(Exception e){}
		chkConn = false;
		// Clearing run lets the scan loop finish its current round and exit. BLE scanning stops
		// and the connection is dropped.
		run = false;
		if( ObveRa_2.bleEnable == 1 )
		{
			ble.scanEnable(false);
			ble.setHandler(null);
			ble.disconnect();
		}
		super.onStop();
		Log.e("pause","exit");
	}

	/**
	 * Runs the system ping for 1 s against a fixed address, waits for it to end, then reads its
	 * output. It returns true only when a reply line contains "from <address>: icmp_seq=" after
	 * its first character. An error or a lack of reply gives false, and the process is destroyed
	 * in every case.
	 */
	public boolean isAvailableByPing(){
		String ip = "192.168.8.1";
        Runtime runtime = Runtime.getRuntime();
        Process ipProcess = null;

        try {
            ipProcess = runtime.exec("ping -w 1 " + ip);
            ipProcess.waitFor();
            BufferedReader buf = new BufferedReader(new InputStreamReader(ipProcess.getInputStream()));
            String str = null;
            while((str = buf.readLine()) != null) {
                int index = str.indexOf("from " + ip + ": icmp_seq=");
                if (index > 0) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (ipProcess != null) {
                ipProcess.destroy();
            }
             runtime.gc();
        }
        return false;
    }
	
	/**
	 * Back from another screen or app: the receiver, the scan loop and the BLE scan that onStop
	 * ended start again. A loop that has not yet seen run cleared goes on instead.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		try{
			mctx.registerReceiver(scanReceiver,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}catch(Exception e){
		}
		run = true;
		if (!scanThread.isAlive()) {
			scanThread = new Thread(scanThread);   // the same loop, on a new thread
			scanThread.start();
		}
		if( ObveRa_2.bleEnable == 1 )
		{
			ble.setHandler(handler);
			ble.scanEnable(true);
		}
	}

	public void onResume() {
		super.onResume();
		// Setting run again here means a loop that has not yet ended keeps going on return. It
		// also clears chkConn and the selected SSID.
		run = true;
		chkConn = false;
		selectSSID = "";
	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.back);
		tv_save = (TextView) findViewById(R.id.device_save);
		edit_cid = (EditText) findViewById(R.id.edit_cid);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		edit_name = (EditText) findViewById(R.id.edit_name);
		img_fresh = (ImageView) findViewById(R.id.image_fresh);

		tv_back.setOnClickListener(this);
		tv_save.setOnClickListener(this);
		
		mListView = (ListView) findViewById(R.id.scanListView);
		adapter = new MyAdapter(this);
		mListView.setAdapter(adapter);
	}
	
	private void wifiScan()
	{
		// Starts a scan and polls isScanOK up to 20 times at 100 ms. Each round therefore waits at
		// most 2 s for the results broadcast, then reads whatever results exist.
		WifiMgr.wifiScan(this);
		isScanOK = false;
	    for( int i = 0; i < 20; i++)
	    {
	    	if(isScanOK==true)break;
	    	try {
	    		Thread.sleep(100);
	    	} catch (InterruptedException e) {
	    		e.printStackTrace();
	    	}
	    }
	    
		WifiMgr.setWifiSSID(this);
		
		WifiManager wifiManager= (WifiManager) mctx.getSystemService(Context.WIFI_SERVICE); //获取wifi管理器
        List<ScanResult> scanList = wifiManager.getScanResults();                           //执行此条wifi扫描语句得到的是整个扫描结果列表
		for( int i = 0; i < scanList.size(); i++)
		{
			// A failure inside this try skips only that access point.
			try {
		        String apname = scanList.get(i).SSID;
		        // Only SSIDs passing WifiMgr.wifiAPFilter are listed. The UI thread adds them.
		        if (WifiMgr.wifiAPFilter(apname) == true) {
					Message msg = Message.obtain();
					msg.what = 136;
					msg.obj = new Device(Device.AP_DEV, apname, scanList.get(i).BSSID);
					handler.sendMessage(msg);
		        }
			}catch (Exception ex){
				
			}
	    }
		// The current connection is posted too, so an AP the scan missed still shows. When it was
		// also scanned, the BSSID check in addDevice keeps a single entry.
		try {
		    WifiInfo info = WifiMgr.currentConnection(this);
	    	if (WifiMgr.wifiAPFilter(info.getSSID()) == true)
	    	{
				Message msg = Message.obtain();
				msg.what = 136;
				msg.obj = new Device(Device.AP_DEV, info.getSSID(), info.getBSSID());
				handler.sendMessage(msg);
	    	}
		}catch (Exception ex){
			
		}
	}
	
	protected class WiFiScanReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            isScanOK = true; //扫描结束，可以取数据了，置位true 
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.device_save:
			strpwd = edit_pwd.getText().toString();
			strcid = edit_cid.getText().toString();
			devicename = edit_name.getText().toString();
			strcid = strcid.toUpperCase();
			// The CID is uppercased and must be exactly 16 characters, the password at least 5 and
			// the name at least 1. Only when all pass is the device saved and the screen closed.
			if (strcid.length() != 16) {
				Toast.makeText(this, getString(R.string.str_cid_lens_err), Toast.LENGTH_LONG).show();
			} 
			else if (strpwd.length() < 5) {
				Toast.makeText(this, getString(R.string.str_userpwd_lens_err), Toast.LENGTH_LONG).show();
			} 
			else if (devicename.length() < 1) {
				Toast.makeText(this, getString(R.string.str_devicename_null), Toast.LENGTH_LONG).show();
			} 
			else {
				strcid = strcid.substring(0, 16);
				SaveDecice(devicename, strcid, strpwd);
				finish();
			}
			break;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("camera add","onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Only the config screens (128) end this one. The location settings (0) come back to
		// the list.
		if (requestCode == 128)
			finish();
	}

	private void SaveDecice(String devicename, String strcid, String strpwd) {
		strcid = strcid.substring(0, 16);
		// The toast only informs: the save below still runs for a CID that is already present.
		if (SSUDPClientGroup.getInstance().getDevice(strcid) != null) {
			Toast.makeText(this, getString(R.string.str_cid_exist), Toast.LENGTH_LONG).show();
		}

		UsrMgr usrMgr = UsrMgr.getInstance(this);
		// With ObveRa_2.nouser set, the device goes straight into the local DataBase. Otherwise it
		// is stored only when Login and BindDevice on UsrMgr both return 0.
		if (ObveRa_2.nouser) {
			DataBase.getInstance().addDevice(this, strcid, devicename, strpwd);
		} else {
			if (usrMgr.Login() == 0) {
				if (usrMgr.BindDevice(strcid, strpwd, devicename) == 0) {
					DataBase.getInstance().addDevice(this, strcid, devicename, strpwd);
				}
			}
		}
	}

	/**
	 * Keeps the chosen entry's name in selectSSID and opens the system Wi-Fi settings while the
	 * scan loop stays on.
	 */
	private void jumpTowifi(final int i){

			run = true;
			selectSSID = adapter.arr.get(i).conName;
	        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
	        startActivity(wifiSettingsIntent);


	}


	private void deviceWifiButtonAction(final int i){
		// Stops the scan loop before leaving, passes the entry through Param.dev and waits on
		// request code 128.
		run = false;
		Param.dev = adapter.arr.get(i);
		Intent intent = new Intent(Device_add.this, DeviceWifiConfig.class);
		startActivityForResult(intent, 128);
	}
	
	private void deviceBleButtonAction(final int i){
		run = false;
		// A BLE entry's name is passed to DeviceBleConfig as Param.cid.
		Param.cid = adapter.arr.get(i).conName;
		Intent intent = new Intent(Device_add.this, DeviceBleConfig.class);
		startActivityForResult(intent, 128);
	}
	
	private void ShowLoginType() {
		LayoutInflater inflater = LayoutInflater.from(getBaseContext());
	}
	
	/**
	 * One list entry. conName is the label and bssid the duplicate key; the constructor leaves
	 * deviceName unset.
	 */
	public class	Device{
		public static final int	BLE_DEV	= 1;
		public static final int	AP_DEV = 2;
		public static final int	NET_DEV = 3;
		public int		type;
		public String	conName;
		public String	bssid;
		public String	deviceName;
		public Device(int type, String devName, String bssid){
			this.type = type;
			this.conName = devName;
			this.bssid = bssid;
		}
	}
	
    private class MyAdapter extends BaseAdapter{
    	public ArrayList<Device> arr;
    	private LayoutInflater inflater;
		private Context context;
    	
    	
		public MyAdapter(Context context) {
			this.context = context;
    		this.inflater = LayoutInflater.from(context);
    		arr = new ArrayList<Device>();
		}
    	
		public void deleteDevice(String name)
		{
	    	// Removes only the first entry whose name matches. With no match the list is left as
	    	// it is.
	    	for( int i = 0; i < this.arr.size(); i++)
	    	{
	    		if( this.arr.get(i).conName.equals(name))
	    		{
	    			this.arr.remove(i);
	    			break;
	    		}
	    	}
		}
        /**
         * De-duplicates by bssid (a BLE entry's is its name). Returns true only when an entry was
         * appended.
         */
        public boolean addDevice(String name,String bssid,int type)
        {
        	for( int i = 0; i < this.arr.size(); i++)
        	{
        		if( this.arr.get(i).bssid.equals(bssid))
        		{
        			return false;
        		}
        	}
        	this.arr.add(new Device(type, name,bssid));
        	return true;
        }
        
        @Override
        public int getCount() {
            return arr.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself, not the Device. The click code reads arr directly.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {

		// Rows are reused. The button text and click listener are reset each time, so a recycled
		// row acts on its new position.
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.ble_add_list, null);
		}
		
		Button addbtn = (Button)convertView.findViewById(R.id.add_cid);
		addbtn.setText(arr.get(position).conName);
		addbtn.setOnClickListener( new View.OnClickListener(){
			public void onClick(View view)
			{
				Param.dev = adapter.arr.get(position);
				// Only BLE_DEV goes to BLE setup. AP_DEV, NET_DEV and any other type go to Wi-Fi
				// setup.
				if( Param.dev.type == Device.BLE_DEV )
				{
					deviceBleButtonAction(position);
				}
				else
				{
					deviceWifiButtonAction(position);
				}        				
			}
		});
		return convertView;
    }
	
}
}
