/*
 * Lets the user pick one of three sex labels and save the choice to the server and the cached
 * profile. onCreate reads the current label from the "sex" extra and initView marks the matching
 * row. Row taps only change the local sex field and the check icons; the button click turns the
 * label into a numeric code, signs it and starts a NetWorkTask with code 4003. On a "200" reply,
 * onNetWorkResponse writes the label, not the code, into the cached LoginBean and saves it. The
 * sex field is the state shared by every step, so it must stay in step with the visible check
 * mark.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class ChangeSexActivity extends Activity implements OnClickListener, INetWorkCallBack{

	private ImageButton back;
	private TextView title;
	private Button bt_change_sex;
	private RelativeLayout rl_man;
	private RelativeLayout rl_woman;
	private RelativeLayout rl_secret;
	private ImageView iv_man;
	private ImageView iv_woman;
	private ImageView iv_secret;
	/**
	 * Holds the chosen label: 男, 女 or 保密. The "" initializer is replaced in onCreate by the intent
	 * extra, and later by row taps.
	 */
	private String sex = "";
	private LoginBean user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_sex);
		// Read before initView so the branch at the end of initView can show the incoming choice.
		// getExtras() must be non-null.
		sex = getIntent().getExtras().getString("sex");
		LogUtils.e("sex");
		initView();
	}

	private void initView() {
		user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("性别");
		back = (ImageButton)findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		bt_change_sex = (Button)findViewById(R.id.bt_change_sex);
		
		iv_man = (ImageView)findViewById(R.id.iv_man);
		iv_woman = (ImageView)findViewById(R.id.iv_woman);
		iv_secret = (ImageView)findViewById(R.id.iv_secret);
		rl_man = (RelativeLayout)findViewById(R.id.rl_change_sex_item1);
		rl_woman = (RelativeLayout)findViewById(R.id.rl_change_sex_item2);
		rl_secret = (RelativeLayout)findViewById(R.id.rl_change_sex_item3);
		
		bt_change_sex.setOnClickListener(this);
		rl_man.setOnClickListener(this);
		rl_woman.setOnClickListener(this);
		rl_secret.setOnClickListener(this);
		// Only these three labels set the icons. Any other incoming value leaves all three icons
		// as the layout declares them.
		if("男".equals(sex)){
			iv_man.setVisibility(View.VISIBLE);
			iv_woman.setVisibility(View.GONE);
			iv_secret.setVisibility(View.GONE);
		} else if("女".equals(sex)){
			iv_man.setVisibility(View.GONE);
			iv_woman.setVisibility(View.VISIBLE);
			iv_secret.setVisibility(View.GONE);
		} else if("保密".equals(sex)){
			iv_man.setVisibility(View.GONE);
			iv_woman.setVisibility(View.GONE);
			iv_secret.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row tap records the label and shows exactly one check icon. Nothing is sent until
		// bt_change_sex is pressed.
		case R.id.rl_change_sex_item1:
			sex = "男";
			iv_man.setVisibility(View.VISIBLE);
			iv_woman.setVisibility(View.GONE);
			iv_secret.setVisibility(View.GONE);
			break;
		case R.id.rl_change_sex_item2:
			sex = "女";
			iv_man.setVisibility(View.GONE);
			iv_woman.setVisibility(View.VISIBLE);
			iv_secret.setVisibility(View.GONE);
			break;
		case R.id.rl_change_sex_item3:
			sex = "保密";
			iv_man.setVisibility(View.GONE);
			iv_woman.setVisibility(View.GONE);
			iv_secret.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_change_sex:
			// Rejects only an empty label. Any other label reaches the mapping below.
			if("".equals(sex)){
				Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
			} else {
				// Maps labels to server codes: 男→"1", 女→"2", 保密→"3". For example, tapping the
				// second row and submitting sends userSex "2". A label outside these three leaves
				// userSex as "".
				String userSex = "";
				if ("男".equals(sex)) {
					userSex = "1";
				} else if ("女".equals(sex)) {
					userSex = "2";
				} else if ("保密".equals(sex)) {
					userSex = "3";
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("userSex", userSex);
				// sign the sorted parameters with the shared key
				String oldsign = SortKeyUtils.getSign(map)+"YOUR_SIGN_KEY";
				String newsign = MD5Utiles.MD5(oldsign);
				map.put("flag", "userSex");
				map.put("signstr", newsign);
				map.put("authcode", user.authInfo.authcode);
				NetWorkTask task = new NetWorkTask(this, null);
				// 4003 matches the single case in onNetWorkResponse. Both must change together.
				task.execute(4003,map,1);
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

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		switch (requestCode) {
		case 4003:
			try {
				String result = response.toString();
				LogUtils.e(result);
				ChangeInfoBean info = new ChangeInfoBean();
				Gson gson = new Gson();
				info = gson.fromJson(result, ChangeInfoBean.class);
				// Any status other than "200" keeps the old profile and shows the server's
				// message.
				if("200".equals(info.status)){
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					// Stores the label, for example 女, rather than the code "2" that was sent.
					// Other code that reads user.sex sees the same form as the "sex" extra.
					user.user.sex = sex;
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
