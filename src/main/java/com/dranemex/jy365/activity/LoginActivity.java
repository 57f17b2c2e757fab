/*
 * A login screen with two tabs, each running its own activity (GRYWActivity and QYYWActivity)
 * inside a TabActivity. onCreate fills the title bar and back button, adds the tabs, replaces the
 * tab click handling and styles the tabs, in that order, because the later steps read the tab
 * views that addTab creates. Tab clicks switch tabs and move the underline image; each tab change
 * restyles the labels.
 */
package com.dranemex.jy365.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dranemex.jy365.R;

@SuppressWarnings("deprecation")
public class LoginActivity extends TabActivity{
	
	public static Context mContext;
	public static LoginActivity instance = null;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private TextView title;
	private ImageButton back;
	private ImageView line1,line2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉应用程序标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature above must be requested before setContentView, because window
		// features cannot be requested once content is set.
		setContentView(R.layout.activity_login);
		title = (TextView)findViewById(R.id.tv_titlebar);
		title.setText("登录");
		back = (ImageButton)findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
				// 实现Activity跳转动画
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		line1 = (ImageView)findViewById(R.id.imageView3);
		line2 = (ImageView)findViewById(R.id.imageView4);
		tabHost = getTabHost();
		tabWidget = tabHost.getTabWidget();
		addTab();
		setClickListener();
		updateTabStyle(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				updateTabStyle(tabHost);
				// tabId is the tag given in addTab, "tab1" or "tab2", which names the embedded
				// activity. That activity is sent a focus gain when its tab is shown.
				getLocalActivityManager().getActivity(tabId)
						.onWindowFocusChanged(true);
			}
		});
	}
	/**
	 * Needs addTab to have run first, since it reads child 0 and child 1 of the tab widget. These
	 * listeners replace the widget's own click handling for the tabs.
	 */
	private void setClickListener() {
		tabWidget.getChildAt(0).setOnClickListener(new MyClickListener());
		tabWidget.getChildAt(1).setOnClickListener(new MyClickListener());
	}
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			 // The underline images change only here, so a tab change made another way leaves
			 // line1 and line2 as they were.
			 if(v == tabWidget.getChildAt(0))
			{
				 tabHost.setCurrentTab(0);
				 line1.setVisibility(View.VISIBLE);
				 line2.setVisibility(View.INVISIBLE);
			}else if(v == tabWidget.getChildAt(1))
			{
				 tabHost.setCurrentTab(1);
				 line1.setVisibility(View.INVISIBLE);
				 line2.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
	/**
	 * 增加TAB
	 */
	@SuppressWarnings("deprecation")
	private void addTab()
	{
		 Intent grIntent = new Intent(this,GRYWActivity.class);
		 Intent qyIntent = new Intent(this,QYYWActivity.class);
		//添加标签到TabHost  
		tabHost.addTab(tabHost.newTabSpec("tab1") 
			        .setIndicator("个人业务")
			        .setContent(new Intent(grIntent)));
	    tabHost.addTab(tabHost.newTabSpec("tab2") 
			        .setIndicator("企业业务")
			        .setContent(new Intent(qyIntent)));
		 
	}
	  /**
	   * Every tab gets the same grey background, so only the text color marks the current tab. The
	   * cast to RelativeLayout depends on the indicator layout that the tab views use.
	   */
	  private void updateTabStyle(TabHost mTabHost) {
	            TabWidget tabWidget = mTabHost.getTabWidget();
	            for (int i = 0; i < tabWidget.getChildCount(); i++) {
	                RelativeLayout tabView = (RelativeLayout) mTabHost.getTabWidget().getChildAt(i);
	                TextView text = (TextView) tabWidget.getChildAt(i).findViewById(android.R.id.title);
	                text.setTextSize(15);
	                RelativeLayout.LayoutParams params =(RelativeLayout.LayoutParams) text.getLayoutParams();
	                params.width = RelativeLayout.LayoutParams.FILL_PARENT;
	                params.height = RelativeLayout.LayoutParams.FILL_PARENT;
	                text.setLayoutParams(params);
	                text.setGravity(Gravity.CENTER);
	                // The current tab gets R.color.orgin text and the other tab gets darker grey.
	                // Runs at startup and on every tab change.
	                if (mTabHost.getCurrentTab() == i) { 
	                	tabView.setBackgroundColor(Color.rgb(234, 234, 234));
	                    text.setTextColor(this.getResources().getColorStateList(R.color.orgin));
	                } else { 
	                	tabView.setBackgroundColor(Color.rgb(234, 234, 234));
	                    text.setTextColor(this.getResources().getColorStateList(android.R.color.darker_gray));
	                }
	            }
	  }

}
