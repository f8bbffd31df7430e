/*
 * A process-wide playback object for the voice call. getSingleton creates it, open creates the
 * VLinkAudioPlay, and play starts it and turns on the echo canceller. sendAudio feeds it only
 * after play. The state is guarded by the instance lock and the singleton slot by the class lock.
 * destroy empties the slot, then closes the player, so the next getSingleton builds a fresh
 * object.
 */
package www.glinkwin.com.glink.AudioPlay;

import android.media.audiofx.AcousticEchoCanceler;

import www.glinkwin.com.glink.AudioRecord.SYWAudioRecord;
import www.vscomm.net.audio.VLinkAudioPlay;

/**
 * The one loudspeaker output of a voice call: a VLinkAudioPlay in the audio session of the call's
 * recorder. Audio sent while not playing is dropped.
 */
public class AudioPlay {
    private static AudioPlay singleton;

    private SYWAudioRecord record;
    private VLinkAudioPlay player;
    private AcousticEchoCanceler aec;
    private boolean playing = false;

    private AudioPlay(SYWAudioRecord record) {
        this.record = record;
    }

    /* a destroyed player is replaced by a new one */
    public static synchronized AudioPlay getSingleton(SYWAudioRecord record) {
        // record is used only when the object is created. Later calls return the existing object
        // whatever recorder they pass.
        if (singleton == null) {
            singleton = new AudioPlay(record);
        }
        return singleton;
    }

    public synchronized void open(int rate) {
        // Only the first open after creation takes effect. A later rate is ignored until destroy.
        if (player == null) {
            player = new VLinkAudioPlay(rate, record != null ? record.getRecord() : null);
        }
    }

    /* the recorder's echo canceller, switched on while this plays */
    public synchronized void setAec(AcousticEchoCanceler aec) {
        this.aec = aec;
        if (aec != null && playing) {
            aec.setEnabled(true);
        }
    }

    public synchronized void play() {
        // play before open does nothing, and audio sent afterwards is still dropped.
        if (player == null) {
            return;
        }
        player.play();
        playing = true;
        if (aec != null) {
            aec.setEnabled(true);
        }
    }

    public synchronized void sendAudio(short[] pcm, int count) {
        if (playing) {
            player.sendAudioSample(pcm, count);
        }
    }

    public synchronized void sendAudio(byte[] pcm, int lens) {
        if (playing) {
            player.sendAudioSample(pcm, lens);
        }
    }

    public void destroy() {
        // The class lock and then the instance lock are taken one after the other, never nested.
        // After the first block, getSingleton already returns a new object.
        synchronized (AudioPlay.class) {
            if (singleton == this) {
                singleton = null;
            }
        }
        synchronized (this) {
            playing = false;
            if (player != null) {
                player.close();
                player = null;
            }
            aec = null;
        }
    }
}
