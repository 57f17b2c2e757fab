/*
 * Shows a read-only list of the unusable YhqInfo entries taken from the VipPriceBean passed under
 * "data"; nothing can be selected or handed back.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.yhjAdapter;
import com.dranemex.jy365.bean.VipPriceBean;
import com.dranemex.jy365.bean.YhqInfo;

import java.util.ArrayList;
import java.util.List;

public class CannotUseYhqActivity extends Activity{

	private ListView listView;
	private List<YhqInfo> list =new ArrayList<YhqInfo>();
	private VipPriceBean bean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cannot_use_yhq);
		// The caller must put a VipPriceBean under "data", since getExtras() returns null when the
		// intent has no extras.
		bean = (VipPriceBean) this.getIntent().getExtras().getSerializable("data");
		// A null unusableyhqs just shows an empty list.
		if(bean.data.unusableyhqs !=null){
			list.addAll(bean.data.unusableyhqs);
		}
			
		listView=(ListView) this.findViewById(R.id.listView1);
		listView.setDividerHeight(20);
		yhjAdapter adapter=new yhjAdapter(this,list,false);
		listView.setAdapter(adapter);

	}
	
}
