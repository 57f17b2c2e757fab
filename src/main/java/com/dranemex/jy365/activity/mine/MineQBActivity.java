/*
 * Fetches the balance (yuE) and count (yhqNum) through NetWorkTask on create and on every restart,
 * and shows them. The first row opens YueActivity with the last balance under "yue". The second
 * row opens YhjActivity.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.MyWalletBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class MineQBActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private RelativeLayout yue_layout;
	private RelativeLayout yhj_layout;
	private TextView tv_yue;
	private TextView tv_num;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_qb);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// getMyWallet starts before initView. The views are only touched in the response callback.
		getMyWallet();
		initView();
	}

	@Override
	protected void onRestart() {
		getMyWallet();
		super.onRestart();
	}

	public void getMyWallet() {
		HashMap<String, String> map = new HashMap<String, String>();

		// Only authcode is sent. Unlike getPrice and getVipInfo, this request adds no signstr.
		map.put("authcode", user.authInfo.authcode);
		NetWorkTask net = new NetWorkTask(this, null);// 上下文
		net.execute(4016, map, 1);
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("我的钱包");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		yue_layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		yhj_layout = (RelativeLayout) findViewById(R.id.relativeLayout2);
		tv_yue = (TextView) findViewById(R.id.tv_mywallet_yue);
		tv_num = (TextView) findViewById(R.id.tv_mywallet_num);
		yue_layout.setOnClickListener(this);
		yhj_layout.setOnClickListener(this);
		back.setOnClickListener(this);
	}

	/**
	 * Last balance from the server, passed to YueActivity; it stays null until a 200 response
	 * arrives.
	 */
	private String yue;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relativeLayout1:
			Bundle b1 = new Bundle();
			b1.putString("yue", yue);
			ActivityTools.goNextActivity(this, YueActivity.class, b1);
			break;
		case R.id.relativeLayout2:
			ActivityTools.goNextActivity(this, YhjActivity.class);
			break;
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int id, Object value) {
		switch (id) {
		case 4016:
			// Any exception while parsing is swallowed, so the labels keep their previous text.
			try{
				String json = value.toString();
				MyWalletBean walletBean = new MyWalletBean();
				Gson gson = new Gson();
				walletBean = gson.fromJson(json, MyWalletBean.class);
				if ("200".equals(walletBean.status)) {
					LogUtils.e(walletBean.yuE + walletBean.yhqNum);
					yue = walletBean.yuE;
					// Only the literal string "null" is mapped to 0.00, and yue still keeps that
					// string. A real null would display as "null元".
					if ("null".equals(walletBean.yuE)) {
						tv_yue.setText("0.00" + "元");
					} else {
						tv_yue.setText(walletBean.yuE + "元");
					}
					tv_num.setText(walletBean.yhqNum + "张");
				} else {
					Toast.makeText(this, "获取信息失败,"+walletBean.message, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				
			}
			break;
		}
	}
}
