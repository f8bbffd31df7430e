/*
 * Keeps one shared registry of VDevice objects keyed by their cid string. Devices are built from
 * JSON records and looked up by cid or by position in the map's order. getInstance(Context) must
 * be called before addDevice, because each new VDevice gets the static context saved there. The
 * constructor also starts a thread that posts an empty message to a handler every second.
 */
package www.glinkwin.com.glink.ssudp;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;

public class SSUDPClientGroup {
	private static Context mCtx = null;
	private static SSUDPClientGroup singleton = null;
	public WifiManager mWifimgr;
	int setip=0;
	private Handler handler;
	public HashMap<String, VDevice> vDeviceHashMap = new HashMap<>();
	/**
	 * Counts num down while walking the keys, so 0 returns the first key's device. The order is
	 * HashMap iteration order, and a negative or too large num returns null.
	 */
	public VDevice getDevice(int num) {
		for (String cid:vDeviceHashMap.keySet()) {
			if(num==0) {
				return getDevice(cid);
			}
			num--;
		}
		return null;
	}
	
	public VDevice getDevice(String cid) {
		return vDeviceHashMap.get(cid);
	}
	
	/**
	 * Takes the entry out of the map before calling destroy. Returns false for an unknown cid.
	 */
	public boolean removeDevice(String cid) {
		VDevice dev = getDevice(cid);
		if(dev != null) {
			vDeviceHashMap.remove(cid);
			dev.destroy();
			return true;
		}
		return false;
	}
	
	/**
	 * Returns false on a duplicate cid, or when any of the six fields is missing or has the wrong
	 * type, leaving the map unchanged.
	 */
	public boolean addDevice(JSONObject jsonobj) {
		try {
			VDevice dev = vDeviceHashMap.get(jsonobj.getString("cid"));
			if(dev != null) return false;
			dev = new VDevice(mCtx,jsonobj.getString("cid"),
					jsonobj.getString("pwd"),
					jsonobj.getString("name"),
					jsonobj.getString("uuid"),
					jsonobj.getInt("shared"),
					jsonobj.getString("customer"));
			vDeviceHashMap.put(jsonobj.getString("cid"),dev);
			return true;
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public int size() {
		return vDeviceHashMap.size();
	}
	
	/**
	 * Reads the low byte first, so 0x0101A8C0 gives 192.168.1.1.
	 */
	private String intToIp(int paramInt) {
		
        return (paramInt & 0xFF) + "." + ((paramInt >> 8) & 0xFF) + "." 
                + ((paramInt >> 16) & 0xFF) + "."
                + (paramInt >> 24 & 0xFF);
	}
	
	private SSUDPClientGroup(Context ctx) {
		if(ctx!=null) {
			mCtx = ctx;
			
			mWifimgr=(WifiManager) mCtx.getSystemService(Context.WIFI_SERVICE);
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// Posts a tick to the handler once per second
		new Thread() {
			@Override
			public void run() {
				for (;; ) {
					delayms(1000);
					handler.sendEmptyMessage(0);

				}
			}
		}.start();

	}
	public int clientCounts() {
		return vDeviceHashMap.size();
	}
	public static boolean isvalued() {
		return (singleton!=null);
	}
	public static SSUDPClientGroup getInstance() {
		return singleton;
	}
	public static SSUDPClientGroup getInstance(Context ctx) {
		
		// Only the first call's context is kept; later calls ignore ctx and return the existing
		// instance.
		if(singleton==null) {
			mCtx = ctx;
			singleton = new SSUDPClientGroup(ctx);
		}
		
		return singleton;
	}

	private void delayms(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}
}
