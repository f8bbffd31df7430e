/*
 * Stand-in for VLinkVoip's codec natives of the vendor's library "ssudp"
 * (www.vscomm.net.vlink.VLinkVoip): IMA ADPCM, 4 bits a sample, written here.
 * A frame is 20 ms at 16 kHz, 320 samples, always VOIP_FRAME (164) bytes:
 *   [0..1] the first sample (int16 little-endian), the predictor to start from, [2] step index
 *   (0..88), [3] 0,
 *   [4..163] 320 codes, two a byte, the earlier sample in the low nibble.
 * The encoder carries the step index from frame to frame; the decoder starts each frame from
 * its header, so a frame decodes alone (codecType 2, the callers' fill for a lost frame, decodes
 * the frame it is given again). vlinkVoipCreate(mode) gives a codec (0 decoder, 1 encoder).
 */
#include <jni.h>
#include <stdlib.h>
#include <stdint.h>

#define VOIP_SAMPLES 320
#define VOIP_FRAME (4 + VOIP_SAMPLES / 2)

static const int g_step[89] = {
    7, 8, 9, 10, 11, 12, 13, 14, 16, 17, 19, 21, 23, 25, 28, 31, 34, 37, 41, 45, 50, 55, 60, 66,
    73, 80, 88, 97, 107, 118, 130, 143, 157, 173, 190, 209, 230, 253, 279, 307, 337, 371, 408,
    449, 494, 544, 598, 658, 724, 796, 876, 963, 1060, 1166, 1282, 1411, 1552, 1707, 1878, 2066,
    2272, 2499, 2749, 3024, 3327, 3660, 4026, 4428, 4871, 5358, 5894, 6484, 7132, 7845, 8630,
    9493, 10442, 11487, 12635, 13899, 15289, 16818, 18500, 20350, 22385, 24623, 27086, 29794, 32767
};
static const int g_index[16] = { -1, -1, -1, -1, 2, 4, 6, 8, -1, -1, -1, -1, 2, 4, 6, 8 };

typedef struct { int mode, pred, index; } voip_t;

/* applies a code to the state; returns the new sample */
static int step(voip_t *c, int code)
{
    int s = g_step[c->index], diff = s >> 3;
    if (code & 4) diff += s;
    if (code & 2) diff += s >> 1;
    if (code & 1) diff += s >> 2;
    c->pred += (code & 8) ? -diff : diff;
    if (c->pred > 32767) c->pred = 32767;
    if (c->pred < -32768) c->pred = -32768;
    c->index += g_index[code];
    if (c->index < 0) c->index = 0;
    if (c->index > 88) c->index = 88;
    return c->pred;
}

static int encode_one(voip_t *c, int x)
{
    int s = g_step[c->index], d = x - c->pred, code = 0;
    if (d < 0) { code = 8; d = -d; }
    if (d >= s) { code |= 4; d -= s; }
    if (d >= s >> 1) { code |= 2; d -= s >> 1; }
    if (d >= s >> 2) code |= 1;
    step(c, code);
    return code;
}

static void encode(voip_t *c, const jshort *pcm, unsigned char *out)
{
    int i;
    c->pred = pcm[0];                            /* the first sample goes as it is */
    out[0] = c->pred & 0xFF; out[1] = (c->pred >> 8) & 0xFF; out[2] = c->index; out[3] = 0;
    for (i = 0; i < VOIP_SAMPLES; i += 2)
        out[4 + i / 2] = encode_one(c, pcm[i]) | (encode_one(c, pcm[i + 1]) << 4);
}

static void decode(const unsigned char *in, jshort *pcm)
{
    voip_t c;
    int i;
    c.pred = (short)(in[0] | (in[1] << 8));
    c.index = in[2] > 88 ? 88 : in[2];
    for (i = 0; i < VOIP_SAMPLES; i += 2) {
        pcm[i] = step(&c, in[4 + i / 2] & 15);
        pcm[i + 1] = step(&c, in[4 + i / 2] >> 4);
    }
}

#define N(n) Java_www_vscomm_net_vlink_VLinkVoip_##n

JNIEXPORT jlong JNICALL N(vlinkVoipCreate)(JNIEnv *env, jobject o, jint mode)
{
    voip_t *c = calloc(1, sizeof(*c));
    if (c) c->mode = mode;
    return (jlong)(intptr_t)c;
}

JNIEXPORT jint JNICALL N(vlinkVoipClose)(JNIEnv *env, jobject o, jlong codec)
{
    free((voip_t *)(intptr_t)codec);
    return 0;
}

/* 320 samples from pcm[ofs] into VOIP_FRAME bytes at out[oofs]; the byte count, 0 if they don't fit */
JNIEXPORT jint JNICALL N(vlinkVoipEncoderShort)(JNIEnv *env, jobject o, jlong codec, jshortArray pcm,
                                                 jint ofs, jbyteArray out, jint oofs)
{
    voip_t *c = (voip_t *)(intptr_t)codec;
    jshort in[VOIP_SAMPLES];
    jbyte buf[VOIP_FRAME];
    if (!c || !pcm || !out || ofs < 0 || oofs < 0
        || (*env)->GetArrayLength(env, pcm) - ofs < VOIP_SAMPLES
        || (*env)->GetArrayLength(env, out) - oofs < VOIP_FRAME)
        return 0;
    (*env)->GetShortArrayRegion(env, pcm, ofs, VOIP_SAMPLES, in);
    encode(c, in, (unsigned char *)buf);
    (*env)->SetByteArrayRegion(env, out, oofs, VOIP_FRAME, buf);
    return VOIP_FRAME;
}

/* the frame at in[ofs] into 320 samples at out[oofs]; the sample count, 0 if they don't fit */
JNIEXPORT jint JNICALL N(vlinkVoipDecoderShort)(JNIEnv *env, jobject o, jlong codec, jbyteArray in,
                                                 jint ofs, jshortArray out, jint oofs, jint type)
{
    jbyte buf[VOIP_FRAME];
    jshort pcm[VOIP_SAMPLES];
    if (!codec || !in || !out || ofs < 0 || oofs < 0
        || (*env)->GetArrayLength(env, in) - ofs < VOIP_FRAME
        || (*env)->GetArrayLength(env, out) - oofs < VOIP_SAMPLES)
        return 0;
    (*env)->GetByteArrayRegion(env, in, ofs, VOIP_FRAME, buf);
    decode((unsigned char *)buf, pcm);
    (*env)->SetShortArrayRegion(env, out, oofs, VOIP_SAMPLES, pcm);
    return VOIP_SAMPLES;
}
