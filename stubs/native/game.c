/*
 * Stand-in for the game's native library (libgame.so), the host side behind JniHelper's native
 * methods. The engine and the game logic live there; here only the natives the app calls:
 * shareComplete and publishProgress do nothing, umengGetConfigStringNative stands for the online
 * config and answers the system property "online_config.<key>" (the default when it is not set),
 * and picCallBack and iapSuccess note their calls.
 */
#include <jni.h>
#include <stdio.h>

#define FN(name) Java_com_alnelia_nuannew_jni_JniHelper_##name

JNIEXPORT jstring JNICALL FN(umengGetConfigStringNative)(JNIEnv *e, jclass c, jstring key, jstring defVal) {
    jclass string = (*e)->FindClass(e, "java/lang/String");
    jclass system = (*e)->FindClass(e, "java/lang/System");
    jmethodID concat = (*e)->GetMethodID(e, string, "concat", "(Ljava/lang/String;)Ljava/lang/String;");
    jmethodID getProperty = (*e)->GetStaticMethodID(e, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jobject name = (*e)->CallObjectMethod(e, (*e)->NewStringUTF(e, "online_config."), concat, key);
    return (jstring) (*e)->CallStaticObjectMethod(e, system, getProperty, name, defVal);
}
JNIEXPORT void JNICALL FN(shareComplete)(JNIEnv *e, jclass c, jint state, jint type) {}
JNIEXPORT void JNICALL FN(publishProgress)(JNIEnv *e, jclass c, jint percent) {}
JNIEXPORT void JNICALL FN(iapSuccess)(JNIEnv *e, jclass c, jint serverReleaseId, jint productId, jint count, jint addDiamond) {
    fprintf(stderr, "iapSuccess %d %d %d %d\n", (int) serverReleaseId, (int) productId, (int) count, (int) addDiamond);
}

JNIEXPORT void JNICALL FN(picCallBack)(JNIEnv *e, jclass c, jstring desPath, jbyteArray data, jlong size, jint gid) {
    const char *path = (*e)->GetStringUTFChars(e, desPath, NULL);
    fprintf(stderr, "picCallBack %s %lld %d\n", path, (long long) size, (int) gid);
    (*e)->ReleaseStringUTFChars(e, desPath, path);
}
