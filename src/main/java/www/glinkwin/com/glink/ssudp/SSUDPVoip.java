/*
 * Builds and parses the voice packets exchanged with a device through its SSUDPClient. Outgoing
 * packets are numbered by tokenid and packetid, which are changed only in synchronized methods.
 * sendAudio stamps the token last announced by syncVoipTokenid, which is 0 before any sync.
 * Incoming packets yield samples only while setRemoteAudioEnable(true) is in force and the channel
 * and codec bytes match.
 */
package www.glinkwin.com.glink.ssudp;

import www.glinkwin.com.glink.common.JCType;

/**
 * Two-way voice with the device of an SSUDPClient, 8000 Hz mono. An audio packet, either way, is
 *   [0]       channel, SSUDPConst.UDP_CHANNEL_AUDIO (0)
 *   [1]       codec, SSUDPConst.VOIP_CODEC_TYPE_*: PCM (1), 16-bit little-endian samples, is the
 *             one sent and the one decoded
 *   [2..5]    token id, little-endian: app to device, the one the last syncVoipTokenid announced
 *   [6..9]    packet number within that token, little-endian
 *   [10..12]  0
 *   [13..]    samples
 * The device's packets arrive on the client's UDP channel (SSUDPClient.udpRecv). The app's go on
 * the stream as the payload of tag 0x11 (TAGID_DATA_AUDIO). Stream commands: 0x19
 * (TAGID_CMD_START_VOICE) and 0x1B (TAGID_CMD_STOP_VOICE) start and stop the device's audio;
 * 0x13 (TAGID_TOKEN_SYNC) with the 4-byte token id starts a new run of the app's audio, so the
 * device can drop what is left of an older one.
 */
public class SSUDPVoip {
    /**
     * 1 channel byte + 1 codec byte + 4 token bytes + 4 packet-number bytes + 3 zero bytes.
     */
    public static final int HEADER_LENS = 13;

    private SSUDPClient client;
    /**
     * volatile so the thread that calls Decoder sees a change made by setRemoteAudioEnable.
     */
    private volatile boolean remoteAudioEnable = false;
    private int tokenid = 0;
    private int packetid = 0;

    public SSUDPVoip(SSUDPClient client) {
        this.client = client;
    }

    public void setRemoteAudioEnable(boolean enable) {
        // Set before the command is sent, so device packets that arrive after a start are accepted
        // at once.
        remoteAudioEnable = enable;
        client.sendCommand(enable ? SSUDPConst.TAGID_CMD_START_VOICE : SSUDPConst.TAGID_CMD_STOP_VOICE);
    }

    public synchronized void syncVoipTokenid() {
        tokenid++;
        // Each new token restarts packet numbering at 0.
        packetid = 0;
        byte[] token = new byte[4];
        JCType.int2byte(tokenid, token, 0);
        client.sendPacket(SSUDPConst.TAGID_TOKEN_SYNC, token, token.length);
    }

    /* sends pcm[0..count) to the device; returns what SSUDPClient.sendPacket returns */
    public synchronized int sendAudio(short[] pcm, int count) {
        // A new array, so bytes 10..12 stay 0; 160 samples give 13 + 320 = 333 bytes.
        byte[] pkt = new byte[HEADER_LENS + count * 2];
        pkt[0] = (byte) SSUDPConst.UDP_CHANNEL_AUDIO;
        pkt[1] = (byte) SSUDPConst.VOIP_CODEC_TYPE_PCM;
        JCType.int2byte(tokenid, pkt, 2);
        // Post-increment: the first packet after a sync is numbered 0.
        JCType.int2byte(packetid++, pkt, 6);
        for (int i = 0; i < count; i++) {
            JCType.short2byte(pcm[i], pkt, HEADER_LENS + i * 2);
        }
        return client.sendPacket(SSUDPConst.TAGID_DATA_AUDIO, pkt, pkt.length);
    }

    /* the samples of a device packet, as many as pcm holds; 0 when there is nothing to play */
    public int Decoder(byte[] pkt, int lens, short[] pcm) {
        // Half the payload, rounded down; lens 334 gives a payload of 321 and 160 samples, and the
        // odd byte is dropped.
        int count = payloadLens(pkt, lens) / 2;
        if (count > pcm.length) {
            count = pcm.length;
        }
        for (int i = 0; i < count; i++) {
            pcm[i] = JCType.byte2short(pkt, HEADER_LENS + i * 2);
        }
        return count;
    }

    /* the same as 16-bit little-endian bytes; returns the byte count */
    public int Decoder(byte[] pkt, int lens, byte[] pcm) {
        // Rounded down to whole samples; an odd pcm length is rounded the same way, so no half
        // sample is copied.
        int count = payloadLens(pkt, lens) & ~1;
        if (count > (pcm.length & ~1)) {
            count = pcm.length & ~1;
        }
        System.arraycopy(pkt, HEADER_LENS, pcm, 0, count);
        return count;
    }

    private int payloadLens(byte[] pkt, int lens) {
        // Checking lens against pkt.length keeps the copy inside the array; a packet that is too
        // short, off-channel or in another codec yields 0.
        if (!remoteAudioEnable || lens <= HEADER_LENS || lens > pkt.length
                || pkt[0] != SSUDPConst.UDP_CHANNEL_AUDIO || pkt[1] != SSUDPConst.VOIP_CODEC_TYPE_PCM) {
            return 0;
        }
        return lens - HEADER_LENS;
    }
}
