/*
 * Displays the activity_zfsyt layout and nothing else; it holds no state and handles no input.
 */
package com.dranemex.jy365.activity.zhifu;

import android.app.Activity;
import android.os.Bundle;

import com.dranemex.jy365.R;

public class ZfsytActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zfsyt);
		
	}
}
