package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 评论区的上拉加载容器（动态详情页）。
 * <p>
 * A vertical layout around the page's scrolling content. Below the content it adds a footer row
 * "加载更多评论"; tapping it, or pulling up once the content is scrolled to its bottom, calls
 * {@link OnFooterRefreshListener#onFooterRefresh(CommentRefreshView)} and shows "正在加载..."
 * until {@link #onFooterRefreshComplete()}. A child given match_parent height is made to take
 * the space left above the footer.
 */
public class CommentRefreshView extends LinearLayout {

    /**
     * 1: the view does no pull-down refresh (only the footer loads more). The detail page sets it;
     * the view offers no header refresh in any case.
     */
    private int NO_NEED_REFRESH = 0;

    private OnFooterRefreshListener mOnFooterRefreshListener;
    private TextView mFooterView;
    private boolean mFooterRefreshing = false;
    private float mDownY;
    private int mTouchSlop;

    public CommentRefreshView(Context context) {
        super(context);
        init(context);
    }

    public CommentRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterView.setTextColor(0xff666666);
        mFooterView.setText(R.string.widgets_comment_footer_normal);
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startFooterRefresh();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content fills what is left above the footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = 0;
                lp.weight = 1;
                child.setLayoutParams(lp);
            }
        }
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44,
                getResources().getDisplayMetrics());
        addView(mFooterView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setNO_NEED_REFRESH(int noNeedRefresh) {
        this.NO_NEED_REFRESH = noNeedRefresh;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener footerRefreshListener) {
        this.mOnFooterRefreshListener = footerRefreshListener;
    }

    /**
     * 加载更多结束，恢复底部
     */
    public void onFooterRefreshComplete() {
        mFooterRefreshing = false;
        mFooterView.setText(R.string.widgets_comment_footer_normal);
    }

    private void startFooterRefresh() {
        if (mFooterRefreshing) {
            return;
        }
        mFooterRefreshing = true;
        mFooterView.setText(R.string.widgets_loading);
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /** True when no content child can scroll further down. */
    private boolean isContentAtBottom() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mFooterView && child.getVisibility() == VISIBLE
                    && child.canScrollVertically(1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A pull up past the touch slop while the content is at its bottom loads more.
                if (mDownY - ev.getY() > mTouchSlop && isContentAtBottom()) {
                    startFooterRefresh();
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 上拉加载更多的回调
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(CommentRefreshView view);
    }
}
