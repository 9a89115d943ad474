/* Stand-in for the local proxy engine (libswlocalproxy) behind com.base.download.LocalProxy: it
 * analyses no file and proxies none. Asked to analyse a stored file, it reports the file back at
 * once with no play id, so the file is played from its path (DownUtil.getLocalPlayUrl). The other
 * LocalProxy functions stay neutral in natives.c. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeAnalyzeFile(JNIEnv *env, jobject self, jobject path, jint needSize) {
    jclass cls = (*env)->GetObjectClass(env, self);
    jmethodID done = (*env)->GetMethodID(env, cls, "fileAnalyzeCallback", "(Ljava/lang/String;Ljava/lang/String;)V");
    if (done != NULL) {
        (*env)->CallVoidMethod(env, self, done, path, (*env)->NewStringUTF(env, ""));
    }
}
