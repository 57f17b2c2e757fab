/*
 * Lists the used coupons carried in the launching intent: the serialized MyYhqBean under "data"
 * supplies usedList, which is copied into list and shown through yhjAdapter with its flag set to
 * false, with 20 pixel gaps between rows.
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

/**
 * 已使用的优惠卷
 */
public class YsyyhjActivity extends Activity {
	private ListView listView;
	private List<YhqInfo> list = new ArrayList<>();
	private MyYhqBean bean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ysyyhj);
		bean = (MyYhqBean) getIntent().getExtras().getSerializable("data");
		list.addAll(bean.usedList);
		listView = (ListView) findViewById(R.id.listView1);
		listView.setDividerHeight(20);
		yhjAdapter adapter = new yhjAdapter(this, list, false);
		listView.setAdapter(adapter);

	}

}
