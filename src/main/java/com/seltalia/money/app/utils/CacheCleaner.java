/*
 * Walks the cache folder depth first and deletes each entry; the cache folder itself stays.
 */
package com.seltalia.money.app.utils;

import android.content.Context;

import java.io.File;

public class CacheCleaner {
    /** Deletes everything in the app's internal cache folder (the WebView's cache among it). */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A folder is emptied before its own delete, since File.delete removes only empty
                // directories. A failed delete is ignored and leaves the entry in place.
                deleteContents(file);
            }
            file.delete();
        }
    }
}
