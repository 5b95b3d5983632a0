/* Stand-in for the SDK's native crypto library "MHYComboCrypto" (CryptoUtils): the cipher can't be
 * had, so each call hands its input back. */
#include <jni.h>

#define PASS(name) JNIEXPORT jstring JNICALL \
    Java_com_torvinor_support_base_utils_CryptoUtils_##name(JNIEnv *env, jclass c, jstring data) { return data; }

PASS(AESEncryptNative)
PASS(RC4EncryptNative)
PASS(AESDecryptNative)
PASS(RC4DecryptNative)
