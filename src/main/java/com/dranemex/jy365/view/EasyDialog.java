/*
 * Builds a full-screen translucent Dialog. Its root is a FrameLayout called outside, which holds a
 * vertical LinearLayout called content, which holds the caller's layout. The setters only store
 * options. show applies the width and side margins, opens the dialog, and calls place on global
 * layout. place sets content's top and left margins from the attached view's position on screen.
 * Optional alpha animations play on content when it appears and before it closes. Every close
 * reaches the OnEasyDialogDismiss callback through the dialog's dismiss listener.
 */
package com.dranemex.jy365.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 依附在某个控件上弹出的下拉框。内容显示在控件下方(setGravity(1))或上方(setGravity(0)),
 * 以控件为中心水平对齐并留出左右边距;外面一层铺满屏幕,颜色由setOutsideColor决定,
 * 点击外面可关闭。所有设置方法都返回自身以便链式调用。
 */
public class EasyDialog {
    /**
     * Only 0 places content above the view. Any other value, including the default 1, places it
     * below.
     */
    private static final int GRAVITY_TOP = 0;

    private Context context;
    private Dialog dialog;
    private FrameLayout outside;
    private LinearLayout content;
    private View attachedView;
    private int gravity = 1;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss = true;
    /**
     * A duration of 0, the default, turns off the matching animation.
     */
    private long showDuration;
    private float showFrom;
    private float showTo;
    private long dismissDuration;
    private float dismissFrom;
    private float dismissTo;
    /**
     * True while the closing fade runs, so repeated dismiss calls are ignored until the dialog
     * closes.
     */
    private boolean dismissing;
    private OnEasyDialogDismiss onEasyDialogDismiss;

    public EasyDialog(Context context) {
        this.context = context;
        outside = new FrameLayout(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        outside.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 内容区自己消费点击,避免点到内容空白处时当成点击外面
        content.setClickable(true);
        // Taps on content stop at content, so only taps on the bare outside layer arrive here.
        outside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (touchOutsideDismiss) {
                    dismiss();
                }
            }
        });
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(outside);
        // Fires however the dialog closes, including the back key and the delayed close after a
        // fade.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onEasyDialogDismiss != null) {
                    onEasyDialogDismiss.onEasyDialogDismiss();
                }
            }
        });
    }

    /** 下拉框里显示的布局 */
    public EasyDialog setLayout(View layout) {
        content.removeAllViews();
        content.addView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /** 下拉框的背景色 */
    public EasyDialog setBackgroundColor(int color) {
        content.setBackgroundColor(color);
        return this;
    }

    /** 依附的控件 */
    public EasyDialog setLocationByAttachedView(View view) {
        attachedView = view;
        return this;
    }

    /** 0 显示在控件上方,1 显示在控件下方 */
    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setAnimationAlphaShow(int duration, float from, float to) {
        showDuration = duration;
        showFrom = from;
        showTo = to;
        return this;
    }

    public EasyDialog setAnimationAlphaDismiss(int duration, float from, float to) {
        dismissDuration = duration;
        dismissFrom = from;
        dismissTo = to;
        return this;
    }

    /** 点击外面是否关闭 */
    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        return this;
    }

    /** 返回键是否关闭 */
    public EasyDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    /** 下拉框是否占满宽度(减去左右边距),否则按内容宽度 */
    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    /** 左右边距,单位dp */
    public EasyDialog setMarginLeftAndRight(int left, int right) {
        float density = context.getResources().getDisplayMetrics().density;
        // dp values become pixels by density and are truncated: 16 dp at density 2.75 gives 44 px.
        marginLeft = (int) (left * density);
        marginRight = (int) (right * density);
        return this;
    }

    /** 下拉框外面铺满屏幕那一层的颜色 */
    public EasyDialog setOutsideColor(int color) {
        outside.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        // Width and margins are applied here rather than in the setters, so the order of setter
        // calls does not matter.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        lp.width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.leftMargin = marginLeft;
        lp.rightMargin = marginRight;
        content.setLayoutParams(lp);
        Window window = dialog.getWindow();
        // A transparent background and a window that fills the screen make outside cover
        // everything, so a tap anywhere outside content reaches its click listener.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // 窗口布局好之后按依附控件的位置摆放内容
        outside.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // place returns false while outside has no width yet, so the listener waits for a
                // real layout. It is removed once content has been placed.
                if (place()) {
                    outside.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
        dialog.show();
        if (showDuration > 0) {
            AlphaAnimation anim = new AlphaAnimation(showFrom, showTo);
            anim.setDuration(showDuration);
            content.startAnimation(anim);
        }
        return this;
    }

    /** 计算内容的位置,返回是否已摆放好 */
    private boolean place() {
        // With no attached view, content keeps the margins set in show and counts as placed. With
        // a view but zero width, layout has not happened yet, and false asks for another try.
        if (attachedView == null || outside.getWidth() == 0) {
            return attachedView == null;
        }
        int[] anchor = new int[2];
        attachedView.getLocationOnScreen(anchor);
        int[] origin = new int[2];
        outside.getLocationOnScreen(origin);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        // Positions are relative to outside. Below puts content's top at the view's bottom edge,
        // and above puts content's bottom at the view's top edge. A view at screen y 300 that is
        // 80 px tall, with outside at y 50, gives a top of 330 below.
        int top = gravity == GRAVITY_TOP
                ? anchor[1] - origin[1] - content.getHeight()
                : anchor[1] - origin[1] + attachedView.getHeight();
        int left = marginLeft;
        if (!matchParent) {
            // 以控件中心水平对齐,不超出左右边距
            left = anchor[0] - origin[0] + attachedView.getWidth() / 2 - content.getWidth() / 2;
            // Centering example: view left 100, width 60 and content width 200 give 100 + 30 - 100
            // = 30. The result is then kept within both side margins.
            left = Math.min(left, outside.getWidth() - marginRight - content.getWidth());
            // max is applied last, so content wider than the space between the margins stays at
            // the left margin.
            left = Math.max(left, marginLeft);
        }
        // A negative top, from above placement running past the window's top, is clamped to 0.
        // Layout params are reset only when a value changes.
        if (lp.topMargin != Math.max(0, top) || lp.leftMargin != left) {
            lp.topMargin = Math.max(0, top);
            lp.leftMargin = left;
            content.setLayoutParams(lp);
        }
        return true;
    }

    /** 关闭:有渐隐动画时先渐隐,动画时长后关闭并回调 onEasyDialogDismiss */
    public void dismiss() {
        if (!dialog.isShowing() || dismissing) {
            return;
        }
        if (dismissDuration <= 0) {
            dialog.dismiss();
            return;
        }
        dismissing = true;
        AlphaAnimation anim = new AlphaAnimation(dismissFrom, dismissTo);
        anim.setDuration(dismissDuration);
        // fillAfter holds content at the final alpha until the dialog closes, so it does not flash
        // back to full alpha.
        anim.setFillAfter(true);
        content.startAnimation(anim);
        // The close is posted to the main thread after dismissDuration. It checks isShowing again
        // in case the dialog was closed another way in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissing = false;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, dismissDuration);
    }

    public void setOnEasyDialogDismiss(OnEasyDialogDismiss onEasyDialogDismiss) {
        this.onEasyDialogDismiss = onEasyDialogDismiss;
    }

    public interface OnEasyDialogDismiss {
        void onEasyDialogDismiss();
    }
}
