/*
 * Shows the expired vouchers: it reads the MyYhqBean that the voucher tab screen passes under
 * "data", copies its guoQiList and binds it to a ListView through yhjAdapter with the flag false.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.yhjAdapter;
import com.dranemex.jy365.bean.MyYhqBean;
import com.dranemex.jy365.bean.YhqInfo;

import java.util.ArrayList;
import java.util.List;

public class YgqyhjActivity extends Activity{
	private ListView listView;
	private List<YhqInfo> list = new ArrayList<YhqInfo>();
	private MyYhqBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bksyyhj);
		// The whole bean arrives here and this tab uses only the expired list from it.
		bean = (MyYhqBean) getIntent().getExtras().getSerializable("data");
		list.addAll(bean.guoQiList);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(20);
		yhjAdapter adapter = new yhjAdapter(this, list,false);
		listView.setAdapter(adapter);
	}
}
