/* Stand-in for the RCS engine's messages and capability queries (libsci_im and libsci_capq,
 * behind com.huawei.sci.SciIm and SciCapq): no network. SciIm.imGenerateGlobalMsgId gives each
 * message its own id. A text (SciIm.imSendMsgG) to a user of the stand-in platform
 * (platform-users.json) or to a set-top box (the boxes of multiscreen.json, by their "account")
 * is reported sent (SciImCb.imCbSendMsgStatus 0) and delivered (imCbSetDeliverOk); to any other
 * number it fails (status 1). A box answers the control messages the phone sends it
 * (<ControlMsg><MsgHead><CmdType>, <Seq>), as a text from its account: a binding (CmdType 0)
 * with OpCode 100 (bound), or 102 when the box is bound to another phone (multiscreen.json's
 * "bindings", or a binding made since the engine started); contacts (CmdType 1) with Param6 200
 * when the box is bound to this phone, else 403. A capability query (SciCapq.query) of a number is
 * answered as a user of the platform (an RCS user: RCS type 0, chat and file transfer) or not (RCS
 * type 255), written and told (SciCapq.capqDbWriteCapInfo, capqCbNtyPeerCapInfo); so is each
 * number of the phone book, which the engine asks the app for after a login
 * (SciCapq.capqDbReadAllContactInfo, answered with batchSetContactInfo). The other functions
 * stay neutral in natives.c. */
#include "engine.h"
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { MAX_BINDINGS = 8 };

typedef struct {
    jlong msg_id;
    int service_kind;
    char number[64], global_id[64], conv_id[64], cont_id[64];
    char *text;
} outgoing;

/* Bindings made since the engine started: box id -> phone. */
static struct {
    char stbid[64], phone[64];
} bound[MAX_BINDINGS];
static int seen_epoch;
static long ids;

static jstring str(JNIEnv *env, const char *s) {
    return s == NULL || s[0] == '\0' ? NULL : (*env)->NewStringUTF(env, s);
}

static void next_global_id(char *out, int n) {
    snprintf(out, n, "%ld%06ld", (long) time(NULL), ++ids);
}

JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_imGenerateGlobalMsgId(JNIEnv *env, jclass cls) {
    char id[32];
    next_global_id(id, sizeof(id));
    return (*env)->NewStringUTF(env, id);
}

/* ---- the boxes */

struct box {
    const char *number;
    char stbid[64], name[64], phone[64];
};

static int box_found(const char *value, const char *obj, const char *end, void *cookie) {
    struct box *b = cookie;
    if (!same_number(value, b->number)) {
        return 0;
    }
    json_field(obj, end, "stbid", b->stbid, sizeof(b->stbid));
    json_field(obj, end, "name", b->name, sizeof(b->name));
    return 1;
}

static int binding_found(const char *value, const char *obj, const char *end, void *cookie) {
    struct box *b = cookie;
    return strcmp(value, b->stbid) == 0 && json_field(obj, end, "phoneid", b->phone, sizeof(b->phone));
}

/* The box whose account the number is, with the phone it is bound to; 0 when there is none. */
static int find_box(JNIEnv *env, const char *number, struct box *b) {
    char *data = engine_data(env, "multiscreen.json");
    int i, found;
    memset(b, 0, sizeof(*b));
    b->number = number;
    if (seen_epoch != engine_epoch()) {
        memset(bound, 0, sizeof(bound));
        seen_epoch = engine_epoch();
    }
    found = json_each(data, "boxes", "account", box_found, b);
    if (found) {
        json_each(data, "bindings", "stbid", binding_found, b);
        for (i = 0; i < MAX_BINDINGS; i++) {
            if (strcmp(bound[i].stbid, b->stbid) == 0) {
                strcpy(b->phone, bound[i].phone);
            }
        }
    }
    free(data);
    return found;
}

static void bind_box(struct box *b, const char *phone) {
    int i;
    for (i = 0; i < MAX_BINDINGS; i++) {
        if (bound[i].stbid[0] == '\0' || strcmp(bound[i].stbid, b->stbid) == 0) {
            snprintf(bound[i].stbid, sizeof(bound[i].stbid), "%s", b->stbid);
            snprintf(bound[i].phone, sizeof(bound[i].phone), "%s", phone);
            return;
        }
    }
}

/* The text of the element <tag> in the message, into out; "" when it has none. */
static void element(const char *text, const char *tag, char *out, int n) {
    char open[32];
    const char *p, *q;
    snprintf(open, sizeof(open), "<%s>", tag);
    out[0] = '\0';
    if ((p = strstr(text, open)) != NULL && (q = strchr(p += strlen(open), '<')) != NULL && q - p < n) {
        memcpy(out, p, q - p);
        out[q - p] = '\0';
    }
}

/* The box's answer to the phone's control message, into out; 0 when it does not answer. */
static int box_answer(struct box *b, const char *text, char *out, int n) {
    const char *user = engine_user();
    char cmd[16], seq[16], body[64];
    element(text, "CmdType", cmd, sizeof(cmd));
    element(text, "Seq", seq, sizeof(seq));
    if (strcmp(cmd, "0") == 0) {
        if (b->phone[0] != '\0' && !same_number(b->phone, user)) {
            snprintf(body, sizeof(body), "<OpCode>102</OpCode>");
        } else {
            bind_box(b, user);
            snprintf(body, sizeof(body), "<OpCode>100</OpCode>");
        }
    } else if (strcmp(cmd, "1") == 0) {
        snprintf(body, sizeof(body), "<OpCode>0</OpCode><Param6>%s</Param6>",
                 b->phone[0] != '\0' && same_number(b->phone, user) ? "200" : "403");
    } else {
        return 0;
    }
    snprintf(out, n, "<?xml version='1.0' encoding='UTF-8'?><ControlMsg Version='1.0'><MsgHead>"
             "<CmdType>%s</CmdType><Seq>%s</Seq></MsgHead><MsgBody>%s</MsgBody></ControlMsg>", cmd, seq, body);
    return 1;
}

/* ---- a text, on the main thread */

static void step_send(JNIEnv *env, long long a, long long unused) {
    outgoing *m = (outgoing *) (intptr_t) a;
    jclass cb = (*env)->FindClass(env, "com/huawei/sci/SciImCb");
    struct box b;
    int is_box = find_box(env, m->number, &b);
    int reached = is_box || platform_user(env, m->number, NULL, 0);
    char uri[80], reply[512], gid[32], date[32];
    time_t now = time(NULL);
    jbyteArray bytes;
    snprintf(uri, sizeof(uri), "tel:%s", m->number);
    (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "imCbSendMsgStatus",
            "(JILjava/lang/String;Ljava/lang/String;Ljava/lang/String;)I"), m->msg_id,
            reached ? 0 : 1, str(env, m->global_id),
            str(env, m->conv_id), str(env, m->cont_id));
    java_done(env);
    if (reached) {
        (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "imCbSetDeliverOk",
                "(Ljava/lang/String;Ljava/lang/String;)I"), str(env, uri), str(env, m->global_id));
        java_done(env);
    }
    if (is_box && box_answer(&b, m->text, reply, sizeof(reply))) {
        next_global_id(gid, sizeof(gid));
        strftime(date, sizeof(date), "%Y-%m-%dT%H:%M:%SZ", gmtime(&now));
        bytes = (*env)->NewByteArray(env, strlen(reply));
        (*env)->SetByteArrayRegion(env, bytes, 0, strlen(reply), (const jbyte *) reply);
        (*env)->CallStaticIntMethod(env, cb, (*env)->GetStaticMethodID(env, cb, "imCbRecvMsg",
                "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;[BLjava/lang/String;"
                "Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZI)I"), str(env, gid), str(env, date),
                str(env, b.name), str(env, m->number), bytes, NULL, NULL, NULL, NULL, JNI_FALSE, m->service_kind);
        java_done(env);
    }
    free(m->text);
    free(m);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendMsgG(JNIEnv *env, jclass cls, jlong msgId, jobject number, jobject text, jobject globalId, jint sendMode, jobject convId, jobject contId, jobject replyContId, jobject replyTo, jint serviceKind) {
    outgoing *m = calloc(1, sizeof(outgoing));
    const char *chars;
    if (m == NULL || text == NULL || (chars = (*env)->GetStringUTFChars(env, text, NULL)) == NULL) {
        free(m);
        return 1;
    }
    m->text = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, text, chars);
    m->msg_id = msgId;
    m->service_kind = serviceKind;
    java_chars(env, number, m->number, sizeof(m->number));
    java_chars(env, globalId, m->global_id, sizeof(m->global_id));
    java_chars(env, convId, m->conv_id, sizeof(m->conv_id));
    java_chars(env, contId, m->cont_id, sizeof(m->cont_id));
    engine_post(env, step_send, (long long) (intptr_t) m, 0, 0);
    return 0;
}

/* ---- capabilities */

static void step_capability(JNIEnv *env, long long a, long long cookie) {
    char *number = (char *) (intptr_t) a;
    int rcs = platform_user(env, number, NULL, 0);
    jclass infoCls = (*env)->FindClass(env, "com/huawei/sci/SciCapqCb$CAP_INFO");
    jclass capCls = (*env)->FindClass(env, "com/huawei/sci/SciCapqCb$CAP");
    jclass capq = (*env)->FindClass(env, "com/huawei/sci/SciCapq");
    jobject info = (*env)->AllocObject(env, infoCls), cap = (*env)->AllocObject(env, capCls);
    jstring uri = (*env)->NewStringUTF(env, number);
    (*env)->SetBooleanField(env, cap, (*env)->GetFieldID(env, capCls, "bIsSuptIm", "Z"), rcs);
    (*env)->SetBooleanField(env, cap, (*env)->GetFieldID(env, capCls, "bIsSuptFt", "Z"), rcs);
    (*env)->SetObjectField(env, info, (*env)->GetFieldID(env, infoCls, "stCap", "Lcom/huawei/sci/SciCapqCb$CAP;"), cap);
    (*env)->SetIntField(env, info, (*env)->GetFieldID(env, infoCls, "iRCSType", "I"), rcs ? 0 : 255);
    (*env)->SetLongField(env, info, (*env)->GetFieldID(env, infoCls, "iLastCheckTime", "J"), (jlong) time(NULL));
    (*env)->CallStaticIntMethod(env, capq, (*env)->GetStaticMethodID(env, capq, "capqDbWriteCapInfo",
            "(JLjava/lang/String;Lcom/huawei/sci/SciCapqCb$CAP_INFO;)I"), (jlong) cookie, uri, info);
    java_done(env);
    (*env)->CallStaticIntMethod(env, capq, (*env)->GetStaticMethodID(env, capq, "capqCbNtyPeerCapInfo",
            "(JLjava/lang/String;Lcom/huawei/sci/SciCapqCb$CAP_INFO;)I"), (jlong) cookie, uri, info);
    java_done(env);
    free(number);
}

/* The engine asks the app for the phone book's numbers (the app hands them to
 * SciCapq.batchSetContactInfo), to tell which are RCS users. */
static void step_discover(JNIEnv *env, long long unused, long long unused2) {
    jclass capq = (*env)->FindClass(env, "com/huawei/sci/SciCapq");
    (*env)->CallStaticIntMethod(env, capq, (*env)->GetStaticMethodID(env, capq, "capqDbReadAllContactInfo", "()I"));
    java_done(env);
}

/* After a login: at the main thread's next turn, once the app has heard of the login (its
 * status broadcast goes out at the turn after the engine's answer), the engine looks for the
 * phone book's RCS users. */
void engine_discover(JNIEnv *env, long long unused, long long unused2) {
    engine_post(env, step_discover, 0, 0, 0);
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_batchSetContactInfo(JNIEnv *env, jclass cls, jobject numbers, jboolean useCapTable) {
    jsize i, n = numbers == NULL ? 0 : (*env)->GetArrayLength(env, numbers);
    char buf[64];
    for (i = 0; i < n; i++) {
        jobject info = (*env)->GetObjectArrayElement(env, numbers, i);
        jclass infoCls = (*env)->GetObjectClass(env, info);
        java_chars(env, (*env)->GetObjectField(env, info, (*env)->GetFieldID(env, infoCls, "acNumbers", "Ljava/lang/String;")),
                   buf, sizeof(buf));
        if (buf[0] != '\0') {
            engine_post(env, step_capability, (long long) (intptr_t) strdup(buf),
                        (*env)->GetLongField(env, info, (*env)->GetFieldID(env, infoCls, "dwCookie", "J")), 0);
        }
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_query(JNIEnv *env, jclass cls, jlong cookie, jobject number, jboolean mustResend) {
    char buf[64];
    java_chars(env, number, buf, sizeof(buf));
    if (buf[0] == '\0') {
        return 1;
    }
    engine_post(env, step_capability, (long long) (intptr_t) strdup(buf), cookie, 0);
    return 0;
}
