/*
 * Stand-in: the live side of the SSUDP devices (played by SsudpDevices), what each keeps and
 * answers while the app shows it (realvideo screens, SYWRealVideoViewSSUDP2DGL/3DGL, SSUDPVoip):
 *  - video: on 0x15 the link gets the test clip (Clip) as stream messages, 25 a second, looped,
 *    a key frame first: 0x0E for a key frame, 0x0F for the others (the clip has no other kind),
 *    until 0x17 or the link ends;
 *  - door (door camera and TX433 door): a door that takes TRAVEL_MS from closed to open; 0x80
 *    commands AA 00 idx cmd crc8 (SmartDoorCtrl.RemoteMakeCommand: 04 open, 06 close, 10 stop,
 *    12 lock, 82 read) with a good CRC are done and answered with the 0x80 status frame
 *    55 0E idx cmd|80 ac battery op pos 0.. crc8 (19 bytes, as the BLE lock's), read from the door;
 *  - 433 remotes (TX433 door), tag 0x81 with 30 43 08 A5: a key (mode 4 open, 1 close, 2 stop,
 *    8 lock) from a paired remote (matched on code & 0xF0FFFF, the bits the app sends) moves the
 *    door; 31 43 08 A5 learns a remote (code, name), 32 43 08 A5 deletes one; after a change the
 *    device sends its list (DeviceInfo notify cmd 2) again to every link;
 *  - motor: 0x1D steps (int32, axis 0 pan / 1 tilt) move the camera's pan or tilt;
 *  - audio: after 0x19 the link gets a 400 Hz tone on UDP channel 0, 20 ms packets laid out as
 *    SSUDPVoip reads them (PCM), until 0x1B; 0x13 starts a run of the app's voice (token id) and
 *    0x11 voice packets of that run are counted.
 */
package peers;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SsudpLive {
    public static final long TRAVEL_MS = 3000;
    public static final int OP_OPENING = 0x22, OP_CLOSING = 0x35, OP_LOCKED = 0x4B, OP_IDLE = 0x66;
    public static final int POS_CLOSED = 0, POS_MOVING = 1, POS_OPEN = 100;
    static final int AUDIO_RATE = 8000, AUDIO_BLOCK = 160;   // 20 ms

    /** What one device keeps for the live view. */
    public static final class State {
        public volatile int ac = 0x11, battery = 0x11;
        private int pos = POS_CLOSED, dir;          // door position 0..100, moving -1/0/+1
        private long since;                         // when it last moved from pos
        private boolean locked;
        public volatile int pan, tilt, motorCommands;
        /** The app's voice: the run (token id) announced last, its packets and samples taken. */
        public volatile int talkToken, talkPackets, talkSamples;
        /** Tone packets sent while the app listens. */
        public volatile int voicePackets;
        final Map<SsudpLink, Thread> video = new ConcurrentHashMap<>(), voice = new ConcurrentHashMap<>();

        /** The links the device streams video to now. */
        public int videoLinks() {
            return video.size();
        }

        private void settle() {
            if (dir == 0) return;
            long now = System.currentTimeMillis();
            int moved = (int) ((now - since) * POS_OPEN / TRAVEL_MS);
            if (moved <= 0) return;
            pos = Math.max(POS_CLOSED, Math.min(POS_OPEN, pos + dir * moved));
            since = now;
            if (pos == POS_CLOSED || pos == POS_OPEN) dir = 0;
        }

        /** open (+1), close (-1), stop (0) or lock (a closed door only). */
        public synchronized void door(int cmd) {
            settle();
            since = System.currentTimeMillis();
            switch (cmd) {
                case 0x04: locked = false; dir = pos < POS_OPEN ? 1 : 0; break;
                case 0x06: dir = pos > POS_CLOSED ? -1 : 0; break;
                case 0x10:
                    dir = 0;
                    if (pos != POS_CLOSED && pos != POS_OPEN) pos = Math.max(2, Math.min(99, pos));  // 1 reads "moving"
                    break;
                case 0x12: if (dir == 0 && pos == POS_CLOSED) locked = true; break;
                default: break;
            }
        }

        /** {op, pos} as the status frame gives them. */
        public synchronized int[] status() {
            settle();
            int op = locked ? OP_LOCKED : dir > 0 ? OP_OPENING : dir < 0 ? OP_CLOSING : OP_IDLE;
            return new int[]{op, dir != 0 ? POS_MOVING : pos};
        }
    }

    private static final Map<Device, State> ALL = new ConcurrentHashMap<>();
    private static final ScheduledExecutorService later = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ssudp-live");
        t.setDaemon(true);
        return t;
    });

    public static State of(Device d) {
        return ALL.computeIfAbsent(d, k -> new State());
    }

    /** Registers the live tags with SsudpDevices (Peers.start). */
    static void register() {
        SsudpDevices.on(0x15, (link, p) -> stream(link));
        SsudpDevices.on(0x17, (link, p) -> stop(of(link.device).video, link));
        SsudpDevices.on(0x1D, (link, p) -> motor(link, p));
        SsudpDevices.on(0x80, SsudpLive::doorCommand);
        SsudpDevices.on(0x81, SsudpLive::ext);
        SsudpDevices.on(0x19, (link, p) -> listen(link));
        SsudpDevices.on(0x1B, (link, p) -> stop(of(link.device).voice, link));
        SsudpDevices.on(0x13, (link, p) -> {
            State s = of(link.device);
            if (p.length >= 4) s.talkToken = le(p).getInt(0);
        });
        SsudpDevices.on(0x11, SsudpLive::talk);
        SsudpDevices.onClose(link -> {
            stop(of(link.device).video, link);
            stop(of(link.device).voice, link);
        });
    }

    private static ByteBuffer le(byte[] p) {
        return ByteBuffer.wrap(p).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static void stop(Map<SsudpLink, Thread> m, SsudpLink link) {
        Thread t = m.remove(link);
        if (t != null) t.interrupt();
    }

    /** Runs body on its own thread for the link, in place of one running already. */
    private static void start(Map<SsudpLink, Thread> m, SsudpLink link, String name, Runnable body) {
        stop(m, link);
        Thread t = new Thread(() -> {
            try {
                body.run();
            } finally {
                m.remove(link, Thread.currentThread());
            }
        }, name);
        t.setDaemon(true);
        m.put(link, t);
        t.start();
    }

    private static void stream(SsudpLink link) {
        start(of(link.device).video, link, "ssudp-video", () -> {
            List<Clip.Frame> frames = Clip.frames();
            long next = System.currentTimeMillis();
            try {
                for (int i = 0; !Thread.currentThread().isInterrupted(); i = (i + 1) % frames.size()) {
                    Clip.Frame f = frames.get(i);
                    link.send(f.key ? 0x0E : 0x0F, f.data);
                    next += 1000 / Clip.FPS;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) Thread.sleep(wait);
                }
            } catch (IOException | InterruptedException e) {
                // stopped, or the link ended
            }
        });
    }

    private static void listen(SsudpLink link) {
        State s = of(link.device);
        start(s.voice, link, "ssudp-voice", () -> {
            byte[] pkt = new byte[13 + AUDIO_BLOCK * 2];
            ByteBuffer b = le(pkt);
            long next = System.currentTimeMillis();
            try {
                for (int n = 0, t = 0; !Thread.currentThread().isInterrupted(); n++) {
                    b.put(0, (byte) 0).put(1, (byte) 1).putInt(2, 0).putInt(6, n);   // channel 0, PCM, token, number
                    for (int i = 0; i < AUDIO_BLOCK; i++, t++)
                        b.putShort(13 + 2 * i, (short) (8000 * Math.sin(2 * Math.PI * 400 * t / AUDIO_RATE)));
                    link.sendUdp(pkt);
                    s.voicePackets++;
                    next += AUDIO_BLOCK * 1000 / AUDIO_RATE;
                    long wait = next - System.currentTimeMillis();
                    if (wait > 0) Thread.sleep(wait);
                }
            } catch (IOException | InterruptedException e) {
                // stopped, or the link ended
            }
        });
    }

    /* [0] channel 0, [1] codec 1 (PCM), [2..5] token, [6..9] number, [13..] samples */
    private static void talk(SsudpLink link, byte[] p) {
        State s = of(link.device);
        if (p.length < 13 || p[0] != 0 || p[1] != 1 || le(p).getInt(2) != s.talkToken) return;
        s.talkPackets++;
        s.talkSamples += (p.length - 13) / 2;
    }

    private static void motor(SsudpLink link, byte[] p) {
        if (p.length < 5) return;
        State s = of(link.device);
        int step = le(p).getInt(0);
        if (p[4] == 0) s.pan += step;
        else s.tilt += step;
        s.motorCommands++;
    }

    static boolean hasDoor(Device d) {
        return d.kind == Device.Kind.DOOR_CAMERA || d.kind == Device.Kind.TX433_DOOR;
    }

    /** SmartDoorCtrl's CRC-8: reflected polynomial 0x81 from 0 over count bytes, inverted. */
    public static byte crc8(byte[] b, int start, int count) {
        int crc = 0;
        for (int i = start; i < start + count; i++) {
            crc ^= b[i] & 255;
            for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? crc >>> 1 ^ 0x81 : crc >>> 1;
        }
        return (byte) ~crc;
    }

    private static void doorCommand(SsudpLink link, byte[] p) throws IOException {
        if (!hasDoor(link.device) || p.length < 5 || (p[0] & 255) != 0xAA || crc8(p, 1, 3) != p[4]) return;
        State s = of(link.device);
        int cmd = p[3] & 255;
        if (cmd != 0x82) s.door(cmd);
        int[] door = s.status();
        byte[] a = new byte[19];
        a[0] = 0x55;
        a[1] = (byte) (a.length - 5);
        a[2] = p[2];
        a[3] = (byte) (cmd | 0x80);
        a[4] = (byte) s.ac;
        a[5] = (byte) s.battery;
        a[6] = (byte) door[0];
        a[7] = (byte) door[1];
        a[18] = crc8(a, 1, 17);
        link.send(0x80, a);
    }

    /* 433 frames: 30|31|32 43 08 A5, then the key (code bytes 0, 1, bits 20..23 | mode) or a code and a name */
    private static void ext(SsudpLink link, byte[] p) {
        if (link.device.kind != Device.Kind.TX433_DOOR || p.length < 7
                || p[1] != 0x43 || p[2] != 0x08 || (p[3] & 255) != 0xA5) return;
        DeviceInfo info = DeviceInfo.of(link.device);
        boolean changed = false;
        synchronized (info.remotes) {
            if (p[0] == 0x30) {
                int key = (p[4] & 255) | (p[5] & 255) << 8 | (p[6] & 0xF0) << 16, mode = p[6] & 0x0F;
                for (int code : info.remotes.keySet()) {
                    if ((code & 0xF0FFFF) != key) continue;
                    of(link.device).door(mode == 4 ? 0x04 : mode == 1 ? 0x06 : mode == 2 ? 0x10 : mode == 8 ? 0x12 : 0);
                    break;
                }
            } else if (p.length >= 8 && p[0] == 0x31) {
                info.remotes.put(le(p).getInt(4), new String(p, 8, p.length - 8));
                changed = true;
            } else if (p.length >= 8 && p[0] == 0x32) {
                changed = info.remotes.remove(le(p).getInt(4)) != null;
            }
        }
        if (changed) later.schedule(() -> sendList(link.device), 200, TimeUnit.MILLISECONDS);   // once stored
    }

    private static void sendList(Device d) {
        for (SsudpLink l : SsudpDevices.links(d)) {
            try {
                l.send(0x60, DeviceInfo.of(d).subdevNotify());
            } catch (IOException e) {
                l.close();
            }
        }
    }
}
