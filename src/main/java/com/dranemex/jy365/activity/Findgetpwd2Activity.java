/*
 * Second step of password recovery: it takes the findToken passed in the TOKEN extra by the
 * captcha step, asks for the new password twice and submits it as request 1016. onClick checks the
 * input in order and shows a toast for the first check that fails. onNetWorkResponse handles the
 * reply: on status 200 it clears the stored LoginStatus flag, closes this screen and opens
 * LoginActivity.
 */
package com.dranemex.jy365.activity;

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

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.CheckCaptchaBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.HashMap;

public class Findgetpwd2Activity extends Activity implements
		View.OnClickListener, INetWorkCallBack {
	private TextView title;
	private ImageButton back;
	private EditText et_pwd1;
	private EditText et_pwd2;
	private Button next;
	private String token="";
	private String captcha;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findgetpwd2);

		Intent i = getIntent();
		// This replaces the empty-string default with the token that the previous screen got from
		// its 1015 request.
		token = i.getStringExtra("TOKEN");

		initView();
	}

	private void initView() {

		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("找回密码");

		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		et_pwd1 = (EditText) findViewById(R.id.edit_user);
		et_pwd2 = (EditText) findViewById(R.id.edit_pwd);

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			// The slide-right animation is applied right after finish so that the exit slides out.
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.next:
			if ((!TextUtils.isEmpty(et_pwd1.getText())) || (!TextUtils.isEmpty(et_pwd2.getText()))) {
				// The length check is inclusive and measures only the first field, e.g. 6 or 20
				// characters pass and 5 or 21 fail; the second field must then equal the first, so
				// it falls within the same range.
				if (et_pwd1.getText().toString().length() >= 6 && et_pwd1.getText().toString().length() <= 20) {
					if (et_pwd1.getText().toString().equals(et_pwd2.getText().toString())) {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("password", et_pwd1.getText().toString());
						// findToken links this reset to the verification code already checked in
						// the previous step; the server decides whether it is still valid.
						map.put("findToken", token);
						new NetWorkTask(this, null).execute(1016,
								map, 1);
					} else {
						Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT)
						.show();
					}
				}else{
					Toast.makeText(this, "密码长度为6~20", Toast.LENGTH_SHORT)
					.show();
				}
				
			} else {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestid, Object response) {
		switch (requestid) {
		case 1016:
			try {
				String responseData=response.toString();
				Gson gson = new Gson();
				CheckCaptchaBean checkCaptchaBean =new CheckCaptchaBean();
				checkCaptchaBean=gson.fromJson(responseData, CheckCaptchaBean.class);
				if("200".equals(checkCaptchaBean.status)){
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					// Setting LoginStatus to false means the user has to sign in again with the
					// new password.
					SharedPreferencesUtils.saveBoolean(this, "LoginStatus", false);
					finish(); 				
				// This screen finishes before the login screen starts, so back navigation does not
				// return to the reset form.
				ActivityTools.goNextActivity(this, LoginActivity.class);
				}else{
					// Any status other than "200" shows a failure toast; an exception while
					// parsing is caught below and shows nothing.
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
