package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 拍照/选图的弹出窗口。The auth screen only keeps a reference and closes it with dismiss() when a
 * picker returns; it is a plain PopupWindow.
 */
public class TakePhotoPopWin extends PopupWindow {

    public TakePhotoPopWin(Context context) {
        super(context);
    }
}
