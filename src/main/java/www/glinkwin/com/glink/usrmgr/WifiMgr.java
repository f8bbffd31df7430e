/*
 * Reads Wi-Fi state through WifiManager and ConnectivityManager. The last non-device network is
 * kept in static fields shared by every caller for the life of the process. setWifiSSID records
 * the current network unless it is a device access point. getWifiSSID refreshes that record first,
 * so it returns the current home network, or the remembered one while the phone sits on a device
 * access point.
 */
package www.glinkwin.com.glink.usrmgr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.Map;

/**
 * The phone's Wi-Fi as the bind screens see it: the device access points (SSIDs beginning with
 * "SmartDoor") and the home network the device is to join.
 */
public class WifiMgr {
	public static final String AP_PREFIX = "SmartDoor";

	/** The last network the phone was on that is not a device access point (setWifiSSID). */
	private static String homeSSID = null;
	private static String homeBSSID = null;

	private static WifiManager wifi(Context ctx) {
		return (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	private static String unquote(String ssid) {
		// WifiInfo reports SSIDs in double quotes: "\"Home\"" becomes Home, while a lone quote
		// mark is left as it is.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			return ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** True for the SSID of a device access point, quoted (WifiInfo) or not (ScanResult). */
	public static boolean wifiAPFilter(String ssid) {
		ssid = unquote(ssid);
		// "\"SmartDoor_1\"" and "SmartDoor_1" both match; a null SSID never does.
		return ssid != null && ssid.startsWith(AP_PREFIX);
	}

	public static WifiInfo currentConnection(Context ctx) {
		return wifi(ctx).getConnectionInfo();
	}

	private static boolean wifiConnected(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni != null && ni.isConnected();
	}

	/** True when the phone is joined to a device access point. */
	public static boolean isApConnect(Context ctx) {
		if (!wifiConnected(ctx)) return false;
		WifiInfo info = currentConnection(ctx);
		return info != null && wifiAPFilter(info.getSSID());
	}

	public static void enableWifi(Context ctx) {
		WifiManager wm = wifi(ctx);
		if (!wm.isWifiEnabled()) wm.setWifiEnabled(true);
	}

	public static void wifiScan(Context ctx) {
		wifi(ctx).startScan();
	}

	/**
	 * Remembers the network the phone is on now, unless it is a device access point, as the home
	 * network that getWifiSSID offers. Returns whether one was remembered.
	 */
	public static boolean setWifiSSID(Context ctx) {
		if (!wifiConnected(ctx)) return false;
		WifiInfo info = currentConnection(ctx);
		if (info == null || info.getSSID() == null || wifiAPFilter(info.getSSID())) return false;
		homeSSID = unquote(info.getSSID());
		// Stored lower-case; a null BSSID clears any earlier one, after which getWifiSSID fails
		// until a network with a BSSID is recorded.
		homeBSSID = info.getBSSID() == null ? null : info.getBSSID().toLowerCase();
		return true;
	}

	/**
	 * The home network for the device: the current one, or the one remembered by setWifiSSID while
	 * the phone is on a device access point. Fills "ssid" (without quotes) and "bssid"
	 * ("aa:bb:cc:dd:ee:ff").
	 */
	public static boolean getWifiSSID(Context ctx, Map<String, String> out) {
		// Ignores setWifiSSID's result: when it records nothing, the earlier pair is still
		// offered, and the call fails only when no pair was ever kept.
		setWifiSSID(ctx);
		if (homeSSID == null || homeBSSID == null) return false;
		out.put("ssid", homeSSID);
		out.put("bssid", homeBSSID);
		return true;
	}

	/** True once Wi-Fi is connected and has an IPv4 address. */
	public static boolean ipIsUp(Context ctx) {
		// getIpAddress is 0 while no address is assigned.
		return wifiConnected(ctx) && currentConnection(ctx) != null && currentConnection(ctx).getIpAddress() != 0;
	}
}
