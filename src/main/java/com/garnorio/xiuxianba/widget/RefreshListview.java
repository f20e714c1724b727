package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * <p>
 * The pull-to-refresh header is the list's first header view (so getHeaderViewsCount() is 1 before
 * the caller adds its own headers, and item positions are one past the data index). Pulling the
 * list down at its top shows the header; releasing it once it is fully shown calls
 * {@link IXListViewListener#onRefresh()}. The footer is a "加载更多" row that calls
 * {@link IXListViewListener#onLoadMore()} when tapped, or when the user scrolls the list to its end.
 * The caller ends each with stopRefresh() / stopLoadMore().
 */
public class RefreshListview extends ListView implements AbsListView.OnScrollListener {

    /** The header follows the finger at this fraction of the drag distance. */
    private static final float OFFSET_RADIO = 1.8f;

    private static final int STATE_NORMAL = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_REFRESHING = 2;

    private float mLastY = -1;
    private OnScrollListener mScrollListener;
    private IXListViewListener mListViewListener;

    // header
    private LinearLayout mHeaderView;
    private View mHeaderContainer;
    private TextView mHeaderHintView;
    private TextView mHeaderTimeView;
    private ProgressBar mHeaderProgress;
    /** Full height of the header content: pulling past it arms the refresh. */
    private int mHeaderHeight;
    private int mHeaderState = STATE_NORMAL;

    // footer
    private View mFooterView;
    private TextView mFooterHintView;
    private ProgressBar mFooterProgress;
    private boolean mIsFooterReady = false;
    private boolean mLoadingMore = false;
    /** Set while the user drags or flings the list, so reaching the end by layout alone loads nothing. */
    private boolean mUserScrolled = false;
    /** Set when the current gesture pulled the header, so a pull on a short list loads nothing more. */
    private boolean mPulledHeader = false;

    public RefreshListview(Context context) {
        super(context);
        initWithContext(context);
    }

    public RefreshListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public RefreshListview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        // The container's height is the visible part of the header; the outer layout wraps it.
        mHeaderContainer = inflater.inflate(R.layout.xlistview_header, null);
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.addView(mHeaderContainer,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        View headerContent = mHeaderContainer.findViewById(R.id.xlistview_header_content);
        mHeaderHintView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderTimeView = (TextView) mHeaderContainer.findViewById(R.id.xlistview_header_time);
        mHeaderProgress = (ProgressBar) mHeaderContainer.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = headerContent.getLayoutParams().height;
        addHeaderView(mHeaderView, null, false);

        mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
        mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        // The footer handles its own click, so a tap on it never reaches the item click listener.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer is added once, before the first adapter, so it always stays the last row.
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /**
     * 停止刷新，收起头部
     */
    public void stopRefresh() {
        if (mHeaderState == STATE_REFRESHING) {
            setHeaderState(STATE_NORMAL);
        }
        setVisibleHeaderHeight(0);
    }

    /**
     * 停止加载更多，恢复底部
     */
    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            mFooterProgress.setVisibility(View.GONE);
            mFooterHintView.setText(R.string.widgets_xlistview_footer_hint_normal);
        }
    }

    /**
     * 设置上次刷新的时间
     */
    public void setRefreshTime(String time) {
        mHeaderTimeView.setText(time);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private void startLoadMore() {
        if (mLoadingMore || mHeaderState == STATE_REFRESHING) {
            return;
        }
        mLoadingMore = true;
        mFooterProgress.setVisibility(View.VISIBLE);
        mFooterHintView.setText(R.string.widgets_loading);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private int getVisibleHeaderHeight() {
        return mHeaderContainer.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            mHeaderContainer.setLayoutParams(lp);
        }
    }

    private void setHeaderState(int state) {
        if (state == mHeaderState) {
            return;
        }
        switch (state) {
            case STATE_READY:
                mHeaderProgress.setVisibility(View.INVISIBLE);
                mHeaderHintView.setText(R.string.widgets_xlistview_header_hint_ready);
                break;
            case STATE_REFRESHING:
                mHeaderProgress.setVisibility(View.VISIBLE);
                mHeaderHintView.setText(R.string.widgets_loading);
                break;
            default:
                mHeaderProgress.setVisibility(View.INVISIBLE);
                mHeaderHintView.setText(R.string.widgets_xlistview_header_hint_normal);
                break;
        }
        mHeaderState = state;
    }

    private void updateHeaderHeight(float delta) {
        setVisibleHeaderHeight((int) delta + getVisibleHeaderHeight());
        if (mHeaderState != STATE_REFRESHING) {
            if (getVisibleHeaderHeight() > mHeaderHeight) {
                setHeaderState(STATE_READY);
            } else {
                setHeaderState(STATE_NORMAL);
            }
        }
        // Keeps the header pinned at the top while it grows.
        setSelection(0);
    }

    /**
     * On release: a refreshing header stays fully shown, any other header is hidden.
     */
    private void resetHeaderHeight() {
        int height = getVisibleHeaderHeight();
        if (mHeaderState == STATE_REFRESHING) {
            if (height > mHeaderHeight) {
                setVisibleHeaderHeight(mHeaderHeight);
            }
        } else {
            setVisibleHeaderHeight(0);
        }
    }

    /** True while the top of the list (the header) is on screen, so a pull down shows the header. */
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPulledHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                if (isAtTop() && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    mPulledHeader = true;
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // ACTION_UP / ACTION_CANCEL
                mLastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (mHeaderState != STATE_REFRESHING && getVisibleHeaderHeight() > mHeaderHeight) {
                        setHeaderState(STATE_REFRESHING);
                        resetHeaderHeight();
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        resetHeaderHeight();
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            mUserScrolled = true;
        } else {
            // Scrolled to the end by the user: the footer is the last row and is on screen.
            if (mUserScrolled && !mPulledHeader && mIsFooterReady && getAdapter() != null && !getAdapter().isEmpty()
                    && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
            mUserScrolled = false;
        }
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
