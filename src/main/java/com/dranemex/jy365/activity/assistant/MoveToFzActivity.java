/*
 * Lets the user pick a destination entry from a server list and move the items whose guids arrive
 * in the "guid" string-array extra into it. onCreate reads the saved login, requests page 1 of up
 * to 20 entries (request 3010) and sets up the title bar. The 3010 reply fills the list, and
 * tapping a row asks for confirmation. The move method then sends request 3045 with the chosen
 * entry guid and the joined item guids. A 200 reply sets RESULT_OK and closes the screen with a
 * slide; any other status shows the server message.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.ScjfzAdapter;
import com.dranemex.jy365.bean.ChangeInfoBean;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoveToFzActivity extends Activity implements View.OnClickListener,INetWorkCallBack{

	private ImageButton back;
	private TextView title;
	private ListView lv;
	private LoginBean user;
	private String authcode;
	/**
	 * Rows from the latest 3010 reply; item clicks index into it, so it must match what the
	 * adapter shows.
	 */
	private List<GongGaoShouCangJiaBean.Data.ScjList> list=new ArrayList<GongGaoShouCangJiaBean.Data.ScjList>();
	/**
	 * Guids of the items to move, replaced in initView by the intent's "guid" extra.
	 */
	private List<String> guids=new ArrayList<String>();
	private ScjfzAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_move_to_fz);
		user=(LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		authcode=user.authInfo.authcode;
		getGgShCJ("1", "20", "", "",authcode);
		initView();
	}
	public void initView(){
		guids=this.getIntent().getStringArrayListExtra("guid");
		 back=(ImageButton)findViewById(R.id.ib_finish);
		 title=(TextView)findViewById(R.id.tv_titlebar);
		 lv=(ListView)findViewById(R.id.lv_movetofz);
		 back.setOnClickListener(this);
		 back.setVisibility(View.VISIBLE);
		 title.setText("移动到");
	}
	private void getGgShCJ(String pageNo,String pageSize,String shouCangJiaGuid, String nameKey,String authcode) {
		Map<String, String> map=new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("shouCangJiaGuid", shouCangJiaGuid);
		map.put("nameKey", nameKey);
		// The signature is the MD5 of the sorted pageNo/pageSize/shouCangJiaGuid/nameKey text plus
		// a fixed suffix; signstr and authcode are put in afterwards, so they are not part of what
		// is signed.
		String beforeStr=SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		String signstr=MD5Utiles.MD5(beforeStr);
		map.put("signstr",signstr);
		map.put("authcode", authcode);
		new NetWorkTask(this, null)
		.execute(3010,map,1);
	}
	private void move(String scjguid){
		Map<String, String> map=new HashMap<String, String>();
		map.put("scjGuid", scjguid);
		// Only scjGuid is signed; scjggGuidArr, signstr and authcode join the map after the
		// signature is computed.
		String beforeStr=SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		String signstr=MD5Utiles.MD5(beforeStr);
		String scjarr="";
		// Joins the guids with commas, then cuts the trailing comma, e.g. [a, b] becomes "a,b".
		for (String guid : guids) {
			scjarr+=guid+",";
		    }
		scjarr=scjarr.substring(0,scjarr.length()-1);
		LogUtils.e(scjarr);
		map.put("scjggGuidArr", scjarr);
		map.put("signstr",signstr);
		map.put("authcode", authcode);
		new NetWorkTask(this, null)
		.execute(3045,map,1);
	
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ib_finish:
			this.finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		}
	
	}

	@Override
	public void onNetWorkResponse(int taskId, Object result) {
		switch(taskId){
		case 3010:
			try{
				String json=result.toString();
				Gson gson=new Gson();
				GongGaoShouCangJiaBean bean=new GongGaoShouCangJiaBean();
				// The new instance is discarded; Gson builds the object that is actually read.
				bean=gson.fromJson(json, GongGaoShouCangJiaBean.class);
				if ("200".equals(bean.status)){
				list.clear();
				list.addAll(bean.data.scjList);
				// A fresh adapter is made on each reply over the same list, which was just cleared
				// and refilled.
				adapter=new ScjfzAdapter(list, this, false, null);
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						DialogUtil.showForTwoButton(MoveToFzActivity.this, "是否移动到"+list.get(position).mingcheng,
								"否","是",new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// position is final so this nested listener can read it;
										// the move targets that row's guid, then the two-button
										// dialog is closed.
										move(list.get(position).guid);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					}
				});
			}
			}catch (Exception e) {
			}
			break;
		case 3045:
			try{
				String json=result.toString();
				Gson gson=new Gson();
				ChangeInfoBean bean=new ChangeInfoBean();
				bean=gson.fromJson(json, ChangeInfoBean.class);
				// Only status "200" counts as success; any other status shows the server message
				// and the screen stays open.
				if ("200".equals(bean.status)){
				Toast.makeText(this, "移动成功", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}else{
				Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
			}
			}catch (Exception e) {
			}
			break;
		}
	
	}

}
