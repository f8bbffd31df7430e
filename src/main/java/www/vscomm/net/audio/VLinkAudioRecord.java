/*
 * Wraps one AudioRecord on the voice-communication source and paces reads against a millisecond
 * deadline, due. startRecord sets due, and each read advances it by the time its samples
 * represent. destroy releases the recorder; afterwards read returns -1 and startRecord throws.
 */
package www.vscomm.net.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Microphone capture, 16-bit mono, read in blocks by VLinkVoip's record thread.
 */
public class VLinkAudioRecord {
    private int rate;
    private AudioRecord record;
    private long due;

    public VLinkAudioRecord(int rate) {
        this.rate = rate;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        // The same 100 ms floor as the player: at 8000 Hz, 1600 bytes.
        if (size < rate / 5) {
            size = rate / 5;
        }
        record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
    }

    public int getAudioSessionId() {
        // After destroy a new session id is requested rather than the old one.
        return record != null ? record.getAudioSessionId() : AudioManager.AUDIO_SESSION_ID_GENERATE;
    }

    /* throws IllegalStateException when the microphone can't be had */
    public synchronized void startRecord() {
        if (record == null) {
            throw new IllegalStateException("destroyed");
        }
        record.startRecording();
        due = System.nanoTime() / 1000000;
    }

    /* waits for buf.length samples' time; returns the count read, or a negative error */
    public int read(short[] buf) {
        int n;
        synchronized (this) {
            if (record == null) {
                return -1;
            }
            // Only the hardware read holds the lock; the pacing sleep below runs outside it, so
            // destroy is not held up.
            n = record.read(buf, 0, buf.length);
        }
        // read blocks for the samples' time on a phone; where it returns at once, keep to real time
        due += (n > 0 ? n : buf.length) * 1000L / rate;
        long wait = due - System.nanoTime() / 1000000;
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
            }
        }
        return n;
    }

    public synchronized void destroy() {
        if (record == null) {
            return;
        }
        try {
            // stop throws IllegalStateException when recording never started; the recorder is
            // still released below.
            record.stop();
        } catch (IllegalStateException e) {
        }
        record.release();
        record = null;
    }
}
