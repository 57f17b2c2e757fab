/*
 * Confirms the user's bound phone by SMS code before moving on to Yzsj2Activity. The LoginBean
 * loaded from shared preferences supplies both the masked phone number and the authcode sent with
 * each request. Tapping the send area issues request 4010; a 200 reply stores findToken, starts a
 * 60 second countdown and enables the next button. Next then issues request 4011 with the typed
 * code, findToken and authcode, and a 200 reply replaces this screen with Yzsj2Activity.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.bean.FindPwdCaptchaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class Yzsj1Activity extends Activity implements View.OnClickListener,
		INetWorkCallBack {

	private ImageButton back;
	private TextView title;
	private TextView tv_phone;
	private EditText et_yzm;
	private Button next;
	private TextView tv_yzm;
	private RelativeLayout rl_yzm;
	private TimeCount time;
	/**
	 * Set only by a successful 4010 reply and sent back with the 4011 check, so the code has to be
	 * requested before it can be checked.
	 */
	private String findToken;
	private TextView yzxsj;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzsj1);
		// user and authInfo are dereferenced in initView and in both requests, so a login saved
		// under "LoginInfo" is a precondition for this screen.
		user = (LoginBean) SharedPreferencesUtils.getObject(Yzsj1Activity.this,
				"LoginInfo");
		initView();

	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("手机验证");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		next = (Button) findViewById(R.id.bt_yzsj1_next);
		next.setOnClickListener(this);
		yzxsj = (TextView) findViewById(R.id.textView2);
		yzxsj.setText("验证新手机号");
		tv_phone = (TextView) findViewById(R.id.tv_yzsj_phone);
		if (user.user.userMobile == null) {
			tv_phone.setText("未绑定手机");
		} else {
			String phonestr = user.user.userMobile;
			// Keeps the first three and last four of eleven digits, e.g. 12345678901 becomes
			// 123****8901; the number needs at least 11 characters for substring(7, 11).
			String pno = phonestr.substring(0, 3) + "****"
					+ phonestr.substring(7, 11);
			tv_phone.setText("已验证手机 " + pno);
		}
		et_yzm = (EditText) findViewById(R.id.et_yzsj_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_yzsj_send_yzm);
		rl_yzm = (RelativeLayout) findViewById(R.id.rl_yzsj1_send_yzm);
		rl_yzm.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yzsj1_send_yzm:
			if (user.user.userMobile == null) {
				Toast.makeText(Yzsj1Activity.this, "没有绑定的手机号",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// The label doubles as a gate: while the countdown shows seconds, taps do nothing, and
			// only after onFinish restores this exact text can another code be sent.
			if ("发送验证码".equals(tv_yzm.getText().toString())) {
				sendYzm();
			}
			break;
		case R.id.bt_yzsj1_next:
			hideInputMethod();
			checkYzm();

			break;
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	/**
	 * 发送验证码
	 */
	public void sendYzm() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("authcode", user.authInfo.authcode);
		// The reply arrives in onNetWorkResponse under id 4010, since this activity is passed as
		// the callback.
		new NetWorkTask(this, null).execute(4010, map,
				1);
	}

	/**
	 * 验证验证码
	 */
	public void checkYzm() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captcha", et_yzm.getText().toString());
		map.put("findToken", findToken);
		map.put("authcode", user.authInfo.authcode);
		new NetWorkTask(this, null).execute(4011, map,
				1);
	}

	/**
	 * 获取网络请求返回的数据
	 */
	@Override
	public void onNetWorkResponse(int requestid, Object response) {
		switch (requestid) {
		case 4010: // 发送验证码
			try {
				String json = response.toString();
				FindPwdCaptchaBean bean = new FindPwdCaptchaBean();
				Gson gson = new Gson();
				bean = gson.fromJson(json, FindPwdCaptchaBean.class);
				// Status is compared as a string, and putting the literal first keeps a null
				// status on the error branch instead of throwing.
				if ("200".equals(bean.status)) {
					Toast.makeText(Yzsj1Activity.this, "验证码已发送",Toast.LENGTH_SHORT).show();
					findToken = bean.findToken;
					// 60000 ms ticking every 1000 ms gives about a minute during which tv_yzm
					// shows the remaining seconds.
					time = new TimeCount(60000, 1000);
					time.start();
					next.setEnabled(true);
				} else {
					Toast.makeText(Yzsj1Activity.this, "获取验证码失败," + bean.message,Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;

		case 4011: // 验证验证码
			try {
				String json = response.toString();
				CheckCaptchaBean cBean = new CheckCaptchaBean();
				Gson gson = new Gson();
				cBean = gson.fromJson(json, CheckCaptchaBean.class);
				if ("200".equals(cBean.status)) {
					// finish() does not stop the following call; the next screen still opens, and
					// this one leaves the back stack so going back from Yzsj2Activity skips it.
					finish();
					ActivityTools.goNextActivity(Yzsj1Activity.this,
							Yzsj2Activity.class);
				} else {
					Toast.makeText(Yzsj1Activity.this, "验证码错误",Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * 延迟记时
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_yzm.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tv_yzm.setClickable(false);
			// Integer division truncates, so 59400 ms remaining shows "59 秒".
			tv_yzm.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	/**
	 * 隐藏输入法
	 */
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the focused view's window token, so some view must hold focus when next is tapped.
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
