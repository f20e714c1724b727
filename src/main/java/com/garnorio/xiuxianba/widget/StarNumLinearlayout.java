/*
 * Lays out a horizontal row of identical image views built by setSize, one per requested count,
 * each a square of the given dp size. Both constructors force horizontal orientation. setSize
 * removes earlier children first, so calling it again replaces the row rather than adding to it.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnorio.xiuxianba.R;

/**
 * 满意度星星：setSize(n, dp) 显示 n 颗边长为 dp 的星星。
 */
public class StarNumLinearlayout extends LinearLayout {

    public StarNumLinearlayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public StarNumLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the stars shown: {@code stars} star images (none for 0 or less), each
     * {@code sizeDp} dp square.
     */
    public void setSize(int stars, int sizeDp) {
        removeAllViews();
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sizeDp,
                getResources().getDisplayMetrics());
        // The gap is one eighth of the side and goes only before the second and later images, so
        // the row has no leading space. For example, 16 dp at density 2 is 32 px, with a 4 px gap.
        int gap = size / 8;
        for (int i = 0; i < stars; i++) {
            ImageView star = new ImageView(getContext());
            star.setScaleType(ImageView.ScaleType.FIT_CENTER);
            star.setImageResource(R.drawable.alligator_image_79);
            LayoutParams lp = new LayoutParams(size, size);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(star, lp);
        }
    }
}
