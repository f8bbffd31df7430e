/*
 * Wraps a native UDP client library, loaded from "ssudp", that links the app to one remote device
 * and turns its traffic into device state and Android messages. Each constructor creates the
 * native object (gObj), hands it the Wi-Fi route, and usually starts three worker threads through
 * ssudpClientRuning. One thread watches link events, one pulls raw UDP packets into packet, and
 * one keeps the stream link (pcsLink) open and reads length-prefixed frames into stream. Frames
 * and link events go through processStream, which updates device and passes notifications to the
 * static handler list under the class lock. The static discover methods form a separate scan flow:
 * discoverOpen, then discoverScan, then discoverResult, then discoverClose.
 */
package www.glinkwin.com.glink.ssudp;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.BleDoor.TX433;
import www.glinkwin.com.glink.common.JCType;

public class SSUDPClient {
    public VDevice.Device device;
    public VDevice.BleDevice bleDevice;
    public Packet packet;
    public Stream stream;

    public ClientConfig clientCfg;
    public boolean isConnected;

    private Handler handler;
    public static final int MSG_SEND_UUID        = 990101;
    public static final int MSG_CONNECTED        = 990102;
    public static final int MSG_DISCONNECTED     = 990103;
    public static final int MSG_CLOSE            = 990104;
    public static final int MSG_TICKS            = 990105;
    public static final int MSG_DATA             = 990106;
    public static final int MSG_ADD_EVENT_HANDLE = 990107;
    public static final int MSG_REMOVE_EVENT_HANDLE = 990108;
    public static final int MSG_CLIENT_IDLE      = 990109;
    public static final int MSG_CLIENT_NOTIFY   = 312689287;

    public static final int CALLTYPE_STREAM   = 1;
    public static final int CALLTYPE_LINK     = 2;
    public static final int CALLTYPE_PUSH_MSG = 3;

    public static final int DOOR_DOWN  = 0x01;
    public static final int DOOR_STOP  = 0x02;
    public static final int DOOR_UP    = 0x04;
    public static final int DOOR_LOCK  = 0x08;

    /**
     * One parser object reused by every notifyProcess call, so its fields describe only the most
     * recent frame.
     */
    SSUDPClientNotify notify = new SSUDPClientNotify();

    public TX433 tx433;

    public boolean isActive;
    public volatile boolean isExit;
    public int devtype;
    public int retainCounts;

    private Context mctx = null;

    /**
     * Shared by all instances and guarded by the SSUDPClient class lock. Each constructor installs
     * a new empty list here.
     */
    public static ArrayList<Handler> handlerArrayList;
    private static int discoverip;
    private static int discovermask;
    private static int discoverHandle;
    /**
     * Central sink for stream frames, link events and push triggers. A true result only means a
     * notify frame was queued for the handlers; the keeper thread then skips the stream listeners.
     * Non-notify frames, and notify frames used up by notifyProcess, return false and go to those
     * listeners.
     */
    public boolean processStream(int calltype, int obj, int ncode) {
        if (calltype == CALLTYPE_PUSH_MSG) {
            sendNotify();
            return true;
        }
        boolean ret = false;
        if (calltype == CALLTYPE_STREAM) {
            if (stream.type == SSUDPConst.TAGID_NOTIFY) {
                // Copies the 4-byte header plus the body (stream.length bytes) so the queued entry
                // holds the whole frame.
                byte[] data = new byte[stream.length + 4];
                System.arraycopy(stream.buffer, 0, data, 0, data.length);
                if (!notifyProcess(this, data)) {
                    // Keeps the queue bounded: a list of 6 drops its head before the add, so it
                    // never grows past 6 through this path.
                    if (device.notifyList.size() > 5) device.notifyList.remove(0);
                    device.notifyList.add(data);
                    ret = true;
                    sendNotify();
                }
            }
        }
        else if (calltype == CALLTYPE_LINK){
            // obj 1 comes from the event thread, with ncode taken from bytes 4..7 of the native
            // event. The keeper thread also sends obj 1 with ncode 0 after a failed read, which
            // marks the device offline.
            if (obj == 0x0000001) {
                if (ncode == 1) {
                    // Only this code reads fresh status and login date from the native object; the
                    // other codes set fixed values.
                    int linksts  = getLinkSts();
                    int logindate = getLoginDate();
                    device.linkStatus = linksts;
                    device.logindate = logindate;
                }
                else if (ncode == 4) {
                    device.linkStatus = 0;
                }
                else if (ncode == 0x00000007) {
                    device.linkStatus = SSUDPConst.APPLKSTS_PWDERR;
                }
                else if (ncode == 0x00000008) {
                    device.linkStatus = SSUDPConst.APPLKSTS_PWDERR;
                }
                else if (ncode == 0) {
                    device.linkStatus = SSUDPConst.APPLKSTS_OFFLINE;
                }
            }
            else if (obj == 0x00000103) {
                device.linkStatus = 9;
            }
        }
        return ret;
    }
    public boolean processStream(int calltype) {
        return processStream(calltype, 0, 0);
    }

    public int getLinkSts() {
        return ssudpGetLinkSts(gObj);
    }

    public int getLoginDate() {
        return ssudpGetLoginDate(gObj);
    }

    /**
     * Takes the class lock because sendNotify and sendMsgEvent walk the same static list from
     * worker threads. Null and duplicate handlers are refused with false.
     */
    public boolean registerMsgHandle(Handler handler) {
        synchronized (SSUDPClient.class) {
            if (handler == null) {
                return false;
            }
            if (handlerArrayList != null && handlerArrayList.contains(handler)) {
                return false;
            }
            handlerArrayList.add(handler);
            return true;
        }
    }

    public boolean unregisterMsgHandle(Handler handler) {
        synchronized (SSUDPClient.class) {
            if (handler == null) {
                return false;
            }
            if (handlerArrayList == null) {
                return false;
            }
            if (handlerArrayList.contains(handler)) {
                handlerArrayList.remove(handler);
                return true;
            }
            return false;
        }
    }

    public int gw = 0;
    public int mask = 0;
    public int ip = 0;

    /**
     * Returns true when the frame was used up here, so the caller does not queue it. Only notify
     * cmd 2 is handled: its message section, given by msgOffset and msgLens, is parsed into a new
     * TX433. The client's tx433 gets that result, or null if parsing fails.
     */
    boolean notifyProcess(SSUDPClient client, byte[] buffer) {
        notify.byte2member(buffer, buffer.length);
        if (notify.cmd == 2) {
            TX433 tx433 = new TX433();
            boolean sts = tx433.parseSubdeviceNotify(buffer, notify.msgOffset, notify.msgLens);
            if (sts) {
                client.tx433 = tx433;
            }
            else {
                client.tx433 = null;
            }
            return true;
        }
        return false;
    }

    /**
     * Sends a bare SSUDP_MSG_EVENT to every registered handler. The keeper thread calls it after
     * each connect attempt that reaches the device and after each lost link.
     */
    public void sendMsgEvent() {
        synchronized (SSUDPClient.class) {
            for (int i = 0; i < handlerArrayList.size(); i++) {
                Message msg = handlerArrayList.get(i).obtainMessage();
                msg.what = SSUDPConst.SSUDP_MSG_EVENT;
                handlerArrayList.get(i).sendMessage(msg);
            }
        }
    }

    /**
     * Drains the notify queue head first, and each handler gets every entry. With no handlers it
     * returns at once and leaves the queue, so entries wait for a later notify frame or push call.
     */
    private void sendNotify() {
        synchronized (SSUDPClient.class) {
            if (handlerArrayList.size() < 1) {
                return;
            }

            try {
                // every handler receives the oldest queued notification, which is then dropped
                while (device.notifyList.size() > 0) {
                    for (int i = 0; i < handlerArrayList.size(); i++) {
                        Handler hd = handlerArrayList.get(i);
                        byte[] datab = device.notifyList.get(0);
                        Message msg = hd.obtainMessage();
                        Bundle b = new Bundle();
                        // Payload is JSON, e.g. {"type":"notify","cid":<device cid>,"data":<Base64
                        // of the full frame>}, stored under the bundle key "notify".
                        // Base64.DEFAULT wraps long output with line breaks.
                        JSONObject json = new JSONObject();
                        json.put("type", "notify");
                        json.put("cid", device.strcid);
                        String base64 = Base64.encodeToString(datab, android.util.Base64.DEFAULT);
                        json.put("data", base64);
                        b.putString("notify", json.toString());
                        msg.setData(b);
                        msg.what = MSG_CLIENT_NOTIFY;
                        hd.sendMessage(msg);
                    }
                    // Removed only after all handlers got a message built from it, so each handler
                    // sees the same entry.
                    device.notifyList.remove(0);
                }
            } catch (IndexOutOfBoundsException e) {

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh Device, so the client starts with no shared state. When a Context is given,
     * the local Wi-Fi address from DHCP goes into the config before the native object is built
     * from it.
     */
    public SSUDPClient(ClientConfig config, Context ctx) {
        device = new VDevice.Device();
        bleDevice = new VDevice.BleDevice();
        mctx = ctx;
        packet = new Packet();
        stream = new Stream();
        clientCfg = config;
        if (mctx != null) {
            WifiManager wm=(WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo di = wm.getDhcpInfo();
            clientCfg.self_addr_ip = di.ipAddress;
        }
        // Resets the flags and handles before ssudpNewClient assigns gObj, which setLoaclNetinfo
        // and the threads then use.
        natvieInit();
        handlerArrayList = new java.util.ArrayList();
        gObj = ssudpNewClient(clientCfg);
        setLoaclNetinfo();
        ssudpClientRuning();
    }

    /**
     * Uses the caller's Device, so link status and notifications land on that object. strcid must
     * be at least two characters or substring throws.
     */
    public SSUDPClient(ClientConfig config, VDevice.Device device, Context ctx) {
        this.device = device;
        this.bleDevice = device.bleDevice;
        this.isConnected = false;
        mctx = ctx;
        packet = new Packet();
        stream = new Stream();
        clientCfg = config;
        if (mctx != null) {
            WifiManager wm=(WifiManager)ctx.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo di = wm.getDhcpInfo();
            clientCfg.self_addr_ip = di.ipAddress;
        }
        natvieInit();
        handlerArrayList = new java.util.ArrayList();

        gObj = ssudpNewClient(clientCfg);
        setLoaclNetinfo();

        // For a "BH" cid the method returns before ssudpClientRuning, so no threads start and
        // connect is never attempted automatically. A "D1" cid is flagged BLE but still starts the
        // threads.
        if (this.device.strcid.substring(0,2).equals("BH")) {
            device.bleDevice.isBle = true;
            return;
        }
        if (this.device.strcid.substring(0,2).equals("D1")) {
            device.bleDevice.isBle = true;
        }
        ssudpClientRuning();
    }

    // 24-bit little-endian length stored in bytes 1..3 of the stream header
    public static int getStreamLength(byte[] streamBuffer) {
        // Example: header bytes {type, 0x10, 0x02, 0x00} give 0x000210 = 528. Byte 0 (the type) is
        // ignored.
        int len = 0;
        len = JCType.ubyteToInt(streamBuffer[3]);
        len <<= 8;
        len |= JCType.ubyteToInt(streamBuffer[2]);
        len <<= 8;
        len |= JCType.ubyteToInt(streamBuffer[1]);
        return len;
    }

    private native int ssudpGetLinkSts(int gObj);
    private native int ssudpGetLinkMode(int gObj);
    private native int ssudpGetLoginDate(int gObj);
    private native int ssudpDisconnect(int link);
    private native int ssudpSend(int link, byte[] buffer, int lens, int flags);
    private native int ssudpRecv(int link, byte[] buffer, int offset, int lens, int flags);
    private native int ssudpConnectReset(int gObj);
    private native int ssudpClientReConfig(int gObj, byte[] cid, byte[] pwd);

    public static native int ssudpPushMsgOpen();
    public static native int ssudpPushMsgClose();
    public static native int ssudpPushMsgRecv(int[] ids);
    public static native int ssudpPushSend(byte[] cid, byte[] key, int data_type, int value);
    public int gObj;
    public int pcsLink;

    /**
     * Returns flags and handles to their pre-connect values. gObj 0 and pcsLink 0 are the "none"
     * markers that connect, send and destroy check for.
     */
    private void natvieInit() {
        isActive  = false;
        isExit = false;
        isConnected = false;
        gObj = 0;
        pcsLink = 0;
    }

    /**
     * Fixed number of slots in each listener array; a null slot is free.
     */
    private final int MAX_CALLBACK = 6;
    public interface OnChannelRecvedListener{
        public void OnChannelRecved();
    }
    private OnChannelRecvedListener[] mOnChannelRecvedListener = new OnChannelRecvedListener[MAX_CALLBACK];

    public interface OnStreamRecvedListener{
        public void OnStreamRecved();
    }

    private OnStreamRecvedListener[] mOnStreamRecvedListener = new OnStreamRecvedListener[MAX_CALLBACK];

    public String getShowMsg(Context ctx) {
        String strsts = "";
        if (device.connected == true) {
            strsts = ctx.getString(R.string.str_videoenable);
        }
        else {
            if (device.linkStatus == SSUDPConst.APPLKSTS_PWDERR) {
                strsts = ctx.getString(R.string.str_connect_pwd_err);
            }
            else if (device.linkStatus == SSUDPConst.APPLKSTS_OFFLINE) {
                strsts = ctx.getString(R.string.str_linkoffline);
            }
            else if (device.linkStatus == 0) {
                strsts = ctx.getString(R.string.str_linking);
            }
            else if (device.linkStatus < 2) {
                strsts = ctx.getString(R.string.str_linking);
            }
            else if (device.linkStatus < 8) {
                strsts = ctx.getString(R.string.str_linking);
            }
            else if (device.linkStatus == 8) {
                strsts = ctx.getString(R.string.str_linkidfing);
            }
            else if (device.linkStatus >= 9) {
                strsts = ctx.getString(R.string.str_videoenable);
            }
            else {
                strsts = ctx.getString(R.string.str_linkidle);
            }
        }
        if (bleDevice.isBle == true) {
            strsts += bleDevice.strstatus;
        }
        return strsts;
    }

    private ArrayList<P2PLink> p2PLinks = new ArrayList<>();
    private ArrayList<Handler> eventHandlers = new ArrayList<>();
    public class P2PLink {
        int pcslink;
        int ticks = 3;
        P2PLink(int pcsl) {
            pcslink = pcsl;
        }
    }

    public void setContext(Context ctx) {
        mctx = ctx;
    }

    /**
     * Reference comparison: adding the same listener twice leaves one entry. A new listener goes
     * into the highest-numbered free slot found in the scan.
     */
    public void addOnChannelRecvedListener(OnChannelRecvedListener l) {
        int index = 0;
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnChannelRecvedListener[i] == l) {
                return;
            }
            if (mOnChannelRecvedListener[i] == null) {
                index = i;
            }
        }
        mOnChannelRecvedListener[index] = l;
    }

    public void removeOnChannelRecvedListener(OnChannelRecvedListener l) {
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnChannelRecvedListener[i] == l) {
                mOnChannelRecvedListener[i] = null;
            }
        }
    }

    /**
     * Called by the UDP thread after each packet; listeners read the data from packet.
     */
    private void channelRecvedListener(){
        for (int i = 0; i < MAX_CALLBACK; i++){
            if (mOnChannelRecvedListener[i] != null) {
                mOnChannelRecvedListener[i].OnChannelRecved();
            }
        }
    }

    public void addOnStreamRecvedListener(OnStreamRecvedListener l) {
        int index = 0;
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnStreamRecvedListener[i] == l) return;
            if (mOnStreamRecvedListener[i] == null) index = i;
        }
        mOnStreamRecvedListener[index] = l;
    }

    public void removeOnStreamRecvedListener(OnStreamRecvedListener l) {
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnStreamRecvedListener[i] == l) mOnStreamRecvedListener[i] = null;
        }
    }

    /**
     * Listeners are called with no arguments and must read this client's stream fields. The buffer
     * and length passed in are not forwarded.
     */
    private void streamRecvedListener(byte[] streamBuffer, int len) {
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnStreamRecvedListener[i] != null) {
                mOnStreamRecvedListener[i].OnStreamRecved();
            }
        }

    }

    public void ticks() {
        this.handler.sendEmptyMessage(MSG_TICKS);
    }

    private Message messageBundleHandle(Handler obj, int event) {
        Message msg = this.handler.obtainMessage();
        msg.what = event;
        Bundle b = new Bundle();
        b.putParcelable("class", (Parcelable) obj);
        msg.setData(b);
        return msg;
    }

    public void addEventHandle(Handler hd) {
        registerMsgHandle(hd);
    }

    public void removeEventHandle(Handler hd) {
        unregisterMsgHandle(hd);
    }

    /**
     * Pushes ip, gateway and mask to the native router before each connect. A zero netmask is
     * replaced by 0xff000000 OR the gateway; for example, gateway 0x0101A8C0 gives 0xFF01A8C0.
     */
    public void setLoaclNetinfo() {
        if (mctx != null) {
            WifiManager wm=(WifiManager)mctx.getSystemService(Context.WIFI_SERVICE);
            DhcpInfo di = wm.getDhcpInfo();
            if (di.netmask == 0) {
                di.netmask = 0xff000000 | di.gateway;
            }
            ssudpSetRoute(gObj, di.ipAddress, di.gateway, di.netmask);
        }
    }

    public void Destroy() {
        destroy();
    }

   /**
    * Closes the stream link first, then frees the native object. gObj is zeroed so repeat calls
    * skip ssudpClose and connect returns false afterwards.
    */
   public void destroy () {
        disconnect();
        isConnected = false;
        if (gObj != 0) {
            ssudpClose(gObj);
            gObj = 0;
        }
    }

    /**
     * An interrupt ends the sleep early and is only logged; the caller carries on as if the full
     * delay had passed.
     */
    private void delayms(int ms) {
        try {
            Thread.sleep(ms);
        }
        catch(InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    public void setDisconnect() {
        disconnect();
    }

    /**
     * Does nothing if no link is open. Otherwise it clears pcsLink and isConnected, which makes
     * the keeper thread reconnect on its next pass.
     */
    public void disconnect() {
        if (pcsLink != 0) {
            ssudpDisconnect(pcsLink);
            isConnected = false;
            pcsLink = 0;
        }
    }

    /**
     * Refreshes the route first so a changed Wi-Fi network is used. A non-zero link handle from
     * ssudpConnect is the only success signal.
     */
    public boolean connect() {
        if (gObj == 0) return false;
        setLoaclNetinfo();
        pcsLink = ssudpConnect(gObj);
        if (pcsLink != 0) {
            isConnected = true;
        }
        else {
            isConnected = false;
        }
        return isConnected;
    }

    /**
     * Holds the last datagram from udpRecv. Its 4096-byte buffer is reused for every packet, so
     * its contents last only until the next receive.
     */
    public class Packet {
        public byte channel;
        public byte[] buffer = new byte[4096];
        public int length = 0;
        public int data_offset;
        public int data_length;

        private Packet() {}
    }

    /**
     * 1 MiB buffer for one framed message: a 4-byte header (type byte, then 24-bit length)
     * followed by the body at offset 4.
     */
    public class Stream {
        public byte type;
        public byte[] buffer = new byte[1024 * 1024];
        public int length = 0;

        private Stream() {}
    }

    /**
     * Frame of 11 bytes: header 0x81 with length 7, the fixed bytes 4..7, then three code bytes.
     * Byte 10 keeps only the top nibble of code bits 16..23, and mode fills the low nibble; e.g.
     * code 0x123456 with mode 4 gives 0x56, 0x34, 0x14. A mode above 0x0f would spill into the
     * code bits.
     */
    public void send433cmd(int code, int mode) {
        byte[] buffer = new byte[11];
        buffer[0] = (byte) 0x81;
        buffer[1] = (byte) (buffer.length - 4);
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 0x30;
        buffer[5] = (byte) 0x43;
        buffer[6] = (byte) 0x08;
        buffer[7] = (byte) 0xa5;
        buffer[8] = (byte) (code & 0xff);
        buffer[9] = (byte) (code >> 8 & 0xff);
        buffer[10] = (byte) (((code >> 16) & 0xf0) | mode);
        send(buffer, buffer.length);
    }

    /**
     * Same layout as send433cmd but with byte 4 = 0x32 and all four code bytes little-endian, so
     * the payload is 8 bytes.
     */
    public void send433del(int code) {
        byte[] buffer = new byte[12];
        buffer[0] = (byte) 0x81;
        buffer[1] = (byte) (buffer.length - 4);
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 0x32;
        buffer[5] = (byte) 0x43;
        buffer[6] = (byte) 0x08;
        buffer[7] = (byte) 0xa5;
        buffer[8] = (byte) (code & 0xff);
        buffer[9] = (byte) (code >> 8 & 0xff);
        buffer[10] = (byte) (code >> 16 & 0xff);
        buffer[11] = (byte) (code >> 24 & 0xff);
        send(buffer, buffer.length);
    }


    /**
     * The name's bytes (platform default charset) follow the 4 code bytes. Only the low 8 bits of
     * the payload length (8 + name bytes) go into byte 1; bytes 2 and 3 stay zero.
     */
    public void send433add(int code, String name) {
        byte[] buffer = new byte[12 + name.getBytes().length];

        buffer[0] = (byte) 0x81;
        buffer[1] = (byte) (buffer.length - 4);
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        buffer[4] = (byte) 0x31;
        buffer[5] = (byte) 0x43;
        buffer[6] = (byte) 0x08;
        buffer[7] = (byte) 0xa5;
        buffer[8] = (byte) (code & 0xff);
        buffer[9] = (byte) (code >> 8 & 0xff);
        buffer[10] = (byte) (code >> 16 & 0xff);
        buffer[11] = (byte) (code >> 24 & 0xff);
        System.arraycopy(name.getBytes(), 0, buffer, 12, name.getBytes().length);
        send(buffer, buffer.length);
    }

    public int send(byte[] buffer) {
        return send(buffer, buffer.length, 0);
    }

    public int send(byte[] buffer, int lens) {
        return send(buffer, lens, 0);
    }

    /**
     * Refuses with -1 before calling native code when there is no link or it is marked down. A
     * native -1 marks the link down, and the keeper thread then reconnects.
     */
    public int send(byte[] buffer, int lens, int flags) {
        if (pcsLink == 0 || isConnected == false) {
            return -1;
        }
        int rets = ssudpSend(pcsLink, buffer, lens, flags);
        if (rets == -1) isConnected = false;
        return rets;
    }

    /**
     * Builds the 4-byte header by writing the body length shifted left 8 through int2byte, then
     * overwriting byte 0 with the tag. For "abc": length 3, value 0x300, so bytes 1..3 carry the
     * length and byte 0 carries the tag.
     */
    public int ssudpSendString(int tag, String string) {
        byte[] data = new byte[4 + string.getBytes().length];
        JCType.int2byte((data.length - 4) << 8, data, 0);
        data[0] = (byte)(tag);
        System.arraycopy(string.getBytes(), 0, data, 4, data.length - 4);
        return send(data, data.length);
    }

    public int sendTranSmitString(String str) {
        // -128 cast to a byte is 0x80.
        return ssudpSendString(-128, str);
    }

    /**
     * Only the low byte of lens is written as the length, so bodies over 255 bytes do not fit this
     * header; data must hold at least lens bytes.
     */
    public int sendExtCommand(byte[] data, int lens) {
        byte[] buffer = new byte[lens + 4];
        buffer[0] = (byte) 0x81;
        buffer[1] = (byte) lens;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        System.arraycopy(data, 0, buffer, 4, lens);
        return send(buffer, buffer.length);
    }

    public int sendExtCommand(byte[] data) {
        byte[] buffer = new byte[data.length + 4];
        buffer[0] = (byte) 0x81;
        buffer[1] = (byte) data.length;
        buffer[2] = (byte) 0;
        buffer[3] = (byte) 0;
        System.arraycopy(data, 0, buffer, 4, data.length);
        return send(buffer, buffer.length);
    }

    public int sendFormatCommand() {
        byte[] cmd = {(byte) 0x01,(byte) 0x00,(byte) 0xA0,(byte) 0x04};
        return sendExtCommand(cmd , cmd.length);
    }

    /**
     * Unlike send, it checks only the handle and not isConnected. A native -1 marks the link down
     * for the keeper thread.
     */
    public int recv(byte[] buffer, int offset, int lens, int flags) {
        if (pcsLink == 0) return -1;
        int rets = ssudpRecv(pcsLink, buffer, offset, lens, flags);
        if (rets == -1) isConnected = false;
        return rets;
    }

    /**
     * 20-byte frame: tag 1, length 16, then exactly the first 16 bytes of struuid. Those bytes
     * must number at least 16 or arraycopy throws IndexOutOfBoundsException.
     */
    public int sendUUID() {
        byte[] uuid = new byte[20];
        uuid[0] = (byte) 1;
        uuid[1] = (byte) 16;
        uuid[2] = (byte) 0;
        uuid[3] = (byte) 0;
        System.arraycopy(clientCfg.struuid.getBytes(), 0, uuid, 4, 16);
        return send(uuid, uuid.length);
    }

    /**
     * Blocking read of one frame into stream. recv may return fewer bytes than asked, so both
     * loops keep reading until the count is met. Returns the body length (0 for a header-only
     * frame) or -1 on any read failure or oversized length.
     */
    public int pollingStream() {
        int rdlens = 4;
        int pos = 0;
        while (rdlens != 0) {
            int ret = recv(stream.buffer, pos, rdlens, 0);
            if (ret < 0) return -1;
            rdlens = rdlens - ret;
            pos = pos + ret;
        }
        // Length comes from the header bits above byte 0, which holds the type; it is compared
        // against the 1048572 bytes left after the header.
        stream.length = JCType.byte2int(stream.buffer, 0) >> 8;
        stream.type = stream.buffer[0];
        if (stream.length > ((stream.buffer.length) - 4)) {
            Log.i("stream", "stream buffer small");
            return -1;
        }
        if (stream.length > 0) {
            rdlens = stream.length;
            while (rdlens != 0) {
                int ret = recv(stream.buffer, pos, rdlens, 0);
                if (ret < 0) return -1;
                rdlens = rdlens - ret;
                pos = pos + ret;
            }
        }
        return stream.length;
    }

    /**
     * Returns the datagram size, or 0 when nothing arrived. Byte 0 is the channel and the payload
     * is taken to start at a fixed offset of 13 bytes.
     */
    public int udpRecv() {
        int lens = ssudpUdpRecv(gObj, packet.buffer, packet.buffer.length, 0);
        if (lens > 0) {
            packet.length = lens;
            packet.channel = packet.buffer[0];
            packet.data_offset = 13;
            packet.data_length = lens - packet.data_offset;
            return lens;
        }
        return 0;
    }

    public boolean clientEvent(byte[] buffer) {
        // An event counts only when exactly 8 bytes come back; a short read is treated the same as
        // no event.
        int ret = ssudpGetEvent(gObj, buffer, 8, 0);
        if (8 == ret) return true;
        return false;
    }

    /**
     * Stores this device's address and mask for later scans; a zero mask becomes 0x00ffffff. The
     * native timeout of 300 is set once here. Returns 0 when the native handle is not -1, else -1.
     */
    public static int discoverOpen(Context ctx) {
        WifiManager wm=(WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo di = wm.getDhcpInfo();
        if (di.netmask == 0) discovermask = 0x00ffffff;
        else discovermask = di.netmask;
        discoverip = di.ipAddress;
        Log.i("scan", String.format("%x", discoverip));
        Log.i("scan", String.format("%x", discovermask));
        Log.i("scan", String.format("%x", di.gateway));
        discoverHandle = ssudpDiscoverInit();
        if (discoverHandle != -1) {
            ssudpDiscoverTimeout(discoverHandle, 300);
            return 0;
        }
        return -1;
    }

    public static int discoverScan() {
        int ret = -1;
        if (discoverHandle != -1) {
            // Scans with interval 8000 using the address and mask saved by discoverOpen.
            ret = ssudpDiscoverScan(discoverHandle, 8000, discovermask, discoverip);
        }
        return ret;
    }

    public static int discoverClose() {
        if (discoverHandle != -1) {
            ssudpDiscoverFree(discoverHandle);
            discoverHandle = -1;
        }
        return 0;
    }

    /**
     * Only cid gets a value back to the caller; the dis and type buffers are local and dropped.
     * The result is the native return value.
     */
    public static int discoverResult(byte [] cid) {
        if (discoverHandle == -1) {
            return -1;
        }
        int ret = -1;
        byte[] dis = new byte[64];
        byte[] type = new byte[4];
        ret = ssudpDiscoverResult(discoverHandle, cid, dis, type);
        return ret;
    }

    /**
     * Starts the three worker loops, each ending when isExit turns true. Only the third calls
     * Destroy on the way out, which frees the native object the other two still poll.
     */
    public boolean ssudpClientRuning() {
        isActive = true;
        Thread thread;
        // link event watcher
        thread = new Thread() {
            @Override
            public void run() {
                byte[] buffer = new byte[8];
                while(true) {
                    if (isExit) break;
                    boolean b = clientEvent(buffer);
                    if (b == true) {
                        // The first 4 bytes of the event are read and discarded; only the second
                        // int (the subject) is used as the link code.
                        JCType.byte2int(buffer, 0);
                        int subject = JCType.byte2int(buffer, 4);
                        processStream(CALLTYPE_LINK, 1, subject);

                    } else {
                        delayms(40);
                    }
                }
            }
        };
        thread.start();
        // udp channel receiver
        thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    if (isExit) break;
                    int lens = udpRecv();
                    if (lens < 0) break;
                    // Sleeps 10 ms only when nothing arrived, so a stream of packets is drained
                    // without delay.
                    if (lens <= 0) {
                        delayms(10);
                        continue;
                    } else {
                        channelRecvedListener();
                    }
                }
            }
        };
        thread.start();
        // connection keeper and stream reader
        thread = new Thread() {
            @Override
            public void run() {
                int ret = 0;
                while (true) {
                    if (isExit) break;
                    if (isConnected == false) {
                        // Reconnects every 1.5 s until connect succeeds. On success it waits 100
                        // ms before sending the UUID. Status 9 is set only if that send did not
                        // fail. Handlers are told in either case.
                        if (connect() == true) {
                            device.connected = true;
                            delayms(100);
                            ret = sendUUID();
                            if (ret != -1) {
                                processStream(CALLTYPE_LINK, 259, 0);
                            }
                            sendMsgEvent();
                        } else {
                            delayms(1500);
                            continue;
                        }
                    } else {
                        ret = pollingStream();
                        // Any read failure drops the link, marks the device offline (ncode 0),
                        // waits 1.5 s and notifies handlers. The next pass then reconnects.
                        if (ret == -1) {
                            device.connected = false;
                            disconnect();
                            processStream(CALLTYPE_LINK, 1, 0);
                            delayms(1500);
                            sendMsgEvent();
                            continue;
                        } else {
                            if (processStream(CALLTYPE_STREAM) == true) {
                            } else {
                                streamRecvedListener(stream.buffer, stream.length);
                            }
                        }
                    }
                }
                Destroy();
            }
        };
        thread.start();
        return true;
    }

    private static native int ssudpDiscoverInit();
    private static native int ssudpDiscoverResult(int handle, byte[] cid, byte[] dis, byte[] type);
    private static native int ssudpDiscoverTimeout(int handle, int  timeout);
    private static native int ssudpDiscoverScan(int handle,  int interval,  int mask,  int ipaddr);
    private static native int ssudpDiscoverFree(int handle);

    static {
        System.loadLibrary("ssudp");
    }

    /**
     * Frame tag 0x15 with a one-byte body holding the native link mode. A mode of -1, or a
     * non-positive gObj, sends mode 0.
     */
    public int realVideoStart() {
        if (gObj == 0) return -1;
        int mode = 0;
        if (gObj > 0)
            mode = ssudpGetLinkMode(gObj);
        if (mode == -1) {
            mode = 0;
        }
        byte[] cmd = {(byte) 0x15, (byte) 0x01, (byte) 0, (byte) 0, (byte) 0};
        cmd[4] = (byte) mode;
        return send(cmd, cmd.length, 0);
    }

    public int realVideoStop() {
        byte videoStop[] = {(byte) 0x17, (byte) 0, (byte) 0, (byte) 0};
        return send(videoStop, videoStop.length, 0);
    }

    /**
     * Returns -1 without calling native code when no native object exists.
     */
    public int reConfig(String strcid, String strpwd) {
        int ret;
        if (gObj != 0) {
            ret = ssudpClientReConfig(gObj, strcid.getBytes(), strpwd.getBytes());
            return ret;
        }
        return -1;
    }

    /**
     * A native -1 drops the native object (gObj = 0), so connect fails until a new client is
     * built. With no object it just returns 0.
     */
    public int connectReset() {
        if (gObj != 0) {
            int ret = ssudpConnectReset(gObj);
            if (ret == -1) {
                gObj = 0;
                return -1;
            }
        }
        return 0;
    }

    /**
     * Frame tag 0x1d with a 5-byte body: step as 4 bytes at offset 4 through int2byte, then isy.
     */
    public int motorMotion(int step, byte isy) {
        byte[] cmd = {(byte) 0x1d, (byte) 0x05, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0, (byte) 0};
        JCType.int2byte(step, cmd, 4);
        cmd[8] = isy;
        return send(cmd, cmd.length);
    }

    private native int ssudpClose(int obj);

    public native int ssudpNewClient(ClientConfig config);
    public native int ssudpConnect(int obj);
    public native int ssudpGetEvent(int obj, byte[] event, int rdlens, int option);
    public native int ssudpSetRoute(int obj, int ip, int gw, int mask);

    public native int ssudpUdpRecv(int gObj, byte [] data, int rdlens, int option);
    public native int ssudpHelp();

    /**
     * Header-only frame: the command byte followed by a zero 24-bit length.
     */
    public int sendCommand(byte cmd) {
        byte[] sendbuf = new byte[4];
        sendbuf[0] = cmd;
        sendbuf[1] = (byte) 0;
        sendbuf[2] = (byte) 0;
        sendbuf[3] = (byte) 0;
        return send(sendbuf, 4, 0);
    }

    /**
     * Writes lens as a 24-bit little-endian length, the same layout getStreamLength reads. Bits
     * above 23 are dropped, and buffer must hold at least lens bytes.
     */
    public int sendPacket(byte cmd, byte[] buffer, int lens) {
        byte[] sendbuf = new byte[4 + lens];
        sendbuf[0] = cmd;
        sendbuf[1] = (byte) ((lens) & 0xff);
        sendbuf[2] = (byte) ((lens >> 8) & 0xff);
        sendbuf[3] = (byte) ((lens >> 16) & 0xff);
        System.arraycopy(buffer, 0, sendbuf, 4, lens);
        return send(sendbuf, sendbuf.length, 0);
    }
}
