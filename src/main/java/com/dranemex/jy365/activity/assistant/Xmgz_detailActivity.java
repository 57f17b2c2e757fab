/*
 * Fetches the items filed under one project, whose guid arrives in the launching Intent, and shows
 * them as expandable groups behind a row of category tabs. Tapping an item opens
 * GongGaoXQActivity. onCreate reads the extras and the saved login, then initListView sends
 * request 3034. The reply comes back through onNetWorkResponse, which runs initData to sort the
 * items into one list of Parent groups per category, then initTop to build the tabs from
 * menu_list. The tabs, getSwichMenu and the child click handler all find a category by its label
 * in menu_list, and selectWhat holds the selected tab's index.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.adapter.XmgzListAdapter;
import com.dranemex.jy365.bean.GroupBean2;
import com.dranemex.jy365.bean.GroupBean2.Child;
import com.dranemex.jy365.bean.GroupBean2.Parent;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.Xmgz_detailBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.AlwaysMarqueeTextView;
import com.dranemex.jy365.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Xmgz_detailActivity extends Activity implements OnClickListener, INetWorkCallBack {
	private AlwaysMarqueeTextView title_text;
	private String title;
	private ImageButton back;
	/**
	 * Launch extras. "title" and "guid" are read from them, so the starting Intent must carry
	 * both.
	 */
	private Bundle bundle;
	private LoginBean loginBean;
	/**
	 * Sent with the request after the signature is computed, so it is not part of the signed
	 * content.
	 */
	private String authcode;
	private AnimatedExpandableListView listview;
	private XmgzListAdapter adapter;
	private LinearLayout ll_top;
	/**
	 * Tab labels, in the order initData adds them: 勘察, 设计, 施工, 监理, 货物, each one only if its
	 * category is present. A tab's position here is its index and the value stored in selectWhat,
	 * so positions shift when a category is absent.
	 */
	private List<String> menu_list = new ArrayList<String>();

	/**
	 * Scratch buffer. initData clears it at the start of each category, fills it, then copies its
	 * Parent references into that category's own list below, so afterwards it holds the last
	 * category built.
	 */
	List<Parent> parent_list = new ArrayList<GroupBean2.Parent>();
	/**
	 * One group list per category. The adapter shows one of these, and groupPosition and
	 * childPosition from the list view index into the one on screen.
	 */
	List<Parent> parent_kancha_list = new ArrayList<GroupBean2.Parent>();
	List<Parent> parent_sheji_list = new ArrayList<GroupBean2.Parent>();
	List<Parent> parent_shigong_list = new ArrayList<GroupBean2.Parent>();
	List<Parent> parent_jianli_list = new ArrayList<GroupBean2.Parent>();
	List<Parent> parent_huowu_list = new ArrayList<GroupBean2.Parent>();

	/**
	 * Holds the middle tabs of the four-or-more layout only, at index tag minus one; the first and
	 * last tabs are kept in locals.
	 */
	private List<TextView> tv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xmgz_detail);
		bundle = getIntent().getExtras();
		// Expects a LoginBean with authInfo saved under "LoginInfo" before this screen opens,
		// because authcode is read from it straight away.
		loginBean = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
		authcode = loginBean.authInfo.authcode;
		// Both helpers read bundle, so it must be assigned before they run.
		setTitleMsg();
		initListView();
	}

	private void setTitleMsg() {
		// The title extra is shown in the marquee title bar, and the back button is made visible
		// and routed to this class's onClick.
		title = bundle.getString("title");
		title_text = (AlwaysMarqueeTextView) findViewById(R.id.asistant_tv_titlebar);
		title_text.setText(title);
		back = (ImageButton) findViewById(R.id.asistant_ib_finish);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
	}

	private void initListView() {
		listview = (AnimatedExpandableListView) findViewById(R.id.xmgz_detail_aelistview);

		// 数据处理开始
		HashMap<String, String> map = new HashMap<String, String>();
		// The project guid from the launch extras is the one parameter covered by the signature.
		map.put("xmzdGuid", bundle.getString("guid"));
		// signstr is the MD5 of SortKeyUtils.getSign over the map as it stands at this point (just
		// xmzdGuid), followed by a fixed key suffix. authcode is put afterwards, so moving this
		// line below the authcode put would change the value sent.
		map.put("signstr", MD5Utiles.MD5(SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY"));
		map.put("authcode", authcode);
		// Request code 3034 comes back as what in onNetWorkResponse. The reply arrives later, so
		// the list and tabs stay empty until then.
		new NetWorkTask(this, null).execute(3034, map, 1);

		// Hides the built-in expand indicator on group rows.
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {
				// Toggles through the animated calls of AnimatedExpandableListView instead of the
				// default expand and collapse.
				if (listview.isGroupExpanded(groupPosition)) {
					listview.collapseGroupWithAnimation(groupPosition);
				} else {
					listview.expandGroupWithAnimation(groupPosition);
				}
				// Returning true consumes the click so the base ExpandableListView does not toggle
				// the group a second time on top of the animated call.
				return true;
			}
		});
		
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Intent intent=new Intent(Xmgz_detailActivity.this,GongGaoXQActivity.class);
				String guid="";
				// selectWhat indexes menu_list, and the label found there picks the category list
				// on screen that the positions refer to. Example: with only 设计 and 施工 present,
				// menu_list is [设计, 施工], so selectWhat 1 reads parent_shigong_list.
				String select=menu_list.get(selectWhat);
				
				if("勘察".equals(select)){
					// The Child guid set in initData is what identifies the item to the detail
					// screen.
					guid=parent_kancha_list.get(groupPosition).childDatas.get(childPosition).guid;
				}else if("设计".equals(select)){
					guid=parent_sheji_list.get(groupPosition).childDatas.get(childPosition).guid;
				}else if("施工".equals(select)){
					guid=parent_shigong_list.get(groupPosition).childDatas.get(childPosition).guid;
				}else if("监理".equals(select)){
					guid=parent_jianli_list.get(groupPosition).childDatas.get(childPosition).guid;
				}else if("货物".equals(select)){
					guid=parent_huowu_list.get(groupPosition).childDatas.get(childPosition).guid;
				}
				
				// The detail screen receives the item under the "GUID" key.
				intent.putExtra("GUID",guid);
				startActivity(intent);
				// Returns false, leaving the click unconsumed; the detail screen has already been
				// started.
				return false;
			}
		});
	}

	@Override
	public void onNetWorkResponse(int what, Object result) {
		// Only request 3034 is handled; any other code falls through with nothing done.
		switch (what) {
		case 3034:
			try {
				// The result is turned into a JSON string with toString before parsing.
				String  data= result.toString();
				initData(data);
				// initTop runs after initData because it sizes and labels the tabs from the
				// menu_list that initData has just filled.
				initTop();
			} catch (Exception e) {
				// Any exception from parsing or building the view, in either call, is printed and
				// dropped. The screen can then be left with the list or the tabs partly set up.
				e.printStackTrace();
			}

			break;
		}
	}

	private void initData(String data) {
		Gson gson = new Gson();
		Xmgz_detailBean bean = new Xmgz_detailBean();
		// Gson maps the reply onto Xmgz_detailBean. The bean built on the line before is replaced
		// by the parsed one.
		bean = gson.fromJson(data, Xmgz_detailBean.class);
		// Status is compared as the string "200". Any other value shows the server message in a
		// toast and leaves every list untouched.
		if ("200".equals(bean.status)) {
			//-------------------------无数据---------------------------
			if (bean.data.kancha==null&&bean.data.sheji==null&&bean.data.shigong==null&&bean.data.jianli==null&&bean.data.huowu==null) {
				// Only a toast here. menu_list stays empty, so initTop then hides both the tab bar
				// and the list.
				Toast.makeText(Xmgz_detailActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
			}
			/**************************** 勘察**************************/
			if (bean.data.kancha != null) {
				// The label is added whether or not any of the category's sub-lists have items, so
				// a tab can appear for a category that yields no groups.
				menu_list.add("勘察");
				// parent_list is shared by every category and must be emptied first, or groups
				// from the previous category would carry over into this one.
				parent_list.clear();
				// 1.招标公告
				if (bean.data.kancha.zbgg.size() != 0) {
					// Each sub-list with at least one item becomes a Parent with a display name
					// and a parentTag equal to the JSON field name. Empty ones are skipped, so
					// group positions close up. Example: if only kzj and zb have items, 控制价公示 is
					// group 0 and 中标结果公示 is group 1.
					Parent parent_kancha_1 = new GroupBean2().new Parent();
					parent_kancha_1.name = "招标公告";
					parent_kancha_1.parentTag = "zbgg";
					for (Xmgz_detailBean.Data.Kancha.Zbgg zbgg : bean.data.kancha.zbgg) {
						// Each child keeps the item's guid, later passed to the detail screen, and
						// its ggMingCheng as the row text.
						Child child = new GroupBean2.Child(zbgg.guid, zbgg.ggMingCheng);
						parent_kancha_1.childDatas.add(child);
					}
					// Groups are appended in the fixed order of the ten blocks, which is the order
					// they appear on screen.
					parent_list.add(parent_kancha_1);
				}
				// 2.控制价公示
				if (bean.data.kancha.kzj.size() != 0) {
					Parent parent_kancha_2 = new GroupBean2().new Parent();
					parent_kancha_2.name = "控制价公示";
					parent_kancha_2.parentTag = "kzj";
					for (Xmgz_detailBean.Data.Kancha.Kzj kzj : bean.data.kancha.kzj) {
						Child child = new GroupBean2.Child(kzj.guid, kzj.ggMingCheng);
						parent_kancha_2.childDatas.add(child);
					}
					parent_list.add(parent_kancha_2);
				}
				// 3.变更公告
				if (bean.data.kancha.bg.size() != 0) {
					Parent parent_kancha_3 = new GroupBean2().new Parent();
					parent_kancha_3.name = "变更公告";
					parent_kancha_3.parentTag = "bg";
					for (Xmgz_detailBean.Data.Kancha.Bg bg : bean.data.kancha.bg) {
						Child child = new GroupBean2.Child(bg.guid, bg.ggMingCheng);
						parent_kancha_3.childDatas.add(child);
					}
					parent_list.add(parent_kancha_3);
				}
				// 4.开标结果公示
				if (bean.data.kancha.kb.size() != 0) {
					Parent parent_kancha_4 = new GroupBean2().new Parent();
					parent_kancha_4.name = "开标结果公示";
					parent_kancha_4.parentTag = "kb";
					for (Xmgz_detailBean.Data.Kancha.Kb kb : bean.data.kancha.kb) {
						Child child = new GroupBean2.Child(kb.guid, kb.ggMingCheng);
						parent_kancha_4.childDatas.add(child);
					}
					parent_list.add(parent_kancha_4);
				}
				// 5.评标结果公示
				if (bean.data.kancha.pb.size() != 0) {
					Parent parent_kancha_5 = new GroupBean2().new Parent();
					parent_kancha_5.name = "评标结果公示";
					parent_kancha_5.parentTag = "pb";
					for (Xmgz_detailBean.Data.Kancha.Pb pb : bean.data.kancha.pb) {
						Child child = new GroupBean2.Child(pb.guid, pb.ggMingCheng);
						parent_kancha_5.childDatas.add(child);
					}
					parent_list.add(parent_kancha_5);
				}
				// 6.流标公示
				if (bean.data.kancha.lb.size() != 0) {
					Parent parent_kancha_6 = new GroupBean2().new Parent();
					parent_kancha_6.name = "流标公示";
					parent_kancha_6.parentTag = "lb";
					for (Xmgz_detailBean.Data.Kancha.Lb lb : bean.data.kancha.lb) {
						Child child = new GroupBean2.Child(lb.guid, lb.ggMingCheng);
						parent_kancha_6.childDatas.add(child);
					}
					parent_list.add(parent_kancha_6);
				}
				// 7.中标结果公示
				if (bean.data.kancha.zb.size() != 0) {
					Parent parent_kancha_7 = new GroupBean2().new Parent();
					parent_kancha_7.name = "中标结果公示";
					parent_kancha_7.parentTag = "zb";
					for (Xmgz_detailBean.Data.Kancha.Zb zb : bean.data.kancha.zb) {
						Child child = new GroupBean2.Child(zb.guid, zb.ggMingCheng);
						parent_kancha_7.childDatas.add(child);
					}
					parent_list.add(parent_kancha_7);
				}
				// 8.结果预公告
				if (bean.data.kancha.jgy.size() != 0) {
					Parent parent_kancha_8 = new GroupBean2().new Parent();
					parent_kancha_8.name = "结果预公告";
					parent_kancha_8.parentTag = "jgy";
					for (Xmgz_detailBean.Data.Kancha.Jgy jgy : bean.data.kancha.jgy) {
						Child child = new GroupBean2.Child(jgy.guid, jgy.ggMingCheng);
						parent_kancha_8.childDatas.add(child);
					}
					parent_list.add(parent_kancha_8);
				}
				// 9.定标结果公示
				if (bean.data.kancha.db.size() != 0) {
					Parent parent_kancha_9 = new GroupBean2().new Parent();
					parent_kancha_9.name = "定标结果公示";
					parent_kancha_9.parentTag = "db";
					for (Xmgz_detailBean.Data.Kancha.Db db : bean.data.kancha.db) {
						Child child = new GroupBean2.Child(db.guid, db.ggMingCheng);
						parent_kancha_9.childDatas.add(child);
					}
					parent_list.add(parent_kancha_9);
				}
				// 10.终止公告
				if (bean.data.kancha.zz.size() != 0) {
					Parent parent_kancha_10 = new GroupBean2().new Parent();
					parent_kancha_10.name = "终止公告";
					parent_kancha_10.parentTag = "zz";
					for (Xmgz_detailBean.Data.Kancha.Zz zz : bean.data.kancha.zz) {
						Child child = new GroupBean2.Child(zz.guid, zz.ggMingCheng);
						parent_kancha_10.childDatas.add(child);
					}
					parent_list.add(parent_kancha_10);

				}
				// Copies the Parent references into the category's own list, so the next
				// category's clear() on parent_list does not empty what is shown for this one.
				parent_kancha_list.clear();
				parent_kancha_list.addAll(parent_list);
			}
			/**************************** 设计**************************/
			if (bean.data.sheji != null) {
				// Builds the same ten groups in the same order as the 勘察 block above, read from
				// the sheji fields.
				menu_list.add("设计");
				parent_list.clear();
				if (bean.data.sheji.zbgg.size() != 0) {
					Parent parent_sheji_1 = new GroupBean2().new Parent();
					parent_sheji_1.name = "招标公告";
					parent_sheji_1.parentTag = "zbgg";
					for (Xmgz_detailBean.Data.Sheji.Zbgg zbgg : bean.data.sheji.zbgg) {
						Child child = new GroupBean2.Child(zbgg.guid, zbgg.ggMingCheng);
						parent_sheji_1.childDatas.add(child);
					}
					parent_list.add(parent_sheji_1);
				}
				if (bean.data.sheji.kzj.size() != 0) {
					Parent parent_sheji_2 = new GroupBean2().new Parent();
					parent_sheji_2.name = "控制价公示";
					parent_sheji_2.parentTag = "kzj";
					for (Xmgz_detailBean.Data.Sheji.Kzj kzj : bean.data.sheji.kzj) {
						Child child = new GroupBean2.Child(kzj.guid, kzj.ggMingCheng);
						parent_sheji_2.childDatas.add(child);
					}
					parent_list.add(parent_sheji_2);
				}
				if (bean.data.sheji.bg.size() != 0) {
					Parent parent_sheji_3 = new GroupBean2().new Parent();
					parent_sheji_3.name = "变更公告";
					parent_sheji_3.parentTag = "bg";
					for (Xmgz_detailBean.Data.Sheji.Bg bg : bean.data.sheji.bg) {
						Child child = new GroupBean2.Child(bg.guid, bg.ggMingCheng);
						parent_sheji_3.childDatas.add(child);
					}
					parent_list.add(parent_sheji_3);
				}
				if (bean.data.sheji.kb.size() != 0) {
					Parent parent_sheji_4 = new GroupBean2().new Parent();
					parent_sheji_4.name = "开标结果公示";
					parent_sheji_4.parentTag = "kb";
					for (Xmgz_detailBean.Data.Sheji.Kb kb : bean.data.sheji.kb) {
						Child child = new GroupBean2.Child(kb.guid, kb.ggMingCheng);
						parent_sheji_4.childDatas.add(child);
					}
					parent_list.add(parent_sheji_4);
				}
				if (bean.data.sheji.pb.size() != 0) {
					Parent parent_sheji_5 = new GroupBean2().new Parent();
					parent_sheji_5.name = "评标结果公示";
					parent_sheji_5.parentTag = "pb";
					for (Xmgz_detailBean.Data.Sheji.Pb pb : bean.data.sheji.pb) {
						Child child = new GroupBean2.Child(pb.guid, pb.ggMingCheng);
						parent_sheji_5.childDatas.add(child);
					}
					parent_list.add(parent_sheji_5);
				}
				if (bean.data.sheji.lb.size() != 0) {
					Parent parent_sheji_6 = new GroupBean2().new Parent();
					parent_sheji_6.name = "流标公示";
					parent_sheji_6.parentTag = "lb";
					for (Xmgz_detailBean.Data.Sheji.Lb lb : bean.data.sheji.lb) {
						Child child = new GroupBean2.Child(lb.guid, lb.ggMingCheng);
						parent_sheji_6.childDatas.add(child);
					}
					parent_list.add(parent_sheji_6);
				}
				if (bean.data.sheji.zb.size() != 0) {
					Parent parent_sheji_7 = new GroupBean2().new Parent();
					parent_sheji_7.name = "中标结果公示";
					parent_sheji_7.parentTag = "zb";
					for (Xmgz_detailBean.Data.Sheji.Zb zb : bean.data.sheji.zb) {
						Child child = new GroupBean2.Child(zb.guid, zb.ggMingCheng);
						parent_sheji_7.childDatas.add(child);
					}
					parent_list.add(parent_sheji_7);
				}
				if (bean.data.sheji.jgy.size() != 0) {
					Parent parent_sheji_8 = new GroupBean2().new Parent();
					parent_sheji_8.name = "结果预公告";
					parent_sheji_8.parentTag = "jgy";
					for (Xmgz_detailBean.Data.Sheji.Jgy jgy : bean.data.sheji.jgy) {
						Child child = new GroupBean2.Child(jgy.guid, jgy.ggMingCheng);
						parent_sheji_8.childDatas.add(child);
					}
					parent_list.add(parent_sheji_8);
				}
				if (bean.data.sheji.db.size() != 0) {
					Parent parent_sheji_9 = new GroupBean2().new Parent();
					parent_sheji_9.name = "定标结果公示";
					parent_sheji_9.parentTag = "db";
					for (Xmgz_detailBean.Data.Sheji.Db db : bean.data.sheji.db) {
						Child child = new GroupBean2.Child(db.guid, db.ggMingCheng);
						parent_sheji_9.childDatas.add(child);
					}
					parent_list.add(parent_sheji_9);
				}
				if (bean.data.sheji.zz.size() != 0) {
					Parent parent_sheji_10 = new GroupBean2().new Parent();
					parent_sheji_10.name = "终止公告";
					parent_sheji_10.parentTag = "zz";
					for (Xmgz_detailBean.Data.Sheji.Zz zz : bean.data.sheji.zz) {
						Child child = new GroupBean2.Child(zz.guid, zz.ggMingCheng);
						parent_sheji_10.childDatas.add(child);
					}
					parent_list.add(parent_sheji_10);

				}
				parent_sheji_list.clear();
				parent_sheji_list.addAll(parent_list);
			}

			/**************************** 施工**************************/
			if (bean.data.shigong != null) {
				// Same ten-group build, read from the shigong fields.
				menu_list.add("施工");
				parent_list.clear();
				if (bean.data.shigong.zbgg.size() != 0) {
					Parent parent_shigong_1 = new GroupBean2().new Parent();
					parent_shigong_1.name = "招标公告";
					parent_shigong_1.parentTag = "zbgg";
					for (Xmgz_detailBean.Data.Shigong.Zbgg zbgg : bean.data.shigong.zbgg) {
						Child child = new GroupBean2.Child(zbgg.guid, zbgg.ggMingCheng);
						parent_shigong_1.childDatas.add(child);
					}
					parent_list.add(parent_shigong_1);
				}
				if (bean.data.shigong.kzj.size() != 0) {
					Parent parent_shigong_2 = new GroupBean2().new Parent();
					parent_shigong_2.name = "控制价公示";
					parent_shigong_2.parentTag = "kzj";
					for (Xmgz_detailBean.Data.Shigong.Kzj kzj : bean.data.shigong.kzj) {
						Child child = new GroupBean2.Child(kzj.guid, kzj.ggMingCheng);
						parent_shigong_2.childDatas.add(child);
					}
					parent_list.add(parent_shigong_2);
				}
				if (bean.data.shigong.bg.size() != 0) {
					Parent parent_shigong_3 = new GroupBean2().new Parent();
					parent_shigong_3.name = "变更公告";
					parent_shigong_3.parentTag = "bg";
					for (Xmgz_detailBean.Data.Shigong.Bg bg : bean.data.shigong.bg) {
						Child child = new GroupBean2.Child(bg.guid, bg.ggMingCheng);
						parent_shigong_3.childDatas.add(child);
					}
					parent_list.add(parent_shigong_3);
				}
				if (bean.data.shigong.kb.size() != 0) {
					Parent parent_shigong_4 = new GroupBean2().new Parent();
					parent_shigong_4.name = "开标结果公示";
					parent_shigong_4.parentTag = "kb";
					for (Xmgz_detailBean.Data.Shigong.Kb kb : bean.data.shigong.kb) {
						Child child = new GroupBean2.Child(kb.guid, kb.ggMingCheng);
						parent_shigong_4.childDatas.add(child);
					}
					parent_list.add(parent_shigong_4);
				}
				if (bean.data.shigong.pb.size() != 0) {
					Parent parent_shigong_5 = new GroupBean2().new Parent();
					parent_shigong_5.name = "评标结果公示";
					parent_shigong_5.parentTag = "pb";
					for (Xmgz_detailBean.Data.Shigong.Pb pb : bean.data.shigong.pb) {
						Child child = new GroupBean2.Child(pb.guid, pb.ggMingCheng);
						parent_shigong_5.childDatas.add(child);
					}
					parent_list.add(parent_shigong_5);
				}
				if (bean.data.shigong.lb.size() != 0) {
					Parent parent_shigong_6 = new GroupBean2().new Parent();
					parent_shigong_6.name = "流标公示";
					parent_shigong_6.parentTag = "lb";
					for (Xmgz_detailBean.Data.Shigong.Lb lb : bean.data.shigong.lb) {
						Child child = new GroupBean2.Child(lb.guid, lb.ggMingCheng);
						parent_shigong_6.childDatas.add(child);
					}
					parent_list.add(parent_shigong_6);
				}
				if (bean.data.shigong.zb.size() != 0) {
					Parent parent_shigong_7 = new GroupBean2().new Parent();
					parent_shigong_7.name = "中标结果公示";
					parent_shigong_7.parentTag = "zb";
					for (Xmgz_detailBean.Data.Shigong.Zb zb : bean.data.shigong.zb) {
						Child child = new GroupBean2.Child(zb.guid, zb.ggMingCheng);
						parent_shigong_7.childDatas.add(child);
					}
					parent_list.add(parent_shigong_7);
				}
				if (bean.data.shigong.jgy.size() != 0) {
					Parent parent_shigong_8 = new GroupBean2().new Parent();
					parent_shigong_8.name = "结果预公告";
					parent_shigong_8.parentTag = "jgy";
					for (Xmgz_detailBean.Data.Shigong.Jgy jgy : bean.data.shigong.jgy) {
						Child child = new GroupBean2.Child(jgy.guid, jgy.ggMingCheng);
						parent_shigong_8.childDatas.add(child);
					}
					parent_list.add(parent_shigong_8);
				}
				if (bean.data.shigong.db.size() != 0) {
					Parent parent_shigong_9 = new GroupBean2().new Parent();
					parent_shigong_9.name = "定标结果公示";
					parent_shigong_9.parentTag = "db";
					for (Xmgz_detailBean.Data.Shigong.Db db : bean.data.shigong.db) {
						Child child = new GroupBean2.Child(db.guid, db.ggMingCheng);
						parent_shigong_9.childDatas.add(child);
					}
					parent_list.add(parent_shigong_9);
				}
				if (bean.data.shigong.zz.size() != 0) {
					Parent parent_shigong_10 = new GroupBean2().new Parent();
					parent_shigong_10.name = "终止公告";
					parent_shigong_10.parentTag = "zz";
					for (Xmgz_detailBean.Data.Shigong.Zz zz : bean.data.shigong.zz) {
						Child child = new GroupBean2.Child(zz.guid, zz.ggMingCheng);
						parent_shigong_10.childDatas.add(child);
					}
					parent_list.add(parent_shigong_10);

				}
				parent_shigong_list.clear();
				parent_shigong_list.addAll(parent_list);
			}

			/**************************** 监理**************************/
			if (bean.data.jianli != null) {
				// Same ten-group build, read from the jianli fields.
				menu_list.add("监理");
				parent_list.clear();
				if (bean.data.jianli.zbgg.size() != 0) {
					Parent parent_jianli_1 = new GroupBean2().new Parent();
					parent_jianli_1.name = "招标公告";
					parent_jianli_1.parentTag = "zbgg";
					for (Xmgz_detailBean.Data.Jianli.Zbgg zbgg : bean.data.jianli.zbgg) {
						Child child = new GroupBean2.Child(zbgg.guid, zbgg.ggMingCheng);
						parent_jianli_1.childDatas.add(child);
					}
					parent_list.add(parent_jianli_1);
				}
				if (bean.data.jianli.kzj.size() != 0) {
					Parent parent_jianli_2 = new GroupBean2().new Parent();
					parent_jianli_2.name = "控制价公示";
					parent_jianli_2.parentTag = "kzj";
					for (Xmgz_detailBean.Data.Jianli.Kzj kzj : bean.data.jianli.kzj) {
						Child child = new GroupBean2.Child(kzj.guid, kzj.ggMingCheng);
						parent_jianli_2.childDatas.add(child);
					}
					parent_list.add(parent_jianli_2);
				}
				if (bean.data.jianli.bg.size() != 0) {
					Parent parent_jianli_3 = new GroupBean2().new Parent();
					parent_jianli_3.name = "变更公告";
					parent_jianli_3.parentTag = "bg";
					for (Xmgz_detailBean.Data.Jianli.Bg bg : bean.data.jianli.bg) {
						Child child = new GroupBean2.Child(bg.guid, bg.ggMingCheng);
						parent_jianli_3.childDatas.add(child);
					}
					parent_list.add(parent_jianli_3);
				}
				if (bean.data.jianli.kb.size() != 0) {
					Parent parent_jianli_4 = new GroupBean2().new Parent();
					parent_jianli_4.name = "开标结果公示";
					parent_jianli_4.parentTag = "kb";
					for (Xmgz_detailBean.Data.Jianli.Kb kb : bean.data.jianli.kb) {
						Child child = new GroupBean2.Child(kb.guid, kb.ggMingCheng);
						parent_jianli_4.childDatas.add(child);
					}
					parent_list.add(parent_jianli_4);
				}
				if (bean.data.jianli.pb.size() != 0) {
					Parent parent_jianli_5 = new GroupBean2().new Parent();
					parent_jianli_5.name = "评标结果公示";
					parent_jianli_5.parentTag = "pb";
					for (Xmgz_detailBean.Data.Jianli.Pb pb : bean.data.jianli.pb) {
						Child child = new GroupBean2.Child(pb.guid, pb.ggMingCheng);
						parent_jianli_5.childDatas.add(child);
					}
					parent_list.add(parent_jianli_5);
				}
				if (bean.data.jianli.lb.size() != 0) {
					Parent parent_jianli_6 = new GroupBean2().new Parent();
					parent_jianli_6.name = "流标公示";
					parent_jianli_6.parentTag = "lb";
					for (Xmgz_detailBean.Data.Jianli.Lb lb : bean.data.jianli.lb) {
						Child child = new GroupBean2.Child(lb.guid, lb.ggMingCheng);
						parent_jianli_6.childDatas.add(child);
					}
					parent_list.add(parent_jianli_6);
				}
				if (bean.data.jianli.zb.size() != 0) {
					Parent parent_jianli_7 = new GroupBean2().new Parent();
					parent_jianli_7.name = "中标结果公示";
					parent_jianli_7.parentTag = "zb";
					for (Xmgz_detailBean.Data.Jianli.Zb zb : bean.data.jianli.zb) {
						Child child = new GroupBean2.Child(zb.guid, zb.ggMingCheng);
						parent_jianli_7.childDatas.add(child);
					}
					parent_list.add(parent_jianli_7);
				}
				if (bean.data.jianli.jgy.size() != 0) {
					Parent parent_jianli_8 = new GroupBean2().new Parent();
					parent_jianli_8.name = "结果预公告";
					parent_jianli_8.parentTag = "jgy";
					for (Xmgz_detailBean.Data.Jianli.Jgy jgy : bean.data.jianli.jgy) {
						Child child = new GroupBean2.Child(jgy.guid, jgy.ggMingCheng);
						parent_jianli_8.childDatas.add(child);
					}
					parent_list.add(parent_jianli_8);
				}
				if (bean.data.jianli.db.size() != 0) {
					Parent parent_jianli_9 = new GroupBean2().new Parent();
					parent_jianli_9.name = "定标结果公示";
					parent_jianli_9.parentTag = "db";
					for (Xmgz_detailBean.Data.Jianli.Db db : bean.data.jianli.db) {
						Child child = new GroupBean2.Child(db.guid, db.ggMingCheng);
						parent_jianli_9.childDatas.add(child);
					}
					parent_list.add(parent_jianli_9);
				}
				if (bean.data.jianli.zz.size() != 0) {
					Parent parent_jianli_10 = new GroupBean2().new Parent();
					parent_jianli_10.name = "终止公告";
					parent_jianli_10.parentTag = "zz";
					for (Xmgz_detailBean.Data.Jianli.Zz zz : bean.data.jianli.zz) {
						Child child = new GroupBean2.Child(zz.guid, zz.ggMingCheng);
						parent_jianli_10.childDatas.add(child);
					}
					parent_list.add(parent_jianli_10);
				}
				parent_jianli_list.clear();
				parent_jianli_list.addAll(parent_list);
			}

			/**************************** 货物**************************/
			if (bean.data.huowu != null) {
				// Same ten-group build, read from the huowu fields.
				menu_list.add("货物");
				parent_list.clear();
				if (bean.data.huowu.zbgg.size() != 0) {
					Parent parent_huowu_1 = new GroupBean2().new Parent();
					parent_huowu_1.name = "招标公告";
					parent_huowu_1.parentTag = "zbgg";
					for (Xmgz_detailBean.Data.Huowu.Zbgg zbgg : bean.data.huowu.zbgg) {
						Child child = new GroupBean2.Child(zbgg.guid, zbgg.ggMingCheng);
						parent_huowu_1.childDatas.add(child);
					}
					parent_list.add(parent_huowu_1);
				}
				if (bean.data.huowu.kzj.size() != 0) {
					Parent parent_huowu_2 = new GroupBean2().new Parent();
					parent_huowu_2.name = "控制价公示";
					parent_huowu_2.parentTag = "kzj";
					for (Xmgz_detailBean.Data.Huowu.Kzj kzj : bean.data.huowu.kzj) {
						Child child = new GroupBean2.Child(kzj.guid, kzj.ggMingCheng);
						parent_huowu_2.childDatas.add(child);
					}
					parent_list.add(parent_huowu_2);
				}
				if (bean.data.huowu.bg.size() != 0) {
					Parent parent_huowu_3 = new GroupBean2().new Parent();
					parent_huowu_3.name = "变更公告";
					parent_huowu_3.parentTag = "bg";
					for (Xmgz_detailBean.Data.Huowu.Bg bg : bean.data.huowu.bg) {
						Child child = new GroupBean2.Child(bg.guid, bg.ggMingCheng);
						parent_huowu_3.childDatas.add(child);
					}
					parent_list.add(parent_huowu_3);
				}
				if (bean.data.huowu.kb.size() != 0) {
					Parent parent_huowu_4 = new GroupBean2().new Parent();
					parent_huowu_4.name = "开标结果公示";
					parent_huowu_4.parentTag = "kb";
					for (Xmgz_detailBean.Data.Huowu.Kb kb : bean.data.huowu.kb) {
						Child child = new GroupBean2.Child(kb.guid, kb.ggMingCheng);
						parent_huowu_4.childDatas.add(child);
					}
					parent_list.add(parent_huowu_4);
				}
				if (bean.data.huowu.pb.size() != 0) {
					Parent parent_huowu_5 = new GroupBean2().new Parent();
					parent_huowu_5.name = "评标结果公示";
					parent_huowu_5.parentTag = "pb";
					for (Xmgz_detailBean.Data.Huowu.Pb pb : bean.data.huowu.pb) {
						Child child = new GroupBean2.Child(pb.guid, pb.ggMingCheng);
						parent_huowu_5.childDatas.add(child);
					}
					parent_list.add(parent_huowu_5);
				}
				if (bean.data.huowu.lb.size() != 0) {
					Parent parent_huowu_6 = new GroupBean2().new Parent();
					parent_huowu_6.name = "流标公示";
					parent_huowu_6.parentTag = "lb";
					for (Xmgz_detailBean.Data.Huowu.Lb lb : bean.data.huowu.lb) {
						Child child = new GroupBean2.Child(lb.guid, lb.ggMingCheng);
						parent_huowu_6.childDatas.add(child);
					}
					parent_list.add(parent_huowu_6);
				}
				if (bean.data.huowu.zb.size() != 0) {
					Parent parent_huowu_7 = new GroupBean2().new Parent();
					parent_huowu_7.name = "中标结果公示";
					parent_huowu_7.parentTag = "zb";
					for (Xmgz_detailBean.Data.Huowu.Zb zb : bean.data.huowu.zb) {
						Child child = new GroupBean2.Child(zb.guid, zb.ggMingCheng);
						parent_huowu_7.childDatas.add(child);
					}
					parent_list.add(parent_huowu_7);
				}
				if (bean.data.huowu.jgy.size() != 0) {
					Parent parent_huowu_8 = new GroupBean2().new Parent();
					parent_huowu_8.name = "结果预公告";
					parent_huowu_8.parentTag = "jgy";
					for (Xmgz_detailBean.Data.Huowu.Jgy jgy : bean.data.huowu.jgy) {
						Child child = new GroupBean2.Child(jgy.guid, jgy.ggMingCheng);
						parent_huowu_8.childDatas.add(child);
					}
					parent_list.add(parent_huowu_8);
				}
				if (bean.data.huowu.db.size() != 0) {
					Parent parent_huowu_9 = new GroupBean2().new Parent();
					parent_huowu_9.name = "定标结果公示";
					parent_huowu_9.parentTag = "db";
					for (Xmgz_detailBean.Data.Huowu.Db db : bean.data.huowu.db) {
						Child child = new GroupBean2.Child(db.guid, db.ggMingCheng);
						parent_huowu_9.childDatas.add(child);
					}
					parent_list.add(parent_huowu_9);
				}
				if (bean.data.huowu.zz.size() != 0) {
					Parent parent_huowu_10 = new GroupBean2().new Parent();
					parent_huowu_10.name = "终止公告";
					parent_huowu_10.parentTag = "zz";
					for (Xmgz_detailBean.Data.Huowu.Zz zz : bean.data.huowu.zz) {
						Child child = new GroupBean2.Child(zz.guid, zz.ggMingCheng);
						parent_huowu_10.childDatas.add(child);
					}
					parent_list.add(parent_huowu_10);
				}
				// As the last category, this copy leaves parent_list and parent_huowu_list holding
				// the same groups in two separate lists.
				parent_huowu_list.clear();
				parent_huowu_list.addAll(parent_list);
			}
			// No tab has been clicked yet, so the list shows the first tab's category, the one
			// initTop marks selected and selectWhat (0) points at, even when it has no groups.
			if (menu_list.size() > 0) {
				getSwichMenu(0);
			}
		} else {
			// Uses the application context, so the toast does not depend on this activity.
			Toast.makeText(getApplicationContext(), bean.message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Index into menu_list of the selected tab. It starts at 0 to match the tab initTop first
	 * styles as selected and the list initData first shows.
	 */
	private int selectWhat = 0;

	/**
	 * Builds the tab bar in ll_top from menu_list, using one layout per count. With 0 it hides the
	 * bar and the list. With 1 it shows a single tab with no click handler. With 2 or 3 each
	 * handler uses a fixed index. With 4 or more it builds first, middle and last tabs and reads
	 * each index back from its view tag.
	 */
	public void initTop() {
		tv_list = new ArrayList<TextView>();
		ll_top = (LinearLayout) findViewById(R.id.ll_xmgz_top);
		WindowManager wm = getWindowManager();
		// Tab widths come from the display width. One tab gets 80% of it, two tabs get half of
		// that share each, and three or more get a third each. Example: a width of 1080 gives 864
		// for one tab, 432 each for two and 288 each otherwise, so five tabs span 1440.
		int width = wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		switch (menu_list.size()) {
		case 0:
			// With no category there is nothing to switch between or to list.
			ll_top.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
			break;
		case 1:
			tv_list.clear();
			// 动态添加顶部tv
			final TextView tv1 = new TextView(this);
			// The single tab has its own background and no listener, because selectWhat 0 already
			// points at it.
			LayoutParams lp1 = new LayoutParams((int) (width * 0.80), LayoutParams.WRAP_CONTENT);
			tv1.setLayoutParams(lp1);
			tv1.setGravity(Gravity.CENTER);
			tv1.setTextColor(getResources().getColor(R.color.white));
			tv1.setBackgroundResource(R.drawable.line_corner_xmgz);
			tv1.setText(menu_list.get(0));
			tv1.setTextSize(24);
			tv1.setPadding(15, 15, 15, 15);
			ll_top.addView(tv1);
			break;
		case 2:
			tv_list.clear();
			// 动态添加顶部tv
			final TextView tv2_1 = new TextView(this);
			final TextView tv2_2 = new TextView(this);
			LayoutParams lp2_1 = new LayoutParams((int) (width * 0.80) / 2, LayoutParams.WRAP_CONTENT);
			tv2_1.setLayoutParams(lp2_1);
			tv2_1.setGravity(Gravity.CENTER);
			tv2_1.setTextColor(getResources().getColor(R.color.white));
			// Drawable suffixes follow position: _1 for first, _2 for middle, _3 for last, each
			// with a pressed and a normal form. The selected tab uses pressed with white text, and
			// the others use normal with the orgin color.
			tv2_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
			tv2_1.setText(menu_list.get(0));
			tv2_1.setTextSize(24);
			tv2_1.setPadding(15, 15, 15, 15);
			ll_top.addView(tv2_1);
			tv2_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each handler sets selectWhat before switching lists, so the child click
					// handler looks up the same category that the list now shows.
					selectWhat = 0;
					tv2_1.setTextColor(getResources().getColor(R.color.white));
					tv2_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
					tv2_2.setTextColor(getResources().getColor(R.color.orgin));
					tv2_2.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
					getSwichMenu(0);
				}
			});

			// 动态添加顶部tv
			LayoutParams lp2_2 = new LayoutParams((int) (width * 0.80) / 2, LayoutParams.WRAP_CONTENT);
			tv2_2.setLayoutParams(lp2_2);
			tv2_2.setGravity(Gravity.CENTER);
			tv2_2.setTextColor(getResources().getColor(R.color.orgin));
			tv2_2.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
			tv2_2.setText(menu_list.get(1));
			tv2_2.setTextSize(24);
			tv2_2.setPadding(15, 15, 15, 15);
			tv2_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Index 1 is the second label in menu_list, whichever category that is.
					selectWhat = 1;
					tv2_1.setTextColor(getResources().getColor(R.color.orgin));
					tv2_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_normal);
					tv2_2.setTextColor(getResources().getColor(R.color.white));
					tv2_2.setBackgroundResource(R.drawable.line_corner_xmgz_3_pressed);
					getSwichMenu(1);
				}
			});
			ll_top.addView(tv2_2);
			break;
		case 3:
			tv_list.clear();
			// 动态添加顶部tv
			final TextView tv3_1 = new TextView(this);
			final TextView tv3_2 = new TextView(this);
			final TextView tv3_3 = new TextView(this);
			// Three tabs take one third of the 80% span each.
			LayoutParams lp3_1 = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
			tv3_1.setLayoutParams(lp3_1);
			tv3_1.setGravity(Gravity.CENTER);
			tv3_1.setTextColor(getResources().getColor(R.color.white));
			tv3_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
			tv3_1.setText(menu_list.get(0));
			tv3_1.setTextSize(24);
			tv3_1.setPadding(15, 15, 15, 15);
			ll_top.addView(tv3_1);
			tv3_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectWhat = 0;
					tv3_1.setTextColor(getResources().getColor(R.color.white));
					tv3_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
					tv3_2.setTextColor(getResources().getColor(R.color.orgin));
					tv3_2.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
					tv3_3.setTextColor(getResources().getColor(R.color.orgin));
					tv3_3.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
					getSwichMenu(0);
				}
			});

			// 动态添加顶部tv
			LayoutParams lp3_2 = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
			tv3_2.setLayoutParams(lp3_2);
			tv3_2.setGravity(Gravity.CENTER);
			tv3_2.setTextColor(getResources().getColor(R.color.orgin));
			tv3_2.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
			tv3_2.setText(menu_list.get(1));
			tv3_2.setTextSize(24);
			tv3_2.setPadding(15, 15, 15, 15);
			tv3_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectWhat = 1;
					tv3_1.setTextColor(getResources().getColor(R.color.orgin));
					tv3_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_normal);
					tv3_2.setTextColor(getResources().getColor(R.color.white));
					tv3_2.setBackgroundResource(R.drawable.line_corner_xmgz_2_pressed);
					tv3_3.setTextColor(getResources().getColor(R.color.orgin));
					tv3_3.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
					getSwichMenu(1);
				}
			});
			ll_top.addView(tv3_2);
			// 动态添加顶部tv
			LayoutParams lp3_3 = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
			tv3_3.setLayoutParams(lp3_3);
			tv3_3.setGravity(Gravity.CENTER);
			tv3_3.setTextColor(getResources().getColor(R.color.orgin));
			tv3_3.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
			tv3_3.setText(menu_list.get(2));
			tv3_3.setTextSize(24);
			tv3_3.setPadding(15, 15, 15, 15);
			tv3_3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The third tab's index is 2, the last position in a three-label menu_list.
					selectWhat = 2;
					tv3_1.setTextColor(getResources().getColor(R.color.orgin));
					tv3_1.setBackgroundResource(R.drawable.line_corner_xmgz_1_normal);
					tv3_2.setTextColor(getResources().getColor(R.color.orgin));
					tv3_2.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
					tv3_3.setTextColor(getResources().getColor(R.color.white));
					tv3_3.setBackgroundResource(R.drawable.line_corner_xmgz_3_pressed);

					getSwichMenu(2);
				}
			});
			ll_top.addView(tv3_3);
			break;
		// Four or five tabs. The first and last get the end drawables, and every tab in between
		// gets the _2 middle style and is stored in tv_list.
		default:
			tv_list.clear();
			// 动态添加顶部tv
			final TextView tvFirst = new TextView(this);
			final TextView tvLast = new TextView(this);
			LayoutParams lpFirst = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
			tvFirst.setLayoutParams(lpFirst);
			tvFirst.setGravity(Gravity.CENTER);
			tvFirst.setTextColor(getResources().getColor(R.color.white));
			tvFirst.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
			tvFirst.setText(menu_list.get(0));
			tvFirst.setTextSize(24);
			tvFirst.setPadding(15, 15, 15, 15);
			ll_top.addView(tvFirst);
			// Tags hold menu_list indices so the handlers can read the index back with getTag.
			tvFirst.setTag(0);
			tvFirst.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is 0 here, so selectWhat becomes 0, matching the literal 0 passed to
					// getSwichMenu.
					selectWhat = (Integer) v.getTag();

					tvFirst.setTextColor(getResources().getColor(R.color.white));
					tvFirst.setBackgroundResource(R.drawable.line_corner_xmgz_1_pressed);
					tvLast.setTextColor(getResources().getColor(R.color.orgin));
					tvLast.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
					getSwichMenu(0);

					// Every middle tab is reset to normal, since the first tab is now the selected
					// one.
					for (TextView t : tv_list) {
						t.setTextColor(getResources().getColor(R.color.orgin));
						t.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
					}
				}
			});

			// Indices 1 through size-2 are the middle tabs. Example: with five labels, i runs 1,
			// 2, 3 and tv_list holds those tabs at 0, 1, 2.
			for (int i = 1; i < menu_list.size() - 1; i++) {
				// 动态添加顶部tv
				final TextView tv = new TextView(this);
				LayoutParams lp = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
				tv.setLayoutParams(lp);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(getResources().getColor(R.color.orgin));
				tv.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
				tv.setText(menu_list.get(i));
				tv.setTextSize(24);
				tv.setPadding(15, 15, 15, 15);
				ll_top.addView(tv);
				// tv_list order follows i, which is why the click loop below reads tv_list.get(j -
				// 1).
				tv_list.add(tv);
				tv.setTag(i);
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// setTag(i) boxed the index as an Integer, and it is unboxed here.
						selectWhat = (Integer) v.getTag();

						tvFirst.setTextColor(getResources().getColor(R.color.orgin));
						tvFirst.setBackgroundResource(R.drawable.line_corner_xmgz_1_normal);
						tvLast.setTextColor(getResources().getColor(R.color.orgin));
						tvLast.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);

						// Walks every middle index, pressing the tab whose index equals selectWhat
						// and resetting the rest. Example: clicking the tab tagged 2 presses
						// tv_list.get(1) only.
						for (int j = 1; j < menu_list.size() - 1; j++) {
							if (j == selectWhat) {
								TextView t = tv_list.get(j - 1);
								t.setTextColor(getResources().getColor(R.color.white));
								t.setBackgroundResource(R.drawable.line_corner_xmgz_2_pressed);
							} else {
								TextView t = tv_list.get(j - 1);
								t.setTextColor(getResources().getColor(R.color.orgin));
								t.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
							}
						}

						// Switches by the stored index, so the label at that position decides the
						// category.
						getSwichMenu(selectWhat);
					}
				});
			}

			// 动态添加顶部tv
			LayoutParams lpLast = new LayoutParams((int) (width * 0.80) / 3, LayoutParams.WRAP_CONTENT);
			tvLast.setLayoutParams(lpLast);
			tvLast.setGravity(Gravity.CENTER);
			tvLast.setTextColor(getResources().getColor(R.color.orgin));
			tvLast.setBackgroundResource(R.drawable.line_corner_xmgz_3_normal);
			// The last label takes index size-1. The first tab took 0 and the loop covered
			// everything between, so each label gets exactly one tab.
			tvLast.setText(menu_list.get(menu_list.size() - 1));
			tvLast.setTextSize(24);
			tvLast.setPadding(15, 15, 15, 15);
			ll_top.addView(tvLast);
			tvLast.setTag(menu_list.size() - 1);
			tvLast.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag set below makes selectWhat size-1, the last position in menu_list.
					selectWhat = (Integer) v.getTag();

					tvFirst.setTextColor(getResources().getColor(R.color.orgin));
					tvFirst.setBackgroundResource(R.drawable.line_corner_xmgz_1_normal);
					tvLast.setTextColor(getResources().getColor(R.color.white));
					tvLast.setBackgroundResource(R.drawable.line_corner_xmgz_3_pressed);
					for (TextView t : tv_list) {
						t.setTextColor(getResources().getColor(R.color.orgin));
						t.setBackgroundResource(R.drawable.line_corner_xmgz_2_normal);
					}
					getSwichMenu(selectWhat);
				}
			});
			break;
		}
	}

	/**
	 * Maps a tab index to a category through its label, because menu_list positions shift with
	 * which categories arrived. Codes 1 to 5 follow the fixed order 勘察, 设计, 施工, 监理, 货物. A label
	 * that matches none leaves the current adapter in place.
	 */
	private void getSwichMenu(int i) {
		if (menu_list.get(i).equals("勘察")) {
			refreshView(1);
		} else if (menu_list.get(i).equals("设计")) {
			refreshView(2);
		} else if (menu_list.get(i).equals("施工")) {
			refreshView(3);
		} else if (menu_list.get(i).equals("监理")) {
			refreshView(4);
		} else if (menu_list.get(i).equals("货物")) {
			refreshView(5);
		}
	}

	/**
	 * Replaces the list's adapter with a new XmgzListAdapter over the chosen category list. Codes
	 * 1 to 5 select the five categories in their fixed order.
	 */
	private void refreshView(int code) {
		switch (code) {
		// Code 0 picks the first non-empty list in the fixed category order, and sets no adapter
		// when all five are empty.
		case 0:
			if (parent_kancha_list != null && parent_kancha_list.size() > 0) {
				adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_kancha_list);
				listview.setAdapter(adapter);
			} else if (parent_sheji_list != null && parent_sheji_list.size() > 0) {
				adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_sheji_list);
				listview.setAdapter(adapter);
			} else if (parent_shigong_list != null && parent_shigong_list.size() > 0) {
				adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_shigong_list);
				listview.setAdapter(adapter);
			} else if (parent_jianli_list != null && parent_jianli_list.size() > 0) {
				adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_jianli_list);
				listview.setAdapter(adapter);
			} else if (parent_huowu_list != null && parent_huowu_list.size() > 0) {
				adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_huowu_list);
				listview.setAdapter(adapter);
			}
			break;
		// Codes 1 to 5 set the adapter over the category list whatever its size.
		case 1:
			adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_kancha_list);
			listview.setAdapter(adapter);
			break;
		case 2:
			adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_sheji_list);
			listview.setAdapter(adapter);
			break;
		case 3:
			adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_shigong_list);
			listview.setAdapter(adapter);
			break;
		case 4:
			adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_jianli_list);
			listview.setAdapter(adapter);
			break;
		case 5:
			adapter = new XmgzListAdapter(Xmgz_detailActivity.this, parent_huowu_list);
			listview.setAdapter(adapter);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The back button wired in setTitleMsg closes the screen.
		switch (v.getId()) {
		case R.id.asistant_ib_finish:
			finish();
			// Called right after finish, so the slide animations apply to this exit.
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;

		default:
			break;
		}
	}

}
