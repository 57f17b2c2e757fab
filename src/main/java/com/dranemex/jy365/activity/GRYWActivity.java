/*
 * Login screen. The username and password fields must be non-empty before a signed login request
 * with the device code is sent under request id 1004. On success the reply's sex code and birthday
 * timestamp are turned into display text. The login flag and user bean are saved, and a push alias
 * is set from the user id before the screen finishes. The other buttons open registration and
 * password recovery.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DateUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.PhoneUUIDUtils;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

/**
 * 登陆界面
 */
public class GRYWActivity extends Activity implements View.OnClickListener,INetWorkCallBack {

	private Button phone_regist, login;
	private TextView find_pwd;
	private EditText edit_user, edit_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gr);
		initView();
	}

	private void initView() {
		phone_regist = (Button) findViewById(R.id.regist);
		phone_regist.setOnClickListener(this);
		find_pwd = (TextView) findViewById(R.id.findpwd);
		find_pwd.setOnClickListener(this);
		login = (Button) findViewById(R.id.login_button);
		login.setOnClickListener(this);
		edit_user = (EditText) findViewById(R.id.edit_user_gr);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd_gr);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist:
			ActivityTools.goNextActivity(this, RegistActivity.class);
			break;
		case R.id.findpwd:
			ActivityTools.goNextActivity(this, FindgetpwdActivity.class);
			break;
		case R.id.login_button:
			// The username is checked before the password, so only the first empty field gets a
			// toast; text made only of whitespace still passes.
			if (!edit_user.getText().toString().equals("")) {
				if (!edit_pwd.getText().toString().equals("")) {
					String username = edit_user.getText().toString();
					String password = edit_pwd.getText().toString();
					String UUIDStr = 	PhoneUUIDUtils.getUUID(this);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("username", username);   
					map.put("password", password);   
					map.put("loginYeWuLeiXing", "1");
					map.put("deviceCode", UUIDStr);
					 
					// The sign covers all four fields, sorted by SortKeyUtils, plus a fixed
					// suffix; signstr is added only after hashing.
					String beforeStr = SortKeyUtils.getSign(map)
							+ "YOUR_SIGN_SECRET";
					String encoderPwdByMd5 = MD5Utiles.MD5(beforeStr);
					map.put("signstr", encoderPwdByMd5);
					
					// Request id 1004 is handed back in onNetWorkResponse to route the reply.
					new NetWorkTask(GRYWActivity.this, null).execute(1004, map, 1);

				} else {

					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT)
							.show();
				}
			} else {

				Toast.makeText(this, "请输入用户名/手机号/邮箱",
						Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1004:
			try {
				String json = response.toString();
				LogUtils.e(json);
				LoginBean bean = new LoginBean();
				Gson gson = new Gson();
				bean = gson.fromJson(json, LoginBean.class);
				if ("200".equals(bean.status)) {
					// The code becomes text, e.g. "2" becomes "女"; other numbers stay as they are.
					// A value that is not a number throws, and the catch ends handling with no
					// toast.
					if (bean.user.sex!=null) {
						switch (Integer.parseInt(bean.user.sex)) {// 1 男 2 女 3 保密
						case 1: 
							bean.user.sex = "男";
							break;
						case 2:
							bean.user.sex = "女";
							break;
						case 3:
							bean.user.sex = "保密";
							break;
						}
					}
					if (bean.user.birthday!=null){
		    			// The reply carries milliseconds as a string; it is rewritten to
		    			// "yyyy-MM-dd", so the saved bean holds the display form.
		    			bean.user.birthday = DateUtil.DateToString(new Date(Long.parseLong(bean.user.birthday)),"yyyy-MM-dd");  
		    			}
					
					// The login flag and bean are stored before the alias is set, so they are
					// saved even if the alias step throws.
					SharedPreferencesUtils.saveBoolean(this,
							"LoginStatus", true);
					SharedPreferencesUtils.saveObject(this, "LoginInfo", bean);
					// Hyphens are stripped for the alias, e.g. "ab-cd" becomes "abcd"; the same
					// value is kept under "alias" in preferences.
					String id = bean.user.id.replaceAll("-", "");
					SharedPreferencesUtils.saveString(this, "alias", id);
					JPushInterface.setAlias(getApplicationContext(),  
							id, new TagAliasCallback() {  
						   // The alias result is ignored; login continues whether or not
						   // registration succeeds.
						   @Override 
						   public void gotResult(int code, String alias,
								   Set<String> tags) {
						   } 

						});
					Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
					MyApplication.itemNum = 3;
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

				} else {
					// On failure the server's message is shown, and the screen stays open for
					// another try.
					Toast.makeText(this, "登录失败," + bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		}

	}
	
}
