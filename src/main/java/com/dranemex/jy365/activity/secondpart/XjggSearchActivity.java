/*
 * Searches announcements by keyword, with optional type and time filters, and shows the results in
 * a pull-to-refresh list. Submitting a keyword, choosing a filter or clearing the keyword while a
 * filter is set calls getGongGao. Its reply arrives in onNetWorkResponse and replaces the list
 * with page 1. Pull-down refresh and pull-up load-more send the same signed request synchronously
 * on a worker thread and pass the parsed rows to handler, which updates the list on the UI thread.
 * All these paths share pageNo, pageSize, type, guanJianZi and time, and isFirst blocks refresh
 * and load-more until a first query has been sent.
 */
package com.dranemex.jy365.activity.secondpart;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.XjGgListAdapter;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.ClearEditText;
import com.dranemex.jy365.view.SecondTopTimePopWindow;
import com.dranemex.jy365.view.SecondTopTypePopWindow;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页--搜索界面
 */
@SuppressLint("HandlerLeak")
public class XjggSearchActivity extends Activity implements View.OnClickListener,
		INetWorkCallBack , XListView.IXListViewListener{
	private ClearEditText edittext_search;
	private Button submit;
	private XListView listview;
	private XjGgListAdapter adapter;
	private LinearLayout llBack;
	/**
	 * Shared with the adapter, which reads it directly. Every change to it is followed by
	 * notifyDataSetChanged.
	 */
	private List<XjGgListBean.Data> list = new ArrayList<XjGgListBean.Data>();
	/**
	 * The page last requested. Every new query and every refresh resets it to 1, load-more raises
	 * it, and a failed load-more lowers it again.
	 */
	private int pageNo = 1;
	private NetWorkConnector connector;
	public String type = "";
	private String pageSize,guanJianZi;
	public String time = "";
	private LinearLayout llType,llTime;
	private TextView tvType,tvTime;
	private SecondTopTypePopWindow mPopType;
	private SecondTopTimePopWindow mPopTime;
	//下拉+上拉状态的判断
	private final int REFRESH = 0;
	private final int LOADMORE = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;
	/**
	 * Stays true until getGongGao runs, and becomes true again when the keyword is cleared with no
	 * filter set. While it is true, refresh and load-more only stop their indicators and send no
	 * request.
	 */
	private boolean isFirst = true;
	

	
	public String provinceId = "";
	public String cityId = "";
	public String typeName = "";
	/**
	 * isType and isTime are read by the text watcher to decide whether a cleared keyword still
	 * leaves a filter to query by.
	 */
	public boolean isType = false;
	public String timeName = "";
	public boolean isTime = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_szxjgg_search);

		connector = NetWorkConnector.getNetWorkConnector();
		// init view
		listview = (XListView) findViewById(R.id.activity_home_search_lvbody);
		llBack = (LinearLayout) findViewById(R.id.second_szxjgg_ll_back);
		llType = (LinearLayout) findViewById(R.id.second_szxjgg_ll_ggtype);//筛选
		llTime = (LinearLayout) findViewById(R.id.second_szxjgg_ll_ggtime);
		tvType = (TextView) findViewById(R.id.second_szxjgg_tv_type);
		tvTime = (TextView) findViewById(R.id.second_szxjgg_tv_time);

		edittext_search = (ClearEditText) findViewById(R.id.second_szxjgg_et_search);
		submit = (Button) findViewById(R.id.second_szxjgg_btn_submit);
		// listener
		llBack.setOnClickListener(this);
		llType.setOnClickListener(this);
		llTime.setOnClickListener(this);
		submit.setOnClickListener(this);
		edittext_search.addTextChangedListener(new EditChangedListener());
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new XjGgListAdapter(this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(XjggSearchActivity.this,
						XjggxqActivity.class);
				// The list position is one past the data index: position 1 maps to list.get(0).
				intent.putExtra("ggurl", list.get(position-1).url);
				intent.putExtra("ggname", list.get(position-1).name);
				intent.putExtra("ggtype", list.get(position-1).ggType);
				startActivity(intent);
			}

		});
		type = "";
		guanJianZi = "";
		time = "";
		pageNo = 1;
		// Default query state: no type, keyword or time, first page, 15 rows per page. onCreate
		// itself sends no request.
		pageSize = "15";
	}

	// EditText的监听器
		class EditChangedListener implements TextWatcher {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			// 填入文字时
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void afterTextChanged(Editable s) {
				editStart = edittext_search.getSelectionStart();
				editEnd = edittext_search.getSelectionEnd();
				// 输入框被清空时：有筛选条件就重新查询，否则清空列表
				if (s.length() == 0) {
					guanJianZi = "";
					pageNo = 1;
					// This branch and the final else both requery. With a type filter, a time
					// filter or both, page 1 reloads with an empty keyword. Only when neither
					// filter is set is the list emptied and isFirst restored.
					if (isTime && isType) {
						getGongGao(pageNo + "", pageSize, type, guanJianZi, time);
					} else if (!(isTime) && !(isType)) {
						isFirst = true;
						// 清空list
						list.clear();
						if(adapter != null){
							adapter.notifyDataSetChanged();
						}
					} else {
						getGongGao(pageNo + "", pageSize, type, guanJianZi, time);
					}
				}
			}
		}

	private void getGongGao(String pageNo, String pageSize, String ggType,
			String name, String days) {
		isFirst = false;
		DialogUtil.showLoadDialog(this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("name", name);
		map.put("days", days);
		// The signature is the MD5 of SortKeyUtils.getSign over the five parameters plus a fixed
		// suffix. signstr is added to map only after hashing, so it is not part of its own input.
		// onRefresh and onLoadMore repeat the same recipe.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		// Request id 20000 is the id handled in onNetWorkResponse; the background requests below
		// use the same id to look up their URL.
		NetWorkTask task = new NetWorkTask(this, null);
		task.execute(20000, map, 1);
	}

	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
			case 20000:
				// 不论成功与否都关掉加载框
				DialogUtil.dismissLoadDialog();
				// A null response, or JSON that cannot be parsed, throws inside this block and
				// ends in the network-error toast.
				try {
					String json = response.toString();// 这是公告列表
					Log.e("首页 搜索  公告列表", json);
					XjGgListBean gsonbean = new XjGgListBean();
					Gson gson = new Gson();
					gsonbean = gson.fromJson(json, XjGgListBean.class);
					// 返回成功
					if ("200".equals(gsonbean.status) && gsonbean.data != null) {
						list.clear();
						list.addAll(gsonbean.data);
						if(list.size() == 0){
							Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(this, gsonbean.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// 没有回应或回应读不了
					Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.second_szxjgg_ll_back:
			this.finish();
			overridePendingTransition(R.anim.slide_right_in,
					R.anim.slide_right_out);
			break;
		case R.id.second_szxjgg_ll_ggtype:
			mPopType = new SecondTopTypePopWindow(this);
			mPopType.showAsDropDown(llType);
			// Once the popup closes, the window alpha is set back to fully opaque.
			mPopType.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;
		case R.id.second_szxjgg_ll_ggtime:
			mPopTime = new SecondTopTimePopWindow(this);
			mPopTime.showAsDropDown(llTime);
			mPopTime.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					WindowManager.LayoutParams lp = getWindow()
							.getAttributes();
					lp.alpha = 1f;
					getWindow().setAttributes(lp);
				}
			});
			break;

		case R.id.second_szxjgg_btn_submit:
			guanJianZi = edittext_search.getText().toString();
			// An empty keyword only shows a prompt dialog and leaves pageNo and the list
			// unchanged.
			if (TextUtils.isEmpty(guanJianZi)) {
				DialogUtil.showForOneButton(this, "提示", "请输入项目名称或关键字",
						"确定");
			} else {
				pageNo = 1;
				getGongGao(pageNo+"", pageSize, type, guanJianZi, time);
			}
			break;
		}
	}

	/**
	 * Shows typeName in the filter bar and reruns the query from page 1 with the current type,
	 * keyword and time, so type and typeName should be set before this call.
	 */
	public void getType() {
		tvType.setText(typeName);
		pageNo = 1;
		getGongGao(pageNo + "", pageSize, type, guanJianZi, time);
	}

	/**
	 * Same as getType, but for the time filter label and time.
	 */
	public void getTime() {
		tvTime.setText(timeName);
		pageNo = 1;
		getGongGao(pageNo + "", pageSize, type, guanJianZi, time);
	}


	@Override
	public void onRefresh() {
		// 下拉刷新
		if(!(isFirst)){
			// Runs on a worker thread because connector.sendRequest returns its result directly.
			// Results reach the UI only through handler.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 刷新就取第一页
					pageNo = 1;
					XjGgListBean bean;
					HashMap<String, String> mMap = new HashMap<String, String>();
					mMap.put("pageNo", pageNo + "");
					mMap.put("pageSize", pageSize);
					mMap.put("ggType", type);
					mMap.put("name", guanJianZi);
					mMap.put("days", time);
					String sign = SortKeyUtils.getSign(mMap) + "YOUR_SIGN_KEY";
					String encoderPwdByMd5 = MD5Utiles.MD5(sign);
					mMap.put("signstr", encoderPwdByMd5);
					Object mResult = connector.sendRequest(
							1008, 1,
							UrlStrings.getUrl(20000), mMap);
					// A null result means there was no reply; only the spinner stops and the list
					// keeps its rows.
					if (mResult == null) {
						Message msg_stop_refresh = Message.obtain();
						msg_stop_refresh.what = STOP_REFRESH;
						handler.sendMessage(msg_stop_refresh);
					} else {
						bean = new XjGgListBean();
						Gson gson = new Gson();
						try {
							bean = gson.fromJson(mResult.toString(), XjGgListBean.class);
						} catch (Exception e) {
						}
						Message msg = Message.obtain();
						// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
						msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
						msg.obj = bean.data;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			listview.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		if(!(isFirst)){
			new Thread(new Runnable() {
				@Override
				public void run() {
					XjGgListBean bean;
					// pageNo is raised before sending. For example, with pages 1 and 2 shown this
					// asks for page 3. If that fails, STOP_LOADMORE lowers pageNo back to 2, so
					// the next pull asks for page 3 again.
					pageNo = pageNo + 1;
					HashMap<String, String> mMap = new HashMap<String, String>();
					mMap.put("pageNo", pageNo + "");
					mMap.put("pageSize", pageSize);
					mMap.put("ggType", type);
					mMap.put("name", guanJianZi);
					mMap.put("days", time);
					String sign = SortKeyUtils.getSign(mMap) + "YOUR_SIGN_KEY";
					String encoderPwdByMd5 = MD5Utiles.MD5(sign);
					mMap.put("signstr", encoderPwdByMd5);
					Object mResult = connector.sendRequest(1008,
							1, UrlStrings.getUrl(20000), mMap);
					if (mResult == null) {
						Message msg_stop_loadmore = Message.obtain();
						msg_stop_loadmore.what = STOP_LOADMORE;
						handler.sendMessage(msg_stop_loadmore);
					} else {
						bean = new XjGgListBean();
						Gson gson = new Gson();
						try {
							bean = gson.fromJson(mResult.toString(), XjGgListBean.class);
						} catch (Exception e) {
						}
						Message msg = Message.obtain();
						// Same rule as refresh: status "200" with data appends the rows. Anything
						// else only stops the footer and undoes the page increment.
						msg.what = "200".equals(bean.status) && bean.data != null ? LOADMORE : STOP_LOADMORE;
						msg.obj = bean.data;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}else{
			listview.stopLoadMore();
		}
	}

	/**
	 * Created as a field, so it binds to the looper of the thread that builds the activity.
	 * handleMessage therefore runs on that thread, where the list and adapter are used.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<XjGgListBean.Data> data = new ArrayList<XjGgListBean.Data>();
			// data is only read for REFRESH and LOADMORE; the STOP_ messages leave it unread.
			data = (List<XjGgListBean.Data>) msg.obj;
			switch (msg.what) {
			case REFRESH:
				list.clear();
				// REFRESH replaces the rows with page 1; LOADMORE below appends the next page
				// after the existing rows.
				list.addAll(data);
				listview.stopRefresh();
				break;
			case LOADMORE:
				list.addAll(data);
				listview.stopLoadMore();
				break;
			case STOP_REFRESH:
				listview.stopRefresh();
				break;
			case STOP_LOADMORE:
				// 这一页没有取到,下次加载更多再取同一页
				pageNo--;
				listview.stopLoadMore();
			default:
			break;
			}
			// Runs for every message, including the STOP_ ones that leave the list unchanged.
			adapter.notifyDataSetChanged();
		}
	};

}
