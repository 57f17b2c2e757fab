/*
 * Supplies the rows of a ZblbActivity list, one row per YdzbqyBean.Data entry, each showing that
 * entry's mingCheng. getView pairs the item_zblb body layout with a swipe menu layout inside a
 * DragDelItem. The vip flag picks which menu layout is used and whether an edit button is wired.
 * Tapping the name opens Dds_detailActivity, edit opens AddActivity, and delete passes the row
 * position back to the owning activity through deleteYdzbqy.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.assistant.AddActivity;
import com.dranemex.jy365.activity.assistant.Dds_detailActivity;
import com.dranemex.jy365.activity.assistant.ZblbActivity;
import com.dranemex.jy365.bean.YdzbqyBean;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.view.DragDelItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YdzbqyAdapter extends BaseAdapter {
	/**
	 * Backing rows, stored by reference, so the caller's list and this adapter see the same
	 * changes.
	 */
	private List<YdzbqyBean.Data> list;
	private Context context;
	private LayoutInflater linf;
	private LayoutInflater mInflater = null;
	/**
	 * Looked up by row position in getView; a hit reuses that row view and its holder instead of
	 * inflating new layouts.
	 */
	HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private double min = 0;
	/**
	 * Chooses the swipe menu variant; false by default, which gives the delete-only menu.
	 */
	private boolean vip = false;
	/**
	 * Receives delete requests carrying the tapped row's position.
	 */
	private ZblbActivity mActivity;

	public YdzbqyAdapter(Context context, List<YdzbqyBean.Data> list, ZblbActivity mActivity) {
		this.context = context;
		this.list = list;
		this.mActivity = mActivity;
		linf = LayoutInflater.from(context);
	}

	/**
	 * Only getView reads this flag, so a new value shows on rows built after this call, for
	 * example once the list is redrawn.
	 */
	public void setVip(boolean vip) {
		this.vip = vip;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the count is 0 instead of throwing, and
		// later getItem calls use that empty list.
		if (list == null){
			list = new ArrayList<>();
		}
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an entry's id changes when rows before it are
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Both branches build the same body; they differ only in the menu layout and in whether
		// the edit button is wired.
		if (vip) {
			View menuLayout = null;
			View itemv = null;
			ViewHolder holder = null;
			// When no view is cached for this position, a fresh body and menu are inflated and
			// paired.
			if (lmap.get(position) == null) {
				menuLayout =
						View.inflate(context,
								R.layout.swipemenu, null);
				View bodyLayout =
						linf.inflate(R.layout.item_zblb,
								null);

				holder = new ViewHolder(bodyLayout);
				itemv =
						new DragDelItem(bodyLayout, menuLayout);

				// The views are looked up again on the combined item, so buttons in the menu
				// layout are found as well as those in the body.
				holder.name_text = (TextView) itemv
						.findViewById(R.id.name);
				holder.tv_open = (TextView) itemv.findViewById(R.id.tv_open);
				holder.tv_del = (TextView) itemv.findViewById(R.id.tv_del);

			} else {
				itemv = lmap.get(position);
				holder = (ViewHolder) itemv.getTag();
			}

			// Set on every call, so a reused row shows the current entry's name.
			holder.name_text.setText(list.get(position).mingCheng);

			// Listeners are set again on every call and replace earlier ones, so each one captures
			// the position from the latest binding.
			holder.tv_open.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//跳转编辑
					Bundle bundle = new Bundle();
					// For example, tapping edit on row 2 sends list.get(2).guid, together with the
					// fixed title and tag strings, to AddActivity.
					bundle.putString("title", "月度中标企业");
					bundle.putString("guid", list.get(position).guid);
					bundle.putString("tag", "编辑");
					ActivityTools.goNextActivity(context, AddActivity.class, bundle);
				}
			});


			holder.tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The adapter only reports the position; the activity does the removal itself.
					mActivity.deleteYdzbqy(position);
				}
			});

			holder.name_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Unlike the edit path, the detail screen gets the entry's own name as its
					// title.
					bundle.putString("title", list.get(position).mingCheng);
					bundle.putString("guid", list.get(position).guid);
					ActivityTools.goNextActivity(context, Dds_detailActivity.class, bundle);
				}
			});


			return itemv;
		} else {
			View menuLayout = null;
			View itemv = null;
			ViewHolder holder = null;
			if (lmap.get(position) == null) {
				menuLayout =
						View.inflate(context,
								R.layout.swipemenu_del, null);
				View bodyLayout =
						linf.inflate(R.layout.item_zblb,
								null);

				holder = new ViewHolder(bodyLayout);
				itemv =
						new DragDelItem(bodyLayout, menuLayout);

				holder.name_text = (TextView) itemv
						.findViewById(R.id.name);
				holder.tv_del = (TextView) itemv.findViewById(R.id.tv_del);

			} else {
				itemv = lmap.get(position);
				holder = (ViewHolder) itemv.getTag();
			}

			holder.name_text.setText(list.get(position).mingCheng);


			holder.tv_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.deleteYdzbqy(position);
				}
			});

			holder.name_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position).mingCheng);
					bundle.putString("guid", list.get(position).guid);
					ActivityTools.goNextActivity(context, Dds_detailActivity.class, bundle);
				}
			});

			return itemv;
		}
	}

	/**
	 * Caches the row's text views; the constructor stores itself as the body view's tag, and
	 * getView reads the tag back when it reuses a row.
	 */
	static class ViewHolder {
		public TextView name_text;
		TextView tv_open;
		TextView tv_del;

		public ViewHolder(View view) {
			// These first lookups search only the body; getView then replaces them with lookups on
			// the combined item.
			tv_open = view.findViewById(R.id.tv_open);
			tv_del = view.findViewById(R.id.tv_del);
			view.setTag(this);
		}
	}

}
