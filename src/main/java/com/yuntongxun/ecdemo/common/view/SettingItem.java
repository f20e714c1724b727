package com.yuntongxun.ecdemo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a settings screen: a title (android:text) and, for switch rows, a check mark on
 * the right. The check mark is shown when android:checkable="true", or, when the attribute is
 * absent, as soon as the screen uses the row as a switch (getCheckedTextView, setChecked,
 * toggle). Clicking the check mark does not toggle it by itself: the screen's listener does.
 */
public class SettingItem extends LinearLayout {

    /** Must stay in ascending id order for obtainStyledAttributes. */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.checkable};

    private TextView mTitle;
    private CheckedTextView mCheckedTextView;
    /** True when android:checkable was given in the layout. */
    private boolean mCheckableDeclared;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        setPadding(dp(15), 0, dp(15), 0);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mCheckedTextView = new CheckedTextView(context);
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.listChoiceIndicatorMultiple});
        mCheckedTextView.setCheckMarkDrawable(theme.getDrawable(0));
        theme.recycle();
        mCheckedTextView.setVisibility(View.GONE);
        addView(mCheckedTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            mTitle.setText(a.getText(0));
            if (a.hasValue(1)) {
                mCheckableDeclared = true;
                mCheckedTextView.setVisibility(a.getBoolean(1, false) ? View.VISIBLE : View.GONE);
            }
            a.recycle();
        }
    }

    /** The check mark view; clicks on it are the screen's to handle. */
    public View getCheckedTextView() {
        showCheck();
        return mCheckedTextView;
    }

    public boolean isChecked() {
        return mCheckedTextView.isChecked();
    }

    public void setChecked(boolean checked) {
        showCheck();
        mCheckedTextView.setChecked(checked);
    }

    public void toggle() {
        showCheck();
        mCheckedTextView.toggle();
    }

    private void showCheck() {
        if (!mCheckableDeclared) {
            mCheckedTextView.setVisibility(View.VISIBLE);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
