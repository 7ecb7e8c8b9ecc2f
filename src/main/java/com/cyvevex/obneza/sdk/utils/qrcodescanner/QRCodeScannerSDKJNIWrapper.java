/*
 * Declares two native decoders that turn raw image bytes of a given width and height into a
 * String; loadLibrary must load the QRCronto native library before either decoder is called.
 */
package com.cyvevex.obneza.sdk.utils.qrcodescanner;

public class QRCodeScannerSDKJNIWrapper
{
    private static boolean libraryLoaded;

    public native static String DecodeCrontoImage (byte [] i, int width, int height);
    public native static String DecodeQRImage (byte [] i, int width, int height);

    public static void loadLibrary ()
    {
        if (libraryLoaded) return;
        libraryLoaded = true;
        System.loadLibrary("QRCronto");
    }
}
