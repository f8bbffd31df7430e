package www.glinkwin.com.glink.AudioRecord;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.util.Log;

import www.glinkwin.com.glink.ssudp.SSUDPVoip;

/**
 * Microphone capture for a voice call: 20 ms blocks of 16-bit mono, sent through an SSUDPVoip
 * while not paused (and read and dropped while paused).
 */
public class SYWAudioRecord {
    /* the platform's echo canceller on the last recorder's session, null where there is none */
    public static AcousticEchoCanceler mAec;

    private int rate;
    private AudioRecord record;
    private volatile boolean paused = false;
    private volatile boolean exit = false;
    private Thread thread;

    public SYWAudioRecord(int rate) {
        this.rate = rate;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size < rate / 5) {
            size = rate / 5;
        }
        record = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, rate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
        mAec = null;
        if (AcousticEchoCanceler.isAvailable()) {
            mAec = AcousticEchoCanceler.create(record.getAudioSessionId());
        }
    }

    public int getAudioSessionId() {
        return record != null ? record.getAudioSessionId() : AudioManager.AUDIO_SESSION_ID_GENERATE;
    }

    public void startVoip(final SSUDPVoip voip) {
        thread = new Thread() {
            @Override
            public void run() {
                short[] pcm = new short[rate / 50];
                try {
                    record.startRecording();
                } catch (IllegalStateException e) {
                    Log.e("SYWAudioRecord", "startRecording: " + e);
                    exit = true;
                }
                long due = System.nanoTime() / 1000000;
                while (!exit) {
                    int n = record.read(pcm, 0, pcm.length);
                    if (n > 0 && !paused && !exit) {
                        voip.sendAudio(pcm, n);
                    }
                    // read blocks for the block's time on a phone; where it returns at once,
                    // keep to real time
                    due += (n > 0 ? n : pcm.length) * 1000L / rate;
                    long wait = due - System.nanoTime() / 1000000;
                    if (wait > 0) {
                        try {
                            Thread.sleep(wait);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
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
        if (thread == null) {
            release();
        }
    }

    private synchronized void release() {
        if (record == null) {
            return;
        }
        try {
            record.stop();
        } catch (IllegalStateException e) {
        }
        record.release();
        record = null;
        if (mAec != null) {
            mAec.release();
            mAec = null;
        }
    }
}
