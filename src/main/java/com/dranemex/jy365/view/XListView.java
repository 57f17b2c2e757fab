/*
 * Extends ListView with a pull-to-refresh header at adapter position 0 and a load-more footer at
 * the last position. Touch moves either grow the height of the header's inner wrapper, damped by
 * OFFSET_RADIO, or add up an upward pull while the list is at the bottom. On release, whichever
 * threshold was passed calls startRefresh or startLoadMore; these set a busy flag, switch the hint
 * to loading and call the IXListViewListener. The busy flags stay set until the caller calls
 * stopRefresh or stopLoadMore, and no load starts while a refresh runs. The view registers itself
 * as its own scroll listener and forwards every scroll event to the caller's listener.
 */
package com.dranemex.jy365.view;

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

import com.dranemex.jy365.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 第0行是下拉刷新的头部(调用者的位置要减1),最后一行是"查看更多"的尾部。
 * 在列表顶部下拉超过头部高度后松手触发 onRefresh;点击尾部、在底部继续上拉或滚动到底部
 * 触发 onLoadMore。数据回来后调用 stopRefresh / stopLoadMore 复原。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final float OFFSET_RADIO = 1.8f; // 拉动的阻尼
    private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉多少dp触发加载更多

    /**
     * -1 means no gesture is in progress, and the next touch event then seeds it from its raw Y.
     */
    private float mLastY = -1;
    private OnScrollListener mScrollListener; // 使用者自己的滚动监听
    private IXListViewListener mListViewListener;

    // 头部
    private LinearLayout mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHint;
    private ProgressBar mHeaderProgress;
    /**
     * Taken from the inflated content's layout-param height, so it is whatever height the header
     * layout declares for that view.
     */
    private int mHeaderHeight; // 松手即刷新的高度
    private boolean mEnablePullRefresh = true;
    /**
     * True from startRefresh until stopRefresh. While it is set the header keeps its loading hint
     * and is parked at mHeaderHeight.
     */
    private boolean mPullRefreshing = false;

    // 尾部
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHint;
    private ProgressBar mFooterProgress;
    /**
     * Starts false, so the footer stays hidden and ignores taps until setPullLoadEnable(true).
     */
    private boolean mEnablePullLoad;
    /**
     * True from startLoadMore until stopLoadMore. While set, it blocks further load triggers and
     * bottom pulls.
     */
    private boolean mPullLoading;
    private boolean mIsFooterReady = false;
    private float mPullUp; // 在底部继续上拉的距离
    /**
     * PULL_LOAD_MORE_DELTA converted to pixels: 50dp at density 2.0 is 100px.
     */
    private int mPullLoadDelta;
    /**
     * Set when scrolling leaves the idle state, so the bottom check on the return to idle fires
     * only after an actual scroll.
     */
    private boolean mUserScrolled;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        // Calls super because the overridden setOnScrollListener only stores the caller's
        // listener; this wires the list's scroll events to this view's own handlers.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        // 头部:外层容器的高度随下拉变化,内容贴底显示
        mHeaderView = new LinearLayout(context);
        // The content sits inside a wrapper whose height starts at 0, so the header takes no space
        // until pulled. Only that wrapper height changes during a pull.
        View container = inflater.inflate(R.layout.xlistview_header, mHeaderView, false);
        mHeaderView.addView(container, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0));
        mHeaderContent = container.findViewById(R.id.xlistview_header_content);
        mHeaderHint = (TextView) container.findViewById(R.id.xlistview_header_hint_textview);
        mHeaderProgress = (ProgressBar) container.findViewById(R.id.xlistview_header_progressbar);
        mHeaderHeight = mHeaderContent.getLayoutParams().height;
        // Added as a non-selectable header, which makes it adapter position 0 and shifts every
        // caller row position up by one.
        addHeaderView(mHeaderView, null, false);

        // 尾部:默认不可加载,隐藏内容
        mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
        mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
        mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
        mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
        mFooterContent.setVisibility(View.GONE);
        mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 尾部只加一次,并且要在设置adapter之前加上
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    /** 是否允许下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // INVISIBLE keeps the content's layout size. How much of the header shows is decided by
        // the wrapper height, not by this visibility.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /** 是否允许加载更多,允许时显示"查看更多"尾部 */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (!enable) {
            mFooterContent.setVisibility(View.GONE);
            // Clearing the listener does not clear clickability, so the footer's clickable flag is
            // reset explicitly as well.
            mFooterView.setOnClickListener(null);
            mFooterView.setClickable(false);
        } else {
            // Re-enabling clears any load still marked as running, so the footer shows its normal
            // hint and accepts taps again.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            setFooterState(false);
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /** 刷新结束,收起头部 */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
        }
        // Runs even when no refresh was active. Because the flag is now false, resetHeaderHeight
        // closes the header to 0.
        mHeaderHint.setText(R.string.xlistview_header_hint_normal);
        mHeaderProgress.setVisibility(View.GONE);
        resetHeaderHeight();
    }

    /** 加载更多结束,尾部复原 */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
        }
        // With mPullLoading now false, this shows the normal footer hint and hides the spinner.
        setFooterState(false);
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    private int getVisibleHeight() {
        // The header's visible height is the layout height of the wrapper child, not the measured
        // height of the header view.
        return ((LinearLayout.LayoutParams) mHeaderView.getChildAt(0).getLayoutParams()).height;
    }

    private void setVisibleHeight(int height) {
        View container = mHeaderView.getChildAt(0);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container.getLayoutParams();
        // Negative heights, from an upward move larger than the open header, clamp to 0.
        lp.height = Math.max(0, height);
        container.setLayoutParams(lp);
    }

    private void updateHeaderHeight(float delta) {
        // A 60px downward finger move arrives here as 60 / 1.8 ≈ 33.3, which the int cast turns
        // into a 33px increase.
        setVisibleHeight((int) delta + getVisibleHeight());
        if (!mPullRefreshing) {
            // The hint switches to "ready" only once the open height exceeds mHeaderHeight, the
            // same test the release branch uses to start a refresh.
            mHeaderHint.setText(getVisibleHeight() > mHeaderHeight
                    ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
        }
        setSelection(0); // 保持在顶部
    }

    /** 松手或刷新结束后头部的高度:刷新中停在头部高度,否则收起 */
    private void resetHeaderHeight() {
        int height = getVisibleHeight();
        // While refreshing, a header pulled past its full height snaps back to it, and a shorter
        // one is left as it is. When not refreshing, the header closes fully.
        if (mPullRefreshing && height > mHeaderHeight) {
            setVisibleHeight(mHeaderHeight);
        } else if (!mPullRefreshing) {
            setVisibleHeight(0);
        }
    }

    private void startRefresh() {
        // Repeated triggers during a refresh return early, so onRefresh runs once per refresh.
        if (mPullRefreshing || !mEnablePullRefresh) {
            return;
        }
        mPullRefreshing = true;
        mHeaderHint.setText(R.string.xlistview_header_hint_loading);
        mHeaderProgress.setVisibility(View.VISIBLE);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void setFooterState(boolean ready) {
        if (mPullLoading) {
            // The footer's loading state reuses the header's loading string.
            mFooterHint.setText(R.string.xlistview_header_hint_loading);
            mFooterProgress.setVisibility(View.VISIBLE);
        } else {
            mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
                    : R.string.xlistview_footer_hint_normal);
            mFooterProgress.setVisibility(View.GONE);
        }
    }

    private void startLoadMore() {
        // Loads are refused while a refresh is running, so these triggers never run onLoadMore
        // during onRefresh work.
        if (mPullLoading || !mEnablePullLoad || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        setFooterState(false);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    private boolean atBottom() {
        // The last visible position counts the header and footer rows, so this is true only when
        // the footer row is on screen.
        return getAdapter() != null && getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when no ACTION_DOWN has set it since the last release, so the first
        // delta of such a gesture is 0.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                mPullUp = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive deltaY means the finger moved down.
                final float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Once the header is partly open this branch keeps running even when the finger
                // moves up, so the header shrinks with it. A downward move is only needed to start
                // opening it.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // 在顶部下拉:拉出头部
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && atBottom()
                        && (mPullUp > 0 || deltaY < 0)) {
                    // 在底部上拉
                    mPullUp = Math.max(0, mPullUp - deltaY / OFFSET_RADIO);
                    setFooterState(mPullUp > mPullLoadDelta);
                }
                break;
            default:
                // 松手
                mLastY = -1;
                // Every action other than DOWN and MOVE, including ACTION_CANCEL, counts as a
                // release. The refresh starts before resetHeaderHeight, so the reset sees
                // mPullRefreshing as true and parks the header at full height instead of closing
                // it.
                if (getFirstVisiblePosition() == 0 && getVisibleHeight() > mHeaderHeight) {
                    startRefresh();
                }
                resetHeaderHeight();
                // Compares the accumulated pull distance, and mPullUp is cleared afterwards so the
                // next gesture starts from 0.
                if (mPullUp > mPullLoadDelta) {
                    startLoadMore();
                } else if (!mPullLoading && mEnablePullLoad) {
                    setFooterState(false);
                }
                mPullUp = 0;
                break;
        }
        // The base class still receives every event, so ordinary scrolling continues during and
        // after pulls.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // 用户把较长的列表滚到了底部
            if (mUserScrolled && getFirstVisiblePosition() > 0 && atBottom()) {
                startLoadMore();
            }
            mUserScrolled = false;
        } else {
            mUserScrolled = true;
        }
        if (mScrollListener != null) {
            // The caller's listener sees each state change after this view's own handling.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            // Forwarded unchanged, because this view does nothing with onScroll itself.
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        /**
         * Called from startRefresh after the header has switched to its loading hint. The refresh
         * stays marked as running until stopRefresh.
         */
        void onRefresh();

        /**
         * Called from startLoadMore. Until stopLoadMore is called, every further load trigger is
         * ignored.
         */
        void onLoadMore();
    }
}
