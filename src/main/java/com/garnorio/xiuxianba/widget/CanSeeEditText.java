/*
 * EditText whose right compound drawable switches the input between masked and visible password
 * text. init runs from every constructor to choose, size and attach the icon and then apply the
 * masked state; a release tap over the icon flips mPasswordShown, and applyPasswordShown changes
 * the input type and icon alpha together while keeping the cursor in place.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 密码输入框：右侧的眼睛图标切换明文/密文显示。默认密文。
 */
public class CanSeeEditText extends EditText {

    /**
     * 90 of 255 is about 35% opacity, dimming the icon while the text is masked; 255 is fully
     * opaque.
     */
    private static final int ALPHA_HIDDEN = 90;
    private static final int ALPHA_SHOWN = 255;

    private Drawable mEyeDrawable;
    private boolean mPasswordShown = false;

    public CanSeeEditText(Context context) {
        super(context);
        init();
    }

    public CanSeeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CanSeeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable set in the layout is used as the toggle icon; otherwise the platform's.
        mEyeDrawable = getCompoundDrawables()[2];
        if (mEyeDrawable == null) {
            mEyeDrawable = getResources().getDrawable(android.R.drawable.ic_menu_view);
        }
        // mutate gives this view its own drawable state, so the setAlpha calls do not change other
        // views that share the same drawable.
        mEyeDrawable = mEyeDrawable.mutate();
        // For a text size of 40 px the icon becomes 56 by 56 px.
        int size = (int) (getTextSize() * 1.4f);
        mEyeDrawable.setBounds(0, 0, size, size);
        Drawable[] ds = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and puts the sized icon on the right.
        setCompoundDrawables(ds[0], ds[1], mEyeDrawable, ds[3]);
        // mPasswordShown starts false, so the field begins masked with the dimmed icon.
        applyPasswordShown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The strip from width minus total right padding to width minus plain right padding is
            // where the icon and its drawable padding sit; with width 600, padding 20 and total
            // padding 96, x must lie between 504 and 580.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setPasswordShown(!mPasswordShown);
            }
        }
        // The event is always passed on, so focus, cursor placement and the keyboard still work
        // after a toggle.
        return super.onTouchEvent(event);
    }

    private void setPasswordShown(boolean shown) {
        mPasswordShown = shown;
        applyPasswordShown();
    }

    private void applyPasswordShown() {
        // getSelectionEnd returns -1 when there is no selection, which the range check below
        // skips.
        int selection = getSelectionEnd();
        if (mPasswordShown) {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            mEyeDrawable.setAlpha(ALPHA_SHOWN);
        } else {
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            mEyeDrawable.setAlpha(ALPHA_HIDDEN);
        }
        // Changing the input type moves the cursor to the start; keep it where it was.
        if (selection >= 0 && selection <= length()) {
            setSelection(selection);
        }
    }
}
