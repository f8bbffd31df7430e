/*
 * Stand-in: the VLink devices' voice codec, the same IMA ADPCM as VLinkVoip's natives
 * (stubs/ssudp/voip.c, where the frame layout is): 320 samples (20 ms at 16 kHz) to FRAME bytes.
 */
package peers;

public final class VoipCodec {
    public static final int SAMPLES = 320, FRAME = 4 + SAMPLES / 2;

    private static final int[] STEP = {
        7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
        73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
        449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
        2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
        9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767};
    private static final int[] INDEX = {-1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8};

    private int pred, index;   // the encoder's state, carried from frame to frame

    private int step(int code) {
        int s = STEP[index], diff = s >> 3;
        if ((code & 4) != 0) diff += s;
        if ((code & 2) != 0) diff += s >> 1;
        if ((code & 1) != 0) diff += s >> 2;
        pred = Math.max(-32768, Math.min(32767, pred + ((code & 8) != 0 ? -diff : diff)));
        index = Math.max(0, Math.min(88, index + INDEX[code]));
        return pred;
    }

    private int encodeOne(int x) {
        int s = STEP[index], d = x - pred, code = 0;
        if (d < 0) { code = 8; d = -d; }
        if (d >= s) { code |= 4; d -= s; }
        if (d >= s >> 1) { code |= 2; d -= s >> 1; }
        if (d >= s >> 2) code |= 1;
        step(code);
        return code;
    }

    /** Encodes pcm[ofs..ofs+320) into out[oofs..oofs+FRAME). */
    public void encode(short[] pcm, int ofs, byte[] out, int oofs) {
        pred = pcm[ofs];
        out[oofs] = (byte) pred;
        out[oofs + 1] = (byte) (pred >> 8);
        out[oofs + 2] = (byte) index;
        out[oofs + 3] = 0;
        for (int i = 0; i < SAMPLES; i += 2)
            out[oofs + 4 + i / 2] = (byte) (encodeOne(pcm[ofs + i]) | encodeOne(pcm[ofs + i + 1]) << 4);
    }

    /** Decodes the frame at in[ofs] into pcm[0..320). */
    public static void decode(byte[] in, int ofs, short[] pcm) {
        VoipCodec c = new VoipCodec();
        c.pred = (short) ((in[ofs] & 0xFF) | in[ofs + 1] << 8);
        c.index = Math.min(88, in[ofs + 2] & 0xFF);
        for (int i = 0; i < SAMPLES; i += 2) {
            int b = in[ofs + 4 + i / 2] & 0xFF;
            pcm[i] = (short) c.step(b & 15);
            pcm[i + 1] = (short) c.step(b >> 4);
        }
    }
}
