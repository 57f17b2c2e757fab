/*
 * Voucher screen with three tabs: unused, expired and used. onCreate reads the stored login, sends
 * request 4017 with the authcode and sets up the title bar. The tabs are built only when the reply
 * has status "200": addTab creates one child activity per tab, each given the whole bean, and then
 * the click listeners, the text styling and the tab-change listener are attached. The underline
 * images are looked up last. If the reply fails, only a toast with the server message is shown and
 * no tabs exist.
 */
package com.dranemex.jy365.activity.mine;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.MyYhqBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class YhjActivity extends TabActivity implements INetWorkCallBack {
	private TextView title, sysm;
	private ImageButton back;
	public static LoginActivity instance = null;
	private TabHost tabHost;
	private TabWidget tabWidget;
	private MyYhqBean yhqBean;
	private LoginBean user;
	public static Context mContext;
	/**
	 * One underline image per tab; MyClickListener shows only the one for the chosen tab.
	 */
	private ImageView line1, line2, line3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhj);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// The request runs before the views are set up; the tabs appear only once its reply
		// arrives.
		getMyYhq();
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("代金券");
		sysm = (TextView) findViewById(R.id.jl);
		sysm.setText("使用说明");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
			}
		});
		sysm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityTools
						.goNextActivity(YhjActivity.this, SysmActivity.class);
			}
		});

	}

	private void setClickListener() {
		// Assumes exactly the three tab views that addTab creates, so it must run after addTab or
		// getChildAt returns null.
		tabWidget.getChildAt(0).setOnClickListener(new MyClickListener());
		tabWidget.getChildAt(1).setOnClickListener(new MyClickListener());
		tabWidget.getChildAt(2).setOnClickListener(new MyClickListener());

	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Compares by identity with each tab view; each branch selects that tab and shows only
			// its underline.
			if (v == tabWidget.getChildAt(0)) {

				tabHost.setCurrentTab(0);
				line1.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.INVISIBLE);
			} else if (v == tabWidget.getChildAt(1)) {

				tabHost.setCurrentTab(1);
				line1.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.INVISIBLE);
				line2.setVisibility(View.VISIBLE);
			} else if (v == tabWidget.getChildAt(2)) {
				tabHost.setCurrentTab(2);
				line1.setVisibility(View.INVISIBLE);
				line3.setVisibility(View.VISIBLE);
				line2.setVisibility(View.INVISIBLE);
			}
		}

	}

	private void addTab() {
		// One Bundle is shared by all three intents, so each child reads only its own list from
		// the full bean, e.g. the expired tab reads guoQiList.
		Bundle b = new Bundle();
		b.putSerializable("data", yhqBean);
		Intent wsy = new Intent(this, WsyyhjActivity.class);
		wsy.putExtras(b);
		Intent ygq = new Intent(this, YgqyhjActivity.class);
		ygq.putExtras(b);
		Intent ysy = new Intent(this, YsyyhjActivity.class);
		ysy.putExtras(b);
		// Labels show the counts, e.g. nouseNum 3 gives "未使用(3)"; the tags tab1 to tab3 are also
		// the ids onTabChanged uses to find each child activity.
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator("未使用(" + yhqBean.nouseNum + ")")
				.setContent(new Intent(wsy)));
		tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator("已过期(" + yhqBean.guoqiNum + ")")
				.setContent(new Intent(ygq)));
		tabHost.addTab(tabHost.newTabSpec("tab3")
				.setIndicator("已使用(" + yhqBean.useNum + ")")
				.setContent(new Intent(ysy)));

	}

	/**
	 * Restyles every tab: all backgrounds white, the selected tab's text in R.color.orgin and the
	 * others in black.
	 */
	private void updateTabStyle(TabHost mTabHost) {
		TabWidget tabWidget = mTabHost.getTabWidget();
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			RelativeLayout tabView = (RelativeLayout) mTabHost.getTabWidget()
					.getChildAt(i);
			TextView text = (TextView) tabWidget.getChildAt(i).findViewById(
					android.R.id.title);
			text.setTextSize(15.0f);
			// The cast assumes the title's parent is a RelativeLayout; the title is made to fill
			// its tab and is centred.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text
					.getLayoutParams();
			params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			text.setLayoutParams(params);
			text.setGravity(Gravity.CENTER);
			if (mTabHost.getCurrentTab() == i) {
				tabView.setBackgroundColor(Color.WHITE);
				text.setTextColor(getResources().getColorStateList(
						R.color.orgin));
			} else {
				tabView.setBackgroundColor(Color.WHITE);
				text.setTextColor(getResources().getColorStateList(
						android.R.color.black));
			}
		}
	}

	public void getMyYhq() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("authcode", user.authInfo.authcode);
		new NetWorkTask(YhjActivity.this, null).execute(4017,
				params, 1);

	}

	@Override
	public void onNetWorkResponse(int resId, Object jsonObj) {
		switch (resId) {
		case 4017:
			try {
				String result = jsonObj.toString();
				LogUtils.e(result);
				MyYhqBean bean = new MyYhqBean();
				Gson gson = new Gson();
				bean = gson.fromJson(result, MyYhqBean.class);
				String status = bean.status;
				if ("200".equals(status)) {
					yhqBean = bean;
					// The TabHost is only set up on success, so a failed reply leaves the screen
					// without tabs.
					tabHost = this.getTabHost();
					tabHost.getChildCount();
					tabWidget = tabHost.getTabWidget();
					addTab();
					setClickListener();
					updateTabStyle(tabHost);
					// On each tab change it restyles the tabs and tells the child activity for
					// that tag that it has window focus.
					tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
						@Override
						public void onTabChanged(String tabId) {
							updateTabStyle(tabHost);
							YhjActivity.this.getLocalActivityManager()
									.getActivity(tabId)
									.onWindowFocusChanged(true);

						}

					});
					// These are assigned after the listeners are attached; MyClickListener reads
					// them only on later clicks.
					line1 = (ImageView) findViewById(R.id.imageView3);
					line2 = (ImageView) findViewById(R.id.imageView4);
					line3 = (ImageView) findViewById(R.id.imageView5);
				} else {
					Toast.makeText(this, "获取信息失败," + bean.message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {

			}
			break;

		default:
			break;
		}

	}
}
