/*
 * First step of password recovery: it sends a verification code to a mobile number and then checks
 * the code the user types in. Tapping send_yzm, only while its label shows the idle text, checks
 * the number and sends request 1015. A 200 reply stores the returned findToken and starts a
 * 60-second TimeCount that shows the countdown on the label. Tapping next needs a valid number, a
 * non-empty code and a stored token; it sends token and code as request 1014 and, on 200, opens
 * Findgetpwd2Activity with the token in the TOKEN extra. The token field is the state shared by
 * the two requests.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.bean.FindPwdBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindgetpwdActivity extends Activity implements View.OnClickListener, INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private TextView tv_yzm;
	private Button next;
	private EditText user_edit;
	private EditText yzm_edit;
	private RelativeLayout send_yzm;
	private CheckBox box;
	/**
	 * An empty string means no code has been requested successfully yet; the next handler checks
	 * this before sending 1014.
	 */
	private String token = "";
	private String captcha;
	/**
	 * This is created anew for each successful 1015 reply and drives the label countdown.
	 */
	private TimeCount time;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgetpwd);
		
		
		initView();
	}
	
	private void initView(){
		
		title = (TextView)findViewById(R.id.tv_titlebar);
		title.setText("找回密码");
		
		back = (ImageButton)findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		send_yzm = (RelativeLayout)findViewById(R.id.send_yzm);
		tv_yzm = (TextView) findViewById(R.id.textView3);
		send_yzm.setOnClickListener(this);
		
		user_edit = (EditText)findViewById(R.id.edit_user);
		yzm_edit = (EditText)findViewById(R.id.edit_yzm);
		
		box = (CheckBox)findViewById(R.id.checkBox1);
		box.setVisibility(View.GONE);
		
		next = (Button)findViewById(R.id.next);
		next.setOnClickListener(this);
		
	}

	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.send_yzm:
			// The label holds "发送验证码" only before the first send and after a countdown finishes;
			// while it reads something like "45 秒" this check fails and taps are ignored.
			if("发送验证码".equals(tv_yzm.getText().toString())){
				if (!user_edit.getText().toString().equals("")) {
					boolean isMobile = isMobileNO(user_edit.getText().toString());
					if (isMobile) {
						// The toast is shown as soon as the request is sent, before the server has
						// replied.
						Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("mobile", user_edit.getText().toString());
						// Only the mobile number is signed: the sorted key string plus the suffix
						// is MD5-hashed and sent as signstr.
						String sign = SortKeyUtils.getSign(map)
								+ "YOUR_SIGN_SECRET";
						String encoderPwdByMd5 = MD5Utiles.MD5(sign);
						map.put("signstr", encoderPwdByMd5);
						new NetWorkTask(this, null).execute(1015,
								map, 1);
					} else {
						Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.next:
			if (!user_edit.getText().toString().equals("")) {
				boolean isMobile = isMobileNO(user_edit.getText().toString());
				if (isMobile) {
					if (!yzm_edit.getText().toString().equals("")) {
						captcha = yzm_edit.getText().toString();
						// token is set only by a 200 reply to request 1015, so a code entered
						// before that produces a prompt instead of a request.
						if (!"".equals(token)) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("findToken", token);
							map.put("captcha", captcha);
							new NetWorkTask(this, null).execute(
									1014, map,
									1);
						} else {
							Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(this, "请输入获取到的验证码",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}

			break; 
			
			
		default:
			break;
		}
	}
	
	/**
	 * 匹配手机号码是否正确
	 */
	public boolean isMobileNO(String mobiles) {

		// The number may start with 0, 86 or 17951, followed by a three-digit prefix from the
		// listed ranges (such as 130–139 or 150–153) and then exactly eight digits; matches()
		// requires the whole string to fit. For example, an 11-digit number starting 139 passes,
		// the same number with 86 in front (13 digits) passes, and a 12-digit number starting 139
		// fails.
		Pattern p = Pattern
				.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();

	}

	@Override
	public void onNetWorkResponse(int requestid, Object response) {
		switch (requestid) {
		case 1015:
			try {
				String responseData = response.toString();
				System.out.println("验证码   " + responseData);
				Gson t = new Gson();
				FindPwdBean data = new FindPwdBean();
				data = t.fromJson(responseData, FindPwdBean.class);
				// Only status "200" stores the token and starts the countdown, so after a failure
				// the label stays on the idle text and the user can send again at once.
				if (data.status.equals("200")) {
					token = data.findToken;
					// 60000 ms in total with ticks every 1000 ms, so the label counts down from
					// about 59 秒 before onFinish restores it.
					time = new TimeCount(60000, 1000);
					time.start();
				} else {
					Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1014:
			try {
				String responseData = response.toString();
				System.out.println("验证码 之 下一步   " + responseData);
				Gson t = new Gson();
				CheckCaptchaBean data = new CheckCaptchaBean();
				data = t.fromJson(responseData, CheckCaptchaBean.class);
				if (data.status.equals("200")) {
					Intent intent = new Intent();
					intent.setClass(this, Findgetpwd2Activity.class);
					// The same token is passed on, because the next step sends it again along with
					// the new password.
					intent.putExtra("TOKEN", token);
					startActivity(intent);
				} else {
					Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}

			break;

		default:
			break;
		}
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			
			// Restoring the idle text is what lets the send branch in onClick run again.
			tv_yzm.setText("发送验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_yzm.setClickable(false);
			// Integer division drops the fraction, e.g. 59400 ms remaining shows "59 秒".
			tv_yzm.setText((millisUntilFinished / 1000) + " 秒");
		}
	}

}
