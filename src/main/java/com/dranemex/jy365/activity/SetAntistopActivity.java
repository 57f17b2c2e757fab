/*
 * Manages keywords in a swipeable list whose rows come from SharedPreferences: the "OldKeys" list
 * first, unless the screen was opened with the "Add" extra set, then the "listForKey" list.
 * Swiping a row offers edit, which opens AddAntistopActivity with that keyword, or delete, which
 * removes it from the stored lists and clears the stored selection under "ListKey". An
 * EditKeyWordsEvent from EventBus drops the pre-edit keyword from storage and rebuilds the list.
 * Leaving by the back row or a key press is blocked while more than six keywords are stored as
 * selected.
 */
package com.dranemex.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.SetAnistopListViewAdapter;
import com.dranemex.jy365.eventbus.EditKeyWordsEvent;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键词管理
 */
public class SetAntistopActivity extends Activity implements View.OnClickListener {
	private LinearLayout llBack;
	private LinearLayout llAddAntistop;
	private SwipeMenuListView lvBody;
	private SetAnistopListViewAdapter lvAdapter;
	/**
	 * Read once from the "Add" extra. When true, "OldKeys" is neither shown nor changed here, and
	 * the flag is passed on to AddAntistopActivity.
	 */
	private boolean isAdd;
	/**
	 * Rows in display order: OldKeys entries (only when isAdd is false) followed by listForKey
	 * entries. A row position therefore indexes this merged list, not either stored list.
	 */
	private List<String> list = new ArrayList<String>();
	private List<String> listForKey = new ArrayList<String>();
	private List<String> oldKeys = new ArrayList<String>();
	public List<String> mLists = new ArrayList<String>();// 保存选中关键词
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setantistop);
		lvBody = (SwipeMenuListView) findViewById(R.id.activity_setantistop_lvbody);
		llBack = (LinearLayout) findViewById(R.id.activity_setantistop_llback);
		llAddAntistop = (LinearLayout) findViewById(R.id.activity_setantistop_addantistop);
		initSwipeMenuListView();
		llBack.setOnClickListener(this);
		llAddAntistop.setOnClickListener(this);
		isAdd = getIntent().getBooleanExtra("Add", false);
		// Registered before initData so that edits made in AddAntistopActivity reach onEvent.
		// onDestroy unregisters.
		EventBus.getDefault().register(this);
		initData();
	}

	/**
	 * 初始化右滑
	 */
	private void initSwipeMenuListView() {
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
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
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		lvBody.setMenuCreator(creator);
		lvBody.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index) {
				// index is the item's place in the menu built above: 0 is the grey edit item and 1
				// the red delete item, in the order addMenuItem was called.
				switch (index) {
				case 0:
					// 编辑
					editKeyWords(position);
					break;
				case 1:
					// 删除
					delete(position);
					break;
				}
				return false;
			}
		});
	}

	/**编辑已存在的关键词
	 * @param position
	 */
	private void editKeyWords(int position) {
		Intent intent = new Intent(this, AddAntistopActivity.class);
		intent.putExtra("EditKeysTitle", "edit");
		intent.putExtra("Add", isAdd);
		// position comes from the swipe menu and indexes list, so the extra is the keyword shown
		// in that row.
		intent.putExtra("EditKeys", list.get(position).toString());
		startActivity(intent);

	}

	/**
	 * @param dp
	 * @return px
	 */
	private int dp2px(int dp) {
		// Scales by the display density. On a 2.0 density screen dp2px(80) returns 160, and the
		// cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	/**
	 * EventBus calls this by its name and parameter type. When isEdit is set, the first stored
	 * entry equal to getEditKey is removed from OldKeys (only when isAdd is false) and from
	 * listForKey, and each list is saved back. In every case the selection is cleared and the list
	 * is rebuilt from storage.
	 */
	public void onEvent(EditKeyWordsEvent event) {
		if (event.isEdit()) {
			String editkey = event.getEditKey();
			// 如果是选指定关键词进入的,oldKey就为null跳出
			if (!isAdd) {
				// 全部关键词集合中为编辑前的的关键词，现在编辑后要清空
				oldKeys = (List<String>) SharedPreferencesUtils.getObject(this,
						"OldKeys");
				// Breaks after the first match, so only one copy of a duplicated keyword is
				// removed.
				for (int i = 0; i < oldKeys.size(); i++) {
					if (editkey.equals(oldKeys.get(i).toString())) {
						oldKeys.remove(oldKeys.get(i).toString());
						break;
					}
				}
				// 更改后保存
				SharedPreferencesUtils.saveObject(this, "OldKeys", oldKeys);
			}
			
			listForKey = (List<String>) SharedPreferencesUtils.getObject(this,
					"listForKey");
			for (int i = 0; i < listForKey.size(); i++) {
				if (editkey.equals(listForKey.get(i).toString())) {
					listForKey.remove(listForKey.get(i).toString());
					break;
				}
			}
			SharedPreferencesUtils.saveObject(this, "listForKey", listForKey);
		}
		mLists.clear();
		initData();

	}

	private void initData() {
		// A fresh list each time, so the adapter created below gets a new backing list.
		list = new ArrayList<String>();
		// 如果是选指定关键词进入的,oldKey就为null跳出
		if (!isAdd) {
			oldKeys = (List<String>) SharedPreferencesUtils.getObject(this,
					"OldKeys");
			list.addAll(oldKeys);
		}
		listForKey = (List<String>) SharedPreferencesUtils.getObject(this,
				"listForKey");
		list.addAll(listForKey);
		lvAdapter = new SetAnistopListViewAdapter(this, this, list);
		lvBody.setAdapter(lvAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_setantistop_llback:
			List<String> mList = (List<String>) SharedPreferencesUtils
					.getObject(this, "ListKey");
			// Exactly six selected is allowed; seven or more keeps the screen open behind a
			// one-button dialog. A null stored value counts as no selection.
			if (mList != null && mList.size() > 6) {
				DialogUtil.showForOneButton(this, "提示", "关键词最多选择6个",
						"确定");
				return;
			} else {
				finish();
			}
			break;
		case R.id.activity_setantistop_addantistop:
			Intent intent = new Intent(this, AddAntistopActivity.class);
			intent.putExtra("Add", isAdd);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 保存多个指定关键词
	 */
	public void setKeyWords() {
		// Both branches write a list, so an empty selection is stored as an empty list rather than
		// skipped.
		if (mLists.size() != 0) {
			SharedPreferencesUtils.saveObject(this, "ListKey", mLists);
		}else{
			SharedPreferencesUtils.saveObject(this, "ListKey",new ArrayList<String>());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs on the down action of any key. When the check passes, finish() is called and the
		// event still reaches the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			List<String> mList = (List<String>) SharedPreferencesUtils
					.getObject(this, "ListKey");
			if (mList != null && mList.size() > 6) {
				DialogUtil.showForOneButton(this, "提示", "关键词最多选择6个",
						"确定");
				return true;
			} else {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	public void delete(int num) {
		// 如果是选指定关键词进入的,oldKey就为null跳出
		if (!isAdd) {

			// 全部关键词集合中为编辑前的的关键词，现在编辑后要清空
			for (int i = 0; i < oldKeys.size(); i++) {
				// num indexes the merged list, so the keyword is looked up by value in each stored
				// list. A keyword present in both lists is removed from both.
				if (list.get(num).toString().equals(oldKeys.get(i).toString())) {
					oldKeys.remove(list.get(num).toString());
					break;
				}
			}
			// 更改后保存
			SharedPreferencesUtils.saveObject(this, "OldKeys", oldKeys);

		}
		// 新添加的关键词保存在listForKey集合中，更改后要清空
		for (int i = 0; i < listForKey.size(); i++) {
			if (list.get(num).toString()
					.equals(listForKey.get(i).toString())) {
				listForKey.remove(list.get(num).toString());
				break;
			}
		}
		// 更改后保存
		SharedPreferencesUtils.saveObject(this, "listForKey", listForKey);

		// Either branch leaves an empty list under "ListKey", so any delete clears the stored
		// selection. mLists becomes a new object only when it held items.
		if (mLists.size() != 0) {
			mLists = new ArrayList<String>();
			SharedPreferencesUtils.saveObject(this, "ListKey", mLists);
		} else {
			SharedPreferencesUtils.saveObject(this, "ListKey", new ArrayList<String>());
		}
		// The row is removed from the merged list last, after its value has been used to find it
		// in the stored lists.
		list.remove(num);
		lvAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears any EditKeyWordsEvent the bus still holds as sticky, then unregisters so the bus
		// drops its reference to this activity.
		EventBus.getDefault().removeStickyEvent(EditKeyWordsEvent.class);
		EventBus.getDefault().unregister(this);
	}
}
