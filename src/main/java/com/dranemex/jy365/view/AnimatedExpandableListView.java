/*
 * Expands or collapses a group at once through ExpandableListView, then animates the affected rows
 * on the next pre-draw pass, after they have been laid out. Expanding fades in each visible child
 * of the group and slides it down from one row height above. Collapsing first adds up the heights
 * of the group's visible children, then slides every visible row after the group up from that
 * distance. A flat list position becomes a child index by subtracting getFirstVisiblePosition.
 */
package com.dranemex.jy365.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ExpandableListView;

/**
 * 展开、收起分组时带动画的ExpandableListView,可用任何ExpandableListAdapter。
 * 展开时新出现的子项渐显下滑;收起时分组立即收起,下方的行从原位置滑上来。
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * Length in milliseconds of every animation in this class.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 带动画展开分组,返回是否展开(已展开时返回false) */
    public boolean expandGroupWithAnimation(final int groupPos) {
        boolean expanded = expandGroup(groupPos);
        if (expanded) {
            afterLayout(new Runnable() {
                @Override
                public void run() {
                    // Positions are read inside the callback because the new child rows exist as
                    // views only after layout.
                    int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPos));
                    int count = getExpandableListAdapter().getChildrenCount(groupPos);
                    for (int i = 1; i <= count; i++) {
                        // Child i sits i flat positions after its group. getChildAt returns null
                        // for the first child that is not on screen, and that ends the loop.
                        View child = getChildAt(groupFlat + i - getFirstVisiblePosition());
                        if (child == null) {
                            break;
                        }
                        AnimationSet set = new AnimationSet(true);
                        set.addAnimation(new AlphaAnimation(0f, 1f));
                        // The start offset is minus the row's own height, so a 40 px row slides
                        // down 40 px while its alpha goes from 0 to 1.
                        set.addAnimation(new TranslateAnimation(0, 0, -child.getHeight(), 0));
                        set.setDuration(ANIMATION_DURATION);
                        child.startAnimation(set);
                    }
                }
            });
        }
        return expanded;
    }

    /** 带动画收起分组,返回是否收起(已收起时返回false) */
    public boolean collapseGroupWithAnimation(final int groupPos) {
        // 先量出当前可见子项的总高度,收起后下方的行从这个距离滑上来
        final int groupFlat = getFlatListPosition(getPackedPositionForGroup(groupPos));
        // This must run before collapseGroup, while the children are still laid out and can be
        // measured.
        int height = 0;
        if (isGroupExpanded(groupPos)) {
            int count = getExpandableListAdapter().getChildrenCount(groupPos);
            for (int i = 1; i <= count; i++) {
                View child = getChildAt(groupFlat + i - getFirstVisiblePosition());
                if (child != null) {
                    height += child.getHeight();
                }
            }
        }
        boolean collapsed = collapseGroup(groupPos);
        final int distance = height;
        // Skipped when the group was already collapsed or none of its children were on screen,
        // because distance is then 0.
        if (collapsed && distance > 0) {
            afterLayout(new Runnable() {
                @Override
                public void run() {
                    // After the collapse, the rows after the group's flat position are the rows
                    // that used to sit below its children. Each starts distance pixels lower:
                    // children of 50 px and 60 px make every row start 110 px down.
                    for (int i = groupFlat + 1 - getFirstVisiblePosition(); i < getChildCount(); i++) {
                        // A negative index means the group itself is scrolled above the first
                        // visible row, so no view exists for that position.
                        if (i < 0) {
                            continue;
                        }
                        Animation anim = new TranslateAnimation(0, 0, distance, 0);
                        anim.setDuration(ANIMATION_DURATION);
                        getChildAt(i).startAnimation(anim);
                    }
                }
            });
        }
        return collapsed;
    }

    /** 在下一次布局完成、绘制之前执行一次 */
    private void afterLayout(final Runnable r) {
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first so the runnable runs only once. Returning true
                // lets that frame draw.
                getViewTreeObserver().removeOnPreDrawListener(this);
                r.run();
                return true;
            }
        });
    }
}
