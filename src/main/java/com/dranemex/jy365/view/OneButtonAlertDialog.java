/*
 * Inflates a one-button layout in onCreate, finds the title, content and button views, and makes
 * the button ask DialogUtil to dismiss the dialog registered under oneButtonId. The views are
 * found in onCreate, which runs on the first show, so setContent must be called after show or its
 * fields are still null.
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
 * 单按钮提示框:标题、内容和一个确定按钮,点确定关闭。
 */
public class OneButtonAlertDialog extends Dialog implements View.OnClickListener {
    TextView AlertTitle;
    TextView AlertContent;
    TextView AlertBtn;

    public OneButtonAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_one);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_one_title);
        AlertContent = (TextView) findViewById(R.id.tv_dialog_one_content);
        AlertBtn = (TextView) findViewById(R.id.tv_dialog_one_ok);
        AlertBtn.setOnClickListener(this);
        // 只能通过按钮关闭,关闭时同时移出DialogUtil的缓存
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        // Only the button is wired to this listener, so every call here is the confirm tap.
        DialogUtil.dismissDialog(DialogUtil.oneButtonId);
    }

    /**
     * 在show之后调用,onCreate之前控件还没有找到。
     */
    public void setContent(String title, String content, String confirm) {
        AlertTitle.setText(title);
        AlertContent.setText(content);
        AlertBtn.setText(confirm);
    }
}
