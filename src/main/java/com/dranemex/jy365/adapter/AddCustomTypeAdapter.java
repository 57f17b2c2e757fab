/*
 * Lists search types for CustomTypeActivity and marks each type whose isCheck is true with a check
 * image. Rows are recycled through the ViewHolder kept in each view's tag. Name and mark are
 * rebound from the bean on every call, so toggling isCheck and refreshing the list is enough to
 * update the marks.
 */
package com.dranemex.jy365.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.CustomTypeActivity;
import com.dranemex.jy365.bean.HomeSearchTypeBean;

import java.util.ArrayList;
import java.util.List;

public class AddCustomTypeAdapter extends BaseAdapter {

	private Context context;
	private List<HomeSearchTypeBean.Data> list;
	private LayoutInflater linf;
	private CustomTypeActivity mActivity;
	private double min = 0f;
	
	public AddCustomTypeAdapter(CustomTypeActivity activity,Context context, List<HomeSearchTypeBean.Data> list) {
		super();
		this.context = context;
		this.list = list;
		this.mActivity=activity;
		linf = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list is swapped for an empty one, so zero rows are reported instead of a
		// NullPointerException.
		if (list == null)
			list = new ArrayList<HomeSearchTypeBean.Data>();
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
	public View getView(int position, View convertview, ViewGroup parent) {
		// 检查是否提供初始的视图布局来 Inflate，若有，则可重用它，避免重复调用 Inflate 的成本 
		// 检查 ListView 储存项目视图的 Tag 是否是我们需要的那一个 ViewHolder，这样我们便能重用项目的视图 
		ViewHolder vh; 
		if (convertview == null) {
			vh = new ViewHolder();
			
			// Uses the LayoutInflater created once in the constructor; the holder goes into the
			// tag so recycled rows skip findViewById.
			convertview = linf.inflate(R.layout.item_addcustom_type_lv, null);
			vh.iv_addcustom_gou=(ImageView) convertview.findViewById(R.id.iv_addcustom_gou);
			vh.lin_add_custom_type=(LinearLayout) convertview.findViewById(R.id.lin_add_custom_type);
			
			vh.tv_add_custom_type = (TextView) convertview.findViewById(R.id.tv_add_custom_type);
			convertview.setTag(vh);
		}else {
			vh = (ViewHolder) convertview.getTag();
		}

		// typeName must not be null, since toString() is called on it.
		vh.tv_add_custom_type.setText(list.get(position).typeName.toString());
		
		// The mark is set both ways, because a recycled row may still carry the mark of the type
		// it showed last.
		if(list.get(position).isCheck){
			
			vh.iv_addcustom_gou.setVisibility(View.VISIBLE);
		}else{
			vh.iv_addcustom_gou.setVisibility(View.GONE);
		}
		return convertview;
	}

	private class ViewHolder {
		private TextView tv_add_custom_type;
		private LinearLayout lin_add_custom_type;
		private ImageView iv_addcustom_gou;

	}
	

}
