package com.garnorio.xiuxianba.util;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储上的文件位置（压缩图片的临时文件、拍照文件）。
 * The paths are fixed when the class is first used; the directories are made when a file is
 * asked for.
 */
public class FileAccessor {

    /** 应用在外部存储上的根目录 */
    public static String EXTERNAL_STOREPATH = getExternalStorePath();

    /** 图片目录 */
    public static String IMESSAGE_IMAGE = EXTERNAL_STOREPATH + "/image";

    private static String getExternalStorePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiuxianba";
    }

    /**
     * 外部存储是否可用
     */
    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 拍照保存的文件（在图片目录下，以当前时间命名）；外部存储不可用时返回 null
     */
    public static File getTackPicFilePath() {
        if (!isExistExternalStore()) {
            return null;
        }
        File dir = new File(IMESSAGE_IMAGE);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
