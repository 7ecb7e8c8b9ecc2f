/*
 * Stand-in for the native library "QRCronto" that QRCodeScannerSDKJNIWrapper loads: the original
 * can't be had. The build compiles this file into libQRCronto.so (pom.xml, with gcc and Debian's
 * libzbar-dev). DecodeQRImage hands the frame's luminance plane to zbar and returns the text of
 * the first QR code it finds. No served decoder reads the colour code, so DecodeCrontoImage is a
 * plain stand-in that finds none.
 */
#include <jni.h>
#include <stdlib.h>
#include <zbar.h>

/* The frame is NV21 (or the camera2 scanner's YUV copy): its first width * height bytes are the
 * luminance plane, which is what zbar's grey format Y800 reads. Returns null when nothing is found. */
JNIEXPORT jstring JNICALL
Java_com_cyvevex_obneza_sdk_utils_qrcodescanner_QRCodeScannerSDKJNIWrapper_DecodeQRImage(
        JNIEnv *env, jclass cls, jbyteArray frame, jint width, jint height) {
    jsize size = width * height;
    if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, frame) < size)
        return NULL;
    unsigned char *luminance = malloc(size);
    (*env)->GetByteArrayRegion(env, frame, 0, size, (jbyte *) luminance);

    zbar_image_scanner_t *scanner = zbar_image_scanner_create();
    zbar_image_scanner_set_config(scanner, ZBAR_NONE, ZBAR_CFG_ENABLE, 0);
    zbar_image_scanner_set_config(scanner, ZBAR_QRCODE, ZBAR_CFG_ENABLE, 1);
    zbar_image_t *image = zbar_image_create();
    zbar_image_set_format(image, zbar_fourcc('Y', '8', '0', '0'));
    zbar_image_set_size(image, width, height);
    zbar_image_set_data(image, luminance, size, zbar_image_free_data);

    jstring text = NULL;
    if (zbar_scan_image(scanner, image) > 0)
        text = (*env)->NewStringUTF(env, zbar_symbol_get_data(zbar_image_first_symbol(image)));
    zbar_image_destroy(image);
    zbar_image_scanner_destroy(scanner);
    return text;
}

JNIEXPORT jstring JNICALL
Java_com_cyvevex_obneza_sdk_utils_qrcodescanner_QRCodeScannerSDKJNIWrapper_DecodeCrontoImage(
        JNIEnv *env, jclass cls, jbyteArray frame, jint width, jint height) {
    return NULL;
}
