/*
 * Runs one UDP session with a single server on behalf of an IMIClient. loop() starts a receiver
 * thread that resolves the host and hands each datagram to recvPorcess. Meanwhile a Handler on the
 * constructing thread drives a keep-alive tick that reschedules itself, the one-off round-trip
 * test and encrypted writes, and the actual sends run on a single-thread executor. Every datagram
 * starts with the client's ncid (4 bytes) and a command (2 bytes). The socket stays unconnected
 * until a sync reply carrying the device UUID arrives; that reply yields the AES key for all later
 * traffic, and the results are posted to the client's handler.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import www.glinkwin.com.glink.usrmgr.GlobalValue;
import www.vscomm.net.common.AesUtils;
import www.vscomm.net.common.JCType;
import www.vscomm.net.common.Utils;

public class IMISocket {

    private Handler handler;
    private IMIClient mClient;
    private Context mCtx;
    /**
     * Unbound socket on an ephemeral port, used by both the receiver thread and the executor.
     */
    private DatagramSocket mSock;
    /**
     * A single worker keeps sends in the order the handler queued them and keeps blocking sends
     * off the handler's thread.
     */
    private ExecutorService pool;
    private boolean isExit;
    private int port;
    private String mip;
    private InetAddress srvAddr;
    /**
     * Reused for every receive. Datagrams longer than 1024 bytes are truncated.
     */
    private DatagramPacket recvPack;
    public int mID;
    private String uuid;
    private String saltKey;

    /**
     * Command value of the round-trip test. It fits in the 14 bits left after recvPorcess strips
     * 0x4000.
     */
    private final int IMI_Client_Test = 14400;
    private static final int MSG_WRITE = 0;
    private static final int MSG_BIND_CLIENT = 1;
    private static final int MSG_DROP_SRV = 2;//drop other socket
    private static final int MSG_WRITE_KEEPALIVE = 3;
    private static final int MSG_TEST = 4;
    /**
     * AES key for data and connected keep-alives. It is replaced by the MD5 of the handshake
     * material whenever a sync reply arrives.
     */
    private byte[] devKey = new byte[16];

    public int connectCount = 0;
    /**
     * Delay between keep-alive ticks. IMIClient may change it before loop(), and each tick adds
     * 100 ms.
     */
    public int connect_delayms = 1000;
    private boolean isConnected = false;
    /**
     * Boot-clock time after which the next keep-alive is due. A value of 0 makes the next tick
     * send one.
     */
    private long keep_alive_next_ms = 0;
    /**
     * Deadline for hearing from the server. Each valid reply moves it 15 s ahead, and a sending
     * tick past it reports a disconnect.
     */
    private long keep_alive__ms = 0;
    /**
     * Counter written into test packets. It becomes nonzero once a test is sent, which stops
     * further tests.
     */
    private int ttl_id = 0;
    /**
     * Boot-clock second until which the stored TTL counts as fresh.
     */
    public long TTL_TME = 0;
    /**
     * Round-trip time in ms, loaded from storage at construction. A value of 0 means none, which
     * keeps the socket out of IMIClient's fastest-server pick.
     */
    public long TTL = 0;
    /**
     * Boot-clock time at which the round-trip test was queued.
     */
    private long send_ttl = 0;

    public IMISocket(Context ctx, String uuid, int id, IMIClient cli, String ip, int port) {
        this.uuid = uuid;
        mID = id;
        mCtx = ctx;
        mClient = cli;
        pool = Executors.newSingleThreadExecutor();
        isExit = false;
        mip = ip;
        this.port = port;
        srvAddr = null;
        this.connect_delayms = 1000;
        // Requires mip to be set already, because the stored values are keyed by the server
        // address.
        getTTL(mCtx);
        recvPack = new DatagramPacket(new byte[1024], 1024);
        try {
            mSock = new DatagramSocket();

        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Bound to the constructing thread's Looper, so all messageProcess work runs there one
        // message at a time.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                messageProcess(msg);
                super.handleMessage(msg);
            }
        };
    }

    /**
     * Leaves TTL and TTL_TME unchanged when nothing is stored. TTL_TME is read only when a TTL
     * exists.
     */
    public void getTTL(Context ctx) {
        String ttl = GlobalValue.Read(ctx, "IMIConnectTTL_" + mip);
        if (ttl.equals(""))
            return;
        TTL = Integer.parseInt(ttl);
        ttl = GlobalValue.Read(ctx, "IMIConnectTME_" + mip);
        if (ttl.equals(""))
            return;
        TTL_TME = Integer.parseInt(ttl);
    }

    /**
     * Stores both values as decimal strings under keys that include the server address, so each
     * server keeps its own measurement.
     */
    public void writeTTL(Context ctx, int ttl, int time) {
        GlobalValue.Write(ctx, "IMIConnectTTL_" + mip, "" + ttl);
        GlobalValue.Write(ctx, "IMIConnectTME_" + mip, "" + time);
    }

    public void loop() {
        // The first tick fires only after connect_delayms. Until the host resolves, ticks just
        // reschedule themselves.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_WRITE_KEEPALIVE);
            }
        }, connect_delayms);
        new Thread() {
            @Override
            public void run() {
                while (!isExit) {
                    try {
                        // Retries name resolution every 5 s until it succeeds or destroy sets
                        // isExit.
                        srvAddr = InetAddress.getByName(mip);
                        break;
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
                while (!isExit) {
                    try {
                        // Blocks until a datagram arrives. After destroy closes mSock this call
                        // throws, and the loop ends at the next isExit check after a 1 s pause.
                        mSock.receive(recvPack);
                        if (recvPack.getLength() > 0) {
                            // getData returns the whole reused buffer, so recvPorcess copies out
                            // the first getLength bytes before the next receive overwrites them.
                            byte[] recvBuf = recvPack.getData();
                            recvPorcess(recvBuf, recvPack.getLength());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                            Log.e("err", "ip:=>" + mip);
                        }
                    }
                }
            }
        }.start();
    }

    public void reconnect() {
        // Zeroing the due time makes the next tick send a keep-alive at once instead of waiting
        // out the interval.
        keep_alive_next_ms = 0;
    }

    private void messageProcess(Message msg) {
        if (msg.what == MSG_TEST) {
            // The test packet is 10 bytes: ncid at offset 0, the test command at 4 and ttl_id at
            // 6. It is sent unencrypted.
            int ncid = this.mClient.ncid;
            int lens = 10;
            byte[] buf = new byte[lens];
            JCType.int2byte(ncid, buf, 0);
            JCType.short2byte((short) IMI_Client_Test, buf, 4);
            JCType.int2byte(this.ttl_id, buf, 6);
            ttl_id++;
            DatagramPacket sendPacket = new DatagramPacket(buf, buf.length, this.srvAddr, this.port);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        mSock.send(sendPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if (msg.what == MSG_WRITE) {
            // A data frame is ncid, command 0x3838, then the AES-encrypted payload. Nothing goes
            // out if encryption returns null.
            int ncid = this.mClient.ncid;
            byte[] rawb = (byte[]) msg.obj;
            if (devKey == null) return;
            byte[] out = AesUtils.aesEncrypt(rawb, 0, this.devKey);
            if (out == null) return;
            int len = 6 + out.length;
            byte[] buf = new byte[len];//TagID
            System.arraycopy(out, 0, buf, 6, out.length);
            int sendlens = 6 + out.length;
            JCType.int2byte(ncid, buf, 0);
            JCType.short2byte((short) 0x3838, buf, 4);
            DatagramPacket sendPacket = new DatagramPacket(buf, sendlens, this.srvAddr, this.port);
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.e("sendPacket", "" + new String(rawb));
                        mSock.send(sendPacket);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed send reports a disconnect, which has an effect only while the
                        // socket is connected.
                        notify_disconnect();
                    }
                }
            });
        } else if (msg.what == MSG_WRITE_KEEPALIVE) {
            // The host is not resolved yet, so this checks again after the current delay without
            // sending anything.
            if (this.srvAddr == null) {
                handler.sendEmptyMessageDelayed(MSG_WRITE_KEEPALIVE, connect_delayms);
                return;
            }
            if (this.srvAddr != null) {
                // The test runs at most once per socket, and ttlCmd also skips it while the stored
                // value is fresh.
                if (this.ttl_id == 0) {
                    ttlCmd();
                }
                // A keep-alive is sent only once the due time has passed. If the server has also
                // been silent past keep_alive__ms, the connection is reported lost first. For
                // example, a reply at t=0 sets the due time to 5000 and the deadline to 15000, so
                // ticks after 5000 send keep-alives and the first one after 15000 disconnects.
                if (this.keep_alive_next_ms < bootTime()) {
                    if (this.keep_alive__ms < bootTime()) {
                        notify_disconnect();
                    }
                    this.keep_alive_next_ms = bootTime() + connect_delayms;
                    JSONObject js = new JSONObject();
                    try {
                        js.put("REQ", "KeepAlive");
                        // Before the handshake the request carries the client UUID. Afterwards it
                        // takes and advances the SN shared with IMIClient.send.
                        if (!this.isConnected) {
                            js.put("UUID", this.uuid);
                        } else {
                            js.put("SN", this.mClient.tx_sn);
                            this.mClient.tx_sn++;
                        }
                        byte[] rawb = js.toString().getBytes();
                        // Reserves 64 spare bytes, because the encrypted form can be longer than
                        // rawb. sendlens then sets how much of buf goes out.
                        int len = 6 + rawb.length + 64;
                        byte[] buf = new byte[len];//TagID
                        JCType.int2byte(this.mClient.ncid, buf, 0);//len 可以根据UDP包获取
                        int sendlens = 0;
                        if (!this.isConnected) {
                            // Unconnected keep-alives go out as plain JSON under command 0x7838.
                            JCType.short2byte((short) 0x7838, buf, 4);
                            System.arraycopy(rawb, 0, buf, 6, rawb.length);
                            sendlens = 6 + rawb.length;
                        } else {
                            if (devKey == null) return;
                            JCType.short2byte((short) 0x3838, buf, 4);
                            byte[] out = AesUtils.aesEncrypt(rawb, 0, this.devKey);
                            System.arraycopy(out, 0, buf, 6, out.length);
                            sendlens = 6 + out.length;
                        }
                        DatagramPacket sendPacket = new DatagramPacket(buf, sendlens, this.srvAddr, this.port);
                        pool.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mSock.send(sendPacket);
                                } catch (IOException e) {
                                    // A send error expires the deadline and makes the next
                                    // keep-alive due about 500 ms later.
                                    e.printStackTrace();
                                    notify_disconnect();
                                    keep_alive__ms = 0;
                                    keep_alive_next_ms = bootTime() + 500;
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Backs off by 100 ms per tick and stops growing once the delay is 10000 ms or
                // more. Starting from 1000 ms, it reaches 10000 after 90 ticks.
                if (connect_delayms < 10000)
                    connect_delayms += 100;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(MSG_WRITE_KEEPALIVE);
                    }
                }, connect_delayms);
            }
        }
    }

    void notify_disconnect() {
        // Only the change from connected to disconnected posts MSG_DISCONNECTED, so repeated
        // failures are reported once. The call can come from the executor thread as well as the
        // handler.
        if (this.isConnected) {
            this.isConnected = false;
            this.keep_alive_next_ms = 0;
            this.mClient.handler.sendEmptyMessage(IMIClient.MSG_DISCONNECTED);
        }
    }

    private long bootTime() {
        // Time since boot keeps counting through deep sleep and ignores wall-clock changes.
        return SystemClock.elapsedRealtime();
    }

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
     * Runs on the receiver thread. It writes isConnected, the keep-alive times and devKey, which
     * the handler thread reads.
     */
    private void recvPorcess(byte[] buf, int lens) {
        if (lens <= 6)
            return;
        int ncid = JCType.byte2int(buf, 0);
        short cmd = JCType.byte2short(buf, 4);
        // Datagrams for a different ncid are ignored.
        if (this.mClient.ncid != ncid)
            return;
        // Bit 0x4000 marks a sync frame and is stripped from cmd. For example, header 0x7839 gives
        // sync 0x4000 and cmd 0x3839, while header 0x3839 gives sync 0 and the same cmd.
        short sync = (short) (cmd & 0x4000);
        cmd &= 0x3fff;
        byte[] pdata = new byte[lens - 6];
        System.arraycopy(buf, 6, pdata, 0, pdata.length);
        if (cmd == 0x3839) {//发送的AES   0x3838
            // The previous state is kept so that a repeated handshake refreshes the key without a
            // second MSG_CONNECTED. Any 0x3839 frame marks the socket connected before its content
            // is checked.
            boolean connected = this.isConnected;
            this.isConnected = true;
            this.mClient.device.connected = true;
            if (sync > 0) {
                JSONObject js = null;
                try {
                    js = new JSONObject(new String(pdata));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (!js.has("UUID"))
                    return;
                String devuuid = null;
                try {
                    devuuid = js.getString("UUID");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // The device UUID must be exactly 8 characters, matching the 8 bytes copied into
                // the key below.
                if (devuuid.length() != 8)
                    return;
                this.keep_alive_next_ms = bootTime() + 5000;
                this.keep_alive__ms = bootTime() + 15000;
                // The key material is the first 16 bytes of the cid, the password, the client UUID
                // and the device UUID, hashed with MD5. With a 3-character password the buffer is
                // 35 bytes, filled at offsets 0, 16, 19 and 27. The password is sized by
                // characters, so it must be single-byte text.
                byte[] key = new byte[16 + 8 + this.mClient.str_pwd.length() + 8];
                int offset = 0;
                System.arraycopy(this.mClient.str_cid.getBytes(), 0, key, offset, 16);
                offset += 16;
                System.arraycopy(this.mClient.str_pwd.getBytes(), 0, key, offset, this.mClient.str_pwd.length());
                offset += this.mClient.str_pwd.length();
                System.arraycopy(this.mClient.str_uuid.getBytes(), 0, key, offset, 8);
                offset += 8;
                System.arraycopy(devuuid.getBytes(), 0, key, offset, 8);
                this.devKey = AesUtils.md5(key);
                if (connected)
                    return;
                // A fresh session restarts the shared SN, and arg2 tells IMIClient which socket to
                // keep.
                this.mClient.tx_sn = 0;
                Message msg = this.mClient.handler.obtainMessage();
                msg.what = IMIClient.MSG_CONNECTED;
                msg.arg2 = this.mID;
                this.mClient.handler.sendMessage(msg);
                Log.e("AESKEY", "ID:" + mID);
            } else {
                // Non-sync frames are encrypted data. A frame that fails to decrypt is dropped
                // without refreshing the keep-alive times.
                if (devKey == null) return;
                byte[] outdata = AesUtils.aesDecrypt(pdata, 0, devKey);
                if (outdata == null) {
                    Log.e("AesDecError", "recvPorcess from <= " + pdata.length);
                    return;
                }
                this.keep_alive_next_ms = bootTime() + 5000;
                this.keep_alive__ms = bootTime() + 15000;
                Message msg = this.mClient.handler.obtainMessage();
                msg.what = IMIClient.MSG_NET_DATA;
                // arg1 carries the command with 0x4000 stripped, and arg2 carries the socket id.
                msg.arg1 = cmd;
                msg.arg2 = this.mID;
                msg.obj = outdata;
                this.mClient.handler.sendMessage(msg);
                Log.e("recved", "recvPorcess from <= " + new String(outdata));
            }
        } else if (cmd == 0x3938) {//服务器返回-存在，另一个设备在线

            Log.e("MSG_STS_OFFLINE", "mID == " + mID);
            // Posts MSG_STS_OFFLINE and waits 5 s before the next keep-alive. The socket falls
            // back to unconnected keep-alives without posting MSG_DISCONNECTED.
            this.mClient.handler.sendEmptyMessage(IMIClient.MSG_STS_OFFLINE);
            this.keep_alive_next_ms = bootTime() + 5000;
            this.isConnected = false;
        } else if (cmd == 0x3a38) {//这里可以不用理返回值

        } else if (cmd == IMI_Client_Test) {//IMI测试代码
            Log.e("IMI_Client_Test", "mID == " + mID);
            // The round-trip time is measured from ttlCmd to this reply. The result stays fresh
            // for 4 hours (14400 s) and is stored for the next construction.
            this.TTL = bootTime() - this.send_ttl;
            this.TTL_TME = bootTime() / 1000 + 4 * 3600;
            writeTTL(mCtx, (int) this.TTL, (int) this.TTL_TME);
        }
    }

    public void ttlCmd() {
        // Queues the test only when the stored measurement has expired, then stamps the time. This
        // runs on the handler thread, so the stamp is taken before MSG_TEST is handled.
        if (this.TTL_TME < bootTime() / 1000) {
            this.handler.sendEmptyMessage(MSG_TEST);
            this.send_ttl = bootTime();
        }
    }

    public boolean write(byte[] buf) {
        // Queues the payload on the handler so that encryption and sending keep call order. Always
        // returns true.
        Message msg = this.handler.obtainMessage();
        msg.what = MSG_WRITE;
        msg.arg1 = this.mClient.ncid;
        msg.obj = buf;
        this.handler.sendMessage(msg);
        return true;
    }

    public boolean destroy() {
        Log.e("IMISocket", "destroy ip =>" + this.mip);
        // isExit stops the resolve and receive loops, and closing mSock wakes a blocked receive.
        // Tasks already queued on the executor still run after shutdown.
        isExit = true;
        pool.shutdown();
        this.handler.removeCallbacksAndMessages(null);
        mSock.close();
        return true;
    }
}
