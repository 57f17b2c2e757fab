/*
 * Shows a full-width popup with a radio group of time ranges for the search screen. Building it
 * dims the host window to 30% opacity at once, before the popup is shown. Picking a range writes a
 * display label and a day count to the XjggSearchActivity, sets its isTime flag, calls its
 * getTime, and closes the popup.
 */
package com.dranemex.jy365.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.secondpart.XjggSearchActivity;

/**
 * topPopupWindow
 */
public class SecondTopTimePopWindow extends PopupWindow {
    private RadioGroup rgBody;
    private XjggSearchActivity mActivity;
    private View view;

    public SecondTopTimePopWindow(final Activity context) {
        // The cast throws a ClassCastException if the popup is built from any other activity.
        mActivity = (XjggSearchActivity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.top_time_top_pop_window, null);
        rgBody = (RadioGroup) view.findViewById(R.id.top_time_top_pop_window_rgbody);
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        // The alpha applies to the whole activity window and takes effect as soon as the popup is
        // constructed.
        lp.alpha = 0.3f;
        context.getWindow().setAttributes(lp);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable, with the non-null background set below, lets the back key and touches
        // outside the popup dismiss it.
        this.setFocusable(true);
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置背景资源  
        this.setBackgroundDrawable(dw);
        rgBody.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // time holds the range as a day count string: "" for no limit, then "7", "30",
                // "180" and "365"; timeName holds the matching label.
                switch (checkedId) {
                    case R.id.top_time_top_pop_window_0:
                        mActivity.timeName = "不限";
                        mActivity.time = "";
                        break;
                    case R.id.top_time_top_pop_window_1:
                        mActivity.timeName = "一周";
                        mActivity.time = "7";
                        break;
                    case R.id.top_time_top_pop_window_2:
                        mActivity.timeName = "一月";
                        mActivity.time = "30";
                        break;
                    case R.id.top_time_top_pop_window_3:
                        mActivity.timeName = "半年";
                        mActivity.time = "180";
                        break;
                    case R.id.top_time_top_pop_window_4:
                        mActivity.timeName = "一年";
                        mActivity.time = "365";
                        break;
                }
                // This runs for any checked id, including one no case matches, in which case the
                // old time values are kept but getTime is still called.
                mActivity.isTime = true;
                mActivity.getTime();
                // The popup closes only after the activity fields are updated and getTime has
                // returned.
                dismiss();
            }
        });
    }
}
