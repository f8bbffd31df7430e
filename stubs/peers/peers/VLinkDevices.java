/*
 * Stand-in: the VLink devices of Devices (VLink camera, VLink TX433 door) on the network, as
 * VLinkClient reaches them through stubs/ssudp/vlinkclient.c: TCP on 127.0.0.1:PORT, the open as
 * SsudpDevices answers it (without the UDP port), then VLink frames both ways. A linked device
 * answers the client's {"REQ":"ConnectUUID"} on tag 0x90 with {"RES":"ConnectUUID","Errorcode":0},
 * REPLY_MS later (VDevice must have handled the connect first to read it).
 *
 * Extending (later parts of the device each in their own class): register from a static block or
 * Peers.start(), before the app links, either a handler of one frame tag, which gets each whole
 * message (fragments joined up to the one marked last):
 *     VLinkDevices.on(0x11, (link, payload) -> ...);
 * or a handler of one JSON request on a JSON tag (0x90, 0x91), picked by its "REQ" value:
 *     VLinkDevices.onReq(0x90, "MediaStream", (link, json) -> link.sendJson(...));
 * A tag has a frame handler or request handlers, not both. Handlers run on the link's reader
 * thread and answer through the VLinkLink (send, sendJson, close). onClose hooks run when a link
 * ends; links(device) lists the device's live links. Keep per-device state in your own maps keyed
 * by Device.
 */
package peers;

import java.io.DataInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class VLinkDevices {
    public static final int PORT = 29300;           // VLINK_PORT in vlinkclient.c
    static final long REPLY_MS = 100;

    /** What the device does on one message (all its fragments) of a frame tag. */
    public interface Handler {
        void handle(VLinkLink link, byte[] payload) throws IOException;
    }

    /** What the device does on one JSON request. */
    public interface ReqHandler {
        void handle(VLinkLink link, JSONObject req) throws IOException, JSONException;
    }

    private static final Map<Integer, Handler> handlers = new ConcurrentHashMap<>();
    private static final Map<Integer, Map<String, ReqHandler>> reqHandlers = new ConcurrentHashMap<>();
    private static final List<Consumer<VLinkLink>> closeHooks = new CopyOnWriteArrayList<>();
    private static final List<VLinkLink> links = new CopyOnWriteArrayList<>();

    static {
        onReq(VLinkLink.TAG_JSON, "ConnectUUID", (link, req) -> {
            try {
                Thread.sleep(REPLY_MS);
            } catch (InterruptedException e) {
                return;
            }
            link.sendJson(new JSONObject().put("RES", "ConnectUUID").put("Errorcode", 0));
        });
    }

    public static void on(int tag, Handler h) {
        if (reqHandlers.containsKey(tag & 0xff) || handlers.putIfAbsent(tag & 0xff, h) != null)
            throw new IllegalStateException("tag " + tag + " taken");
    }

    public static void onReq(int tag, String req, ReqHandler h) {
        if (handlers.containsKey(tag & 0xff)) throw new IllegalStateException("tag " + tag + " taken");
        Map<String, ReqHandler> m = reqHandlers.computeIfAbsent(tag & 0xff, t -> new ConcurrentHashMap<>());
        if (m.putIfAbsent(req, h) != null) throw new IllegalStateException(req + " taken");
    }

    public static void onClose(Consumer<VLinkLink> hook) {
        closeHooks.add(hook);
    }

    public static List<VLinkLink> links(Device d) {
        List<VLinkLink> l = new ArrayList<>();
        for (VLinkLink k : links) if (k.device == d) l.add(k);
        return l;
    }

    static boolean isVLink(Device d) {
        return d.kind == Device.Kind.VLINK_CAMERA || d.kind == Device.Kind.VLINK_DOOR;
    }

    static void listen() throws IOException {
        SsudpDevices.serve("vlink", new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress()), VLinkDevices::link);
    }

    private static void link(Socket s) {
        VLinkLink link = null;
        try (Socket sock = s) {
            String[] o = SsudpDevices.open(sock, false, VLinkDevices::isVLink);
            if (o == null) return;
            link = new VLinkLink(Devices.byCid(o[0]), o[1], sock);
            links.add(link);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();   // by tag, until "last"
            byte[] h = new byte[5];
            while (true) {
                in.readFully(h);
                byte[] p = new byte[(h[3] & 255) | (h[4] & 255) << 8];
                in.readFully(p);
                int tag = h[0] & 255;
                ByteArrayOutputStream m = parts.computeIfAbsent(tag, t -> new ByteArrayOutputStream());
                m.write(p);
                if ((h[2] & 0x80) == 0) continue;
                parts.remove(tag);
                dispatch(link, tag, m.toByteArray());
            }
        } catch (IOException e) {
            // the link ended
        } finally {
            if (link != null) {
                links.remove(link);
                for (Consumer<VLinkLink> hook : closeHooks) hook.accept(link);
            }
        }
    }

    private static void dispatch(VLinkLink link, int tag, byte[] msg) throws IOException {
        Handler h = handlers.get(tag);
        if (h != null) {
            h.handle(link, msg);
            return;
        }
        Map<String, ReqHandler> m = reqHandlers.get(tag);
        if (m == null) return;
        try {
            JSONObject req = new JSONObject(new String(msg, StandardCharsets.UTF_8));
            ReqHandler r = m.get(req.optString("REQ"));
            if (r != null) r.handle(link, req);
        } catch (JSONException e) {
            // not JSON, or a reply the handler could not build: nothing answered
        }
    }
}
