/*
 * Draws a vertical strip of 27 labels, A–Z and #, in equal-height slots and turns touch positions
 * into letter selections. dispatchTouchEvent maps the finger's y to a slot index and stores it in
 * choose. It calls the listener and updates the optional popup TextView only when that index
 * changes. onDraw highlights the slot at choose. Lifting or cancelling the touch sets choose back
 * to -1, hides the popup and makes the background transparent again.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母导航条：A–Z 和 #。触摸某个字母时回调 onTouchingLetterChanged，并在 setTextView 给出的
 * TextView 中放大显示该字母，松手后隐藏。
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /** Index of the letter under the finger, -1 when not touched. */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The view that shows the touched letter in large; it is hidden until a letter is touched.
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
        // The popup is optional: every later use of mTextDialog checks for null first.
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // Each label gets an equal slice of the height, e.g. a 540 px bar gives 20 px per letter.
        float singleHeight = (float) height / LETTERS.length;
        // The text is 80% of a slot but capped at 12 sp, so a tall bar does not get oversized
        // letters. With 20 px slots at scaled density 3 (12 sp = 36 px), the size is min(16, 36) =
        // 16 px.
        float textSize = Math.min(singleHeight * 0.8f, TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        for (int i = 0; i < LETTERS.length; i++) {
            // Reset on every pass so the bold typeface and highlight colour of the chosen letter
            // do not carry over to the letters after it.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTextSize(textSize);
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(Color.parseColor("#666666"));
            }
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // The baseline sits half the text size below the slot centre, which roughly centres
            // the glyph. For example, slot 20 px, i = 1 and text 16 px give 20 + 10 + 8 = 38.
            float yPos = singleHeight * i + singleHeight / 2f + textSize / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // Letter index under the finger, from its share of the bar's height.
        final int c = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                setBackgroundDrawable(new ColorDrawable(Color.parseColor("#22000000")));
                // Callbacks fire only when the slot changes, so moving within one letter does not
                // repeat them. A finger far enough past either end gives an index outside 0–26.
                // That index is ignored, and the previous letter stays selected.
                if (oldChoose != c && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, including the first ACTION_DOWN, so the rest of the
        // gesture keeps arriving here.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 触摸字母变化的回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
