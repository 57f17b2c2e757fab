/*
 * Lets the user edit the realName value of their cached login profile under the title "真实姓名".
 * initView loads the LoginBean stored under "LoginInfo" and pre-fills the box from the "truename"
 * extra. The submit click signs the value and starts a NetWorkTask with code 4002.
 * onNetWorkResponse commits the text to the profile and closes the screen only on status "200". It
 * shares its layout, field, flag and request code with ChangeLXRnameActivity.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.bean.ChangeInfoBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.HashMap;

public class ChangeTruenameActivity extends Activity implements OnClickListener, INetWorkCallBack{

	private ImageButton back;
	private TextView title;
	private Button bt_change_truename;
	private EditText et_change_truename;
	private String truename;
	/**
	 * Supplies the authcode for the request. It is the object updated and saved back after a
	 * successful reply.
	 */
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_truename);
		initView();
	}

	private void initView() {
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// getExtras() is used directly, so the Intent must carry a Bundle. A missing "truename"
		// entry leaves the box empty.
		truename = getIntent().getExtras().getString("truename");
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("真实姓名");
		back = (ImageButton)findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		et_change_truename = (EditText)findViewById(R.id.et_change_truename);
		if(truename!=null){
			et_change_truename.setText(truename);
			// Moves the caret past the text, for example to index 2 for a 2-character name.
			et_change_truename.setSelection(truename.length());
		}
		bt_change_truename = (Button)findViewById(R.id.bt_change_truename);
		bt_change_truename.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_change_truename:
			hideInputMethod();
			// Only a box with no characters at all is rejected. Whitespace is sent unchanged.
			if("".equals(et_change_truename.getText().toString())){
				Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
			} else {
				String truename = et_change_truename.getText().toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("realName", truename);
				// sign the sorted parameters with the shared key
				String oldsign = SortKeyUtils.getSign(map)+"YOUR_SIGN_KEY";
				String newsign = MD5Utiles.MD5(oldsign);
				map.put("flag", "realName");
				map.put("signstr", newsign);
				map.put("authcode", user.authInfo.authcode);
				NetWorkTask task = new NetWorkTask(this, null);
				// Must equal the 4002 case handled in onNetWorkResponse, or the reply is dropped.
				task.execute(4002,map,1);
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
	private void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 4002:
			try {
				String result = response.toString();
				LogUtils.e(result);
				ChangeInfoBean info = new ChangeInfoBean();
				Gson gson = new Gson();
				info = gson.fromJson(result, ChangeInfoBean.class);
				// Success means the string status "200". Any other status shows the server message
				// and leaves the profile as it was.
				if("200".equals(info.status)){
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					// Saves the box's current text into the profile and persists the whole
					// LoginBean under "LoginInfo".
					user.user.realName = et_change_truename.getText().toString();
					SharedPreferencesUtils.saveObject(this, "LoginInfo", user);
					finish();
					overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				} else {
					Toast.makeText(this, "修改失败,"+info.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
}
