// Stand-in for SwipeToLoadLayout (not served by any registry), kept simple: a FrameLayout around the content view
// (put only the content, e.g. the swipe_target list, inside it). setRefreshing(true) / setLoadingMore(true) start a
// refresh / load-more and call the listener; a pull down while the content is at its top does the same as
// setRefreshing(true), a pull up while it is at its bottom as setLoadingMore(true). No header or footer is drawn.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;
    private boolean mRefreshing, mLoadingMore;
    private boolean mLoadMoreEnabled = true;
    private final int mTouchSlop;
    private float mDownY;

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    /** true starts a refresh (calls onRefresh) unless one is running; false ends it. */
    public void setRefreshing(boolean refreshing) {
        boolean start = refreshing && !mRefreshing;
        mRefreshing = refreshing;
        if (start && mRefreshListener != null) {
            mRefreshListener.onRefresh();
        }
    }

    /** true starts a load-more (calls onLoadMore) unless one is running or it is disabled; false ends it. */
    public void setLoadingMore(boolean loadingMore) {
        boolean start = loadingMore && !mLoadingMore && mLoadMoreEnabled;
        mLoadingMore = loadingMore && mLoadMoreEnabled;
        if (start && mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore();
        }
    }

    /** Whether any child can still scroll in the direction (negative = towards its top). */
    private boolean contentCanScroll(int direction) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(direction)) {
                return true;
            }
        }
        return false;
    }

    /** A pull of at least the touch slop: down at the top refreshes, up at the bottom loads more. */
    private boolean isPull(float dy) {
        return (dy > mTouchSlop && !contentCanScroll(-1)) || (dy < -mTouchSlop && mLoadMoreEnabled && !contentCanScroll(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isPull(ev.getY() - mDownY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (isPull(dy)) {
                    if (dy > 0) {
                        setRefreshing(true);
                    } else {
                        setLoadingMore(true);
                    }
                }
                break;
        }
        return true;
    }
}
