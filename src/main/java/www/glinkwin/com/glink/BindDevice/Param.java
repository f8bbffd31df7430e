/*
 * Static fields hold the bind parameters shared between screens: the Wi-Fi credentials, the device
 * entry, and the cid and password sent to it.
 */
package www.glinkwin.com.glink.BindDevice;

public class Param {
    public static String cid;
    public static String devName;
    public static String usrpwd;
    public static String ssid;
    public static String psk;
    public static String strbssid;
    public static String mac_bssid;
    public static Device_add.Device dev;
    public static byte[] bssid;
}
