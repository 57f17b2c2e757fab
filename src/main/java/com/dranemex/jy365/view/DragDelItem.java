/*
 * Places a content view across the whole row and a menu view just past its right edge. The menu is
 * shown by scrolling the row horizontally between 0 and the menu width. onInterceptTouchEvent only
 * watches the gesture, so clicks on child views still work until a horizontal drag is detected.
 * After that, onTouchEvent follows the finger. On release a Scroller animates the row fully open
 * or closed, and computeScroll drives it frame by frame. startTouch records the start of each
 * touch.
 */
package com.dranemex.jy365.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * 列表行:内容占满一行,菜单藏在右侧,向左滑动露出菜单(如 编辑/删除),向右滑或点击内容收起。
 * 内容和菜单里的控件可各自设置点击事件;行本身被点击(未滑动、菜单收起)时交给所在列表的
 * OnItemClickListener。
 */
public class DragDelItem extends ViewGroup {
    private View mContent;
    private View mMenu;
    private Scroller mScroller;
    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownScrollX;
    private boolean mDragging;

    public DragDelItem(View content, View menu) {
        super(content.getContext());
        mContent = content;
        mMenu = menu;
        mScroller = new Scroller(getContext());
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(menu, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Content gets the full width and its natural height. The menu then gets exactly that
        // height and its own natural width, and that width sets the drag range.
        mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int height = mContent.getMeasuredHeight();
        mMenu.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContent.layout(0, 0, width, height);
        // The menu starts at x = width, off screen, so scrolling by its width, for example 160 px,
        // brings it fully into view.
        mMenu.layout(width, 0, width + mMenu.getMeasuredWidth(), height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 横向移动超过阈值时由本行接管,用于滑出菜单
                if (isHorizontalDrag(ev)) {
                    mDragging = true;
                    // Once this row owns the gesture, the list can no longer take it over as a
                    // vertical scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true takes the rest of the gesture away from the touched child,
                    // which receives a cancel event.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                // Returning true on down keeps the rest of the gesture coming here when no child
                // took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && isHorizontalDrag(ev)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mDragging) {
                    // The scroll follows the finger from where the drag began. Moving 50 px left
                    // from closed gives x = 50, and x is clamped to the range 0 to menu width.
                    int x = (int) (mDownScrollX + mDownX - ev.getX());
                    scrollTo(Math.max(0, Math.min(x, mMenu.getMeasuredWidth())), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The row snaps open past half the menu width. With a 160 px menu, a release
                    // at 90 opens it and a release at 70 closes it.
                    smoothTo(getScrollX() > mMenu.getMeasuredWidth() / 2 ? mMenu.getMeasuredWidth() : 0);
                } else if (getScrollX() != 0) {
                    smoothTo(0);
                } else if (getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) getParent();
                    int position = list.getPositionForView(this);
                    if (position != AdapterView.INVALID_POSITION) {
                        list.performItemClick(this, position, list.getItemIdAtPosition(position));
                    }
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    smoothTo(getScrollX() > mMenu.getMeasuredWidth() / 2 ? mMenu.getMeasuredWidth() : 0);
                }
                mDragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mDownScrollX = getScrollX();
        mDragging = false;
        // A new touch stops any snap in progress, so the drag starts from the current scroll
        // position.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        float dy = Math.abs(ev.getY() - mDownY);
        // A move counts as horizontal only when the x distance is larger than both the touch slop
        // and the y distance. Mostly vertical swipes are left to the list.
        return dx > mTouchSlop && dx > dy;
    }

    private void smoothTo(int x) {
        // The animation runs 200 ms. invalidate schedules the draw that calls computeScroll.
        mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Each frame applies the Scroller's current position and asks for another frame until
            // the scroll finishes.
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        }
    }
}
