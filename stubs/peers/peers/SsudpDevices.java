/*
 * Stand-in: the SSUDP devices of Devices (door camera, TX433 door, camera, fisheye camera) on the
 * network, as SSUDPClient reaches them through stubs/ssudp/ssudpclient.c: TCP on 127.0.0.1:PORT
 * (the open and stream protocol at the top of ssudpclient.c) and the UDP channel from UDP port
 * PORT. The open is answered from the device: link ok, password error (not Device.password) or
 * offline (cid unknown, not an SSUDP device, or Device.on false). A linked device answers the
 * client's uuid (tag 0x01) with 0x02 and its notifies (DeviceInfo: cmd 1, and cmd 2 for a TX433
 * door), and sends cmd 1 again every INFO_MS while linked, as its status.
 *
 * Extending (later parts of the device each in their own class): register a handler per stream
 * tag, from a static block or Peers.start(), before the app links:
 *     SsudpDevices.on(0x15, (link, payload) -> link.send(0x0E, frame));
 * Each handler runs on the link's reader thread with the whole payload (header stripped); it
 * answers through the SsudpLink (send, sendUdp, close). onClose hooks run when a link ends.
 * links(device) lists the device's live links (to push to them). Keep per-device state in your
 * own maps keyed by Device.
 */
package peers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class SsudpDevices {
    public static final int PORT = 29200;           // SSUDP_PORT in ssudpclient.c
    static final int OPEN_REQ = 0xA0, OPEN_ANS = 0xA1, LINK_OK = 0, PWD_ERROR = 1, OFFLINE = 2;
    static final long INFO_MS = 5000;

    /** What the device does on one stream message from the app. */
    public interface Handler {
        void handle(SsudpLink link, byte[] payload) throws IOException;
    }

    private static final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private static final List<Consumer<SsudpLink>> closeHooks = new CopyOnWriteArrayList<>();
    private static final List<SsudpLink> links = new CopyOnWriteArrayList<>();
    static DatagramSocket udp;

    static {
        on(0x01, (link, uuid) -> {                  // the client's uuid: ack, then what the device is
            link.send(0x02, new byte[0]);
            sendNotifies(link);
        });
    }

    /** Registers the handler of one stream tag; a tag has one handler. */
    public static void on(int tag, Handler h) {
        if (handlers.putIfAbsent(tag & 0xff, h) != null) throw new IllegalStateException("tag " + tag + " taken");
    }

    /** Registers a hook run when a link ends (either side). */
    public static void onClose(Consumer<SsudpLink> hook) {
        closeHooks.add(hook);
    }

    /** The device's links that are open now. */
    public static List<SsudpLink> links(Device d) {
        List<SsudpLink> l = new ArrayList<>();
        for (SsudpLink k : links) if (k.device == d) l.add(k);
        return l;
    }

    /** The device info notify (cmd 1), then for a TX433 door its 433 list (cmd 2). */
    public static void sendNotifies(SsudpLink link) throws IOException {
        DeviceInfo info = DeviceInfo.of(link.device);
        link.send(0x60, info.infoNotify());
        if (link.device.kind == Device.Kind.TX433_DOOR) link.send(0x60, info.subdevNotify());
    }

    /** The device records an alarm and tells its linked clients (notify cmd 1 with the new count). */
    public static void alarm(Device d) {
        DeviceInfo.of(d).alarms++;
        for (SsudpLink l : links(d)) {
            try {
                l.send(0x60, DeviceInfo.of(d).infoNotify());
            } catch (IOException e) {
                l.close();
            }
        }
    }

    static boolean isSsudp(Device d) {
        switch (d.kind) {
            case DOOR_CAMERA: case TX433_DOOR: case CAMERA: case FISHEYE: return true;
            default: return false;
        }
    }

    static void listen() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        serve("ssudp", new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress()), SsudpDevices::link);
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(INFO_MS);
                } catch (InterruptedException e) {
                    return;
                }
                for (SsudpLink l : links) {
                    try {
                        l.send(0x60, DeviceInfo.of(l.device).infoNotify());
                    } catch (IOException e) {
                        l.close();
                    }
                }
            }
        }, "ssudp-status");
        t.setDaemon(true);
        t.start();
    }

    /** Accepts connections on ss, each served by its own thread. */
    static void serve(String name, ServerSocket ss, Consumer<Socket> conn) {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> conn.accept(s), name + "-link");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-devices");
        t.setDaemon(true);
        t.start();
    }

    /**
     * Reads the open [0xA0][len:3]([udpport:2])[cid NUL][pwd NUL][uuid NUL] and answers it from the
     * device ([0xA1][1][code]). Returns {cid, uuid, udpport} on link ok, else null.
     */
    static String[] open(Socket s, boolean withUdpPort, Predicate<Device> kind) throws IOException {
        s.setSoTimeout(5000);
        DataInputStream in = new DataInputStream(s.getInputStream());
        byte[] h = new byte[4];
        in.readFully(h);
        int n = (h[1] & 255) | (h[2] & 255) << 8 | (h[3] & 255) << 16;
        if ((h[0] & 255) != OPEN_REQ || n > 4096) return null;
        byte[] b = new byte[n];
        in.readFully(b);
        int at = withUdpPort ? 2 : 0;
        String[] f = new String(b, at, n - at, StandardCharsets.UTF_8).split("\0", -1);
        if (f.length < 3) return null;
        Device d = Devices.byCid(f[0]);
        int code = d == null || !d.on || !kind.test(d) ? OFFLINE : d.password.equals(f[1]) ? LINK_OK : PWD_ERROR;
        OutputStream out = s.getOutputStream();
        out.write(new byte[]{(byte) OPEN_ANS, 1, 0, 0, (byte) code});
        out.flush();
        if (code != LINK_OK) return null;
        s.setSoTimeout(0);
        s.setTcpNoDelay(true);
        return new String[]{f[0], f[2], String.valueOf(withUdpPort ? (b[0] & 255) | (b[1] & 255) << 8 : 0)};
    }

    private static void link(Socket s) {
        SsudpLink link = null;
        try (Socket sock = s) {
            String[] o = open(sock, true, SsudpDevices::isSsudp);
            if (o == null) return;
            link = new SsudpLink(Devices.byCid(o[0]), o[1], sock, Integer.parseInt(o[2]));
            links.add(link);
            InputStream in = sock.getInputStream();
            DataInputStream din = new DataInputStream(in);
            byte[] h = new byte[4];
            while (true) {
                din.readFully(h);
                byte[] p = new byte[(h[1] & 255) | (h[2] & 255) << 8 | (h[3] & 255) << 16];
                din.readFully(p);
                Handler handler = handlers.get(h[0] & 255);
                if (handler != null) handler.handle(link, p);
            }
        } catch (IOException e) {
            // the link ended
        } finally {
            if (link != null) {
                links.remove(link);
                for (Consumer<SsudpLink> hook : closeHooks) hook.accept(link);
            }
        }
    }
}
