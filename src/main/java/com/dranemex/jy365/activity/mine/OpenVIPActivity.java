/*
 * Lets the user pick how many months of VIP to buy and shows the total. getPrice fetches the
 * monthly price along with the whole VipPriceBean. The minus and plus controls change month and
 * recompute the total from price. The pay button passes month and the bean to CashierActivity
 * under "month" and "data", the same key and bean type CanUseYhqActivity and CannotUseYhqActivity
 * read.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.CashierActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.VipPriceBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.Arith;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;

public class OpenVIPActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private RelativeLayout iv_min;
	private ImageView iiv_min;
	private ImageView iv_plus;
	private TextView tv_time;
	private TextView tv_total;
	private TextView tv_name;
	private Button bt_topay;
	private LoginBean user;
	/**
	 * Starts at 1 and never drops below 1 through the minus control.
	 */
	private int month = 1;
	/**
	 * Stays 0 until the price response arrives, so totals computed before then come out as 0.0.
	 */
	private double price;
	/**
	 * Stays null until a 200 response; the pay button passes whatever it holds.
	 */
	private VipPriceBean vipBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_open_vip);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		getPrice();
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("开通免费公告VIP");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		iv_min = (RelativeLayout) findViewById(R.id.iv_openvip_min);
		iiv_min = (ImageView) findViewById(R.id.iiv_openvip_min);
		iv_plus = (ImageView) findViewById(R.id.iv_openvip_plus);
		tv_time = (TextView) findViewById(R.id.tv_openvip_time);
		tv_total = (TextView) findViewById(R.id.tv_openvip_total);
		tv_name = (TextView) findViewById(R.id.tv_openvip_name);
		bt_topay = (Button) findViewById(R.id.bt_openvip_topay);
		tv_name.setText(user.user.username);
		iv_min.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		bt_topay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;

		case R.id.iv_openvip_min:
			// At 1 a minus tap does nothing. Stepping from 2 to 1 swaps in the openvip_min
			// background, which the plus handler replaces with openvip_min_black.
			if (month == 1) {
			} else {
				if (month == 2) {
					iiv_min.setBackgroundResource(R.drawable.openvip_min);
				}
				month = month - 1;
				tv_time.setText(month + "");
				// every full 12 months get 2 months free
				double total = Arith.sub(
						Arith.mul(price, month),
						Arith.mul(Arith.mul(price, 2),
								(int) Math.floor(month / 12)));
				tv_total.setText(total + "");
			}
			break;
		case R.id.iv_openvip_plus:
			iiv_min.setBackgroundResource(R.drawable.openvip_min_black);

			month = month + 1;
			tv_time.setText(month + "");
			// month / 12 is already integer division, so floor changes nothing. With price 10:
			// month 11 gives 110, 12 gives 120 − 20 = 100, 13 gives 110, and 24 gives 240 − 40 =
			// 200.
			double total = Arith.sub(
					Arith.mul(price, month),
					Arith.mul(Arith.mul(price, 2),
							(int) Math.floor(month / 12)));
			tv_total.setText(total + "");

			break;
		case R.id.bt_openvip_topay:
			Bundle bundle = new Bundle();
			bundle.putInt("month", month);
			bundle.putSerializable("data", vipBean);
			ActivityTools.goNextActivity(this, CashierActivity.class, bundle);
			break;
		}
	}

	public void getPrice() {
		HashMap<String, String> map = new HashMap<String, String>();

		// authcode goes in before signing, so signstr covers it: the MD5 of the sorted parameters
		// followed by keyCode.
		map.put("authcode", user.authInfo.authcode);
		String registerParameter = SortKeyUtils.getSign(map);
		String keyCode = "YOUR_SIGN_KEY";
		final String encoderPwdByMd5 = MD5Utiles.MD5(registerParameter
				+ keyCode);
		map.put("signstr", encoderPwdByMd5);

		NetWorkTask net = new NetWorkTask(this, null);// 上下文
		net.execute(4014, map, 1);
	}

	@Override
	public void onNetWorkResponse(int id, Object value) {
		switch (id) {
		case 4014:
			// Failures here are swallowed, including a non-numeric vipMonthPrice, and they leave
			// price and vipBean at their earlier values.
			try{
				String json = value.toString();
				LogUtils.e(json);
				VipPriceBean vipInfoBean = new VipPriceBean();
				Gson gson = new Gson();
				vipInfoBean = gson.fromJson(json, VipPriceBean.class);
				if ("200".equals(vipInfoBean.status)) {
					price = Double.parseDouble(vipInfoBean.data.vipMonthPrice);
					// Shows one month's price as the starting total.
					tv_total.setText(price + "");

					vipBean = vipInfoBean;
				} else {
					Toast.makeText(this, "获取数据失败,"+vipInfoBean.message, Toast.LENGTH_SHORT).show();
				}
			}catch(Exception e){
				
			}
			break;
		}
	}
}
