/*
 * Static helpers that convert between Base64 text and bytes or images, with no state kept between
 * calls.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Base64 conversions for pictures and files sent to and from the server.
 */
public class BitmapFactoryClass {

    /**
     * Decodes a Base64 image; null when the bytes are not an image. Line breaks in the text are
     * ignored.
     */
    public static Bitmap base64StringToBitmap(String base64String) {
        // Malformed Base64 makes decode throw IllegalArgumentException before any image decoding
        // starts.
        byte[] bytes = Base64.decode(base64String, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Encodes bytes as Base64 with Base64.DEFAULT, which breaks lines every 76 characters.
     */
    public static String ByteToBase64StringConversion(byte[] bytes) {
        // The output carries line breaks, which base64StringToBitmap accepts but other receivers
        // may not.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }
}
