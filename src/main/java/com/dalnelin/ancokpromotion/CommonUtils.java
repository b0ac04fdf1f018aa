package com.dalnelin.ancokpromotion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helpers shared by the library: hashing, layout scaling, dp conversion and asset images.
 */
public class CommonUtils {
    private static final String TAG = "ZYCrossPromotion.Utils";

    /**
     * 32 lowercase hex digits; the cache names its files by the md5 of their URL. An entry whose
     * image URL was never set (null) hashes as the text "null", which names no cached file.
     */
    public static String md5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask keeps each byte in 0..255, so it prints as exactly two digits; 0x0a
                // gives "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Scales a value given against a layout size base to the actual size: value * actual / base.
     */
    public static int transformValue(int value, int base, int actual) {
        // Multiplies before dividing so less is lost to integer division: 20 on base 480 with
        // actual 1080 gives 45. A base of 0 throws ArithmeticException.
        return value * actual / base;
    }

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to nearest rather than truncating: 10dp at density 2.625 gives 26.25, which
        // becomes 26.
        return Math.round(dp * density);
    }

    /**
     * Returns null when the app's assets hold no such file.
     */
    public static Bitmap getBitmapFromAsset(Context context, String path) {
        // The stream is closed even when decoding fails. BitmapFactory also gives null for a file
        // it cannot decode.
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            LogEx.d(TAG, "No asset " + path);
            return null;
        }
    }
}
