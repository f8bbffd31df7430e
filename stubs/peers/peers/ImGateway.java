/*
 * Stand-in: the IM gateway (Devices' IM_GATEWAY device) on UDP 127.0.0.1:65530, where IMIClient's
 * three IMISockets send (setting imi.servers). It keeps its descriptor, its doors (ID, Name as
 * Base64, KeyType), each door's state and a log of key actions, and answers from them.
 *
 * Datagram = int32 LE ncid (base 36 of cid[10..16]), uint16 LE cmd, payload. From the app:
 * 0x7838 (0x3838 + sync bit 0x4000) plaintext {"REQ":"KeepAlive","UUID":client uuid}: a new link,
 * answered 0x7839 {"UUID":gateway uuid}; both sides then key AES (AesUtils) with
 * MD5(cid[0..16] pwd client-uuid gateway-uuid). 0x3838 AES JSON request: answered 0x3839 AES JSON
 * with "RES" and the request's SN; what fails to decrypt (another password) is not answered.
 * 14400 TTL probe: sent back as it came. A KeyAction whose SN the link has acted on already (the
 * app sends each one twice) is answered and not acted on again. While a door moves, each step is
 * pushed as {"REQ":"Status",...} to the links heard in the last 15 s.
 * DoorStatus codes used (IMINetDoor shows them as str_door_sts_code_NN): 11 closed, 12 opening,
 * 13 open, 14 closing, 15 stopped, 16 locked. Errno: 11 ID exists, 12 no room, 13 no such door,
 * 15 bad parameter.
 */
package peers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImGateway {
    public static final int PORT = 65530;
    static final int DATA = 0x3838, REPLY = 0x3839, SYNC = 0x4000, TTL = 14400;
    static final int CLOSED = 11, OPENING = 12, OPEN = 13, CLOSING = 14, STOPPED = 15, LOCKED = 16;
    static final int DOOR_TYPE = 102, MAX_DOORS = 8;
    static final int[] KEY_TYPES = {10001, 20002, 30003, 40004};

    static class Door {
        int id, keyType, status = CLOSED, progress, dir;
        long pressed;   // a moved door first steps a whole step after its key
        String name;
    }

    static class Link {
        String clientUuid, uuid;
        byte[] key;
        long sn, heard;
        final Set<Long> acted = new HashSet<>();
    }

    private static ImGateway gateway;

    private final Device dev;
    private final int ncid;
    private final DatagramSocket sock;
    private final Map<SocketAddress, Link> links = new HashMap<>();
    private final List<Door> doors = new ArrayList<>();
    private final List<String> log = new ArrayList<>();
    private int uid;

    private ImGateway(Device dev, DatagramSocket sock) {
        this.dev = dev;
        this.sock = sock;
        this.ncid = ncid(dev.cid);
        reset();
    }

    /** Binds 127.0.0.1:PORT, answers on one thread and moves doors on another. */
    static void listen() throws IOException {
        for (Device d : Devices.ALL) {
            if (d.kind != Device.Kind.IM_GATEWAY) continue;
            gateway = new ImGateway(d, new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT)));
            Thread t = new Thread(gateway::serve, "im-gateway");
            t.setDaemon(true);
            t.start();
            Executors.newSingleThreadScheduledExecutor(r -> {
                Thread m = new Thread(r, "im-doors");
                m.setDaemon(true);
                return m;
            }).scheduleAtFixedRate(gateway::step, 250, 250, TimeUnit.MILLISECONDS);
            System.out.println("[im] gateway " + d.cid + " password " + d.password + " on UDP 127.0.0.1:" + PORT);
        }
    }

    public static ImGateway get() { return gateway; }

    /** Back to the gateway as it comes: two closed doors, no links, an empty log. */
    public synchronized void reset() {
        doors.clear();
        log.clear();
        links.clear();
        uid = 1;
        door(0, "Front gate", 30003);
        door(1, "Garage", 40004);
    }

    /** Removes every door, as an owner may have done. */
    public synchronized void clear() {
        doors.clear();
        uid++;
    }

    private void door(int id, String name, int keyType) {
        Door d = new Door();
        d.id = id;
        d.name = Base64.getEncoder().encodeToString(name.getBytes(StandardCharsets.UTF_8));
        d.keyType = keyType;
        doors.add(d);
    }

    /** The doors' names in order. */
    public synchronized List<String> names() {
        List<String> l = new ArrayList<>();
        for (Door d : doors) l.add(new String(Base64.getMimeDecoder().decode(d.name), StandardCharsets.UTF_8));
        return l;
    }

    /** DoorStatus and DoorProgress of the door with that name, or null. */
    public synchronized int[] state(String name) {
        int i = names().indexOf(name);
        return i < 0 ? null : new int[] {doors.get(i).status, doors.get(i).progress};
    }

    /** Key actions done: "account door-id key". */
    public synchronized List<String> log() { return new ArrayList<>(log); }

    /** The link id: the six last cid characters in base 36, the last one least significant. */
    static int ncid(String cid) {
        int id = 0;
        for (char c : cid.substring(10, 16).toCharArray()) id = id * 36 + (c < 'A' ? c - '0' : c - 'A' + 10);
        return id;
    }

    /** MD5(cid[0..16] pwd client-uuid gateway-uuid), the link's AES key. */
    static byte[] key(String cid, String pwd, String clientUuid, String uuid) throws Exception {
        return MessageDigest.getInstance("MD5").digest((cid.substring(0, 16) + pwd + clientUuid + uuid).getBytes(StandardCharsets.UTF_8));
    }

    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(mode, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    private void serve() {
        byte[] buf = new byte[2048];
        while (true) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                sock.receive(p);
                if (dev.on) receive(p.getSocketAddress(), ByteBuffer.wrap(buf, 0, p.getLength()).order(ByteOrder.LITTLE_ENDIAN));
            } catch (Exception e) {
                if (sock.isClosed()) return;
                e.printStackTrace();
            }
        }
    }

    private synchronized void receive(SocketAddress from, ByteBuffer b) throws Exception {
        if (b.remaining() < 6 || b.getInt() != ncid) return;
        int cmd = b.getShort() & 0xffff;
        byte[] payload = new byte[b.remaining()];
        b.get(payload);
        if (cmd == TTL) {
            send(from, TTL, payload);
        } else if (cmd == (DATA | SYNC)) {
            JSONObject js = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            String clientUuid = js.optString("UUID");
            if (clientUuid.length() != 8) return;
            Link l = new Link();
            l.clientUuid = clientUuid;
            l.uuid = randomUuid();
            l.key = key(dev.cid, dev.password, clientUuid, l.uuid);
            l.heard = System.currentTimeMillis();
            links.put(from, l);
            send(from, REPLY | SYNC, new JSONObject().put("UUID", l.uuid).toString().getBytes(StandardCharsets.UTF_8));
        } else if (cmd == DATA) {
            Link l = links.get(from);
            byte[] plain = l == null ? null : aes(Cipher.DECRYPT_MODE, l.key, payload);
            if (plain == null) return;   // another key: no link
            JSONObject req = new JSONObject(new String(plain, StandardCharsets.UTF_8));
            l.heard = System.currentTimeMillis();
            l.sn = req.optLong("SN", l.sn);
            JSONObject res = answer(l, req);
            if (res != null) send(from, l, res);
        }
    }

    private JSONObject answer(Link l, JSONObject req) throws JSONException {
        String what = req.optString("REQ");
        JSONObject res = new JSONObject().put("RES", what).put("SN", req.optLong("SN")).put("UID", uid);
        JSONArray in = req.optJSONArray("Devices"), out = new JSONArray();
        switch (what) {
            case "KeepAlive":
                return res;
            case "GetDescriptor": {
                // the app asks with the UID of what it keeps: nothing changed, no devices
                JSONObject desc = new JSONObject().put("UID", uid).put("Host", new JSONObject().put("Type", 1));
                JSONArray devs = new JSONArray();
                if (req.optInt("UID") != uid) {
                    JSONArray subset = new JSONArray();
                    for (int k : KEY_TYPES) subset.put(new JSONObject().put("KeyType", k));
                    devs.put(new JSONObject().put("Type", DOOR_TYPE).put("MaxNum", MAX_DOORS).put("MinNum", 0).put("Subset", subset));
                }
                return res.put("Descriptor", desc.put("Devices", devs));
            }
            case "GetDevices":
                for (Door d : doors) out.put(new JSONObject().put("ID", d.id).put("Name", d.name).put("KeyType", d.keyType));
                return res.put("Devices", out);
            case "GetStatus":
                for (int i = 0; in != null && i < in.length(); i++) {
                    Door d = find(in.getJSONObject(i).optInt("ID", -1));
                    out.put(d == null ? new JSONObject().put("ID", in.getJSONObject(i).optInt("ID", -1)).put("Errno", 13) : status(d));
                }
                return res.put("Devices", out);
            case "KeyAction": {
                JSONArray acts = req.optJSONArray("Actions");
                boolean again = !l.acted.add(req.optLong("SN", -1));
                for (int i = 0; acts != null && i < acts.length(); i++) {
                    JSONObject a = acts.getJSONObject(i);
                    Door d = find(a.optInt("ID", -1));
                    int errno = d == null ? 13 : 0;
                    if (d != null && !again && !press(d, a.optInt("Key", -1))) errno = 15;
                    if (d != null && !again && errno == 0) {
                        JSONObject user = req.optJSONObject("User");
                        log.add((user == null ? "" : user.optString("Account")) + " " + d.id + " " + a.optInt("Key"));
                    }
                    out.put(new JSONObject().put("ID", a.optInt("ID", -1)).put("Errno", errno));
                }
                return res.put("Devices", out);
            }
            case "AddDevice":
                for (int i = 0; in != null && i < in.length(); i++) {
                    JSONObject e = in.getJSONObject(i), data = e.optJSONObject("Data");
                    int id = data == null ? -1 : data.optInt("ID", -1), errno = 0;
                    String name = data == null ? "" : data.optString("Name");
                    int keyType = data == null ? 0 : data.optInt("KeyType");
                    if (find(id) != null) errno = 11;
                    else if (doors.size() >= MAX_DOORS) errno = 12;
                    else if (id < 0 || e.optInt("Type") != DOOR_TYPE || name.trim().isEmpty() || !keyType(keyType)) errno = 15;
                    else {
                        Door d = new Door();
                        d.id = id;
                        d.name = name;
                        d.keyType = keyType;
                        doors.add(d);
                        uid++;
                    }
                    out.put(new JSONObject().put("ID", id).put("Errno", errno));
                }
                return res.put("UID", uid).put("Devices", out);
            case "ModifyDevice":
                for (int i = 0; in != null && i < in.length(); i++) {
                    JSONObject e = in.getJSONObject(i), data = e.optJSONObject("Data");
                    Door d = find(e.optInt("ID", -1));
                    String name = data == null ? "" : data.optString("Name");
                    int errno = d == null ? 13 : name.trim().isEmpty() ? 15 : 0;
                    if (errno == 0) {
                        d.name = name;
                        uid++;
                    }
                    out.put(new JSONObject().put("ID", e.optInt("ID", -1)).put("Errno", errno));
                }
                return res.put("UID", uid).put("Devices", out);
            case "RemoveDevice":
                for (int i = 0; in != null && i < in.length(); i++) {
                    Door d = find(in.getJSONObject(i).optInt("ID", -1));
                    if (d != null) {
                        doors.remove(d);
                        uid++;
                    }
                    out.put(new JSONObject().put("ID", in.getJSONObject(i).optInt("ID", -1)).put("Errno", d == null ? 13 : 0));
                }
                return res.put("UID", uid).put("Devices", out);
            default:
                return null;
        }
    }

    private static boolean keyType(int k) {
        for (int t : KEY_TYPES) if (t == k) return true;
        return false;
    }

    private Door find(int id) {
        for (Door d : doors) if (d.id == id) return d;
        return null;
    }

    private static JSONObject status(Door d) throws JSONException {
        return new JSONObject().put("ID", d.id).put("DoorStatus", d.status).put("AlarmType", 0)
                .put("ErrorType", 0).put("DoorProgress", d.progress);
    }

    /** Key k of the door's panel (KeyType's last digit: 1 open; 2 open close; 3 open stop close; 4 + lock). */
    private static boolean press(Door d, int k) {
        int keys = d.keyType % 10;
        if (k < 0 || k >= keys) return false;
        String f = keys == 1 ? "open" : keys == 2 ? (k == 0 ? "open" : "close") : new String[] {"open", "stop", "close", "lock"}[k];
        d.pressed = System.currentTimeMillis();
        switch (f) {
            case "open":
                if (d.progress < 100) { d.dir = 1; d.status = OPENING; }
                break;
            case "close":
                if (d.progress > 0) { d.dir = -1; d.status = CLOSING; }
                else if (d.status == LOCKED) d.status = CLOSED;
                break;
            case "stop":
                if (d.dir != 0) { d.dir = 0; d.status = STOPPED; }
                break;
            default:
                if (d.progress == 0 && d.dir == 0) d.status = LOCKED;
        }
        return true;
    }

    /** Moves each moving door by a quarter and pushes its state to the live links. */
    private synchronized void step() {
        try {
            long now = System.currentTimeMillis();
            links.values().removeIf(l -> now - l.heard > 60_000);
            for (Door d : doors) {
                if (d.dir == 0 || now - d.pressed < 250) continue;
                d.progress = Math.max(0, Math.min(100, d.progress + 25 * d.dir));
                if (d.progress == 0 || d.progress == 100) {
                    d.status = d.progress == 0 ? CLOSED : OPEN;
                    d.dir = 0;
                }
                for (Map.Entry<SocketAddress, Link> e : links.entrySet()) {
                    if (now - e.getValue().heard > 15_000) continue;
                    JSONObject push = new JSONObject().put("REQ", "Status").put("SN", e.getValue().sn)
                            .put("Devices", new JSONArray().put(status(d)));
                    send(e.getKey(), e.getValue(), push);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void send(SocketAddress to, Link l, JSONObject js) throws Exception {
        send(to, REPLY, aes(Cipher.ENCRYPT_MODE, l.key, js.toString().getBytes(StandardCharsets.UTF_8)));
    }

    private void send(SocketAddress to, int cmd, byte[] payload) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(6 + payload.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(ncid).putShort((short) cmd).put(payload);
        sock.send(new DatagramPacket(b.array(), b.capacity(), to));
    }

    private static String randomUuid() {
        String base = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 8; i++) sb.append(base.charAt(r.nextInt(base.length())));
        return sb.toString();
    }
}
