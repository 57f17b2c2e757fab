/*
 * Logs in an enterprise account. The button checks that the username and password are filled in,
 * then builds a signed request 1004 with loginYeWuLeiXing "2" and the device UUID. On a "200"
 * reply, it turns the user's sex code and birthday into display text. It then saves LoginStatus
 * true and the whole LoginBean under "LoginInfo", the keys the other screens read to decide
 * whether a user is logged in. Finally it registers the user id without dashes as the JPush alias
 * and closes with a slide animation.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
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

// 公司业务
public class QYYWActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack {
	private EditText edit_user_qy, edit_pwd_qy;
	private Button login_button_qy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qy);
		initView();
	}

	private void initView() {
		login_button_qy = (Button) findViewById(R.id.login_button_qy);
		login_button_qy.setOnClickListener(this);
		edit_user_qy = (EditText) findViewById(R.id.edit_user_qy);
		edit_pwd_qy = (EditText) findViewById(R.id.edit_pwd_qy);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_button_qy:
			// 如果账号没有输入
			if (edit_user_qy.getText().toString().equals("")) {
				Toast.makeText(this, "请输入用户名/手机号/邮箱", Toast.LENGTH_SHORT).show();
			} else {
				// 如果密码没有输入
				if (edit_pwd_qy.getText().toString().equals("")) {
					Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					String username = edit_user_qy.getText().toString();
					String password = edit_pwd_qy.getText().toString();
					String UUIDStr = PhoneUUIDUtils.getUUID(this);
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("username", username);
					map.put("password", password);
					map.put("loginYeWuLeiXing", "2");
					map.put("deviceCode", UUIDStr);
					// The signature covers all four fields, including the password. No authcode is
					// sent because there is no session yet.
					String sign = SortKeyUtils.getSign(map);
					sign += "YOUR_SIGN_SECRET";
					// md5加密
					String encoderPwdByMd5 = MD5Utiles.MD5(sign);
					map.put("signstr", encoderPwdByMd5);
					new NetWorkTask(this, null).execute(
							1004, map, 1);
				}
			}
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 1004:
			try {
				String data = response.toString();
				System.out.println("企业登录   " + data);
				LoginBean bean = new LoginBean();
				Gson gson = new Gson();
				bean = gson.fromJson(data, LoginBean.class);
				if ("200".equals(bean.status)) {
					// 用户性别 1=男 2=女 3=保密
					if (bean.user.sex != null) {
						// Codes 1 to 3 become display text, and any other number is left as it is.
						// A non-numeric value throws, the outer catch absorbs it, and nothing gets
						// saved.
						switch (Integer.parseInt(bean.user.sex)) {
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
					if (bean.user.birthday != null) {
						// 毫秒时间戳转为 yyyy-MM-dd 格式的字符串
						Date date = new Date(Long.parseLong(bean.user.birthday));
						String birstr = DateUtil.DateToString(date,
								"yyyy-MM-dd");
						bean.user.birthday = birstr;
					}
					// true 表示登录成功
					SharedPreferencesUtils.saveBoolean(QYYWActivity.this,
							"LoginStatus", true);
					SharedPreferencesUtils.saveObject(QYYWActivity.this,
							"LoginInfo", bean);
					// 为别名赋值
					String id = bean.user.id;
					// Dashes are removed for the JPush alias. For example, "ab-cd-12" becomes
					// "abcd12", which is also stored under "alias".
					id = id.replaceAll("-", "");
					SharedPreferencesUtils.saveString(QYYWActivity.this,
							"alias", id);
					// 设置别名
					JPushInterface.setAlias(getApplicationContext(), id,
							new TagAliasCallback() {
								// The callback ignores its result code, so a failed alias
								// registration is never reported to the user.
								@Override
								public void gotResult(int code, String alias,
										Set<String> tags) {
								}
							});
					Toast.makeText(QYYWActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
					finish();
					// Called right after finish so the slide animations apply to this screen's
					// exit.
					overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
				} else {
					Toast.makeText(QYYWActivity.this, "登录失败," + bean.message,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}
}
