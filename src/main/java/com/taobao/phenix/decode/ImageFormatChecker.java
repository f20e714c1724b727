/*
 * Identifies image formats from their leading header bytes. getType checks the first two bytes for
 * the JPEG marker, then the first four for the PNG signature, reading one further byte to tell PNG
 * with alpha from PNG without it. Otherwise it tries the GIF and WebP header checks, and anything
 * else is UNKNOWN. The header checks all go through matchBytePattern, which compares ASCII byte
 * patterns at fixed offsets and treats a missing pattern or an out-of-range slice as no match.
 */
package com.taobao.phenix.decode;

import com.taobao.tcommon.log.FLog;

import java.nio.charset.Charset;

/**
 * 尝试让所有的图片格式判断代码都放在这个类里面来进行，避免出现代码BUG不好发现。
 */
public class ImageFormatChecker {

    /**
     * hasAlpha is fixed per type: GIF and PNG_A report alpha, and every other constant reports
     * none.
     */
    public enum ImageType {

        GIF(true),

        JPEG(false),

        PNG_A(true),

        PNG(false),

        UNKNOWN(false),

        WEBP(false);

        /**
         * 图片具有Alpha通道
         */
        private final boolean hasAlpha;

        ImageType(boolean hasAlpha) {
            this.hasAlpha = hasAlpha;
        }

        public boolean hasAlpha() {
            return hasAlpha;
        }
    }

    // The first 16 bits are where is the exif segment, should always be the same 0xffd8
    private static final int EXIF_MAGIC_NUMBER = 0xFFD8;

    // Helps to identify a PNG file. The first four bytes of the file contain the following (decimal) values.
    private static final int PNG_HEADER = 0x89504e47;

    private static final int GIF_HEADER_LENGTH = 6;

    /**
     * getType requires strictly more bytes than this.
     */
    public static final int MINIMUM_HEADER_LENGTH = 4;

    public static final int SIMPLE_WEBP_HEADER_LENGTH = 20;

    public static final int EXTENDED_WEBP_HEADER_LENGTH = 21;

    private static final String JPEG_EXIF_SEGMENT_PREAMBLE = "";

    private static final byte[] WEBP_RIFF_BYTES = asciiBytes("RIFF");

    private static final byte[] WEBP_NAME_BYTES = asciiBytes("");

    private static final byte[] WEBP_VP8_BYTES = asciiBytes("");

    private static final byte[] WEBP_VP8L_BYTES = asciiBytes("");

    private static final byte[] WEBP_VP8X_BYTES = asciiBytes("");

    private static final byte[] GIF_HEADER_87A = asciiBytes("");

    private static final byte[] GIF_HEADER_89A = asciiBytes("");

    private static final byte[] JPEG_EXIF_SEGMENT_PREAMBLE_BYTES =
            "".getBytes(Charset.forName("UTF-8"));

    public static boolean isWebpHeader(
            final byte[] imageHeaderBytes,
            final int headerSize) {
        // Two patterns must match, RIFF at offset 0 and the name bytes at offset 8, on a header of
        // at least 20 bytes.
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchBytePattern(imageHeaderBytes, 0, WEBP_RIFF_BYTES) && matchBytePattern(imageHeaderBytes, 8, WEBP_NAME_BYTES);
    }

    public static boolean isSimpleWebpHeader(final byte[] imageHeaderBytes, final int headerSize) {
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchBytePattern(imageHeaderBytes, 12, WEBP_VP8_BYTES);
    }

    public static boolean isLosslessWebpHeader(final byte[] imageHeaderBytes, final int headerSize) {
        return headerSize >= SIMPLE_WEBP_HEADER_LENGTH && matchBytePattern(imageHeaderBytes, 12, WEBP_VP8L_BYTES);
    }

    public static boolean isExtendedWebpHeaderWithAlpha(final byte[] imageHeaderBytes, final int headerSize) {
        // The 21-byte minimum guarantees that index 20 exists before its flags byte is read.
        return headerSize >= EXTENDED_WEBP_HEADER_LENGTH &&
                matchBytePattern(imageHeaderBytes, 12, WEBP_VP8X_BYTES) &&
                // alpha flag in the extended header flags byte
                ((imageHeaderBytes[20] & 16) == 16);
    }

    public static boolean isGifHeader(final byte[] imageHeaderBytes, final int headerSize) {
        return headerSize >= GIF_HEADER_LENGTH &&
                (matchBytePattern(imageHeaderBytes, 0, GIF_HEADER_87A) ||
                        matchBytePattern(imageHeaderBytes, 0, GIF_HEADER_89A));
    }

    private static boolean matchBytePattern(
            final byte[] byteArray,
            final int offset,
            final byte[] pattern) {
        boolean match = false;
        // A null array or pattern, a negative offset, or a pattern running past the end of the
        // array yields false instead of an exception.
        if (byteArray != null && pattern != null && offset >= 0 && (offset + pattern.length) <= byteArray.length) {
            match = true;
            for (int i = 0; i < pattern.length; i++) {
                if (byteArray[i + offset] != pattern[i]) {
                    match = false;
                    break;
                }
            }
        }
        return match;
    }

    private static byte[] asciiBytes(final String s) {
        try {
            return s.getBytes("ASCII");
        } catch (Exception e) {
            FLog.d("RxPhenix", "[DecodeHelper] check image format asciiBytes error:%s", e.getMessage());
        }
        return null;
    }

    public static ImageType getType(final byte[] array) {
        ImageType ret = ImageType.UNKNOWN;
        if (null != array && array.length > MINIMUM_HEADER_LENGTH) {
            // determine jpeg
            int index = 0;
            // Masking strips the sign extension of negative bytes: the bytes FF D8 give 0xFF00 |
            // 0xD8 = 0xFFD8.
            int high = (array[index++] << 8) & 0xFF00;
            int low = (array[index++]) & 0xFF;
            int ch = high | low;
            if (ch == EXIF_MAGIC_NUMBER) {
                ret = ImageType.JPEG;
            } else {
                // determine png
                high = (array[index++] << 8) & 0xFF00;
                low = (array[index++]) & 0xFF;
                // Shifts the first two bytes into the high half and appends bytes 2 and 3, so the
                // bytes 89 50 4E 47 yield 0x89504e47.
                ch = (ch << 16) & 0xFFFF0000;
                ch |= high | low;
                if (ch == PNG_HEADER) {
                    // Moves from offset 4 to offset 25, where a value of 3 or more selects PNG_A;
                    // a PNG shorter than 26 bytes falls through to the GIF and WebP checks.
                    index += 21;
                    if (index < array.length) {
                        return ((array[index] >= 3) ? ImageType.PNG_A : ImageType.PNG);
                    }
                }
                if (isGifHeader(array, array.length)) {
                    ret = ImageType.GIF;
                } else if (isWebpHeader(array, array.length)) {
                    ret = ImageType.WEBP;
                }
            }
        }
        return ret;
    }
}
