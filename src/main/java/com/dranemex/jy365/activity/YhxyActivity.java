/*
 * Shows the user agreement from a static layout. The only behaviour is the title bar, whose back
 * button is made visible and closes the screen with a slide-right transition.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranemex.jy365.R;

/**
 * 用户协议（注册页和关于我们打开的静态页面）
 */
public class YhxyActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yhxy);
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("用户协议");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	}
}
