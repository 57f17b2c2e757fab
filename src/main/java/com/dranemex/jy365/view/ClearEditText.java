/*
 * Shows a clear icon in the right compound-drawable slot only while the field has focus and holds
 * text. A tap released over that icon empties the text. The icon is the layout's right drawable,
 * or a system icon when there is none, sized to 1.5 times the text size. updateClearIcon puts it
 * into the right slot or removes it on every focus and text change, and keeps the other three
 * drawables as they are.
 */
package com.dranemex.jy365.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框:有焦点且有内容时右侧显示清除图标,点击图标清空内容。
 * 没有在布局里设置右侧图标时用系统的清除图标。
 */
public class ClearEditText extends EditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passing editTextStyle as the default style keeps the standard EditText appearance when
        // the view is built from XML.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 is the right drawable in left, top, right, bottom order. It has to be captured
        // here, before updateClearIcon can clear that slot.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        }
        // Text of 16 px gives a 24 px square icon. Bounds are needed because setCompoundDrawables
        // draws with each drawable's existing bounds.
        int size = (int) (getTextSize() * 1.5f);
        mClearDrawable.setBounds(0, 0, size, size);
        updateClearIcon();
    }

    /** 点击清除图标的区域时清空输入 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The tappable band runs from where the icon and right padding start to where the
            // right padding alone starts, which is the icon's width.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight());
            if (touchable) {
                setText("");
            }
        }
        // The event still goes to EditText, so normal cursor and focus handling still run after a
        // clear.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    private void updateClearIcon() {
        // 父类构造时也会调用onTextChanged,此时图标尚未准备好
        if (mClearDrawable == null) {
            return;
        }
        boolean visible = hasFocus() && getText().length() > 0;
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }
}
