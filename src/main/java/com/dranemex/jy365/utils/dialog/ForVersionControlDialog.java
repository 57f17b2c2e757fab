/*
 * Shows a two-button dialog built from the dialog_double_version layout. The constructor only
 * stores the right-button listener and the cancelable flag, and onCreate looks up the views and
 * wires the buttons, so setContent works only after the dialog has been shown. Clicks on the right
 * button go straight to the caller's listener. The left button is hidden unless cancelable is
 * true, and when shown it dismisses the dialog.
 */
package com.dranemex.jy365.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranemex.jy365.R;

/**
 * Two-button dialog whose right button runs the caller's listener. The left button is shown only
 * when cancelable is true.
 */
public class ForVersionControlDialog extends Dialog implements View.OnClickListener {
    TextView AlertTitle;
    TextView AlertLeftBtn;
    TextView AlertRightBtn;
    TextView AlertContent;
    String dismiss;
    String confirm;
    String title;
    View.OnClickListener onClickListener;
    boolean cancelable;

    /**
     * Nothing is inflated here, because the views exist only after onCreate runs on the first
     * show().
     */
    public ForVersionControlDialog(Context context, int theme, View.OnClickListener rightBtnListener,boolean cancelable) {
        super(context, theme);
        this.onClickListener = rightBtnListener;
        this.cancelable = cancelable;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double_version);
        AlertContent = (TextView) findViewById(R.id.tv_dialog_double_content);
        AlertTitle = (TextView) findViewById(R.id.tv_dialog_double_title);

        AlertLeftBtn = (TextView) findViewById(R.id.tv_settings_quit_cancel);
        AlertRightBtn = (TextView) findViewById(R.id.tv_settings_quit_ok);

        // The caller's listener is attached directly, so the dialog does not close itself on this
        // click; the listener must dismiss it if that is wanted.
        AlertRightBtn.setOnClickListener(onClickListener);
        AlertLeftBtn.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden left button takes no space and only the right
        // button remains.
        if(!cancelable)
            AlertLeftBtn.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_settings_quit_cancel:
                // Repeats the cancelable check, so a click on the left button never dismisses a
                // non-cancelable dialog.
                if(cancelable)
                dismiss();
                break;
            default:
                break;
        }
    }
    /**
     * Throws a NullPointerException if called before show(), because the TextViews are assigned in
     * onCreate.
     */
    public void setContent(String title, String content, String dismiss, String confirm) {
        AlertTitle.setText(title);
        AlertLeftBtn.setText(dismiss);
        AlertRightBtn.setText(confirm);
        AlertContent.setText(content);
    }

}
