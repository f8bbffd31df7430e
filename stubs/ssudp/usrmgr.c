/*
 * Stand-in for the account-client natives of the vendor's library "ssudp"
 * (www.glinkwin.com.glink.usrmgr.UsrMgr). It keeps a handle per Client and
 * asks the account server stand-in (stubs/peers, peers.AccountServer).
 *
 * Protocol (TCP, one request and one reply per connection, to the ip the Java
 * passes to Client, port USRMGR_PORT; integers are 32-bit big-endian):
 *   request: int n, then n fields, each int len + len bytes:
 *            op name, account, pwd, then the op's arguments
 *            (Login, LoadAccount, RegisterReq, ModifyUsrPwdReq: none;
 *             Register, ModifyUsrPwd: code; AddFriends, RemoveFriends: friend;
 *             BindDevice: cid, key, name; UnBindDevice: cid;
 *             SharedDevice: friend, cid, "1"|"0"; AcceptSharedDevice: cid, "1"|"0")
 *   reply:   int code (0 = OK, else the error the Java side checks),
 *            int len + len bytes (LoadAccount: the serialized Account, else empty)
 * A server that can't be reached within 2 s (or a broken reply) gives 20018.
 * Client, AppKeyInit, GetAccountRaw, Close and Free stay local.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <unistd.h>
#include <fcntl.h>
#include <poll.h>
#include <errno.h>
#include <pthread.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define USRMGR_PORT 29100
#define ERR_NET 20018

typedef struct { char *p; int n; } buf_t;

typedef struct handle {
    jlong id;
    int refs, freed;
    char ip[64];
    buf_t account, pwd, last;   /* last: the Account of the last LoadAccount */
    struct handle *next;
} handle_t;

int peer_send(int fd, const void *p, int n);   /* in ssudpclient.c */
int peer_recv(int fd, void *p, int n);

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
static handle_t *g_handles;
static jlong g_next_id;

static buf_t from_java(JNIEnv *env, jbyteArray a)
{
    buf_t b = { NULL, 0 };
    if (a) b.n = (*env)->GetArrayLength(env, a);
    b.p = malloc(b.n + 1);
    if (b.n) (*env)->GetByteArrayRegion(env, a, 0, b.n, (jbyte *)b.p);
    b.p[b.n] = 0;
    return b;
}

static void drop(handle_t *h)    /* g_lock held */
{
    handle_t **pp;
    if (--h->refs > 0 || !h->freed) return;
    for (pp = &g_handles; *pp != h; pp = &(*pp)->next) ;
    *pp = h->next;
    free(h->account.p); free(h->pwd.p); free(h->last.p); free(h);
}

static handle_t *get(jlong id)
{
    handle_t *h;
    pthread_mutex_lock(&g_lock);
    for (h = g_handles; h && (h->id != id || h->freed); h = h->next) ;
    if (h) h->refs++;
    pthread_mutex_unlock(&g_lock);
    return h;
}

static void put(handle_t *h)
{
    pthread_mutex_lock(&g_lock);
    drop(h);
    pthread_mutex_unlock(&g_lock);
}

static int send_field(int fd, const char *p, int n)
{
    uint32_t len = htonl(n);
    return peer_send(fd, &len, 4) || peer_send(fd, p, n) ? -1 : 0;
}

static int dial(const char *ip)
{
    struct sockaddr_in sa;
    struct pollfd pf;
    struct timeval tv = { 5, 0 };
    int fd, err = 0;
    socklen_t el = sizeof err;

    memset(&sa, 0, sizeof sa);
    sa.sin_family = AF_INET;
    sa.sin_port = htons(USRMGR_PORT);
    if (inet_pton(AF_INET, ip, &sa.sin_addr) != 1) return -1;
    if ((fd = socket(AF_INET, SOCK_STREAM, 0)) < 0) return -1;
    fcntl(fd, F_SETFL, O_NONBLOCK);
    if (connect(fd, (struct sockaddr *)&sa, sizeof sa) < 0) {
        pf.fd = fd; pf.events = POLLOUT;
        if (errno != EINPROGRESS || poll(&pf, 1, 2000) != 1 ||
            getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &el) || err) {
            close(fd);
            return -1;
        }
    }
    fcntl(fd, F_SETFL, 0);
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    return fd;
}

/* One request on handle obj; args are nargs Java byte[]s (NULL allowed) after
 * the C strings in sargs. On OK with reply != NULL, *reply gets the payload. */
static int request(JNIEnv *env, jlong obj, const char *op, jbyteArray *args, int nargs,
                   const char *sarg, buf_t *reply)
{
    handle_t *h = get(obj);
    uint32_t head[2];
    int fd, i, code = ERR_NET, n = 3 + nargs + (sarg != NULL);
    buf_t a;

    if (!h) return ERR_NET;
    if ((fd = dial(h->ip)) < 0) goto out;
    head[0] = htonl(n);
    if (peer_send(fd, head, 4) || send_field(fd, op, strlen(op)) ||
        send_field(fd, h->account.p, h->account.n) || send_field(fd, h->pwd.p, h->pwd.n))
        goto out;
    for (i = 0; i < nargs; i++) {
        a = from_java(env, args[i]);
        n = send_field(fd, a.p, a.n);
        free(a.p);
        if (n) goto out;
    }
    if (sarg && send_field(fd, sarg, strlen(sarg))) goto out;
    if (peer_recv(fd, head, 8)) goto out;
    n = ntohl(head[1]);
    if (n < 0 || n > (16 << 20)) goto out;
    a.p = malloc(n + 1); a.n = n;
    if (peer_recv(fd, a.p, n)) { free(a.p); goto out; }
    code = (int)ntohl(head[0]);
    if (reply) *reply = a; else free(a.p);
out:
    if (fd >= 0) close(fd);
    put(h);
    return code;
}

static jbyteArray to_java(JNIEnv *env, buf_t b)
{
    jbyteArray a = (*env)->NewByteArray(env, b.n);
    if (a) (*env)->SetByteArrayRegion(env, a, 0, b.n, (const jbyte *)b.p);
    return a;
}

#define USRMGR(ret, name) JNIEXPORT ret JNICALL Java_www_glinkwin_com_glink_usrmgr_UsrMgr_##name

USRMGR(jlong, Client)(JNIEnv *env, jobject thiz, jbyteArray ip, jbyteArray account, jbyteArray pwd)
{
    handle_t *h = calloc(1, sizeof *h);
    buf_t b = from_java(env, ip);
    strncpy(h->ip, b.p, sizeof h->ip - 1);
    free(b.p);
    h->account = from_java(env, account);
    h->pwd = from_java(env, pwd);
    pthread_mutex_lock(&g_lock);
    h->id = ++g_next_id;
    h->next = g_handles;
    g_handles = h;
    pthread_mutex_unlock(&g_lock);
    return h->id;
}

/* No licence check exists in this stand-in: any key is accepted. */
USRMGR(jint, AppKeyInit)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray akey, jint cptype)
{
    return 0;
}

USRMGR(jint, Login)(JNIEnv *env, jobject thiz, jlong obj)
{
    return request(env, obj, "Login", NULL, 0, NULL, NULL);
}

USRMGR(jbyteArray, LoadAccount)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray raw)
{
    buf_t b;
    handle_t *h;
    jbyteArray a;
    if (request(env, obj, "LoadAccount", NULL, 0, NULL, &b) != 0) return NULL;
    a = to_java(env, b);
    if ((h = get(obj)) != NULL) {
        pthread_mutex_lock(&g_lock);
        free(h->last.p);
        h->last = b;
        pthread_mutex_unlock(&g_lock);
        put(h);
    } else {
        free(b.p);
    }
    return a;
}

USRMGR(jbyteArray, GetAccountRaw)(JNIEnv *env, jobject thiz, jlong obj)
{
    handle_t *h = get(obj);
    buf_t b = { NULL, 0 };
    jbyteArray a = NULL;
    if (!h) return NULL;
    pthread_mutex_lock(&g_lock);
    if (h->last.p) {
        b.n = h->last.n;
        b.p = malloc(b.n + 1);
        memcpy(b.p, h->last.p, b.n);
    }
    pthread_mutex_unlock(&g_lock);
    put(h);
    if (b.p) { a = to_java(env, b); free(b.p); }
    return a;
}

USRMGR(jint, RegisterReq)(JNIEnv *env, jobject thiz, jlong obj)
{
    return request(env, obj, "RegisterReq", NULL, 0, NULL, NULL);
}

USRMGR(jint, Register)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray code)
{
    return request(env, obj, "Register", &code, 1, NULL, NULL);
}

USRMGR(jint, ModifyUsrPwdReq)(JNIEnv *env, jobject thiz, jlong obj)
{
    return request(env, obj, "ModifyUsrPwdReq", NULL, 0, NULL, NULL);
}

USRMGR(jint, ModifyUsrPwd)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray code)
{
    return request(env, obj, "ModifyUsrPwd", &code, 1, NULL, NULL);
}

USRMGR(jint, AddFriends)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray account)
{
    return request(env, obj, "AddFriends", &account, 1, NULL, NULL);
}

USRMGR(jint, RemoveFriends)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray account)
{
    return request(env, obj, "RemoveFriends", &account, 1, NULL, NULL);
}

USRMGR(jint, BindDevice)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray cid, jbyteArray key, jbyteArray name)
{
    jbyteArray args[3] = { cid, key, name };
    return request(env, obj, "BindDevice", args, 3, NULL, NULL);
}

USRMGR(jint, UnBindDevice)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray cid)
{
    return request(env, obj, "UnBindDevice", &cid, 1, NULL, NULL);
}

USRMGR(jint, SharedDevice)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray account, jbyteArray cid, jint shared)
{
    jbyteArray args[2] = { account, cid };
    return request(env, obj, "SharedDevice", args, 2, shared ? "1" : "0", NULL);
}

USRMGR(jint, AcceptSharedDevice)(JNIEnv *env, jobject thiz, jlong obj, jbyteArray cid, jint shared)
{
    return request(env, obj, "AcceptSharedDevice", &cid, 1, shared ? "1" : "0", NULL);
}

/* Each request has its own connection, so there is nothing to shut; the
 * handle stays usable and a later Login on it works. */
USRMGR(jint, Close)(JNIEnv *env, jobject thiz, jlong obj)
{
    return 0;
}

USRMGR(jint, Free)(JNIEnv *env, jobject thiz, jlong obj)
{
    handle_t *h = get(obj);
    if (!h) return -1;
    pthread_mutex_lock(&g_lock);
    h->freed = 1;
    drop(h);
    pthread_mutex_unlock(&g_lock);
    return 0;
}
