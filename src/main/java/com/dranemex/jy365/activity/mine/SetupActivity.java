/*
 * The settings screen binds the shared title bar, opens GywmActivity from its row and shows the
 * version as a V followed by the name returned by VersionUtils. Back closes the screen with the
 * slide-right transition used on the other screens.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.VersionUtils;

/**
 * 设置：关于我们、当前版本
 */
public class SetupActivity extends Activity implements View.OnClickListener {
	private TextView title;
	private ImageButton back;
	private RelativeLayout rl_gywm;
	private TextView tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("设置");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		rl_gywm = (RelativeLayout) findViewById(R.id.rl_setup_gywm);
		rl_gywm.setOnClickListener(this);
		tv_version = (TextView) findViewById(R.id.tv_setup_version);
		// Example: a version name of 1.2 is displayed as V1.2.
		tv_version.setText("V" + VersionUtils.getAppVersionName(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.rl_setup_gywm:
			ActivityTools.goNextActivity(this, GywmActivity.class);
			break;
		}
	}
}
