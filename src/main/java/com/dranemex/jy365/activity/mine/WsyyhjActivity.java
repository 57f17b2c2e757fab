/*
 * Lists the unused vouchers from a MyYhqBean passed under "data" in a ListView, spaced 20 pixels
 * apart, through yhjAdapter.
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

public class WsyyhjActivity extends Activity {
    private ListView listView;
    private List<YhqInfo> list= new ArrayList<YhqInfo>();
    private MyYhqBean bean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ksyyhj);
        // The launching intent must carry a MyYhqBean under "data".
        bean = (MyYhqBean) getIntent().getExtras().getSerializable("data");
        // The entries are copied into this activity's own list, so the adapter never holds the
        // bean's list itself.
        list.addAll(bean.nouseList);
        listView = (ListView) findViewById(R.id.listView1);
        listView.setDividerHeight(20);
        yhjAdapter adapter = new yhjAdapter(WsyyhjActivity.this,list, true);
        listView.setAdapter(adapter);
    }
}
