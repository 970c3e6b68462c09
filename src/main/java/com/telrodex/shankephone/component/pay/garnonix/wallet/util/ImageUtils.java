/*
 * Keeps photos in a "photos" folder under the app-specific external storage, or under the internal
 * files directory when that storage is unavailable, and names each file by a timestamp.
 * compressImage reads a picture from a content Uri and re-encodes it as JPEG, lowering the quality
 * step by step until it fits the size limit. It then writes the result into that folder.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the photos taken or picked for the manual bank-card change.
 */
public class ImageUtils {

    public static File getPhotoDirectory(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and the internal
        // files directory is used in that case.
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), "photos");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static String generateFileName() {
        // Locale.US keeps the digits ASCII whatever the device locale. Milliseconds in the pattern
        // separate photos taken in the same second.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /**
     * Writes the picture as a JPEG of at most maxKb kilobytes into the photo directory and returns
     * its path, or null when the picture cannot be read.
     */
    public static String compressImage(Context context, Uri uri, int maxKb) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null when the data is not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 90;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // Tries quality 90, 80, … down to 10 and stops at 10 even if the image is still
            // larger. Integer division rounds down, so for example 200.9 KB passes a limit of 200.
            // With maxKb 200 and sizes 500, 320 and 190 KB, the loop stops at quality 70.
            while (out.size() / 1024 > maxKb && quality > 10) {
                quality -= 10;
                // reset empties the buffer so that the next size check measures only the latest
                // encoding.
                out.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            File file = new File(getPhotoDirectory(context), generateFileName());
            FileOutputStream fos = new FileOutputStream(file);
            try {
                out.writeTo(fos);
            } finally {
                // The stream is closed even when the write fails, and the IOException still
                // reaches the catch below and yields null.
                fos.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            // in is null when openInputStream itself threw.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
