/*
 * Shows a paged, searchable list of items for the "guid" passed in the Intent, and opens
 * GongGaoXQActivity with the tapped item's ggGuid. Every page request goes through requestXq. The
 * search button, pull-to-refresh and clearing the input all reset pageNo and empty list before
 * asking for page 1. onNetWorkResponse appends each returned page to list and also keeps it alone
 * in list_temp. onLoadMore uses that last page's size to decide whether to ask for the next page.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.adapter.Dds_detailAdapter;
import com.dranemex.jy365.bean.Dds_detailBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.AlwaysMarqueeTextView;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Dds_detailActivity extends Activity implements View.OnClickListener,INetWorkCallBack,XListView.IXListViewListener{
	private ImageButton back;
	private AlwaysMarqueeTextView title_text;
	private String title;
	private TextView sousuo;
	private Dds_detailAdapter adapter;
	/**
	 * Backing list shared with the adapter. Pages are only ever appended here, so every path that
	 * starts a new query clears it first; otherwise results of different keywords would pile up
	 * together.
	 */
	private List<Dds_detailBean.Data> list=new ArrayList<Dds_detailBean.Data>();
	private XListView listView;
	private ClearEditText input_text;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  setContentView(R.layout.activity_dds_detail);
	  title = getIntent().getStringExtra("title");
	  setTitleMsg();
	  initView();
	}
  /**
   * Holds only the most recently received page. Its size is what onLoadMore compares against the
   * page size of 10.
   */
  List<Dds_detailBean.Data>list_temp=new ArrayList<Dds_detailBean.Data>();
	private void initView() {
		input_text = (ClearEditText) findViewById(R.id.activity_search_input);
		// 当输入框里面的值为空，更新为全部列表的数据
		input_text.addTextChangedListener(new EditTextChangedListener());
		sousuo = (TextView)findViewById(R.id.dds_button_sousuo);
		sousuo.setOnClickListener(this);
		listView = (XListView)findViewById(R.id.dds_detail_listView1);
		adapter = new Dds_detailAdapter(this, list);
		requestXq(1);
		listView.setAdapter(adapter);
		listView.setDividerHeight(20);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(Dds_detailActivity.this,GongGaoXQActivity.class);
				// The listener's position is one ahead of the index in list, so position 1 maps to
				// list.get(0).
				intent.putExtra("GUID", list.get(position-1).ggGuid);
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Field-level page counter kept by refresh and load-more. requestXq takes the page as a
	 * parameter and never reads this field.
	 */
	private int pageNo=1;//页码
	/**
	 * 监听EditText
	 */
	class EditTextChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = input_text.getSelectionStart();
			editEnd = input_text.getSelectionEnd();
			// Only a fully emptied field triggers a reload. Partial edits wait for the search
			// button.
			if (s.length() == 0) {
				nameKey = "";
				pageNo = 1;
				list.clear();
				requestXq(1);
				
			}
		}
	}
	
	/**
	 * The page size is fixed at 10 here and must stay in step with the "< 10" test in onLoadMore.
	 */
	private void requestXq(int pageNo){
		HashMap<String,String>map = new HashMap<String,String>();
		map.put("pageNo", pageNo+"");
		map.put("pageSize", "10");
		map.put("xmMingCheng", nameKey);
		map.put("guid", getIntent().getExtras().getString("guid"));
		LogUtils.e(pageNo+"");
		LogUtils.e(nameKey+"");
		LogUtils.e(getIntent().getExtras().getString("guid")+"");
		// The signature is computed before authcode is added, so authcode is not part of the
		// string passed to getSign, while signstr covers pageNo, pageSize, xmMingCheng and guid.
		String sign= SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		map.put("signstr", MD5Utiles.MD5(sign));
		LoginBean info=(LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		map.put("authcode", info.authInfo.authcode);
		LogUtils.e(MD5Utiles.MD5(sign)+"");
		// The "tag" extra selects both the request type (3074 or 3044) and the adapter's display
		// mode. Both types are handled identically in onNetWorkResponse.
		if("盯对手".equals(getIntent().getExtras().getString("tag"))){
		  new NetWorkTask(this, null).execute(3074,
			 map,1);
		  adapter.setTag(false);
		  input_text.setHint("请输入项目名称关键字");
		}else{
			 new NetWorkTask(this, null).execute(3044,
					 map,1);
			  adapter.setTag(true);
			  input_text.setHint("请输入项目名称或关键字");
		}
		
		
	}

	private void setTitleMsg() {
		title_text = (AlwaysMarqueeTextView) findViewById(R.id.asistant_tv_titlebar);
		title_text.setText(title);
		back = (ImageButton) findViewById(R.id.asistant_ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.dds_button_sousuo:
				pageNo=1;
				list.clear();//清空list
				nameKey = input_text.getText().toString();
				requestXq(pageNo);
				break;
			case R.id.asistant_ib_finish:
				finish();
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
				break;
			default:
				break;
		}
		
	}
	/**
	 * Initialised when the object is constructed, so the first requestXq call from onCreate sends
	 * an empty keyword.
	 */
	private String nameKey="";
	
	@Override
	public void onNetWorkResponse(int type, Object result) {
		switch(type){
			case 3074:
			case 3044:
				try {
					String json = result.toString();
					LogUtils.e(json);
					Gson gs=new Gson();
					@SuppressWarnings("unused")
					Dds_detailBean bean=new Dds_detailBean();
					Dds_detailBean data = gs.fromJson(json, Dds_detailBean.class);
					// The status is compared as a string. Any other value shows the server's
					// message and leaves list unchanged.
					if("200".equals(data.status)){
						list_temp.clear();
						list_temp.addAll(data.data);
						// Appends rather than replaces, so load-more pages accumulate after
						// earlier ones.
						list.addAll(list_temp);
						adapter.notifyDataSetChanged();
					}else{
						Toast.makeText(this, data.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
				
		}
		
	}

	@Override
	public void onRefresh() {
		pageNo=1;
		list.clear();
		requestXq(pageNo);
		listView.stopRefresh();
		
	}
	@Override
	public void onLoadMore() {
		// Example: if the last response held 7 items, 7 < 10 shows "all loaded" and pageNo is not
		// advanced. Before any response arrives, list_temp is empty, so the same message appears.
		if(list_temp.size()<10){
			Toast.makeText(this, "已加载全部", Toast.LENGTH_SHORT).show();
		}else{
			pageNo++;
			requestXq(pageNo);
		}
		listView.stopLoadMore();
		
	}

	
	

}
