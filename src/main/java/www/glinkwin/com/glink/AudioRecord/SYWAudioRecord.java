/*
 * Captures the microphone for a call. The constructor makes the VLinkAudioRecord and, where the
 * platform has one, an echo canceller on its session, and publishes that canceller in mAec.
 * startVoip runs one thread that reads blocks until exit is set and then calls release. destroy
 * only sets exit while that thread exists; otherwise it releases directly.
 */
package www.glinkwin.com.glink.AudioRecord;

import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import www.glinkwin.com.glink.ssudp.SSUDPVoip;
import www.vscomm.net.audio.VLinkAudioRecord;

/**
 * Microphone capture for a voice call: 20 ms blocks of 16-bit mono, sent through an SSUDPVoip
 * while not paused (and read and dropped while paused).
 */
public class SYWAudioRecord {
    /* the platform's echo canceller on the last recorder's session, null where there is none */
    public static AcousticEchoCanceler mAec;

    private int rate;
    private VLinkAudioRecord record;
    private AcousticEchoCanceler aec;
    private volatile boolean paused = false;
    private volatile boolean exit = false;
    private Thread thread;

    public SYWAudioRecord(int rate) {
        this.rate = rate;
        record = new VLinkAudioRecord(rate);
        if (AcousticEchoCanceler.isAvailable()) {
            aec = AcousticEchoCanceler.create(record.getAudioSessionId());
        }
        synchronized (SYWAudioRecord.class) {
            // mAec always names the newest recorder's canceller, or null.
            mAec = aec;
        }
    }

    /* the capture, whose audio session AudioPlay plays in */
    public VLinkAudioRecord getRecord() {
        return record;
    }

    public void startVoip(final SSUDPVoip voip) {
        thread = new Thread() {
            @Override
            public void run() {
                // One block is rate / 50 samples, which is 20 ms. For example, 8000 Hz gives 160
                // samples.
                short[] pcm = new short[rate / 50];
                try {
                    record.startRecord();
                } catch (IllegalStateException e) {
                    Log.e("SYWAudioRecord", "startRecording: " + e);
                    // A failed start skips the loop, and release still runs below.
                    exit = true;
                }
                while (!exit) {
                    int n = record.read(pcm);
                    // exit is checked again after the blocking read, so a block read while destroy
                    // runs is not sent.
                    if (n > 0 && !paused && !exit) {
                        voip.sendAudio(pcm, n);
                    }
                }
                // Runs on this thread after the last read, so the recorder is not destroyed under
                // a read in progress.
                release();
            }
        };
        thread.start();
    }

    public void pause(boolean pause) {
        paused = pause;
    }

    public void destroy() {
        exit = true;
        // No thread was started, so nothing else will release.
        if (thread == null) {
            release();
        }
    }

    private synchronized void release() {
        record.destroy();
        if (aec != null) {
            aec.release();
            synchronized (SYWAudioRecord.class) {
                // Cleared only if no newer recorder has replaced it.
                if (mAec == aec) {
                    mAec = null;
                }
            }
            aec = null;
        }
    }
}
