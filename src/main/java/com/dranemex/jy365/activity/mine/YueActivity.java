/*
 * Shows the account balance passed as the "yue" string extra and routes the user onward: the
 * recharge button opens RechargeActivity, the 记录 label opens JyjlActivity, and the back button
 * closes the screen with a slide-right animation. All three clicks go through one onClick that
 * switches on view id.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.RechargeActivity;
import com.dranemex.jy365.utils.ActivityTools;

/**
 * 余额
 */
public class YueActivity extends Activity implements View.OnClickListener {
	private ImageButton back;
	private TextView title;
	private TextView jl;
	private TextView tv_yue;
	private Button bt_recharge;
	private String yue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yue);
		// Needs a launching intent with extras; a missing "yue" key gives null, which the label
		// below would display as "null元".
		yue = getIntent().getExtras().getString("yue");
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("余额");
		jl = (TextView) findViewById(R.id.jl);
		jl.setText("记录");
		jl.setOnClickListener(this);
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setOnClickListener(this);
		bt_recharge = (Button) findViewById(R.id.bt_yue_recharge);
		tv_yue = (TextView) findViewById(R.id.tv_yue_price);
		tv_yue.setText(yue+"元");
		bt_recharge.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_yue_recharge: // 充值
			ActivityTools.goNextActivity(YueActivity.this,
					RechargeActivity.class);
			break;
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.jl:
			ActivityTools.goNextActivity(YueActivity.this, JyjlActivity.class);
			break;
		}

	}

}
