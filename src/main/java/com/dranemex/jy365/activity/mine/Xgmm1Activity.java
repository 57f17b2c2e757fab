/*
 * First step of changing the password: the user proves identity with either an SMS code sent to
 * the bound phone or the current password, and on success moves to Xgmm2Activity. A popup list on
 * the method selector sets type, which decides which check the next button sends and which input
 * row is visible. Each check is an asynchronous NetWorkTask request, and its reply comes back to
 * onNetWorkResponse under the same request id (4006 sends the code, 4007 checks the code, 4008
 * checks the password). The SMS path needs two calls in order, because a successful 4006 stores
 * the findToken that 4007 must send back.
 */
package com.dranemex.jy365.activity.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.OptionsAdapter;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.bean.FindPwdCaptchaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;

/**
 * 修改密码1
 * @ClassName: Xgmm1Activity
 */
public class Xgmm1Activity extends Activity implements INetWorkCallBack {

	private ImageButton back;//返回键
	private TextView title;//标题
	private TimeCount time;
	/**
	 * 弹出框
	 */
	private ListView listView = null;
	/**
	 * Labels for the popup. Their order must match the position checks in the item listener: 0 is
	 * SMS and 1 is the original password.
	 */
	private String[] options = {"短信验证","原密码"};
	private PopupWindow selectPopupWindow = null;
	private OptionsAdapter optionsAdapter = null;
	private RelativeLayout parent;
	private TextView et, phone;
	private ImageView jt;
	private Button next;
	private EditText et_ymm,et_yzm;
	private RelativeLayout yzm,ymm,rl_yzm;
	private TextView tv_yzm;
	private int pwidth;
	private LoginBean user;
	private String findToken;
	private int type = 1;//1 为短信验证；2为原密码
	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgmm);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		jt = (ImageView) findViewById(R.id.imageViewjt);
		phone = (TextView) findViewById(R.id.tv_xgmm_phone);
		// The number is masked by keeping its first three and last four characters, which assumes
		// 11 digits, so 13812345678 shows as 138****5678.
		if (user.user.userMobile == null){
			phone.setText("未绑定手机");
		}else{
			String phonestr = user.user.userMobile;
			String s1 = phonestr.substring(0, 3);
			String s2 = phonestr.substring(7, 11);
			String pno = s1 + "****" + s2;
			phone.setText("已验证手机 " + pno);
		}
		yzm = (RelativeLayout) findViewById(R.id.dxyz);
		ymm = (RelativeLayout) findViewById(R.id.ymm);
		// 初始化各控件
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("修改密码");
		back = (ImageButton)findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Xgmm1Activity.this.finish();
				Xgmm1Activity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		next = (Button) findViewById(R.id.bt_xgmm_next);
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// type starts at 1, so unless the popup picks the original password, the button
				// sends the SMS code check.
				if (type == 1){
					checkYzm();
				}else{
					checkYmm();
				}
			}
		});
		et_ymm = (EditText) findViewById(R.id.et_xgmm_ymm);
		et_yzm = (EditText) findViewById(R.id.et_xgmm1_yzm);
		tv_yzm = (TextView) findViewById(R.id.tv_send_yzm);
		rl_yzm = (RelativeLayout) findViewById(R.id.rl_send_yzm);
		rl_yzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user.user.userMobile == null){
					Toast.makeText(Xgmm1Activity.this,"没有绑定的手机号",Toast.LENGTH_SHORT).show();
				}else{
					// The countdown replaces this text with seconds, so taps are ignored until
					// TimeCount.onFinish restores it; this limits requests to one code per 60
					// seconds.
					if ("发送验证码".equals(tv_yzm.getText().toString())){
						sendYzm();
					}
				}
			}
		});

	}
	/**
	 * 获取验证码
	 */
	public void sendYzm(){
		HashMap<String, String> map = new  HashMap<String, String>();
		map.put("mobile", user.user.userMobile);
		// The signstr field is the MD5 of the string SortKeyUtils.getSign builds from the map,
		// with a fixed suffix appended. It is added after signing, so it is not part of its own
		// input.
		String sign = SortKeyUtils.getSign(map);
		String str = sign + "YOUR_SIGN_SALT";
		String encoderPwdByMd5 = MD5Utiles.MD5(str);
		map.put("signstr", encoderPwdByMd5);
		new NetWorkTask(this, null).execute(4006, map, 1);
	}
	/**
	 * 验证验证码
	 */
	public void checkYzm(){
		HashMap<String, String> map = new  HashMap<String, String>();
		map.put("captcha", et_yzm.getText().toString());
		// findToken comes from the last successful 4006 reply and is null if no code has been sent
		// yet.
		map.put("findToken", findToken);
		new NetWorkTask(this, null).execute(4007, map, 1);
	}
	/**
	 * 验证原密码是否正确
	 */
	public void checkYmm(){
		HashMap<String, String> map = new  HashMap<String, String>();
		map.put("password", et_ymm.getText().toString());
		// The typed password is sent as entered, together with the stored login's authcode.
		map.put("authcode", user.authInfo.authcode);
		new NetWorkTask(this, null).execute(4008, map, 1);
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The popup is wired here rather than in onCreate because parent.getWidth() is only
		// nonzero once layout has run. The listener is set again on each focus change and reads
		// the current width each time.
		super.onWindowFocusChanged(hasFocus);
		initWedget();
	}
	private void initWedget() {
		// 取出组件
		parent = (RelativeLayout) findViewById(R.id.parent);
		pwidth = parent.getWidth();
		et = (TextView) findViewById(R.id.edittext);
		et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initPopuWindow(et, options);
				popupWindwShowing(et);
				jt.setBackgroundResource(R.drawable.sjt);
			}
		});
	}
	/**
	 * Builds a new popup on every tap of the selector, sized to the width of parent and made
	 * focusable so that outside taps can close it.
	 */
	private void initPopuWindow(final TextView et,final String[] str) {
		// 加载布局文件
		View loginwindow = getLayoutInflater().inflate(R.layout.options, null);
		listView = (ListView) loginwindow.findViewById(R.id.list);
		optionsAdapter = new OptionsAdapter(this, str);
		listView.setAdapter(optionsAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// position indexes options: 0 is SMS verification (type 1), 1 is the original
				// password (type 2).
				et.setText(str[position]);
				selectPopupWindow.dismiss();
				jt.setBackgroundResource(R.drawable.xjt);
				if (position == 0){
					type=1;
					yzm.setVisibility(View.VISIBLE);
					// Choosing SMS disables next until a 4006 reply succeeds, while choosing the
					// password enables it at once.
					next.setEnabled(false);
					ymm.setVisibility(View.INVISIBLE);
				}else if (position==1){
					type=2;
					ymm.setVisibility(View.VISIBLE);
					next.setEnabled(true);
					yzm.setVisibility(View.INVISIBLE);
				}
			}
		});
		selectPopupWindow = new PopupWindow(loginwindow, pwidth, LayoutParams.WRAP_CONTENT, true);
		// 点击外部可关闭
		selectPopupWindow.setOutsideTouchable(true);
	}
	public void popupWindwShowing(View view) {
		// Opens directly under the selector, shifted up 1 pixel.
		selectPopupWindow.showAsDropDown(view, 0, -1);
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
			case 4006://修改密码发送短信验证码
				try {
					String json = response.toString();
					FindPwdCaptchaBean findPwdBean = new FindPwdCaptchaBean();
					Gson gson = new Gson();
					findPwdBean = gson.fromJson(json, FindPwdCaptchaBean.class);
					// On success the code counts as sent: the token is kept for checkYzm, a
					// 60-second countdown with 1-second ticks starts, and next is enabled.
					if ("200".equals(findPwdBean.status)) {
						Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
						findToken = findPwdBean.findToken;
						time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
						time.start();
						next.setEnabled(true);
					} else {
						Toast.makeText(this, "获取验证码失败,"+findPwdBean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			case 4007://短信验证验证
				try {
					String json = response.toString();
					CheckCaptchaBean bean = new CheckCaptchaBean();
					Gson gson = new Gson();
					bean = gson.fromJson(json, CheckCaptchaBean.class);
					if ("200".equals(bean.status)) {
						// The activity is closed before Xgmm2Activity starts, so going back from
						// the next step skips this one.
						finish();
						ActivityTools.goNextActivity(Xgmm1Activity.this, Xgmm2Activity.class);
					} else {
						Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			case 4008://密码验证
				try {
					String json = response.toString();
					CheckCaptchaBean bean = new CheckCaptchaBean();
					Gson gson = new Gson();
					bean = gson.fromJson(json, CheckCaptchaBean.class);
					// Same success handling as the SMS check: only status "200" counts, and any
					// other status shows a generic failure message.
					if ("200".equals(bean.status)) {
						finish();
						ActivityTools.goNextActivity(Xgmm1Activity.this, Xgmm2Activity.class);
					} else {
						Toast.makeText(Xgmm1Activity.this, "验证失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
	}
	/* 定义一个倒计时的内部类 ,计时读秒*/
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_yzm.setText("发送验证码");
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_yzm.setClickable(false);
			// Integer division shows whole seconds, so 59500 ms remaining displays as "59 秒".
			tv_yzm.setText(millisUntilFinished /1000+" 秒");
		}
	}
}
