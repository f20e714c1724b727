package com.yuntongxun.ecdemo.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.garnorio.xiuxianba.util.ImageChuliUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture helpers of the IM module.
 */
public class DemoUtils {

    private static final String TAG = LogUtil.getLogUtilsTag(DemoUtils.class);

    /**
     * The file path of the picture a picker returned in data. A file: uri gives its path; a
     * content: uri gives the provider's file path when it has one, else the picture is copied
     * into dir and that copy's path is returned. Null when nothing can be read.
     */
    public static String resolvePhotoFromIntent(Context ctx, Intent data, String dir) {
        if (data == null || data.getData() == null) {
            return null;
        }
        Uri uri = data.getData();
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = ctx.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (index >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(index);
            }
            cursor.close();
        }
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        return copyToDir(ctx, uri, dir);
    }

    private static String copyToDir(Context ctx, Uri uri, String dir) {
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        File out = new File(dirFile, "pick_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream os = null;
        try {
            in = ctx.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.e(TAG, "cannot copy " + uri + ": " + e);
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(os);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Decodes the picture at path, halving it until its longer side is no longer than the
     * screen's longer side. Null when the file is not a picture.
     */
    public static Bitmap getSuitableBitmap(String path) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        int limit = Math.max(Math.max(dm.widthPixels, dm.heightPixels), 480);
        return ImageChuliUtil.decodeSampled(path, limit, true);
    }
}
