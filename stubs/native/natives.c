/* Written by gen_stubs.py from the native methods of src/main/java; do not edit.
 * Stand-in for the native engine: every function returns a neutral value. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeDestroy(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_com_base_download_LocalProxy_nativeGetPort(JNIEnv *env, jobject self) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_base_download_LocalProxy_nativeInit(JNIEnv *env, jobject self, jobject a0, jint a1, jobject a2, jobject a3) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeStart(JNIEnv *env, jobject self) {}
JNIEXPORT void JNICALL Java_com_base_download_LocalProxy_nativeStop(JNIEnv *env, jobject self) {}
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_RestartPlayAudioSend(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_SSOp(JNIEnv *env, jclass cls, jint a0, jobject a1, jlong a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_agreeAddAssistantVideo(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_agreeAddVideo(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_assistantVideoRelease(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_assistantVideoRequest(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioHold(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioStart(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioStop(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioUnHold(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_audioWithExtParas(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jlong a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callATrsf(JNIEnv *env, jclass cls, jlong a0, jlong a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callAddStrmLabel(JNIEnv *env, jclass cls, jlong a0, jchar a1, jobject a2) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_callAdjustNum(JNIEnv *env, jclass cls, jobject a0, jobject a1, jlong a2) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callAudioConf(JNIEnv *env, jclass cls, jobject a0, jobject a1, jlong a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callAudioInstantConf(JNIEnv *env, jclass cls, jobject a0, jlong a1, jlong a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callGetInfoInt(JNIEnv *env, jclass cls, jlong a0, jint a1) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_callGetInfoStr(JNIEnv *env, jclass cls, jlong a0, jint a1) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callGetVideoQuality(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callRmvStrmLabel(JNIEnv *env, jclass cls, jlong a0, jchar a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callSendInfo(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callSetVideoQuality(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callSupportAssistant(JNIEnv *env, jclass cls, jlong a0, jchar a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callUTrsf(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callUpdateDirect(JNIEnv *env, jclass cls, jlong a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callVideoConf(JNIEnv *env, jclass cls, jobject a0, jobject a1, jlong a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callVideoGetInfo(JNIEnv *env, jclass cls, jlong a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_callVideoInstantConf(JNIEnv *env, jclass cls, jobject a0, jlong a1, jlong a2, jobject a3) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canAudio(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canConf(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canHold(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canUnHold(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canVideo(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_canVideoShare(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_conf(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confInvite(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confKickUser(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confPtptLstDelete(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confPtptLstGetPtpt(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_confPtptLstGetSize(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_sci_SciCall_destroy(JNIEnv *env, jclass cls) {}
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_disagreeAddAssistantVideo(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_disagreeAddVideo(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_dtmf(JNIEnv *env, jclass cls, jlong a0, jchar a1) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existCSCall(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existFgVideoShare(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existLocalConf(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_existServerConf(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAlertInfoType(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getAnswerMode(JNIEnv *env, jclass cls, jint a0) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAssistVideoQoS(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAudioCallDftSpkPos(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getAudioQoS(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getBgCallCount(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getCallVolume(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfLeftCount(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfPtptConnedCount(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getConfPtptCount(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getConfPtptNum(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getConfPtptStatus(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getConfPtptUri(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getCurrH264Profile(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getCustomCfg(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getExtPara(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgAudioCallCount(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgConf(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getFgVideoShare(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getHiInfoCount(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getHiInfoNumber(JNIEnv *env, jclass cls, jint a0, jint a1) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciCall_getInCallCount(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getLocalRingDelayTime(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getLocalWin(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxBgCallNum(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxConfPtptNum(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxFgCallNum(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getMaxIncomingNum(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getNurse(JNIEnv *env, jclass cls, jint a0) { return JNI_FALSE; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerConfInfo(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerDispName(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerProductComment(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerProductName(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerProductVer(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getPeerUri(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getRemoteWin(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSSOpNumber(JNIEnv *env, jclass cls, jint a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSipPeerACGenVal(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSipPeerAssertServiceId(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSipPeerAsstSipUri(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSipPeerAsstUri(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCall_getSipPeerFromUri(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getSrtpAudio(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_getSrtpVideo(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoCallDftSpkPos(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoConfigSet(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvBitRate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvFrameRate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxRecvSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendBitRate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendFrameRate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoMaxSendSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoQoS(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVideoSnapshot(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_getVoiceDelay(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isHeld(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isHold(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isLocalShow(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isRemoteShow(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isStopAudio(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isStopVideo(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCall_isWaitAddVideoRsp(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSIdleX(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSIncomingX(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSOffHook(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_notifyCSOutgoingX(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_openFlashLight(JNIEnv *env, jclass cls, jlong a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_optAudioRes(JNIEnv *env, jclass cls, jlong a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_pauseRecording(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_prepareVideo(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_quickAudioConf(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jlong a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_quickVideoConf(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jlong a3, jobject a4, jlong a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setArsEnable(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setAssistantVideoEnable(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setAssistantVideoPara(JNIEnv *env, jclass cls, jchar a0, jlong a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setAudioCallDftSpkPos(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCallFactUri(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCallVolume(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCookie(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setCustomCfg(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setH264Profile(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setKeepAlive(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setScreenOrientation(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSrtpAudio(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSrtpVideo(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setSystemInfo(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoCallDftSpkPos(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoCameraRotate(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoConfigSet(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoDisplayType(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoHardwareAcc(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvBitRate(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvFrameRate(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxRecvSize(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendBitRate(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendFrameRate(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoMaxSendSize(JNIEnv *env, jclass cls, jchar a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoPreferSize(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVideoRenderRotate(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_setVoiceDelay(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startAudioSend(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startDisplayStaticPicture(JNIEnv *env, jclass cls, jlong a0, jobject a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startRecording(JNIEnv *env, jclass cls, jint a0, jobject a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startVideoRecording(JNIEnv *env, jclass cls, jint a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_startVoiceGuide(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopAudioSend(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopDisplayStaticPicture(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopRecording(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopVideoRecording(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_stopVoiceGuide(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoAnswerWithExtParas(JNIEnv *env, jclass cls, jlong a0, jlong a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoCloseLocal(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoIncreaseSpeed(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoMoveLocal(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoMoveRemote(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoOpenLocal(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShare(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShareAnswer(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShareAnswerReq(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShareReq(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShowLocal(JNIEnv *env, jclass cls, jlong a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoShowRemote(JNIEnv *env, jclass cls, jlong a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoStart(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoStop(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoWinHide(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoWinShow(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCall_videoWithExtParas(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jlong a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_addBlkBuddy(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_addBuddy(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_addGrp(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_batchSetBuddyInfo(JNIEnv *env, jclass cls, jobject a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_buddyTaskDealBuddyLoad(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_buddyTaskDealPres(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_buddyTaskWriteDb(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_delPresenceRules(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCapq_getCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCapq_getDispControl(JNIEnv *env, jclass cls, jlong a0) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_getPhotoFromServer(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_getPresenceRules(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_getServicesNumber(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_notifyCsCallState(JNIEnv *env, jclass cls, jobject a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_optionQuery(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_putPresenceRules(JNIEnv *env, jclass cls, jlong a0, jobject a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_refuseBuddy(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_rmvBlkBuddy(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_rmvBuddy(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_rmvGrp(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_rmvOneBuddyForLLT(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_rmvOneRevokeForLL(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_setBuddyNickName(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_setCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_setPrintBuddyDetailLog(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_startBatRcsUserDiscovery(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCapq_supportCabDiscovery(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCapq_uploadMyInfo(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_SetIpType(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_adjustNumberToUriX(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_checkLoginTime(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_clearCfgFilesForUser(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getCustomPara(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_getDisNetworkCfg(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getDmLargeParam(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getDmParam(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_getIpv6Scene(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_getIsDbShare(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_getIsRCSEA(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciCfg_getIsSuptTelNumberWithCountryCode(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getLocalIP(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_getMaxUriLenForCmp(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getMsisdn(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_getPasswordByImsi(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_getUriUserPart(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciCfg_inviteFriend(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setAccessToken(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setAppKey(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setClientVersion(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setCustomPara(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDevType(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDmCurVersion(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDmLanguage(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDmParam(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDnsQryOnceTimeLen(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setDnsTotalQryTimeLen(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setImei(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setImsi(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setLocalUri(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setLogDispTimeInMs(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setLogEncrypt(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setLogLevel(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setLoginCfgX(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setMCC(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setMNC(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setMaxUriLenForCmp(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setMsisdn(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setShareHttpConnect(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setTerminalModel(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setTerminalSWVer(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setTerminalVendor(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setTrustCaFilePath(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setUseNetType(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setUserAgent(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setVers(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_setXAcodecpri(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciCfg_startHttpsWithOTP(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciDefaultTls_load(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeAudio_loglevel(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeAudio_setup(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createAssistantHMERender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createHMERender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createLocalPreview(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createLocalPreviewSurface(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createLocalRender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createLocalSurface(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_createRemoteSurface(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteAssistantHMERender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteHMERender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteLocalPreview(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteLocalPreviewSurface(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteLocalRender(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteLocalSurface(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_deleteRemoteSurface(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciHmeVideo_getVersion(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_loglevel(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_setModeNativeRcs(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_setVideoMode(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciHmeVideo_setup(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_UTCToLocalTime(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_UTCToLocalTimeSec(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_convertGMTToUTC(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_getCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_getGlobalMsgIdBySessId(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_getGroupByIndex(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_getGroupCount(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_getIMBackUpFlag(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_getImSessionStartMode(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_groupInviteAccept(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_groupInviteReject(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jlong a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imAddMember(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imAddMemberX(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imChatLeave(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imClearRecord(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imCreateGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imCreateGroupX(JNIEnv *env, jclass cls, jlong a0, jobject a1, jlong a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imDeleteGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imDestroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imDismissGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imDismissGroupByGlobalId(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imExitGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imExitGroupX(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_imGenerateGlobalGrpId(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciIm_imGenerateGlobalMsgIdExt(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imGetPartpLstIdC(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imGetPartpLstIdS(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imGetRefuseSentDisp(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imGetSentDeli(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imGetSentDisp(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imInit(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imInviteAccept(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imInviteDecline(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imModifyDispName(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imModifySubject(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imReCreatePubGroup(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imReadMsg(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4, jobject a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imRemoveMember(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imRemoveMemberX(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendCompStatus(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendFileMsgExt(JNIEnv *env, jclass cls, jobject a0, jobject a1, jlong a2, jobject a3, jobject a4, jobject a5, jint a6, jlong a7) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendGroupCompStatus(JNIEnv *env, jclass cls, jobject a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendGrpMsg(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendGrpMsgExt(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jobject a3, jobject a4, jint a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendGrpMsgG(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jobject a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendGrpRcsLoc(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendLocPos(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendLocPosG(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendMassMsg(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jint a4, jlong a5, jobject a6, jobject a7, jobject a8, jobject a9, jint a10) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendMsg(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendMsgSMS(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jint a4, jlong a5, jlong a6, jlong a7, jobject a8, jobject a9, jobject a10, jobject a11) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSendRcsLoc(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8, jobject a9, jobject a10) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSetRefuseSentDisp(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSetSentDeli(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imSetSentDisp(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imShareGetMaxFileSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imShareGetMaxImageSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imShareGetMaxTimeVideoShare(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imShareGetWarnFileSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciIm_imShareGetWarnImageSize(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imShareIsAutoAccept(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imShareIsSupAt2G(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_imShareIsSupOffline(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_imTransferChairmanRight(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciIm_isSupOfflineSend(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_setCfgValue(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_setIMBackUpFlag(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_smsCtGetMaxMsgLen(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_smsCtSendMsg(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciIm_subConfList(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_delUserX(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciLogin_getAssoUri(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_getMwiFaxMessageCount(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciLogin_getMwiMessageAccount(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciLogin_getMwiMessageWait(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_getMwiVideoMessageCount(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_getMwiVoiceMessageCount(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_getServicesNumber(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_sendAkaAuthResponse(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciLogin_setCfgValueX(JNIEnv *env, jclass cls, jint a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_closeLocalView(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCamPos(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraCount(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraRotate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getCameraRotateByID(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getMicLevel(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getSpkLevel(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getSpkPos(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_getSpkVol(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_mediaPlayPttStart(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_mediaPlayPttStop(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_mediaRecMicStart(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_mediaRecMicStop(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_notifySpk(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_openLocalView(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_setRecMode(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_setRegion(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4, jint a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_setSpkVol(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_setVisible(JNIEnv *env, jclass cls, jint a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchCam(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchCamTo(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciMedia_switchSpkToX(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstAddPartp(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstCreate(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciPartp_lstCreateWithType(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstDelete(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstGetPartp(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_lstGetSize(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciPartp_setWithPartpLst(JNIEnv *env, jclass cls, jlong a0, jboolean a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_changePwd(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_commitRegister(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_commitResetPwd(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_getShortMessageInfo(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_getSmResultForRegisterWithImsi(JNIEnv *env, jclass cls, jobject a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_requestForRegisterWithImsi(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_requestVeriyCodeForRegister(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_requestVeriyCodeForResetPwd(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_stopChangePwd(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_stopOperation(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_stopRegister(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciProvision_stopResetPwd(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_accept(JNIEnv *env, jclass cls, jlong a0, jlong a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_cancel(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_downloadFile(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3, jlong a4, jlong a5, jobject a6, jlong a7, jint a8, jobject a9, jobject a10, jobject a11, jobject a12) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_downloadImage(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3, jlong a4, jobject a5, jobject a6, jobject a7) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_downloadVideo(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3, jlong a4, jlong a5, jobject a6, jobject a7, jobject a8) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciShare_genGlobalTransferId(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciShare_getFileHash(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_getImMode(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciShare_getOrgFile(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciShare_getSipInstance(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciShare_getThumbnail(JNIEnv *env, jclass cls, jlong a0) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_getTransferMode(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciShare_isSupIcon(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_reSendFile(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_readRcsLocFile(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_reject(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_saveIconFile(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_saveRcsLocFile(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4, jobject a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendFile(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jlong a3, jobject a4, jobject a5, jobject a6, jboolean a7, jint a8, jobject a9, jobject a10, jobject a11, jint a12, jobject a13) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendFileForMass(JNIEnv *env, jclass cls, jobject a0, jlong a1, jlong a2, jobject a3, jlong a4, jobject a5, jobject a6, jobject a7, jboolean a8, jint a9, jobject a10, jobject a11, jobject a12) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendFileMXExt(JNIEnv *env, jclass cls, jobject a0, jobject a1, jlong a2, jobject a3, jobject a4, jobject a5, jobject a6, jobject a7, jobject a8, jobject a9, jobject a10) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendFileX(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3, jobject a4, jobject a5) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpFile(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jlong a6, jobject a7, jobject a8, jobject a9, jboolean a10, jint a11, jobject a12, jobject a13, jobject a14) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpFileX(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jobject a6, jobject a7, jobject a8) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpImage(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jobject a6, jobject a7) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpImageX(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jobject a6, jobject a7, jobject a8) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpPtt(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jlong a6, jobject a7, jobject a8) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendGrpVideoFile(JNIEnv *env, jclass cls, jlong a0, jobject a1, jobject a2, jobject a3, jlong a4, jobject a5, jlong a6, jobject a7, jobject a8, jobject a9) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendImage(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendPtt(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jlong a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_sendVideoFile(JNIEnv *env, jclass cls, jobject a0, jlong a1, jobject a2, jlong a3, jobject a4, jobject a5, jobject a6) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_setDownFileSize(JNIEnv *env, jclass cls, jlong a0, jlong a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciShare_setDownRequestUrl(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSimcard_getCardImsi(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSimcard_initCard(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSimcard_setSupportAkaFlag(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSimcard_simcardInit(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSimcard_uninitCard(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_CreatRandAesIv(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_EncryptJointData(JNIEnv *env, jclass cls, jint a0, jlong a1) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_aes128cbcDecryptData(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_aes128cbcEncryptData(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_encryptData(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_getBuildTime(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_getDMParamConfig(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_getEnApkSig(JNIEnv *env, jclass cls, jobject a0) { return NULL; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciSys_getKeepAliveTimerLen(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciSys_getVersion(JNIEnv *env, jclass cls) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_keepAlive(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_notifyNetConnect(JNIEnv *env, jclass cls, jint a0, jobject a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_notifyNetDisconnect(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_setAppOnForeGround(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_setKeepAliveEnable(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_setNotifyFilter(JNIEnv *env, jclass cls, jint a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_setScreenUnLock(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_setSharingSipStack(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciSys_transferTime2SysTime(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUpgrade_check(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUpgrade_getUpgradePackageInfo(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jobject a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUpgrade_initDmCfg(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jboolean JNICALL Java_com_huawei_sci_SciUpgrade_isChecking(JNIEnv *env, jclass cls) { return JNI_FALSE; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUpgrade_result(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUplog_logStatic(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jboolean a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUplog_setLogQoeEnable(JNIEnv *env, jclass cls, jboolean a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciUplog_uploadFile(JNIEnv *env, jclass cls, jobject a0, jobject a1, jboolean a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_create(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_delete(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_sci_SciVcard_getInfo(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_loadFile(JNIEnv *env, jclass cls, jobject a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_saveFile(JNIEnv *env, jclass cls, jlong a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciVcard_setInfo(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddBool(JNIEnv *env, jclass cls, jlong a0, jint a1, jboolean a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddInt(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddLong(JNIEnv *env, jclass cls, jlong a0, jint a1, jlong a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddStr(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddStrWithLen(JNIEnv *env, jclass cls, jlong a0, jint a1, jobject a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufAddUInt(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciXBuffer_XBufCreate(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufDelete(JNIEnv *env, jclass cls, jlong a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_sci_SciXBuffer_XBufGetFiledIntX(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jlong JNICALL Java_com_huawei_sci_SciXBuffer_XBufGetFiledLongX(JNIEnv *env, jclass cls, jlong a0, jint a1, jint a2, jlong a3) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_usp_UspCfg_arrayGetString(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_arrayGetUint(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_arraySetString(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jobject a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_arraySetUint(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_exportFile(JNIEnv *env, jclass cls, jobject a0) { return 0; }
JNIEXPORT jobject JNICALL Java_com_huawei_usp_UspCfg_getString(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2) { return NULL; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_getUint(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_setPolicy(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jchar a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_setString(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jobject a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspCfg_setUint(JNIEnv *env, jclass cls, jint a0, jint a1, jint a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspDma_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspDma_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspDma_loginAddPlugin(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspDma_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspDma_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspHttp_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspHttp_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspHttp_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspHttp_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspImbs_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspImbs_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspImbs_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspImbs_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLog_addFilter(JNIEnv *env, jclass cls, jobject a0, jint a1, jint a2, jint a3, jint a4) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLog_flush(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLog_println(JNIEnv *env, jclass cls, jobject a0, jint a1, jobject a2) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLogin_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLogin_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspLogin_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspLogin_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspMqtt_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspMqtt_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspMqtt_loginAddPlugin(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspMqtt_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspMqtt_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspOmp_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspOmp_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspOmp_loginAddPlugin(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspOmp_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspOmp_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspProtocol_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspProtocol_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSocks5_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSocks5_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSocks5_test(JNIEnv *env, jclass cls, jobject a0, jobject a1, jobject a2, jint a3) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStg_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStg_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStg_loginAddPlugin(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStg_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspStg_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStgSvn_load(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStgTsc_load(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStun_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStun_init(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStun_loginAddPlugin(JNIEnv *env, jclass cls, jint a0) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspStun_objAlloc(JNIEnv *env, jclass cls, jint a0, jint a1) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspStun_objFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_destroy(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_getInitialInstanceId(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_getOsPlatform(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspSys_instanceAlloc(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT void JNICALL Java_com_huawei_usp_UspSys_instanceFree(JNIEnv *env, jclass cls, jint a0) {}
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspWatcher_export(JNIEnv *env, jclass cls, jint a0, jobject a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspWatcher_start(JNIEnv *env, jclass cls, jobject a0, jint a1) { return 0; }
JNIEXPORT jint JNICALL Java_com_huawei_usp_UspWatcher_stop(JNIEnv *env, jclass cls) { return 0; }
JNIEXPORT jint JNICALL Java_com_jalnotor_wlsdk_MediaEncoder_muxerDebug(JNIEnv *env, jobject self, jlong a0, jobject a1, jobject a2) { return 0; }
JNIEXPORT void JNICALL Java_com_jalnotor_wlsdk_MediaEncoder_muxerExit(JNIEnv *env, jobject self, jlong a0) {}
JNIEXPORT jlong JNICALL Java_com_jalnotor_wlsdk_MediaEncoder_muxerInit(JNIEnv *env, jobject self, jobject a0, jobject a1, jint a2, jint a3, jint a4, jint a5, jint a6, jint a7, jint a8, jboolean a9, jobject a10, jobject a11, jboolean a12) { return 0; }
JNIEXPORT jint JNICALL Java_com_jalnotor_wlsdk_MediaEncoder_muxerPutData(JNIEnv *env, jobject self, jlong a0, jint a1, jint a2, jlong a3, jobject a4, jint a5) { return 0; }
JNIEXPORT void JNICALL Java_com_jalnotor_wlsdk_MediaEncoder_muxerSwitchCamera(JNIEnv *env, jobject self, jlong a0, jboolean a1) {}
