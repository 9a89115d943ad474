/* Shared by the C files of the RCS engine stand-in (usp.c, call.c, im.c): its clock of events, its
 * user and the stand-in server's data that it answers from. */
#ifndef ENGINE_H
#define ENGINE_H
#include <jni.h>

/* A step of the engine, run later on the app's main thread (as the engine's own messages are
 * driven there: UspSys.onRecvMsg with the main-drive flag, then UspSys.dispatchMsg). */
typedef void (*engine_step)(JNIEnv *env, long long a, long long b);

/* Runs the step on the main thread after delay_ms (0: at its next turn). A step of an engine
 * that has since been started again (UspSys.init) is dropped. */
void engine_post(JNIEnv *env, engine_step step, long long a, long long b, int delay_ms);

/* How many times the engine was started (UspSys.init); a module resets its state when it changes. */
int engine_epoch(void);

/* Whether the login module has answered a login and no log-out since. */
int engine_logged_in(void);

/* The user name of the last login (SciLogin.loginSetPara), "" before one. */
const char *engine_user(void);

/* A data file of the stand-in server (stubserver/data/NAME on the class path), malloc'd; NULL
 * when there is none. */
char *engine_data(JNIEnv *env, const char *name);

/* The string value of field in each object of the array named array in the JSON text: calls
 * found(value, object, object_end, cookie) for each, and stops when it returns nonzero (which
 * it then returns). */
int json_each(const char *json, const char *array, const char *field,
              int (*found)(const char *value, const char *obj, const char *end, void *cookie), void *cookie);

/* The string value of field within [obj, end), into out (n bytes); 0 when it has none. */
int json_field(const char *obj, const char *end, const char *field, char *out, int n);

/* Whether two numbers or URIs name the same phone: their number parts (sciuri.c), with or
 * without the country code 86. */
int same_number(const char *a, const char *b);

/* The number part of a number or a sip/tel URI (sciuri.c); out has strlen(uri) + 1 bytes. */
void number_part(const char *uri, char *out);

/* Whether the number is a user of the stand-in platform (platform-users.json); its nick name into
 * nick (n bytes) when it is. */
int platform_user(JNIEnv *env, const char *number, char *nick, int n);

/* A step after a login: the engine looks for the RCS users of the phone book (im.c). */
void engine_discover(JNIEnv *env, long long unused, long long unused2);

/* Prints and clears the exception that a call into the app left, so the engine goes on. */
void java_done(JNIEnv *env);

/* A Java string's UTF-8 copy into out (n bytes); "" for null. */
void java_chars(JNIEnv *env, jstring s, char *out, int n);

#endif
