/*
 * Stand-in: a BLE door lock, which can't be had, on Robolectric's Bluetooth shadows. The start
 * (Host.start) places one lock for each BLE_LOCK ("BH") device of peers.Devices and one for the
 * D1 door camera's BLE side, with their cids and passwords, in the phone's range. Each advertises
 * "<cid>*" (the scan reports it to the app's LeScanCallbacks every 500 ms on the main looper,
 * as Android delivers them) and, when the app connects its GATT client, offers service 0000180d
 * with a notify characteristic (00002a37, with its 2902 descriptor) and the write point 00002a3a.
 * It reassembles the app's 20-byte writes ([7-bit index | 0x80 on a command's first packet]
 * [19 bytes]) and answers as a lock, by notifications cut the same way:
 *   C6 key request (MD5 over the head, its password and two random bytes) -> 46 with a new
 *      random 16-byte key, or 36 FF FF FF FF (password error) when the MD5 does not match;
 *   04 open, 06 close, 10 stop, 12 lock (MD5 over the head, password, secure index and key, the
 *      index rising) -> the door moves (full travel TRAVEL_MS), or 36 FF FF FF FF;
 *   82 status read -> 02 AC BT OP POS from the state it keeps;
 *   F8 set password (16 bytes, or password + SSID, Wi-Fi password and BSSID) -> 78, and the new
 *      password holds from then on.
 * A lock is its peers.Device: the password it checks and sets is the device's own. The D1 door
 * camera's BLE side and its SSUDP side (peers) are thus one device: after a BLE set-password the
 * camera takes the new password on its link, and the Wi-Fi it is given is kept in its
 * DeviceAp.state, as the access point's write keeps it.
 * range(cid, false) takes a lock out of range (it stops advertising and drops its link), as a
 * person walking away; range(cid, true) brings it back.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import peers.Device;
import peers.DeviceAp;
import peers.Devices;

public class BleLock {
    static final UUID SERVICE = uuid(0x180d), NOTIFY = uuid(0x2a37), WRITE = uuid(0x2a3a), CCC = uuid(0x2902);
    static final long TRAVEL_MS = 2000;
    static final int AC_OK = 0x11, BT_OK = 0x11, OP_OPENING = 0x22, OP_CLOSING = 0x35, OP_LOCKED = 0x4B, OP_IDLE = 0x66;

    private static final List<BleLock> placed = new ArrayList<>();
    private static Handler air;

    public final String cid;
    private final Device dev;
    private boolean inRange = true;
    private final BluetoothDevice device;
    private final byte[] scanRecord;

    private int pos, dir;              // door position 0 (closed) .. 100 (open) at moveStart; -1/0/+1
    private long moveStart;
    private boolean locked, lockWhenClosed;

    private Link link;                 // the app's current GATT client
    private byte[] key;                // session key handed out on this link
    private int lastIndex;
    private final byte[] in = new byte[19 * 16];
    private int inLen, inIndex = -1, outIndex;

    private static UUID uuid(int n) { return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", n)); }

    private static BluetoothAdapter adapter() {
        return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Places the locks in range (the start does this) and starts their advertising. */
    public static synchronized void placeAll() {
        placed.clear();
        int n = 0;
        for (Device d : Devices.ALL) {
            if (d.kind == Device.Kind.BLE_LOCK || d.kind == Device.Kind.DOOR_CAMERA) {
                placed.add(new BleLock(d, String.format("02:00:00:00:B1:%02X", ++n)));
            }
        }
        air = new Handler(Looper.getMainLooper());
        air.post(BleLock::advertise);
    }

    public static synchronized BleLock get(String cid) {
        for (BleLock l : placed) if (l.cid.equals(cid)) return l;
        return null;
    }

    /** A lock goes out of the phone's range (in=false) or comes back. */
    public static void range(String cid, boolean in) {
        BleLock l = get(cid);
        if (l == null) throw new IllegalArgumentException("no BLE lock " + cid);
        air.post(() -> {
            l.inRange = in;
            if (!in && l.link != null && shadowOf(l.link.gatt).isConnected()) {
                shadowOf(l.link.gatt).notifyDisconnection(l.device.getAddress());
            }
        });
    }

    private BleLock(Device dev, String address) {
        this.dev = dev;
        this.cid = dev.cid;
        device = adapter().getRemoteDevice(address);
        String name = cid + "*";
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onGatt);
        byte[] n = name.getBytes();
        scanRecord = new byte[5 + n.length];
        scanRecord[0] = 2; scanRecord[1] = 0x01; scanRecord[2] = 0x06;          // flags: LE general discoverable
        scanRecord[3] = (byte) (n.length + 1); scanRecord[4] = 0x09;            // complete local name
        System.arraycopy(n, 0, scanRecord, 5, n.length);
    }

    private static void advertise() {
        List<BluetoothAdapter.LeScanCallback> scanners;
        try {
            scanners = new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks());
        } catch (RuntimeException e) {   // the app's scan thread changed the set meanwhile
            scanners = new ArrayList<>();
        }
        for (BleLock l : new ArrayList<>(placed)) {
            if (!l.inRange) continue;
            // Every scan result carries a fixed RSSI of -60 in this stub, while Android reports a
            // measured value that varies.
            for (BluetoothAdapter.LeScanCallback cb : scanners) cb.onLeScan(l.device, -60, l.scanRecord);
        }
        air.postDelayed(BleLock::advertise, 500);
    }

    /** The app's connectGatt: the lock links if it is in range and free, else the attempt fails (status 133). */
    private void onGatt(BluetoothGatt gatt) {
        ShadowBluetoothGatt sg = shadowOf(gatt);
        Link l = new Link(gatt, sg.getGattCallback());
        sg.setGattCallback(l);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        l.notify = new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        l.notify.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(l.notify);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        sg.addDiscoverableService(service);
        sg.allowCharacteristicNotification(l.notify);
        air.postDelayed(() -> {
            if (sg.isClosed()) return;
            if (inRange && (link == null || !shadowOf(link.gatt).isConnected())) sg.notifyConnection(device.getAddress());
            else l.app.onConnectionStateChange(gatt, 133, BluetoothProfile.STATE_DISCONNECTED);
        }, inRange ? 30 : 1000);
    }

    /** Sits between the GATT client and the app's callback: sees the link's events and each write. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        BluetoothGattCharacteristic notify;
        boolean notifying;

        Link(BluetoothGatt gatt, BluetoothGattCallback app) { this.gatt = gatt; this.app = app; }

        @Override public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
            if (state == BluetoothProfile.STATE_CONNECTED && !inRange) {
                app.onConnectionStateChange(g, 133, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            if (state == BluetoothProfile.STATE_CONNECTED) {
                link = this;
                key = null;
                inIndex = -1;
            } else if (link == this) {
                link = null;
                key = null;
                notifying = false;
            }
            app.onConnectionStateChange(g, status, state);
        }

        @Override public void onServicesDiscovered(BluetoothGatt g, int status) { app.onServicesDiscovered(g, status); }

        @Override public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            if (d.getUuid().equals(CCC) && d.getCharacteristic() == notify) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            app.onDescriptorWrite(g, d, status);
        }

        @Override public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] v = c.getValue();
            app.onCharacteristicWrite(g, c, status);
            if (link == this && c.getUuid().equals(WRITE) && v != null) receive(v);
        }

        @Override public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicRead(g, c, status);
        }
    }

    /** One 20-byte write: a command's first packet has bit 7 set, the rest follow index by index. */
    void receive(byte[] p) {
        int idx = p[0] & 0x7F;
        if ((p[0] & 0x80) != 0) {
            inLen = 0;
        } else if (inIndex < 0 || idx != (inIndex + 1) % 121 || inLen + 19 > in.length) {
            inIndex = -1;
            return;
        }
        inIndex = idx;
        System.arraycopy(p, 1, in, inLen, Math.min(19, p.length - 1));
        inLen += 19;
        if ((in[1] & 0xFF) != 0x55) { inIndex = -1; return; }
        int need = (in[0] & 1) != 0 ? 24 : 5 + (in[2] & 0xFF) + 1;
        if (inLen < need) return;
        inIndex = -1;
        if (crc8(in, 0, need - 1) == in[need - 1]) command(Arrays.copyOf(in, need));
    }

    private void command(byte[] c) {
        int seq = c[3], cmd = c[4] & 0xFF;
        if (cmd == 0xC6) {
            if (md5ok(c, Arrays.copyOfRange(c, 21, 23))) {
                key = new byte[16];
                new SecureRandom().nextBytes(key);
                lastIndex = 0;
                reply(seq, 0x46, key);
            } else {
                reply(seq, 0x36, new byte[]{-1, -1, -1, -1});
            }
        } else if (cmd == 0x04 || cmd == 0x06 || cmd == 0x10 || cmd == 0x12) {
            int index = (c[21] & 0xFF) | (c[22] & 0xFF) << 8;
            byte[] tail = new byte[18];
            if (key != null) { tail[0] = c[21]; tail[1] = c[22]; System.arraycopy(key, 0, tail, 2, 16); }
            if (key == null || !md5ok(c, tail)) reply(seq, 0x36, new byte[]{-1, -1, -1, -1});
            else if (index > lastIndex) { lastIndex = index; door(cmd); }
        } else if (cmd == 0x82) {
            if (key != null) reply(seq, 0x02, status());
        } else if (cmd == 0xF8) {
            setPassword(Arrays.copyOfRange(c, 5, 5 + (c[2] & 0xFF)));
            key = null;
            reply(seq, 0x78, new byte[0]);
        }
    }

    /** MD5 over the command's first 5 bytes, the password (zero-padded to 16) and tail, against bytes 5..21. */
    private boolean md5ok(byte[] c, byte[] tail) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(c, 0, 5);
            md.update(Arrays.copyOf(dev.password.getBytes(), 16));
            md.update(tail);
            return MessageDigest.isEqual(md.digest(), Arrays.copyOfRange(c, 5, 21));
        } catch (Exception e) {
            return false;
        }
    }

    /** 16 bytes, zero-padded; or password, then SSID, Wi-Fi password and (optional) BSSID, each after its length. */
    private void setPassword(byte[] d) {
        if (d.length == 16) {
            int n = 0;
            while (n < 16 && d[n] != 0) n++;
            dev.password = new String(d, 0, n);
            return;
        }
        for (int p = 1; p <= 16 && p < d.length; p++) {
            int i = p, s = d[i] & 0xFF;
            int w = i + 1 + s;
            if (w >= d.length) continue;
            int k = d[w] & 0xFF, end = w + 1 + k;
            if (end == d.length || (end < d.length && end + 1 + (d[end] & 0xFF) == d.length)) {
                DeviceAp.State st = DeviceAp.state(dev);
                st.ssid = new String(d, p + 1, s);
                st.psk = new String(d, w + 1, k);
                if (end + 7 == d.length) {
                    st.bssid = String.format("%02x:%02x:%02x:%02x:%02x:%02x", d[end + 1], d[end + 2], d[end + 3], d[end + 4], d[end + 5], d[end + 6]);
                }
                dev.password = new String(d, 0, p);
                return;
            }
        }
    }

    private void settle() {
        if (dir == 0) return;
        long t = SystemClock.uptimeMillis() - moveStart;
        int p = pos + (int) (dir * t * 100 / TRAVEL_MS);
        if ((dir < 0 && p <= 0) || (dir > 0 && p >= 100)) {
            pos = dir < 0 ? 0 : 100;
            dir = 0;
            if (pos == 0 && lockWhenClosed) locked = true;
            lockWhenClosed = false;
        }
    }

    private int posNow() {
        settle();
        return dir == 0 ? pos : Math.max(1, Math.min(99, pos + (int) (dir * (SystemClock.uptimeMillis() - moveStart) * 100 / TRAVEL_MS)));
    }

    private void move(int d) {
        pos = posNow();
        dir = (d > 0 && pos < 100) || (d < 0 && pos > 0) ? d : 0;
        moveStart = SystemClock.uptimeMillis();
    }

    private void door(int cmd) {
        settle();
        lockWhenClosed = false;
        if (cmd == 0x04) { locked = false; move(1); }
        else if (cmd == 0x06) move(-1);
        else if (cmd == 0x10) { pos = posNow(); dir = 0; }
        else if (pos == 0 && dir == 0) locked = true;      // 0x12 lock: a closed door locks, an open one closes first
        else { move(-1); lockWhenClosed = true; }
    }

    private byte[] status() {
        int p = posNow();
        int op = dir > 0 ? OP_OPENING : dir < 0 ? OP_CLOSING : locked ? OP_LOCKED : OP_IDLE;
        return new byte[]{(byte) AC_OK, (byte) BT_OK, (byte) op, (byte) (p == 0 || p == 100 ? p : 1)};
    }

    /** [00 55 len seq cmd data crc], cut into notifications [index (| 0x80 first)][19 bytes]. */
    private void reply(int seq, int cmd, byte[] data) {
        byte[] f = new byte[6 + data.length];
        f[1] = 0x55;
        f[2] = (byte) data.length;
        f[3] = (byte) seq;
        f[4] = (byte) cmd;
        System.arraycopy(data, 0, f, 5, data.length);
        f[f.length - 1] = crc8(f, 0, f.length - 1);
        Link l = link;
        if (l == null || !l.notifying) return;
        int packets = (f.length + 18) / 19;
        if (outIndex + packets > 127) outIndex = 0;
        for (int i = 0; i < packets; i++) {
            int n = Math.min(19, f.length - i * 19);
            byte[] p = new byte[1 + n];
            p[0] = (byte) ((outIndex + i) | (i == 0 ? 0x80 : 0));
            System.arraycopy(f, i * 19, p, 1, n);
            l.notify.setValue(p);
            // The app's onCharacteristicChanged is called directly and synchronously here, one
            // packet after another on the caller's thread, whereas Android delivers notifications
            // asynchronously from the Bluetooth stack's own thread.
            l.app.onCharacteristicChanged(l.gatt, l.notify, p);
        }
        outIndex += packets;
    }

    /** The lock's CRC8 (the table the app holds is linear: each bit of (crc ^ byte) adds its column), inverted. */
    static byte crc8(byte[] b, int off, int len) {
        int[] column = {0xFE, 0xFF, 0xFD, 0xF9, 0xF1, 0xE1, 0xC1, 0x81};
        int crc = 0;
        for (int i = off; i < off + len; i++) {
            int k = (crc ^ b[i]) & 0xFF;
            crc = 0;
            for (int bit = 0; bit < 8; bit++) if ((k >> bit & 1) != 0) crc ^= column[bit];
        }
        return (byte) ~crc;
    }
}
