/*
 * Hosts four announcement list fragments in a ViewPager and keeps them in step with a row of radio
 * buttons. Checking a button moves the pager in onCheckedChanged. Swiping to a page clicks the
 * radio button at the same index in the group, which checks it and runs onCheckedChanged again for
 * the page already shown. The back button closes the screen with a slide animation, and the search
 * bar opens XjggSearchActivity.
 */
package com.dranemex.jy365.activity.secondpart;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.SecondFragmentAdapter;
import com.dranemex.jy365.fragment.szxjgg.AllGgFragment;
import com.dranemex.jy365.fragment.szxjgg.JggsGgFragment;
import com.dranemex.jy365.fragment.szxjgg.XjGgFragment;
import com.dranemex.jy365.fragment.szxjgg.XjcgGgFragment;
import com.dranemex.jy365.utils.ActivityTools;

import java.util.ArrayList;
import java.util.List;

public class XjggListActivity extends FragmentActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	private ImageButton titleBack;
	private LinearLayout ll_search;
	private RadioButton rb_all,rb_xjcg,rb_xj,rb_jggs;
	private RadioGroup rg_body;
	// View页视图
	private ViewPager viewpager;
	// Fragment列表
	private List<Fragment> fragments;
	private SecondFragmentAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xjgg_list);
		//实例化控件
		titleBack = (ImageButton) findViewById(R.id.second_xjgg_list_back);
		ll_search = (LinearLayout) findViewById(R.id.second_xjgg_list_llsearch);
		rg_body = (RadioGroup) findViewById(R.id.second_xjgg_list_rg_body);
		rb_all = (RadioButton) findViewById(R.id.second_xjgg_list_rb_all);
		rb_xjcg = (RadioButton) findViewById(R.id.second_xjgg_list_rb_xjcg);
		rb_xj = (RadioButton) findViewById(R.id.second_xjgg_list_rb_xj);
		rb_jggs = (RadioButton) findViewById(R.id.second_xjgg_list_rb_jggs);
		viewpager = (ViewPager) findViewById(R.id.second_xjgg_list_vp_body);
		
		//设置监听
		titleBack.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		rb_all.setOnClickListener(this);
		rb_xjcg.setOnClickListener(this);
		rb_xj.setOnClickListener(this);
		rb_jggs.setOnClickListener(this);
		
		// The order of this list fixes the page indexes: 0 all, 1 xjcg, 2 xj, 3 jggs. The
		// setCurrentItem calls in onCheckedChanged use the same indexes, and so does the child
		// lookup in onPageSelected.
		fragments = new ArrayList<Fragment>();
		fragments.add(new AllGgFragment());
		fragments.add(new XjcgGgFragment());
		fragments.add(new XjGgFragment());
		fragments.add(new JggsGgFragment());
		
		adapter = new SecondFragmentAdapter(getSupportFragmentManager(), fragments);
		
		viewpager.setAdapter(adapter);
		
		rg_body.setOnCheckedChangeListener(this);
		viewpager.setOnPageChangeListener(pageChangeListener);
		viewpager.setCurrentItem(0);
		viewpager.setOffscreenPageLimit(0);
	}
	// ViewPager的滑动监听
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Uses the page index as a child index into rg_body. The four radio buttons must
			// therefore be the group's first children, in page order. Clicking a button checks it,
			// which fires onCheckedChanged.
			rg_body.getChildAt(position).performClick();
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};
	@Override
	public void onClick(View v) {
		// The four radio buttons also send their clicks here but match no case; their page switch
		// comes from onCheckedChanged.
		switch (v.getId()) {
		case R.id.second_xjgg_list_back:
			this.finish();
			// Called right after finish so that the closing transition uses the right-slide
			// animations.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		case R.id.second_xjgg_list_llsearch:
			ActivityTools.goNextActivity(this, XjggSearchActivity.class);
			break;
		}
	}
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Maps each radio id to its fixed page index; an id that matches no case leaves the page
		// unchanged.
		switch (checkedId) {
		case R.id.second_xjgg_list_rb_all:
			viewpager.setCurrentItem(0);
			break;
		case R.id.second_xjgg_list_rb_xjcg:
			viewpager.setCurrentItem(1);
			break;
		case R.id.second_xjgg_list_rb_xj:
			viewpager.setCurrentItem(2);
			break;
		case R.id.second_xjgg_list_rb_jggs:
			viewpager.setCurrentItem(3);
			break;
		default:
			break;
		}
	}
}
