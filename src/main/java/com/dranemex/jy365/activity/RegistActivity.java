/*
 * Runs the first step of phone registration: the user enters a mobile number, requests an SMS
 * code, and then submits that code to move on to password setup. Tapping the code label sends
 * request 1001 with the number and an MD5 signature. A "200" reply stores registerToken in token
 * and starts a 60-second countdown that also blocks resending. The Next button follows the
 * agreement checkbox and sends request 1002 with token and the typed code. Replies arrive in
 * onNetWorkResponse, and a "200" for 1002 opens SetPasswordActivity with the token and number.
 */
package com.dranemex.jy365.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CaptchaBean;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户注册
 */
@SuppressLint("NewApi")
public class RegistActivity extends Activity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,INetWorkCallBack{
	private TextView title;
	private ImageButton back;
	private EditText user_edit,yzm_edit;
	private CheckBox box;
	private Button next;
	private TextView tv_yzm;
	private TextView tv_yhxy;//服务协议
	/**
	 * Stays empty until a 1001 reply with status "200" fills it. The Next handler refuses to check
	 * a code while it is empty, so the SMS request must succeed first.
	 */
	private String token = "";//等一下要设置密码进行注册的令牌
	private String captcha;//手机验证码
	private TimeCount time;//倒计时
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findgetpwd);
        initView();
    }
    
    private void initView(){
        title = (TextView) findViewById(R.id.tv_titlebar);
        title.setText("手机快速注册");
        back = (ImageButton) findViewById(R.id.ib_finish);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        
        tv_yhxy = (TextView) findViewById(R.id.tv_yhxy);
        tv_yhxy.setVisibility(android.view.View.VISIBLE);
        
        tv_yzm = (TextView) findViewById(R.id.textView3);
        tv_yzm.setOnClickListener(this);
        tv_yhxy.setOnClickListener(this);
        user_edit = (EditText) findViewById(R.id.edit_user);
        
        yzm_edit = (EditText) findViewById(R.id.edit_yzm);
        box = (CheckBox) findViewById(R.id.checkBox1);
        box.setOnCheckedChangeListener(this);
        next = (Button) findViewById(R.id.next);
        next.setOnClickListener(this);
        
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//发送短信
		case R.id.textView3:
			//倒计时中不再发送
			if("发送验证码".equals(tv_yzm.getText().toString())){
				// Reaching here means the label still shows the idle text, which onFinish restores
				// and onTick replaces with seconds, so taps during a countdown do nothing. An
				// empty number is reported before the format check.
				if(!"".equals(user_edit.getText().toString())){
					boolean isMobile = isMobileNO(user_edit.getText().toString());
					if(isMobile){
						//发送手机验证码
						HashMap<String,String> map1 = new HashMap<String,String>();
						map1.put("mobile", user_edit.getText().toString());
						// The sign is built from the map before signstr is added, so it covers
						// only mobile. A fixed suffix is appended and the whole string is
						// MD5-hashed, then stored under signstr.
						String signstr = SortKeyUtils.getSign(map1)+"YOUR_SIGN_KEY";
						String signstrByMd5 = MD5Utiles.MD5(signstr);
						map1.put("signstr", signstrByMd5);
						// The id 1001 is the one onNetWorkResponse switches on to handle the code
						// reply.
						new NetWorkTask(this, null).execute(1001, map1, 1);
					}else{
						Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();		
					}
				}else{
					Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		//服务协议
		case R.id.tv_yhxy:
			ActivityTools.goNextActivity(RegistActivity.this, YhxyActivity.class);
			break;
		//下一步
		case R.id.next:
			//校验验证码
			if (!user_edit.getText().toString().equals("")) {//先判断要注册的手机号码是否正确
			boolean isMobile = isMobileNO(user_edit.getText().toString());
				if(isMobile){
					if(!yzm_edit.getText().toString().equals("")){//再判断有没有输入验证码
						captcha = yzm_edit.getText().toString();
						if(!"".equals(token)){//最后判断是否已获取验证码
							HashMap<String,String> map = new HashMap<String,String>();
							map.put("registerToken", token);
							map.put("captcha", captcha);
							// Sends the token from the 1001 reply with the typed code. The number
							// in user_edit is only checked here, not sent, and is passed on later
							// to SetPasswordActivity.
							new NetWorkTask(this, null).execute(1002, map, 1);
						}else{
							Toast.makeText(this, "请获取验证码", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "请输入获取到的验证码", Toast.LENGTH_SHORT).show();
					}
					
				}else{
					Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();		
				}
			}else{
				Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		//返回
		case R.id.ib_finish:
			finish();
			// Runs after finish() so the closing screen uses the slide animations instead of the
			// default transition.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	}
	/**
	 * 手机正则表达式
	 */
	public boolean isMobileNO(String mobiles) {
		// Accepts an optional prefix 0, 86 or 17951, then one of the listed three-digit mobile
		// prefixes, then exactly eight digits. For example "13812345678" and "8613812345678"
		// match, while "12812345678" fails because 128 is not listed and "1381234567" fails with
		// only seven trailing digits.
		Pattern p = Pattern
				.compile("^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	   /**
	    * CheckBox的回调
	    */
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// From the first change on, Next's enabled state and its orange or grey background
			// follow the checkbox. Before that, the button keeps whatever state the layout gives
			// it.
			if(isChecked){
				next.setEnabled(true);
				// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
				// setBackgroundDrawable. The class-level NewApi suppression covers the newer call.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					next.setBackgroundDrawable(getResources().getDrawable(R.drawable.allorgin));
				} else {
					next.setBackground(getResources().getDrawable(R.drawable.allorgin));
				}
			}else{
				next.setEnabled(false);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					next.setBackgroundDrawable(getResources().getDrawable(R.drawable.allgray));
				} else {
					next.setBackground(getResources().getDrawable(R.drawable.allgray));
				}
			}
		}

		@Override
		public void onNetWorkResponse(int requestId, Object response) {
			switch (requestId) {
			//发送验证码
			case 1001:
				try {
					String json = response.toString();
					Gson gson = new Gson();
					CaptchaBean cb = new CaptchaBean();
					cb = gson.fromJson(json, CaptchaBean.class);
					// A null status throws here and lands in the catch, which only prints the
					// trace. Any status other than "200" shows the server message and starts no
					// countdown.
					if(cb.status.equals("200")){
						//发送获取验证码成功
						Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_SHORT).show();
						token = cb.registerToken;
						//开始倒计时
						time = new TimeCount(60000,1000);
						time.start();
					}else{
						Toast.makeText(this, cb.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			//校验验证码
			case 1002:
				try {
					String json = response.toString();
					System.out.println("验证码 之 下一步   "+json);
					Gson gson = new Gson();
					CheckCaptchaBean ccb = new CheckCaptchaBean();
					ccb = gson.fromJson(json, CheckCaptchaBean.class);
					// Only status "200" moves on. Any other status is reported as a wrong code,
					// and a parse failure is caught with no message.
					if(ccb.status.equals("200")){
						Intent intent = new Intent();
						intent.setClass(RegistActivity.this, SetPasswordActivity.class);
						// The keys "TOKEN" and "username" must match what SetPasswordActivity
						// reads in initView.
						intent.putExtra("TOKEN", token);
						intent.putExtra("username", user_edit.getText().toString());
						startActivity(intent);
					}else{
						Toast.makeText(this, "验证码输入错误", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
				}
				break;
			}
			
		}
		
		/**
		 * Drives the resend lock through tv_yzm's text and clickability. Because onClick compares
		 * the text with the idle label, onFinish must restore that exact string.
		 */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			}

			@Override
			public void onFinish() {// 计时完毕时触发
				tv_yzm.setClickable(true);
				tv_yzm.setText("发送验证码");
			}

			@Override
			public void onTick(long millisUntilFinished) {// 计时过程显示
				tv_yzm.setClickable(false);
				// Integer division truncates, so 59500 ms left shows "59 秒".
				tv_yzm.setText(millisUntilFinished / 1000 + " 秒");
			}
		}
}
