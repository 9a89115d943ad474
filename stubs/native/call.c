/* Stand-in for the RCS engine's calls (libsci_call, behind com.huawei.sci.SciCall): no media, no
 * network. It keeps the calls and reports them to the app through SciCallCb, as the engine does:
 * a call out (SciCall.audio/video) to a user of the stand-in platform (platform-users.json) is
 * reported going out and ringing, then talking when the peer answers 2 s later; a call to any
 * other number is refused (it does not start). A call in comes from the phone's peers
 * (host.Peer.call, the start's typed line `incoming`) while the user is logged in: it is reported
 * incoming, talking once the app answers it (audioAnswer: voice only, videoAnswer: as offered),
 * and ends as the peer gives up after 30 s unanswered. A hang-up (SciCall.term) is reported
 * terminated (code 0). Video is added to a talking voice call (SciCall.addVideo) once the peer
 * takes the invitation 2 s later, and removed from a talking video call (SciCall.rmvVideo) at
 * once: reported added or removed, the call talking on; a call that is not talking is refused.
 * The other SciCall functions stay neutral in natives.c. */
#include "engine.h"
#include <stdio.h>
#include <string.h>

enum { IDLE = 0, CALLING = 3, INCOMING = 4, ALERTING = 5, ANSWERING = 6, TALKING = 7, TERMING = 8 };
enum { ANSWER_MS = 2000, GIVE_UP_MS = 30000, MAX_CALLS = 8 };

typedef struct {
    jlong id;
    int status, video, caller;
    char number[64];
} call;

static call calls[MAX_CALLS];
static jlong next_id = 1;
static int seen_epoch;

/* The calls of this start of the engine. */
static call *table(void) {
    if (seen_epoch != engine_epoch()) {
        memset(calls, 0, sizeof(calls));
        seen_epoch = engine_epoch();
    }
    return calls;
}

static call *find(jlong id) {
    call *c = table();
    int i;
    for (i = 0; i < MAX_CALLS; i++) {
        if (c[i].status != IDLE && c[i].id == id) {
            return &c[i];
        }
    }
    return NULL;
}

static call *new_call(JNIEnv *env, jstring number, int status, int video, int caller) {
    call *c = table();
    int i;
    for (i = 0; i < MAX_CALLS; i++) {
        if (c[i].status == IDLE) {
            c[i].id = next_id++;
            c[i].status = status;
            c[i].video = video;
            c[i].caller = caller;
            java_chars(env, number, c[i].number, sizeof(c[i].number));
            return &c[i];
        }
    }
    return NULL;
}

static jclass callbacks(JNIEnv *env) {
    return (*env)->FindClass(env, "com/huawei/sci/SciCallCb");
}

/* ---- the engine's steps, on the main thread */

static void step_termed(JNIEnv *env, long long id, long long code) {
    call *c = find(id);
    jclass cb = callbacks(env);
    if (c == NULL) {
        return;
    }
    c->status = TERMING;
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "callCbTermed",
            "(JJJJJJLjava/lang/String;Ljava/lang/String;)I"), (jlong) id, (jlong) 0, (jlong) code,
            (jlong) 0, (jlong) 0, (jlong) 0, NULL, NULL);
    java_done(env);
    c->status = IDLE;
}

static void step_talk(JNIEnv *env, long long id, long long video) {
    call *c = find(id);
    jclass cb = callbacks(env);
    if (c == NULL || (c->status != ALERTING && c->status != ANSWERING)) {
        return;
    }
    c->status = TALKING;
    c->video = (int) video;
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "callCbTalking",
            "(JJZZLjava/lang/String;)I"), (jlong) id, (jlong) 0, JNI_TRUE, video ? JNI_TRUE : JNI_FALSE, NULL);
    java_done(env);
}

/* The peer has taken the change of the call's type: the engine reports video added or removed. */
static void step_type(JNIEnv *env, long long id, long long video) {
    call *c = find(id);
    jclass cb = callbacks(env);
    if (c == NULL || c->status != TALKING || c->video == video) {
        return;
    }
    c->video = (int) video;
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb,
            video ? "callCbVideoAdded" : "callCbVideoRemoved", "(JJ)I"), (jlong) id, (jlong) 0);
    java_done(env);
}

static void step_ring(JNIEnv *env, long long id, long long unused) {
    call *c = find(id);
    jclass cb = callbacks(env);
    if (c == NULL || c->status != CALLING) {
        return;
    }
    c->status = ALERTING;
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "callCbOutgoing", "(JJ)I"),
            (jlong) id, (jlong) 0);
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "callCbAlerting", "(JJZZ)I"),
            (jlong) id, (jlong) 0, JNI_FALSE, c->video ? JNI_TRUE : JNI_FALSE);
    java_done(env);
    engine_post(env, step_talk, id, c->video, ANSWER_MS);
}

static void step_give_up(JNIEnv *env, long long id, long long unused) {
    call *c = find(id);
    if (c != NULL && c->status == INCOMING) {
        step_termed(env, id, 0);
    }
}

static void step_incoming(JNIEnv *env, long long id, long long unused) {
    call *c = find(id);
    jclass cb = callbacks(env);
    char nick[64], uri[80];
    if (c == NULL || c->status != INCOMING) {
        return;
    }
    if (!platform_user(env, c->number, nick, sizeof(nick))) {
        nick[0] = '\0';
    }
    snprintf(uri, sizeof(uri), "tel:%s", c->number);
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "callCbIncoming",
            "(JZZZZLjava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)I"),
            (jlong) id, JNI_TRUE, c->video ? JNI_TRUE : JNI_FALSE, JNI_FALSE, JNI_TRUE,
            (*env)->NewStringUTF(env, nick), (*env)->NewStringUTF(env, uri),
            (*env)->NewStringUTF(env, c->number), NULL, NULL);
    java_done(env);
    engine_post(env, step_give_up, id, 0, GIVE_UP_MS);
}

/* ---- what the app asks */

static jint call_out(JNIEnv *env, jstring number, int video, jlongArray ids) {
    char num[64];
    call *c;
    jlong id;
    java_chars(env, number, num, sizeof(num));
    if (!platform_user(env, num, NULL, 0) || (c = new_call(env, number, CALLING, video, 1)) == NULL) {
        return 1;
    }
    id = c->id;
    (*env)->SetLongArrayRegion(env, ids, 0, 1, &id);
    engine_post(env, step_ring, id, 0, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audio(JNIEnv *env, jclass cls, jobject number, jlong cookie, jobject ids) {
    return call_out(env, number, 0, ids);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_video(JNIEnv *env, jclass cls, jobject number, jlong cookie, jobject main, jobject assist, jobject ids) {
    return call_out(env, number, 1, ids);
}

static jint answer(JNIEnv *env, jlong id, int video) {
    call *c = find(id);
    if (c == NULL || c->status != INCOMING) {
        return 1;
    }
    c->status = ANSWERING;
    engine_post(env, step_talk, id, video, 0);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioAnswer(JNIEnv *env, jclass cls, jlong id, jlong cookie) {
    return answer(env, id, 0);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoAnswer(JNIEnv *env, jclass cls, jlong id, jlong cookie, jobject main, jobject assist) {
    call *c = find(id);
    return answer(env, id, c != NULL && c->video);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_termX(JNIEnv *env, jclass cls, jlong id, jlong cookie) {
    call *c = find(id);
    if (c == NULL) {
        return 1;
    }
    if (c->status != TERMING) {
        c->status = TERMING;
        engine_post(env, step_termed, id, 0, 0);
    }
    return 0;
}

static jint change_type(JNIEnv *env, jlong id, int video, int delay_ms) {
    call *c = find(id);
    if (c == NULL || c->status != TALKING || c->video == video) {
        return 1;
    }
    engine_post(env, step_type, id, video, delay_ms);
    return 0;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canAddVideo(JNIEnv *env, jclass cls, jlong id) {
    call *c = find(id);
    return c != NULL && c->status == TALKING && !c->video;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_addVideo(JNIEnv *env, jclass cls, jlong id, jobject remote, jobject local) {
    return change_type(env, id, 1, ANSWER_MS);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_rmvVideo(JNIEnv *env, jclass cls, jlong id) {
    return change_type(env, id, 0, 0);
}

JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallCount(JNIEnv *env, jclass cls) {
    call *c = table();
    int i, n = 0;
    for (i = 0; i < MAX_CALLS; i++) {
        n += c[i].status != IDLE;
    }
    return n;
}

JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallId(JNIEnv *env, jclass cls, jlong index) {
    call *c = table();
    int i;
    for (i = 0; i < MAX_CALLS; i++) {
        if (c[i].status != IDLE && index-- == 0) {
            return c[i].id;
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCallType(JNIEnv *env, jclass cls, jlong id) {
    call *c = find(id);
    return c != NULL && c->video;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCallStatus(JNIEnv *env, jclass cls, jlong id) {
    call *c = find(id);
    return c == NULL ? IDLE : c->status;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isCaller(JNIEnv *env, jclass cls, jlong id) {
    call *c = find(id);
    return c != NULL && c->caller;
}

JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerNum(JNIEnv *env, jclass cls, jlong id) {
    call *c = find(id);
    return c == NULL ? NULL : (*env)->NewStringUTF(env, c->number);
}

/* The newest call in one of the states (talking, or any when status is IDLE), of the type (-1 any). */
static jlong newest(int status, int video) {
    call *c = table(), *best = NULL;
    int i;
    for (i = 0; i < MAX_CALLS; i++) {
        if (c[i].status != IDLE && (status == IDLE || c[i].status == status)
                && (video < 0 || c[i].video == video) && (best == NULL || c[i].id > best->id)) {
            best = &c[i];
        }
    }
    return best == NULL ? 0 : best->id;
}

JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgCall(JNIEnv *env, jclass cls) {
    jlong id = newest(TALKING, -1);
    return id != 0 ? id : newest(IDLE, -1);
}

JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgAudioCall(JNIEnv *env, jclass cls) {
    return newest(TALKING, 0);
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgAudioCall(JNIEnv *env, jclass cls) {
    return newest(TALKING, -1) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgVideoCall(JNIEnv *env, jclass cls) {
    return newest(TALKING, 1) != 0;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existEstablishingCall(JNIEnv *env, jclass cls) {
    return newest(CALLING, -1) != 0 || newest(ALERTING, -1) != 0;
}

/* A peer of the phone calls it (the host's stand-in for the world outside: host.Peer). Returns
 * the call's id, or 0 when the user is not logged in, so the call reaches nobody. */
JNIEXPORT jlong JNICALL Java_host_Peer_call(JNIEnv *env, jclass cls, jstring number, jboolean video) {
    call *c;
    if (!engine_logged_in() || (c = new_call(env, number, INCOMING, video, 0)) == NULL) {
        return 0;
    }
    engine_post(env, step_incoming, c->id, 0, 0);
    return c->id;
}
