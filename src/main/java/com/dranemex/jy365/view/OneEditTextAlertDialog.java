/*
 * Shows a non-cancelable dialog with a title, an editable text field and two buttons, reusing the
 * dialog_double layout with its EditText forced visible. The right button hands the field's
 * current text to the OneEditClick listener. The left button closes the dialog through DialogUtil
 * under the OneEditTextId key rather than by calling dismiss here. setContent fills the views, so
 * it needs onCreate to have run first, which happens on show().
 */
package com.dranemex.jy365.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.utils.DialogUtil;

public class OneEditTextAlertDialog extends Dialog implements View.OnClickListener {
    OneEditClick listener;
    TextView AlertTitle;
    TextView AlertLeftBtn;
    EditText AlertEdt;
    TextView AlertRightBtn;

    String dismiss;
    String confirm;
    String title;

    public OneEditTextAlertDialog(Context context, int theme, OneEditClick listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);
        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);
        AlertEdt = (EditText) findViewById(R.id.et_dialog_double);
        // The edit field is made visible explicitly, because this dialog depends on it for its
        // input.
        AlertEdt.setVisibility(View.VISIBLE);
        AlertLeftBtn.setOnClickListener(this);
        AlertRightBtn.setOnClickListener(this);
        // With cancelable off, the back key and touches outside do not close the dialog, so the
        // left button is the only way this class closes it.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settings_quit_cancel:
                // Closing is delegated to DialogUtil by id instead of calling dismiss() on this
                // instance.
                DialogUtil.dismissDialog(DialogUtil.OneEditTextId);
                break;
            // Any other clicked view, which here can only be the right button, reports the text;
            // the dialog stays open unless the listener closes it.
            default:
                listener.onOneEditClick(AlertEdt.getText().toString());
                break;
        }
    }

    public void setContent(String title, String content, String dismiss, String confirm) {
        AlertTitle.setText(title);
        // content becomes the initial, editable text of the field, not a read-only message.
        AlertEdt.setText(content);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);
    }

    /**
     * Replaces the listener passed to the constructor, so later right-button clicks go to the new
     * one.
     */
    public void setOneEditClick(OneEditClick listener) {
        this.listener = listener;
    }
    public interface OneEditClick {
        void onOneEditClick(String s);
    }
}
