/*
 * Stand-in: the device's own access point, as the app reaches it at the address of the setting
 * "deviceap.server" (default 192.168.8.1; runs and tests: 127.0.0.1). Each device of Devices that
 * is set up over Wi-Fi has an AP: "SmartDoor-<cid[10..16]>" for the ssudp kinds, whose config is
 * read and written on UDP 8008 (DeviceConfig), and "SmartDoorV2-<cid[10..16]>" for the VLink
 * kinds, with JSON on UDP 8009 (VLinkWifiConfig). The AP that answers is the one the phone has
 * joined: host.Host keeps the phone's current SSID in the system property "host.wifi" (the start's
 * `wifi SSID`); while the phone is on no device's AP nothing answers, as 192.168.8.1 is then not
 * there.
 *
 * 8008: read = 18-byte header {0x02,0x01,0...} -> 18-byte header + the 387-byte config block.
 * Write = header {0x01,0x01,...} + the block, whose CRC-16/MODBUS over bytes 0..384 is at 385
 * (low byte first) -> 18-byte ack {0x01,0x01,...}, or {0x01,0x81,...} for a bad length or CRC or
 * another device's cid. Block: id 0, length 2, version 4, ssid/Wi-Fi password lengths 6/7, ssid 8,
 * Wi-Fi password 72, dhcp 136, ip/gw/mask/dns 137.., name length 153, name 154, cid 186, password
 * length 202, password 203, server 235, zone name 241, zone offset 257, BSSID 261, reserved 267.
 * 8009: {"REQ":"GetConfig"} -> Dev{cid,DevType}; {"REQ":"SetConfig","Net":{"Wifi":{ssid,bssid,
 * psk},"p2ppwd","TMOffset"}}; {"REQ":"WifiConnect"}; each answered {"RES":...,"Errorcode":0|1}.
 * A write sets the device's password (and name) in Devices, which the device then takes on its
 * link; the Wi-Fi and zone it is given are kept here. A read gives the Wi-Fi in State, the one the
 * device was last given by either AP or a BLE set-password (host.BleLock).
 */
package peers;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceAp {
    public static final int PORT = 8008, PORT_V2 = 8009, SIZE = 387, HEAD = 18;
    static final int READ = 0x0102, WRITE = 0x0101, ERR = 0x8101;

    /** What a device's AP keeps: its config block (8008) and the Wi-Fi it was given (8009). */
    public static class State {
        public final byte[] block = new byte[SIZE];
        public volatile String ssid = "", psk = "", bssid = "";
        public volatile int tzOffset;
    }

    private static final Map<String, State> states = new HashMap<>();

    /** The AP's SSID of d, or null for the kinds set up otherwise (BLE lock, IM gateway). */
    public static String ssid(Device d) {
        switch (d.kind) {
            case BLE_LOCK: case IM_GATEWAY: return null;
            case VLINK_CAMERA: case VLINK_DOOR: return "SmartDoorV2-" + d.cid.substring(10);
            default: return "SmartDoor-" + d.cid.substring(10);
        }
    }

    /** The device whose AP the phone has joined, or null. */
    static Device joined() {
        String s = System.getProperty("host.wifi", "").replace("\"", "");
        for (Device d : Devices.ALL) if (s.equals(ssid(d))) return d;
        return null;
    }

    public static synchronized State state(Device d) {
        return states.computeIfAbsent(d.cid, c -> {
            State st = new State();
            short2(st.block, 0, 1);
            short2(st.block, 2, SIZE);
            short2(st.block, 4, 1);
            st.block[136] = 1;   // dhcp
            System.arraycopy("GMT".getBytes(StandardCharsets.US_ASCII), 0, st.block, 241, 3);
            return st;
        });
    }

    static void listen() throws IOException {
        DatagramSocket legacy = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        DatagramSocket v2 = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT_V2));
        serve(legacy, false);
        serve(v2, true);
    }

    private static void serve(DatagramSocket sock, boolean v2) {
        Thread t = new Thread(() -> {
            DatagramPacket p = new DatagramPacket(new byte[4096], 4096);
            while (true) {
                try {
                    p.setLength(4096);
                    sock.receive(p);
                    Device d = joined();
                    if (d == null || ssid(d).startsWith("SmartDoorV2") != v2) continue;
                    byte[] req = java.util.Arrays.copyOf(p.getData(), p.getLength());
                    byte[] reply = v2 ? answerV2(d, req) : answer(d, req);
                    if (reply != null) sock.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (IOException e) {
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, v2 ? "device-ap-8009" : "device-ap-8008");
        t.setDaemon(true);
        t.start();
    }

    private static byte[] answer(Device d, byte[] req) {
        if (req.length < HEAD) return null;
        int cmd = req[0] & 255 | (req[1] & 255) << 8;
        State st = state(d);
        synchronized (DeviceAp.class) {
            if (cmd == READ) {
                byte[] r = new byte[HEAD + SIZE];
                short2(r, 0, READ);
                byte[] b = st.block;
                put(b, 153, 154, 32, d.name.getBytes(StandardCharsets.UTF_8));
                System.arraycopy(d.cid.getBytes(StandardCharsets.US_ASCII), 0, b, 186, 16);
                put(b, 202, 203, 32, d.password.getBytes(StandardCharsets.UTF_8));
                put(b, 6, 8, 64, st.ssid.getBytes(StandardCharsets.UTF_8));
                put(b, 7, 72, 64, st.psk.getBytes(StandardCharsets.UTF_8));
                String[] mac = st.bssid.split(":");
                for (int i = 0; i < 6; i++) b[261 + i] = mac.length == 6 ? (byte) Integer.parseInt(mac[i], 16) : 0;
                short2(b, 385, crc16(b, 385));
                System.arraycopy(b, 0, r, HEAD, SIZE);
                return r;
            }
            if (cmd != WRITE) return null;
            byte[] ack = new byte[HEAD];
            byte[] b = java.util.Arrays.copyOfRange(req, HEAD, req.length);
            boolean ok = req.length == HEAD + SIZE && crc16(b, 385) == (b[385] & 255 | (b[386] & 255) << 8)
                    && d.cid.equals(new String(b, 186, 16, StandardCharsets.US_ASCII))
                    && b[202] > 0 && b[202] <= 32 && b[6] <= 64 && b[7] <= 64;
            short2(ack, 0, ok ? WRITE : ERR);
            if (!ok) return ack;
            System.arraycopy(b, 0, st.block, 0, SIZE);
            d.password = new String(b, 203, b[202], StandardCharsets.UTF_8);
            if (b[153] > 0 && b[153] <= 32) d.name = new String(b, 154, b[153], StandardCharsets.UTF_8);
            st.ssid = new String(b, 8, b[6], StandardCharsets.UTF_8);
            st.psk = new String(b, 72, b[7], StandardCharsets.UTF_8);
            st.bssid = String.format("%02x:%02x:%02x:%02x:%02x:%02x", b[261], b[262], b[263], b[264], b[265], b[266]);
            st.tzOffset = b[257] & 255 | (b[258] & 255) << 8 | (b[259] & 255) << 16 | b[260] << 24;
            System.out.println("[ap] " + ssid(d) + ": config written, Wi-Fi \"" + st.ssid + "\"");
            return ack;
        }
    }

    private static byte[] answerV2(Device d, byte[] req) {
        JSONObject in, out = new JSONObject();
        try {
            in = new JSONObject(new String(req, StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            return null;
        }
        String op = in.optString("REQ");
        State st = state(d);
        int err = 1;
        synchronized (DeviceAp.class) {
            try {
                if (op.equals("GetConfig")) {
                    out.put("Dev", new JSONObject().put("cid", d.cid).put("DevType", d.kind.ordinal()));
                    err = 0;
                } else if (op.equals("SetConfig")) {
                    JSONObject net = in.optJSONObject("Net");
                    JSONObject wifi = net == null ? null : net.optJSONObject("Wifi");
                    if (wifi != null && !wifi.optString("ssid").isEmpty() && !net.optString("p2ppwd").isEmpty()) {
                        st.ssid = wifi.optString("ssid");
                        st.psk = wifi.optString("psk");
                        st.bssid = wifi.optString("bssid");
                        st.tzOffset = net.optInt("TMOffset");
                        d.password = net.optString("p2ppwd");
                        System.out.println("[ap] " + ssid(d) + ": config written, Wi-Fi \"" + st.ssid + "\"");
                        err = 0;
                    }
                } else if (op.equals("WifiConnect")) {
                    if (!st.ssid.isEmpty()) err = 0;
                } else {
                    return null;
                }
                out.put("RES", op).put("Errorcode", err);
            } catch (org.json.JSONException e) {
                return null;
            }
        }
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Writes a length byte at lenAt and up to max bytes of v at at, the rest zero. */
    private static void put(byte[] b, int lenAt, int at, int max, byte[] v) {
        int n = Math.min(v.length, max);
        java.util.Arrays.fill(b, at, at + max, (byte) 0);
        System.arraycopy(v, 0, b, at, n);
        b[lenAt] = (byte) n;
    }

    private static void short2(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    /** CRC-16/MODBUS (reflected 0x8005, initial 0xFFFF) of b[0..len). */
    static int crc16(byte[] b, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= b[i] & 255;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0xA001 : crc >>> 1;
        }
        return crc;
    }
}
