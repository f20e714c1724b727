/*
 * Reads the recorder's result Intent once, in the constructor, into two final fields that are only
 * read afterwards.
 */
package com.garnorio.xiuxianba.vo;

import android.content.Intent;

/**
 * 短视频录制页返回的结果：视频文件路径和缩略图路径。
 * The recorder puts them in its result intent under {@link #EXTRA_PATH} and
 * {@link #EXTRA_THUMBNAIL}.
 */
public class RecordResult {

    /** 视频文件路径（String） */
    public static final String EXTRA_PATH = "path";
    /** 缩略图路径（String[]） */
    public static final String EXTRA_THUMBNAIL = "thumbnail";

    private final String path;
    private final String[] thumbnail;

    /**
     * A null Intent gives a null path and an empty thumbnail array, so getThumbnail never returns
     * null.
     */
    public RecordResult(Intent data) {
        if (data != null) {
            path = data.getStringExtra(EXTRA_PATH);
            String[] thumbs = data.getStringArrayExtra(EXTRA_THUMBNAIL);
            // An Intent without the thumbnail extra also yields an empty array.
            thumbnail = thumbs != null ? thumbs : new String[0];
        } else {
            path = null;
            thumbnail = new String[0];
        }
    }

    public String getPath() {
        return path;
    }

    public String[] getThumbnail() {
        // Returns the internal array itself; writing into it changes this result.
        return thumbnail;
    }
}
