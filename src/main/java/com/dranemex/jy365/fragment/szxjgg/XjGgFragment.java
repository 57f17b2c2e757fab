/*
 * Shows a paged list of type "1" announcements, fetched with request 20000, in an XListView.
 * Tapping a row opens XjggxqActivity with that row's url, name and type. The first page goes
 * through NetWorkTask, and its reply arrives in onNetWorkResponse. Pull-to-refresh and load-more
 * instead call the connector on a background thread and post the parsed rows to a Handler, which
 * edits the list the adapter shares and moves pageNo. Every request is signed the same way: an MD5
 * of the sorted parameters plus a fixed suffix.
 */
package com.dranemex.jy365.fragment.szxjgg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.secondpart.XjggxqActivity;
import com.dranemex.jy365.adapter.XjGgListAdapter;
import com.dranemex.jy365.bean.XjGgListBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkConnector;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.https.UrlStrings;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//询价公告
public class XjGgFragment extends Fragment implements INetWorkCallBack, XListView.IXListViewListener{

	private MyApplication application;
	private NetWorkConnector connector;
	private XListView listview;
	private XjGgListAdapter adapter;
	/**
	 * The adapter is handed this list by reference, so rows change only by clearing or appending
	 * here and then calling notifyDataSetChanged; the handler and onNetWorkResponse are the only
	 * places that edit it.
	 */
	private List<XjGgListBean.Data> list = new ArrayList<XjGgListBean.Data>();
	
	/**
	 * The page last requested: load-more raises it before sending, refresh resets it to 1, and a
	 * failed load-more lowers it again in the handler.
	 */
	private int pageNo = 1;
	private String pageSize;
	private String name;
	private String days;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_second_sz_xjgg_all, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		connector = NetWorkConnector.getNetWorkConnector();
		
		listview = (XListView) view.findViewById(R.id.fragment_second_szxj_all_xlistview);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(this);
		adapter = new XjGgListAdapter(getActivity(), list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent intent = new Intent(getActivity(), XjggxqActivity.class);
				// The offset of one maps list view positions onto this list, so position 1 opens
				// entry 0; all three extras come from that same entry.
				intent.putExtra("ggurl", list.get(position - 1).url);
				intent.putExtra("ggname", list.get(position - 1).name);
				intent.putExtra("ggtype", list.get(position - 1).ggType);
				startActivity(intent);
			}
		});
		
		pageNo = 1;
		name = "";
		days = "";
		pageSize = "15";
		// The first page is sent through NetWorkTask rather than a worker thread, so its result is
		// handled in onNetWorkResponse and never passes through the handler or stops an indicator.
		getGongGao(pageNo + "", "15", TYPE, name, days);
	}

	private void getGongGao(String pageNo, String pageSize, String ggType, String name, String days) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo", pageNo);
		map.put("pageSize", pageSize);
		map.put("ggType", ggType);
		map.put("name", name);
		map.put("days", days);
		
		// Only the five request parameters are signed; signstr is put in after hashing, so it is
		// never part of its own input.
		String sign = SortKeyUtils.getSign(map) + "YOUR_PARTNER_KEY";
		String encoderPwdByMd5 = MD5Utiles.MD5(sign);
		map.put("signstr", encoderPwdByMd5);
		
		// 20000 is the request id that comes back in onNetWorkResponse, and it is the key the
		// refresh and load paths pass to UrlStrings.getUrl.
		new NetWorkTask(this, null).execute(20000, map, 1);
	}
	
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
			case 20000:
				try {
					String json = response.toString();
					Log.e("询价公告", json);
					XjGgListBean bean = new XjGgListBean();
					Gson gson = new Gson();
					// A parse error jumps straight to the catch, which skips the dialog dismissal
					// and leaves the list as it was.
					bean = gson.fromJson(json, XjGgListBean.class);
					
					DialogUtil.dismissLoadDialog();
				    // The rows are replaced only when the status is "200" and data is present; any
				    // other reply keeps the current contents.
				    if("200".equals(bean.status) && bean.data != null) {
				    	list.clear();
				    	list.addAll(bean.data);
				    	adapter.notifyDataSetChanged();
				    }
				}catch (Exception e) {
					System.out.println("抛异常了");
				}
				break;
	
			default:
				break;
		}
	}
	
	private final String TYPE = "1";
	private final int REFRESH = 0;
	private final int LOAD = 1;
	private final int STOP_REFRESH = 2;
	private final int STOP_LOADMORE = 3;
	/**
	 * Built with no Looper argument, this Handler binds to the thread that constructs the
	 * fragment. The worker threads send all their list changes through it, so those changes run on
	 * that thread.
	 */
	private Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			List<XjGgListBean.Data> mList = new ArrayList<XjGgListBean.Data>();
			// For the stop messages obj is never read, so a null data field does no harm there.
			mList = (List<XjGgListBean.Data>) msg.obj;
			switch (msg.what) {
				// A refresh replaces every row, and a load appends the next page. STOP_ messages
				// carry no data and end the indicator; STOP_LOADMORE also steps pageNo back.
				case REFRESH:
					list.clear();
					list.addAll(mList);
					listview.stopRefresh();
					break;
		
				case LOAD:
					list.addAll(mList);
					listview.stopLoadMore();
					break;
					
				case STOP_REFRESH:
					listview.stopRefresh();
					
					break;
					
				case STOP_LOADMORE:
					// 这一页没有取到,下次加载更多再取同一页
					pageNo--;
					listview.stopLoadMore();
					break;
					
				default:
					break;
			}
			// Runs for every message, stop messages included, after the switch has changed the
			// list or only stopped an indicator.
			adapter.notifyDataSetChanged();
		}
	};

	@Override
	public void onRefresh() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Resetting pageNo here means the next load-more asks for page 2 and appends to
				// the fresh first page.
				pageNo = 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("name", name);
				map.put("days", days);
				
				String sign = SortKeyUtils.getSign(map) + "YOUR_PARTNER_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);

				Object response = connector.sendRequest(20000, 1, UrlStrings.getUrl(20000), map);
				if(response == null){
					Message msg_stop_refresh = Message.obtain();
					msg_stop_refresh.what = STOP_REFRESH;
						
					handler.sendMessage(msg_stop_refresh);
					return;
				}
				
				XjGgListBean bean = new XjGgListBean();
				Gson gson = new Gson();
				try {
					// If parsing throws, bean stays the freshly built instance, and its status
					// decides the message below.
					bean = gson.fromJson(response.toString(), XjGgListBean.class);
				} catch (Exception e) {
				}
				
				Message msg = Message.obtain();
				// 解析不了、状态不是200或没有data时只停止刷新,列表保持原样
				msg.what = "200".equals(bean.status) && bean.data != null ? REFRESH : STOP_REFRESH;
				msg.obj = bean.data;
				
				handler.sendMessage(msg);
			}
		}).start();
		
	}

	@Override
	public void onLoadMore() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Example: after the first page pageNo is 1, so this sends page 2. If that request
				// fails, the handler sets pageNo back to 1, and the next pull asks for page 2
				// again.
				pageNo += 1;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageNo", pageNo + "");
				map.put("pageSize", pageSize);
				map.put("ggType", TYPE);
				map.put("name", name);
				map.put("days", days);
				
				String sign = SortKeyUtils.getSign(map) + "YOUR_PARTNER_KEY";
				String encoderPwdByMd5 = MD5Utiles.MD5(sign);
				map.put("signstr", encoderPwdByMd5);

				Object response = connector.sendRequest(20000, 1, UrlStrings.getUrl(20000), map);
				// On a null reply the rows stay as they are, the load-more indicator is stopped and
				// the handler steps pageNo back.
				if(response == null){
					Message msg_stop_loadmore = Message.obtain();
					msg_stop_loadmore.what = STOP_LOADMORE;
						
					handler.sendMessage(msg_stop_loadmore);
					return;
				}
				
				XjGgListBean bean = new XjGgListBean();
				Gson gson = new Gson();
				try {
					bean = gson.fromJson(response.toString(), XjGgListBean.class);
				} catch (Exception e) {
				}
				
				Message msg = Message.obtain();
				// A reply that is not "200" or has no data is handled like a null reply:
				// STOP_LOADMORE, so pageNo is stepped back here too.
				msg.what = "200".equals(bean.status) && bean.data != null ? LOAD : STOP_LOADMORE;
				msg.obj = bean.data;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
}
