/*
 * Lists the usable YhqInfo entries from the VipPriceBean passed under "data" and lets the user
 * toggle each one. The button writes the checked entries' summed value and their guids into
 * CashierActivity's static yh and yhqlist, then finishes. Those statics are reset as soon as the
 * screen opens.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.CashierActivity;
import com.dranemex.jy365.adapter.CanUseYhqAdapter;
import com.dranemex.jy365.bean.VipPriceBean;
import com.dranemex.jy365.bean.YhqInfo;
import com.dranemex.jy365.utils.Arith;

import java.util.ArrayList;
import java.util.List;

public class CanUseYhqActivity extends Activity{

	private ListView listView;
	private List<YhqInfo> list =new ArrayList<YhqInfo>();
	private CanUseYhqAdapter adapter;
	private VipPriceBean bean;
	private Button bt;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_can_use_yhq);
		bean = (VipPriceBean) this.getIntent().getExtras().getSerializable("data");
		// A null usableyhqs leaves the list empty, so no rows are shown.
		if(bean.data.usableyhqs !=null){
			list.addAll(bean.data.usableyhqs);
		}
			
		listView=(ListView) this.findViewById(R.id.listView1);
		bt = (Button) findViewById(R.id.bt_canuseyhq);
		listView.setDividerHeight(20);
		adapter = new CanUseYhqAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
                 long id) {
				// The flag lives on the YhqInfo object itself, so the adapter's redraw and the
				// button handler both see this toggle.
				if(list.get(position).isChecked){
					list.get(position).isChecked=false;
				}else{
					list.get(position).isChecked=true;
				}
				adapter.notifyDataSetChanged();
			}
		});
		
		// Because of this reset, leaving without the button gives the cashier a zero discount.
		// yhqlist is the same list2 object, so guids added later show through it.
		CashierActivity.yh=0;
		CashierActivity.yhqlist = list2;
		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				double price = 0;
				// For example, checked entries with mianZhi "5" and "10" give price 15.0 and two
				// guids in list2. A mianZhi that is not a number makes parseDouble throw.
				for(YhqInfo bean:list){
					if(bean.isChecked){
						list2.add(bean.guid);
						price = Arith.add(price, Double.parseDouble(bean.mianZhi));
					}
				}
				
				CashierActivity.yh=price;
				CashierActivity.yhqlist = list2;
				finish();
			}
		});
	}
	private ArrayList<String> list2 = new ArrayList<String>();

	
}
