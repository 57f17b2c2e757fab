/*
 * Lists the favorited notices in one favorites folder and lets the user switch folders from a
 * title dropdown or move checked notices to another group. initView opens the login screen when
 * the user is not logged in, binds GlscfzAdapter to noticeList, and loads page 1 of the folder
 * whose guid arrived in the intent. Each 3010 reply replaces both noticeList and list_title, which
 * feeds the dropdown. The move action gathers the checked notices' scjggGuid values and starts
 * MoveToFzActivity with request code 11. On RESULT_OK, those notices are removed from noticeList
 * on the device without reloading.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.adapter.DialogScjListViewAdapter;
import com.dranemex.jy365.adapter.GlscfzAdapter;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean.Data.ScjGongGao;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean.Data.ScjList;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.EasyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 管理收藏分组页面
 */
public class GlscfzActivity extends Activity implements OnClickListener,INetWorkCallBack{
	private ImageButton ib_back;
	private TextView tv_title;
	private TextView tv_title_right;
	private ListView lv;
	private ImageView down;
	
	private GlscfzAdapter adapter;
	private DialogScjListViewAdapter adapter_title;
	private LoginBean loginBean;
	private String authcode;
	private List<ScjGongGao> noticeList=new ArrayList<ScjGongGao>();//公告数据
	/**
	 * Holds the scjggGuid of each checked item, collected afresh each time "move" is tapped.
	 */
	private ArrayList<String > moveGuids=new ArrayList<String >();//转移数据
	/**
	 * Folder list for the title dropdown, filled from the scjList part of each 3010 reply.
	 */
	private List<ScjList> list_title=new ArrayList<ScjList>();//标题分组数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glscfz);
		initView();
	}
	public void initView(){
		ib_back=(ImageButton)findViewById(R.id.ib_finish);
		tv_title=(TextView)findViewById(R.id.tv_titlebar);
		tv_title_right=(TextView)findViewById(R.id.tv_titlebar_right);
		lv=(ListView)findViewById(R.id.lv_glscfz);
		down=(ImageView)findViewById(R.id.iv_titlebar_icon);
		down.setOnClickListener(this);
		tv_title.setOnClickListener(this);
		
		tv_title.setText("默认收藏");
		tv_title_right.setText("移动到分组");
		ib_back.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
		
		// When LoginStatus is false, LoginActivity is started; otherwise authcode is read from the
		// stored LoginInfo.
		if (!SharedPreferencesUtils.getBoolean(this, "LoginStatus", false)) {
			startActivity(new Intent(this, LoginActivity.class));
		} else {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(this,
					"LoginInfo");
			authcode = loginBean.authInfo.authcode;
		}
		
		// The adapter is created once over noticeList; replies modify that same list and call
		// notifyDataSetChanged, so the list object must not be replaced.
		adapter=new GlscfzAdapter(this, noticeList);
		lv.setAdapter(adapter);
		
		getGgShCJ(1, getIntent().getStringExtra("guid"));
	}
	
	/**
	 * 收藏详情
	 * @param pageNo
	 * @param shouCangJiaGuid
	 */
	private void getGgShCJ(int pageNo,String shouCangJiaGuid){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo",pageNo+"");
		// Page size is fixed at 40, and every call in this class asks for page 1.
		map.put("pageSize","40");
		map.put("shouCangJiaGuid",shouCangJiaGuid);
		map.put("nameKey","");
		String sb = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sb);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		NetWorkTask task = new NetWorkTask(GlscfzActivity.this, null);//3010---公告收藏夹或历史记录
		task.execute(3010,map, 1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.iv_titlebar_icon:
		case R.id.tv_titlebar:
			// The arrow shows "up" while the dropdown is open; the dismiss listener restores
			// "down".
			down.setBackgroundResource(R.drawable.up);
			final View view = LayoutInflater.from(this).inflate(R.layout.layout_scj_dialog, null);
			final EasyDialog ed=new EasyDialog(this)
			.setLayout(view)
			.setBackgroundColor(getResources().getColor(R.color.black))
			.setLocationByAttachedView(tv_title)
			.setGravity(1)
			.setAnimationAlphaShow(600, 0.0f, 1.0f)
			.setAnimationAlphaDismiss(600, 1.0f, 0.0f)
			.setTouchOutsideDismiss(true)
			.setMatchParent(false)
			.setMarginLeftAndRight(24, 24)
			.setOutsideColor(getResources().getColor(R.color.transparent))
			.show();
			ed.setOnEasyDialogDismiss(new EasyDialog.OnEasyDialogDismiss() {
				@Override
				public void onEasyDialogDismiss() {
					down.setBackgroundResource(R.drawable.down);
				}
			});
			LinearLayout ll_scj_glfz = (LinearLayout) view.findViewById(R.id.ll_scj_glfz);
			// The group-management row of the shared dialog layout is hidden on this screen.
			ll_scj_glfz.setVisibility(View.GONE);
			ListView lv_scj=(ListView)view.findViewById(R.id.lv_scj);
			// A fresh adapter over list_title is made each time the dropdown opens, so it shows
			// the folders from the latest reply.
			adapter_title=new DialogScjListViewAdapter(list_title, this);
			lv_scj.setAdapter(adapter_title);
			lv_scj.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					tv_title.setText(list_title.get(position).mingcheng);
					// Picking a folder renames the title and reloads page 1 of that folder,
					// replacing both noticeList and list_title.
					getGgShCJ(1, list_title.get(position).guid);
					ed.dismiss();
				}
			});
			break;
		case R.id.tv_titlebar_right://移动到分组
			// Rebuilt on every tap from the current checkboxes, so selections from an earlier
			// attempt don't carry over.
			moveGuids.clear();
			for (ScjGongGao bean : noticeList) {
				if (bean.isChecked) {
					moveGuids.add(bean.scjggGuid);
				}
			}
			if(moveGuids.size()!=0){
				Bundle bundle=new Bundle();
				bundle.putStringArrayList("guid", moveGuids);
				// Request code 11 is matched in onActivityResult to prune the moved notices.
				ActivityTools.goNextActivityForResult(this, MoveToFzActivity.class, bundle, 11);
			}else {
				Toast.makeText(this, "请先选择收藏", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 3010://3010---公告收藏夹或历史记录
			try {
				String json=response.toString();
				Gson gson=new Gson();
				GongGaoShouCangJiaBean bean=new GongGaoShouCangJiaBean();
				bean=gson.fromJson(json, GongGaoShouCangJiaBean.class);
				// Only status "200" refreshes the lists; failures and parse errors leave both
				// lists unchanged.
				if ("200".equals(bean.status)) {
					noticeList.clear();
					noticeList.addAll(bean.data.scjGongGao);
					adapter.notifyDataSetChanged();
					
					list_title.clear();//标题分组数据
					list_title.addAll(bean.data.scjList);
					adapter_title.notifyDataSetChanged();
					
				}
				
			} catch (Exception e) {
				
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 11://移动到分组
			if (resultCode==RESULT_OK) {
				// 从列表中移除已移动的收藏
				Iterator<ScjGongGao> it=noticeList.iterator();
				// For each moved guid, walks noticeList through the iterator it and removes
				// entries whose scjggGuid matches.
				for(int i=0;i<moveGuids.size();i++){
					for(int j=0;j<noticeList.size();j++){
						if (moveGuids.get(i).equals(it.next().scjggGuid)) {
							it.remove();
							if (noticeList.size()==0) {
								break;
							}
						}
					}
					// Once noticeList is empty nothing is left to match, so the outer loop ends.
					// Otherwise a new iterator is taken for the next guid.
					if (noticeList.size()==0) {
						break;
					}else {
						it=noticeList.iterator();
					}
				}
				// Cleared so a later move starts from an empty set.
				moveGuids.clear();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
