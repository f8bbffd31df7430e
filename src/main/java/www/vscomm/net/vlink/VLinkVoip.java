/*
 * Runs two-way audio over the client connection. The constructor creates a native decoder and
 * encoder, sets up 16 kHz capture and playback, and registers an 80-slot frame buffer for tag 17.
 * It puts audio in communication mode with the speaker on, then starts a play thread and a record
 * thread. The record thread encodes microphone PCM into numbered packets and sends them as tag 17.
 * The play thread fills small gaps in the packet ids, decodes each packet and plays it. destroy
 * sets isExit, which stops both threads.
 */
package www.vscomm.net.vlink;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import org.json.JSONException;

import www.vscomm.net.audio.VLinkAudioPlay;
import www.vscomm.net.audio.VLinkAudioRecord;
import www.vscomm.net.common.JCType;
import www.vscomm.net.common.VLinkFrameBuffer;

public class VLinkVoip {

    /* 0x19-0x1C General-purpose command  25-28*/
    final static byte TAGID_CMD_START_VOICE = 0x19;//25
    final static byte TAGID_CMD_START_VOICEACK = 0x1A;//26
    final static byte TAGID_CMD_STOP_VOICE = 0x1B;//27
    final static byte TAGID_CMD_STOP_VOICEACK = 0x1C;//28

    final static byte VOIP_CODEC_TYPE_PCM = 0x01;
    final static byte VOIP_CODEC_TYPE_ILBC = 0x02;
    final static byte VOIP_CODEC_TYPE_ADPCM4 = 0x03;
    final static byte VOIP_CODEC_TYPE_ADPCM2 = 0x04;
    /**
     * Native codec handles used by every native call. The last of the two threads to exit closes
     * them, exactly once, under the lock on this instance.
     */
    private long mDecoder;
    private long mEncoder;
    private VLinkAudioRecord arecord;
    private VLinkAudioPlay aplay;
    private VLinkClientRender clientRender;
    private VLinkFrameBuffer aFrame;
    private boolean isExit;
    /**
     * voipFreed and voipThreadsDone are read and changed only while holding the lock on this
     * instance.
     */
    private boolean voipFreed = false;
    private int voipThreadsDone = 0;
    private int recordEnable;
    /**
     * Set by speakEnable. While false, the play thread drops incoming audio instead of playing it.
     */
    private boolean speakEanbled = false;
    /**
     * Shared outgoing packet buffer. Byte 0 is 5, the packet id is written from index 1, and the
     * encoded audio follows.
     */
    private byte[] voipBuf = new byte[256];
    private int voipid = 0;

    // build a decoder, mode == 0, decoder mode == 1 encoder
    private native long vlinkVoipCreate(int mode);

    // close a codec.
    private native int vlinkVoipClose(long codec);

    // decoder
    private native int vlinkVoipDecoder(long codec, byte[] inbuf, int ofs, byte[] outbuf, int oofs, int codecType);

    private native int vlinkVoipDecoderShort(long codec, byte[] inbuf, int ofs, short[] outbuf, int oofs, int codecType);

    private native int vlinkVoipDecoderNoiseFilter(long codec, byte[] inbuf, int ofs, byte[] outbuf, int oofs, int codecType);

    // encoder
    private native int vlinkVoipEncoder(long codec, byte[] pcmbuf, int pcmofs, byte[] outbuf, int oofs);

    private native int vlinkVoipEncoderShort(long codec, short[] pcmbuf, int pcmofs, byte[] outbuf, int oofs);

    public VLinkVoip(Context ctx, VLinkClientRender render) {
        clientRender = render;
        mDecoder = vlinkVoipCreate(0);
        mEncoder = vlinkVoipCreate(1);
        arecord = new VLinkAudioRecord(16000);
        aplay = new VLinkAudioPlay(16000, arecord);
        isExit = false;
        recordEnable = 0; //默认不说话
        aFrame = new VLinkFrameBuffer(80, new byte[]{17});
        clientRender.addFrameBuffer(aFrame);

        AudioManager audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(true);
        // The volume is two-thirds of the maximum, using integer math: a maximum of 7 gives 7 / 3
        // * 2 = 4.
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                maxVolume / 3 * 2,
                0);
        voipPlay();
        voipRecord();
        return;
    }

    /**
     * Playback starts only if the start command was sent (sendJson > 0). Disabling always pauses
     * local playback, whatever the send result. JSON errors are only printed, and the method
     * always returns 0.
     */
    public int speakEnable(int enable) {
        try {
            if (clientRender.sendJson(VLinkCommand.startRealAudio(enable)) > 0) {
                if (enable == 1) {
                    speakEanbled = true;
                    aplay.play();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (enable == 0) {
            speakEanbled = false;
            aplay.pause();
        }

        return 0;
    }

    /**
     * The record thread reads recordEnable on every loop. This method always returns false.
     */
    public boolean microphoneEnable(int Enable) {
        recordEnable = Enable;
        return false;
    }

    /**
     * Layout: the tag at ofs, the id from ofs+1, the last flag as bit 7 of the byte at ofs+2, and
     * len from ofs+3. The return value is ofs+5, so ofs 0 returns 5.
     */
    public int vlinkMkHeader(byte[] buf, int ofs, byte tag, short id, short len, byte last) {
        int offset = ofs;
        buf[offset] = tag;
        offset++;
        JCType.short2byte(id, buf, offset);
        // the last flag goes into the second byte of the id
        offset++;
        buf[offset++] |= last << 7;
        JCType.short2byte(len, buf, offset);
        offset += 2;

        return offset;
    }

    /**
     * Encodes starting at offset 10 and always sends a fixed 168 bytes.
     */
    public void amrSendAudio(short[] pcmbuf) {
        voipBuf[0] = 5;
        JCType.int2byte(voipid++, voipBuf, 1);
        int offset = 10;
        vlinkVoipEncoderShort(mEncoder, pcmbuf, 0, voipBuf, offset);

        clientRender.send((byte) 17, voipBuf, 168);
    }

    /**
     * The packet length is the 5 header bytes plus the encoder's output length. voipid goes up by
     * one per packet, and the play side uses it to find gaps.
     */
    public void adpcmSendAudio(short[] pcmbuf) {
        voipBuf[0] = 5;
        JCType.int2byte(voipid++, voipBuf, 1);
        int offset = 5;
        int length = vlinkVoipEncoderShort(mEncoder, pcmbuf, 0, voipBuf, offset);
        offset += length;

        clientRender.send((byte) 17, voipBuf, offset);
    }

    public int decoder(byte[] inbuf, int ofs, short[] pcmbuf, int pcmofs, int codecType) {
        return vlinkVoipDecoderShort(mDecoder, inbuf, ofs, pcmbuf, pcmofs, codecType);
    }

    public int decoder(byte[] inbuf, int ofs, byte[] pcmbuf, int pcmofs, int codecType) {
        return vlinkVoipDecoder(mDecoder, inbuf, ofs, pcmbuf, pcmofs, codecType);
    }

    public int decoderNoiseFilter(byte[] inbuf, int ofs, byte[] pcmbuf, int pcmofs, int codecType) {
        return vlinkVoipDecoderNoiseFilter(mDecoder, inbuf, ofs, pcmbuf, pcmofs, codecType);
    }

    public int encoder(byte[] inbuf, byte[] outbuf) {
        return vlinkVoipEncoder(mEncoder, inbuf, 0, outbuf, 0);
    }

    public void destroy() {
        isExit = true;
    }

    /**
     * isExit is cleared before the thread starts. If startRecord throws, the thread sets isExit,
     * which also stops the play thread, and counts itself as done without freeing anything, so the
     * play thread does the cleanup.
     */
    public void voipRecord() {
        isExit = false;
        new Thread() {
            @Override
            public void run() {
                short[] pcmbuf = new short[320];
                int count;
                int jump = 50;
                try {
                    arecord.startRecord();
                } catch(IllegalStateException e) {
                    isExit = true;
                    synchronized (VLinkVoip.this) {
                        voipThreadsDone++;
                    }
                    return;
                }
                while (!isExit) {
                    if (recordEnable == 0) {
                        // While the microphone is off, audio is still read and thrown away, and
                        // the fade-in counter is reset for the next time it turns on.
                        arecord.read(pcmbuf);
                        jump = 50;
                        continue;
                    }
                    count = arecord.read(pcmbuf);
                    // After the microphone turns on, the first frame is divided by 50, the next by
                    // 49, and so on down to 1. After 50 frames the audio passes through unchanged;
                    // for example, a sample of 1000 becomes 20 in the first frame.
                    if (jump > 0) { // 适当衰退一下，防止噪音过大
                        for (int i = 0; i < count; i++) {
                            pcmbuf[i] /= jump;
                        }
                        jump--;
                    }
                    adpcmSendAudio(pcmbuf);
                }
                Log.e("Voip", "run exit");
                synchronized (VLinkVoip.this) {
                    // Whichever thread finishes second closes the codecs, removes the frame buffer
                    // and destroys the recorder.
                    if (++voipThreadsDone == 2 && !voipFreed) {
                        voipFreed = true;
                        vlinkVoipClose(mDecoder);
                        vlinkVoipClose(mEncoder);
                        clientRender.removeFrameBuffer(aFrame);
                        arecord.destroy();
                    }
                }
                Log.e("Voip", "run exit ok");
            }
        }.start();
    }

    void delayms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void voipPlay() {
        new Thread() {
            @Override
            public void run() {
                int pkid = 0;
                int sub;
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
                short[] pcmbuf = new short[640];
                while (!isExit) {
                    // While speaking is off, the thread sleeps 80 ms per loop and drops one frame.
                    if (!speakEanbled) {
                        delayms(80);
                        aFrame.drop();
                    }
                    // When the 80-slot buffer holds more than 70 frames, one frame is dropped to
                    // stop the delay from growing.
                    if (aFrame.count() + 10 > aFrame.size()) { // 超出高水位，开始丢
                        aFrame.drop();
                    }
                    VLinkFrameBuffer.Frame frame = aFrame.get();
                    if (frame == null) {
                        delayms(20);
                        continue;
                    }

                    if (frame.buffer[0] == 5) {
                        int cid = JCType.byte2int(frame.buffer, 1);

                        // fill up to 4 missing packets before decoding the current one
                        if (pkid < cid) {
                            // Gaps of 1 to 4 packets are filled by decoding the current payload
                            // with codecType 2 once per missing packet. Larger gaps, or an id
                            // below pkid, get no filler. For example, pkid 10 and cid 13 give 3
                            // filler blocks of 320 samples, then the real packet.
                            sub = cid - pkid;
                            if (sub > 4) {
                                sub = 0;
                            }
                            while (sub > 0) {
                                sub--;

                                decoder(frame.buffer, 5, pcmbuf, 0, 2);
                                aplay.sendAudioSample(pcmbuf, 320);
                            }
                        }
                        pkid = cid + 1;

                        decoder(frame.buffer, 5, pcmbuf, 0, 0);
                        aplay.sendAudioSample(pcmbuf, 320);
                    }

                    aFrame.free();
                }
                // On exit, the stop command is sent and the player is closed before this thread
                // counts itself done.
                speakEnable(0);
                aplay.close();

                synchronized (VLinkVoip.this) {
                    if (++voipThreadsDone == 2 && !voipFreed) {
                        voipFreed = true;
                        vlinkVoipClose(mDecoder);
                        vlinkVoipClose(mEncoder);
                        clientRender.removeFrameBuffer(aFrame);
                        arecord.destroy();
                    }
                }
            }
        }.start();
    }
}
