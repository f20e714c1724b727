/*
 * Replaces the height spec of every measure pass with an AT_MOST spec of huge size, so GridView
 * reports the height of all its rows; the width spec passes through unchanged, so column sizing
 * follows the parent.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 动态图片的九宫格：按全部内容的高度测量，放在动态列表的行里不会出现内部滚动。
 */
public class DyGridView extends GridView {

    public DyGridView(Context context) {
        super(context);
    }

    public DyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size makes the view as tall as all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The size is shifted right by two because a MeasureSpec keeps its mode in the top two
        // bits, so the size must fit in the remaining 30.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
