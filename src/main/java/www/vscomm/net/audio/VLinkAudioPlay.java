package www.vscomm.net.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Loudspeaker output of VLinkVoip and AudioPlay: 16-bit mono PCM on the voice-call stream, in the audio session
 * of the call's recorder. Samples sent while paused are dropped.
 */
public class VLinkAudioPlay {
    private AudioTrack track;
    private boolean playing = false;

    public VLinkAudioPlay(int rate, VLinkAudioRecord record) {
        int size = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (size < rate / 5) {
            size = rate / 5;
        }
        int session = record != null ? record.getAudioSessionId() : AudioManager.AUDIO_SESSION_ID_GENERATE;
        track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, rate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM, session);
    }

    public synchronized void play() {
        if (track != null && !playing) {
            track.play();
            playing = true;
        }
    }

    public synchronized void pause() {
        if (track != null && playing) {
            track.pause();
            track.flush();
            playing = false;
        }
    }

    /* written as 16-bit little-endian bytes, which the host's AudioTrack (Robolectric) also plays */
    public synchronized void sendAudioSample(short[] pcm, int count) {
        if (playing) {
            byte[] b = new byte[count * 2];
            for (int i = 0; i < count; i++) {
                b[2 * i] = (byte) pcm[i];
                b[2 * i + 1] = (byte) (pcm[i] >> 8);
            }
            track.write(b, 0, b.length);
        }
    }

    /* the same as 16-bit little-endian bytes */
    public synchronized void sendAudioSample(byte[] pcm, int lens) {
        if (playing) {
            track.write(pcm, 0, lens);
        }
    }

    public synchronized void close() {
        if (track != null) {
            playing = false;
            track.stop();
            track.release();
            track = null;
        }
    }
}
