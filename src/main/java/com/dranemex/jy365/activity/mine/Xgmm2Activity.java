/*
 * Changes the signed-in user's password and then logs in again with the new one so the stored
 * session stays valid. onCreate loads the saved LoginInfo into user. Pressing the submit button
 * checks the two entries and sends a signed change request with id 4009. onNetWorkResponse handles
 * its reply: on status "200" it sends a login request with id 1004 using the stored mobile number
 * and the kept new password. The 1004 reply reformats some profile fields, saves the new login
 * state, sets the push alias and opens MainActivity.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.MainActivity;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DateUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.PhoneUUIDUtils;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class Xgmm2Activity extends Activity implements View.OnClickListener,INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private Button tj;
	private EditText edit_newpwd, edit_pwd;
	/**
	 * Login snapshot read from shared preferences in onCreate; it supplies the authcode for the
	 * change request and the mobile number and userType for the later login.
	 */
	private LoginBean user;
	private Intent intent;
	private String token;
	/**
	 * Hold the trimmed entries from the last submit; pawd2 is read again when the 4009 reply
	 * arrives, so it must still hold the new password at that point.
	 */
	private String pawd1, pawd2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgmm2);
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		initView();
	}

	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("修改密码");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tj = (Button) findViewById(R.id.tj);
		tj.setOnClickListener(this);
		edit_newpwd = (EditText) findViewById(R.id.edit_user);
		edit_pwd = (EditText) findViewById(R.id.edit_pwd);
		intent = getIntent();
		token = intent.getStringExtra("TOKEN");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.tj:
			// Both entries are trimmed, so leading or trailing spaces never become part of the
			// password.
			pawd1 = edit_newpwd.getText().toString().trim();
			pawd2 = edit_pwd.getText().toString().trim();
			// Checks run in order and the first failure shows its toast and leaves the switch, so
			// no request is sent.
			if (TextUtils.isEmpty(pawd1)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(pawd2)) {
				Toast.makeText(this, "请重新输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			if (!(pawd1.equals(pawd2))) {
				Toast.makeText(this, "请检查两次输入的密码是否一致",
						Toast.LENGTH_SHORT).show();
				break;
			}
			// Only pawd1 is length-checked because equality with pawd2 is already proven; "abc12"
			// (5 chars) and a 21-char entry are rejected, 6 to 20 pass.
			if(pawd1.length() < 6 || pawd1.length() > 20){
				Toast.makeText(this, "密码应为6~20个字符",
						Toast.LENGTH_SHORT).show();
				break;
			}
			
			// The signature covers only newPassword: signstr and authcode are put into the map
			// after the MD5 is taken.
			HashMap<String, String> params2 = new HashMap<String, String>();
			params2.put("newPassword", pawd1);
			// sign the sorted parameters together with the app secret
			String sign = SortKeyUtils.getSign(params2)
					+ "YOUR_SIGN_SECRET";
			String signstr = MD5Utiles.MD5(sign);
			params2.put("signstr", signstr);
			params2.put("authcode", user.authInfo.authcode);

			// The reply comes back through onNetWorkResponse with the same id 4009.
			new NetWorkTask(Xgmm2Activity.this, null).execute(
					4009, params2, 1);



			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Dispatches on request id: 4009 is the password change reply, 1004 the follow-up login reply;
	 * any exception while parsing is caught and ends that case without a toast.
	 */
	public void onNetWorkResponse(int resId, Object jsonObj) {
		switch (resId) {
		case 1004:
			try {
				String result_login = jsonObj.toString();
				LoginBean loginBean = new LoginBean();
				Gson gson = new Gson();
				loginBean = gson.fromJson(result_login, LoginBean.class);
				String status = loginBean.status;
				if ("200".equals(status)) {
					// sex arrives as a numeric code and is replaced by its display label: 1 gives
					// 男 (male), 2 gives 女 (female), 3 gives 保密 (undisclosed), other codes stay as
					// they are; a non-numeric value throws and skips the save below.
					if (loginBean.user.sex != null) {
						switch (Integer.parseInt(loginBean.user.sex)) {
						case 1:
							loginBean.user.sex = "男";
							break;
						case 2:
							loginBean.user.sex = "女";
							break;
						case 3:
							loginBean.user.sex = "保密";
							break;
						default:
							break;
						}
					}
					// birthday arrives as epoch milliseconds in a string and is rewritten as
					// yyyy-MM-dd; "0" gives 1970-01-01 in a UTC time zone.
					if (loginBean.user.birthday != null) {
						loginBean.user.birthday = DateUtil.DateToString(
								new Date(Long.parseLong(loginBean.user.birthday)),
								"yyyy-MM-dd");

					}
					// Overwrites the stored login state with the fresh bean so later screens read
					// the new session.
					SharedPreferencesUtils.saveBoolean(this, "LoginStatus", true);
					SharedPreferencesUtils.saveObject(this, "LoginInfo", loginBean);
					String alias_str = loginBean.user.id;
					// The alias is the user id with hyphens removed, e.g. "a1-b2-c3" becomes
					// "a1b2c3", and is also saved under "alias".
					String alias = alias_str.replaceAll("-", "");
					SharedPreferencesUtils.saveString(this, "alias", alias);
					// The callback body is empty, so the outcome of setting the alias is not acted
					// on.
					JPushInterface.setAlias(
							getApplicationContext(),
							alias,
							new TagAliasCallback() {

								@Override
								public void gotResult(int code, String alias,
										Set<String> tags) {
								}
							});
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
							.show();
					Intent i = new Intent(this, MainActivity.class);
					i.putExtra("custom", "4");
					this.startActivity(i);
				} else {
					// Appends the server's message to the failure toast.
					Toast.makeText(this, "修改失败," + loginBean.message, Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {

			}
			break;
		case 4009:
			try {
				String result = jsonObj.toString();
				CheckCaptchaBean bean = new CheckCaptchaBean();
				Gson gson = new Gson();
				bean = gson.fromJson(result, CheckCaptchaBean.class);
				String status = bean.status;
				if ("200".equals(status)) {
					// log in again with the new password
					if ("2".equals(user.user.userType)) {
						// This branch, for userType "2", sends loginYeWuLeiXing "1"; the else
						// branch, for any other userType including null, sends "2" and is
						// otherwise the same.
						String username = user.user.userMobile;
						// pawd2 equals pawd1 after the submit checks, so this is the new password.
						String password = pawd2;

						String UUIDStr = PhoneUUIDUtils.getUUID(this);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("username", username);
						params.put("password", password);
						params.put("loginYeWuLeiXing", "1");
						params.put("deviceCode", UUIDStr);
						// Unlike the change request, this signature covers all four login fields;
						// signstr is added only after the MD5.
						String sign = SortKeyUtils.getSign(params)
								+ "YOUR_SIGN_SECRET";
						String signstr = MD5Utiles.MD5(sign);
						params.put("signstr", signstr);
						new NetWorkTask(Xgmm2Activity.this, null).execute(
								1004, params, 1);
					} else {
						String username = user.user.userMobile;
						String password = pawd2;

						String UUIDStr = PhoneUUIDUtils.getUUID(this);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("username", username);
						params.put("password", password);
						params.put("loginYeWuLeiXing", "2");
						params.put("deviceCode", UUIDStr);
						String sign = SortKeyUtils.getSign(params)
								+ "YOUR_SIGN_SECRET";
						String signstr = MD5Utiles.MD5(sign);
						params.put("signstr", signstr);
						new NetWorkTask(Xgmm2Activity.this, null).execute(
								1004, params, 1);
					}
				} else {
					// Any status other than "200" ends here without a login attempt.
					Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
	}
}
