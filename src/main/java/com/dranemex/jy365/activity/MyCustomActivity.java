/*
 * Shows the signed-in user's saved custom entries in a swipe-menu list and lets the user delete
 * them. The list is loaded as page 1 of size 15 with request 2002, and an entry is deleted with
 * request 2003. Both requests are built the same way: the parameters go into a map,
 * SortKeyUtils.getSign turns them into a string, a fixed suffix is appended, and the MD5 of the
 * result becomes signstr. authcode is added only after signing, so the signature does not cover
 * it. NetWorkTask reports back through onNetWorkResponse, which refills or trims the shared list.
 * Users whose vip is "2" can also edit entries.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.adapter.MyCustomAdapter;
import com.dranemex.jy365.bean.AddCustomBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.MyCustomBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCustomActivity extends Activity implements View.OnClickListener, INetWorkCallBack {
	// 一个页面所要显示多少条目
	private String pageSize = "15";
	// 当前是第几页
	private int pageNo = 1;
	private ImageView ivBack, ivAdd;
	private SwipeMenuListView lvBody;
	/**
	 * MyCustomAdapter holds this same instance. It is only changed in place (clear, addAll,
	 * remove) followed by notifyDataSetChanged, so reassigning the field would cut the adapter off
	 * from updates.
	 */
	private List<MyCustomBean.Data> list = new ArrayList<MyCustomBean.Data>();
	private MyCustomAdapter lvAdapter;
	private String authcode;
	private LoginBean loginBean;
	public String vip;
	private List<String> listForKey = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycustom);
		// Writes an empty list under the "listForKey" preference every time this screen is
		// created.
		SharedPreferencesUtils.saveObject(this, "listForKey", listForKey);
		ivBack = (ImageView) findViewById(R.id.activity_mycustome_ivback);
		ivAdd = (ImageView) findViewById(R.id.activity_mycustome_ivadd);
		lvBody = (SwipeMenuListView) findViewById(R.id.activity_mycustome_lvbody);
		initSwipeMenuListView();
		ivBack.setOnClickListener(this);
		ivAdd.setOnClickListener(this);
		// When logged out, the screen opens LoginActivity and loads nothing. onRestart retries the
		// load when the user comes back.
		if (!SharedPreferencesUtils.getBoolean(getActivity(),
				"LoginStatus", false)) {
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(
					getActivity(), "LoginInfo");
			authcode = loginBean.authInfo.authcode;
			vip = loginBean.user.vip;
			pageNo = 1;
			initData(pageNo + "", pageSize, authcode);
		}
	}
	
	private void initSwipeMenuListView () {
		lvAdapter = new MyCustomAdapter(this, list);
		lvBody.setAdapter(lvAdapter);
		lvBody.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row opens EditCustomActivity with that entry's guid only for vip "2".
				// For other users a tap does nothing.
				if("2".equals(loginBean.user.vip)){
				    Intent intent = new Intent(MyCustomActivity.this, EditCustomActivity.class);
				    intent.putExtra("GUID", list.get(position).guid);
				    startActivity(intent);
				}
			}
		});
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// The menu contents depend on vip. Vip "2" gets [edit, delete]; everyone else gets
				// only [delete].
				if("2".equals(loginBean.user.vip)){
					// create "edit" item
					SwipeMenuItem openItem = new SwipeMenuItem(
							getApplicationContext());
					// set item background
					openItem.setBackground(new ColorDrawable(Color.rgb(0xC2, 0xC2,
							0xC2)));
					// set item width
					openItem.setWidth(dp2px(80));
					// set item title
					openItem.setTitle("编辑");
					// set item title fontsize
					openItem.setTitleSize(18);
					// set item title font color
					openItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(openItem);
				}
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(80));
				// set item title
				deleteItem.setTitle("删除");
				// set item title fontsize
				deleteItem.setTitleSize(18);
				// set item title font color
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
			}
		};
		//给listview条目设置创建者
		lvBody.setMenuCreator(creator);
		//设置点击事件
		lvBody.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {
				switch (index) {
				// Because the menu layout depends on vip, index 0 means edit for vip "2" but
				// delete for everyone else, which is why vip is checked again here. Index 1 exists
				// only in the two-item menu.
				case 0:
					//编辑
					if("2".equals(loginBean.user.vip)){
						Intent intent = new Intent(MyCustomActivity.this, EditCustomActivity.class);
					    intent.putExtra("GUID", list.get(position).guid);
					    startActivity(intent);
					}else{
						//删除
						delete(position);
					}
					break;
				case 1:
					//删除
					delete(position);
					break;
				}
				return false;
			}
		});
	}

    /**
     * Returns this activity as the Context for the preference and intent calls.
     */
    private Context getActivity(){
  		return this;
  	}
	
	/**
	 * Example: pageNo "1" and pageSize "15" are signed together; authcode is then added unsigned.
	 * Id 2002 routes the reply to the matching case in onNetWorkResponse.
	 */
	private void initData(String pageNo, String pageSize, String authcode) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		String sign = SortKeyUtils.getSign(map);
		sign += "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(2002, map, 1);
	} 
	
	/**
	 * Remembers which row delete targets, so the 2003 reply removes the same index that was
	 * requested.
	 */
	private int position;
	/**
	 * Sends only the entry's guid (plus signstr and authcode). The row stays in the list until the
	 * server confirms the delete.
	 */
	public void delete(int position ){
		this.position = position;
		String guid = list.get(position).guid;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guid", guid);
		String sign = SortKeyUtils.getSign(map);
		sign += "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(2003, map, 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_mycustome_ivback:
			this.finish();
			break;
		case R.id.activity_mycustome_ivadd:
			Intent intent = new Intent(this, AddCustomActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 2002:
			try {
				String data = response.toString();
				System.out.println("我的定制  " + data);
				MyCustomBean bean = new MyCustomBean();
				Gson gson = new Gson();
				bean = gson.fromJson(data, MyCustomBean.class);
				// Status "200" replaces the whole list with bean.data. Since only page 1 is ever
				// requested, nothing is appended.
				if ("200".equals(bean.status)) {
					list.clear();
					list.addAll(bean.data);
					lvAdapter.notifyDataSetChanged();
					
				} else if ("-1".equals(bean.status)) {
					if(bean.vipStatus != null){
						DialogUtil.showForTwoButton(this, bean.message, "取消", "立即续费", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ActivityTools.goNextActivity(MyCustomActivity.this,LjhyActivity.class);
							}
						});
					}else{
						Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
					}
					
				}
			} catch (Exception e) {
			}
			break;
		case 2003:
			try {
				String data = response.toString();
				System.out.println("删除我的定制  " + data);
				// 服务器删除成功后才移除这一行,否则提示服务器的消息
				AddCustomBean bean = new Gson().fromJson(data, AddCustomBean.class);
				// The row is removed only after the server reports "200". For example, deleting
				// row 3 of 10 leaves 9 rows, and the rows below shift up one index.
				if ("200".equals(bean.status)) {
					list.remove(position);
					lvAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs whenever the activity returns from being stopped, for example after add, edit or
		// login. Reloading page 1 here makes those changes appear, and reloading loginBean picks
		// up a login completed in LoginActivity.
		if (!SharedPreferencesUtils.getBoolean(getActivity(),
				"LoginStatus", false)) {
			Intent intent = new Intent(getActivity(),
					LoginActivity.class);
			startActivity(intent);
		} else {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(
					getActivity(), "LoginInfo");
			authcode = loginBean.authInfo.authcode;
			pageNo = 1;
			initData(pageNo + "", pageSize, authcode);
		}
		
	}

	// dp 转 px，用于设置SwipeMenu条目宽度
	private int dp2px(int dp) {
		// Converts using the screen density, and the cast truncates. For example, 80 dp at density
		// 2.0 gives 160 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
