/*
 * Runs the four-tab main screen. A NoScrollViewPager holds the home, custom, assistant and my
 * fragments, and a RadioGroup picks which page is shown. onCreate chooses the starting tab from
 * the "custom" intent extra. onResume can switch tabs once from the "custom" preference. onRestart
 * restores the last tapped tab from the is*Tab flags. The custom and assistant tabs require the
 * "LoginStatus" preference: without it, tapping them opens LoginActivity instead of changing
 * pages, and onRestart falls back to home if the user is still logged out.
 */
package com.dranemex.jy365.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.FragmentAdapter;
import com.dranemex.jy365.fragment.AssistantFragment;
import com.dranemex.jy365.fragment.CustomFragment;
import com.dranemex.jy365.fragment.HomeFragment;
import com.dranemex.jy365.fragment.MyFragment;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

// 第一层      主界面

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener{
	private RadioGroup rgBody;
	private NoScrollViewPager vpBody;
	private RadioButton rb1, rb2, rb4;
	private List<Fragment> fragments;
	private FragmentAdapter adapter;
	
	/**
	 * "2" selects the custom tab and "4" the my tab. Any other value, including a null extra,
	 * selects home.
	 */
	private String custom = "0";
	/**
	 * onCheckedChanged sets exactly one of these four flags to true, recording the last checked
	 * tab so onRestart can return to it.
	 */
	private boolean isAssistantTab = false;
	private boolean isHomeTab = false;
	private boolean isCustomTab = false;
	private boolean isMyTab = false;
	private LinearLayout lin_left_zb, lin_left_gg, lin_left_jj, lin_left_xj,
			lin_left_jy,lin_left_mf;
	@Override
	protected void onCreate(Bundle savedInstanceState) {   
		super.onCreate(savedInstanceState);  
		setContentView(R.layout.activity_main);
		//保存用户列表可以刷新
		SharedPreferencesUtils.saveBoolean(this, "canRefresh", true);
		Intent intent = getIntent();
		custom = intent.getStringExtra("custom");
		vpBody = (NoScrollViewPager) findViewById(R.id.activity_main_vpbody);
		rgBody = (RadioGroup) findViewById(R.id.activity_main_rgbody);
		rb1 = (RadioButton) findViewById(R.id.activity_main_rbhome);
		rb2 = (RadioButton) findViewById(R.id.activity_main_rbcustom);
		rb4 = (RadioButton) findViewById(R.id.activity_main_rbmy);
		 //设置viewpager预加载的页面个数，防止重新创建fragment
		vpBody.setOffscreenPageLimit(1); 
		// The order of adds fixes the page indices (0 home, 1 custom, 2 assistant, 3 my). Every
		// setCurrentItem number in this class relies on that order.
		fragments = new ArrayList<Fragment>();
		//主页
		fragments.add(new HomeFragment());
		//定制
		fragments.add(new CustomFragment());
		//助手
		fragments.add(new AssistantFragment());
		//我的
		fragments.add(new MyFragment());
		adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
		vpBody.setAdapter(adapter);
		// The listener is registered before the setChecked calls below, so the initial check also
		// runs onCheckedChanged and sets a tab flag. For example, custom "4" shows page 3 and sets
		// isMyTab. Custom "2" while logged out opens LoginActivity straight away.
		rgBody.setOnCheckedChangeListener(this);
		if("2".equals(custom)){
			vpBody.setCurrentItem(1);
			rb2.setChecked(true);
		}else if("4".equals(custom)){
			vpBody.setCurrentItem(3);
			rb4.setChecked(true);
		}else{
			vpBody.setCurrentItem(0);
			rb1.setChecked(true);
		}
		
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
		// The preference is read and then cleared at the end of this method, so a stored "2" or
		// "4" switches the tab only once. The empty default leaves the current tab alone.
		custom = SharedPreferencesUtils.getString(this, "custom", "");
		if("2".equals(custom)){
			vpBody.setCurrentItem(1);
			rb2.setChecked(true);
		}else if("4".equals(custom)){
			vpBody.setCurrentItem(3);
			rb4.setChecked(true);
		}
		SharedPreferencesUtils.saveString(this, "custom", "");
	}
	 

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		//首页
		case R.id.activity_main_rbhome:
			isAssistantTab = false;
			isHomeTab = true;
			isCustomTab = false;
			isMyTab = false;
			vpBody.setCurrentItem(0);
			break;
		//定制
		case R.id.activity_main_rbcustom:
			isAssistantTab = false;
			isHomeTab = false;
			isCustomTab = true;
			isMyTab = false;
			// When logged out, the custom button stays checked but the page does not move.
			// onRestart then sends the user back to home if login was not completed.
			if (!SharedPreferencesUtils.getBoolean(MainActivity.this,
					"LoginStatus", false)) {
				ActivityTools.goNextActivity(MainActivity.this,	LoginActivity.class);
			} else {
				vpBody.setCurrentItem(1);
			}
			break;
		//助手
		case R.id.activity_main_rbassistant:
			isAssistantTab = true;
			isHomeTab = false;
			isCustomTab = false;
			isMyTab = false;
			if (!SharedPreferencesUtils.getBoolean(MainActivity.this,
					"LoginStatus", false)) {
				ActivityTools.goNextActivity(MainActivity.this,LoginActivity.class);
			} else {
				vpBody.setCurrentItem(2);
			}
			break;
	    //我的
		case R.id.activity_main_rbmy:
			isAssistantTab = false;
			isHomeTab = false;
			isCustomTab = false;
			isMyTab = true;
			vpBody.setCurrentItem(3);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The order of checks matters because only one flag is true. The gated tabs recheck login:
		// checking home fires onCheckedChanged, which moves to page 0 and resets the flags.
		if (isAssistantTab) {
			if (!SharedPreferencesUtils.getBoolean(MainActivity.this,"LoginStatus", false)) {
				RadioButton rbHome = (RadioButton) findViewById(R.id.activity_main_rbhome);
				rbHome.setChecked(true);
			} else {
				vpBody.setCurrentItem(2);
			}
		} else if (isCustomTab) {
			if (!SharedPreferencesUtils.getBoolean(MainActivity.this,"LoginStatus", false)) {
				RadioButton rbHome = (RadioButton) findViewById(R.id.activity_main_rbhome);
				rbHome.setChecked(true);
			} else {
				vpBody.setCurrentItem(1);
			}
		} else if (isHomeTab) {
			vpBody.setCurrentItem(0);
		} else if (isMyTab) {
			vpBody.setCurrentItem(3);
		} 
	}
	

}
