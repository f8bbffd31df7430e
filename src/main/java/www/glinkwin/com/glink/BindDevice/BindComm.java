/*
 * Builds one protobuf CSComm register-device message for the whole process. getInstance must run
 * before build: the first call creates the instance and the static builder and stores the account,
 * and later calls return the same instance and ignore their argument. Each build call then
 * overwrites the builder's network config, device registration and message type.
 */
package www.glinkwin.com.glink.BindDevice;

import android.content.Context;

import com.google.protobuf.ByteString;

import java.util.TimeZone;

import www.glinkwin.com.glink.usrmgr.CSCommOuterClass;

public class BindComm {
    private static BindComm singleton = null;
    public static Context mctx;
    public static CSCommOuterClass.CSComm.Builder commBuild;
    public static BindComm getInstance(CSCommOuterClass.Account mAccount) {
        if (singleton==null){
            singleton = new BindComm();
            commBuild = CSCommOuterClass.CSComm.newBuilder();
            commBuild.setUsrAccount(mAccount);
        }
        return singleton;
    }
    public void build(String devname,String ssid,String psk,byte[] bssid){
        CSCommOuterClass.NetConfig.Builder netbuilder = CSCommOuterClass.NetConfig.newBuilder();
        netbuilder.setWifiBssid(ByteString.copyFrom(bssid));
        // String.getBytes() with no charset encodes with the platform default charset, so
        // non-ASCII SSIDs or names depend on that default.
        netbuilder.setWifiPsk(ByteString.copyFrom(psk.getBytes()));
        netbuilder.setWifiSsid(ByteString.copyFrom(ssid.getBytes()));
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and ignores daylight saving; UTC+8 gives 28800000.
        netbuilder.setTimeZone(tz.getRawOffset());
        commBuild.setNetCfg(netbuilder);
        CSCommOuterClass.RegisterDevice.Builder devbuilder = CSCommOuterClass.RegisterDevice.newBuilder();
        devbuilder.setDevName(ByteString.copyFrom(devname.getBytes()));
        commBuild.setDevRegister(devbuilder);
        commBuild.setMsgType(CSCommOuterClass.MsgType.MSG_RegisterDevice);

    }
}
