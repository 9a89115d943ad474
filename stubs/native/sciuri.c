/* Stand-in for the SCI engine's number helpers behind com.huawei.sci.SciCfg: getOnlyUri gives the
 * number part of a phone number or a sip/tel URI, compareUri tells whether two URIs have the same
 * number part. The number part is the user part (after the scheme, before '@' or ';') without a
 * leading '+' and without the separators a number is written with (space - . ( )); so
 * "sip:+86 138-0000-0002@ims;user=phone", "tel:+8613800000002" and "8613800000002" all give
 * "8613800000002". The other SciCfg functions stay neutral in natives.c. */
#include "engine.h"
#include <stdlib.h>
#include <string.h>

/* Writes the number part of uri into out (at least strlen(uri) + 1 bytes). */
void number_part(const char *uri, char *out) {
    const char *p = uri;
    const char *colon = strchr(uri, ':');
    const char *at = strchr(uri, '@');
    size_t n = 0;
    if (colon != NULL && (at == NULL || colon < at)) {
        p = colon + 1;
    }
    while (*p == ' ') {
        p++;
    }
    if (*p == '+') {
        p++;
    }
    for (; *p != '\0' && *p != '@' && *p != ';'; p++) {
        if (strchr(" -.()", *p) == NULL) {
            out[n++] = *p;
        }
    }
    out[n] = '\0';
}

/* The number part of a Java string, malloc'd; NULL for a null string. */
static char *java_number_part(JNIEnv *env, jstring s) {
    const char *chars;
    char *out;
    if (s == NULL) {
        return NULL;
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        return NULL;
    }
    out = malloc(strlen(chars) + 1);
    if (out != NULL) {
        number_part(chars, out);
    }
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return out;
}

JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getOnlyUri(JNIEnv *env, jclass cls, jobject a0) {
    char *part = java_number_part(env, (jstring) a0);
    jstring result;
    if (part == NULL) {
        return NULL;
    }
    result = (*env)->NewStringUTF(env, part);
    free(part);
    return result;
}

JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_compareUri(JNIEnv *env, jclass cls, jobject a0, jobject a1) {
    char *p0 = java_number_part(env, (jstring) a0);
    char *p1 = java_number_part(env, (jstring) a1);
    jboolean same = (p0 != NULL && p1 != NULL && p0[0] != '\0' && strcmp(p0, p1) == 0) ? JNI_TRUE : JNI_FALSE;
    free(p0);
    free(p1);
    return same;
}
