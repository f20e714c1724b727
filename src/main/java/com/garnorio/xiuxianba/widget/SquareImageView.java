/*
 * Makes a Volley NetworkImageView square: after the normal measure pass, the height is overwritten
 * with the measured width. The width spec alone decides the size, so a cell 300 px wide measures
 * 300×300 whatever height the parent offers.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 正方形的网络图片：高度等于测得的宽度（动态九宫格的缩略图）。
 */
public class SquareImageView extends NetworkImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
