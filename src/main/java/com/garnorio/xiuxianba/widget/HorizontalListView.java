/*
 * Lays adapter views out left to right as a window of attached children whose adapter positions
 * run upward from mFirstIndex. A scroll step shifts those children, and fillAndClamp then drops
 * the ones that left the padded area, adds new ones at either side and pulls the row back against
 * the ends. Touches go through a GestureDetector: onScroll moves the row directly, and onFling
 * starts a Scroller that mFlingRunnable steps frame by frame. Data changes only set mDataChanged;
 * the next onLayout rebuilds the children at the old first position and offset.
 */
package com.garnorio.xiuxianba.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表（头像墙、图片条）。
 * <p>
 * Shows the adapter's views side by side, left to right, scrolled by dragging or flinging. Only
 * the views on screen are attached; views that leave the screen are handed back to the adapter
 * as convertView. A tap on an item calls the OnItemClickListener with the adapter position.
 * Items are as wide as they measure (or their layout width); they get the list's height unless
 * their layout asks for less.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /** Adapter position of the first attached child. */
    private int mFirstIndex = 0;
    /**
     * Set by setAdapter and by the data observer; the next onLayout then re-obtains every child,
     * because the attached views may no longer match their positions.
     */
    private boolean mDataChanged = false;
    /**
     * Views taken off the row, handed back in FIFO order as convertView; recycleChild adds to it
     * only when the adapter has a single view type.
     */
    private final LinkedList<View> mRecycled = new LinkedList<View>();

    private GestureDetector mGesture;
    private Scroller mScroller;
    /**
     * The Scroller x that has already been applied, so each fling frame moves the row only by the
     * difference.
     */
    private int mLastFlingX;
    private int mTouchSlop;
    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent, used to tell a horizontal drag from
     * a tap.
     */
    private float mDownX;

    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidated data restarts at the first item; onChanged keeps the current position,
            // and onLayout resets it only if it now lies past the new count.
            mFirstIndex = 0;
            mDataChanged = true;
            requestLayout();
            invalidate();
        }
    };

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is; returning true lets the detector
                // follow the rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Once the row moves, parents such as a vertical list stop intercepting, so the
                // rest of the drag stays here.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so moving the finger left gives
                // a positive value and scrolls towards the end.
                trackMotionScroll((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mLastFlingX = 0;
                // The fling starts at 0 with the velocity negated, so a leftward fling makes x
                // grow, which means scrolling towards the end; fillAndClamp holds the row at
                // either end while the scroller runs down.
                mScroller.fling(0, 0, (int) -velocityX, 0,
                        -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
                post(mFlingRunnable);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // Children are kept in position order, so the index of the child that was
                        // hit plus mFirstIndex gives its adapter position; a tap on padding or a
                        // gap hits no child and returns false.
                        int position = mFirstIndex + i;
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        performItemClick(child, position, mAdapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            // Returns false once the fling ends or forceFinished has been called, which ends the
            // chain of reposts.
            if (mScroller.computeScrollOffset()) {
                int x = mScroller.getCurrX();
                // Example: getCurrX 120 after 80 moves the row by 40.
                trackMotionScroll(x - mLastFlingX);
                mLastFlingX = x;
                post(this);
            }
        }
    };

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        mScroller.forceFinished(true);
        // The old views may come from a different adapter, so they are dropped and the recycle
        // queue is emptied instead of being reused.
        removeAllViewsInLayout();
        mRecycled.clear();
        mFirstIndex = 0;
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
        // No selection in this list.
    }

    @Override
    public int getFirstVisiblePosition() {
        return mFirstIndex;
    }

    @Override
    public int getLastVisiblePosition() {
        // With no children this gives mFirstIndex - 1.
        return mFirstIndex + getChildCount() - 1;
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height the list is as tall as its first item.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && getCount() > 0) {
            // Measures the first attached child, or, before any layout, fetches position 0 from
            // the adapter.
            View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, mRecycled.poll(), this);
            LayoutParams lp = childParams(child);
            int heightSpec = lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec(lp), heightSpec);
            // A view created only for measuring goes into the recycle queue, so the first layout
            // can reuse it as convertView.
            if (child.getParent() == null) {
                mRecycled.offer(child);
            }
            // Example: child 100, padding 8 and 8 gives 116; under AT_MOST 110 the result is 110.
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged || changed) {
            // Keeps the first child's left, which is negative after a scroll, so a rebuild after a
            // data or size change keeps the scroll offset.
            int firstLeft = getChildCount() > 0 ? getChildAt(0).getLeft() : getPaddingLeft();
            // Every child is recycled and fetched again, because the adapter may now return
            // different views for the same positions.
            while (getChildCount() > 0) {
                recycleChild(0);
            }
            int count = getCount();
            // If the data shrank below the first position, the row restarts at item 0 against the
            // left edge.
            if (mFirstIndex >= count) {
                mFirstIndex = 0;
                firstLeft = getPaddingLeft();
            }
            if (count > 0) {
                View v = obtainView(mFirstIndex);
                addAndLayout(v, -1, firstLeft, true);
                fillAndClamp();
            }
            mDataChanged = false;
        }
    }

    /**
     * leftEdge and rightEdge bound the padded area; a child is visible only while it overlaps this
     * span.
     */
    private int leftEdge() {
        return getPaddingLeft();
    }

    private int rightEdge() {
        return getWidth() - getPaddingRight();
    }

    /** Moves the content by dx (positive: towards the end of the list). */
    private void trackMotionScroll(int dx) {
        if (getChildCount() == 0 || dx == 0) {
            return;
        }
        // One step never moves further than the list's own width, so the refill stays cheap.
        int limit = Math.max(1, rightEdge() - leftEdge());
        // Example: a padded width of 300 turns dx 500 into 300; the minimum of 1 keeps the range
        // non-empty when the width is 0.
        dx = Math.max(-limit, Math.min(limit, dx));
        // Children move opposite to dx, so scrolling towards the end shifts them left.
        offsetChildren(-dx);
        fillAndClamp();
        invalidate();
    }

    private void fillAndClamp() {
        // Children that scrolled fully out are removed first; removeInvisible always leaves at
        // least one child as an anchor.
        removeInvisible();
        if (getChildCount() == 0) {
            // With no child attached, mFirstIndex is clamped into 0..count-1 and that item is
            // placed at the left edge; with no data the method stops here.
            mFirstIndex = Math.max(0, Math.min(mFirstIndex, getCount() - 1));
            if (getCount() == 0) {
                return;
            }
            addAndLayout(obtainView(mFirstIndex), -1, leftEdge(), true);
        }
        fillRight();
        fillLeft();
        int count = getCount();
        // The last item does not leave a gap at the right while earlier items are scrolled away.
        View last = getChildAt(getChildCount() - 1);
        // Example: the last item ends at 250 and the right edge is at 300, so every child moves 50
        // right, and fillLeft fills the space this opens on the left.
        if (mFirstIndex + getChildCount() - 1 == count - 1 && last.getRight() < rightEdge()) {
            offsetChildren(rightEdge() - last.getRight());
            fillLeft();
        }
        // The first item never starts right of the left edge.
        View first = getChildAt(0);
        // When the content is narrower than the list, both shifts apply, and this one runs last,
        // so the row ends up against the left edge.
        if (mFirstIndex == 0 && first.getLeft() > leftEdge()) {
            offsetChildren(leftEdge() - first.getLeft());
            fillRight();
        }
        // The shifts can push children past an edge, so a second pass drops them.
        removeInvisible();
    }

    private void fillRight() {
        int count = getCount();
        View last = getChildAt(getChildCount() - 1);
        int right = last.getRight();
        // Attached children are consecutive from mFirstIndex, so this is the position after the
        // last child.
        int nextIndex = mFirstIndex + getChildCount();
        while (right < rightEdge() && nextIndex < count) {
            View v = obtainView(nextIndex);
            addAndLayout(v, -1, right, true);
            right = v.getRight();
            nextIndex++;
        }
    }

    private void fillLeft() {
        int left = getChildAt(0).getLeft();
        while (left > leftEdge() && mFirstIndex > 0) {
            // mFirstIndex is lowered before each insert so it stays the position of child 0; each
            // new view is placed with its right edge at the old first child's left.
            mFirstIndex--;
            View v = obtainView(mFirstIndex);
            addAndLayout(v, 0, left, false);
            left = v.getLeft();
        }
    }

    private void removeInvisible() {
        while (getChildCount() > 1 && getChildAt(0).getRight() <= leftEdge()) {
            recycleChild(0);
            // Removing the leading child moves the window forward by one position; removing
            // trailing children leaves mFirstIndex unchanged.
            mFirstIndex++;
        }
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= rightEdge()) {
            recycleChild(getChildCount() - 1);
        }
    }

    private void offsetChildren(int offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(offset);
        }
    }

    private View obtainView(int position) {
        // A convertView is offered only for a single view type, because the queue does not record
        // which type a view came from.
        View convert = mAdapter.getViewTypeCount() == 1 ? mRecycled.poll() : null;
        return mAdapter.getView(position, convert, this);
    }

    private void recycleChild(int index) {
        View child = getChildAt(index);
        removeViewInLayout(child);
        if (mAdapter.getViewTypeCount() == 1) {
            mRecycled.offer(child);
        }
    }

    private LayoutParams childParams(View child) {
        LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            // Children without params take their natural width and the list's full height.
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        return lp;
    }

    private int childWidthSpec(LayoutParams lp) {
        // A positive layout width is used exactly; wrap_content, match_parent and 0 all let the
        // child take its natural width.
        return lp.width > 0
                ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /**
     * Attaches the child at index (-1: at the end) and lays it out with its left edge at x
     * (leftAligned) or its right edge at x.
     */
    private void addAndLayout(View child, int index, int x, boolean leftAligned) {
        LayoutParams lp = childParams(child);
        // Attaches the child without requesting another layout, since this runs inside onLayout or
        // a scroll step.
        addViewInLayout(child, index, lp, true);
        int available = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        int heightSpec;
        // Example: list height 120 with padding 10 and 10 gives 100 available; a wrap_content
        // child that wants 150 is measured at no more than 100.
        if (lp.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else if (lp.height == LayoutParams.MATCH_PARENT) {
            heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.AT_MOST);
        }
        child.measure(childWidthSpec(lp), heightSpec);
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        // Right-aligned placement lets fillLeft stack items leftward without knowing their widths
        // in advance.
        int left = leftAligned ? x : x - w;
        int top = getPaddingTop();
        child.layout(left, top, left + w, top + h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // The down event is passed to the detector here, because the child receives it and
                // onTouchEvent would not.
                mGesture.onTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // A horizontal drag over a clickable child scrolls the list instead.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    // Returning true sends the rest of the gesture to onTouchEvent, and the
                    // detector already has the down event as the start point for onScroll.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGesture.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending fling steps so none run after the view has left the window.
        removeCallbacks(mFlingRunnable);
        mScroller.forceFinished(true);
    }
}
