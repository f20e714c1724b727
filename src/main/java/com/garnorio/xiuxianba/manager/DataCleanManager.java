/*
 * Deletes the plain files in the app's shared_prefs directory under its data dir and leaves any
 * subdirectories and their contents in place.
 */
package com.garnorio.xiuxianba.manager;

import android.content.Context;

import java.io.File;

/**
 * 本应用内数据清除管理器
 */
public class DataCleanManager {

    /**
     * 清除本应用 SharedPreference (/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void cleanSharedPreference(Context context) {
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        deleteFilesByDirectory(dir);
    }

    /**
     * 删除目录下的文件（只删文件，不删子目录）
     */
    private static void deleteFilesByDirectory(File directory) {
        // A null, missing or non-directory path makes the whole call a no-op.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            File[] files = directory.listFiles();
            // listFiles returns null when the directory cannot be read, so the method stops there
            // instead of looping.
            if (files == null) {
                return;
            }
            for (File item : files) {
                if (item.isFile()) {
                    item.delete();
                }
            }
        }
    }
}
