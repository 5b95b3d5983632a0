/* Stand-in for the Weibo SDK's native library "sharewind" (WeiboSsoSdk.riseWind, which makes the
 * visitor sign-in that the SDK posts to Weibo's server at its init): that sign-in can't be had
 * here, so the call answers "not available" and the SDK's init goes on without a visitor id. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_weibo_ssosdk_WeiboSsoSdk_riseWind(JNIEnv *env, jobject sdk,
        jstring a, jstring b, jstring c, jstring d, jstring e, jstring f, jstring g, jstring h,
        jstring i, jstring j, jint k, jint l) {
    (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "not available");
    return NULL;
}
