/*
 * Shows one of three lists on a single screen, chosen by the title and tag extras: followed
 * projects (request 3020, pages of 50, with swipe-to-delete through 3021), or the project lists
 * for 盯业主 (3054) or 盯代理 (3063), in pages of 20 filtered by the "guid" extra. Requests go out
 * through NetWorkTask, and every reply comes back in onNetWorkResponse. There the page is appended
 * to that mode's accumulated list and the matching adapter is notified. Searching, pull-to-refresh
 * and emptying the search box clear the lists, reset pageNo and fetch page 1 with the current
 * nameKey. Tapping a row opens GgListActivity with that row's title, guid and tag.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.adapter.Ddl_detailAdapter;
import com.dranemex.jy365.adapter.Dyz_detailAdapter;
import com.dranemex.jy365.adapter.ZbxmgzOrXmgzAdapter;
import com.dranemex.jy365.bean.Ddl_detailBean;
import com.dranemex.jy365.bean.Dyz_detailBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.ZbxmgzOrXmgzBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.AlwaysMarqueeTextView;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 关注详细界面
 */
public class Zblb_detailActivity extends Activity implements
		INetWorkCallBack, View.OnClickListener, XListView.IXListViewListener {

	/**
	 * Read from the intent in setTitleMsg; comparing it with "项目关注" decides the mode in every
	 * later method.
	 */
	private String title;// 标题
	private ClearEditText input_text;// 输入部分
	private Button sousuo;
	private ImageButton back;
	private SwipeMenuListView listView;
	private AlwaysMarqueeTextView title_text;
	private ZbxmgzOrXmgzAdapter adapter;// 自定义适配器
	/**
	 * Rows shown in 项目关注 mode. Swipe deletion and row clicks index into this list, so it must
	 * match the adapter's order.
	 */
	private List<ZbxmgzOrXmgzBean.Data> list = new ArrayList<ZbxmgzOrXmgzBean.Data>();

	private Dyz_detailAdapter dyzAdapter;
	private List<Dyz_detailBean.Data.ZdqyList> dyzList = new ArrayList<Dyz_detailBean.Data.ZdqyList>();

	private Ddl_detailAdapter ddlAdapter;
	private List<Ddl_detailBean.Data.ZdqyList> ddlList = new ArrayList<Ddl_detailBean.Data.ZdqyList>();

	private LoginBean loginBean;
	private String authcode;
	/**
	 * The *_temp lists hold only the latest page, which onLoadMore uses to decide whether more
	 * pages exist. list, dyzList and ddlList collect every page.
	 */
	private List<ZbxmgzOrXmgzBean.Data> list_temp = new ArrayList<ZbxmgzOrXmgzBean.Data>();
	private List<Dyz_detailBean.Data.ZdqyList> dyzList_temp = new ArrayList<Dyz_detailBean.Data.ZdqyList>();
	private List<Ddl_detailBean.Data.ZdqyList> ddlList_temp = new ArrayList<Ddl_detailBean.Data.ZdqyList>();
	/**
	 * Search text sent with every list request. It is set from the box only when the search button
	 * is pressed, and reset to "" when the box is emptied.
	 */
	private String nameKey = "";
	/**
	 * Page counter shared by both modes. Search, refresh and emptying the search box reset it to 1.
	 */
	private int pageNo = 1;
	private ImageButton add;

	/**
	 * Row chosen in the swipe menu; the 3021 reply removes this index from list.
	 */
	private int del_position;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zblb_detail);
		input_text = (ClearEditText) findViewById(R.id.zblb_detail_et_search_input);
		input_text.addTextChangedListener(new EditTextChangedListener());
		sousuo = (Button) findViewById(R.id.zblb_detail_sousuo_button);
		sousuo.setOnClickListener(this);
		listView = (SwipeMenuListView) findViewById(R.id.zblb_detail_listView1);
		listView.setDividerHeight(1);

		// Without a login this only opens the login screen. The rest of the setup still runs, and
		// onRestart loads the list once the login is made there.
		if (!SharedPreferencesUtils.getBoolean(Zblb_detailActivity.this,
				"LoginStatus", false)) {
			startActivity(new Intent(Zblb_detailActivity.this,
					LoginActivity.class));
		} else {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(
					Zblb_detailActivity.this, "LoginInfo");
			authcode = loginBean.authInfo.authcode;
		}
		// Must run before the mode check below, because it fills the title field that check reads.
		setTitleMsg();
		// The title extra picks the mode. "项目关注" uses list and adapter. Any other title uses the
		// tag extra to choose dyzList (盯业主) or ddlList (盯代理).
		if ("项目关注".equals(title)) {
			adapter = new ZbxmgzOrXmgzAdapter(Zblb_detailActivity.this, list);
			listView.setAdapter(adapter);
			getXmgz(1);
			input_text.setHint("请输入项目名称或关键字");
		} else {
			String tag = getIntent().getExtras().getString("tag");
			if ("盯业主".equals(tag)) {
				dyzAdapter = new Dyz_detailAdapter(this, dyzList);
				listView.setAdapter(dyzAdapter);
			} else if ("盯代理".equals(tag)) {
				ddlAdapter = new Ddl_detailAdapter(this, ddlList);
				listView.setAdapter(ddlAdapter);
			}
			getXqList(1);
			input_text.setHint("请输入项目名称关键字");
		}

	}

	/** 加载盯业主/盯代理的项目列表 */
	private void getXqList(int pageNo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", String.valueOf(pageNo));
		map.put("pageSize", "20");
		map.put("searchName", nameKey);
		// The guid extra selects whose projects are listed; it is read again on every request, so
		// the intent must keep it.
		map.put("xmzdqyGuid", getIntent().getExtras().getString("guid"));
		String str = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String signstr = MD5Utiles.MD5(str);
		map.put("signstr", signstr);
		map.put("authcode", authcode);

		// The parameters are the same for both tags; the tag only picks the request id, and the
		// matching reply fills dyzList or ddlList.
		if ("盯业主".equals(getIntent().getExtras().getString("tag"))) {
			new NetWorkTask(Zblb_detailActivity.this, null).execute(
					3054, map, 1);
		} else {
			new NetWorkTask(Zblb_detailActivity.this, null).execute(
					3063, map, 1);
		}
		// The click listener is set again on each request. It reads the tag at click time, so it
		// indexes the same list the adapter shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();

				// Reads dyzList for 盯业主 and ddlList otherwise, the same split used when the adapter
				// was chosen in onCreate.
				String tag = getIntent().getExtras().getString("tag");
				if ("盯业主".equals(tag)) {
					bundle.putString("title", dyzList.get(position).xmName);
					bundle.putString("guid", dyzList.get(position).guid);
				} else {
					bundle.putString("title", ddlList.get(position).xmName);
					bundle.putString("guid", ddlList.get(position).guid);
				}
				bundle.putString("tag", tag);
				ActivityTools.goNextActivity(Zblb_detailActivity.this,
						GgListActivity.class, bundle);
			}
		});

	}

	/** 加载项目关注列表，并设置侧滑删除菜单 */
	private void getXmgz(int pageNo) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("pageNo", String.valueOf(pageNo));
		// 50 here must match the size test in onLoadMore, or paging stops early or never stops.
		map.put("pageSize", "50");
		map.put("nameKey", nameKey);
		// Only pageNo, pageSize and nameKey are signed; signstr and authcode are added after the
		// MD5 is taken.
		String str = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String signstr = MD5Utiles.MD5(str);
		map.put("signstr", signstr);
		map.put("authcode", authcode);

		new NetWorkTask(Zblb_detailActivity.this, null).execute(
				3020, map, 1);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bundle bundle = new Bundle();
				bundle.putString("title", list.get(position).xmMingCheng);
				bundle.putString("guid", list.get(position).guid);
				bundle.putString("tag", title);
				ActivityTools.goNextActivity(Zblb_detailActivity.this,
						GgListActivity.class, bundle);
			}
		});
		// Each row gets one red 删除 item 80dp wide, so any menu click on a row means delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem delItem = new SwipeMenuItem(getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				delItem.setWidth(dp2px(80));
				delItem.setTitle("删除");
				delItem.setTitleSize(18);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
			}
		};
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The position is stored because the 3021 reply carries no row reference and needs
				// it to update the list.
				del_position=position;
				deleteItem(position);
				return false;
			}
		});
	}
	private void deleteItem(int position){
		Map<String, String> map = new HashMap<String, String>();
		// The server is told the row's guid; the local row is only removed once the reply reports
		// status 200.
		map.put("guanZhuGuid", list.get(position).guid);
		String str = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String signstr = MD5Utiles.MD5(str);
		map.put("signstr", signstr);
		map.put("authcode", authcode);
		new NetWorkTask(Zblb_detailActivity.this, null).execute(3021, map, 1);
	}

	/** 设置标题 */
	private void setTitleMsg() {
		title = getIntent().getStringExtra("title");
		title_text = (AlwaysMarqueeTextView) this
				.findViewById(R.id.ass_tv_titlebar);
		title_text.setText(title);
		back = (ImageButton) findViewById(R.id.ass_ib_finish);
		back.setOnClickListener(this);
		add = (ImageButton) findViewById(R.id.add);
		// The add button in the title bar is kept hidden on this screen.
		add.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zblb_detail_sousuo_button:
			// All three lists are cleared whatever the mode, so a search always starts from page 1
			// with an empty screen.
			pageNo = 1;
			list.clear();
			dyzList.clear();
			ddlList.clear();
			nameKey = input_text.getText().toString();
			if ("项目关注".equals(title)) {
				getXmgz(1);
			} else {
				getXqList(1);
			}
			break;
		case R.id.ass_ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int taskId, Object result) {
		switch (taskId) {
		case 3020:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				ZbxmgzOrXmgzBean bean = new ZbxmgzOrXmgzBean();
				bean = gson.fromJson(json, ZbxmgzOrXmgzBean.class);
				// Rows are appended, not replaced, so earlier pages stay; callers clear the list
				// before asking for page 1.
				if ("200".equals(bean.status)) {
					list_temp.clear();
					list_temp.addAll(bean.data);
					list.addAll(list_temp);
					adapter.notifyDataSetChanged();
				} else {
					// A failure with vipStatus set offers renewal, and its confirm button opens
					// LjhyActivity. Other failures only show the message.
					if (bean.vipStatus != null) {
						DialogUtil.showForTwoButton(Zblb_detailActivity.this,
								bean.message, "取消", "立即续费", new View.OnClickListener() {

									/** 立即续费 */
									@Override
									public void onClick(View v) {
										ActivityTools.goNextActivity(
												Zblb_detailActivity.this,
												LjhyActivity.class);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					} else {
						Toast.makeText(Zblb_detailActivity.this, bean.message,
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
			}
			break;
		case 3021:
			try{
				String json=result.toString();
				JSONObject o=new JSONObject(json);
				// optString returns "" for a missing key, so a reply without status matches
				// neither branch and changes nothing.
				String statue=o.optString("status");
				String message=o.optString("message");
				if ("200".equals(statue)){
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
					// Drops the row locally instead of reloading the page.
					list.remove(del_position);
					adapter.notifyDataSetChanged();
				}else if("-1".equals(statue)){
					Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3054:
			try {
				String json = result.toString();
				Gson gson = new Gson();
				Dyz_detailBean bean = new Dyz_detailBean();
				bean = gson.fromJson(json, Dyz_detailBean.class);
				if ("200".equals(bean.status)) {
					dyzList_temp.clear();
					// Like 3020, the page is kept in dyzList_temp for onLoadMore's size test and
					// appended to dyzList for display.
					dyzList_temp.addAll(bean.data.zdqyList);
					dyzList.addAll(dyzList_temp);
					dyzAdapter.notifyDataSetChanged();
				} else {

					Toast.makeText(getApplicationContext(), bean.message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
			break;
		case 3063:
			try {
				String json = result.toString();
				Ddl_detailBean bean = new Ddl_detailBean();
				Gson gson = new Gson();
				bean = gson.fromJson(json, Ddl_detailBean.class);
				if ("200".equals(bean.status)) {
					ddlList_temp.clear();
					// Same flow as 3054, for the 盯代理 list and its adapter.
					ddlList_temp.addAll(bean.data.zdqyList);
					ddlList.addAll(ddlList_temp);
					ddlAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), bean.message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	/**
	 * Reloads only when the box becomes empty; typing text does not search until the search button
	 * is pressed.
	 */
	class EditTextChangedListener implements TextWatcher {

		private CharSequence temp;// 监听前的文本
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
			/** 得到光标开始和结束位置 */
			editStart = input_text.getSelectionStart();
			editEnd = input_text.getSelectionEnd();
			// Emptying the box, e.g. with the clear control, drops the filter and reloads page 1
			// of the current mode unfiltered.
			if (s.length() == 0) {
				nameKey = "";
				pageNo = 1;
				if ("项目关注".equals(title)) {
					list.clear();
					getXmgz(1);
				} else {
					dyzList.clear();
					ddlList.clear();
					getXqList(1);
				}
			}
		}
	}

	/** 从登录页返回时 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the login screen that onCreate opened, the login made there is read and page 1
		// is loaded with it.
		if (authcode == null && SharedPreferencesUtils.getBoolean(this, "LoginStatus", false)) {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
			authcode = loginBean.authInfo.authcode;
			onRefresh();
		}
	}

	/** 下拉刷新时 */
	@Override
	public void onRefresh() {
		// Same reset as emptying the search box, but nameKey is kept, so a refresh repeats the
		// current search from page 1.
		pageNo = 1;
		if ("项目关注".equals(title)) {
			list.clear();
			getXmgz(1);
		} else {
			dyzList.clear();
			ddlList.clear();
			getXqList(1);
		}
	}

	/** 上滑加载时 */
	@Override
	public void onLoadMore() {
		// A page as long as the pageSize asked for (50 in 项目关注, 20 otherwise) counts as full,
		// so another page is requested. For example, 50 rows on page 1 of 项目关注 asks for page 2.
		// A shorter page means everything is loaded.
		if ("项目关注".equals(title) && list_temp.size() == 50) {
			pageNo++;
			getXmgz(pageNo);
		} else if ("盯业主".equals(getIntent().getExtras().getString("tag")) && dyzList_temp.size() == 20) {
			pageNo++;
			getXqList(pageNo);
		} else if ("盯代理".equals(getIntent().getExtras().getString("tag")) && ddlList_temp.size() == 20) {
			pageNo++;
			getXqList(pageNo);
		} else {
			Toast.makeText(Zblb_detailActivity.this, "已加载全部",
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Converts dp to pixels with the screen density and truncates, e.g. 80dp at density 2.0 gives
	 * 160px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
