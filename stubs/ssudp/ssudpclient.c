/*
 * Stand-in for the link natives of the vendor's library "ssudp" that SSUDPClient declares
 * (www.glinkwin.com.glink.ssudp.SSUDPClient). A client (gObj) holds a device's cid and password
 * and this app's uuid; ssudpConnect opens a link (pcsLink) to that device, which is played by
 * stubs/peers over TCP. The push, discovery, help, reconfig and reset natives are not here (nothing
 * reaches them).
 * peer_open/peer_send/peer_recv/peer_host are shared with vlinkclient.c.
 *
 * Where: the peers' IPv4 address is the Java system property "ssudp.peers" (default 127.0.0.1),
 * read when a client is made; TCP port SSUDP_PORT (29200); the UDP channel comes from port 29200.
 *
 * Protocol (integers little-endian):
 *  - Open: ssudpConnect connects (1 s at most) and sends
 *        [0xA0][len:3][udpport:2][cid NUL][pwd NUL][uuid NUL]
 *    (udpport: this client's UDP port, below). The peers answer within 1 s with
 *        [0xA1][len:3 = 1][code:1]   0 link ok, 1 password error, 2 device offline
 *    (cid unknown there or that device not on). Refused, no answer in time or any other answer
 *    counts as device offline. On "link ok" ssudpConnect returns the link handle, else 0.
 *  - Stream: after "link ok" the connection carries SSUDPClient's stream both ways unchanged,
 *    messages [tag:1][len:3][payload:len]. ssudpSend writes one whole message at a time (never
 *    two interleaved); ssudpRecv hands on the bytes as they come and blocks until some do.
 *    Either side closing the connection ends the link.
 *  - UDP channel (device to app only): each client's UDP socket is connected to the peers'
 *    address, port 29200, so it takes datagrams from there only. A datagram is one packet as
 *    SSUDPClient reads it, at most 4096 bytes: [channel:1 (0 audio, 1 motor)][12 bytes][payload].
 *  - Events (ssudpGetEvent: 8 bytes, [link:4][subject:4]), each only when the state changes:
 *    1 on link ok (ssudpGetLinkSts is then 7, LKSTS_P2P_LINKOK), 8 on password error, 0 when the
 *    device is offline. Link status: 0 idle, 2 while connecting, 7 while linked. Link mode: 0
 *    (a direct link, the only kind here) while linked, else -1. Login date: the Unix time the
 *    link was made.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <time.h>
#include <unistd.h>
#include <fcntl.h>
#include <poll.h>
#include <errno.h>
#include <pthread.h>
#include <arpa/inet.h>
#include <netinet/tcp.h>
#include <sys/socket.h>

#define SSUDP_PORT 29200
#define OPEN_REQ 0xA0
#define OPEN_ANS 0xA1
#define EVQ 16
enum { ST_NONE, ST_LINKED, ST_PWDERR, ST_OFFLINE };   /* what the last event told */
enum { K_CLIENT, K_LINK };

typedef struct obj { int id, kind, users, closed; struct obj *next; } obj_t;

typedef struct {
    obj_t o;
    char host[64], *cid, *pwd, *uuid;
    int self_ip, ip, gw, mask;
    int udp, udpport;
    int link, state, linksts, logindate;
    int ev[EVQ][2], evr, evw;
} client_t;

typedef struct {
    obj_t o;
    int fd, client;
    pthread_mutex_t tx;
} link_t;

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static obj_t *g_objs;
static int g_next_id;

/* ---- transport, shared with vlinkclient.c ---- */

int peer_send(int fd, const void *p, int n)
{
    while (n > 0) {
        ssize_t k = send(fd, p, n, MSG_NOSIGNAL);
        if (k < 0 && errno == EINTR) continue;
        if (k <= 0) return -1;
        p = (const char *)p + k; n -= k;
    }
    return 0;
}

int peer_recv(int fd, void *p, int n)
{
    while (n > 0) {
        ssize_t k = recv(fd, p, n, 0);
        if (k < 0 && errno == EINTR) continue;
        if (k <= 0) return -1;
        p = (char *)p + k; n -= k;
    }
    return 0;
}

/* The peers' address: System.getProperty("ssudp.peers", "127.0.0.1"). */
void peer_host(JNIEnv *env, char *out, int size)
{
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID m = (*env)->GetStaticMethodID(env, sys, "getProperty",
                                            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (*env)->CallStaticObjectMethod(env, sys, m, (*env)->NewStringUTF(env, "ssudp.peers"),
                                               (*env)->NewStringUTF(env, "127.0.0.1"));
    const char *s = v ? (*env)->GetStringUTFChars(env, v, NULL) : NULL;
    out[0] = 0;
    if (s) {
        strncpy(out, s, size - 1);
        out[size - 1] = 0;
        (*env)->ReleaseStringUTFChars(env, v, s);
    }
}

static int peer_addr(const char *host, int port, struct sockaddr_in *sa)
{
    memset(sa, 0, sizeof *sa);
    sa->sin_family = AF_INET;
    sa->sin_port = htons(port);
    return inet_pton(AF_INET, host, &sa->sin_addr) == 1 ? 0 : -1;
}

/* Opens a link: 0 with *pfd set, 1 password error, 2 device offline. udpport < 0: none sent. */
int peer_open(const char *host, int port, const char *cid, const char *pwd, const char *uuid,
              int udpport, int *pfd)
{
    struct sockaddr_in sa;
    struct pollfd pf = { 0, POLLOUT, 0 };
    struct timeval tv = { 1, 0 }, tx = { 5, 0 }, none = { 0, 0 };
    int fd, err = 0, one = 1, code = 2, n = 0, lc = strlen(cid) + 1, lp = strlen(pwd) + 1;
    int lu = strlen(uuid) + 1;
    socklen_t el = sizeof err;
    unsigned char *req = malloc(4 + 2 + lc + lp + lu), ans[5];

    if (udpport >= 0) { req[4] = udpport & 0xff; req[5] = udpport >> 8; n = 2; }
    memcpy(req + 4 + n, cid, lc); n += lc;
    memcpy(req + 4 + n, pwd, lp); n += lp;
    memcpy(req + 4 + n, uuid, lu); n += lu;
    req[0] = OPEN_REQ; req[1] = n & 0xff; req[2] = (n >> 8) & 0xff; req[3] = n >> 16;

    if (peer_addr(host, port, &sa) || (fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) { free(req); return 2; }
    fcntl(fd, F_SETFL, O_NONBLOCK);
    if (connect(fd, (struct sockaddr *)&sa, sizeof sa) < 0) {
        pf.fd = fd;
        if (errno != EINPROGRESS || poll(&pf, 1, 1000) != 1 ||
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) || err)
            goto out;
    }
    fcntl(fd, F_SETFL, 0);
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    if (peer_send(fd, req, 4 + n) || peer_recv(fd, ans, 5) || ans[0] != OPEN_ANS ||
        ans[1] != 1 || ans[2] || ans[3] || ans[4] > 2)
        goto out;
    code = ans[4];
    if (code == 0) {
        setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &none, sizeof none);
        setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tx, sizeof tx);
        setsockopt(fd, IPPROTO_TCP, TCP_NODELAY, &one, sizeof one);
        *pfd = fd;
        free(req);
        return 0;
    }
out:
    close(fd);
    free(req);
    return code;
}

/* ---- handles ---- */

static void obj_add(obj_t *o, int kind)
{
    pthread_mutex_lock(&g_lock);
    if (++g_next_id <= 0) g_next_id = 1;
    o->id = g_next_id;
    o->kind = kind;
    o->users = 1;           /* dropped by close */
    o->next = g_objs;
    g_objs = o;
    pthread_mutex_unlock(&g_lock);
}

static obj_t *find(int id, int kind)    /* g_lock held */
{
    obj_t *o;
    for (o = g_objs; o && (o->id != id || o->kind != kind || o->closed); o = o->next) ;
    return o;
}

static obj_t *get(int id, int kind)
{
    obj_t *o;
    pthread_mutex_lock(&g_lock);
    if ((o = find(id, kind)) != NULL) o->users++;
    pthread_mutex_unlock(&g_lock);
    return o;
}

static void drop(obj_t *o)              /* g_lock held */
{
    obj_t **pp;
    if (--o->users > 0) return;
    for (pp = &g_objs; *pp != o; pp = &(*pp)->next) ;
    *pp = o->next;
    if (o->kind == K_LINK) {
        link_t *l = (link_t *)o;
        close(l->fd);
        pthread_mutex_destroy(&l->tx);
    } else {
        client_t *c = (client_t *)o;
        if (c->udp >= 0) close(c->udp);
        free(c->cid); free(c->pwd); free(c->uuid);
    }
    free(o);
}

static void put(obj_t *o)
{
    pthread_mutex_lock(&g_lock);
    drop(o);
    pthread_mutex_unlock(&g_lock);
}

/* Ends link id (g_lock held): a blocked ssudpRecv wakes with -1; freed when the last user goes. */
static void link_end(int id)
{
    link_t *l = (link_t *)find(id, K_LINK);
    if (!l) return;
    l->o.closed = 1;
    shutdown(l->fd, SHUT_RDWR);
    drop(&l->o);
}

static void event(client_t *c, int subject)   /* g_lock held */
{
    c->ev[c->evw % EVQ][0] = c->link;
    c->ev[c->evw % EVQ][1] = subject;
    if (++c->evw - c->evr > EVQ) c->evr++;
}

static char *string_field(JNIEnv *env, jobject obj, jclass cls, const char *name)
{
    jfieldID f = (*env)->GetFieldID(env, cls, name, "Ljava/lang/String;");
    jstring s = (*env)->GetObjectField(env, obj, f);
    const char *u = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *p = strdup(u ? u : "");
    if (u) (*env)->ReleaseStringUTFChars(env, s, u);
    return p;
}

static int in_bounds(JNIEnv *env, jbyteArray a, int off, int n)
{
    return a && off >= 0 && n >= 0 && off <= (*env)->GetArrayLength(env, a) - n;
}

/* ---- natives ---- */

#define SSUDP(ret, name) JNIEXPORT ret JNICALL Java_www_glinkwin_com_glink_ssudp_SSUDPClient_##name

SSUDP(jint, ssudpNewClient)(JNIEnv *env, jobject thiz, jobject config)
{
    jclass cls;
    client_t *c;
    struct sockaddr_in sa;
    socklen_t sl = sizeof sa;

    if (!config) return 0;
    cls = (*env)->GetObjectClass(env, config);
    c = calloc(1, sizeof *c);
    c->cid = string_field(env, config, cls, "strcid");
    c->pwd = string_field(env, config, cls, "strpwd");
    c->uuid = string_field(env, config, cls, "struuid");
    c->self_ip = (*env)->GetIntField(env, config, (*env)->GetFieldID(env, cls, "self_addr_ip", "I"));
    peer_host(env, c->host, sizeof c->host);
    c->udp = -1;
    if (!peer_addr(c->host, SSUDP_PORT, &sa) && (c->udp = socket(AF_INET, SOCK_DGRAM, 0)) >= 0) {
        if (connect(c->udp, (struct sockaddr *)&sa, sizeof sa) == 0 &&
            getsockname(c->udp, (struct sockaddr *)&sa, &sl) == 0) {
            c->udpport = ntohs(sa.sin_port);
        } else {
            close(c->udp);
            c->udp = -1;
        }
    }
    obj_add(&c->o, K_CLIENT);
    return c->o.id;
}

SSUDP(jint, ssudpSetRoute)(JNIEnv *env, jobject thiz, jint obj, jint ip, jint gw, jint mask)
{
    client_t *c = (client_t *)get(obj, K_CLIENT);
    if (!c) return -1;
    pthread_mutex_lock(&g_lock);
    c->ip = ip; c->gw = gw; c->mask = mask;
    pthread_mutex_unlock(&g_lock);
    put(&c->o);
    return 0;
}

SSUDP(jint, ssudpConnect)(JNIEnv *env, jobject thiz, jint obj)
{
    client_t *c = (client_t *)get(obj, K_CLIENT);
    char host[64], *cid, *pwd, *uuid;
    int code, fd = -1, udpport, state, id = 0;
    link_t *l = NULL;

    if (!c) return 0;
    pthread_mutex_lock(&g_lock);
    link_end(c->link);              /* one link per client */
    c->link = 0;
    c->linksts = 2;
    memcpy(host, c->host, sizeof host);
    cid = strdup(c->cid); pwd = strdup(c->pwd); uuid = strdup(c->uuid);
    udpport = c->udp >= 0 ? c->udpport : 0;
    pthread_mutex_unlock(&g_lock);

    code = peer_open(host, SSUDP_PORT, cid, pwd, uuid, udpport, &fd);
    free(cid); free(pwd); free(uuid);
    if (code == 0) {
        l = calloc(1, sizeof *l);
        l->fd = fd;
        l->client = obj;
        pthread_mutex_init(&l->tx, NULL);
        obj_add(&l->o, K_LINK);
    }

    pthread_mutex_lock(&g_lock);
    if (c->o.closed && l) {
        link_end(l->o.id);
        l = NULL;
    }
    if (l) {
        c->link = id = l->o.id;
        c->linksts = 7;
        c->logindate = (int)time(NULL);
        c->state = ST_LINKED;
        event(c, 1);
    } else {
        c->linksts = 0;
        state = code == 1 ? ST_PWDERR : ST_OFFLINE;
        if (c->state != state) event(c, code == 1 ? 8 : 0);
        c->state = state;
    }
    pthread_mutex_unlock(&g_lock);
    put(&c->o);
    return id;
}

SSUDP(jint, ssudpSend)(JNIEnv *env, jobject thiz, jint link, jbyteArray buffer, jint lens, jint flags)
{
    link_t *l;
    jbyte *p;
    int ret;

    if (!in_bounds(env, buffer, 0, lens) || !(l = (link_t *)get(link, K_LINK))) return -1;
    p = malloc(lens + 1);
    (*env)->GetByteArrayRegion(env, buffer, 0, lens, p);
    pthread_mutex_lock(&l->tx);
    ret = peer_send(l->fd, p, lens) ? -1 : lens;
    pthread_mutex_unlock(&l->tx);
    free(p);
    put(&l->o);
    return ret;
}

SSUDP(jint, ssudpRecv)(JNIEnv *env, jobject thiz, jint link, jbyteArray buffer, jint offset, jint lens, jint flags)
{
    link_t *l;
    char *p;
    ssize_t k;

    if (!in_bounds(env, buffer, offset, lens) || !(l = (link_t *)get(link, K_LINK))) return -1;
    if (lens > 65536) lens = 65536;
    p = malloc(lens + 1);
    do k = recv(l->fd, p, lens, 0); while (k < 0 && errno == EINTR);
    if (k > 0) (*env)->SetByteArrayRegion(env, buffer, offset, k, (jbyte *)p);
    else if (lens > 0) k = -1;
    free(p);
    put(&l->o);
    return (jint)k;
}

SSUDP(jint, ssudpDisconnect)(JNIEnv *env, jobject thiz, jint link)
{
    link_t *l;
    client_t *c;
    pthread_mutex_lock(&g_lock);
    if ((l = (link_t *)find(link, K_LINK)) != NULL) {
        if ((c = (client_t *)find(l->client, K_CLIENT)) != NULL && c->link == link) {
            c->link = 0;
            c->linksts = 0;
            c->state = ST_NONE;
        }
        link_end(link);
    }
    pthread_mutex_unlock(&g_lock);
    return l ? 0 : -1;
}

SSUDP(jint, ssudpClose)(JNIEnv *env, jobject thiz, jint obj)
{
    client_t *c;
    pthread_mutex_lock(&g_lock);
    if ((c = (client_t *)find(obj, K_CLIENT)) != NULL) {
        link_end(c->link);
        c->o.closed = 1;
        drop(&c->o);
    }
    pthread_mutex_unlock(&g_lock);
    return c ? 0 : -1;
}

SSUDP(jint, ssudpGetEvent)(JNIEnv *env, jobject thiz, jint obj, jbyteArray event, jint rdlens, jint option)
{
    client_t *c;
    unsigned char b[8];
    int i, got = 0, v[2];

    if (rdlens < 8 || !in_bounds(env, event, 0, 8) || !(c = (client_t *)get(obj, K_CLIENT))) return 0;
    pthread_mutex_lock(&g_lock);
    if (c->evr != c->evw) {
        v[0] = c->ev[c->evr % EVQ][0];
        v[1] = c->ev[c->evr % EVQ][1];
        c->evr++;
        got = 1;
    }
    pthread_mutex_unlock(&g_lock);
    put(&c->o);
    if (!got) return 0;
    for (i = 0; i < 4; i++) {
        b[i] = (unsigned)v[0] >> (8 * i);
        b[4 + i] = (unsigned)v[1] >> (8 * i);
    }
    (*env)->SetByteArrayRegion(env, event, 0, 8, (jbyte *)b);
    return 8;
}

#define CLIENT_INT(name, expr, none) \
SSUDP(jint, name)(JNIEnv *env, jobject thiz, jint obj) \
{ \
    client_t *c = (client_t *)get(obj, K_CLIENT); \
    int v; \
    if (!c) return none; \
    pthread_mutex_lock(&g_lock); \
    v = (expr); \
    pthread_mutex_unlock(&g_lock); \
    put(&c->o); \
    return v; \
}

CLIENT_INT(ssudpGetLinkSts, c->linksts, 0)
CLIENT_INT(ssudpGetLoginDate, c->link ? c->logindate : 0, 0)
CLIENT_INT(ssudpGetLinkMode, c->link ? 0 : -1, -1)

/* Waits up to 100 ms for a packet of the UDP channel; its length, or 0 when none came. */
SSUDP(jint, ssudpUdpRecv)(JNIEnv *env, jobject thiz, jint obj, jbyteArray data, jint rdlens, jint option)
{
    client_t *c;
    struct pollfd pf;
    char b[4096];
    ssize_t k = 0;

    if (!in_bounds(env, data, 0, rdlens) || !(c = (client_t *)get(obj, K_CLIENT))) return -1;
    if (c->udp < 0) {
        put(&c->o);
        return -1;
    }
    pf.fd = c->udp; pf.events = POLLIN;
    if (poll(&pf, 1, 100) == 1) {
        k = recv(c->udp, b, rdlens < (int)sizeof b ? rdlens : (int)sizeof b, MSG_DONTWAIT);
        if (k > 0) (*env)->SetByteArrayRegion(env, data, 0, k, (jbyte *)b);
        else k = 0;
    }
    put(&c->o);
    return (jint)k;
}
