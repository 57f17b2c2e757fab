/*
 * Shows a list of keyword strings, each with a check box, and keeps the activity's mLists in step
 * with the boxes. getView sets each box from whether mLists contains its word. A click adds or
 * removes that word in mLists and then calls SetAntistopActivity.setKeyWords, so the activity sees
 * every change as it happens. Row views are looked up by position in lmap before a new one is
 * inflated.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.SetAntistopActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SetAnistopListViewAdapter extends BaseAdapter {

	HashMap<Integer, View> lmap = new HashMap<>();
	List<String> strings = new ArrayList<>();
	private double min = 0;
	private Context context;
	private List<String> list;
	private LayoutInflater linf;
	private SetAntistopActivity mActivity;

	public SetAnistopListViewAdapter(SetAntistopActivity activity, Context context, List<String> list) {
		this.context = context;
		this.list = list;
		mActivity = activity;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one, so the count is 0 and later calls see a
		// non-null list.
		if (list == null) {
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
		return position;
	}

	@Override
	public View getView(final int position,  View view,  ViewGroup vg) {
		final int num = position;
		View myView;
		ViewHolder holder;

		if (lmap.get(position) == null) {
			myView = linf.inflate(R.layout.setantistop_listview_item, null);
			holder = new ViewHolder();
			holder.cb_Key_Words = (CheckBox) myView.findViewById(R.id.cb_Key_Words);
			holder.tv_Key_Words = (TextView) myView.findViewById(R.id.tv_Key_Words);

		}else{
			myView = lmap.get(position);
			holder = (ViewHolder) myView.getTag();
		}
		holder.tv_Key_Words.setText(list.get(position).toString());
		// A freshly made row shows whether its word is among the ticked ones in mLists.
		holder.cb_Key_Words.setChecked(mActivity.mLists.contains(list.get(position).toString()));
		// box is a final local so the listener can read the box's state; a CheckBox toggles itself
		// before its click listener runs, so isChecked already gives the new state.
		final CheckBox box = holder.cb_Key_Words;
		holder.cb_Key_Words.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (box.isChecked()) {//选中则添加，否则移除
					// Words are compared by their toString form, the same form used for the
					// contains check above.
					mActivity.mLists.add(list.get(num).toString());
				} else  {
					mActivity.mLists.remove(list.get(num).toString());
				}
				mActivity.setKeyWords();
			}
		});

		return myView;
	}

	private class ViewHolder{
		CheckBox cb_Key_Words;
		TextView tv_Key_Words;
	}
}
