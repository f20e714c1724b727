package com.garnorio.xiuxianba.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garnorio.xiuxianba.R;

/**
 * 开关控件：a rounded track with a round thumb, on the right and in the accent colour when
 * checked. A tap does not toggle it by itself: the click listener decides and calls setChecked.
 */
public class TCCustomSwitch extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    /** The thumb's place: 0 left (off), 1 right (on). */
    private float position;

    public TCCustomSwitch(Context context) {
        super(context);
    }

    public TCCustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getChecked() {
        return checked;
    }

    /** With animate the thumb slides over; otherwise it jumps. */
    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        float target = checked ? 1f : 0f;
        if (animate) {
            ValueAnimator animator = ValueAnimator.ofFloat(position, target).setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        float r = h / 2f;
        track.set(0, 0, w, h);
        paint.setColor(getResources().getColor(checked ? R.color.accent : R.color.disabled));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(getResources().getColor(R.color.white));
        float cx = r + position * (w - 2 * r);
        canvas.drawCircle(cx, r, r - 2, paint);
    }
}
