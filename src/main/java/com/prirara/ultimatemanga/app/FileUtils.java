/*
 * Static helpers for where downloaded chapters live and whether external storage can hold them.
 * Paths are built under a fixed folder on external storage, and folders are removed recursively.
 */
package com.prirara.ultimatemanga.app;

import android.os.Environment;

import java.io.File;

/**
 * Folders of downloaded chapters: each chapter in its own folder under the app's folder on
 * external storage.
 */
public class FileUtils {

    /**
     * The folder of one chapter under the app's folder. The app's folder is made when missing;
     * the chapter's folder is left to the caller.
     */
    public static File getChapterDir(String name) {
        File appDir = new File(Environment.getExternalStorageDirectory(), "UltimateManga");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        return new File(appDir, name);
    }

    /**
     * True when external storage is there, writable or read-only.
     */
    public static boolean isSdCardMounted() {
        String state = Environment.getExternalStorageState();
        // Read-only counts as mounted here; isSdCardWritable accepts only MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    public static boolean isSdCardWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Deletes the folder with everything in it; a missing folder is left as it is.
     */
    public static void deleteDirectory(File dir) {
        // listFiles gives null for a missing path or a plain file, so the loop is skipped, and a
        // plain file is then removed by the last delete.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // Subfolders are emptied first, since File.delete does not remove a folder that
                // still has entries; the folder itself goes last.
                if (file.isDirectory()) {
                    deleteDirectory(file);
                } else {
                    file.delete();
                }
            }
        }
        dir.delete();
    }
}
