/*
 * Wraps one native link session, created from a cid, password and uuid, for sending and receiving
 * framed data. Native event codes passed to onEvent become messages on an internal Handler. That
 * Handler records the active connection handle, its packet size and the connection flags, then
 * forwards status messages to every registered Handler. Incoming data is parsed into frames by one
 * shared VLinkFrameBuffer and handed to up to six stream listeners. Outgoing payloads are cut into
 * packets no larger than the native packet size, each starting with a five-byte header. globalInit
 * sets up the native layer once per process.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;
import www.glinkwin.com.glink.Login.PhoneCountry;
import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;

public class VLinkClient {
    private final String TAG = "VLinkClient";
    /**
     * Tag byte written into the header of packets whose payload is JSON text; send(cs, JSONObject)
     * always uses it.
     */
    public static final byte TAGID_JSON = (byte) 0x90;
    public String str_cid;

    // 消息类型
    public final static int MSG_DATA = 990106;//收到数据包
    public final static int MSG_CONNECTED = 990102;//已连接可发送数据
    public final static int MSG_DISCONNECTED = 990103;//连接已断开
    public final static int MSG_TICKS = 990105;//没有实际使用
    public final static int MSG_CLIENT_IDLE = 990109;//心跳异常参数类型 obj
    public final static int MSG_STS_CONNECTED = 990110;//连接状态参数类型 number
    public final static int MSG_STS_DISCONNECTED = 990111;//断开状态参数类型 number
    public final static int MSG_STS_OFFLINE = 990112;//离线状态参数类型 number
    public final static int MSG_STS_ONLINE = 990113;//在线状态参数类型 number
    public final static int MSG_STS_PWDERROR = 990114;//密码错误

    /**
     * Handle returned by vlinkClientCreate. It is passed to destroy, connect and net-info calls,
     * and is used as arg1 for idle, online and offline notices.
     */
    private int vlinkObj;
    /**
     * Connection handle taken from the MSG_CONNECTED message and zero until then; send and
     * releaseInterface accept only this value.
     */
    private int vlinkCs;
    /**
     * Largest native send in bytes, header included, queried again on each connect; payload per
     * packet is this minus 5.
     */
    private int vlinkPacketSize;
    /**
     * Set on connect and cleared on disconnect or a failed send; send refuses to run while it is
     * false.
     */
    private boolean vlinkConnected;
    /**
     * Set only once data arrives on the current handle, so isConnected stays false between
     * MSG_CONNECTED and the first packet.
     */
    private boolean vlinkTxRxEnable;
    private ArrayList<Handler> handlerArrayList;
    public VDevice.Device device;
    public boolean userConnected = true;
    private String str_pwd;
    private String str_uuid;

    public int destroy() {
        vlinkDestroy(vlinkObj);
        return 0;
    }

    /**
     * Passes the enable flag straight to the native object and returns its result.
     */
    public int connectEnable(int enable) {
        return vlinkConnect(vlinkObj, enable);

    }


    //================================================================================
    private final int VLINK_EVENT_DATA = 0;
    private final int VLINK_EVENT_CONNECT = 1;
    private final int VLINK_EVENT_TRY_CONNECT = 2;
    private final int VLINK_EVENT_NEW_CS = 3;
    private final int VLINK_EVENT_BUFFER_FULL = 4;
    private final int VLINK_EVENT_BUFFER_VALUED = 5;

    private final int VLINK_EVENT_HOST_ONLINE = 6;
    private final int VLINK_EVENT_HOST_OFFLINE = 7;
    private final int VLINK_EVENT_IDLE = 20;
    private final int VLINK_EVENT_DISCONNECT = -1;
    private final int VLINK_EVENT_REMOTE_MEMORY_ERROR = -2;
    private final int VLINK_EVENT_LOCAL_MEMORY_ERROR = -3;
    private final int VLINK_EVENT_NOTCONNECT = -4;
    private final int VLINK_EVENT_PWD_ERROR = -10;
    private final int VLINK_EVENT_CONNECT_FULL = -11;

    private OnStreamRecvedListener[] mOnStreamRecvedListener;
    /**
     * Fixed number of listener slots; once all are taken, a further distinct listener is refused.
     */
    private final int MAX_CALLBACK = 6;

    public interface OnStreamRecvedListener {
        void OnStreamRecved(int cs, VLinkFrameBuffer.Frame frame);
    }

    /**
     * A listener already present is not added twice. idx ends at the last empty slot seen, so a
     * new listener fills the highest free slot; with no free slot it is only logged and dropped.
     */
    public void addOnStreamRecvedListener(OnStreamRecvedListener l) {
        synchronized (this) {
            int idx = MAX_CALLBACK;
            for (int i = 0; i < MAX_CALLBACK; i++) {
                if (mOnStreamRecvedListener[i] == l)
                    return;
                if (mOnStreamRecvedListener[i] == null)
                    idx = i;
            }
            if (idx == MAX_CALLBACK) {
                Log.e("VLinkClient", "addOnStreamRecvedListener full");
                return;
            }
            mOnStreamRecvedListener[idx] = l;
        }
    }

    /**
     * Clears every slot holding l; an unknown listener changes nothing.
     */
    public void removeOnStreamRecvedListener(OnStreamRecvedListener l) {
        synchronized (this) {
            for (int i = 0; i < MAX_CALLBACK; i++) {
                if (mOnStreamRecvedListener[i] == l)
                    mOnStreamRecvedListener[i] = null;
            }
        }
    }

    /**
     * Runs on the internal Handler for MSG_DATA. The buffer is parsed once, and each listener
     * receives all frames in order before the next listener; the same Frame objects go to every
     * listener.
     */
    private void streamRecvedListener(byte[] buffer, int lens) {
        int frameCnt = baseFrame.parse(buffer, lens);
        for (int i = 0; i < MAX_CALLBACK; i++) {
            if (mOnStreamRecvedListener[i] != null) {
                for (int j = 0; j < frameCnt; j++) {
                    mOnStreamRecvedListener[i].OnStreamRecved(vlinkCs, baseFrame.baseFrameArray.get(j));

                }
            }
        }
    }

    private VLinkFrameBuffer baseFrame;

    /**
     * Native send buffer is 131072 bytes (1024*128) and receive buffer 1048576 bytes (1024*1024).
     */
    public VLinkClient(String cid, String pwd, String uuid) {
        baseFrame = new VLinkFrameBuffer(8, null);
        baseFrame.newParse();
        vlinkPacketSize = 0;
        vlinkConnected = false;
        vlinkTxRxEnable = false;
        mOnStreamRecvedListener = new OnStreamRecvedListener[MAX_CALLBACK];
        handlerArrayList = new ArrayList<>();
        str_cid = cid;
        str_uuid = uuid;
        vlinkObj = vlinkClientCreate(cid.getBytes(), pwd.getBytes(), uuid.getBytes(), 1024 * 128, 1024 * 1024);

    }

    /**
     * Overwrites arg1 with pcs, then posts a separate copy to each handler, since one Message
     * object can be queued only once.
     */
    private void eventHandle(Message msg, int pcs) {
        msg.arg1 = pcs;
        for (Handler handles : handlerArrayList) {
            Message nmsg = handles.obtainMessage();
            nmsg.copyFrom(msg);
            handles.sendMessage(nmsg);
        }
    }

    public void registerEventHandle(Handler handler) {
        synchronized (this) {
            if (!handlerArrayList.contains(handler))
                handlerArrayList.add(handler);
        }
    }

    public void unRegisterEventHandle(Handler handler) {
        synchronized (this) {
            if (handlerArrayList.contains(handler))
                handlerArrayList.remove(handler);
        }
    }

    /**
     * Reports the current state to one handler only. "Connected" here means data has arrived
     * (vlinkTxRxEnable), not merely that MSG_CONNECTED was seen.
     */
    public void triggerEvent(Handler handler) {
        Message msg = handler.obtainMessage();
        msg.arg1 = vlinkCs;
        if (isConnected()) {
            msg.what = MSG_STS_CONNECTED;
        } else {
            msg.what = MSG_STS_DISCONNECTED;
        }
        handler.sendMessage(msg);
    }


    private static int vlinkMaxClient = 0;

    /**
     * The first call stores 512 and initialises the native layer with the phone's local area code;
     * later calls find 512 already set and do nothing.
     */
    public static void globalInit(Context ctx) {
        if (vlinkMaxClient != 512) {
            vlinkMaxClient = 512;
            int localArea = PhoneCountry.getLocalCode(ctx);
            vlinkGlobalInit(vlinkMaxClient, localArea);
        }
    }


    /**
     * Takes a native reference on the current handle. Returns 0 when vlinkRetain reports -1,
     * otherwise the handle, which is itself 0 before any connection.
     */
    public int newInterface() {

        synchronized (this) {
            if (vlinkRetain(vlinkCs) == -1) {
                return 0;
            }
        }
        return vlinkCs;
    }

    /**
     * Returns -1 for any handle other than the current one; otherwise returns the native release
     * result.
     */
    public int releaseInterface(int cs) {
        int ret = 0;
        synchronized (this) {
            if (cs != vlinkCs) {
                return -1;
            }
            ret = vlinkRelease(vlinkCs);
        }
        return ret;
    }


    //============================
    public void sendMsgEvent() {
        // Posts a bare message with what 0x101 to each registered handler while holding the lock.
        synchronized (this) {
            for (int i = 0; i < handlerArrayList.size(); i++) {
                Message msg = handlerArrayList.get(i).obtainMessage();
                msg.what = 0x101;
                handlerArrayList.get(i).sendMessage(msg);
            }
        }
    }

    /**
     * Turns native event codes into messages on the internal Handler, so state changes and fan-out
     * happen on that Handler's thread. NEW_CS takes a reference on the new handle at once. Codes
     * that only break are ignored, and the method always returns 0.
     */
    private int onEvent(int obj, int code, byte[] buffer, int lens) {

        switch (code) {
            case VLINK_EVENT_PWD_ERROR: {
                Log.e("onEvent", "VLINK_EVENT_PWD_ERROR");
                Message msg = handler.obtainMessage();
                msg.what = MSG_STS_PWDERROR;
                msg.arg1 = obj;
                handler.sendMessage(msg);
                break;
            }
            case VLINK_EVENT_CONNECT_FULL:
                break;
            case VLINK_EVENT_REMOTE_MEMORY_ERROR:
            case VLINK_EVENT_LOCAL_MEMORY_ERROR:
            case VLINK_EVENT_NOTCONNECT:
                break;
            case VLINK_EVENT_DISCONNECT: {
                Message msg = handler.obtainMessage();
                msg.what = MSG_DISCONNECTED;
                msg.arg1 = obj;
                handler.sendMessage(msg);
                break;
            }
            case VLINK_EVENT_DATA: {

                Message msg = handler.obtainMessage();
                Bundle b = new Bundle();
                // The packet bytes travel in the Bundle under "netdata"; handleMessage reads them
                // back by the same key.
                b.putByteArray("netdata", buffer);
                msg.setData(b);
                msg.arg1 = obj;
                msg.what = MSG_DATA;
                handler.sendMessage(msg);


                break;
            }
            case VLINK_EVENT_CONNECT: {
                Message msg = handler.obtainMessage();
                msg.what = MSG_CONNECTED;
                msg.arg1 = obj;
                handler.sendMessage(msg);

                break;
            }
            case VLINK_EVENT_TRY_CONNECT:

                break;
            case VLINK_EVENT_NEW_CS: {
                Log.e("onEvent", "VLINK_EVENT_NEW_CS");
                vlinkRetain(obj);
                break;
            }
            case VLINK_EVENT_BUFFER_FULL:
                break;
            case VLINK_EVENT_BUFFER_VALUED:
                break;
            case VLINK_EVENT_HOST_OFFLINE: {
                Log.e("onEvent", "VLINK_EVENT_HOST_OFFLINE");
                Message msg = handler.obtainMessage();
                msg.what = MSG_STS_OFFLINE;
                msg.arg1 = obj;
                handler.sendMessage(msg);
            }
            break;
            case VLINK_EVENT_HOST_ONLINE: {

                Message msg = handler.obtainMessage();
                msg.what = MSG_STS_ONLINE;
                msg.arg1 = obj;
                handler.sendMessage(msg);
            }

            break;
            case VLINK_EVENT_IDLE: {
                Log.e("onEvent", "VLINK_EVENT_IDLE");
                Message msg = handler.obtainMessage();
                msg.what = MSG_CLIENT_IDLE;
                msg.arg1 = obj;
                handler.sendMessage(msg);
                break;
            }
        }
        return 0;
    }

    /**
     * Created without an explicit Looper, so it runs on the Looper of the thread that constructs
     * the client, and that thread must have one.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA: {
                    // Data for any other handle is dropped. The first accepted packet sets
                    // vlinkTxRxEnable, which makes isConnected true.
                    if (msg.arg1 == vlinkCs) {
                        if (!vlinkTxRxEnable) {
                            vlinkTxRxEnable = true;
                        }
                        byte[] buffer = msg.getData().getByteArray("netdata");
                        streamRecvedListener(buffer, buffer.length);
                    }
                }
                break;
                case MSG_CLIENT_IDLE: {
                    Message pmsg = obtainMessage();
                    pmsg.what = MSG_CLIENT_IDLE;
                    eventHandle(pmsg, vlinkObj);
                    Log.e("VLinkClient", "MSG_CLIENT_IDLE:" + vlinkObj);
                }
                break;
                case MSG_STS_PWDERROR: {
                    Message pmsg = obtainMessage();
                    pmsg.what = MSG_STS_PWDERROR;
                    eventHandle(pmsg, msg.arg1);
                }
                break;
                case MSG_STS_OFFLINE: {
                    Message pmsg = obtainMessage();
                    pmsg.what = MSG_STS_OFFLINE;
                    eventHandle(pmsg, vlinkObj);
                }
                break;
                case MSG_STS_ONLINE: {
                    Message pmsg = obtainMessage();
                    pmsg.what = MSG_STS_ONLINE;
                    eventHandle(pmsg, vlinkObj);
                }
                break;
                // Handle and packet size are recorded before send is called, because send rejects
                // handles other than vlinkCs and sizes packets from vlinkPacketSize. The
                // ConnectUUID request goes out before listeners hear of the connection.
                case MSG_CONNECTED: {
                    vlinkConnected = true;
                    vlinkCs = msg.arg1;
                    vlinkPacketSize = vlinkGetPacketSize(vlinkCs);
                    try {
                        send(vlinkCs, VLinkCommand.uuid(str_uuid));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message pmsg = obtainMessage();
                    pmsg.what = MSG_CONNECTED;
                    eventHandle(pmsg, msg.arg1);
                }
                break;
                case MSG_DISCONNECTED: {
                    // Only the current handle clears the flags and notifies listeners, but every
                    // disconnected handle is released and closed.
                    if (vlinkCs == msg.arg1) {
                        vlinkTxRxEnable = false;
                        vlinkConnected = false;
                        Message pmsg = obtainMessage();
                        pmsg.what = MSG_DISCONNECTED;
                        eventHandle(pmsg, msg.arg1);
                    }
                    releaseInterface(msg.arg1);
                    vlinkClose(msg.arg1);
                }
                default:
                    break;
            }
        }
    };

    /**
     * Writes a five-byte header: tag at offset, id over the next two bytes, payload length over
     * the last two, and returns offset+5, where the payload starts.
     */
    private int packet(byte[] hd, int offset, byte tag, short id, short lens, byte last) {
        hd[offset] = tag;
        JCType.short2byte(id, hd, offset + 1);
        // Runs after short2byte has written the id, so the last-packet flag is ORed into bit 7 of
        // the byte at offset+2.
        hd[offset + 2] |= (last << 7);
        JCType.short2byte(lens, hd, offset + 3);
        return offset + 5;
    }


    public int send(int cs, byte type, String value) {
        return send(cs, type, value.getBytes());
    }

    public int send(int cs, JSONObject obj) {
        return send(cs, TAGID_JSON, obj.toString().getBytes());// 重新封装，强制Tag类型
    }

    public int send(int cs, byte tag, JSONObject obj) {
        return send(cs, tag, obj.toString().getBytes());
    }


    /**
     * Returns -1 unless a connection is up and cs is the current handle. With a packet size of
     * 1024, 2500 bytes go out as 1019, 1019 and 462 bytes with ids 0, 1 and 2, and only the third
     * has last set. Zero lens sends nothing and returns 0.
     */
    public int send(int cs, byte type, byte[] value, int offset, int lens) {
        if (vlinkCs == 0 || !vlinkConnected || cs != vlinkCs)
            return -1;
        short id = 0;
        int ret = 0;
        byte[] buffer = new byte[vlinkPacketSize];
        for (int i = 0; i < lens; ) {
            byte last = 0;
            int ret1 = lens - i;
            if (ret1 > (vlinkPacketSize - 5)) {
                ret1 = (vlinkPacketSize - 5);
            } else
                last = 1;
            packet(buffer, 0, type, id, (short) ret1, last);
            id++;
            System.arraycopy(value, offset, buffer, 5, ret1);
            offset += ret1;
            // The loop stops at the first non-positive result. Only a negative result marks the
            // connection down, and the last result is what the caller gets.
            ret = vlinkSend(vlinkCs, buffer, ret1 + 5, 0);
            if (ret <= 0)
                break;
            // Advances by a full chunk even after the short last chunk, which pushes i past lens
            // and ends the loop.
            i += (vlinkPacketSize - 5);
        }
        if (ret < 0) {
            vlinkTxRxEnable = false;
            vlinkConnected = false;
        }
        return ret;
    }

    public int send(int cs, byte type, byte[] value) {
        return send(cs, type, value, 0, value.length);
    }

    public void setNetInfo(int ip, int mask) {
        // Skipped when there is no native object (handle 0).
        if (vlinkObj != 0)
            vlinkSetNetInfo(vlinkObj, ip, mask);
    }

    public boolean isConnected() {
        return vlinkTxRxEnable;
    }

    private native int vlinkClientCreate(byte[] cid, byte[] pwd, byte[] uuid, int sendBufferSize, int recvBufferSize);

    private native void vlinkDestroy(int obj);

    private native int vlinkConnect(int obj, int enable);

    private native int vlinkRetain(int cs);

    private native int vlinkRelease(int cs);

    private native int vlinkSend(int cs, byte[] buffer, int length, int flags);

    private native int vlinkGetPacketSize(int cs);

    private native int vlinkClose(int cs);

    private native void vlinkSetNetInfo(int obj, int ip, int mask);

    private static native int vlinkGlobalInit(int maxClient, int localArea);

    static {
        // Loads libssudp when the class is initialised, so the native methods are bound before any
        // instance exists.
        System.loadLibrary("ssudp");
    }
}
