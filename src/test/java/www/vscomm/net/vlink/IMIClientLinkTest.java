/*
 * A receiver thread puts every datagram from the client on a queue. next takes them in order and
 * checks each header, while pump keeps Robolectric's main looper running so the client's posted
 * work and handler messages go on. reply answers the address of the last datagram taken. The test
 * walks the link in order: plaintext keep-alive, sync reply, encrypted requests with their SNs,
 * and incoming data.
 */
package www.vscomm.net.vlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.VlinkApp.VDevice;
import www.vscomm.net.common.AesUtils;

/**
 * IMIClient's link rules, with this test playing the server on 127.0.0.1:65530 (imi.servers): the
 * ncid from the cid, the datagram header and sync bit, the key of the handshake, the SN of a
 * request and its resend.
 */
@RunWith(RobolectricTestRunner.class)
public class IMIClientLinkTest {

    /**
     * The last six characters of CID, read in base 36, give the ncid that every datagram starts
     * with.
     */
    private static final String CID = "IMB00000000Z9AK7", PWD = "gate77";
    private final BlockingQueue<DatagramPacket> got = new LinkedBlockingQueue<>();
    private DatagramSocket server;

    /**
     * Advances the main looper by 10 ms of its clock for each 10 ms of real time slept, so work
     * the client posts keeps pace with the real sockets.
     */
    private void pump(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** The next datagram from the app with this command, the looper running meanwhile. */
    private ByteBuffer next(int cmd) throws Exception {
        // Polls for up to 5 s. Every datagram, skipped or not, must start with the client's ncid,
        // and one with another command, such as a keep-alive, is dropped. The buffer returned is
        // positioned past the 6-byte header.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            DatagramPacket p = got.poll();
            if (p == null) { pump(20); continue; }
            ByteBuffer b = ByteBuffer.wrap(p.getData(), 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN);
            // The sender's address is kept so reply reaches the client's socket; a reply before
            // any next call would have no address to send to.
            from = p.getSocketAddress();
            assertEquals((int) Long.parseLong("0Z9AK7", 36), b.getInt());
            if ((b.getShort() & 0xffff) == cmd) return b;
        }
        throw new AssertionError("no datagram " + Integer.toHexString(cmd));
    }

    private SocketAddress from;

    private void reply(int ncid, int cmd, byte[] payload) throws Exception {
        // The header is laid out as the client's is, a little-endian ncid and command, followed by
        // the payload; the 200 ms pump lets the client handle the datagram before the next
        // assertion.
        ByteBuffer b = ByteBuffer.allocate(6 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(ncid).putShort((short) cmd).put(payload);
        server.send(new DatagramPacket(b.array(), b.capacity(), from));
        pump(200);
    }

    private static byte[] rest(ByteBuffer b) {
        byte[] r = new byte[b.remaining()];
        b.get(r);
        return r;
    }

    @Test
    public void handshakeKeyHeaderAndSn() throws Exception {
        server = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 65530));
        Thread t = new Thread(() -> {
            // receive throws once server is closed, which ends the thread; as a daemon thread it
            // cannot keep the JVM alive.
            while (!server.isClosed()) {
                try {
                    DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
                    server.receive(p);
                    got.add(p);
                } catch (Exception e) { return; }
            }
        });
        t.setDaemon(true);
        t.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            IMIClient cli = new IMIClient(app, CID, PWD);
            cli.device = new VDevice.Device();
            List<String> data = new ArrayList<>();
            cli.registerEventHandle(new Handler(Looper.getMainLooper()) {
                @Override public void handleMessage(android.os.Message m) {
                    if (m.what == IMIClient.MSG_NET_DATA) data.add(new String((byte[]) m.obj));
                }
            });
            int ncid = cli.ncid;
            assertEquals((int) Long.parseLong("0Z9AK7", 36), ncid);

            // keep-alive before the link: 0x3838 with the sync bit, plaintext, the client uuid
            JSONObject ka = new JSONObject(new String(rest(next(0x7838))));
            assertEquals("KeepAlive", ka.getString("REQ"));
            assertEquals(cli.str_uuid, ka.getString("UUID"));

            byte[] sync = "{\"UUID\":\"dev12345\"}".getBytes();
            reply(ncid + 1, 0x7839, sync);   // another gateway's id: not for this client
            assertFalse(cli.device.connected);
            reply(ncid, 0x7839, sync);
            assertTrue(cli.device.connected);

            // The link key is the MD5 of cid, password, client uuid and the device uuid from the
            // sync reply; with 8-character uuids this is the layout AesUtilsTest builds.
            byte[] key = MessageDigest.getInstance("MD5").digest((CID + PWD + cli.str_uuid + "dev12345").getBytes());
            JSONObject req = new JSONObject().put("REQ", "KeyAction");
            cli.send(req);
            // resend repeats the same request, so the test expects the same SN on the repeat,
            // while a new request must get a larger one.
            cli.resend(req);
            long sn = new JSONObject(new String(AesUtils.aesDecrypt(rest(next(0x3838)), 0, key))).getLong("SN");
            JSONObject again;
            do again = new JSONObject(new String(AesUtils.aesDecrypt(rest(next(0x3838)), 0, key)));
            while (!again.getString("REQ").equals("KeyAction"));   // keep-alives may come between
            assertEquals(sn, again.getLong("SN"));
            cli.send(new JSONObject().put("REQ", "GetDevices"));
            do again = new JSONObject(new String(AesUtils.aesDecrypt(rest(next(0x3838)), 0, key)));
            while (!again.getString("REQ").equals("GetDevices"));
            assertTrue(again.getLong("SN") > sn);

            // 0x3839 without the sync bit is data under the key; plaintext is dropped
            reply(ncid, 0x3839, "{\"RES\":\"Plain\"}".getBytes());
            reply(ncid, 0x3839, AesUtils.aesEncrypt("{\"RES\":\"GetDevices\"}".getBytes(), 0, key));
            // Only the encrypted reply reaches the handler as MSG_NET_DATA.
            assertEquals(List.of("{\"RES\":\"GetDevices\"}"), data);
            cli.destroy();
        } finally {
            // Closing the socket in finally also stops the receiver thread when an assertion
            // fails.
            server.close();
        }
    }
}
