/*
 * Runs the second step of phone registration: it takes the token and number passed by the previous
 * screen, lets the user choose a password, then logs in with it. Confirming sends request 1003
 * with the token and password. A "200" reply triggers signed login request 1004 with the number,
 * the same password and a device code. A "200" login reply saves the login state and details in
 * SharedPreferences, sets MyApplication.itemNum to 3, opens MainActivity and finishes this screen.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.SetPassWordBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.PhoneUUIDUtils;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;

public class SetPasswordActivity extends Activity implements View.OnClickListener,INetWorkCallBack{
   private TextView title;
   private ImageButton back;
   private EditText edit_password;//密码
   private ImageView iv_password_ok;//密码确认
   private Intent intent;
   /**
    * Read from the "TOKEN" extra in initView and sent unchanged as registerToken in request 1003.
    */
   private String token;//令牌
   private String username;
   /**
    * Set from the trimmed field on each confirm tap and reused by the login request once 1003
    * succeeds.
    */
   private String password;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpassword);
        initView();
    }
    private void initView(){
        title = (TextView) findViewById(R.id.tv_titlebar);
        title.setText("手机快速注册");
        back = (ImageButton) findViewById(R.id.ib_finish);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        
        edit_password = (EditText) findViewById(R.id.edit_password);
        iv_password_ok = (ImageView) findViewById(R.id.iv_password_ok);
        iv_password_ok.setOnClickListener(this);
        
        intent = getIntent();
        token = intent.getStringExtra("TOKEN");
        username = intent.getStringExtra("username");
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		//设置密码
		case R.id.iv_password_ok:
			password = edit_password.getText().toString().trim();
			//1、判断密码是否超过20个字符
			//2、判断密码是否为空
			//3、设置密码
			if(!TextUtils.isEmpty(password)){
				// Length is measured after trimming: "  abc123  " becomes "abc123" (6 chars) and
				// passes, while 5 or 21 characters fail. A blank or all-space entry is caught
				// earlier as empty.
				if (password.length() <= 20 && password.length() >= 6) {
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("registerToken", token);
					map.put("password", password);
					new NetWorkTask(this, null).execute(1003, map, 1);
				}else{
					Toast.makeText(this, "密码应为6~20个字符", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		//设置密码
		case 1003:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				SetPassWordBean spwb = new SetPassWordBean();
				spwb = gson.fromJson(json, SetPassWordBean.class);
				// Comparing from the literal keeps a null status from throwing. Any reply other
				// than "200" shows a failure toast and no login is attempted.
				if("200".equals(spwb.status)){
					Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
					//注册成功返回主页面，并登录
					//1、调用登录接口登录
					String UUIDStr = PhoneUUIDUtils.getUUID(this);
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("username", username);
					// password still holds the password sent in 1003. It must not change before this
					// login is built.
					params.put("password", password);
					params.put("loginYeWuLeiXing", 1+"");
					params.put("deviceCode", UUIDStr);
					// The sign is computed before signstr is added, so it covers only the four
					// login fields. A fixed suffix is appended and the result is MD5-hashed.
					String signstr = SortKeyUtils.getSign(params)+"YOUR_SIGN_KEY";
					String signstrByMd5 = MD5Utiles.MD5(signstr);
					params.put("signstr", signstrByMd5);
					new NetWorkTask(this, null).execute(1004, params, 1);
				}else{
					Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		//登录
		case 1004:
			try {
				String json = response.toString();
				LoginBean lb = new LoginBean();
				Gson gson = new Gson();
				lb = gson.fromJson(json, LoginBean.class);
				if("200".equals(lb.status)){
					// Both the login flag and the parsed LoginBean are written before MainActivity
					// is started.
					SharedPreferencesUtils.saveBoolean(this, "LoginStatus", true);
					//保存lb
					SharedPreferencesUtils.saveObject(this, "LoginInfo", lb);
					Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
					//注册成功进入主页面
					MyApplication.itemNum = 3;
					ActivityTools.goNextActivity(this, MainActivity.class);
					finish();
					// Follows finish() so this screen leaves with the slide animations instead of
					// the default transition.
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}else{
					// lb.message is appended as received. A parse failure is caught in the catch
					// below and shows nothing.
					Toast.makeText(this, "登录失败,"+lb.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			
			break;
		}
		
	}
}
