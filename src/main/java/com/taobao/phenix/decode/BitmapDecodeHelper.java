/*
 * Decodes encoded images into bitmaps either through the platform BitmapFactory or through a
 * native WebP decoder, and records in static flags which of these paths is available. A static
 * initializer loads the native library once and sets those flags, which callers such as
 * WebPBitmapHelperImp consult before choosing a path. The native path first reads the WebP size
 * and alpha, then gets a target from createFillingBitmap: either a pinned ashmem bitmap whose
 * pixel address the decoder writes to, or a heap bitmap whose array is reached by reflection. The
 * platform path can decode as purgeable and pin the result, falling back to a plain decode.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.taobao.phenix.common.NdkCore;
import com.taobao.phenix.entity.EncodedImage;
import com.taobao.tcommon.log.FLog;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 这里假定使用的webp_so能够对所有的格式的webp图片进行解析，包括只有RGB和有Alpha的。
 * 在没有webp_so的地方使用系统的BitmapFactory来解码图片。
 */
public class BitmapDecodeHelper {

    public static final int SO_WEBP_LIBRARY_VERSION = 0x04;

    /**
     * True when the native library loaded and confirmed itself, or on any SDK above 17; it is set
     * only by onInstallWebPSoEnd.
     */
    private static boolean sIsSupportWebp = false;

    /**
     * True only when loading the library succeeded and nativeTestLibraryLoaded also returned true.
     */
    private static boolean sIsSoLoadSuccess = false;

    /**
     * Cleared for the rest of the process once the ashmem fallback in decode has succeeded ten
     * times, and never set back.
     */
    private static boolean sEnabledAshmemSupport = true;

    /**
     * Counts the fallback decodes that succeeded without ashmem; it is never reset.
     */
    private static int sRetrySuccessCount;

    static {
        // Runs once when the class is initialized, so every static method sees the flags already
        // set; a missing library is recorded as a failure rather than thrown.
        try {
            System.loadLibrary(getInstallSoName());
            onInstallWebPSoEnd(true);
        } catch (UnsatisfiedLinkError error) {
            onInstallWebPSoEnd(false);
        }
    }

    // native library name chosen by cpu type
    public static String getInstallSoName() {
        return "armeabi-v7a".equals(NdkCore.getCpuType()) ? "" : "";
    }

    public static void onInstallWebPSoEnd(boolean isSuccess) {
        // A successful System.loadLibrary counts as loaded only after a call into the library also
        // succeeds.
        if (isSuccess) {
            sIsSoLoadSuccess = nativeTestLibraryLoaded();
            sIsSupportWebp = sIsSoLoadSuccess;
        }
        // Above JELLY_BEAN_MR1, WebP is reported as supported whatever happened to the library;
        // this matches needWebPSoDecode, which asks for the native path only on 17 or lower.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            sIsSupportWebp = true;
        }
        FLog.d("RxPhenix", "[DecodeHelper] cpu:%s load phxwebp.so result:%s support webp:%s", NdkCore.getCpuType(), sIsSoLoadSuccess, sIsSupportWebp);
    }

    // 是否成功加载so
    public static boolean isSoLoadSuccess() {
        return sIsSoLoadSuccess;
    }

    public static boolean isSupportWebp() {
        return sIsSupportWebp;
    }

    public static boolean isWebpFormat(byte[] data) {
        // A null array is checked with size 0, which fails the 20-byte minimum, so the result is
        // false.
        return ImageFormatChecker.isWebpHeader(data, null == data ? 0 : data.length);
    }

    /**
     * Decode target for the native WebP path. It is either purgeable with a non-zero pixelsAddr
     * that the decoder writes to directly, or non-purgeable with a backBuffer. invalidOutput marks
     * a bitmap that has neither, and in that case decodeWebP supplies a temporary buffer and
     * copies it in.
     */
    public static class FillingBitmap {
        public Bitmap bitmap;
        public long pixelsAddr;
        public byte[] backBuffer;
        public boolean purgeable;
        public boolean invalidOutput;
    }

    /**
     * Cached reflective handle on the private mBuffer field of Bitmap. It stays null while the
     * lookup fails, so each later call tries the lookup again.
     */
    private static Field sBitmapBufferField;

    private static boolean ensureBitmapBufferField() {
        boolean ensured = true;
        if (null == sBitmapBufferField) {
            try {
                sBitmapBufferField = Bitmap.class.getDeclaredField("mBuffer");
                sBitmapBufferField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                ensured = false;
            }
        }
        return ensured;
    }

    public static byte[] getBitmapBuffer(Bitmap bmp) {
        byte[] ret = null;
        try {
            if (ensureBitmapBufferField()) {
                // Returns the array object that the bitmap's field references. It returns null if
                // the field is missing, if the field holds null, or if the read throws.
                ret = (byte[]) sBitmapBufferField.get(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * decode webp with the native decoder instead of the system bitmap functions.
     * dataArray may be shared  referenced by multiple-threads, so not release it in this function
     *
     * @param dataArray       buffer of webp,  never release webp buffer until data array not used
     * @param length          buffer length of webp
     * @param purgeableFirst  if true, decode workflow with using purgeable bitmap first
     * @return  a bitmap if success, null when failed to decode
     */
    public static Bitmap decodeWebP(final byte[] dataArray, final int length, final boolean purgeableFirst) throws Exception {
        Bitmap bitmap = null;
        // The 20-byte minimum is checked against the array length, not against the length
        // argument; null or shorter input returns null without calling native code.
        if (null != dataArray && dataArray.length >= ImageFormatChecker.SIMPLE_WEBP_HEADER_LENGTH) {
            final int[] width = new int[]{0};
            final int[] height = new int[]{0};
            final int[] isAlpha = new int[]{0};
            // Single-element arrays act as out-parameters, which the native call fills with the
            // width, the height and an alpha flag where 1 means alpha.
            nativeGetWebPFeatures(dataArray, length, width, height, isAlpha);
            // The data is rejected as malformed WebP only when both dimensions come back as zero.
            if (width[0] == 0 && height[0] == 0) {
                throw new WebPFormatException();
            }
            final FillingBitmap fillingBitmap = createFillingBitmap(width[0], height[0], isAlpha[0] == 1, purgeableFirst);
            // invalidOutput can only hold on the non-purgeable branch below, so this fresh array
            // receives the pixels. For a 100x50 image it holds 100*50*4 = 20000 bytes, four per
            // ARGB_8888 pixel.
            if (fillingBitmap.invalidOutput) {
                fillingBitmap.backBuffer = new byte[width[0] * height[0] * 4];
            }
            // Purgeable bitmaps are decoded straight into the pinned pixel memory; the others are
            // decoded into backBuffer, which is either the bitmap's own array or the temporary
            // one.
            if (fillingBitmap.purgeable) {
                nativeDecodeARGBWebPWithOutputAddr(dataArray, length, width, height, fillingBitmap.pixelsAddr);
            } else {
                nativeDecodeARGBWebP(dataArray, length, width, height, fillingBitmap.backBuffer);
            }
            if (fillingBitmap.invalidOutput) {
                fillingBitmap.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBitmap.backBuffer));
            }
            bitmap = fillingBitmap.bitmap;
        }
        return bitmap;
    }

    /**
     * memory address from some native functions
     *
     * @param dataAddress  memory address of webp buffer
     * @param length       buffer length of webp
     * @param purgeableFirst  if true, decode workflow with using purgeable bitmap first
     * @return  a bitmap if success, null when failed to decode
     */
    public static Bitmap decodeWebP(final long dataAddress, final int length, final boolean purgeableFirst) throws Exception {
        Bitmap bitmap = null;
        // Same flow as the array overload, except that the encoded data is read from a native
        // memory address; a zero address or a length under 20 returns null.
        if ((0 != dataAddress) && length >= ImageFormatChecker.SIMPLE_WEBP_HEADER_LENGTH) {
            final int[] width = new int[]{0};
            final int[] height = new int[]{0};
            final int[] isAlpha = new int[]{0};
            nativeGetWebPFeaturesWithInputAddr(dataAddress, length, width, height, isAlpha);
            if (width[0] == 0 && height[0] == 0) {
                throw new WebPFormatException();
            }
            final FillingBitmap fillingBitmap = createFillingBitmap(width[0], height[0], isAlpha[0] == 1, purgeableFirst);
            if (fillingBitmap.invalidOutput) {
                fillingBitmap.backBuffer = new byte[width[0] * height[0] * 4];
            }
            if (fillingBitmap.purgeable) {
                nativeDecodeARGBWebPWithInAndOutAddr(dataAddress, length, width, height, fillingBitmap.pixelsAddr);
            } else {
                nativeDecodeARGBWebPWithInputAddr(dataAddress, length, width, height, fillingBitmap.backBuffer);
            }
            if (fillingBitmap.invalidOutput) {
                fillingBitmap.bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(fillingBitmap.backBuffer));
            }
            bitmap = fillingBitmap.bitmap;
        }
        return bitmap;
    }

    private static long getBitmapPixelsAddr(Bitmap bitmap) {
        // The native pin call writes the pixel address into the single element. The method returns
        // 0 for a null bitmap or when pinning throws, and createFillingBitmap treats 0 as having
        // no usable address.
        final long[] addrs = new long[]{0};
        if (null != bitmap) {
            try {
                NdkCore.nativePinBitmapWithAddr(bitmap, addrs);
            } catch (Exception ex) {
                FLog.e("RxPhenix", "[DecodeHelper] native pin bitmap error:%s when getBitmapPixelsAddr", ex.getMessage());
            }
        }
        return addrs[0];
    }

    private static FillingBitmap resetFillingBitmap(FillingBitmap fillingBitmap, boolean isAlpha) {
        if (null != fillingBitmap) {
            fillingBitmap.bitmap.setHasAlpha(isAlpha);
            // Marks the bitmap as unusable by the native decoder when it has neither a pixel
            // address nor a reachable backing array.
            fillingBitmap.invalidOutput = ((0 == fillingBitmap.pixelsAddr) && (null == fillingBitmap.backBuffer));
        }
        return fillingBitmap;
    }

    /**
     * To get a {@link FillingBitmap} who's data could be set correctly by jni function, the bitmap could be:
     * <ul>
     *     <li> purgeable with a non-zero pixelsAddr </li>
     *     <li> non-purgeable with a non-null backBuffer </li>
     * </ul>
     *
     * @param width       output bitmap width
     * @param height      output bitmap height
     * @param hasAlpha    whether the output bitmap has alpha
     * @param isPurgeable decide which type of bitmap to try first (purgeable or not)
     * @return FillingBitmap object that matches Bitmap type.
     */
    private static FillingBitmap createFillingBitmap(int width, int height, boolean hasAlpha, boolean isPurgeable) {
        final FillingBitmap fillingBitmap = new FillingBitmap();
        // Tries an ashmem bitmap first, and pins it to learn its pixel address.
        if (isPurgeable) {
            fillingBitmap.bitmap = AshmemBitmapFactory.instance().newBitmap(width, height, getBitmapConfig(hasAlpha));
            fillingBitmap.purgeable = true;
            fillingBitmap.pixelsAddr = getBitmapPixelsAddr(fillingBitmap.bitmap);
        }
        // A zero address, including the case where the ashmem factory returned null, discards that
        // bitmap so the heap path below is taken; as a result, purgeable stays true only with a
        // non-zero address.
        if (0L == fillingBitmap.pixelsAddr) {
            fillingBitmap.bitmap = null;
        }
        if (null == fillingBitmap.bitmap) {
            fillingBitmap.bitmap = Bitmap.createBitmap(width, height, getBitmapConfig(hasAlpha));
            fillingBitmap.purgeable = false;
            // This may be null when the reflective read fails, and resetFillingBitmap then records
            // that as invalidOutput.
            fillingBitmap.backBuffer = BitmapDecodeHelper.getBitmapBuffer(fillingBitmap.bitmap);
        }
        return resetFillingBitmap(fillingBitmap, hasAlpha);
    }

    /**
     * Makes the options mutable with the preferred config, and sets purgeable and input-shareable
     * when not only decoding bounds.
     *
     * @param options           decode options to update
     * @param hasAlpha          hasAlpha
     * @param isPurgeable       Purgeable or not
     */
    public static void updateBitmapOptions(BitmapFactory.Options options, boolean hasAlpha, boolean isPurgeable) {
        options.inMutable = true;
        options.inPreferredConfig = getBitmapConfig(hasAlpha);
        // Purgeable and input-shareable are set only for real decodes; a bounds-only options
        // object keeps its current values in those fields.
        if (!options.inJustDecodeBounds) {
            options.inPurgeable = isPurgeable;
            options.inInputShareable = isPurgeable;
        }
    }

    private static Bitmap.Config getBitmapConfig(boolean hasAlpha) {
        // Returns ARGB_8888 for either value of hasAlpha.
        return Bitmap.Config.ARGB_8888;
    }

    /**
     * @return true if image is a webp image with alpha and the SDK version is 17 or lower
     */
    public static boolean needWebPSoDecode(EncodedImage encodedImage) {
        if (null != encodedImage && encodedImage.isWebpWithAlpha()) {
            return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1);
        }
        return false;
    }

    public static boolean isSupportAshmem() {
        // Ashmem is used only while the fallback counter in decode has not disabled it, the
        // NdkCore library is loaded and the SDK is below 21.
        return sEnabledAshmemSupport && NdkCore.isLoadedSuccess() && (Build.VERSION.SDK_INT < 21);
    }

    public static Bitmap decodeWebP(EncodedImage encodedImage) throws Exception {
        Bitmap ret = null;
        if (null != encodedImage && encodedImage.isAvailable()) {
            byte[] data = encodedImage.getData();
            // The native decoder reads from index 0, so a non-zero offset forces a copy of the
            // image's slice; for example, offset 10 and length 100 copy bytes 10 to 109.
            if (encodedImage.getOffset() != 0) {
                data = Arrays.copyOfRange(data, encodedImage.getOffset(), encodedImage.getOffset() + encodedImage.getLength());
            }
            ret = decodeWebP(data, encodedImage.getLength(), isSupportAshmem());
            FLog.d("RxPhenix", "[DecodeHelper] decode so-webp with byte array, length: %d, url:%s, result: %b", encodedImage.getLength(), encodedImage.path, null != ret);
        }
        return ret;
    }

    public static Bitmap decode(EncodedImage encodedImage, BitmapFactory.Options options) {
        Bitmap ret = null;
        if (null != encodedImage && encodedImage.isAvailable()) {
            // A null options is replaced by a fresh one, so the bounds-only check below then reads
            // false.
            if (null == options) {
                options = new BitmapFactory.Options();
            }
            ret = decode(encodedImage, options, isSupportAshmem());
            // Retries without ashmem only for a real decode that failed while ashmem was enabled.
            // The same options object is reused, and updateBitmapOptions overwrites its purgeable
            // fields.
            if ((null == ret) && !options.inJustDecodeBounds && isSupportAshmem()) {
                // fallback to no-ashmem now
                ret = decode(encodedImage, options, false);
                FLog.d("RxPhenix", "decode ashmem bitmap failed, try dalvik bitmap, result:%b, url:%s", (ret != null), encodedImage.path);
                if (null != ret) {
                    sRetrySuccessCount += 1;
                }
                // Only successful fallbacks are counted; after the tenth, isSupportAshmem returns
                // false for every later call in the process.
                if (sRetrySuccessCount >= 10) {
                    sEnabledAshmemSupport = false;
                    FLog.e("RxPhenix", "ashmem bitmap failed more than 10 times, downgrade to dalvik bitmap always");
                }
            }
        }
        return ret;
    }

    private static Bitmap decode(EncodedImage encodedImage, BitmapFactory.Options options, boolean isAshmem) {
        // The options are mutated in place, and their purgeable fields follow isAshmem.
        updateBitmapOptions(options, encodedImage.isWebpWithAlpha(), isAshmem);
        Bitmap ret = BitmapFactory.decodeByteArray(encodedImage.getData(), encodedImage.getOffset(), encodedImage.getLength(), options);
        FLog.d("RxPhenix", "[DecodeHelper] decode image with byte array, justDecodeBounds: %b, " +
                "purgeable: %b, extend: %s, length: %d, url:%s, result: %b",
                options.inJustDecodeBounds, options.inPurgeable, encodedImage.extend, encodedImage.getLength(), encodedImage.path, (ret != null));
        // An ashmem bitmap that cannot be pinned is discarded, which makes the public decode retry
        // without ashmem.
        if ((null != ret) && isAshmem) {
            try {
                NdkCore.nativePinBitmap(ret);
                FLog.d("RxPhenix", "NdkCore nativePinBitmap success url:%s", encodedImage.path);
            } catch (Exception ex) {
                ret = null;
                FLog.e("RxPhenix", "NdkCore nativePinBitmap error:%s url:%s", ex.getMessage(), encodedImage.path);
            }
        }
        return ret;
    }

    /**
     * Native entry points. The byte[] variants read the encoded data from a Java array, and the
     * WithInputAddr and WithInAndOutAddr variants read it from a native address. The
     * WithOutputAddr and WithInAndOutAddr variants write pixels to a native address, and the
     * others write into a Java byte array.
     */
    private static native int nativeGetWebPFeatures(byte[] dataArray, long dataLen, int[] width,
                                                    int[] height, int[] isAlpha) throws Exception;

    private static native int nativeGetWebPFeaturesWithInputAddr(long dataAddress, long dataLen, int[] width,
                                                    int[] height, int[] isAlpha) throws Exception;

    private static native int nativeDecodeRGBWebP(byte[] dataArray, long dataLen, int[] width,
                                                  int[] height, byte[] buffers) throws Exception;

    private static native int nativeDecodeRGBWebPWithInputAddr(long dataAddress, long dataLen, int[] width,
                                                               int[] height, byte[] buffers) throws Exception;

    private static native int nativeDecodeRGBWebPWithOutputAddr(byte[] dataArray, long dataLen, int[] width,
                                                                int[] height, long buffersAddr) throws Exception;

    private static native int nativeDecodeRGBWebPWithInAndOutAddr(long dataAddress, long dataLen, int[] width,
                                                                  int[] height, long buffersAddr) throws Exception;

    private static native int nativeDecodeARGBWebP(byte[] dataArray, long dataLen, int[] width,
                                                   int[] height, byte[] buffers) throws Exception;

    private static native int nativeDecodeARGBWebPWithInputAddr(long dataAddress, long dataLen, int[] width,
                                                                int[] height, byte[] buffers) throws Exception;

    private static native int nativeDecodeARGBWebPWithOutputAddr(byte[] dataArray, long dataLen, int[] width,
                                                                 int[] height, long buffersAddr) throws Exception;

    private static native int nativeDecodeARGBWebPWithInAndOutAddr(long dataAddress, long dataLen, int[] width,
                                                                   int[] height, long buffersAddr) throws Exception;

    public static native int nativeGetWebPDecoderVersion();

    /**
     * Called by onInstallWebPSoEnd after loading; its result becomes sIsSoLoadSuccess.
     */
    public static native boolean nativeTestLibraryLoaded();
}
