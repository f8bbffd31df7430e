/*
 * Stand-in for the GL renderer natives of the vendor's library "ssudp": www.vscomm.net.openes.VLink2DGLES,
 * www.glinkwin.com.glink.ssudp.SSUDP2DGLES and SSUDP3DGLES. A plain renderer that keeps what it is
 * handed (surface size, rotation, draw mode, the last frame drawn: its decoder handle, size and
 * picture number, see decoder.c) and draws nothing.
 */
#include <jni.h>

unsigned dec_picture(jlong hd, int *w, int *h);

typedef struct {
    int created, w, h, mode, yuv;
    float rot[4], move[2];
    jlong frame;                /* decoder handle of the last frame drawn */
    int fw, fh;
    unsigned seq;
} gl_t;

static gl_t g_vlink, g_2d, g_3d;

static void created(gl_t *g) { g->created = 1; }
static void changed(gl_t *g, int w, int h) { g->w = w; g->h = h; }
static void destroyed(gl_t *g) { g->created = 0; }
static void draw(gl_t *g, jlong hd)
{
    int w = 0, h = 0;
    unsigned s = dec_picture(hd, &w, &h);
    if (!s) return;
    g->frame = hd; g->fw = w; g->fh = h; g->seq = s;
}
static void rotate(gl_t *g, float a, float b, float c, float d)
{
    g->rot[0] = a; g->rot[1] = b; g->rot[2] = c; g->rot[3] = d;
}

#define V(n) Java_www_vscomm_net_openes_VLink2DGLES_##n
JNIEXPORT void JNICALL V(SurfaceCreated)(JNIEnv *e, jclass c, jint i) { created(&g_vlink); }
JNIEXPORT void JNICALL V(SurfaceChanged)(JNIEnv *e, jclass c, jint w, jint h) { changed(&g_vlink, w, h); }
JNIEXPORT void JNICALL V(SurfaceDestroy)(JNIEnv *e, jclass c) { destroyed(&g_vlink); }
JNIEXPORT void JNICALL V(DrawFrame)(JNIEnv *e, jclass c, jlong hd) { draw(&g_vlink, hd); }
JNIEXPORT void JNICALL V(setRotate)(JNIEnv *e, jclass c, jfloat a, jfloat x, jfloat y, jfloat z)
{ rotate(&g_vlink, a, x, y, z); }
JNIEXPORT void JNICALL V(SetYuvFrame)(JNIEnv *e, jclass c, jint i) { g_vlink.yuv = i; }

#define S(n) Java_www_glinkwin_com_glink_ssudp_SSUDP2DGLES_##n
JNIEXPORT void JNICALL S(SurfaceCreated)(JNIEnv *e, jclass c, jint i) { created(&g_2d); }
JNIEXPORT void JNICALL S(SurfaceChanged)(JNIEnv *e, jclass c, jint w, jint h) { changed(&g_2d, w, h); }
JNIEXPORT void JNICALL S(SurfaceDestroy)(JNIEnv *e, jclass c) { destroyed(&g_2d); }
JNIEXPORT void JNICALL S(DrawFrame)(JNIEnv *e, jclass c, jint hd) { draw(&g_2d, hd); }
JNIEXPORT void JNICALL S(setRotate)(JNIEnv *e, jclass c, jfloat x, jfloat y, jfloat z, jfloat s)
{ rotate(&g_2d, x, y, z, s); }
JNIEXPORT void JNICALL S(SetYuvFrame)(JNIEnv *e, jclass c, jint i) { g_2d.yuv = i; }

#define T(n) Java_www_glinkwin_com_glink_ssudp_SSUDP3DGLES_##n
JNIEXPORT void JNICALL T(SurfaceCreated)(JNIEnv *e, jclass c, jint i) { created(&g_3d); }
JNIEXPORT void JNICALL T(SurfaceChanged)(JNIEnv *e, jclass c, jint w, jint h) { changed(&g_3d, w, h); }
JNIEXPORT void JNICALL T(SurfaceDestroy)(JNIEnv *e, jclass c) { destroyed(&g_3d); }
JNIEXPORT void JNICALL T(DrawFrame)(JNIEnv *e, jclass c, jint hd) { draw(&g_3d, hd); }
JNIEXPORT void JNICALL T(SetDrawMode)(JNIEnv *e, jclass c, jint m) { g_3d.mode = m; }
JNIEXPORT void JNICALL T(SetRotate)(JNIEnv *e, jclass c, jfloat a) { g_3d.rot[0] = a; }
JNIEXPORT void JNICALL T(touchMoved)(JNIEnv *e, jclass c, jfloat dx, jfloat dy)
{ g_3d.move[0] += dx; g_3d.move[1] += dy; }
