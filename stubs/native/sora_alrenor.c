/* Stand-in for the native crypto library "sora_alrenor" (SoraAlrenorEntry's JNI side), which can't
 * be had: each call hands its input back unchanged, so encoding round-trips as plain Base64. */
#define PASS(name) void *Java_com_landaren_sora_alrenor_core_SoraAlrenorEntry_##name(void *env, void *self, void *input) { return input; }
PASS(nativeAESEncrypt)
PASS(nativeAESDecrypt)
PASS(nativeRC4Encrypt)
PASS(nativeRC4Decrypt)
PASS(nativeSM3)
