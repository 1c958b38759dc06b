package com.obridex.municipality.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    /**
     * Resolves a content URI to a file path through the media DATA column, falling back to the
     * URI's own path when the query returns no cursor or no value.
     */
    public static String getPath(Uri uri, Activity context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String aPath;
        if (cursor == null) {
            aPath = uri.getPath();
        } else {
            // An empty cursor gives no value, so the fallback below applies.
            int idx = cursor.getColumnIndexOrThrow(projection[0]);
            aPath = cursor.moveToFirst() ? cursor.getString(idx) : null;
            cursor.close();
        }

        if (aPath == null || aPath.isEmpty()) {
            aPath = uri.getPath();
        }
        return aPath;
    }

    /**
     * Unlike getPath, there is no fallback here: a null or empty cursor gives null, and a missing
     * column throws.
     */
    public static String getImagePath(Uri uri, Activity context) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver()
                .query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        String imageLocation = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndex(projection[0])) : null;
        cursor.close();
        return imageLocation;
    }

    /**
     * Decodes Base64 text into a temp file in the cache directory and returns that file, or null
     * when creating, opening, writing or flushing it fails.
     */
    public static File saveFile(Context context, String base64Content) {
        // Base64.DEFAULT accepts line breaks in the input.
        byte[] decodedBytes = Base64.decode(base64Content, Base64.DEFAULT);

        File file = null;
        try {
            file = File.createTempFile("file", null, context.getCacheDir());
        } catch (IOException e) {
            return null;
        }
        FileOutputStream os;
        try {
            os = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
        BufferedOutputStream bos = new BufferedOutputStream(os);
        try {
            bos.write(decodedBytes);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                // Closing flushes the buffered bytes; the finally block runs on the error path
                // too.
                bos.close();
            } catch (IOException e) {
                file = null;
            }
        }

        return file;
    }
}
