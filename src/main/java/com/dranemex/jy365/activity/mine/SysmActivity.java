/*
 * Shows the voucher usage notes from a static layout. The only behaviour is the title bar, whose
 * back button is made visible and closes the screen with a slide-right transition.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranemex.jy365.R;

/**
 * 代金券使用说明（代金券页和使用代金券页打开的静态页面）
 */
public class SysmActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysm);
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("使用说明");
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
