/*
 * Stand-in for the decoder natives of the vendor's library "ssudp": www.vscomm.net.decoder.FFmpeg
 * (long handle), www.glinkwin.com.glink.decoder.FFmpeg (int handle) and both FFmpegBitmap classes.
 * They hand on to Debian's libavcodec (H.264, Annex-B byte stream) and libswscale.
 *
 * A handle is 1 + the index of a decoder in a table (the int handles can't hold a pointer).
 * Input is bytes [pos, len) of the Java array ("len" is an end offset). Every decode native goes
 * through libavcodec's H.264 parser, so the input may be cut anywhere (VLink hands on fragments):
 * an access unit is decoded once the start of the next one has arrived.
 * Results (as the callers read them):
 *  - ffmpegDecoderFrameYUV / ffmpegDecoderYUV / ffmpegDecoder: -1 on a decode error, else
 *    (event << 24) | next offset; event 0 input taken, 1 picture, 2 new size (ffmpegGetSize then
 *    gives it), 3 (Bitmap) the Bitmap is not of the picture's size: Java makes a new one and the
 *    next call draws the picture into it without taking input.
 *  - ffmpegDecoderFrameYUV3 takes all of [pos, len): -1 error, 0x01000000 new size, 1 picture,
 *    0 nothing yet.
 * ffmpegReset drops the decoder's pictures and references and takes w, h as the known size; then,
 * as at the start, access units are dropped until a key frame's (the parser keeps the access unit
 * it holds, so a key frame that came with the error is not lost).
 * The last picture is kept (I420, tightly packed) for ffmpegGetYUV and the GL stand-in (gles.c).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <pthread.h>
#include <libavcodec/avcodec.h>
#include <libswscale/swscale.h>
#include <libavutil/imgutils.h>

#define MAX_DEC 64
#define EV(e, pos) ((jint)(((e) << 24) | (pos)))

typedef struct {
    AVCodecContext *cx;
    AVCodecParserContext *ps;
    AVPacket *pkt;
    AVFrame *fr;
    struct SwsContext *sws;
    int w, h;                   /* the size Java knows */
    uint8_t *yuv;               /* last picture, I420 */
    int pw, ph, have, pending;  /* its size; a picture kept; one waiting for a Bitmap */
    int needkey;                /* access units are dropped until a key frame's */
    unsigned seq;               /* pictures decoded */
} dec_t;

static dec_t *g_dec[MAX_DEC];
static pthread_mutex_t g_dlock = PTHREAD_MUTEX_INITIALIZER;

static int open_codec(dec_t *d)
{
    const AVCodec *c = avcodec_find_decoder(AV_CODEC_ID_H264);
    if (!c || !(d->cx = avcodec_alloc_context3(c))) return -1;
    d->cx->thread_count = 1;                     /* no frame-thread delay */
    d->cx->err_recognition |= AV_EF_EXPLODE;     /* a broken frame is an error */
    d->cx->flags2 |= AV_CODEC_FLAG2_SHOW_ALL;
    if (avcodec_open2(d->cx, c, NULL) < 0) return -1;
    d->ps = av_parser_init(AV_CODEC_ID_H264);
    d->pkt = av_packet_alloc();
    d->fr = av_frame_alloc();
    return d->ps && d->pkt && d->fr ? 0 : -1;
}

static void free_dec(dec_t *d)
{
    if (d->ps) av_parser_close(d->ps);
    avcodec_free_context(&d->cx);
    av_packet_free(&d->pkt);
    av_frame_free(&d->fr);
    sws_freeContext(d->sws);
    free(d->yuv);
    free(d);
}

static jint dec_new(int w, int h)
{
    int i;
    dec_t *d = calloc(1, sizeof(*d));
    av_log_set_level(AV_LOG_QUIET);
    if (!d) return 0;
    d->w = w; d->h = h;
    d->needkey = 1;
    if (open_codec(d) < 0) { free_dec(d); return 0; }
    pthread_mutex_lock(&g_dlock);
    for (i = 0; i < MAX_DEC && g_dec[i]; i++) ;
    if (i < MAX_DEC) g_dec[i] = d;
    pthread_mutex_unlock(&g_dlock);
    if (i == MAX_DEC) { free_dec(d); return 0; }
    return i + 1;
}

/* the decoder of a handle with the table locked; unlock with dec_put */
static dec_t *dec_get(jlong hd)
{
    pthread_mutex_lock(&g_dlock);
    if (hd >= 1 && hd <= MAX_DEC && g_dec[hd - 1]) return g_dec[hd - 1];
    pthread_mutex_unlock(&g_dlock);
    return NULL;
}

static void dec_put(void) { pthread_mutex_unlock(&g_dlock); }

/* keeps the decoded frame as packed I420 */
static int keep_picture(dec_t *d, AVFrame *f)
{
    int w = f->width, h = f->height, cw = (w + 1) / 2, ch = (h + 1) / 2;
    uint8_t *dst[4];
    int ls[4];
    if (w != d->pw || h != d->ph || !d->yuv) {
        free(d->yuv);
        if (!(d->yuv = malloc((size_t)w * h + 2 * (size_t)cw * ch))) return -1;
        d->pw = w; d->ph = h;
    }
    dst[0] = d->yuv; dst[1] = d->yuv + w * h; dst[2] = dst[1] + cw * ch; dst[3] = NULL;
    ls[0] = w; ls[1] = ls[2] = cw; ls[3] = 0;
    if (f->format == AV_PIX_FMT_YUV420P || f->format == AV_PIX_FMT_YUVJ420P) {
        av_image_copy_plane(dst[0], w, f->data[0], f->linesize[0], w, h);
        av_image_copy_plane(dst[1], cw, f->data[1], f->linesize[1], cw, ch);
        av_image_copy_plane(dst[2], cw, f->data[2], f->linesize[2], cw, ch);
    } else {
        d->sws = sws_getCachedContext(d->sws, w, h, f->format, w, h, AV_PIX_FMT_YUV420P,
                                      SWS_BILINEAR, NULL, NULL, NULL);
        if (!d->sws) return -1;
        sws_scale(d->sws, (const uint8_t * const *)f->data, f->linesize, 0, h, dst, ls);
    }
    d->have = 1;
    d->seq++;
    return 0;
}

static int has_idr(const uint8_t *p, int n)
{
    int i;
    for (i = 0; i + 3 < n; i++)
        if (p[i] == 0 && p[i + 1] == 0 && p[i + 2] == 1 && (p[i + 3] & 0x1F) == 5) return 1;
    return 0;
}

/* decodes one access unit; *got is set for a picture */
static int decode_au(dec_t *d, uint8_t *data, int size, int *got)
{
    int r;
    if (d->needkey) {
        if (!has_idr(data, size)) return 0;
        d->needkey = 0;
    }
    d->pkt->data = data;
    d->pkt->size = size;
    r = avcodec_send_packet(d->cx, d->pkt);
    if (r < 0 && r != AVERROR(EAGAIN)) return -1;
    for (;;) {
        r = avcodec_receive_frame(d->cx, d->fr);
        if (r == AVERROR(EAGAIN) || r == AVERROR_EOF) return 0;
        if (r < 0) return -1;
        r = (d->fr->flags & AV_FRAME_FLAG_CORRUPT) || d->fr->decode_error_flags ? -1
            : keep_picture(d, d->fr);
        av_frame_unref(d->fr);
        if (r < 0) return -1;
        *got = 1;
    }
}

/* one parser step over p[0..n); returns the bytes taken, -1 on an error */
static int feed(dec_t *d, const uint8_t *p, int n, int *got)
{
    uint8_t *out = NULL;
    int outn = 0;
    int used = av_parser_parse2(d->ps, d->cx, &out, &outn, p, n, AV_NOPTS_VALUE, AV_NOPTS_VALUE, 0);
    if (used < 0) used = 0;
    if (outn > 0 && decode_au(d, out, outn, got) < 0) return -1;
    if (used == 0 && outn == 0) used = n;         /* never stall the callers' loops */
    return used;
}

/* a picture's event: 2 when its size is new to Java, else 1 */
static int size_event(dec_t *d)
{
    if (d->pw == d->w && d->ph == d->h) return 1;
    d->w = d->pw; d->h = d->ph;
    return 2;
}

static jint dec_free(jlong hd)
{
    dec_t *d = dec_get(hd);
    if (!d) return -1;
    g_dec[hd - 1] = NULL;
    free_dec(d);
    dec_put();
    return 0;
}

static jint dec_reset(jlong hd, int w, int h)
{
    dec_t *d = dec_get(hd);
    if (!d) return -1;
    avcodec_flush_buffers(d->cx);
    d->needkey = 1;
    d->w = w; d->h = h;
    d->pending = 0;
    dec_put();
    return 0;
}

static jint dec_size(jlong hd)
{
    dec_t *d = dec_get(hd);
    jint r;
    if (!d) return 0;
    r = (d->w << 16) | (d->h & 0xFFFF);
    dec_put();
    return r;
}

/* the input bytes [pos, len) of data, or NULL when they are not in the array */
static jbyte *input(JNIEnv *env, jbyteArray data, int pos, int len)
{
    if (!data || pos < 0 || len > (*env)->GetArrayLength(env, data) || pos >= len) return NULL;
    return (*env)->GetByteArrayElements(env, data, NULL);
}

static void copy_out(JNIEnv *env, jbyteArray a, const uint8_t *p, int n)
{
    int al;
    if (!a) return;
    al = (*env)->GetArrayLength(env, a);
    (*env)->SetByteArrayRegion(env, a, 0, n < al ? n : al, (const jbyte *)p);
}

/* the last picture into y, u, v (clamped to their lengths) */
static void copy_yuv(JNIEnv *env, dec_t *d, jbyteArray y, jbyteArray u, jbyteArray v)
{
    int ys = d->pw * d->ph, cs = ((d->pw + 1) / 2) * ((d->ph + 1) / 2);
    copy_out(env, y, d->yuv, ys);
    copy_out(env, u, d->yuv + ys, cs);
    copy_out(env, v, d->yuv + ys + cs, cs);
}

static jint dec_getyuv(JNIEnv *env, jlong hd, jbyteArray y, jbyteArray u, jbyteArray v)
{
    dec_t *d = dec_get(hd);
    jint r = 0;
    if (!d) return 0;
    if (d->have) {
        copy_yuv(env, d, y, u, v);
        r = d->pw * d->ph;
    }
    dec_put();
    return r;
}

/* ffmpegDecoderFrameYUV (y == NULL) and ffmpegDecoderYUV */
static jint dec_step(JNIEnv *env, jlong hd, jbyteArray data, int pos, int len,
                     jbyteArray y, jbyteArray u, jbyteArray v)
{
    dec_t *d;
    jbyte *b = input(env, data, pos, len);
    int got = 0, used;
    jint r;
    if (!b) return len > pos ? -1 : EV(0, pos);
    if (!(d = dec_get(hd))) {
        (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
        return -1;
    }
    used = feed(d, (uint8_t *)b + pos, len - pos, &got);
    if (used < 0) r = -1;
    else if (!got) r = EV(0, pos + used);
    else {
        if (y) copy_yuv(env, d, y, u, v);
        r = EV(size_event(d), pos + used);
    }
    dec_put();
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

static jint dec_yuv3(JNIEnv *env, jlong hd, jbyteArray data, int pos, int len)
{
    dec_t *d;
    jbyte *b = input(env, data, pos, len);
    int got = 0, used, ev = 0;
    if (!b) return len > pos ? -1 : 0;
    if (!(d = dec_get(hd))) {
        (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
        return -1;
    }
    while (pos < len) {
        used = feed(d, (uint8_t *)b + pos, len - pos, &got);
        if (used < 0) { ev = -1; break; }
        pos += used;
        if (got && size_event(d) == 2) ev = 0x01000000;
    }
    if (ev == 0 && got) ev = 1;
    dec_put();
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return ev;
}

/* the last picture into an ARGB_8888 Bitmap of its size, through Bitmap.setPixels */
static int draw_bitmap(JNIEnv *env, dec_t *d, jobject bmp)
{
    jclass bc;
    jmethodID gw, gh, rec, sp;
    jintArray px;
    jint *p;
    int w = d->pw, h = d->ph, ok = 0;
    struct SwsContext *s;
    if (!bmp) return 0;
    bc = (*env)->GetObjectClass(env, bmp);
    gw = (*env)->GetMethodID(env, bc, "getWidth", "()I");
    gh = (*env)->GetMethodID(env, bc, "getHeight", "()I");
    rec = (*env)->GetMethodID(env, bc, "isRecycled", "()Z");
    sp = (*env)->GetMethodID(env, bc, "setPixels", "([IIIIIII)V");
    (*env)->DeleteLocalRef(env, bc);
    if (!gw || !gh || !rec || !sp || (*env)->CallBooleanMethod(env, bmp, rec)
        || (*env)->CallIntMethod(env, bmp, gw) != w || (*env)->CallIntMethod(env, bmp, gh) != h)
        return 0;
    if (!(px = (*env)->NewIntArray(env, w * h))) return 0;
    p = (*env)->GetIntArrayElements(env, px, NULL);
    s = sws_getContext(w, h, AV_PIX_FMT_YUV420P, w, h, AV_PIX_FMT_RGB32, SWS_BILINEAR, NULL, NULL, NULL);
    if (p && s) {
        const uint8_t *src[3] = { d->yuv, d->yuv + w * h, d->yuv + w * h + ((w + 1) / 2) * ((h + 1) / 2) };
        int sl[3] = { w, (w + 1) / 2, (w + 1) / 2 };
        uint8_t *dst[1] = { (uint8_t *)p };
        int dl[1] = { w * 4 };
        sws_scale(s, src, sl, 0, h, dst, dl);
        ok = 1;
    }
    sws_freeContext(s);
    if (p) (*env)->ReleaseIntArrayElements(env, px, p, 0);
    if (ok) (*env)->CallVoidMethod(env, bmp, sp, px, 0, w, 0, 0, w, h);
    (*env)->DeleteLocalRef(env, px);
    return ok && !(*env)->ExceptionCheck(env);
}

static jint dec_bitmap(JNIEnv *env, jlong hd, jbyteArray data, int pos, int len, jobject bmp)
{
    dec_t *d = dec_get(hd);
    jbyte *b;
    int got = 0, used;
    jint r;
    if (!d) return -1;
    if (d->pending) {                            /* a picture waits for this Bitmap */
        r = draw_bitmap(env, d, bmp) ? EV(1, pos) : -1;
        d->pending = 0;
        dec_put();
        return r;
    }
    dec_put();
    if (!(b = input(env, data, pos, len))) return len > pos ? -1 : EV(0, pos);
    if (!(d = dec_get(hd))) {
        (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
        return -1;
    }
    used = feed(d, (uint8_t *)b + pos, len - pos, &got);
    if (used < 0) r = -1;
    else if (!got) r = EV(0, pos + used);
    else if (size_event(d) == 2) { d->pending = 1; r = EV(2, pos + used); }
    else if (draw_bitmap(env, d, bmp)) r = EV(1, pos + used);
    else { d->pending = 1; r = EV(3, pos + used); }
    dec_put();
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    return r;
}

/* the picture kept for a handle (for the GL stand-in): its sequence number, 0 when none */
unsigned dec_picture(jlong hd, int *w, int *h)
{
    dec_t *d = dec_get(hd);
    unsigned s = 0;
    if (!d) return 0;
    if (d->have) { *w = d->pw; *h = d->ph; s = d->seq; }
    dec_put();
    return s;
}

/* the JNI names: PRE is the class's prefix, H its handle type */
#define DECODER_NATIVES(PRE, H) \
JNIEXPORT jint JNICALL PRE##ffmpegFree(JNIEnv *e, jobject o, H hd) { return dec_free(hd); } \
JNIEXPORT jint JNICALL PRE##ffmpegReset(JNIEnv *e, jobject o, H hd, jint w, jint h) \
{ return dec_reset(hd, w, h); } \
JNIEXPORT jint JNICALL PRE##ffmpegGetSize(JNIEnv *e, jobject o, H hd) { return dec_size(hd); } \
JNIEXPORT jint JNICALL PRE##ffmpegDecoderFrameYUV(JNIEnv *e, jobject o, H hd, jbyteArray a, jint p, jint l) \
{ return dec_step(e, hd, a, p, l, NULL, NULL, NULL); } \
JNIEXPORT jint JNICALL PRE##ffmpegDecoderYUV(JNIEnv *e, jobject o, H hd, jbyteArray a, jint p, jint l, \
                                             jbyteArray y, jbyteArray u, jbyteArray v) \
{ return dec_step(e, hd, a, p, l, y, u, v); } \
JNIEXPORT jint JNICALL PRE##ffmpegDecoder(JNIEnv *e, jobject o, H hd, jbyteArray a, jint p, jint l, jobject b) \
{ return dec_bitmap(e, hd, a, p, l, b); }

#define FFMPEG_NATIVES(PRE, H) \
DECODER_NATIVES(PRE, H) \
JNIEXPORT H JNICALL PRE##ffmpegNew(JNIEnv *e, jobject o, jint w, jint h, jint cpus) { return dec_new(w, h); } \
JNIEXPORT jint JNICALL PRE##ffmpegDecoderFrameYUV3(JNIEnv *e, jobject o, H hd, jbyteArray a, jint p, jint l) \
{ return dec_yuv3(e, hd, a, p, l); } \
JNIEXPORT jint JNICALL PRE##ffmpegGetYUV(JNIEnv *e, jobject o, H hd, jbyteArray y, jbyteArray u, jbyteArray v) \
{ return dec_getyuv(e, hd, y, u, v); }

#define BITMAP_NATIVES(PRE) \
DECODER_NATIVES(PRE, jint) \
JNIEXPORT jint JNICALL PRE##ffmpegNew(JNIEnv *e, jobject o, jint w, jint h) { return dec_new(w, h); }

FFMPEG_NATIVES(Java_www_vscomm_net_decoder_FFmpeg_, jlong)
FFMPEG_NATIVES(Java_www_glinkwin_com_glink_decoder_FFmpeg_, jint)
BITMAP_NATIVES(Java_www_vscomm_net_decoder_FFmpegBitmap_)
BITMAP_NATIVES(Java_www_glinkwin_com_glink_decoder_FFmpegBitmap_)
