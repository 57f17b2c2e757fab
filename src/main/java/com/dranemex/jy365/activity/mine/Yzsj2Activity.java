/*
 * Lets a signed-in user verify a new mobile number in two server steps. Tapping the code row
 * checks the typed number and sends request 4012, signed over its parameters. A status "200" reply
 * stores the returned registerToken in findToken and starts a 60-second countdown on the code
 * label. Submitting sends request 4013 with the typed code, that token and the stored authcode,
 * and a "200" reply opens MainActivity. Both replies come back through onNetWorkResponse, told
 * apart by the request code.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.CaptchaBean;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Yzsj2Activity extends Activity implements View.OnClickListener,INetWorkCallBack{

	private TextView 		title;
	private ImageButton 	back;
	private Button 			tj;
	private TextView		yzxsj;
	private RelativeLayout 	rl_yzm;
	private TextView 		tv_yzm;
	private EditText		et_yzm;
	private EditText		et_phone;
	/**
	 * Countdown that replaces the send label with the seconds left. While it runs, the label is
	 * not the send prompt, so taps on the code row do nothing.
	 */
	private TimeCount 		time;
	/**
	 * Token from the last successful 4012 reply. It is null until such a reply arrives and is sent
	 * back unchanged with request 4013.
	 */
	private String 			findToken;
	/**
	 * Login data read once in onCreate; checkYzm reads its authcode, so it must hold authInfo.
	 */
	private LoginBean 		user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yzsj2);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		initView();
	}
	
	private void initView(){
		title 		= 		(TextView) findViewById(R.id.tv_titlebar);
		title.setText("手机验证");
		back 		= 		(ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tj 			= 		(Button) findViewById(R.id.bt_yzsj2_submit);
		tj.setOnClickListener(this);
		yzxsj 		= 		(TextView) findViewById(R.id.textView2);
		yzxsj		.		setText("验证新手机号");
		rl_yzm 		= 		(RelativeLayout) findViewById(R.id.rl_yzsj2_send_yzm);
		tv_yzm 		= 		(TextView) findViewById(R.id.tv_yzsj2_send_yzm);
		et_yzm 		= 		(EditText) findViewById(R.id.et_yzsj2_send_yzm);
		et_phone 	= 		(EditText) findViewById(R.id.et_yzsj2_phone);
		rl_yzm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_yzsj2_send_yzm://发送验证码
			// Gate on the label text: during the countdown it reads for example "42 秒", so a new
			// code can be requested only after onFinish restores the prompt.
			if("发送验证码".equals(tv_yzm.getText().toString())){
				sendYzm();
			}
			break;
		case R.id.bt_yzsj2_submit:
			// Only an empty code is rejected here; any other text goes to the server, which
			// decides.
			if ("".equals(et_yzm.getText().toString())) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			}else{
				checkYzm();
			}
			break;
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送验证码
	 */
	public void sendYzm(){
		if ("".equals(et_phone.getText().toString())) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
		}else{
			if (!isMobileNO(et_phone.getText().toString())) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
			}else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobile", et_phone.getText().toString());

				// The sign string of the map has a fixed suffix appended and is hashed with MD5.
				// signstr is added after signing, so it is not part of the signed text.
				String sign = SortKeyUtils.getSign(map)+"YOUR_SIGN_KEY";
				String signstr = MD5Utiles.MD5(sign);
				map.put("signstr", signstr);
				new NetWorkTask(this, null).execute(4012,map,1);
			}
		}
	}
	
	/**
	 * 验证验证码和新手机号是否正确
	 */
	public void checkYzm(){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("captcha", et_yzm.getText().toString());
		map.put("findToken", findToken);
		map.put("authcode", user.authInfo.authcode);
		new NetWorkTask(this, null).execute(4013,map,1);
	}
	
	
	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 4012:
			try {
				String json = response.toString();
				CaptchaBean bean = new CaptchaBean();
				Gson gson = new Gson();
				bean  = gson.fromJson(json, CaptchaBean.class);
				if ("200".equals(bean.status)) {
					Toast.makeText(this, "验证码已发送", Toast.LENGTH_SHORT).show();
					// Keep the token before starting the countdown, since checkYzm must send it
					// back with the code.
					findToken = bean.registerToken;
					// 60000 ms in total with a tick every 1000 ms, so the label counts down from
					// about 60 seconds.
					time = new TimeCount(60000, 1000);
					time.start();
					tj.setEnabled(true);
				}else{
					Toast.makeText(this, "获取验证码失败,"+bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		case 4013:
			try {
				String json = response.toString();
				CheckCaptchaBean bean = new CheckCaptchaBean();
				Gson gson = new Gson();
				bean  = gson.fromJson(json, CheckCaptchaBean.class);
				if ("200".equals(bean.status)) {
					Toast.makeText(this, "验证成功", Toast.LENGTH_SHORT).show();
					Intent it = new Intent(this,MainActivity.class);
					it.putExtra("custom", "4");
					startActivity(it);
				}else{
					Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	/**  
    * 判断手机号码是否合理  
    *   
    * @param mobiles  
    */  
   public boolean isMobileNO(String mobiles) {   
           // Optional prefix 0, 86 or 17951, then a listed three-digit start and exactly eight
           // more digits. 13812345678 matches as 138 plus 12345678, and 8613812345678 matches with
           // the 86 prefix. 12812345678 fails because 12 is not a listed start.
           String telRegex = "^(0|86|17951)?(13[0-9]|15[012356789]|17[678]|18[0-9]|14[57])[0-9]{8}$";
           Pattern p = Pattern.compile(telRegex);
           Matcher m = p.matcher(mobiles);
           return m.matches();
   }
   class TimeCount extends CountDownTimer {      
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔    
        }      
        @Override    
        public void onFinish() {//计时完毕时触发  
            // Restoring this exact text is what lets onClick accept the next send tap.
            tv_yzm.setText("发送验证码");   
        }      
        @Override    
        public void onTick(long millisUntilFinished){//计时过程显示  
        	tv_yzm.setClickable(false);  
            // Integer division drops the fraction, so 42700 ms left shows "42 秒".
            tv_yzm.setText(millisUntilFinished / 1000+" 秒");   
        }    
   }  
}
