/*
 * Prepares images for upload and preview. For upload, compressBmpToFile decodes the image at a
 * reduced sample, scales its long side to 1280, lowers the JPEG quality until the file fits 200 KB
 * or the quality reaches 30, and writes the bytes to a file. For preview it decodes with the long
 * side capped at 800. Both paths share decodeSampled, which reads only the image bounds first and
 * then picks a power-of-two sample size. It also reports the screen size.
 */
package com.garnorio.xiuxianba.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：上传前压缩、预览时缩小、屏幕尺寸
 */
public class ImageChuliUtil {

    /** 压缩后长边的最大像素 */
    private static final int MAX_SIDE = 1280;
    /** 压缩后文件的目标大小（字节） */
    private static final int MAX_BYTES = 200 * 1024;
    /** 预览图长边的最大像素 */
    private static final int PREVIEW_SIDE = 800;

    /**
     * 把图片缩放、压缩成 JPEG 写入 outFile
     *
     * @param srcPath 原图路径
     * @param outFile 输出文件（上级目录不存在时创建）
     * @return 压缩后图片的 "宽,高"，如 "960,1280"；读不出图片或写入失败时为 "0,0"
     */
    public static String compressBmpToFile(String srcPath, File outFile) {
        // Sampling leaves the long side at 1280 or more, so the exact scale below sets the final
        // size.
        Bitmap bitmap = decodeSampled(srcPath, MAX_SIDE);
        if (bitmap == null) {
            return "0,0";
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longSide = Math.max(width, height);
        // A 3000×4000 image decodes at sample 2 to 1500×2000, then scales by 0.64 to 960×1280.
        if (longSide > MAX_SIDE) {
            float scale = (float) MAX_SIDE / longSide;
            width = Math.max(1, Math.round(width * scale));
            height = Math.max(1, Math.round(height * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // createScaledBitmap can return the same bitmap, which must not be recycled while it
            // is still in use.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality goes 90, 80 and so on down to 30, at most six retries; the 30-quality bytes are
        // kept even if they are still over 200 KB.
        while (baos.size() > MAX_BYTES && quality > 30) {
            quality -= 10;
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        // The pixels are no longer needed once the JPEG bytes are in baos.
        bitmap.recycle();
        File parent = outFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outFile);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (IOException e) {
            LogUtil.e("ImageChuliUtil", "compressBmpToFile: " + e.getMessage());
            // A write failure reports "0,0", the same as an unreadable image.
            return "0,0";
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
        // When no scaling was needed this is the decoded size, for example "1000,750".
        return width + "," + height;
    }

    /**
     * 读取缩小后的图片用于显示（长边不超过 800 像素左右）；读不出时返回 null
     */
    public static Bitmap lessenUriImage(String path) {
        // A 2000 px long side is sampled at 4 to 500 px, because sample 2 would still leave 1000
        // px.
        return decodeSampled(path, PREVIEW_SIDE, true);
    }

    /**
     * 按 2 的倍数缩小采样读取图片，使长边接近但不小于 maxSide
     */
    private static Bitmap decodeSampled(String path, int maxSide) {
        return decodeSampled(path, maxSide, false);
    }

    /**
     * 按 2 的倍数缩小采样读取图片：notAbove 为 false 时长边接近但不小于 maxSide，为 true 时长边不超过
     * maxSide。读不出图片时返回 null
     */
    public static Bitmap decodeSampled(String path, int maxSide, boolean notAbove) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The bounds pass loads no pixels; a file that is not a readable image leaves the width or
        // height at 0 or less.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Upload example: a 1000 px long side with maxSide 1280 keeps sample 1, and 4000 px stops
        // at 2 because 4000 / 4 = 1000 is below 1280.
        while (notAbove ? longSide / sample > maxSide : longSide / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        // The full decode can still return null, for example when memory runs out.
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
