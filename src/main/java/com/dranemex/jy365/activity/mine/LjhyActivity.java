/*
 * Shows the logged-in user's VIP state. initView first sets the date label and button image from
 * the cached LoginBean, and the 4019 response then overrides them with server values and the
 * expiry date. getVipInfo runs on create and again in onRestart, so coming back from
 * OpenVIPActivity refreshes the screen. The button opens OpenVIPActivity.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.VipInfoBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class LjhyActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private TextView tv_time;
	private ImageView iv_button;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ljhy);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		getVipInfo();
		initView();
	}

	public void getVipInfo() {
		HashMap<String, String> map = new HashMap<String, String>();

		// authcode is put in before signing, so it is covered by signstr: the MD5 of SortKeyUtils'
		// sorted string followed by keyCode.
		map.put("authcode", user.authInfo.authcode);
		String registerParameter = SortKeyUtils.getSign(map);
		String keyCode = "YOUR_SIGN_KEY";
		final String encoderPwdByMd5 = MD5Utiles.MD5(registerParameter
				+ keyCode);
		map.put("signstr", encoderPwdByMd5);

		NetWorkTask net = new NetWorkTask(this, null);// 上下文
		net.execute(4019, map, 1);
	}

	@Override
	protected void onRestart() {
		// Refetches whenever this stopped activity comes back to the foreground.
		getVipInfo();
		super.onRestart();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("了解会员");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_time = (TextView) findViewById(R.id.tv_knowvip_top_time);
		iv_button = (ImageView) findViewById(R.id.iv_knowvip_top_button);
		iv_button.setOnClickListener(this);
		// userType "4" hides the button, though the vip branch below still sets its image.
		if ("4".equals(user.user.userType)) {
			iv_button.setVisibility(View.GONE);
		}

		// vip "0" and "1" hide the date and choose the kaitong or xufei image. Any other value,
		// null included, shows tv_time with its layout text and the xufei image.
		if ("0".equals(user.user.vip)) {
			tv_time.setVisibility(View.INVISIBLE);
			iv_button.setImageResource(R.drawable.knowvip_kaitong);
		} else if ("1".equals(user.user.vip)) {
			tv_time.setVisibility(View.INVISIBLE);
			iv_button.setImageResource(R.drawable.knowvip_xufei);
		} else {
			tv_time.setVisibility(View.VISIBLE);
			iv_button.setImageResource(R.drawable.knowvip_xufei);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.iv_knowvip_top_button:
			ActivityTools.goNextActivity(this, OpenVIPActivity.class);
			break;

		}
	}

	@Override
	public void onNetWorkResponse(int id, Object value) {
		switch (id) {
		case 4019:
			// Any failure in parsing or formatting is caught and ignored, leaving the screen as
			// initView set it.
			try{
				String json = value.toString();
				VipInfoBean vipInfoBean = new VipInfoBean();
				Gson gson = new Gson();
				vipInfoBean = gson.fromJson(json, VipInfoBean.class);
				if ("200".equals(vipInfoBean.status)) {
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// daoQiTime is read as a millisecond count for java.util.Date and formatted in
					// the default time zone. This happens before the vip check, so a missing or
					// non-numeric daoQiTime leaves the view unchanged, even for vip "0".
					String time = sdf.format(new Date(Long
							.parseLong(vipInfoBean.data.daoQiTime)));
					if ("0".equals(vipInfoBean.data.vip)) {
						tv_time.setVisibility(View.INVISIBLE);
						iv_button.setImageResource(R.drawable.knowvip_kaitong);
					} else if ("1".equals(vipInfoBean.data.vip)) {
						tv_time.setVisibility(View.INVISIBLE);
						iv_button.setImageResource(R.drawable.knowvip_xufei);
					} else {
						tv_time.setVisibility(View.VISIBLE);
						// This is the only place where the date text is set: the formatted date
						// followed by a fixed suffix.
						tv_time.setText(time + "到期");
						iv_button.setImageResource(R.drawable.knowvip_xufei);
					}
				} else {
					Toast.makeText(this, "获取数据失败,"+vipInfoBean.message, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				
			}
			break;
		}
	}
}
