/*
 * Runs the splash screen: it initialises ObveRa_2 and the VLink client, picks a layout by
 * ObveRa_2.type, asks for audio, location and Wi-Fi permissions on API 23 and up, and prepares the
 * SSUDP client group, crash reporting and file paths. It then tries PasswdLogin.AutoLogin. On
 * success it initialises the device database and routes to SmartDoorMainActivity; otherwise it
 * routes to PasswdLogin. Both routes go through a Handler message whose handling starts the next
 * screen and finishes this one, sent at once for ISEEALL and otherwise after 1.5 s (success) or 3
 * s (failure). connect sends one JSON request over TCP on a background thread and logs the reply.
 */
package www.glinkwin.com.glink.ui;

import ObveRa.ObveRa_2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.Login.PasswdLogin;
import www.glinkwin.com.glink.Login.PhoneCountry;
import www.glinkwin.com.glink.database.DataBase;
import www.glinkwin.com.glink.ssudp.SSUDPClientGroup;
import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkWifiConfig;

/**
 * Splash screen: picks a layout by ObveRa_2.type, asks for permissions, then opens the main
 * screen or the login screen depending on whether auto-login succeeds.
 */
public class Load extends Activity  {

	/**
	 * Handler message codes: AUTO_LOGIN opens the main screen, USER_LOIN_DELAY opens the login
	 * screen, and USER_LOIN is accepted but does nothing.
	 */
	private static final int AUTO_LOGIN = 1;
	private static final int USER_LOIN = 2;
	private static final int USER_LOIN_DELAY = 3;
	VLinkWifiConfig wifiConfig;
	/**
	 * Request code for requestPermissions; it shares the value 1 with AUTO_LOGIN, but the two are
	 * used on separate channels and never compared.
	 */
	private static final int WIFI_SCAN_PERMISSION_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// This runs before the layout branch below and every later check of ObveRa_2.type.
		ObveRa_2.init();
		VLinkClient.globalInit(this);

		// If type matches none of these branches, no layout is set; the findViewById lookups
		// further down run only for SMARTDOOR and OMKER, which do set one.
		if(ObveRa_2.type == ObveRa_2.YINGLONG){
			setContentView(R.layout.activity_yinglong_load);
		}else  if(ObveRa_2.type == ObveRa_2.OMKER){
			setContentView(R.layout.activity_omker_load);
		}else if(ObveRa_2.type == ObveRa_2.SMARTDOOR) {
			setContentView(R.layout.activity_load);
		}else if(ObveRa_2.type == ObveRa_2.JETWAY) {
			setContentView(R.layout.activity_load_jetway);
		}else if(ObveRa_2.type == ObveRa_2.VSAFE) {
			setContentView(R.layout.activity_vsafe_load);
		}else if(ObveRa_2.type == ObveRa_2.JUGUANG) {
			setContentView(R.layout.activity_juguang_load);
		}else if(ObveRa_2.type == ObveRa_2.JINSHANG) {
			setContentView(R.layout.activity_jinshang_load);
		}else if(ObveRa_2.type == ObveRa_2.FUCHANG) {
			setContentView(R.layout.activity_fuchang_load);
		}else if(ObveRa_2.type == ObveRa_2.ZHONGTIAN) {
			setContentView(R.layout.zt_load);
		}else if(ObveRa_2.type == ObveRa_2.CALIMET) {
			setContentView(R.layout.calimet_load);
		}else if(ObveRa_2.type == ObveRa_2.AIDOOR) {
			setContentView(R.layout.aidoor_load);
		}else if(ObveRa_2.type == ObveRa_2.LINKCRAFT) {
			setContentView(R.layout.linkcraft_load);
		}else if(ObveRa_2.type == ObveRa_2.ALCANO) {
			setContentView(R.layout.alcano_load);
		}
		// The local country code is stored globally before any login attempt, so the login screens
		// can read it.
		ObveRa_2.countryCode = PhoneCountry.getLocalCode(this);
		if (Build.VERSION.SDK_INT >= 23) {
			LocationManager locationManager=(LocationManager) getSystemService(Context.LOCATION_SERVICE);
			// onCreate does not wait for the user's answer; the login routing below runs in the
			// same call whatever is granted.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission_group.LOCATION) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE,Manifest.permission.CHANGE_WIFI_STATE}, WIFI_SCAN_PERMISSION_CODE);
			}
		}
		// Called for its side effect of creating the shared client group with this context; the
		// returned instance is not kept.
		SSUDPClientGroup.getInstance(this);

		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

		if(ObveRa_2.type == ObveRa_2.SMARTDOOR) {
			LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.load_logo);
			// A device locale whose country is "CN" gets the Chinese background drawable, and
			// every other country gets the English one.
			if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				backgroundLayout.setBackgroundResource(R.drawable.smartdoor_ch);
			} else {
				backgroundLayout.setBackgroundResource(R.drawable.smartdoor_en);
			}
		}
		if(ObveRa_2.type == ObveRa_2.OMKER) {
			LinearLayout backgroundLayout = (LinearLayout) findViewById(R.id.load_back);
			// For OMKER only CN changes the background; other locales keep the drawable set in the
			// layout.
			if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
				backgroundLayout.setBackgroundResource(R.drawable.load_omker_cn);
			}
		}
		if(GlobalValue.Read(Load.this,"nouser").equals("true")) {
			ObveRa_2.nouser=true;
		}else{
			ObveRa_2.nouser=false;
		}
		FilePathManager.getInstance().initGlobalPath("SmartDoorBH");
		// Created on the main thread, so handleMessage runs on the UI thread, where starting
		// activities and finishing this one is allowed.
		Handler handler = new Handler() {
			Intent intent;
			//消息队列中取出消息执行操作
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Handler handler=new Handler();
				switch (msg.what) {
					case AUTO_LOGIN:
						intent = new Intent(Load.this,SmartDoorMainActivity.class);
						startActivity(intent);
						// Finishing the splash means Back from the next screen does not return
						// here.
						Load.this.finish();
						break;
					case USER_LOIN:
						break;
					case USER_LOIN_DELAY:
						intent = new Intent(Load.this, PasswdLogin.class);
						startActivity(intent);
						Load.this.finish();
						break;

				}
			}
		};
		ObveRa_2.nouser = false;
		if(ObveRa_2.type == ObveRa_2.ISEEALL) {
			// For ISEEALL no delay is used: the message is queued at once and handled after
			// onCreate returns.
			if (PasswdLogin.AutoLogin(Load.this)) {
				DataBase.getInstance().deviceInit(this);
				handler.sendEmptyMessage(this.AUTO_LOGIN);
			}else {
				handler.sendEmptyMessage(this.USER_LOIN_DELAY);
			}
		}else {
			if (PasswdLogin.AutoLogin(Load.this)) {
				DataBase.getInstance().deviceInit(this);
				// The 1500 ms delay keeps the splash visible after a successful auto-login; the
				// failure path below waits 3000 ms instead.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(AUTO_LOGIN);
					}
				}, 1500);
			} else {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(USER_LOIN_DELAY);
					}
				}, 3000);
			}
		}
	}

	static {
		// Runs once, when the class is first loaded and before onCreate, so the native ssudp
		// library is available to the SSUDP classes used here.
		System.loadLibrary("ssudp");
	}

	// Requests the registry info from the device on its local network and logs the reply
	public void connect(){
		// The socket work runs on its own thread because Android forbids network I/O on the main
		// thread.
		new Thread(new Runnable(){

			@Override
			public void run() {
				Socket mSocket=null;
				try {
					mSocket=new Socket("192.168.8.1",11812);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// If the connect failed, both catch blocks leave mSocket null and the thread ends
				// here.
				if (mSocket == null) {
					return;
				}
				// The request is a single JSON object ended by a newline.
				String param="{\"requestId\": \"46b3b269-9dc3-42e5-a880-3cd021314750\",\"action\": \"get_registry_info\"}\n";
				try {
					OutputStream os=mSocket.getOutputStream();
					os.write(param.getBytes());
					byte[]b=new byte[1024];
					InputStream is=mSocket.getInputStream();
					// A single read of at most 1024 bytes; any longer reply is cut off, and
					// nothing is logged when the read returns 0 or -1.
					int len=is.read(b);
					if(len>0){
						Log.e("d",new String(b));
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
