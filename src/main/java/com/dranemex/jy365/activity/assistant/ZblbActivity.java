/*
 * Shows one list screen whose kind is picked by the "title" extra (公告收藏夹, 月度中标企业, 项目跟踪, 盯业主, 盯代理
 * or 盯对手), with swipe-to-edit/delete rows and taps that open a detail screen. onCreate picks the
 * visible views and the adapter for that title, then sends a page-1 request through NetWorkTask.
 * onNetWorkResponse, keyed by request id, parses the JSON reply, appends rows to the matching list
 * and notifies its adapter. Deletes remember the row index in del_position and remove that row
 * only when the reply's status is "200". Searching, refreshing, clearing the search box and coming
 * back to the screen each empty the list and reload page 1.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.adapter.DdsAdapter;
import com.dranemex.jy365.adapter.DialogScjListViewAdapter;
import com.dranemex.jy365.adapter.DyzOrDdlAdapter;
import com.dranemex.jy365.adapter.GgscjAdapter;
import com.dranemex.jy365.adapter.SwipeMenuAdapter;
import com.dranemex.jy365.adapter.ZbxmgzOrXmgzAdapter;
import com.dranemex.jy365.bean.DdsBean;
import com.dranemex.jy365.bean.DyzOrDdlBean;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.YdzbqyBean;
import com.dranemex.jy365.bean.ZbxmgzOrXmgzBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.EasyDialog;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click listener, NetWorkTask callback and XListView refresh/load-more listener.
 * Each list has a twin ending in _temp that holds only the rows of the newest page, which
 * onLoadMore checks to decide whether to ask for more.
 */
public class ZblbActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack, XListView.IXListViewListener {
	// Salt appended to the sorted parameters before signing
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	/**
	 * Only the adapters for the current title are made in initSwipeMenuListView, so the rest stay
	 * null. dialogScjAdapter is made instead each time the folder dialog opens.
	 */
	private GgscjAdapter ggscjAdapter;
	private ZbxmgzOrXmgzAdapter xmgzAdapter;
	private SwipeMenuAdapter ydzbqyAdapter;
	private DyzOrDdlAdapter dyzOrDdlAdapter;
	private DdsAdapter ddsAdapter;
	private DialogScjListViewAdapter dialogScjAdapter;
	private ImageButton back;
	private XListView listView;
	private ImageButton settingImage;
	private Button sousuo;
	private ImageButton add;
	private TextView title_text;
	private ImageView iv_title_text;
	private RelativeLayout layout;
	private ClearEditText activity_search_input;
	/**
	 * Rows now shown, one list per title. Load replies add pages to the end, and delete replies
	 * remove one row by index.
	 */
	private List<GongGaoShouCangJiaBean.Data.ScjGongGao> ggscjList = new ArrayList<GongGaoShouCangJiaBean.Data.ScjGongGao>();
	private List<ZbxmgzOrXmgzBean.Data> xmgzList = new ArrayList<ZbxmgzOrXmgzBean.Data>();
	private List<YdzbqyBean.Data> ydzbqyList = new ArrayList<YdzbqyBean.Data>();
	private List<DyzOrDdlBean.Data> dyzOrDdlList = new ArrayList<DyzOrDdlBean.Data>();
	private List<DdsBean.Data> ddsList = new ArrayList<DdsBean.Data>();
	/**
	 * Folder entries for the title dropdown. Each 3010 reply rebuilds it, with a 全部收藏 entry whose
	 * guid is empty at index 0.
	 */
	private List<GongGaoShouCangJiaBean.Data.ScjList> dialogScjList = new ArrayList<GongGaoShouCangJiaBean.Data.ScjList>();
	private String title;
	/**
	 * Set by deleteYdzbqy and deleteItem, and read by the delete replies (3015, 3033, 3042, 3053,
	 * 3072) to choose the row to remove.
	 */
	private int del_position;
	/**
	 * The swipe list used for every title. Which adapter it holds depends on title.
	 */
	private SwipeMenuListView lv_ydzbqy;
	private LoginBean loginBean;
	/**
	 * Null until a login is read in onCreate or onRestart. It is put into each request map after
	 * the signature is computed, so it is sent but not signed.
	 */
	private String authcode;
	private LinearLayout ll_scj_glfz;
	private ListView lv_scj;
	/**
	 * Each holds only the last page a reply delivered. onLoadMore compares their sizes with fixed
	 * page lengths.
	 */
	private List<GongGaoShouCangJiaBean.Data.ScjGongGao> ggscjList_temp = new ArrayList<GongGaoShouCangJiaBean.Data.ScjGongGao>();
	private List<ZbxmgzOrXmgzBean.Data> xmgzList_temp = new ArrayList<ZbxmgzOrXmgzBean.Data>();
	private List<YdzbqyBean.Data> ydzbqyList_temp = new ArrayList<YdzbqyBean.Data>();
	private List<DyzOrDdlBean.Data> dyzOrDdlList_temp = new ArrayList<DyzOrDdlBean.Data>();
	private List<DdsBean.Data> ddsList_temp = new ArrayList<DdsBean.Data>();
	/**
	 * Load-more page counter. The search button and onRefresh reset it to 1, and only the 公告收藏夹
	 * branch of onLoadMore increments it.
	 */
	private int pageNo = 1;
	/**
	 * Folder filter for request 3010. It stays empty until a folder is picked in the dialog, and
	 * picking 全部收藏 sets it back to that entry's empty guid.
	 */
	private String shouCangJiaGuid = "";
	/**
	 * Search text sent with 3010 and 3030. The search button sets it, and the text watcher resets
	 * it to empty when the box is cleared.
	 */
	private String nameKey = "";
	/**
	 * When true, the next 3010 response replaces ggscjList instead of appending to it. A folder pick
	 * sets it; load-more and onRestart clear it.
	 */
	private boolean isFirst = false;

	/**
	 * Wires views and listeners, reads the stored login, then sets up the screen for the title and
	 * sends its first list request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zblb);
		// The screen needs a "title" extra, because the code below calls title.equals on it
		// directly.
		title = getIntent().getStringExtra("title");
		lv_ydzbqy = (SwipeMenuListView) findViewById(R.id.ablb_dragdel_listview_lvbody);
		listView = (XListView) findViewById(R.id.ablb_listView1);
		layout = (RelativeLayout) findViewById(R.id.ss_layout);
		sousuo = (Button) findViewById(R.id.ablb_sousuo_button);
		sousuo.setOnClickListener(this);
		activity_search_input = (ClearEditText) findViewById(R.id.zblb_et_search_input);
		activity_search_input.addTextChangedListener(new EditTextChangedListener());
		iv_title_text = (ImageView) findViewById(R.id.iv_titlebar_icon);
		title_text = (TextView) findViewById(R.id.tv_titlebar);
		back = (ImageButton) findViewById(R.id.ib_finish);
		back.setOnClickListener(this);
		add = (ImageButton) findViewById(R.id.add);
		add.setOnClickListener(this);
		settingImage = (ImageButton) findViewById(R.id.xj);
		settingImage.setOnClickListener(this);
		// loginBean and authcode are set only when the stored LoginStatus is true. Otherwise the
		// login screen is started and this activity keeps running with both null until onRestart
		// reads the login made there.
		if (!SharedPreferencesUtils.getBoolean(ZblbActivity.this, "LoginStatus",
				false)) {
			startActivity(new Intent(ZblbActivity.this, LoginActivity.class));
		} else {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(
					ZblbActivity.this, "LoginInfo");
			authcode = loginBean.authInfo.authcode;
		}
		// 月度中标企业 hides the search bar and loads page 1 of request 3040, ten rows per page.
		if (title.equals("月度中标企业")) {
			title_text.setText(title);
			layout.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			lv_ydzbqy.setVisibility(View.VISIBLE);
			initSwipeMenuListView();
			getXqYdzbye(1);
		} else if (title.equals("公告收藏夹")) {
			title_text.setText("我的收藏");
			title_text.setOnClickListener(this);
			iv_title_text.setOnClickListener(this);
			layout.setVisibility(View.VISIBLE);
			add.setVisibility(View.GONE);
			settingImage.setVisibility(View.VISIBLE);
			iv_title_text.setVisibility(View.VISIBLE);
			activity_search_input.setHint("请输入项目名称或关键字");
			listView.setVisibility(View.GONE);
			lv_ydzbqy.setVisibility(View.VISIBLE);
			initSwipeMenuListView();
			getGgShCJ(1);
		} else {
			title_text.setText(title);
			add.setVisibility(View.VISIBLE);
			settingImage.setVisibility(View.GONE);
			if (title.equals("项目跟踪")) {
				layout.setVisibility(View.VISIBLE);
				activity_search_input.setHint("请输入项目名称或关键字");
			} else {
				layout.setVisibility(View.GONE);
			}
			initView();
		}

	}

	/**
	 * Binds the title's list to lv_ydzbqy, sends row taps to a detail screen and sends swipe-menu
	 * clicks to edit or delete. The adapter gets the field list itself, and each later change to
	 * that list is followed by notifyDataSetChanged on it.
	 */
	private void initSwipeMenuListView() {
		if ("公告收藏夹".equals(title)) {
			ggscjAdapter = new GgscjAdapter(this, ggscjList);
			lv_ydzbqy.setAdapter(ggscjAdapter);
		} else if ("月度中标企业".equals(title)) {
			ydzbqyAdapter = new SwipeMenuAdapter(this, ydzbqyList);
			lv_ydzbqy.setAdapter(ydzbqyAdapter);
		} else if ("项目跟踪".equals(title)) {
			xmgzAdapter = new ZbxmgzOrXmgzAdapter(this, xmgzList);
			xmgzAdapter.setTag(title);
			lv_ydzbqy.setAdapter(xmgzAdapter);
		} else if ("盯业主".equals(title)) {
			dyzOrDdlAdapter = new DyzOrDdlAdapter(this, dyzOrDdlList);
			dyzOrDdlAdapter.setTag(title);
			lv_ydzbqy.setAdapter(dyzOrDdlAdapter);
		} else if ("盯代理".equals(title)) {
			dyzOrDdlAdapter = new DyzOrDdlAdapter(this, dyzOrDdlList);
			dyzOrDdlAdapter.setTag(title);
			lv_ydzbqy.setAdapter(dyzOrDdlAdapter);
		} else if ("盯对手".equals(title)) {
			ddsAdapter = new DdsAdapter(this, ddsList);
			lv_ydzbqy.setAdapter(ddsAdapter);
		}
		// A row tap passes that row's guid and display name to the title's detail screen. 月度中标企业
		// and 盯对手 both open Dds_detailActivity, but only 盯对手 also puts a "tag".
		lv_ydzbqy.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if ("公告收藏夹".equals(title)) {
					Intent intent = new Intent(ZblbActivity.this,
							GongGaoXQActivity.class);
					intent.putExtra("GUID", ggscjList.get(position).guid);
					startActivity(intent);
				} else if ("月度中标企业".equals(title)) {
					Bundle bundle = new Bundle();
					bundle.putString("title", ydzbqyList.get(position).mingCheng);
					bundle.putString("guid", ydzbqyList.get(position).guid);
					ActivityTools.goNextActivity(ZblbActivity.this,
							Dds_detailActivity.class, bundle);
				} else if ("项目跟踪".equals(title)) {
					Bundle mBundle = new Bundle();
					mBundle.putString("guid", xmgzList.get(position).guid);
					mBundle.putString("title",
							xmgzList.get(position).xiangMuMingCheng);
					ActivityTools.goNextActivity(ZblbActivity.this,
							Xmgz_detailActivity.class, mBundle);
				} else if ("盯业主".equals(title)) {
					Bundle mBundle = new Bundle();
					mBundle.putString("guid", dyzOrDdlList.get(position).guid);
					mBundle.putString("title", dyzOrDdlList.get(position).name);
					mBundle.putString("tag", title);
					ActivityTools.goNextActivity(ZblbActivity.this,
							Zblb_detailActivity.class, mBundle);
				} else if ("盯代理".equals(title)) {
					Bundle mBundle = new Bundle();
					mBundle.putString("guid", dyzOrDdlList.get(position).guid);
					mBundle.putString("title", dyzOrDdlList.get(position).name);
					mBundle.putString("tag", title);
					ActivityTools.goNextActivity(ZblbActivity.this,
							Zblb_detailActivity.class, mBundle);
				} else if ("盯对手".equals(title)) {
					Bundle mBundle = new Bundle();
					mBundle.putString("tag", title);
					mBundle.putString("guid", ddsList.get(position).guid);
					mBundle.putString("title", ddsList.get(position).qyName);
					ActivityTools.goNextActivity(ZblbActivity.this,
							Dds_detailActivity.class, mBundle);
				}
			}
		});
		// Builds each row's swipe menu: an 编辑 item first, only for a user whose vip is "2" on
		// 月度中标企业, then a 删除 item on every row. Both items are 80 dp wide with white 18-size
		// titles.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {

				// loginBean is read while rows are drawn, so a stored login must already be loaded
				// at that point.
				if ("2".equals(loginBean.user.vip)
						&& "月度中标企业".equals(title)) {
					SwipeMenuItem editItem = new SwipeMenuItem(
							getApplicationContext());
					editItem.setBackground(new ColorDrawable(Color.rgb(
							0xC2, 0xC2, 0xC2)));
					editItem.setWidth(dp2px(80));
					editItem.setTitle("编辑");
					editItem.setTitleSize(18);
					editItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(editItem);
				}
				SwipeMenuItem delItem = new SwipeMenuItem(
						getApplicationContext());
				delItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				delItem.setWidth(dp2px(80));
				delItem.setTitle("删除");
				delItem.setTitleSize(18);
				delItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(delItem);
			}
		};

		lv_ydzbqy.setMenuCreator(creator);
		lv_ydzbqy.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// The menu index means different things depending on whether 编辑 was added. For
				// example, a vip "2" user on 月度中标企业 gets [编辑, 删除], so 0 edits and 1 deletes.
				// Anyone else gets only [删除], so 0 deletes.
				switch (index) {
				case 0:
					if ("2".equals(loginBean.user.vip)
							&& "月度中标企业".equals(title)) {
						// Opens AddActivity in 编辑 mode for the tapped row's guid. onRestart then
						// reloads the list when this screen comes back.
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("guid", ydzbqyList.get(position).guid);
						bundle.putString("tag", "编辑");
						ActivityTools.goNextActivity(ZblbActivity.this,
								AddActivity.class, bundle);
					} else if ("月度中标企业".equals(title)) {
						deleteYdzbqy(position);
					} else {
						deleteItem(position);
					}
					break;
				case 1:
					if ("月度中标企业".equals(title)) {
						deleteYdzbqy(position);
					} else {
						deleteItem(position);
					}
					break;
				}
				// Returning false lets the swipe library close the menu after the click.
				return false;
			}
		});
	}

	/**
	 * Requests one 10-row page of 月度中标企业 as request 3040. The parameter shadows the pageNo field,
	 * so the field is left as it is.
	 */
	private void getXqYdzbye(int pageNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "10");
		// Signs pageNo and pageSize: SortKeyUtils builds a string from the map, SIGN_KEY is
		// appended, and MD5 of the result becomes signstr. The same steps sign every request in
		// this class.
		map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
				+ SIGN_KEY));
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(3040, map, 1);
	}

	/**
	 * Sends the delete request for one 月度中标企业 row. The row leaves ydzbqyList only when the 3042
	 * response reports status "200".
	 */
	public void deleteYdzbqy(int position) {
		// Stored before sending so the 3042 reply knows which index to remove.
		del_position = position;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("guid", ydzbqyList.get(position).guid);
		map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
				+ SIGN_KEY));
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(3042, map, 1);

	}

	/**
	 * Sends the delete request for the current title's list. 盯业主 and 盯代理 share request 3053, and
	 * both delete from dyzOrDdlList.
	 */
	private void deleteItem(int position) {
		del_position = position;
		HashMap<String, String> map = new HashMap<String, String>();
		// 公告收藏夹 sends both the row's folder guid and its announcement guid (request 3015). 项目跟踪
		// uses 3033, 盯业主 and 盯代理 use 3053, and 盯对手 uses 3072.
		if ("公告收藏夹".equals(title)) {
			map.put("scjGuid", ggscjList.get(position).scjGuid);
			map.put("ggGuid", ggscjList.get(position).scjggGuid);
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
					+ SIGN_KEY));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3015, map, 1);
		} else if (title.equals("项目跟踪")) {
			map.put("xmzdGuid", xmgzList.get(position).guid);
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
					+ SIGN_KEY));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3033, map, 1);
		} else if (title.equals("盯业主")) {
			map.put("qyxmzdGuid", dyzOrDdlList.get(position).guid);
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
					+ SIGN_KEY));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3053, map, 1);
		} else if (title.equals("盯代理")) {
			map.put("qyxmzdGuid", dyzOrDdlList.get(position).guid);
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
					+ SIGN_KEY));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3053, map, 1);
		} else if (title.equals("盯对手")) {
			map.put("guid", ddsList.get(position).guid);
			map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
					+ SIGN_KEY));
			map.put("authcode", authcode);
			new NetWorkTask(this, null).execute(3072, map, 1);
		}

	}

	/**
	 * Runs only for titles other than 公告收藏夹 and 月度中标企业. Both branches show the same swipe list,
	 * and they differ only in the request sent: 3030 for 项目跟踪, getXqList otherwise.
	 */
	private void initView() {
		if (title.equals("项目跟踪")) {
			listView.setVisibility(View.GONE);
			lv_ydzbqy.setVisibility(View.VISIBLE);
			initSwipeMenuListView();
			getXmgz(1);
		} else {
			listView.setVisibility(View.GONE);
			lv_ydzbqy.setVisibility(View.VISIBLE);
			initSwipeMenuListView();
			getXqList(1);
		}
	}

	// 盯业主，盯代理，盯对手
	private void getXqList(int pageNo) {
		// Page size here is 20, against 10 for 3030 and 3040 and 50 for 3010. The request id comes
		// from the title, and a title matching none of the three builds the map but sends nothing.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "20");
		map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
				+ SIGN_KEY));
		map.put("authcode", authcode);
		if (title.equals("盯业主")) {
			new NetWorkTask(this, null).execute(3050, map, 1);
		} else if (title.equals("盯代理")) {
			new NetWorkTask(this, null).execute(3060, map, 1);
		} else if (title.equals("盯对手")) {
			new NetWorkTask(this, null).execute(3070, map, 1);
		}
	}

	// 项目跟踪
	private void getXmgz(int pageNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "10");
		// nameKey is one of the signed parameters, so each search text gives a different signstr.
		map.put("nameKey", nameKey);
		map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map)
				+ SIGN_KEY));
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(3030, map, 1);
	}

	// 公告收藏夹
	private void getGgShCJ(int pageNo) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo + "");
		map.put("pageSize", "50");
		map.put("shouCangJiaGuid", shouCangJiaGuid);
		map.put("nameKey", nameKey);
		// Signed in two visible steps, but by the same sort, append-key and MD5 rule as the other
		// requests.
		String sign = SortKeyUtils.getSign(map) + SIGN_KEY;
		String signMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", signMd5);
		map.put("authcode", authcode);
		new NetWorkTask(this, null).execute(3010, map, 1);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The title icon and title text share one case, and both open the
		// folder dialog.
		switch (v.getId()) {
		case R.id.ablb_sousuo_button:
			// Search resets paging and copies the box into nameKey. Only 公告收藏夹 and 项目跟踪 reload,
			// because only those show the search bar.
			pageNo = 1;
			nameKey = activity_search_input.getText().toString();
			if (title.equals("公告收藏夹")) {
				ggscjList.clear();
				getGgShCJ(1);
			} else if (title.equals("项目跟踪")) {
				xmgzList.clear();
				getXmgz(1);
			}
			break;
		case R.id.iv_titlebar_icon:
		case R.id.tv_titlebar:
			// The arrow turns up while the dialog is open, and the dismiss listener below turns it
			// back down.
			iv_title_text.setBackgroundResource(R.drawable.up);
			View view = LayoutInflater.from(this).inflate(
					R.layout.layout_scj_dialog, null);
			// A popup anchored to the title text that fades in and out over 600 ms. Touching
			// outside it or pressing back dismisses it.
			final EasyDialog ed = new EasyDialog(this)
					.setLayout(view)
					.setBackgroundColor(
							ZblbActivity.this.getResources().getColor(
									R.color.black))
					.setLocationByAttachedView(title_text)
					.setGravity(1)
					.setAnimationAlphaShow(600, 0.0f, 1.0f)
					.setAnimationAlphaDismiss(600, 1.0f, 0.0f)
					.setTouchOutsideDismiss(true).setCancelable(true)
					.setMatchParent(false).setMarginLeftAndRight(24, 24)
					.setOutsideColor(ZblbActivity.this.getResources().getColor(
							R.color.transparent)).show();
			ed.setOnEasyDialogDismiss(new EasyDialog.OnEasyDialogDismiss() {

				@Override
				public void onEasyDialogDismiss() {
					iv_title_text.setBackgroundResource(R.drawable.down);
				}
			});
			ll_scj_glfz = (LinearLayout) view.findViewById(R.id.ll_scj_glfz);
			// Opens GlfzActivity and leaves the dialog open.
			ll_scj_glfz.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ActivityTools.goNextActivity(ZblbActivity.this,
							GlfzActivity.class);
				}
			});
			lv_scj = (ListView) view.findViewById(R.id.lv_scj);
			// A new adapter is made each time the dialog opens, over the shared dialogScjList. Each 3010
			// response refills dialogScjList and notifies the newest of these adapters.
			dialogScjAdapter = new DialogScjListViewAdapter(dialogScjList, this);
			lv_scj.setAdapter(dialogScjAdapter);
			lv_scj.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A folder pick sets isFirst so the next 3010 reply replaces ggscjList, and
					// shows the folder name as the title. shouCangJiaGuid is set before the box is
					// emptied, so a request sent by the text watcher already uses the new folder.
					isFirst = true;
					title_text.setText(dialogScjList.get(position).mingcheng);
					ggscjList.clear();
					shouCangJiaGuid = dialogScjList.get(position).guid;
					// If the box held text, emptying it fires afterTextChanged, which clears
					// nameKey and sends its own 3010 before the one below. With isFirst set, each
					// reply replaces the list.
					activity_search_input.setText("");
					getGgShCJ(1);
					ed.dismiss();
				}
			});
			break;
		case R.id.add:
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			// Opens AddActivity in 新增 mode for the current title, and onRestart shows the new row
			// on return.
			bundle.putString("tag", "新增");
			ActivityTools.goNextActivity(ZblbActivity.this, AddActivity.class,
					bundle);
			break;
		case R.id.xj:
			Bundle mBundle = new Bundle();
			// Index 0 of dialogScjList is always the synthetic "全部收藏" entry. The first server folder is
			// therefore at index 1, and it is passed only if one exists.
			if (dialogScjList.size() > 1) {
				mBundle.putString("guid", dialogScjList.get(1).guid);
			}
			// GlscfzActivity gets the first real folder's guid, or a bundle without "guid" when no
			// folder has been loaded yet.
			ActivityTools.goNextActivity(ZblbActivity.this,
					GlscfzActivity.class, mBundle);
			break;
		case R.id.ib_finish:
			// Closes the screen with a slide-right transition.
			this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 3010:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				GongGaoShouCangJiaBean bean = new GongGaoShouCangJiaBean();
				bean = gson.fromJson(json, GongGaoShouCangJiaBean.class);
				// Any status other than "200" leaves both lists unchanged for this request.
				if ("200".equals(bean.status)) {
					if (isFirst) {
						ggscjList.clear();
					}
					// The page is copied into ggscjList_temp first so onLoadMore can judge from
					// its size whether more pages may follow.
					ggscjList_temp.clear();
					ggscjList_temp.addAll(bean.data.scjGongGao);
					ggscjList.addAll(ggscjList_temp);
					
					// dialogScjAdapter exists only after the title dialog has been opened once. Before
					// that, the notify call below it throws into the catch. Because of this order,
					// ggscjList and dialogScjList are already filled and ggscjList already redrawn by then.
					ggscjAdapter.notifyDataSetChanged();

					// Rebuilt from every page, not only the first, so the dropdown follows the
					// newest reply.
					dialogScjList.clear();
					GongGaoShouCangJiaBean.Data.ScjList scjList = new GongGaoShouCangJiaBean.Data.ScjList();
					// The empty guid marks 全部收藏, and choosing it sends an empty shouCangJiaGuid,
					// which removes the folder filter.
					scjList.guid = "";
					scjList.mingcheng = "全部收藏";
					dialogScjList.add(0, scjList);
					dialogScjList.addAll(bean.data.scjList);
					dialogScjAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				// malformed responses are ignored
			}
			break;
		case 3015:
			try {
				String json = response.toString();
				JSONObject object = new JSONObject(json);
				// optString gives "" for a missing key, so a reply without status matches neither
				// branch and changes nothing.
				String statue = object.optString("status");
				String message = object.optString("message");
				if ("200".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					// This removes by index, so it assumes ggscjList has not been reloaded since the
					// delete was sent.
					ggscjList.remove(del_position);
					ggscjAdapter.notifyDataSetChanged();
				} else if ("-1".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3030:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				ZbxmgzOrXmgzBean bean = new ZbxmgzOrXmgzBean();
				bean = gson.fromJson(json, ZbxmgzOrXmgzBean.class);
				// Appends the page. Search, refresh, onRestart and the text watcher empty xmgzList
				// before they send, so each of them starts a fresh list.
				if ("200".equals(bean.status)) {
					xmgzList_temp.clear();
					xmgzList_temp.addAll(bean.data);
					xmgzList.addAll(xmgzList_temp);
					xmgzAdapter.notifyDataSetChanged();
				} else if ("-1".equals(bean.status)) {
					// A non-null vipStatus picks the two-button dialog. Its second button opens
					// LjhyActivity and then closes the dialog by DialogUtil.twoButtonId.
					if (bean.vipStatus != null) {
						DialogUtil.showForTwoButton(ZblbActivity.this,
								bean.message, "取消", "立即续费",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityTools.goNextActivity(
												ZblbActivity.this,
												LjhyActivity.class);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					} else {
						Toast.makeText(ZblbActivity.this, bean.message,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// malformed responses are ignored
			}
			break;
		case 3033:
			try {
				String json = response.toString();
				JSONObject object = new JSONObject(json);
				String statue = object.optString("status");
				String message = object.optString("message");
				if ("200".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					// Removes by index, on the same rule as the 3015 branch.
					xmgzList.remove(del_position);
					xmgzAdapter.notifyDataSetChanged();
				} else if ("-1".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3040:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				YdzbqyBean bean = new YdzbqyBean();
				bean = gson.fromJson(json, YdzbqyBean.class);
				// The 3040 page goes through ydzbqyList_temp before it is appended, as in the
				// other load branches.
				if ("200".equals(bean.status)) {
					ydzbqyList_temp.clear();
					ydzbqyList_temp.addAll(bean.data);
					ydzbqyList.addAll(ydzbqyList_temp);
					ydzbqyAdapter.notifyDataSetChanged();
				} else if ("-1".equals(bean.status)) {
					if (bean.vipStatus != null) {
						DialogUtil.showForTwoButton(ZblbActivity.this,
								bean.message, "取消", "立即续费",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityTools.goNextActivity(
												ZblbActivity.this,
												LjhyActivity.class);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					} else {
						Toast.makeText(ZblbActivity.this, bean.message,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// malformed responses are ignored
			}
			break;
		case 3042:
			try {
				String json = response.toString();
				JSONObject object = new JSONObject(json);
				String statue = object.optString("status");
				String message = object.optString("message");
				if ("200".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					ydzbqyList.remove(del_position);
					ydzbqyAdapter.notifyDataSetChanged();
				} else if ("-1".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3053:
			try {
				String json = response.toString();
				JSONObject object = new JSONObject(json);
				String statue = object.optString("status");
				String message = object.optString("message");
				if ("200".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					dyzOrDdlList.remove(del_position);
					// The adapter is the one made for either 盯业主 or 盯代理, whichever title is open.
					dyzOrDdlAdapter.notifyDataSetChanged();
				} else if ("-1".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3072:
			try {
				String json = response.toString();
				JSONObject object = new JSONObject(json);
				String statue = object.optString("status");
				String message = object.optString("message");
				if ("200".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
					ddsList.remove(del_position);
					ddsAdapter.notifyDataSetChanged();
				} else if ("-1".equals(statue)) {
					Toast.makeText(ZblbActivity.this, message, Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		// 盯业主 and 盯代理 share one bean type and one list. This branch appends to dyzOrDdlList directly
		// without filling dyzOrDdlList_temp.
		case 3050:
		case 3060:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				DyzOrDdlBean bean = new DyzOrDdlBean();
				bean = gson.fromJson(json, DyzOrDdlBean.class);
				if ("200".equals(bean.status)) {
					dyzOrDdlList.addAll(bean.data);
					dyzOrDdlAdapter.notifyDataSetChanged();
				} else if ("-1".equals(bean.status)) {
					if (bean.vipStatus != null) {
						DialogUtil.showForTwoButton(ZblbActivity.this,
								bean.message, "取消", "立即续费",
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityTools.goNextActivity(
												ZblbActivity.this,
												LjhyActivity.class);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					} else {
						Toast.makeText(ZblbActivity.this, bean.message,
								Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				// malformed responses are ignored
			}
			break;
		case 3070:
			try {
				String json = response.toString();
				Gson gson = new Gson();
				DdsBean bean = new DdsBean();
				bean = gson.fromJson(json, DdsBean.class);
				if ("200".equals(bean.status)) {
					// Fills ddsList_temp, so onLoadMore can read the size of the last 盯对手 page.
					ddsList_temp.clear();
					ddsList_temp.addAll(bean.data);
					ddsList.addAll(ddsList_temp);
					ddsAdapter.notifyDataSetChanged();
				} else if ("-1".equals(bean.status)) {
					if (bean.vipStatus != null) {
						DialogUtil.showForTwoButton(this, bean.message,
								"取消", "立即续费", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										ActivityTools.goNextActivity(
												ZblbActivity.this,
												LjhyActivity.class);
										DialogUtil.dismissDialog(DialogUtil.twoButtonId);
									}
								});
					} else {
						Toast.makeText(this, bean.message, Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (Exception e) {
				// malformed responses are ignored
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resets paging and reloads page 1. 盯业主, 盯代理 and 盯对手 all reach the else branch, so both
		// dyzOrDdlList and ddsList are cleared there.
		pageNo = 1;
		if (title.equals("公告收藏夹")) {
			ggscjList.clear();
			getGgShCJ(1);
		} else if (title.equals("月度中标企业")) {
			ydzbqyList.clear();
			getXqYdzbye(1);
		} else if (title.equals("项目跟踪")) {
			xmgzList.clear();
			getXmgz(1);
		} else {
			dyzOrDdlList.clear();
			ddsList.clear();
			getXqList(1);
		}
		// Stops the refresh indicator right after sending, before the reply arrives.
		listView.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		if (title.equals("公告收藏夹") && ggscjList_temp.size() == 15) {
			isFirst = false;
			// Pre-increment means the first load-more after a reset asks for page 2. Clearing
			// isFirst makes that reply add to the end of ggscjList.
			getGgShCJ(++pageNo);
		} else if (title.equals("项目跟踪") && xmgzList_temp.size() == 10) {
			Toast.makeText(this, "最大限制10条", Toast.LENGTH_SHORT).show();
		} else if (title.equals("盯业主") && dyzOrDdlList_temp.size() == 20
				|| title.equals("盯代理") && dyzOrDdlList_temp.size() == 20
				|| title.equals("盯对手") && ddsList_temp.size() == 20) {
			Toast.makeText(this, "最大限制20条", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "已加载全部", Toast.LENGTH_SHORT).show();
		}
		// Stops the load-more indicator right away, whatever branch ran.
		listView.stopLoadMore();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads page 1 of the current list, so the rows match the
		// server after another screen was in front. The login is read again, since that screen
		// may have been the login screen that onCreate opened.
		if (SharedPreferencesUtils.getBoolean(ZblbActivity.this, "LoginStatus", false)) {
			loginBean = (LoginBean) SharedPreferencesUtils.getObject(
					ZblbActivity.this, "LoginInfo");
			authcode = loginBean.authInfo.authcode;
		}
		// Clearing isFirst leaves the reloaded page to add to the just-emptied list.
		isFirst = false;
		if (title.equals("公告收藏夹")) {
			ggscjList.clear();
			getGgShCJ(1);
		} else if (title.equals("项目跟踪")) {
			xmgzList.clear();
			getXmgz(1);
		} else if (title.equals("月度中标企业")) {
			ydzbqyList.clear();
			getXqYdzbye(1);
		} else if (title.equals("盯业主")) {
			dyzOrDdlList.clear();
			getXqList(1);
		} else if (title.equals("盯代理")) {
			dyzOrDdlList.clear();
			getXqList(1);
		} else if (title.equals("盯对手")) {
			ddsList.clear();
			getXqList(1);
		}
	}

	/**
	 * Acts only when the box becomes empty. Typing text sends nothing until the search button is
	 * pressed.
	 */
	private class EditTextChangedListener implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable s) {
			editStart = activity_search_input.getSelectionStart();
			editEnd = activity_search_input.getSelectionEnd();

			// Clearing the search box reloads the unfiltered list
			if (s.length() == 0) {
				nameKey = "";
				if ("公告收藏夹".equals(title)) {
					ggscjList.clear();
					getGgShCJ(1);
				} else {
					xmgzList.clear();
					getXmgz(1);
				}
			}
		}
	}

	/**
	 * Converts dp to pixels with the screen density and truncates toward zero. For example, 80 dp
	 * at density 2.0 gives 160 px, and at 1.5 gives 120 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
