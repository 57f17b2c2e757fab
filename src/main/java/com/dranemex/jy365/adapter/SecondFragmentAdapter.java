/*
 * Adds nothing to FragmentAdapter; its pages come from the given list in order, through the
 * parent's getItem and getCount.
 */
package com.dranemex.jy365.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器,按列表顺序提供页面。
 */
public class SecondFragmentAdapter extends FragmentAdapter {

	public SecondFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments);
	}
}
