// A small stand-in for the SwipeMenuListView library's list, written from the app's callers, with only the members they call.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows each hold, right of the row, the menu that the SwipeMenuCreator builds. A
 * horizontal swipe drags the row left over its menu; let go past half the menu's width, the menu
 * stays open. A tap on a menu button calls onMenuItemClick(position, menu, index), and the menu
 * closes unless the listener returns true. A touch anywhere else closes an open menu.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int FOLLOW = 0, SWIPE = 1, SWALLOW = 2, SCROLL = 3;

    private SwipeMenuCreator creator;
    private OnMenuItemClickListener listener;
    private final int touchSlop;
    private float downX, downY;
    private int mode, startOffset;
    /** The row under the current gesture, and the row whose menu shows. */
    private Row touched, openRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new Rows(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getX();
            downY = ev.getY();
            int pos = pointToPosition((int) downX, (int) downY);
            View v = pos == INVALID_POSITION ? null : getChildAt(pos - getFirstVisiblePosition());
            touched = v instanceof Row ? (Row) v : null;
            if (openRow != null && (touched != openRow
                    || downX < openRow.getLeft() + openRow.getWidth() - openRow.offset)) {
                // Jumps shut at once, where the library animates the close.
                openRow.setOffset(0);
                openRow = null;
                mode = SWALLOW;
                return true;
            }
            startOffset = touched == null ? 0 : touched.offset;
            mode = FOLLOW;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = ev.getX() - downX, dy = ev.getY() - downY;
            if (mode == FOLLOW && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                mode = Math.abs(dx) > Math.abs(dy) && touched != null && touched.menuView.getChildCount() > 0
                        ? SWIPE : SCROLL;
                if (mode == SWIPE) {
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
            }
            if (mode == SWIPE) {
                touched.setOffset(startOffset - (int) dx);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mode == SWIPE) {
                // Opens only when dragged past half the menu's width; the library also opens on a
                // fling.
                boolean open = touched.offset > touched.menuView.getWidth() / 2;
                // Snaps straight to fully open or shut, with no animation, unlike the library's
                // smooth scroll.
                touched.setOffset(open ? touched.menuView.getWidth() : 0);
                openRow = open ? touched : null;
            }
            break;
        }
        return mode == SWIPE || mode == SWALLOW || super.dispatchTouchEvent(ev);
    }

    /** Hands the app's adapter on, wrapping each of its rows in a Row. */
    private final class Rows implements WrapperListAdapter {

        private final ListAdapter inner;

        Rows(ListAdapter inner) {
            this.inner = inner;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.bind(position, inner.getView(position, row.content, parent));
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return inner;
        }

        @Override
        public int getCount() {
            return inner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return inner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return inner.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return inner.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return inner.isEmpty();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return inner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return inner.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            inner.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            inner.unregisterDataSetObserver(observer);
        }
    }

    /** One list row: the app's row view, shifted left by offset, with its menu buttons to its right. */
    private final class Row extends ViewGroup {

        View content;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position, offset;

        Row(Context context) {
            super(context);
            menuView = new LinearLayout(context);
            addView(menuView);
        }

        void bind(int position, View view) {
            this.position = position;
            if (view != content) {
                if (content != null) {
                    removeView(content);
                }
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                content = view;
                addView(content, 0);
            }
            // Builds a fresh menu and calls the creator on every bind, where the library creates a
            // row's menu only once, when it makes that row view.
            menu = new SwipeMenu();
            if (creator != null) {
                creator.create(menu);
            }
            menuView.removeAllViews();
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.title);
                if (item.titleSize > 0) {
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.titleSize);
                }
                button.setTextColor(item.titleColor);
                button.setBackground(item.background);
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((listener == null || !listener.onMenuItemClick(Row.this.position, menu, index))
                                && openRow == Row.this) {
                            setOffset(0);
                            openRow = null;
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            if (openRow == this) {
                openRow = null;
            }
            offset = 0;
        }

        void setOffset(int offset) {
            this.offset = Math.max(0, Math.min(offset, menuView.getWidth()));
            onLayout(false, getLeft(), getTop(), getRight(), getBottom());
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            content.layout(-offset, 0, width - offset, height);
            menuView.layout(width - offset, 0, width - offset + menuView.getMeasuredWidth(), height);
        }
    }
}
