/*
 * Shows a static screen with a title bar: the back button finishes with a slide-right animation,
 * and the rl_yhxy row opens YhxyActivity through ActivityTools.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.YhxyActivity;
import com.dranemex.jy365.utils.ActivityTools;

public class GywmActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private ImageButton back;
	private RelativeLayout rl_yhxy;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gywm);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("关于我们");
		back = (ImageButton) findViewById(R.id.ib_finish);
		// The back button is made visible here, and it and rl_yhxy both route to onClick with this
		// activity as listener.
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		rl_yhxy = (RelativeLayout) findViewById(R.id.rl_yhxy);
		rl_yhxy.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_finish:
			finish();
			// Called right after finish() so that the exit uses the slide-right animations.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.rl_yhxy:
			ActivityTools.goNextActivity(this, YhxyActivity.class);
			break;
		}
	}
}
