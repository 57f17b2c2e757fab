/*
 * Takes a recharge amount typed by the user and sends it as request 4015, with the login authcode
 * and a signstr. The PayOrderBean reply is then read: the screen closes only when the server
 * reports the order paid, and otherwise it shows why and stays open. The logged-in user is loaded
 * once in onCreate and must be present when submitting.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.PayOrderBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;

/**
 * 余额充值：输入金额，4015 生成充值订单
 */
public class RechargeActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private EditText et_money;
	private Button bt_submit;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("充值");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setOnClickListener(this);
		et_money = (EditText) findViewById(R.id.et_recharge_money);
		bt_submit = (Button) findViewById(R.id.bt_recharge_submit);
		bt_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.bt_recharge_submit:
			String money = et_money.getText().toString().trim();
			// Only an empty amount is rejected locally; any other text is sent as typed.
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "请输入充值金额", Toast.LENGTH_SHORT).show();
				break;
			}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("money", money);
			map.put("authcode", user.authInfo.authcode);
			// signstr is built after both money and authcode are in the map, so both are signed.
			// signstr is added last and is not part of its own input.
			String registerParameter = SortKeyUtils.getSign(map);
			String keyCode = "YOUR_SIGN_KEY";
			map.put("signstr", MD5Utiles.MD5(registerParameter + keyCode));
			new NetWorkTask(this, null).execute(4015, map, 1);
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int id, Object value) {
		switch (id) {
		case 4015:
			try {
				PayOrderBean order = new Gson().fromJson(value.toString(), PayOrderBean.class);
				// Status 200 with isPay "1" is the only path that reports success and closes. A
				// 200 without it keeps the screen open.
				if ("200".equals(order.status)) {
					if ("1".equals(order.data.isPay)) {
						Toast.makeText(this, "充值成功", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// 没有支付渠道确认，订单仍未支付
						Toast.makeText(this, "支付未完成，订单未支付", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, order.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
