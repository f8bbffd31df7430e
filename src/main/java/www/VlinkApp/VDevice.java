/*
 * Represents one camera or door device and picks one of three transport clients from the prefix of
 * its cid. A cid starting "IM" uses IMIClient; "T", or "D" followed by a digit of 5 or more, uses
 * VLinkClient; every other cid uses SSUDPClient. The Device status record is handed to the chosen
 * client by reference, so both work on the same object. For VLink, client events arrive on a
 * Handler and move device.linkStatus along: idle, then connect, then connected (a render and a
 * frame buffer are created), then a "ConnectUUID" reply sets status 9. getShowMsg turns that
 * status into a display string.
 */
package www.VlinkApp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.ssudp.ClientConfig;
import www.glinkwin.com.glink.ssudp.SSUDPClient;
import www.vscomm.net.common.VLinkFrameBuffer;
import www.vscomm.net.vlink.IMIClient;
import www.vscomm.net.vlink.VLinkClient;
import www.vscomm.net.vlink.VLinkClientRender;

public class VDevice {
    private static final String TAG = "VDevice";
    public Device                       device;
    public SSUDPClient                  sclient;
    public IMIClient                    imiClient;
    public VLinkClient                  vLinkClient;
    public  boolean                     isVClient;
    public  boolean                     isIOTClient;
    public static final int             MSG_DEVICE_TITLE_CLICK  = 404966112;
    /**
     * The handler is created in the constructor only on the VLink and SSUDP paths, so on the IM
     * path it stays null.
     */
    private Handler handler;
    private WifiManager                 mWifimgr;
    private void delayms(int ms){
        try {Thread.sleep(ms);} catch (InterruptedException e) {e.printStackTrace();}
    }

    /**
     * Clearing userConnected stops the MSG_CLIENT_IDLE case from turning the connection back on.
     * The SSUDP path is left untouched here.
     */
    public void destroy(){
        if(isVClient){
            vLinkClient.userConnected = false;
            vLinkClient.connectEnable(0);
        }
        else if(isIOTClient) {
            imiClient.userConnected = (false);
            unregisterMsgHandle(handler);
            imiClient.destroy();
        }
    }

    /**
     * Only the SSUDP client acts on this call; the VLink and IM branches are empty.
     */
    public  void realVideoStop(){
        if(isVClient)
        {

        }
        else if(isIOTClient){

        }
        else {
            sclient.realVideoStop();
        }

    }

    /**
     * Forwards the handler to whichever client the constructor built, and always returns true.
     */
    public boolean registerMsgHandle(Handler handler){
        if(isVClient)
            vLinkClient.registerEventHandle(handler);
        else if(isIOTClient)
            imiClient.registerEventHandle(handler);
        else
            sclient.registerMsgHandle(handler);
        return true;

    }

    public boolean unregisterMsgHandle(Handler handler){
        if(isVClient)
            vLinkClient.unRegisterEventHandle(handler);
        else if(isIOTClient)
            imiClient.unRegisterEventHandle(handler);
        else
            sclient.unregisterMsgHandle(handler);
        return true;
    }
    /**
     * The order of the checks matters. connected wins first. The codes 10000001 (set on
     * MSG_STS_PWDERROR) and 10000002 (set on MSG_STS_OFFLINE) must come before the ">= 9" test, or
     * that test would catch them. For example, status 2 (set on idle) and 7 (set on online) both
     * fall into "< 8" and show the online string, while 8 shows the identifying string.
     */
    public String getShowMsg(Context mContext){
        String strsts;
        if(device.connected){
            strsts = mContext.getString(R.string.str_videoenable);
        }else if(device.linkStatus == 10000001){
            strsts = mContext.getString(R.string.str_connect_pwd_err);
        }else if(device.linkStatus == 10000002){
            strsts = mContext.getString(R.string.str_linkoffline);
        }else if(device.linkStatus == 0){
            strsts = mContext.getString(R.string.str_linking);
        }else if(device.linkStatus < 2){
            strsts = mContext.getString(R.string.str_linking);
        }else if(device.linkStatus < 8){
            strsts = mContext.getString(R.string.str_linkonline);
        }else if(device.linkStatus == 8){
            strsts = mContext.getString(R.string.str_linkidfing);
        }else if(device.linkStatus >= 9){
            strsts = mContext.getString(R.string.str_videoenable);
        }else {
            strsts = mContext.getString(R.string.str_linkidle);
        }

        // Only bleDevice.isBle is read here, not device.isBle; the two are separate fields.
        if(device.bleDevice.isBle) {
            strsts = strsts + device.bleDevice.strstatus;
        }
        return strsts;
    }


    /**
     * A mutable status record shared by reference with the transport client. linkStatus holds the
     * codes listed in getShowMsg.
     */
    public static class Device
    {
        public  boolean                 vlink=false;
        public  String                  version = " ";
        public  String                  strAlarmTitle = " ";
        public  String                  strcid   = " ";
        public  String                  strpwd   = " ";
        public  int                     remoteMsgid=0;
        public  int                     localMsgid=0;
        public  int                     logindate;
        public  String                  name = " ";
        public  int                     rotate;
        public  boolean                 isBle;
        public  String                  bleShowMessage= " ";
        public  String                  camShowMessage= " ";
        public  int                     linkStatus = 0;
        public  int                     lensAngle = 0;
        public  boolean                 shared;
        public  String                  customer;
        public  boolean                 connected;
        public  int                     devType;
        public  int                     delay_keepalive_tick;
        public  ArrayList<byte[]>       notifyList = new ArrayList<byte[]>();
        public  BleDevice               bleDevice = new BleDevice();
    }
    /**
     * Bluetooth state for a device. Its strstatus is appended to the text from getShowMsg when
     * isBle is true.
     */
    public static class BleDevice
    {
        public  boolean                 bleFined;
        public  boolean                 bleConnected;
        public  boolean                 isBle;
        public  String                  strstatus = " ";
    }

    /**
     * cid must be non-null and at least two characters long, or substring throws. Examples: "D6…"
     * gives clientType 6 and uses VLink, "D3…" uses SSUDP, and "T…" uses VLink whatever follows.
     * "DX…" fails to parse, so clientType stays 0 and SSUDP is used.
     */
    public VDevice(Context context, String cid, String pwd,String name,String gid, int shared, String customer){
        this.mWifimgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifimgr.getDhcpInfo();
        synchronized (VDevice.this) {
            this.sclient = null;
            this.vLinkClient = null;
            this.isVClient = false;
            this.isIOTClient = false;
            if("IM".equals(cid.substring(0,2))){
                this.isIOTClient = true;
            }
            else {
                int clientType = 0;
                try {
                    clientType = Integer.parseInt(cid.substring(1, 2));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ((cid.substring(0, 1).equals("D") && clientType >= 5) || (cid.substring(0, 1).equals("T"))) {
                    this.isVClient = true;
                } else {
                    this.isVClient = false;
                }
            }
            this.device = new Device();
            device.connected = false;
            device.isBle = false;
            // Only the value 1 marks the device as shared.
            device.shared = (shared==1);
            device.customer = customer;
            device.localMsgid = 0;
            device.remoteMsgid = 0;
            device.name = name;
            device.strcid = cid;
            device.strpwd = pwd;
            device.rotate = 0;
            device.bleDevice.bleConnected = false;
            if (isVClient) {
                // A Handler built with no Looper argument binds to the current thread's Looper. On
                // this path and the SSUDP one, the constructor must therefore run on a thread that
                // has a Looper.
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        vlinkMessage(msg);
                    }
                };
                vLinkClient = new VLinkClient(cid, pwd, gid);
                vLinkClient.device = device;
                this.registerMsgHandle(handler);
            } else if (isIOTClient) {
                // No handler is registered on this path.
                imiClient = new IMIClient(context,cid,pwd);
                imiClient.device = device;

            } else {
                handler = new Handler() {
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        ssudpMessage(msg);
                    }
                };
                device.bleDevice.isBle = false;
                ClientConfig config = new ClientConfig(cid, pwd, gid);
                sclient = new SSUDPClient(config, device, context);
                sclient.registerMsgHandle(handler);
            }
        }
    }
    private void ssudpMessage(Message  msg){

    }
    /**
     * These exist only from MSG_CONNECTED until a "ConnectUUID" reply or a disconnect. Both are
     * null outside that window.
     */
    private  VLinkFrameBuffer          frameBuffer;
    private  VLinkClientRender         cRender;
    private void vlinkMessage(Message  msg){
        msg.getData();
        switch (msg.what) {
            // Any earlier render is destroyed before a new one is made, so at most one feeds
            // frameBuffer at a time. ONDATA messages then drain that buffer.
            case VLinkClient.MSG_CONNECTED:{
                device.connected = true;
                Log.e(TAG, "MSG_CONNECTED");
                if(cRender != null){
                    cRender.destroy();
                    cRender = null;
                }
                cRender = new VLinkClientRender(vLinkClient,handler);
                byte[] udata = new byte[1];
                udata[0] = (byte) 0x90;
                frameBuffer = new VLinkFrameBuffer(8,udata);
                cRender.addFrameBuffer(frameBuffer);
                // Each status change is followed by sendMsgEvent(), except MSG_STS_ONLINE.
                vLinkClient.sendMsgEvent();
                break;
            }
            case VLinkClient.MSG_DISCONNECTED:{
                device.connected = false;
                if(cRender != null){
                    cRender.destroy();
                    cRender = null;
                }
                frameBuffer = null;
                vLinkClient.sendMsgEvent();
                break;
            }
            // The client reconnects only while userConnected is true. Before enabling the
            // connection it passes the current Wi-Fi DHCP IP address and netmask.
            case VLinkClient.MSG_CLIENT_IDLE:
                if(vLinkClient.userConnected){
                    Log.e(TAG, "MSG_CLIENT_IDLE");
                    device.linkStatus = 2;
                    DhcpInfo dhcp = mWifimgr.getDhcpInfo();
                    vLinkClient.setNetInfo(dhcp.ipAddress,dhcp.netmask);
                    vLinkClient.connectEnable(1);
                    vLinkClient.sendMsgEvent();
                }
                break;
            case VLinkClient.MSG_STS_OFFLINE:
                device.linkStatus = 10000002;
                vLinkClient.sendMsgEvent();
                break;
            case VLinkClient.MSG_STS_PWDERROR:
                device.linkStatus = 10000001;
                vLinkClient.sendMsgEvent();
                break;
            case VLinkClient.MSG_STS_ONLINE:
                device.linkStatus = 7;
                break;
            // Drains every queued frame and parses each as JSON text from buffer[0..size). A frame
            // without "RES" makes get() throw JSONException; it is caught and the loop moves on.
            // The first "ConnectUUID" reply sets status 9, tears down the render and buffer, and
            // leaves the loop. Any frames still queued are dropped along with the buffer.
            case VLinkClientRender.MSG_ONDATA:
                // The buffer is null after a disconnect or a ConnectUUID reply, so late ONDATA
                // messages do nothing.
                if(frameBuffer == null)break;
                VLinkFrameBuffer.Frame recvFrame;
                for(;;){
                    recvFrame = frameBuffer.get();
                    if(recvFrame == null)break;
                    try{
                        JSONObject pJson = new JSONObject(new String(recvFrame.buffer,0,recvFrame.size));
                        if(pJson.get("RES").toString().equals("ConnectUUID")){
                            device.linkStatus = 9;
                            cRender.destroy();
                            cRender = null;
                            frameBuffer = null;
                            break;

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }
}
