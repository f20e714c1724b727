/*
 * Packs text for a message by GZip-compressing its UTF-8 bytes and writing them as one line of
 * Base64, and unpacks it by reversing those steps. The two methods are inverses only when used
 * together.
 */
package com.garnorio.xiuxianba.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 文本压缩：GZip 压缩后用 Base64 表示，以便放进消息文本里传递。
 * Both methods return null when the input is null or cannot be processed.
 */
public class EncryptUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * 压缩：文本 -> GZip -> Base64 文本
     */
    public static String compressGZip(String text) {
        if (text == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(UTF_8));
            // Closing writes the GZip trailer; without it the bytes read next would be incomplete.
            gzip.close();
            // NO_WRAP keeps the result on a single line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            LogUtil.e("EncryptUtil", "compressGZip: " + e.getMessage());
            return null;
        }
    }

    /**
     * 解压：Base64 文本 -> GZip 解压 -> 文本
     */
    public static String decompressGZip(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // DEFAULT decoding accepts line breaks; text that is not Base64 throws
            // IllegalArgumentException, which is caught below.
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the data; bytes that are not GZip throw IOException,
            // which also gives null.
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            gzip.close();
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException | IllegalArgumentException e) {
            LogUtil.e("EncryptUtil", "decompressGZip: " + e.getMessage());
            return null;
        }
    }
}
