package com.dranemex.jy365.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.HomeSearchActivity;

/**
 * A time-range filter for HomeSearchActivity. Each radio button sets a label (timeName) and a day
 * count (time). An empty time means no limit.
 */
public class TopTimePopWindow extends PopupWindow {

	private View view;
	private HomeSearchActivity mActivity;
	
private RadioGroup rgBody;
	
	@SuppressWarnings("deprecation")
	public TopTimePopWindow(Activity context){
		mActivity = (HomeSearchActivity) context;
		LayoutInflater inflater =(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.top_time_top_pop_window, null);
		
		rgBody = (RadioGroup) view.findViewById(R.id.top_time_top_pop_window_rgbody);
		
		WindowManager.LayoutParams params=context.getWindow().getAttributes();
		// Dims the host window more strongly than the area and type popups do (0.3 against 0.7).
		params.alpha=0.3f;
		context.getWindow().setAttributes(params);
		setContentView(view);
		//设置弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		//设置弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		//设置弹出窗体可点击
		setFocusable(true);
		//刷新状态
		update();
		//实例化一个透明的ColorDrawable
		ColorDrawable dw = new ColorDrawable(0x00000000);
		//设置弹出窗体的背景
		setBackgroundDrawable(dw);
		
		rgBody.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

				// An unknown id keeps the previous timeName and time, but the filter is still
				// applied and the popup closed.
				default:
					break;
				}
					mActivity.isTime = true;
					mActivity.getTime();
					dismiss();
			}
		});

	}
}
