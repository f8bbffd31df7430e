/*
 * Stand-in: what an SSUDP device tells of itself in its notifies (stream tag 0x60), kept per
 * device while the peers run: its firmware description (the "key:value" lines of notify cmd 1),
 * its lens, the count of alarms it has recorded (the notify's msgid) and, for a TX433 door, the
 * 433 MHz remotes paired with it (notify cmd 2). The frames are laid out as SSUDPClientNotify and
 * TX433.parseSubdeviceNotify read them.
 */
package peers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfo {
    public static final int CMD_INFO = 1, CMD_SUBDEV = 2;

    private static final Map<Device, DeviceInfo> ALL = new ConcurrentHashMap<>();

    public volatile String model, cpu = "arm9", os = "linux-3.10.14", osRelease = "3.8.0";
    public volatile int appVer, hardVer = 1;
    /** Optics, then the view angle in degrees as the last 3 digits (as SSUDPUpdate.getLensAngle reads it). */
    public volatile String lens;
    /** Alarms recorded so far, the latest alarm's id (the app takes 0 for "none known yet"). */
    public volatile int alarms = 2;
    /** The paired 433 remotes of a TX433 door, by code, with their names. */
    public final Map<Integer, String> remotes = new LinkedHashMap<>();

    private DeviceInfo(Device d) {
        int n = Integer.parseInt(d.cid.substring(d.cid.length() - 3));
        model = "SD-" + d.cid.substring(0, 2);
        appVer = 30 + n % 100;
        lens = d.kind == Device.Kind.FISHEYE ? "F1.6-180" : "F2.0-090";
        if (d.kind == Device.Kind.TX433_DOOR) remotes.put(0x2A0000 + n, "Remote " + n);
        if (d.cid.equals("C2A0000000000109")) {   // the old camera: older firmware of a model SSUDPUpdate has an image for (app ver 48)
            model = "[DOORWAY]D301";
            hardVer = 2;
            cpu = "SY10";
        }
    }

    public static DeviceInfo of(Device d) {
        return ALL.computeIfAbsent(d, DeviceInfo::new);
    }

    /** Notify cmd 1: the device info lines, each ending in '\n'. */
    public byte[] infoNotify() {
        String text = "name:" + model + "\napp ver:" + appVer + "\nhard ver:" + hardVer + "\ncpu:" + cpu
                + "\nos:" + os + "\nos release ver:" + osRelease + "\nlens:" + lens + "\n";
        return notify(CMD_INFO, text.getBytes(StandardCharsets.UTF_8));
    }

    /** Notify cmd 2: "tx433tx8", int count, then per remote int code, int name length, name (76 bytes each). */
    public byte[] subdevNotify() {
        synchronized (remotes) {
            ByteBuffer b = le(12 + 76 * remotes.size());
            b.put("tx433tx8".getBytes(StandardCharsets.US_ASCII)).putInt(remotes.size());
            for (Map.Entry<Integer, String> r : remotes.entrySet()) {
                byte[] name = r.getValue().getBytes(StandardCharsets.UTF_8);
                int n = Math.min(name.length, 68);
                int at = b.position();
                b.putInt(r.getKey()).putInt(n).put(name, 0, n).position(at + 76);
            }
            return notify(CMD_SUBDEV, b.array());
        }
    }

    /** The payload of a 0x60 stream message: cmd, msgid (the alarm count), message length, message. */
    private byte[] notify(int cmd, byte[] msg) {
        return le(12 + msg.length).putInt(cmd).putInt(alarms).putInt(msg.length).put(msg).array();
    }

    private static ByteBuffer le(int n) {
        return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
    }
}
