/*
 * Adapts the decoding helpers to the imagepool IBitmapHelper interface. It accepts every input,
 * wraps the whole byte array as an EncodedImage, and picks either the native WebP decoder or the
 * platform decoder.
 */
package com.taobao.phenix.decode;

import android.graphics.Bitmap;

import com.taobao.phenix.entity.EncodedData;
import com.taobao.phenix.entity.EncodedImage;
import com.taobao.phenix.request.ImageUriInfo;
import com.taobao.tao.imagepool.utility.IBitmapHelper;
import com.taobao.tcommon.log.FLog;

public class WebPBitmapHelperImp implements IBitmapHelper {
    @Override
    public boolean isSupport(byte[] imageData, String sname) {
        return true;
    }

    @Override
    public Bitmap Bytes2Bimap(byte[] imageData, String sname) {
        Bitmap ret = null;
        // Null input, or input under 21 bytes, returns null without decoding.
        if ((null != imageData) && (imageData.length >= ImageFormatChecker.EXTENDED_WEBP_HEADER_LENGTH)) {
            ImageUriInfo uriInfo = new ImageUriInfo(sname, null);
            EncodedImage encodedImage = new EncodedImage(sname, new EncodedData(imageData, 0, imageData.length), 1, false, uriInfo.getImageExt());
            boolean isNeedSoDecode = BitmapDecodeHelper.needWebPSoDecode(encodedImage);
            try {
                // Alpha WebP on SDK 17 or lower goes to the native decoder only if the library
                // loaded; otherwise the request is logged and null is returned.
                if (isNeedSoDecode && BitmapDecodeHelper.isSoLoadSuccess()) {
                    ret = BitmapDecodeHelper.decodeWebP(encodedImage);
                } else if (!isNeedSoDecode) {
                    ret = BitmapDecodeHelper.decode(encodedImage, null);
                    // A failed platform decode is retried natively only when the library loaded
                    // and the data is detected as WebP.
                    if ((null == ret) && BitmapDecodeHelper.isSoLoadSuccess()) {
                        if ((ImageFormatChecker.ImageType.WEBP == encodedImage.getCompressFormat())) {
                            FLog.w("RxPhenix", "sys-decode webp failed, using so-decode url:%s from imagepool", sname);
                            ret = BitmapDecodeHelper.decodeWebP(encodedImage);
                        }
                    }
                } else {
                    FLog.e("RxPhenix", "[DecodeHelper] decode requiring webp so but so install failed from imagepool:%s", sname);
                }
            } catch (Throwable thr) {
                FLog.e("RxPhenix", "[DecodeHelper] decode error from imagepool:%s url:%s", thr.getMessage(), sname);
                ret = null;
            }
        }
        return ret;
    }
}
