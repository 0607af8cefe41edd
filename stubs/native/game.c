/*
 * Stand-in for the game's native library (libgame.so), the host side behind JniHelper's native
 * methods. The engine and the game logic live there; here each void call does nothing,
 * umengGetConfigStringNative answers the default it is given, and picCallBack and iapSuccess
 * note their calls.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_alnelia_nuannew_jni_JniHelper_##name

JNIEXPORT void JNICALL FN(setRAM)(JNIEnv *e, jclass c, jint ram) {}
JNIEXPORT void JNICALL FN(setUpdateData)(JNIEnv *e, jclass c, jint type, jstring version, jint length, jstring md5) {}
JNIEXPORT void JNICALL FN(setDownUrl)(JNIEnv *e, jclass c, jstring url) {}
JNIEXPORT void JNICALL FN(showEndDialog)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(disconnected)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(showLoading)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(hideLoading)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(setServerTimeDiff)(JNIEnv *e, jclass c, jlong diff) {}
JNIEXPORT jstring JNICALL FN(umengGetConfigStringNative)(JNIEnv *e, jclass c, jstring key, jstring defVal) { return defVal; }
JNIEXPORT void JNICALL FN(shareComplete)(JNIEnv *e, jclass c, jint state, jint type) {}
JNIEXPORT void JNICALL FN(publishProgress)(JNIEnv *e, jclass c, jint percent) {}
JNIEXPORT void JNICALL FN(pauseCocos2dx)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(resumeCocos2dx)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(addDiamond)(JNIEnv *e, jclass c, jint diff) {}
JNIEXPORT void JNICALL FN(iapSuccess)(JNIEnv *e, jclass c, jint serverReleaseId, jint productId, jint count, jint addDiamond) {
    fprintf(stderr, "iapSuccess %d %d %d %d\n", (int) serverReleaseId, (int) productId, (int) count, (int) addDiamond);
}
JNIEXPORT void JNICALL FN(channelLoginSuccess)(JNIEnv *e, jclass c, jstring uid, jstring username, jstring key, jstring token, jint type) {}
JNIEXPORT void JNICALL FN(toTitle)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(backToTitle)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(backgroundLogout)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(exitApp)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(doDelay)(JNIEnv *e, jclass c) {}
JNIEXPORT void JNICALL FN(tmallCallBack2)(JNIEnv *e, jclass c, jint errCode, jstring tmallOr, jint id) {}
JNIEXPORT void JNICALL FN(tmallCallBack)(JNIEnv *e, jclass c, jint isSucc, jstring errCode, jint success, jstring info) {}

JNIEXPORT void JNICALL FN(picCallBack)(JNIEnv *e, jclass c, jstring desPath, jbyteArray data, jlong size, jint gid) {
    const char *path = (*e)->GetStringUTFChars(e, desPath, NULL);
    fprintf(stderr, "picCallBack %s %lld %d\n", path, (long long) size, (int) gid);
    (*e)->ReleaseStringUTFChars(e, desPath, path);
}
