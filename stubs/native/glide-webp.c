/* Stand-in for the WebP Glide integration's native library "glide-webp" (its AAR ships it for
 * Android only), so that Glide decodes animated WebP into a WebpDrawable here: WebpImage and
 * WebpFrame read through libwebp's demuxer, a frame is drawn with Bitmap.setPixels. */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <webp/decode.h>
#include <webp/demux.h>

typedef struct { uint8_t *bytes; size_t size; WebPDemuxer *demux; } Image;

static void *ptr(JNIEnv *env, jobject self) {
    jclass type = (*env)->GetObjectClass(env, self);
    return (void *) (intptr_t) (*env)->GetLongField(env, self, (*env)->GetFieldID(env, type, "mNativePtr", "J"));
}

static void clear(JNIEnv *env, jobject self) {
    jclass type = (*env)->GetObjectClass(env, self);
    (*env)->SetLongField(env, self, (*env)->GetFieldID(env, type, "mNativePtr", "J"), 0);
}

JNIEXPORT jobject JNICALL Java_com_bumptech_glide_integration_webp_WebpImage_nativeCreateFromDirectByteBuffer(
        JNIEnv *env, jclass type, jobject buffer) {
    Image *image = calloc(1, sizeof(Image));
    image->size = (size_t) (*env)->GetDirectBufferCapacity(env, buffer);
    image->bytes = malloc(image->size);
    memcpy(image->bytes, (*env)->GetDirectBufferAddress(env, buffer), image->size);
    WebPData data = {image->bytes, image->size};
    image->demux = WebPDemux(&data);
    if (image->demux == NULL) {
        free(image->bytes);
        free(image);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "not a WebP image");
        return NULL;
    }
    int count = (int) WebPDemuxGetI(image->demux, WEBP_FF_FRAME_COUNT), total = 0;
    jintArray durations = (*env)->NewIntArray(env, count);
    WebPIterator it;
    for (int i = 0; i < count && WebPDemuxGetFrame(image->demux, i + 1, &it); i++) {
        (*env)->SetIntArrayRegion(env, durations, i, 1, &it.duration);
        total += it.duration;
        WebPDemuxReleaseIterator(&it);
    }
    jmethodID init = (*env)->GetMethodID(env, type, "<init>", "(JIIII[III)V");
    return (*env)->NewObject(env, type, init, (jlong) (intptr_t) image,
            (jint) WebPDemuxGetI(image->demux, WEBP_FF_CANVAS_WIDTH), (jint) WebPDemuxGetI(image->demux, WEBP_FF_CANVAS_HEIGHT),
            count, total, durations, (jint) WebPDemuxGetI(image->demux, WEBP_FF_LOOP_COUNT),
            (jint) WebPDemuxGetI(image->demux, WEBP_FF_BACKGROUND_COLOR));
}

JNIEXPORT jobject JNICALL Java_com_bumptech_glide_integration_webp_WebpImage_nativeGetFrame(JNIEnv *env, jobject self, jint index) {
    Image *image = ptr(env, self);
    WebPIterator *it = malloc(sizeof(WebPIterator));
    if (!WebPDemuxGetFrame(image->demux, index + 1, it)) {
        free(it);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException"), "no such frame");
        return NULL;
    }
    jclass frame = (*env)->FindClass(env, "com/bumptech/glide/integration/webp/WebpFrame");
    return (*env)->NewObject(env, frame, (*env)->GetMethodID(env, frame, "<init>", "(JIIIIIZZ)V"), (jlong) (intptr_t) it,
            it->x_offset, it->y_offset, it->width, it->height, it->duration,
            it->blend_method == WEBP_MUX_BLEND, it->dispose_method == WEBP_MUX_DISPOSE_BACKGROUND);
}

JNIEXPORT jint JNICALL Java_com_bumptech_glide_integration_webp_WebpImage_nativeGetSizeInBytes(JNIEnv *env, jobject self) {
    return (jint) ((Image *) ptr(env, self))->size;
}

JNIEXPORT void JNICALL Java_com_bumptech_glide_integration_webp_WebpImage_nativeDispose(JNIEnv *env, jobject self) {
    Image *image = ptr(env, self);
    if (image == NULL) return;
    clear(env, self);
    WebPDemuxDelete(image->demux);
    free(image->bytes);
    free(image);
}

JNIEXPORT void JNICALL Java_com_bumptech_glide_integration_webp_WebpImage_nativeFinalize(JNIEnv *env, jobject self) {
    Java_com_bumptech_glide_integration_webp_WebpImage_nativeDispose(env, self);
}

/* Draws the frame, scaled to width x height, into the bitmap's top left corner. */
JNIEXPORT void JNICALL Java_com_bumptech_glide_integration_webp_WebpFrame_nativeRenderFrame(
        JNIEnv *env, jobject self, jint width, jint height, jobject bitmap) {
    WebPIterator *it = ptr(env, self);
    WebPDecoderConfig config;
    WebPInitDecoderConfig(&config);
    config.options.use_scaling = width != it->width || height != it->height;
    config.options.scaled_width = width;
    config.options.scaled_height = height;
    config.output.colorspace = MODE_BGRA; /* little-endian ARGB ints, as setPixels takes them */
    config.output.is_external_memory = 1;
    jintArray pixels = (*env)->NewIntArray(env, width * height);
    jint *out = (*env)->GetIntArrayElements(env, pixels, NULL);
    config.output.u.RGBA.rgba = (uint8_t *) out;
    config.output.u.RGBA.stride = width * 4;
    config.output.u.RGBA.size = (size_t) width * height * 4;
    VP8StatusCode status = WebPDecode(it->fragment.bytes, it->fragment.size, &config);
    (*env)->ReleaseIntArrayElements(env, pixels, out, 0);
    if (status != VP8_STATUS_OK) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalStateException"), "frame not decoded");
        return;
    }
    jclass type = (*env)->GetObjectClass(env, bitmap);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, type, "setPixels", "([IIIIIII)V"),
            pixels, 0, width, 0, 0, width, height);
}

JNIEXPORT void JNICALL Java_com_bumptech_glide_integration_webp_WebpFrame_nativeDispose(JNIEnv *env, jobject self) {
    WebPIterator *it = ptr(env, self);
    if (it == NULL) return;
    clear(env, self);
    WebPDemuxReleaseIterator(it);
    free(it);
}

JNIEXPORT void JNICALL Java_com_bumptech_glide_integration_webp_WebpFrame_nativeFinalize(JNIEnv *env, jobject self) {
    Java_com_bumptech_glide_integration_webp_WebpFrame_nativeDispose(env, self);
}
