/*
 * Inflates a two-button layout in onCreate and hides its input field. The left button closes the
 * dialog through DialogUtil under twoButtonId, and the right button gets the listener passed to
 * the constructor. The views exist only after onCreate, which runs on the first show, so
 * setContent must be called after show.
 */
package com.dranemex.jy365.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.utils.DialogUtil;

/**
 * 双按钮提示框:左边按钮关闭,右边按钮执行调用者的监听(由监听自己决定是否关闭)。
 */
public class TwoButtonAlertDialog extends Dialog implements View.OnClickListener {
    TextView AlertTitle;
    TextView AlertLeftBtn;
    TextView AlertRightBtn;
    View.OnClickListener onClickListener;

    public TwoButtonAlertDialog(Context context, int theme, View.OnClickListener rightBtnListener) {
        super(context, theme);
        // Kept until onCreate attaches it to the right button. That button does not close the
        // dialog by itself.
        this.onClickListener = rightBtnListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);
        // 与单输入框共用布局,这里不显示输入框
        findViewById(R.id.et_dialog_double).setVisibility(View.GONE);
        AlertLeftBtn.setOnClickListener(this);
        AlertRightBtn.setOnClickListener(onClickListener);
        // 只能通过按钮关闭,关闭时同时移出DialogUtil的缓存
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Only the left button uses this object as its listener, so every call here is the cancel
        // action.
        DialogUtil.dismissDialog(DialogUtil.twoButtonId);
    }

    /**
     * 在show之后调用,onCreate之前控件还没有找到。
     */
    public void setContent(String title, String dismiss, String confirm) {
        AlertTitle.setText(title);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);
    }
}
