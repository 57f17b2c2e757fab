/*
 * Shows a dialog with two option labels and a cancel label, filled in from the dialog_two_select
 * layout. onCreate attaches the two caller-supplied listeners to the option labels and routes the
 * cancel label to this class, whose onClick calls DialogUtil.dismissDialog with twoSelectId.
 * setContent writes into views looked up in onCreate, so it only works once the dialog has been
 * created.
 */
package com.dranemex.jy365.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.utils.DialogUtil;

public class TwoSelectAlertDialog extends Dialog implements View.OnClickListener{

    View.OnClickListener onClickListener1;
    View.OnClickListener onClickListener2;

    TextView tv_select1;
    TextView tv_select2;
    TextView tv_cancle;

    String select1;
    String select2;
    String cancle;


    public TwoSelectAlertDialog(Context context, int theme, View.OnClickListener onClickListener1, View.OnClickListener onClickListener2) {
        super(context, theme);
        this.onClickListener1 = onClickListener1;
        this.onClickListener2 = onClickListener2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_two_select);

        tv_select1 = (TextView) findViewById(R.id.tv_dialog_two_select1);
        tv_select2 = (TextView) findViewById(R.id.tv_dialog_two_select2);
        tv_cancle = (TextView) findViewById(R.id.tv_dialog_two_cancle);
        tv_select1.setOnClickListener(onClickListener1);
        tv_select2.setOnClickListener(onClickListener2);
        tv_cancle.setOnClickListener(this);
        // The back key and touches outside do not close it, so closing relies on code such as the
        // cancel handler.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_dialog_two_cancle ){
            DialogUtil.dismissDialog(DialogUtil.twoSelectId);
        }

    }

    /**
     * Call only after onCreate has run, for example after show(); before that the TextView fields
     * are still null and setText throws.
     */
    public void setContent(String select1, String select2, String cancle){

        tv_select1.setText(select1);
        tv_select2.setText(select2);
        tv_cancle.setText(cancle);

    }



}
