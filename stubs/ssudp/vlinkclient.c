/*
 * Stand-in for the natives of VLinkClient in the vendor's library "ssudp"
 * (www.vscomm.net.vlink.VLinkClient). Each client has its own thread, attached to the JVM as a
 * daemon, that links to the device (played by stubs/peers over TCP) and tells VLinkClient what
 * happens through its onEvent(obj, code, buffer, lens). The transport helpers are in ssudpclient.c.
 *
 * Where: the peers' IPv4 address is the Java system property "ssudp.peers" (default 127.0.0.1),
 * read when a client is made; TCP port VLINK_PORT (29300).
 *
 * Protocol (integers little-endian; the open as in ssudpclient.c, without the UDP port):
 *  - Open: connect (1 s at most), send [0xA0][len:3][cid NUL][pwd NUL][uuid NUL]; the peers
 *    answer within 1 s with [0xA1][len:3 = 1][code:1]: 0 link ok, 1 password error, 2 device
 *    offline (cid unknown there or that device not on). Refused, no answer in time or any other
 *    answer counts as device offline.
 *  - After "link ok" the connection carries VLink frames both ways unchanged,
 *    [tag:1][id:15, last:1 (top bit of byte 2)][len:2][payload:len]. vlinkSend writes one whole
 *    frame at a time; each frame from the device goes to onEvent DATA on its own (len < 65536,
 *    Java wants <= 32767). Either side closing the connection ends the link.
 * Events, in the order VLinkClient expects:
 *  - IDLE(20, obj) when the thread starts and after each link ends; Java answers with
 *    vlinkConnect(obj, 1). While enabled the thread opens a link, again RETRY_MS after a failure
 *    or the end of a link.
 *  - link ok: HOST_ONLINE(6, obj) if the last news was offline, NEW_CS(3, cs), CONNECT(1, cs),
 *    DATA(0, cs, frame) per frame; when the link ends, DISCONNECT(-1, cs) and IDLE.
 *  - password error PWD_ERROR(-10, obj), device offline HOST_OFFLINE(7, obj): once per change.
 * vlinkConnect(obj, 0) and vlinkDestroy end the current link. A cs is freed once its link has
 * ended and Java has closed it (vlinkClose).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include <errno.h>
#include <pthread.h>
#include <unistd.h>
#include <sys/socket.h>

#define VLINK_PORT 29300
#define PACKET_SIZE 1024            /* fragment size handed to Java, 5-byte header included */
#define RETRY_MS 2000
enum { EV_DATA = 0, EV_CONNECT = 1, EV_NEW_CS = 3, EV_HOST_ONLINE = 6, EV_HOST_OFFLINE = 7,
       EV_IDLE = 20, EV_DISCONNECT = -1, EV_PWD_ERROR = -10 };
enum { ST_NONE, ST_ONLINE, ST_PWDERR, ST_OFFLINE };

int peer_open(const char *host, int port, const char *cid, const char *pwd, const char *uuid,
              int udpport, int *pfd);
int peer_send(int fd, const void *p, int n);
int peer_recv(int fd, void *p, int n);
void peer_host(JNIEnv *env, char *out, int size);

typedef struct vlink {
    int id, fd, refs, users, done, jclosed;
    pthread_mutex_t tx;
    struct vlink *next;
} vlink_t;

typedef struct vclient {
    int id, destroyed, enabled, state, ip, mask;
    char host[64], *cid, *pwd, *uuid;
    vlink_t *link;
    jobject self;
    jmethodID onEvent;
    pthread_cond_t cond;
    struct vclient *next;
} vclient_t;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static vclient_t *g_clients;
static vlink_t *g_links;
static int g_next_id, g_count, g_max_client;
static JavaVM *g_vm;

static int new_id(void)             /* g_lock held */
{
    if (++g_next_id <= 0) g_next_id = 1;
    return g_next_id;
}

static vclient_t *find_client(int id)   /* g_lock held */
{
    vclient_t *c;
    for (c = g_clients; c && c->id != id; c = c->next) ;
    return c;
}

static vlink_t *find_link(int id)       /* g_lock held */
{
    vlink_t *l;
    for (l = g_links; l && l->id != id; l = l->next) ;
    return l;
}

static void link_free_if(vlink_t *l)    /* g_lock held */
{
    vlink_t **pp;
    if (!l->done || !l->jclosed || l->users) return;
    for (pp = &g_links; *pp != l; pp = &(*pp)->next) ;
    *pp = l->next;
    close(l->fd);
    pthread_mutex_destroy(&l->tx);
    free(l);
}

static void emit(JNIEnv *env, vclient_t *c, int obj, int code, const unsigned char *p, int n)
{
    jbyteArray a = NULL;
    if (p && (a = (*env)->NewByteArray(env, n)) != NULL)
        (*env)->SetByteArrayRegion(env, a, 0, n, (const jbyte *)p);
    (*env)->CallIntMethod(env, c->self, c->onEvent, obj, code, a, n);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
    if (a) (*env)->DeleteLocalRef(env, a);
}

/* Reads frames from the link and hands each on; returns when the link ends. */
static void run_link(JNIEnv *env, vclient_t *c, vlink_t *l, unsigned char *frame)
{
    int n;
    emit(env, c, l->id, EV_NEW_CS, NULL, 0);
    emit(env, c, l->id, EV_CONNECT, NULL, 0);
    while (!peer_recv(l->fd, frame, 5)) {
        n = frame[3] | frame[4] << 8;
        if (peer_recv(l->fd, frame + 5, n)) break;
        emit(env, c, l->id, EV_DATA, frame, 5 + n);
    }
}

static void *worker(void *arg)
{
    vclient_t *c = arg;
    JNIEnv *env;
    JavaVMAttachArgs aa = { JNI_VERSION_1_6, (char *)"vlink", NULL };
    unsigned char *frame = malloc(5 + 65536);
    char host[64], *cid, *pwd, *uuid;
    int obj = c->id, code, fd = -1, was, state, cs;
    vlink_t *l;
    struct timespec ts;

    (*g_vm)->AttachCurrentThreadAsDaemon(g_vm, (void **)&env, &aa);
    emit(env, c, obj, EV_IDLE, NULL, 0);
    pthread_mutex_lock(&g_lock);
    while (!c->destroyed) {
        if (!c->enabled) {
            pthread_cond_wait(&c->cond, &g_lock);
            continue;
        }
        memcpy(host, c->host, sizeof host);
        cid = strdup(c->cid); pwd = strdup(c->pwd); uuid = strdup(c->uuid);
        pthread_mutex_unlock(&g_lock);
        code = peer_open(host, VLINK_PORT, cid, pwd, uuid, -1, &fd);
        free(cid); free(pwd); free(uuid);
        pthread_mutex_lock(&g_lock);
        if (code == 0 && (c->destroyed || !c->enabled)) {
            close(fd);
            continue;
        }
        was = c->state;
        if (code == 0) {
            l = calloc(1, sizeof *l);
            l->id = cs = new_id();
            l->fd = fd;
            pthread_mutex_init(&l->tx, NULL);
            l->next = g_links;
            g_links = l;
            c->link = l;
            c->state = ST_ONLINE;
            pthread_mutex_unlock(&g_lock);
            if (was == ST_OFFLINE) emit(env, c, obj, EV_HOST_ONLINE, NULL, 0);
            run_link(env, c, l, frame);
            pthread_mutex_lock(&g_lock);
            c->link = NULL;
            c->state = ST_NONE;
            l->done = 1;
            shutdown(l->fd, SHUT_RDWR);
            link_free_if(l);
            pthread_mutex_unlock(&g_lock);
            emit(env, c, cs, EV_DISCONNECT, NULL, 0);
            emit(env, c, obj, EV_IDLE, NULL, 0);
            pthread_mutex_lock(&g_lock);
        } else {
            state = code == 1 ? ST_PWDERR : ST_OFFLINE;
            c->state = state;
            if (state != was) {
                pthread_mutex_unlock(&g_lock);
                emit(env, c, obj, code == 1 ? EV_PWD_ERROR : EV_HOST_OFFLINE, NULL, 0);
                pthread_mutex_lock(&g_lock);
            }
        }
        clock_gettime(CLOCK_REALTIME, &ts);
        ts.tv_sec += RETRY_MS / 1000;
        ts.tv_nsec += (RETRY_MS % 1000) * 1000000L;
        if (ts.tv_nsec >= 1000000000L) { ts.tv_sec++; ts.tv_nsec -= 1000000000L; }
        while (!c->destroyed && c->enabled &&
               pthread_cond_timedwait(&c->cond, &g_lock, &ts) != ETIMEDOUT) ;
    }
    pthread_mutex_unlock(&g_lock);
    (*env)->DeleteGlobalRef(env, c->self);
    pthread_cond_destroy(&c->cond);
    free(c->cid); free(c->pwd); free(c->uuid); free(c);
    free(frame);
    (*g_vm)->DetachCurrentThread(g_vm);
    return NULL;
}

static char *dup_bytes(JNIEnv *env, jbyteArray a)
{
    int n = a ? (*env)->GetArrayLength(env, a) : 0;
    char *p = malloc(n + 1);
    if (n) (*env)->GetByteArrayRegion(env, a, 0, n, (jbyte *)p);
    p[n] = 0;
    return p;
}

#define VLINK(ret, name) JNIEXPORT ret JNICALL Java_www_vscomm_net_vlink_VLinkClient_##name

/* localArea (the phone's country code) would pick the real library's servers; here there are
 * only the peers. */
VLINK(jint, vlinkGlobalInit)(JNIEnv *env, jclass cls, jint maxClient, jint localArea)
{
    pthread_mutex_lock(&g_lock);
    if (!g_vm) (*env)->GetJavaVM(env, &g_vm);
    g_max_client = maxClient;
    pthread_mutex_unlock(&g_lock);
    return 0;
}

/* The buffer sizes are the kernel's business here. Returns 0 when maxClient clients exist. */
VLINK(jint, vlinkClientCreate)(JNIEnv *env, jobject thiz, jbyteArray cid, jbyteArray pwd, jbyteArray uuid,
                               jint sendBufferSize, jint recvBufferSize)
{
    vclient_t *c = calloc(1, sizeof *c);
    pthread_t t;
    pthread_attr_t at;
    int id = 0;

    c->cid = dup_bytes(env, cid);
    c->pwd = dup_bytes(env, pwd);
    c->uuid = dup_bytes(env, uuid);
    peer_host(env, c->host, sizeof c->host);
    c->onEvent = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "onEvent", "(II[BI)I");
    c->self = (*env)->NewGlobalRef(env, thiz);
    pthread_cond_init(&c->cond, NULL);
    pthread_attr_init(&at);
    pthread_attr_setdetachstate(&at, PTHREAD_CREATE_DETACHED);

    pthread_mutex_lock(&g_lock);
    if (!g_vm) (*env)->GetJavaVM(env, &g_vm);
    if (c->onEvent && (g_max_client <= 0 || g_count < g_max_client)) {
        c->id = new_id();
        c->next = g_clients;
        g_clients = c;
        g_count++;
        if (pthread_create(&t, &at, worker, c) == 0) {
            id = c->id;
        } else {
            g_clients = c->next;
            g_count--;
        }
    }
    pthread_mutex_unlock(&g_lock);
    pthread_attr_destroy(&at);
    if (!id) {
        (*env)->DeleteGlobalRef(env, c->self);
        pthread_cond_destroy(&c->cond);
        free(c->cid); free(c->pwd); free(c->uuid); free(c);
    }
    return id;
}

/* The client's thread ends its link and frees the client. */
VLINK(void, vlinkDestroy)(JNIEnv *env, jobject thiz, jint obj)
{
    vclient_t *c, **pp;
    pthread_mutex_lock(&g_lock);
    if ((c = find_client(obj)) != NULL) {
        for (pp = &g_clients; *pp != c; pp = &(*pp)->next) ;
        *pp = c->next;
        g_count--;
        c->destroyed = 1;
        if (c->link) shutdown(c->link->fd, SHUT_RDWR);
        pthread_cond_signal(&c->cond);
    }
    pthread_mutex_unlock(&g_lock);
}

VLINK(jint, vlinkConnect)(JNIEnv *env, jobject thiz, jint obj, jint enable)
{
    vclient_t *c;
    pthread_mutex_lock(&g_lock);
    if ((c = find_client(obj)) != NULL) {
        c->enabled = enable != 0;
        if (!enable && c->link) shutdown(c->link->fd, SHUT_RDWR);
        pthread_cond_signal(&c->cond);
    }
    pthread_mutex_unlock(&g_lock);
    return c ? 0 : -1;
}

VLINK(void, vlinkSetNetInfo)(JNIEnv *env, jobject thiz, jint obj, jint ip, jint mask)
{
    vclient_t *c;
    pthread_mutex_lock(&g_lock);
    if ((c = find_client(obj)) != NULL) {
        c->ip = ip;
        c->mask = mask;
    }
    pthread_mutex_unlock(&g_lock);
}

/* -1 for a cs that is unknown, ended or closed; else the count of references Java holds. */
VLINK(jint, vlinkRetain)(JNIEnv *env, jobject thiz, jint cs)
{
    vlink_t *l;
    int ret = -1;
    pthread_mutex_lock(&g_lock);
    if ((l = find_link(cs)) != NULL && !l->done && !l->jclosed) ret = ++l->refs;
    pthread_mutex_unlock(&g_lock);
    return ret;
}

VLINK(jint, vlinkRelease)(JNIEnv *env, jobject thiz, jint cs)
{
    vlink_t *l;
    int ret = -1;
    pthread_mutex_lock(&g_lock);
    if ((l = find_link(cs)) != NULL) {
        if (l->refs > 0) l->refs--;
        ret = l->refs;
    }
    pthread_mutex_unlock(&g_lock);
    return ret;
}

VLINK(jint, vlinkClose)(JNIEnv *env, jobject thiz, jint cs)
{
    vlink_t *l;
    pthread_mutex_lock(&g_lock);
    if ((l = find_link(cs)) != NULL && !l->jclosed) {
        l->jclosed = 1;
        if (!l->done) shutdown(l->fd, SHUT_RDWR);
        link_free_if(l);
    } else {
        l = NULL;
    }
    pthread_mutex_unlock(&g_lock);
    return l ? 0 : -1;
}

VLINK(jint, vlinkGetPacketSize)(JNIEnv *env, jobject thiz, jint cs)
{
    return PACKET_SIZE;
}

/* buffer holds one frame; its length on success, -1 when the link is gone. */
VLINK(jint, vlinkSend)(JNIEnv *env, jobject thiz, jint cs, jbyteArray buffer, jint length, jint flags)
{
    vlink_t *l;
    jbyte *p;
    int ret;

    if (!buffer || length < 0 || length > (*env)->GetArrayLength(env, buffer)) return -1;
    pthread_mutex_lock(&g_lock);
    if ((l = find_link(cs)) == NULL || l->done || l->jclosed) {
        pthread_mutex_unlock(&g_lock);
        return -1;
    }
    l->users++;
    pthread_mutex_unlock(&g_lock);
    p = malloc(length + 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, length, p);
    pthread_mutex_lock(&l->tx);
    ret = peer_send(l->fd, p, length) ? -1 : length;
    pthread_mutex_unlock(&l->tx);
    free(p);
    pthread_mutex_lock(&g_lock);
    l->users--;
    link_free_if(l);
    pthread_mutex_unlock(&g_lock);
    return ret;
}
