/*
 * Loads the first page of JyjlBean.Data records, up to 20, once from initView and shows them
 * through JyjlAdapter. The request is signed and sent via NetWorkTask. Its callback
 * onNetWorkResponse parses the JSON with Gson and refills the same list the adapter holds.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.JyjlAdapter;
import com.dranemex.jy365.bean.JyjlBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class JyjlActivity extends Activity implements View.OnClickListener,INetWorkCallBack{
	private TextView title;
	private ImageButton back;
	private ListView listview;
	private List<JyjlBean.Data> list;
	private JyjlAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jyjl);
		initView();
	}
	private void initView() {
		title = (TextView) findViewById(R.id.tv_titlebar);
		title.setText("交易记录");
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.jyjl_listview);
		// The list is created before the adapter because the adapter keeps this reference, and the
		// response later changes it in place.
		list = new ArrayList<JyjlBean.Data>();
		adapter = new JyjlAdapter(this, list);
		listview.setAdapter(adapter);
		
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("pageNo", 1+"");
		map.put("pageSize", 20+"");
		// The signature covers only pageNo and pageSize: it is the MD5 of SortKeyUtils'
		// sorted-parameter string followed by keyCode. authcode is added after signing, so it is
		// not part of it.
		String registerParameter = SortKeyUtils.getSign(map);
		String keyCode = "YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(registerParameter+ keyCode);
		map.put("signstr", encoderPwdByMd5);
		// Needs a LoginBean saved under "LoginInfo"; reading authInfo fails if none is stored.
		LoginBean bean = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		String authcode = bean.authInfo.authcode;
		map.put("authcode", authcode);
		NetWorkTask net=new NetWorkTask(this, null);// 上下文
		// 4023 is the id handed back to onNetWorkResponse, which matches it in its switch.
		net.execute(4023, map, 1);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	}
	@Override
	public void onNetWorkResponse(int id, Object value) {
		switch (id) {
		case 4023:
			String json = value.toString();
			JyjlBean jyjlBean = new JyjlBean();
			Gson gson = new Gson();
			jyjlBean = gson.fromJson(json, JyjlBean.class);
			// Only status "200" replaces the rows. Any other status keeps the old list and shows
			// the server's message.
			if ("200".equals(jyjlBean.status)) {
				list.clear();
				list.addAll(jyjlBean.data);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(this, jyjlBean.message, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
