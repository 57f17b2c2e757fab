/*
 * Works out the price of a VIP term of month months from the per-month price in the passed
 * VipPriceBean, then subtracts the voucher total chosen on the voucher screen. Payment goes either
 * online (request 4018) or from the balance. Balance payment takes two steps: 4020 creates the
 * order and, unless the server reports it already paid, returns ddGuid and findToken and reveals
 * the captcha row; 4022 then sends the entered code with those two values. The static yh and
 * yhqlist carry the voucher choice between screens and are reset on entry and after success. Every
 * request is signed in send before NetWorkTask posts it, and replies return through
 * onNetWorkResponse, keyed by request id.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.mine.UseYhqActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.OpenService365Bean;
import com.dranemex.jy365.bean.PayOrderBean;
import com.dranemex.jy365.bean.VipPriceBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.Arith;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收银台：开通VIP的订单金额（month 个月，data 为 4014 的价格与代金券），选代金券后的应付金额，
 * 支付宝/微信（4018 在线订单）或余额（4020 发短信验证码，4022 校验后支付）
 */
public class CashierActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	/**
	 * 所选代金券的面值合计，由 CanUseYhqActivity 写入
	 */
	public static double yh = 0;
	/**
	 * 所选代金券的 guid，由 CanUseYhqActivity 写入
	 */
	public static List<String> yhqlist = new ArrayList<String>();

	private TextView title;
	private ImageButton back;
	private TextView tv_total, tv_yh, tv_payable, tv_captcha_msg;
	private RelativeLayout rl_yhq, rl_ali, rl_wx, rl_yue;
	private ImageView iv_ali, iv_wx, iv_yue;
	private LinearLayout ll_captcha;
	private EditText et_captcha;
	private Button bt_pay, bt_confirm;
	private LoginBean user;
	private VipPriceBean bean;
	private int month;
	/** 订单金额 */
	private double total;
	/** 支付方式：1 支付宝，2 微信，3 余额 */
	private int payType = 1;
	/** 余额支付的订单号与短信验证码的 token（4020 返回） */
	private String ddGuid, findToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashier);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// The caller must supply extras; month falls back to 1 when it is absent.
		month = getIntent().getExtras().getInt("month", 1);
		bean = (VipPriceBean) getIntent().getExtras().getSerializable("data");
		// 新的收银台不带之前选的代金券
		yh = 0;
		yhqlist = new ArrayList<String>();
		initView();
		if (bean == null || bean.data == null) {
			// 4014 的价格还没取到
			Toast.makeText(this, "获取价格失败，请重试", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// vipMonthPrice is parsed as a double, so it must be a plain numeric string.
		double price = Double.parseDouble(bean.data.vipMonthPrice);
		// 每满12个月赠送2个月
		total = Arith.sub(Arith.mul(price, month),
				Arith.mul(Arith.mul(price, 2), month / 12));
		tv_total.setText(total + "元");
		showPayable();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从 UseYhqActivity 返回时 yh 已更新
		if (bean != null) {
			showPayable();
		}
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("收银台");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setOnClickListener(this);
		tv_total = (TextView) findViewById(R.id.tv_cashier_total);
		tv_yh = (TextView) findViewById(R.id.tv_cashier_yh);
		tv_payable = (TextView) findViewById(R.id.tv_cashier_payable);
		rl_yhq = (RelativeLayout) findViewById(R.id.rl_cashier_yh);
		rl_ali = (RelativeLayout) findViewById(R.id.rl_cashier_ali);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_cashier_wx);
		rl_yue = (RelativeLayout) findViewById(R.id.rl_cashier_yue);
		iv_ali = (ImageView) findViewById(R.id.iv_cashier_ali);
		iv_wx = (ImageView) findViewById(R.id.iv_cashier_wx);
		iv_yue = (ImageView) findViewById(R.id.iv_cashier_yue);
		ll_captcha = (LinearLayout) findViewById(R.id.ll_cashier_captcha);
		tv_captcha_msg = (TextView) findViewById(R.id.tv_cashier_captcha_msg);
		et_captcha = (EditText) findViewById(R.id.et_cashier_captcha);
		bt_pay = (Button) findViewById(R.id.bt_cashier_pay);
		bt_confirm = (Button) findViewById(R.id.bt_cashier_confirm);
		rl_yhq.setOnClickListener(this);
		rl_ali.setOnClickListener(this);
		rl_wx.setOnClickListener(this);
		rl_yue.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		showPayType();
	}

	/** 应付金额 = 订单金额 - 代金券，不低于0 */
	private void showPayable() {
		// Example: total 630 and yh 700 give -70, which is clamped to 0, while the voucher line
		// still shows the full -700.0元.
		double payable = Arith.sub(total, yh);
		if (payable < 0) {
			payable = 0;
		}
		if (yh > 0) {
			tv_yh.setText("-" + yh + "元");
		} else {
			tv_yh.setText("选择代金券");
		}
		tv_payable.setText(payable + "元");
	}

	private void showPayType() {
		// Exactly one of the three check icons is lit, matching payType.
		iv_ali.setImageResource(payType == 1 ? R.drawable.yuangou_select : R.drawable.yuangou_un);
		iv_wx.setImageResource(payType == 2 ? R.drawable.yuangou_select : R.drawable.yuangou_un);
		iv_yue.setImageResource(payType == 3 ? R.drawable.yuangou_select : R.drawable.yuangou_un);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.rl_cashier_yh:
			Bundle b = new Bundle();
			// The same 4014 data is passed on, so the voucher screen works from this order's price
			// and vouchers.
			b.putSerializable("data", bean);
			ActivityTools.goNextActivity(this, UseYhqActivity.class, b);
			break;
		case R.id.rl_cashier_ali:
			payType = 1;
			showPayType();
			break;
		case R.id.rl_cashier_wx:
			payType = 2;
			showPayType();
			break;
		case R.id.rl_cashier_yue:
			payType = 3;
			showPayType();
			break;
		case R.id.bt_cashier_pay:
			HashMap<String, String> map = new HashMap<String, String>();
			// Both payment requests carry the month count and the chosen voucher guids joined by
			// commas. An empty selection sends an empty string.
			map.put("month", month + "");
			map.put("yhqGuids", TextUtils.join(",", yhqlist));
			// Balance payment (3) starts the captcha flow; types 1 and 2 both go to 4018.
			if (payType == 3) {
				send(4020, map);
			} else {
				send(4018, map);
			}
			break;
		case R.id.bt_cashier_confirm:
			String captcha = et_captcha.getText().toString().trim();
			if (TextUtils.isEmpty(captcha)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			} else {
				// findToken and ddGuid come from the most recent 4020 reply, so they are null
				// until a 4020 has succeeded.
				HashMap<String, String> map2 = new HashMap<String, String>();
				map2.put("captcha", captcha);
				map2.put("findToken", findToken);
				map2.put("ddGuid", ddGuid);
				send(4022, map2);
			}
			break;
		}
	}

	private void send(int id, HashMap<String, String> map) {
		// authcode is added before signing, so it is covered by signstr. signstr is the MD5 of
		// SortKeyUtils.getSign over the map with the key appended, and it is added last. user must
		// be non-null, which means the user is logged in.
		map.put("authcode", user.authInfo.authcode);
		String registerParameter = SortKeyUtils.getSign(map);
		String keyCode = "YOUR_SIGN_KEY";
		map.put("signstr", MD5Utiles.MD5(registerParameter + keyCode));
		new NetWorkTask(this, null).execute(id, map, 1);
	}

	@Override
	public void onNetWorkResponse(int id, Object value) {
		// A parse failure or a missing field lands in the catch and shows a generic network toast.
		try {
			String json = value.toString();
			Gson gson = new Gson();
			switch (id) {
			case 4018:// 在线支付的订单
				PayOrderBean order = gson.fromJson(json, PayOrderBean.class);
				if ("200".equals(order.status)) {
					// isPay "1" means the server already recorded the payment; any other value
					// leaves the screen open.
					if ("1".equals(order.data.isPay)) {
						paid();
					} else {
						// 没有支付渠道确认，订单仍未支付
						Toast.makeText(this, "支付未完成，订单未支付", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, order.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4020:// 余额支付：发送短信验证码
				OpenService365Bean yue = gson.fromJson(json, OpenService365Bean.class);
				if ("200".equals(yue.status)) {
					// A balance order may be settled at once. Otherwise the server has sent a
					// code, and the captcha row is shown with its message.
					if ("1".equals(yue.data.isPay)) {
						paid();
					} else {
						// These values are kept for the 4022 request. A new 4020 reply overwrites
						// them and clears the entered code.
						ddGuid = yue.data.ddGuid;
						findToken = yue.data.findToken;
						tv_captcha_msg.setText(yue.data.message);
						et_captcha.setText("");
						ll_captcha.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(this, yue.message, Toast.LENGTH_SHORT).show();
				}
				break;
			case 4022:// 校验验证码并支付
				OpenService365Bean check = gson.fromJson(json, OpenService365Bean.class);
				if ("200".equals(check.status)) {
					paid();
				} else {
					Toast.makeText(this, check.message, Toast.LENGTH_SHORT).show();
				}
				break;
			}
		} catch (Exception e) {
			Toast.makeText(this, "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Clears the static voucher choice so the next cashier screen starts without it, then closes.
	 */
	private void paid() {
		Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
		yh = 0;
		yhqlist = new ArrayList<String>();
		finish();
	}
}
