/*
 * Produces blank mutable bitmaps of a requested size by generating a fixed-length empty JPEG of
 * that size and decoding it with the platform decoder under purgeable, input-shareable options.
 * The byte buffer for the JPEG is borrowed from the Phenix bytes pool when one is built, and
 * released after decoding. newBitmapWithPin builds on newBitmap and then pins the result through
 * NdkCore. The config argument is not read, because updateBitmapOptions always requests ARGB_8888.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.phenix.animate.NewBitmapFactory;
import com.taobao.phenix.bytes.BytesPool;
import com.taobao.phenix.common.NdkCore;
import com.taobao.phenix.intf.Phenix;
import com.taobao.tcommon.log.FLog;

/**
 * 匿名内存Bitmap创建工厂类
 */
public class AshmemBitmapFactory implements NewBitmapFactory {

    private static AshmemBitmapFactory sInstance;

    /**
     * Created on the first call and reused by every later call.
     */
    public static AshmemBitmapFactory instance() {
        if (null == sInstance) {
            sInstance = new AshmemBitmapFactory();
        }
        return sInstance;
    }

    /**
     * @param config should always be ARGB8888
     */
    @Override
    public Bitmap newBitmap(int width, int height, Bitmap.Config config) {
        Bitmap ret = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapDecodeHelper.updateBitmapOptions(options, true, true);
        byte[] buffer = null;
        BytesPool bytesPool = Phenix.instance().bytesPoolBuilder().build();
        if (null != bytesPool) {
            // buffer stays null when no pool is built, and it is passed to generateBytes as it is.
            buffer = bytesPool.offer(EmptyJpegGenerator.FIXED_JPG_LENGTH);
        }
        byte[] data = EmptyJpegGenerator.generateBytes(width, height, buffer);
        if (null != data) {
            // Only the first FIXED_JPG_LENGTH bytes are decoded, whatever the size of the array.
            ret = BitmapFactory.decodeByteArray(data, 0, EmptyJpegGenerator.FIXED_JPG_LENGTH, options);
        }
        if (null != bytesPool) {
            bytesPool.release(buffer);
        }
        // the decoded empty jpeg has no alpha, so mark it as having alpha
        if (null != ret) {
            ret.setHasAlpha(true);
        }
        return ret;
    }

    /**
     * @param config should always be ARGB8888
     */
    @Override
    public Bitmap newBitmapWithPin(int width, int height, Bitmap.Config config) {
        Bitmap ret = newBitmap(width, height, config);
        if (null != ret) {
            try {
                // A pin failure is only logged, and the unpinned bitmap is still returned.
                NdkCore.nativePinBitmap(ret);
            } catch (Exception ex) {
                FLog.d("RxPhenix", "[AshmemBitmapFactory] native pin bitmap error:%s", ex.getMessage());
            }
        }
        return ret;
    }
}
