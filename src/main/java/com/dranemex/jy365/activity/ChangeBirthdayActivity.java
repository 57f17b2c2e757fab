/*
 * Shows the user's birthday, lets them choose a new one from a year-month-day popup, and submits
 * it as request 4004. The text in tv_change_birthday links every step: the popup writes it, the
 * submit button reads and sends it, and a successful reply copies it into the login object stored
 * under "LoginInfo". The screen then closes with a slide animation. The launching intent must
 * carry a "birthday" string extra.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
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
import com.dranemex.jy365.utils.DateUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.TimePopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改生日的页面
 *
 */
public class ChangeBirthdayActivity extends Activity implements View.OnClickListener,INetWorkCallBack {
	
	private ImageButton back;
	/**
	 * Birthday passed in by the caller; an empty value shows the prompt text instead.
	 */
	private String birth;
	private TextView tv_change_birthday,title;
	private Button bt_change_birthday;
	private TimePopupWindow pwTime;
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_birthday);
		initView();
	}
	private void initView() {
		// Cached login data; its authcode goes with the update, and its user record is rewritten
		// on success.
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		// getExtras() is dereferenced unchecked, so starting this screen without extras throws
		// here.
		birth = this.getIntent().getExtras().getString("birthday");

		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("出生日期");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		tv_change_birthday = (TextView) findViewById(R.id.tv_change_birthday);
		bt_change_birthday = (Button) findViewById(R.id.bt_change_birthday);
		tv_change_birthday.setOnClickListener(this);
		bt_change_birthday.setOnClickListener(this);

		// The prompt text doubles as the "not set" marker that the submit button checks.
		tv_change_birthday.setText("".equals(birth) ? "请设置出生日期" : birth);
		pwTime = new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// 时间选择后回调
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {
				tv_change_birthday.setText(getTime(date));
			}
		});
	}

	/**
	 * Zero-padded year-month-day text; submit parses the shown text back with the same pattern.
	 */
	public static String getTime(Date date) {// 可根据需要自行截取数据显示
		SimpleDateFormat  format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_change_birthday:
			//时间选择器
			pwTime.showAtLocation(tv_change_birthday, Gravity.BOTTOM, 0, 0, new Date());
			break;
		case R.id.bt_change_birthday:
			if("请设置出生日期".equals(tv_change_birthday.getText().toString())){
				Toast.makeText(ChangeBirthdayActivity.this,"请设置出生日期",Toast.LENGTH_SHORT).show();
			}else{
			String birth = tv_change_birthday.getText().toString();
			// Sent as the millisecond value of the Date parsed from the shown text, written as a
			// decimal string.
			String birthday = DateUtil.StringToDate(birth, "yyyy-MM-dd").getTime()+"";
		    Map<String, String> params=new HashMap<>();
		    params.put("Birthday", birthday);
			// The sign covers Birthday alone; flag, signstr and authcode are added after hashing,
			// so they stay outside the signed text.
			String sign = SortKeyUtils.getSign(params)+"YOUR_SIGN_KEY";
			String signstr=MD5Utiles.MD5(sign);
			params.put("flag", "Birthday");
			params.put("signstr", signstr);
		    params.put("authcode", user.authInfo.authcode);
		    LogUtils.e("Birthday="+birthday);
		    LogUtils.e("flag=Birthday");
		    LogUtils.e("signstr="+signstr);
		    NetWorkTask task=new NetWorkTask(this, null);
		    task.execute(4004,params,1);
			}
			break;
		case R.id.ib_finish:
			this.finish();
			this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}

	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 4004://修改用户资料是否成功
			try{
				String json=response.toString();
				LogUtils.e(json);
				ChangeInfoBean info=new ChangeInfoBean();
				Gson gson=new Gson();
				info=gson.fromJson(json, ChangeInfoBean.class);
				// On failure the server's message is appended to the toast and the stored user is
				// unchanged; a parse error is swallowed with no feedback.
				if ("200".equals(info.status)) {
					Toast.makeText(ChangeBirthdayActivity.this,"修改成功",Toast.LENGTH_SHORT).show();
					// Stores the yyyy-MM-dd text, not the millisecond value that was sent.
					user.user.birthday=tv_change_birthday.getText().toString();
					SharedPreferencesUtils.saveObject(ChangeBirthdayActivity.this, "LoginInfo", user);
					ChangeBirthdayActivity.this.finish();
					ChangeBirthdayActivity.this.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				}else {
					Toast.makeText(ChangeBirthdayActivity.this,"修改失败,"+info.message,Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e){
			}
			break;
		}
	}
}
