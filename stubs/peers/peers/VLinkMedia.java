/*
 * Stand-in: the live side of the VLink devices (VLinkDevices): video, the device's microphone and
 * loudspeaker, and its pan/tilt motor. What a link asks for on tag 0x90:
 *  - {"REQ":"MediaStream","VideoChannel":ch,"VideoEnable":1}: the link streams the test clip (Clip)
 *    in a loop at its frame rate, from a key frame: key frames on tag 14, the others on tag 15 for
 *    channel 0 (full screen) and on tag 16 for the other channels. VideoEnable 0 stops the video,
 *    whatever the channel.
 *  - {"REQ":"MediaStream","AudioEnable":1|0}: while 1 the link gets what the device's microphone
 *    hears (a TONE_HZ tone) as voice packets on tag 17, [5][packet id:4 LE][VoipCodec frame], one per
 *    20 ms.
 *  - {"REQ":"MotorCtrl","Name":"RL"|"UD","Steps":s}: the device turns by s (pan(), tilt()).
 * Voice packets from the app on tag 17 (the phone's microphone) are decoded into the device's
 * loudspeaker: heard() holds the last HEARD samples, voicePackets() counts them.
 * register() puts these, VLinkRemotes (433 remotes) and VLinkFiles (recordings) on VLinkDevices.
 */
package peers;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VLinkMedia {
    public static final int TAG_KEY = 14, TAG_FULL = 15, TAG_SUB = 16, TAG_VOICE = 17;
    public static final int TONE_HZ = 440, RATE = 16000, HEARD = RATE;
    static final long TICK_MS = 20;

    /** What one link is sent: video channel (-1 none) and the microphone. */
    static final class Stream implements Runnable {
        final VLinkLink link;
        volatile int channel = -1;
        volatile boolean audio;
        boolean running;
        int frame, voiceId;
        long phase;
        final VoipCodec codec = new VoipCodec();

        Stream(VLinkLink link) {
            this.link = link;
        }

        public void run() {
            long start = System.nanoTime();
            try {
                for (long tick = 0; link.isOpen(); tick++) {
                    synchronized (this) {
                        if (channel < 0 && !audio) {
                            running = false;
                            return;
                        }
                    }
                    if (audio) link.send(TAG_VOICE, voice());
                    int ch = channel;
                    if (ch >= 0 && tick % 2 == 0) {
                        Clip.Frame f = Clip.frames().get(frame);
                        frame = (frame + 1) % Clip.frames().size();
                        link.send(f.key ? TAG_KEY : ch == 0 ? TAG_FULL : TAG_SUB, f.data);
                    }
                    long wait = start / 1000000 + (tick + 1) * TICK_MS - System.nanoTime() / 1000000;
                    if (wait > 0) Thread.sleep(wait);
                }
            } catch (IOException | InterruptedException e) {
                // the link ended
            } finally {
                synchronized (this) {
                    running = false;
                }
            }
        }

        /* 20 ms of the tone, as the app's VLinkVoip decodes it */
        private byte[] voice() {
            short[] pcm = new short[VoipCodec.SAMPLES];
            for (int i = 0; i < pcm.length; i++, phase++)
                pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * TONE_HZ * phase / RATE));
            byte[] p = new byte[5 + VoipCodec.FRAME];
            p[0] = 5;
            int id = voiceId++;
            for (int i = 0; i < 4; i++) p[1 + i] = (byte) (id >> (8 * i));
            codec.encode(pcm, 0, p, 5);
            return p;
        }

        synchronized void start() {
            if (running || (channel < 0 && !audio)) return;
            running = true;
            Thread t = new Thread(this, "vlink-media " + link.device.cid);
            t.setDaemon(true);
            t.start();
        }
    }

    /** The device's loudspeaker and motor. */
    static final class State {
        final short[] heard = new short[HEARD];
        int packets;
        double pan, tilt;
    }

    private static final Map<VLinkLink, Stream> streams = new ConcurrentHashMap<>();
    private static final Map<Device, State> states = new ConcurrentHashMap<>();
    private static boolean registered;

    static State state(Device d) {
        return states.computeIfAbsent(d, k -> new State());
    }

    /** The last HEARD samples the device's loudspeaker played (the app's voice), oldest first. */
    public static short[] heard(Device d) {
        State s = state(d);
        synchronized (s) {
            return s.heard.clone();
        }
    }

    public static int voicePackets(Device d) {
        State s = state(d);
        synchronized (s) {
            return s.packets;
        }
    }

    /** Where the motor has turned the device: the sum of the RL and of the UD steps. */
    public static double pan(Device d) {
        State s = state(d);
        synchronized (s) {
            return s.pan;
        }
    }

    public static double tilt(Device d) {
        State s = state(d);
        synchronized (s) {
            return s.tilt;
        }
    }

    /** The video channel a link of the device is streaming now, -1 if none. */
    public static int videoChannel(Device d) {
        for (VLinkLink l : VLinkDevices.links(d)) {
            Stream s = streams.get(l);
            if (s != null && s.channel >= 0 && s.running) return s.channel;
        }
        return -1;
    }

    public static synchronized void register() {
        if (registered) return;
        registered = true;
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "MediaStream", (link, req) -> {
            Stream s = streams.computeIfAbsent(link, Stream::new);
            if (req.has("VideoEnable"))
                s.channel = req.getInt("VideoEnable") == 0 ? -1 : req.optInt("VideoChannel", 0);
            if (s.channel >= 0 && req.has("VideoEnable")) s.frame = 0;   // from the key frame
            if (req.has("AudioEnable")) s.audio = req.getInt("AudioEnable") != 0;
            s.start();
        });
        VLinkDevices.onReq(VLinkLink.TAG_JSON, "MotorCtrl", (link, req) -> {
            State s = state(link.device);
            double steps = req.getDouble("Steps");
            synchronized (s) {
                if ("RL".equals(req.getString("Name"))) s.pan += steps;
                else if ("UD".equals(req.getString("Name"))) s.tilt += steps;
            }
        });
        VLinkDevices.on(TAG_VOICE, (link, p) -> {
            if (p.length < 5 + VoipCodec.FRAME || p[0] != 5) return;
            short[] pcm = new short[VoipCodec.SAMPLES];
            VoipCodec.decode(p, 5, pcm);
            State s = state(link.device);
            synchronized (s) {
                System.arraycopy(s.heard, pcm.length, s.heard, 0, HEARD - pcm.length);
                System.arraycopy(pcm, 0, s.heard, HEARD - pcm.length, pcm.length);
                s.packets++;
            }
        });
        VLinkDevices.onClose(streams::remove);
        VLinkRemotes.register();
        VLinkFiles.register();
    }
}
