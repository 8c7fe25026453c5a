/*
 * Copies local files or a bitmap into the shared media collections through the ContentResolver.
 * Each save first inserts a row with a name, MIME type and, on Android 10 and later, a folder,
 * then writes the bytes to the uri that comes back. Failures are only logged, so callers get no
 * sign of success or failure.
 */
package com.jaldevo.lib.container.x5jsapi.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.jaldevo.lib.base.util.MIMETypeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts pictures and videos into the device's album (media store).
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Copies the image file into the album (Pictures).
     */
    public static void saveImage(Context context, File file) {
        // A missing or non-image MIME type falls back to image/jpeg, so a file the lookup can't
        // type is still stored as a picture.
        String mime = MIMETypeUtil.getMIMEType(file);
        if (mime == null || !mime.startsWith("image/")) {
            mime = "image/jpeg";
        }
        copyToMediaStore(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mime, Environment.DIRECTORY_PICTURES);
    }

    /**
     * Copies the video file into the album (Movies).
     */
    public static void saveVideo(Context context, File file) {
        String mime = MIMETypeUtil.getMIMEType(file);
        // Same fallback as saveImage, with video/mp4.
        if (mime == null || !mime.startsWith("video/")) {
            mime = "video/mp4";
        }
        copyToMediaStore(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mime, Environment.DIRECTORY_MOVIES);
    }

    /**
     * Saves the bitmap as a JPEG picture in the album.
     */
    public static void saveBitmapToAlbum(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // The display name is the current time in milliseconds followed by ".jpg".
        ContentValues values = newValues(System.currentTimeMillis() + ".jpg", "image/jpeg", Environment.DIRECTORY_PICTURES);
        // A null uri means no row could be created, and nothing is written.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            Log.w(TAG, "album not available");
            return;
        }
        OutputStream out = null;
        try {
            out = resolver.openOutputStream(uri);
            if (out != null) {
                // Quality 100 is the highest JPEG quality.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (IOException e) {
            Log.e(TAG, "save bitmap", e);
        } finally {
            close(out);
        }
    }

    private static void copyToMediaStore(Context context, File file, Uri collection, String mime, String directory) {
        // Missing files are skipped before any row is inserted, so they leave no entry in the
        // album.
        if (file == null || !file.exists()) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(collection, newValues(file.getName(), mime, directory));
        if (uri == null) {
            Log.w(TAG, "album not available for " + file);
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = resolver.openOutputStream(uri);
            if (out != null) {
                // Copies in 8 KiB chunks until read returns -1 at the end of the file.
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "save " + file, e);
        } finally {
            // Both streams are closed even after an error; close skips null streams and ignores
            // close failures.
            close(in);
            close(out);
        }
    }

    private static ContentValues newValues(String name, String mime, String directory) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        // RELATIVE_PATH is available only from Android 10 (Q); on earlier versions the row is
        // inserted without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        }
        return values;
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
