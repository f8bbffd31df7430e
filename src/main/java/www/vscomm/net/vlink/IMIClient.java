/*
 * Keeps one logical connection to a device, identified by a cid and password, by racing three
 * IMISocket instances against three servers until one of them completes the handshake. The
 * constructor builds the sockets and uses each one's stored round-trip time to give the fastest a
 * 50 ms head start. It then starts all three loops. Sockets report back by posting to this
 * object's handler. messageProcess keeps the first socket that reports MSG_CONNECTED, destroys the
 * others, copies the connection state into device.connected and passes data and state changes on
 * to the registered handlers.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import www.VlinkApp.VDevice;

public class IMIClient {
    private final String TAG = "IMIClient";
    /**
     * Handlers that receive state events (what 0x101) and forwarded data. Register, unregister and
     * sendMsgEvent guard the list with this object's monitor.
     */
    private ArrayList<Handler> handlerArrayList;
    /**
     * Starts with the three sockets. After the first MSG_CONNECTED only the connected socket
     * remains, so every later send reaches one server.
     */
    private ArrayList<IMISocket> socketsArrayList;

    public static final int MSG_CONNECTED      =  990102;//连接成功
    public static final int MSG_DISCONNECTED   =  990103;//连接断开
    public static final int MSG_TICKS          =  990105; //ticks
    public static final int MSG_DATA           =  990106; //recv data
    public static final int MSG_CLIENT_IDLE    =  990109; //空闲
    public static final int MSG_STS_CONNECTED  =  990110; //在线
    public static final int MSG_STS_DISCONNECTED = 990111; //离线
    public static final int MSG_STS_OFFLINE    = 990112;//强制离线
    public static final int MSG_STS_ONLINE     = 990113;//在线
    public static final int MSG_STS_PWDERROR   = 990114;//密码错误

    public static final int MSG_NET_DATA       = 950110; //net data
    //和服务器的协议
    public static final byte TAGID_JSON = (byte) 0x90;//'{"..."}'

    /**
     * Eight random characters. They are sent as UUID in unconnected keep-alives and are mixed into
     * each socket's AES key.
     */
    public String str_uuid = "";
    IMISocket cur_sk = null;
    /**
     * Sequence number stamped as SN. send(JSONObject) and the sockets' connected keep-alives both
     * advance it, and a completed handshake resets it to 0.
     */
    public long tx_sn = 0;
    /**
     * Connection state as last reported to handlers. The data branch compares it with
     * device.connected to notice the first data after a state change.
     */
    private boolean cliIsCnnected = false;
    public String str_cid;
    public String str_pwd;
    public int ncid;
    public Handler handler;
    private Context mCtx;
    /**
     * Must be set before any socket message arrives, because messageProcess and IMISocket both
     * write its connected flag.
     */
    public VDevice.Device device;
    public boolean userConnected;
    public boolean srv_droped;

    public void registerEventHandle(Handler h) {
        synchronized (this) {
            if (!handlerArrayList.contains(h)) {
                handlerArrayList.add(h);
            }
        }
    }

    public void unRegisterEventHandle(Handler h) {
        synchronized (this) {
            if (handlerArrayList.contains(h)) {
                handlerArrayList.remove(h);
            }
        }
    }

    public IMIClient(Context ctx, String cid, String pwd) {
        this.mCtx = ctx;
        this.handlerArrayList = new ArrayList<>();
        this.socketsArrayList = new ArrayList<>();
        this.str_uuid = getRandomString(8);
        this.str_pwd = pwd;
        this.str_cid = cid;
        // Reads the six characters starting at index 10 as a base-36 id, so cid needs at least 16
        // characters. The sockets also copy the first 16 bytes of cid into the key.
        this.ncid = str_cid_2_int6(cid.substring(10));
        // A no-argument Handler binds to the calling thread's Looper, so the client must be built
        // on a Looper thread. Every socket event is then handled on that thread.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
        // the three servers (setting "imi.servers"; a shorter list repeats its last address)
        String[] srv = System.getProperty("imi.servers", "203.0.113.1,203.0.113.2,203.0.113.3").split(",");
        IMISocket sk0 = new IMISocket(this.mCtx, this.str_uuid, 0, this, srv[0], 65530);
        IMISocket sk1 = new IMISocket(this.mCtx, this.str_uuid, 1, this, srv[Math.min(1, srv.length - 1)], 65530);
        IMISocket sk2 = new IMISocket(this.mCtx, this.str_uuid, 2, this, srv[Math.min(2, srv.length - 1)], 65530);

        this.socketsArrayList.add(sk0);
        this.socketsArrayList.add(sk1);
        this.socketsArrayList.add(sk2);
        this.cur_sk = null;
        long minttl = 1000000;
        int count = 0;
        // pick the socket with the smallest measured TTL
        for (IMISocket sk : this.socketsArrayList) {
            if (sk.TTL > 0)
                count++;
            if (sk.TTL > 0 && sk.TTL < minttl) {
                minttl = sk.TTL;
                this.cur_sk = sk;
            }
            Log.e("TTL=" + sk.mID, "" + sk.TTL);
        }
        // The head start applies only when all three sockets have a stored TTL. For example, TTLs
        // of 120, 80 and 200 ms pick sk1, which sends its first keep-alive after 50 ms while sk0
        // and sk2 wait 1000 ms. If any TTL is missing, every socket keeps the default 1000 ms.
        if (count >= 3 && this.cur_sk != null) {
            for (IMISocket sk : this.socketsArrayList) {
                sk.connect_delayms = 1000;
            }
            this.cur_sk.connect_delayms = 50;
        }
        // The loops start only after the delays are set, because loop() schedules the first
        // keep-alive with connect_delayms.
        sk0.loop();
        sk1.loop();
        sk2.loop();
    }

    public int destroy() {
        // Discards any queued socket events for this client, then destroys whichever sockets are
        // still in the list. Always returns 0.
        handler.removeCallbacksAndMessages(null);
        for (IMISocket sk : socketsArrayList) {
            sk.destroy();
        }
        return 0;
    }

    /**
     * Reads six characters as a base-36 number with the first character most significant.
     * Characters below 'A' count as digits 0-9, and A to Z count as 10 to 35. For example,
     * "00001A" gives 1*36 + 10 = 46.
     */
    public int str_cid_2_int6(String cid6) {
        int id = 0;
        int e = 1;
        int cid[] = new int[6];
        for (int i = 0; i < 6; i++) {
            int c = cid6.charAt(i);
            if (c < 65)
                cid[5 - i] = c - 0x30;
            else
                cid[5 - i] = c - 65 + 10;
        }
        for (int i = 0; i < 6; i++) {
            id += (cid[i] * e);
            e *= 36;
        }
        return id;
    }

    /**
     * Builds length characters, each drawn uniformly by SecureRandom from the 63 symbols in base.
     */
    public static String getRandomString(int length) {
        String base = "_ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom random = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * Makes every remaining socket send a keep-alive on its next tick.
     */
    public void reconnect() {
        for (IMISocket sk : socketsArrayList) {
            sk.reconnect();
        }
    }

    /**
     * Posts an empty message with what 0x101 to each registered handler to signal a change of
     * connection state.
     */
    public void sendMsgEvent() {
        synchronized (this) {
            if (handlerArrayList == null) return;
            for (Handler h : handlerArrayList) {
                h.sendEmptyMessage(0x101);
            }
        }
    }

    /**
     * Stamps SN with the current tx_sn and advances the counter, then sends. A JSON failure is
     * only logged, and the object goes out without a new SN.
     */
    public boolean send(JSONObject js) {
        try {
            js.put("SN", tx_sn++);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this.send(js.toString());
    }

    /**
     * Sends the object unchanged, so it keeps the SN stamped by the first send.
     */
    public boolean resend(JSONObject js) {
        return this.send(js.toString());
    }

    /**
     * Encodes with the platform default charset and queues a write on every socket in the list.
     * Always returns true, because sockets send asynchronously and report failures only as
     * disconnects.
     */
    public boolean send(String str) {
        for (IMISocket sk : socketsArrayList) {
            sk.write(str.getBytes());
        }
        return true;
    }

    public boolean send(byte[] buffer) {
        for (IMISocket sk : socketsArrayList) {
            sk.write(buffer);
        }
        return true;
    }

    /**
     * Removes and destroys every socket whose mID differs from skid. The break restarts the scan
     * after each removal, because the list has changed under the iterator.
     */
    void dropOtherClient(int skid) {
        if (socketsArrayList.size() > 1) {
            while (socketsArrayList.size() > 1) {
                for (IMISocket sk : socketsArrayList) {
                    if (sk.mID != skid) {
                        socketsArrayList.remove(sk);
                        sk.destroy();
                        break;
                    }
                }
            }
        }
    }

    //IMI处理
    private void messageProcess(Message msg) {
        int fd = msg.arg2;
        if (msg.what == MSG_NET_DATA) {
            // Any data shows the link is up. If the two flags disagree, both become true and
            // handlers are told once.
            if (this.cliIsCnnected != this.device.connected) {
                this.cliIsCnnected = true;
                this.device.connected = true;
                sendMsgEvent();
            }
            // Each forwarded copy carries only what and obj. arg1 (the command) and arg2 (the
            // socket id) are not passed on.
            for (Handler hn : handlerArrayList) {
                Message bmsg = hn.obtainMessage();
                bmsg.what = msg.what;
                bmsg.obj = msg.obj;
                hn.sendMessage(bmsg);
                Log.e("messageProcess:" + this.str_cid + "  " + ((byte[]) msg.obj).length, "" + new String((byte[]) msg.obj));
            }
        } else if (msg.what == MSG_STS_OFFLINE) {
            // Handlers hear of the forced offline only when the client was not marked connected.
            // The state is then cleared in every case.
            for (Handler hn : handlerArrayList) {
                if (!this.cliIsCnnected)
                    hn.sendEmptyMessage(MSG_STS_OFFLINE);
            }
            this.cliIsCnnected = false;
            this.device.connected = false;
            sendMsgEvent();
        } else if (msg.what == MSG_CONNECTED) {
            // arg2 is the mID of the socket that finished its handshake, and it equals the list
            // index while all three sockets remain. Only the first connect triggers the drop,
            // because afterwards the list holds one socket.
            if (this.socketsArrayList.size() > 1) {
                IMISocket s = this.socketsArrayList.get(msg.arg2);
                this.dropOtherClient(msg.arg2);
            }
            this.cliIsCnnected = true;
            this.device.connected = true;
            sendMsgEvent();
        } else if (msg.what == MSG_DISCONNECTED) {
            this.cliIsCnnected = false;
            this.device.connected = false;
            sendMsgEvent();
        }
    }
}
