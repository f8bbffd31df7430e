/*
 * Checks SmartDoorCtrl's BLE framing. Commands are split into 20-byte packets with a leading index
 * byte whose top bit marks the first packet. Answers are reassembled from notifications and turned
 * into SYWBle messages on a Handler. The key request and secure door commands carry an MD5 over
 * the header, the 16-byte password, the index and the received key, and BleDoor decodes status
 * bytes into labels. The handler collects message what codes in got; receive clears it, feeds each
 * packet to bleRecvPacket and idles the main looper, so posted messages arrive before it returns.
 * The password from initPwd and the key from a 0x46 answer are kept by SmartDoorCtrl for later
 * calls, so the order of steps inside a test matters.
 */
package www.glinkwin.com.glink.BleDoor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.VlinkApp.VDevice;
import www.doorway.com.doorway.R;
import www.glinkwin.com.glink.SYWBle.SYWBle;
import www.vscomm.net.vlink.VLinkParam;

/** The BLE lock's frames as SmartDoorCtrl builds and parses them, and BleDoor's status labels. */
@RunWith(RobolectricTestRunner.class)
public class SmartDoorCtrlBleTest {
    private final List<Integer> got = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override public void handleMessage(Message m) { got.add(m.what); }
    };

    /**
     * Updating with each part in turn gives the digest of all parts joined.
     */
    private static byte[] md5(byte[]... parts) throws Exception {
        MessageDigest md = MessageDigest.getInstance("MD5");
        for (byte[] p : parts) md.update(p);
        return md.digest();
    }

    /** A lock's answer [00 55 len seq cmd data crc] cut into notifications from index first. */
    private static List<byte[]> notifications(int first, int cmd, byte... data) {
        // Frame layout: byte 0 zero, 0x55, data length, seq 0, cmd, data, then CRC; a 16-byte key
        // makes 22 bytes.
        byte[] f = new byte[6 + data.length];
        f[1] = 0x55; f[2] = (byte) data.length; f[4] = (byte) cmd;
        System.arraycopy(data, 0, f, 5, data.length);
        // The CRC covers every byte except the last one, which holds it.
        f[f.length - 1] = SmartDoorCtrl.CalcCRC8(f, 0, f.length - 1);
        List<byte[]> out = new ArrayList<>();
        // Each notification carries 19 frame bytes after its index byte; 22 bytes give packets of
        // 20 and 4, with no padding, unlike bleMakePacket.
        for (int i = 0; i * 19 < f.length; i++) {
            byte[] p = new byte[1 + Math.min(19, f.length - i * 19)];
            // Indices run first, first+1, and so on; only the first has 0x80 set.
            p[0] = (byte) ((first + i) | (i == 0 ? 0x80 : 0));
            System.arraycopy(f, i * 19, p, 1, p.length - 1);
            out.add(p);
        }
        return out;
    }

    private List<Integer> receive(List<byte[]> packets) {
        got.clear();
        for (byte[] p : packets) SmartDoorCtrl.bleRecvPacket(p, p.length, handler);
        shadowOf(Looper.getMainLooper()).idle();
        return got;
    }

    @Test
    public void commandsAreCutInto20BytePacketsWithThe7BitIndex() {
        byte[] cmd = new byte[24];
        // The key request is 24 bytes, so it takes two packets: 19 bytes and 5 bytes.
        assertEquals(24, SmartDoorCtrl.bleMakeCommandRequestKey(cmd));
        byte[] a = SmartDoorCtrl.bleMakePacket(true, Arrays.copyOf(cmd, 19), 19);
        byte[] b = SmartDoorCtrl.bleMakePacket(false, Arrays.copyOfRange(cmd, 19, 24), 5);
        assertEquals(20, a.length);
        assertEquals(0x80, a[0] & 0x80);
        // The second packet's index is the first's low seven bits plus one, wrapping to 0 after
        // 120.
        assertEquals(((a[0] & 0x7F) + 1) % 121, b[0]);
        assertArrayEquals(Arrays.copyOf(cmd, 19), Arrays.copyOfRange(a, 1, 20));
        assertArrayEquals(Arrays.copyOfRange(cmd, 19, 24), Arrays.copyOfRange(b, 1, 6));
        // Unused bytes are 0xFF, read back as -1 through signed bytes.
        for (int i = 6; i < 20; i++) assertEquals(-1, b[i]);   // padding
    }

    @Test
    public void answersAreReassembledOnlyFromAFirstPacketAndConsecutiveIndices() {
        byte[] key = new byte[16];
        Arrays.fill(key, (byte) 7);
        List<byte[]> reply = notifications(10, 0x46, key);      // 22 bytes: 2 packets
        assertEquals(2, reply.size());
        assertEquals(List.of(), receive(List.of(reply.get(1))));                       // no first packet
        List<byte[]> gap = notifications(20, 0x46, key);
        gap.get(1)[0] = 26;                                                            // index 26 after 20
        assertEquals(List.of(), receive(gap));
        // The intact reply still gives GETPWDOK after the two rejected tries.
        assertEquals(List.of(SYWBle.BLE_MSG_GETPWDOK), receive(reply));
        // A 0x36 answer with four 0xFF bytes gives PWDERR and one with four zeros gives
        // NEED_SETPWD; a 0x78 answer without data gives SETPWDOK.
        assertEquals(List.of(SYWBle.BLE_MSG_PWDERR), receive(notifications(40, 0x36, (byte) -1, (byte) -1, (byte) -1, (byte) -1)));
        assertEquals(List.of(SYWBle.BLE_MSG_NEED_SETPWD), receive(notifications(50, 0x36, (byte) 0, (byte) 0, (byte) 0, (byte) 0)));
        assertEquals(List.of(SYWBle.BLE_MSG_SETPWDOK), receive(notifications(60, 0x78)));
    }

    @Test
    public void keyRequestAndDoorCommandsCarryTheMd5OfPasswordAndKey() throws Exception {
        // The password is padded with zeros to 16 bytes, as it enters the digest.
        byte[] pwd16 = Arrays.copyOf("lock0107".getBytes(), 16);
        SmartDoorCtrl.initPwd("lock0107".getBytes());
        byte[] req = new byte[64];
        SmartDoorCtrl.bleMakeCommandRequestKey(req);
        assertEquals(1, req[0]);
        assertEquals((byte) 0xC6, req[4]);
        // Bytes 5-20 hold the MD5 of the first 5 bytes, the padded password and bytes 21-22.
        assertArrayEquals(md5(Arrays.copyOf(req, 5), pwd16, Arrays.copyOfRange(req, 21, 23)), Arrays.copyOfRange(req, 5, 21));
        // Byte 23 holds the CRC of bytes 0-22, giving the 24-byte length.
        assertEquals(SmartDoorCtrl.CalcCRC8(req, 0, 23), req[23]);

        byte[] key = new byte[16];
        for (int i = 0; i < 16; i++) key[i] = (byte) (i * 13);
        // A 0x46 answer stores this key, which then enters every secure command's digest.
        receive(notifications(70, 0x46, key));
        for (int index = 1; index <= 2; index++) {                   // the secure index starts at 1 and rises
            byte[] c = new byte[64];
            assertEquals(24, SmartDoorCtrl.bleMakeSecureCommand(c, SmartDoorCtrl.DOOR_CMD_OPEN));
            byte[] idx = {(byte) index, 0};
            // Bytes 21-22 hold the index as {index, 0}.
            assertArrayEquals(idx, Arrays.copyOfRange(c, 21, 23));
            // The digest adds the key after the index, unlike the key request.
            assertArrayEquals(md5(Arrays.copyOf(c, 5), pwd16, idx, key), Arrays.copyOfRange(c, 5, 21));
        }
    }

    /** Status bytes AC, BT, OP, POS of a 02 answer as BleDoor shows them. */
    @Test
    public void doorStatusIsDecodedIntoTheLabels() {
        Context app = RuntimeEnvironment.getApplication();
        // Gives the shadow WifiManager a DhcpInfo before BleDoor is created.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        Intent intent = new Intent(app, BleDoor.class);
        VLinkParam.pushParam(intent, new VDevice(app, "BHA0000000000107", "lock0107", "Lock", "", 0, ""));
        BleDoor door = Robolectric.buildActivity(BleDoor.class, intent).create().get();
        // A label value of 0 skips that check, and -1 expects a single space.
        int[][] cases = {   // AC, BT, OP, POS, AC label, BT label, door label
                {0x11, 0x11, 0x66, 0, R.string.str_ble_acpower_ok, R.string.str_ble_battery_ok, R.string.str_ble_door_closed},
                {0x4D, 0x7D, 0x66, 100, R.string.str_ble_acpower_ko, R.string.str_ble_battery_ko, R.string.str_ble_door_opened},
                {0x11, 0x11, 0x66, 1, 0, 0, R.string.str_ble_door_sts_opened},
                {0x11, 0x11, 0x66, 0xFE, 0, 0, R.string.str_ble_door_sts_errr_limt},
                {0x11, 0x11, 0x66, 50, 0, 0, R.string.str_ble_door_sts_idle},
                {0x11, 0x11, 0x22, 1, 0, 0, R.string.str_ble_door_opening},
                {0x11, 0x11, 0x35, 1, 0, 0, R.string.str_ble_door_closeing},
                {0x11, 0x11, 0x4B, 0, 0, 0, R.string.str_ble_door_locked},
                {0x11, 0x11, 0xCC, 0, 0, 0, R.string.str_ble_door_safe},
                {0xFF, 0xFF, 0xFF, 0, -1, -1, -1}};
        for (int[] c : cases) {
            byte[] read = new byte[19];
            // A status answer: 0x55 at byte 0, type 0x02 at byte 3, and the AC, BT, OP and POS
            // bytes at 4-7.
            read[0] = 0x55; read[3] = 0x02;
            read[4] = (byte) c[0]; read[5] = (byte) c[1]; read[6] = (byte) c[2]; read[7] = (byte) c[3];
            Message m = Message.obtain();
            // The what value and bundle key under which messageProcess reads a status answer.
            m.what = 108;
            Bundle b = new Bundle();
            b.putByteArray("DOOR_READ", read);
            m.setData(b);
            door.messageProcess(m);
            // The last case, all bytes 0xFF, must blank every label to a space.
            if (c[4] != 0) assertEquals(c[4] < 0 ? " " : app.getString(c[4]), label(door, R.id.textViewACPower));
            if (c[5] != 0) assertEquals(c[5] < 0 ? " " : app.getString(c[5]), label(door, R.id.textViewBattSts));
            assertEquals(c[6] < 0 ? " " : app.getString(c[6]), label(door, R.id.textViewDoorSts));
        }
    }

    private static String label(BleDoor d, int id) { return ((TextView) d.findViewById(id)).getText().toString(); }
}
