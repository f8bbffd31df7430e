package www.glinkwin.com.glink.AudioPlay;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.audiofx.AcousticEchoCanceler;

import www.glinkwin.com.glink.AudioRecord.SYWAudioRecord;

/**
 * The one loudspeaker output of a voice call: 16-bit mono PCM on the voice-call stream, in the
 * audio session of the call's recorder. Audio sent while not playing is dropped.
 */
public class AudioPlay {
    private static AudioPlay singleton;

    private SYWAudioRecord record;
    private AudioTrack track;
    private AcousticEchoCanceler aec;
    private boolean playing = false;

    private AudioPlay(SYWAudioRecord record) {
        this.record = record;
    }

    /* a destroyed player is replaced by a new one */
    public static synchronized AudioPlay getSingleton(SYWAudioRecord record) {
        if (singleton == null) {
            singleton = new AudioPlay(record);
        }
        return singleton;
    }

    public synchronized void open(int rate) {
        if (track != null) {
            return;
        }
        int size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size < rate / 5) {
            size = rate / 5;
        }
        int session = record != null ? record.getAudioSessionId() : AudioManager.AUDIO_SESSION_ID_GENERATE;
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM, session);
    }

    /* the recorder's echo canceller, switched on while this plays */
    public synchronized void setAec(AcousticEchoCanceler aec) {
        this.aec = aec;
        if (aec != null && playing) {
            aec.setEnabled(true);
        }
    }

    public synchronized void play() {
        if (track == null) {
            return;
        }
        track.play();
        playing = true;
        if (aec != null) {
            aec.setEnabled(true);
        }
    }

    public synchronized void sendAudio(short[] pcm, int count) {
        if (playing) {
            track.write(pcm, 0, count);
        }
    }

    public synchronized void sendAudio(byte[] pcm, int lens) {
        if (playing) {
            track.write(pcm, 0, lens);
        }
    }

    public void destroy() {
        synchronized (AudioPlay.class) {
            if (singleton == this) {
                singleton = null;
            }
        }
        synchronized (this) {
            playing = false;
            if (track != null) {
                track.stop();
                track.release();
                track = null;
            }
            aec = null;
        }
    }
}
