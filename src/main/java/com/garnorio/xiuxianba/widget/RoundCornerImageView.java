/*
 * Draws an ImageView's content clipped to a rounded rectangle the size of the view, with an 8 dp
 * corner radius. Each constructor calls init to turn that radius into pixels once. onDraw rebuilds
 * the clip path from the current width and height before every draw, so size changes need no extra
 * handling.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片：内容按圆角矩形裁剪。
 */
public class RoundCornerImageView extends ImageView {

    /** Corner radius in dp. */
    private static final float RADIUS_DP = 8;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float mRadius;

    public RoundCornerImageView(Context context) {
        super(context);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // At density 2.0, 8 dp gives a 16 px radius. The value is fixed after construction.
        mRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RADIUS_DP,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClipPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Saving here and restoring to this count keeps the clip to the superclass draw only, so
        // nothing drawn on this canvas afterwards is clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
