/* Stand-in for the RCS engine's base (libuspbase, behind com.huawei.usp.UspSys) and its login
 * module: no network, no IMS server. It keeps the messages that the app builds (createMsg,
 * msgAdd*, bundles) and hands its own to the app as the engine does (UspSys.onRecvMsg, read back
 * with msgGetHdr and tvalGet*). The login module (pid 50) answers a login (message 0) of a user
 * that SciLogin.loginSetPara named as connected (message 100, status 0 -> 1), one with no user as
 * failed (101, authentication failed), and a log-out (1) as disconnected (101, cancelled by the
 * user); SciSys.getServerLoginStatus reads 1 from the login until the log-out, and after the
 * login the engine looks for the RCS users of the phone book (im.c). A message to another module
 * is not taken (JUSP_ERR). Also here: the engine's clock of later steps (its own
 * messages driven on the main thread) and its reading of the stand-in server's data files, which
 * call.c and im.c answer from. The other UspSys functions stay neutral in natives.c. */
#define _GNU_SOURCE
#include "engine.h"
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { T_UINT = 1, T_STR = 2, T_BSTR = 3, T_HANDLE = 4, T_BUNDLE = 5 };
enum { PID_LOGIN = 50, PID_BROADCAST = 200 };

typedef struct tval tval;

/* A message (its header: instance, source and destination pid, resource ids, message id) or a
 * bundle (no header), with its values in order. */
typedef struct bag {
    jint hdr[7];
    tval *first, *last;
} bag;

struct tval {
    jint type, tag, idx, u;
    char *s;
    jbyte *b;
    jsize n;
    jlong h;
    bag *bund;
    tval *next;
};

static int epoch;
static int login_status;
static char user[128];
static JavaVM *vm;
static jclass usp;
static jmethodID on_recv;

static bag *bag_new(void) {
    return calloc(1, sizeof(bag));
}

static void bag_free(bag *m) {
    tval *t, *next;
    if (m == NULL) {
        return;
    }
    for (t = m->first; t != NULL; t = next) {
        next = t->next;
        free(t->s);
        free(t->b);
        bag_free(t->bund);
        free(t);
    }
    free(m);
}

static tval *bag_add(jlong h, jint type, jint tag, jint idx) {
    bag *m = (bag *) (intptr_t) h;
    tval *t;
    if (m == NULL || (t = calloc(1, sizeof(tval))) == NULL) {
        return NULL;
    }
    t->type = type;
    t->tag = tag;
    t->idx = idx;
    if (m->last != NULL) {
        m->last->next = t;
    } else {
        m->first = t;
    }
    m->last = t;
    return t;
}

static jint add_uint(jlong h, jint tag, jint idx, jint v) {
    tval *t = bag_add(h, T_UINT, tag, idx);
    return t == NULL ? 1 : (t->u = v, 0);
}

static jint add_string(JNIEnv *env, jlong h, jint tag, jint idx, jstring v) {
    tval *t = bag_add(h, T_STR, tag, idx);
    const char *chars;
    if (t == NULL) {
        return 1;
    }
    if (v != NULL && (chars = (*env)->GetStringUTFChars(env, v, NULL)) != NULL) {
        t->s = strdup(chars);
        (*env)->ReleaseStringUTFChars(env, v, chars);
    }
    return 0;
}

static jint add_bytes(JNIEnv *env, jlong h, jint tag, jint idx, jbyteArray v) {
    tval *t = bag_add(h, T_BSTR, tag, idx);
    if (t == NULL) {
        return 1;
    }
    if (v != NULL) {
        t->n = (*env)->GetArrayLength(env, v);
        t->b = malloc(t->n + 1);
        (*env)->GetByteArrayRegion(env, v, 0, t->n, t->b);
    }
    return 0;
}

static jint add_handle(jlong h, jint tag, jint idx, jlong v) {
    tval *t = bag_add(h, T_HANDLE, tag, idx);
    return t == NULL ? 1 : (t->h = v, 0);
}

static jint add_bundle(jlong h, jint tag, jint idx, jlong v) {
    tval *t = bag_add(h, T_BUNDLE, tag, idx);
    return t == NULL ? 1 : (t->bund = (bag *) (intptr_t) v, 0);
}

/* ---- the messages of the app */

JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_createMsg(JNIEnv *env, jclass cls, jint inst, jint src, jint dst, jint srcRes, jint dstRes, jint msg) {
    bag *m = bag_new();
    jint hdr[7] = {inst, src, dst, srcRes, dstRes, msg, 0};
    if (m != NULL) {
        memcpy(m->hdr, hdr, sizeof(hdr));
    }
    return (jlong) (intptr_t) m;
}

JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_createBundle(JNIEnv *env, jclass cls) {
    return (jlong) (intptr_t) bag_new();
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddUint(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jint v) {
    return add_uint(m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddString(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jobject v) {
    return add_string(env, m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddByteArray(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jobject v) {
    return add_bytes(env, m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddHandle(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jlong v) {
    return add_handle(m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgAddBundle(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jlong v) {
    return add_bundle(m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddUint(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jint v) {
    return add_uint(m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddString(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jobject v) {
    return add_string(env, m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddByteArray(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jobject v) {
    return add_bytes(env, m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddHandle(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jlong v) {
    return add_handle(m, tag, idx, v);
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleAddBundle(JNIEnv *env, jclass cls, jlong m, jint tag, jint idx, jlong v) {
    return add_bundle(m, tag, idx, v);
}

/* ---- the engine's messages, as the app reads them */

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_msgGetHdr(JNIEnv *env, jclass cls, jlong h, jobject hdr, jobject next) {
    bag *m = (bag *) (intptr_t) h;
    jlong first;
    if (m == NULL) {
        return 1;
    }
    first = (jlong) (intptr_t) m->first;
    (*env)->SetIntArrayRegion(env, hdr, 0, 7, m->hdr);
    (*env)->SetLongArrayRegion(env, next, 0, 1, &first);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_bundleGetStart(JNIEnv *env, jclass cls, jlong h, jobject next) {
    bag *m = (bag *) (intptr_t) h;
    jlong first;
    if (m == NULL) {
        return 1;
    }
    first = (jlong) (intptr_t) m->first;
    (*env)->SetLongArrayRegion(env, next, 0, 1, &first);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_tvalGetPara(JNIEnv *env, jclass cls, jlong h, jobject para, jobject next) {
    tval *t = (tval *) (intptr_t) h;
    jint p[3];
    jlong n;
    if (t == NULL) {
        return 1;
    }
    p[0] = t->type;
    p[1] = t->tag;
    p[2] = t->idx;
    n = (jlong) (intptr_t) t->next;
    (*env)->SetIntArrayRegion(env, para, 0, 3, p);
    (*env)->SetLongArrayRegion(env, next, 0, 1, &n);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_tvalGetUint(JNIEnv *env, jclass cls, jlong h) {
    return ((tval *) (intptr_t) h)->u;
}

JNIEXPORT jobject JNICALL Java_com_huawei_usp_UspSys_tvalGetString(JNIEnv *env, jclass cls, jlong h) {
    tval *t = (tval *) (intptr_t) h;
    return t->s == NULL ? NULL : (*env)->NewStringUTF(env, t->s);
}

JNIEXPORT jobject JNICALL Java_com_huawei_usp_UspSys_tvalGetByteArray(JNIEnv *env, jclass cls, jlong h) {
    tval *t = (tval *) (intptr_t) h;
    jbyteArray a;
    if (t->b == NULL) {
        return NULL;
    }
    a = (*env)->NewByteArray(env, t->n);
    (*env)->SetByteArrayRegion(env, a, 0, t->n, t->b);
    return a;
}

JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_tvalGetHandle(JNIEnv *env, jclass cls, jlong h) {
    return ((tval *) (intptr_t) h)->h;
}

JNIEXPORT jlong JNICALL Java_com_huawei_usp_UspSys_tvalGetBundle(JNIEnv *env, jclass cls, jlong h) {
    return (jlong) (intptr_t) ((tval *) (intptr_t) h)->bund;
}

/* ---- the engine: its start, its later steps */

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_init(JNIEnv *env, jclass cls, jobject workPath) {
    epoch++;
    login_status = 0;
    user[0] = '\0';
    (*env)->GetJavaVM(env, &vm);
    if (usp != NULL) {
        (*env)->DeleteGlobalRef(env, usp);
    }
    usp = (*env)->NewGlobalRef(env, cls);
    on_recv = (*env)->GetStaticMethodID(env, cls, "onRecvMsg", "(IJ)I");
    return 0;
}

int engine_epoch(void) {
    return epoch;
}

typedef struct {
    engine_step step;
    long long a, b;
    int epoch, delay_ms;
} event;

void java_done(JNIEnv *env) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionDescribe(env);
        (*env)->ExceptionClear(env);
    }
}

/* UspSys.onRecvMsg with the main-drive flag: the app's host queues it for the main thread, where
 * UspSys.dispatchMsg runs it. */
static void drive(JNIEnv *env, event *ev) {
    (*env)->CallStaticIntMethod(env, usp, on_recv, 0, (jlong) (intptr_t) ev);
    java_done(env);
}

static void *drive_later(void *arg) {
    event *ev = arg;
    JNIEnv *env;
    usleep(ev->delay_ms * 1000);
    if ((*vm)->AttachCurrentThreadAsDaemon(vm, (void **) &env, NULL) == JNI_OK) {
        drive(env, ev);
        (*vm)->DetachCurrentThread(vm);
    }
    return NULL;
}

void engine_post(JNIEnv *env, engine_step step, long long a, long long b, int delay_ms) {
    event *ev = malloc(sizeof(event));
    pthread_t thread;
    if (ev == NULL || usp == NULL) {
        free(ev);
        return;
    }
    ev->step = step;
    ev->a = a;
    ev->b = b;
    ev->epoch = epoch;
    ev->delay_ms = delay_ms;
    if (delay_ms <= 0) {
        drive(env, ev);
    } else if (pthread_create(&thread, NULL, drive_later, ev) == 0) {
        pthread_detach(thread);
    } else {
        free(ev);
    }
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_dispatchMsg(JNIEnv *env, jclass cls, jlong h) {
    event *ev = (event *) (intptr_t) h;
    if (ev == NULL) {
        return 1;
    }
    if (ev->epoch == epoch) {
        ev->step(env, ev->a, ev->b);
    }
    free(ev);
    return 0;
}

/* ---- the login module */

int engine_logged_in(void) {
    return login_status == 1;
}

const char *engine_user(void) {
    return user;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_loginSetParaX(JNIEnv *env, jclass cls, jobject country, jobject area, jobject name, jobject auth, jobject password, jint remPass, jint autoLogin, jint verified) {
    java_chars(env, name, user, sizeof(user));
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_getServerLoginStatus(JNIEnv *env, jclass cls) {
    return login_status;
}

/* Hands the engine's message to the app (UspSys.onRecvMsg, upper-run flag), which copies it. */
static void answer(JNIEnv *env, bag *m) {
    (*env)->CallStaticIntMethod(env, usp, on_recv, 1, (jlong) (intptr_t) m);
    java_done(env);
    bag_free(m);
}

static void login(JNIEnv *env, bag *req) {
    jint old = login_status;
    jint hdr[7] = {req->hdr[0], PID_LOGIN, PID_BROADCAST, req->hdr[4], req->hdr[3], 0, 0};
    bag *m;
    if (req->hdr[5] != 0 && req->hdr[5] != 1) {
        return; /* a refresh or a notice: nothing to tell */
    }
    if ((m = bag_new()) == NULL) {
        return;
    }
    if (req->hdr[5] == 0 && user[0] != '\0') {
        login_status = 1;
        hdr[5] = 100;
    } else {
        login_status = 0;
        hdr[5] = 101;
    }
    memcpy(m->hdr, hdr, sizeof(hdr));
    add_uint((jlong) (intptr_t) m, 14, 0, old);
    add_uint((jlong) (intptr_t) m, 15, 0, login_status == 1 ? 1 : 2);
    if (hdr[5] == 101) {
        /* the stack's reasons: 3 authentication failed, 8 cancelled by the user */
        add_uint((jlong) (intptr_t) m, 16, 0, req->hdr[5] == 0 ? 3 : 8);
    }
    answer(env, m);
    if (login_status == 1) {
        engine_post(env, engine_discover, 0, 0, 0);
    }
}

JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_sendMsg(JNIEnv *env, jclass cls, jlong h) {
    bag *m = (bag *) (intptr_t) h;
    jint ret = 1;
    if (m == NULL) {
        return 1;
    }
    if (m->hdr[2] == PID_LOGIN) {
        login(env, m);
        ret = 0;
    }
    bag_free(m);
    return ret;
}

/* ---- the stand-in server's data */

char *engine_data(JNIEnv *env, const char *name) {
    char path[128];
    jclass classCls = (*env)->FindClass(env, "java/lang/Class");
    jclass streamCls = (*env)->FindClass(env, "java/io/InputStream");
    jobject in;
    jbyteArray bytes;
    char *text = NULL;
    jsize n;
    if (usp == NULL) {
        return NULL;
    }
    snprintf(path, sizeof(path), "/stubserver/data/%s", name);
    in = (*env)->CallObjectMethod(env, usp, (*env)->GetMethodID(env, classCls, "getResourceAsStream",
            "(Ljava/lang/String;)Ljava/io/InputStream;"), (*env)->NewStringUTF(env, path));
    if (in != NULL && !(*env)->ExceptionCheck(env)) {
        bytes = (*env)->CallObjectMethod(env, in, (*env)->GetMethodID(env, streamCls, "readAllBytes", "()[B"));
        if (bytes != NULL && !(*env)->ExceptionCheck(env)) {
            n = (*env)->GetArrayLength(env, bytes);
            if ((text = malloc(n + 1)) != NULL) {
                (*env)->GetByteArrayRegion(env, bytes, 0, n, (jbyte *) text);
                text[n] = '\0';
            }
        }
        (*env)->CallVoidMethod(env, in, (*env)->GetMethodID(env, streamCls, "close", "()V"));
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    return text;
}

/* Just past the object or array that starts at p. */
static const char *skip_block(const char *p) {
    int depth = 0;
    for (; *p != '\0'; p++) {
        if (*p == '"') {
            for (p++; *p != '\0' && *p != '"'; p++) {
                if (*p == '\\' && p[1] != '\0') {
                    p++;
                }
            }
            if (*p == '\0') {
                break;
            }
        } else if (*p == '{' || *p == '[') {
            depth++;
        } else if ((*p == '}' || *p == ']') && --depth == 0) {
            return p + 1;
        }
    }
    return p;
}

/* Just past `"key"` and its colon within [p, end), or NULL. */
static const char *after_key(const char *p, const char *end, const char *key) {
    size_t k = strlen(key);
    const char *q;
    for (; (q = memmem(p, end - p, key, k)) != NULL; p = q + k) {
        if (q > p && q[-1] == '"' && q + k < end && q[k] == '"') {
            for (q += k + 1; q < end && strchr(" \t\r\n", *q) != NULL; q++) {
            }
            if (q < end && *q == ':') {
                for (q++; q < end && strchr(" \t\r\n", *q) != NULL; q++) {
                }
                return q;
            }
        }
    }
    return NULL;
}

int json_field(const char *obj, const char *end, const char *field, char *out, int n) {
    const char *p = after_key(obj, end, field);
    int i = 0;
    if (p == NULL || *p != '"') {
        return 0;
    }
    for (p++; p < end && *p != '"' && i < n - 1; p++) {
        if (*p == '\\' && p + 1 < end) {
            p++;
        }
        out[i++] = *p;
    }
    out[i] = '\0';
    return 1;
}

int json_each(const char *json, const char *array, const char *field,
              int (*found)(const char *value, const char *obj, const char *end, void *cookie), void *cookie) {
    const char *p, *end, *obj;
    char value[128];
    int r;
    if (json == NULL || (p = after_key(json, json + strlen(json), array)) == NULL || *p != '[') {
        return 0;
    }
    end = skip_block(p);
    for (p++; p < end; p++) {
        if (*p != '{') {
            continue;
        }
        obj = p;
        p = skip_block(obj) - 1;
        if (json_field(obj, p + 1, field, value, sizeof(value)) && (r = found(value, obj, p + 1, cookie)) != 0) {
            return r;
        }
    }
    return 0;
}

int same_number(const char *a, const char *b) {
    char *x = malloc(strlen(a) + 1), *y = malloc(strlen(b) + 1);
    const char *u, *v;
    int same;
    number_part(a, x);
    number_part(b, y);
    u = strlen(x) > 11 && strncmp(x, "86", 2) == 0 ? x + 2 : x;
    v = strlen(y) > 11 && strncmp(y, "86", 2) == 0 ? y + 2 : y;
    same = u[0] != '\0' && strcmp(u, v) == 0;
    free(x);
    free(y);
    return same;
}

struct user_query {
    const char *number;
    char *nick;
    int n;
};

static int user_found(const char *value, const char *obj, const char *end, void *cookie) {
    struct user_query *q = cookie;
    if (!same_number(value, q->number)) {
        return 0;
    }
    if (q->nick != NULL && !json_field(obj, end, "nickName", q->nick, q->n)) {
        q->nick[0] = '\0';
    }
    return 1;
}

int platform_user(JNIEnv *env, const char *number, char *nick, int n) {
    char *users = engine_data(env, "platform-users.json");
    struct user_query q = {number, nick, n};
    int found = json_each(users, "users", "user", user_found, &q);
    free(users);
    return found;
}

void java_chars(JNIEnv *env, jstring s, char *out, int n) {
    const char *chars = s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
    out[0] = '\0';
    if (chars != NULL) {
        strncpy(out, chars, n - 1);
        out[n - 1] = '\0';
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
}
