/*
 * Shows a nine-cell grid of tool entries and opens a list screen for the tapped cell. onCreateView
 * only inflates the layout. onActivityCreated then finds the views, sets the title, hooks up the
 * back button and calls init. init builds the grid adapter from the titles and resImags arrays,
 * matched by index. onResume resizes the text of the title and of the grid cells already present.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.assistant.ZblbActivity;
import com.dranemex.jy365.activity.assistant.Zblb_detailActivity;
import com.dranemex.jy365.utils.ActivityTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投标助手
 *
 */
public class AssistantFragment extends Fragment implements View.OnClickListener{
	private Activity activity;
	private Context context;
	private View view;

	private ImageButton titleLeftBack;//左上角返回按钮
	private TextView title;

	//九宫格控件
	private GridView tb_gridView;

	/**
	 * Built in init from one map per cell; the keys ItemImage and ItemText must match the from
	 * array passed to it.
	 */
	private SimpleAdapter saImageItems;

	// 九宫格对应的图片，最后两格没有图片
	private int[] resImags = {R.drawable.shoucang, R.drawable.zhaobiaoguanzhu, R.drawable.xiangmugenzong,R.drawable.zhongbiaoqiye,R.drawable.dingyezhu,
			R.drawable.dingdaili,R.drawable.dingduishou, 0, 0
			};
	//九宫格对应的标题
	private String[] titles = {
		"公告收藏夹","项目关注","项目跟踪","月度中标企业","盯业主","盯代理","盯对手","",""
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 第一步：指定fragment使用哪个xml布局文件
		view = inflater.inflate(R.layout.fragment_assistant, null);

		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// 第二步：指定Activity
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();//得到显示的fragment的Activity
		context = activity;

		//初始化控件
		tb_gridView=(GridView)view.findViewById(R.id.tb_gridView1);

		//标题栏及按钮
		title = (TextView)view.findViewById(R.id.tv_titlebar);
		title.setText("投标助手");
		//设置返回按钮的响应方法
		titleLeftBack = (ImageButton)view.findViewById(R.id.fragment_assistant_left_menu);
		titleLeftBack.setOnClickListener(this);

		// init uses tb_gridView, so it must run after the lookup above.
		init();
		
	}
	
	private void init(){	    
	    //新建列表
	    ArrayList<HashMap<String, Object>> lstImageItem=new ArrayList<HashMap<String, Object>>();	    
	    // titles drives the loop, so resImags needs at least as many entries. Both hold nine, and
	    // cells 7 and 8 get image 0 and an empty title.
	    for(int i=0;i<titles.length;i++) 
	    {
	       HashMap<String, Object> map=new HashMap<String, Object>();
	       map.put("ItemImage", resImags[i]);
	       map.put("ItemText", titles[i]);
	       lstImageItem.add(map);
	    }
	    
	    //添加并且显示
	    saImageItems= new SimpleAdapter(getActivity(),
	    		lstImageItem, //数据源
	    		R.layout.item_zbzs, //xml实现
	            new String[] {"ItemImage","ItemText"}, //动态数组与ImageItem对应的子项
	            new int[] {R.id.ItemImage,R.id.ItemText}); //ImageItem的XML文件里面的一个ImageView和一个TextView的ID
	    
	    //添加Item到网格中
	    tb_gridView.setAdapter(saImageItems);
	    //添加点击
	    tb_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
				// Positions match the titles array. Cells 7 and 8 are blank and do nothing, cell 1
				// (项目关注) opens Zblb_detailActivity, and every other cell opens ZblbActivity. Both
				// screens receive the cell title under the key title; for example, tapping cell 3
				// passes 月度中标企业 to ZblbActivity.
				if(position==7||position==8) {
					// 空白格子不响应点击
				}else if(position==1){
					String cellTitle = titles[position];
					Bundle mBundle = new Bundle();
					mBundle.putString("title", cellTitle);
					ActivityTools.goNextActivity(getActivity(), Zblb_detailActivity.class, mBundle);
				}
				else {
					String cellTitle = titles[position];
					Bundle mBundle = new Bundle();
					mBundle.putString("title", cellTitle);
					ActivityTools.goNextActivity(getActivity(), ZblbActivity.class, mBundle);
				}

	        }
	    });
	}

	@Override
	public void onResume() {
		super.onResume();
		title.setTextSize(16);
		title.invalidate();
		// getChildCount covers only the cell views the grid currently holds, so cells not yet laid
		// out keep the text size from item_zbzs.
		for(int i = 0; i < tb_gridView.getChildCount(); i++){
			TextView t = (TextView) tb_gridView.getChildAt(i).findViewById(R.id.ItemText);
			t.setTextSize(16);
			t.invalidate();
		}
	}

	//左上角返回按钮的监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fragment_assistant_left_menu:
				getActivity().finish();
				// Called right after finish so the slide animations replace the default exit
				// transition.
				getActivity().overridePendingTransition(R.anim.slide_right_in,R.anim.slide_right_out);
				break;

			default:
				break;
		}
		
	}
}
