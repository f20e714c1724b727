package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.garnorio.xiuxianba.R;

/**
 * The tab strip above ContactsActivity's pages: its children, from the layout, are the tab titles.
 * The shown tab's title is selected, a bar under the titles follows the pages while they are
 * swiped, and a tap on a title goes to the OnUITabViewClickListener with the tab's index.
 */
public class CCPContactUITabView extends LinearLayout {

    public interface OnUITabViewClickListener {
        void onTabClick(int tabIndex);
    }

    private final Paint indicatorPaint = new Paint();
    /** Where the bar stands, in tabs from the left (fractions while swiping). */
    private float indicatorPosition;
    private OnUITabViewClickListener listener;

    public CCPContactUITabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        indicatorPaint.setColor(getResources().getColor(R.color.accent));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            final int index = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTabClick(index);
                    }
                }
            });
        }
        // the pager starts on its first page
        doChangeTabViewDisplay(0);
    }

    public void setOnUITabViewClickListener(OnUITabViewClickListener listener) {
        this.listener = listener;
    }

    /** Selects the title of this tab and puts the bar under it. */
    public void doChangeTabViewDisplay(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        doTranslateImageMatrix(index, 0f);
    }

    /** Moves the bar to the page position, offset (0 to 1) of the way to the next tab. */
    public void doTranslateImageMatrix(int position, float offset) {
        indicatorPosition = position + offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        float tabWidth = getWidth() / (float) getChildCount();
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(indicatorPosition * tabWidth, getHeight() - barHeight,
                (indicatorPosition + 1) * tabWidth, getHeight(), indicatorPaint);
    }
}
