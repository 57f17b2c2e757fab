/*
 * Shows the user's favorites groups in a list and lets them create, rename and delete groups
 * through server requests. onCreate reads the stored login for authcode and requests the group
 * list (request 3010); each successful response rebuilds the list adapter and hands it this
 * activity's handler. The handler's message 123456 recomputes checkedList from the rows' isChecked
 * flags and sets the bottom buttons: rename is enabled only with exactly one checked group, and
 * delete with one or more. After any create, rename or delete succeeds, the selection is cleared,
 * both buttons are greyed and the list is requested again.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.dranemex.jy365.R;
import com.dranemex.jy365.adapter.ScjfzAdapter;
import com.dranemex.jy365.bean.ChangeInfoBean;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean;
import com.dranemex.jy365.bean.GongGaoShouCangJiaBean.Data.ScjList;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.OneEditTextAlertDialog.OneEditClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 管理分组页面
 */
public class GlfzActivity extends Activity implements OnClickListener,INetWorkCallBack{
	private ImageButton back;
	private TextView title;
	private TextView title_right;
	private ListView lv;
	/**
	 * Bottom action buttons; the handler and setBottomGray switch their colour and enabled state
	 * together.
	 */
	private TextView tv_rename,tv_delete;
	
	private ScjfzAdapter adapter;
	
	private LoginBean user;
	private String authcode;
	/**
	 * Backing list for the adapter; it is refilled in place on each 3010 success, so the handler's
	 * scan always sees the rows on screen.
	 */
	private List<ScjList> list=new ArrayList<ScjList>();//分组数据
	/**
	 * Groups currently checked, rebuilt by the handler; rename reads its first entry and delete
	 * joins all of them.
	 */
	private List<ScjList> checkedList=new ArrayList<ScjList>();//分组数据
	
	/**
	 * Scratch counter used only inside the handler; it is reset to 0 after each message so counts
	 * never accumulate.
	 */
	private int num=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_glfz);
		// The login object is stored under "LoginInfo"; its authcode is kept in a field and sent
		// with every request below.
		user=(LoginBean) SharedPreferencesUtils.getObject(GlfzActivity.this, "LoginInfo");
		authcode=user.authInfo.authcode;
		getGgShCJ("1", "20", "", "", authcode);
		initView();
	}
	public void initView(){
		back=(ImageButton)findViewById(R.id.ib_finish);
		title=(TextView)findViewById(R.id.tv_titlebar);
		title_right=(TextView)findViewById(R.id.tv_titlebar_right);
		lv=(ListView)findViewById(R.id.lv_glfz);
		back.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		title_right.setVisibility(View.VISIBLE);
		
		title.setText("管理分组");
		title_right.setText("新建分组");
		title_right.setOnClickListener(this);
		
		tv_rename=(TextView)findViewById(R.id.tv_glfz_rename);
		tv_delete=(TextView)findViewById(R.id.tv_glfz_delete);
		tv_rename.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		
	}
	
	/**
	 * 收藏夹
	 * @param pageNo
	 * @param pageSize
	 * @param shouCangJiaGuid
	 * @param nameKey
	 * @param authcode
	 */
	private void getGgShCJ(String pageNo,String pageSize,String shouCangJiaGuid,String nameKey,String authcode){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNo",pageNo);
		map.put("pageSize",pageSize);
		map.put("shouCangJiaGuid",shouCangJiaGuid);
		map.put("nameKey",nameKey);
		// Signing: SortKeyUtils.getSign combines the parameters, a fixed suffix is appended, and
		// the MD5 of that string is sent as signstr. authcode is added only after the hash, so it
		// is not covered by the signature.
		String sb = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sb);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		NetWorkTask task = new NetWorkTask(GlfzActivity.this, null);//3010---公告收藏夹或历史记录
		// The id 3010 is what onNetWorkResponse switches on to route this reply.
		task.execute(3010,map, 1);
	}
	/**
	 * 新建分组
	 * @param name
	 */
	public void newFz(String name){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name",name);
		String sb = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sb);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		NetWorkTask task = new NetWorkTask(GlfzActivity.this, null);//3048---新建收藏夹分组
		task.execute(3048,map, 1);
	}
	
	/**
	 * 重命名分组
	 * @param name
	 */
	public void rename(String name){
		HashMap<String, String> map = new HashMap<String, String>();
			// Uses the first checked group; the rename button is enabled only while exactly one
			// group is checked.
			map.put("guid",checkedList.get(0).guid);
			map.put("name",name);
		String sb = SortKeyUtils.getSign(map) + "YOUR_SIGN_SECRET";
		String encoderPwdByMd5 = MD5Utiles.MD5(sb);
		map.put("signstr", encoderPwdByMd5);
		map.put("authcode", authcode);
		NetWorkTask task = new NetWorkTask(GlfzActivity.this, null);//3047---重命名分组
		task.execute(3047,map, 1);
	}
	
	/**
	 * 删除分组
	 */
	public void delete(){
		// Sends only guidArr and authcode, with no signstr.
		HashMap<String, String> map = new HashMap<String, String>();
		String guid="";
			// Joins the checked guids with commas. For example, guids a and b give "a,b,", and the
			// substring call trims this to "a,b". The delete button is enabled only with at least
			// one checked group, so the string is never empty here.
			for (ScjList bean : checkedList) {
				guid+=bean.guid+",";
			}
			guid=guid.substring(0, guid.length()-1);
			LogUtils.e(guid);
		map.put("guidArr", guid);
		map.put("authcode", authcode);
		NetWorkTask task = new NetWorkTask(GlfzActivity.this, null);//3046---删除分组
		task.execute(3046,map, 1);
	}
	@Override
	public void onNetWorkResponse(int requestId, Object response) {
		switch (requestId) {
		case 3010://3010---公告收藏夹或历史记录
			try {
				String json=response.toString();
				Gson gson=new Gson();
				GongGaoShouCangJiaBean bean=new GongGaoShouCangJiaBean();
				bean=gson.fromJson(json, GongGaoShouCangJiaBean.class);
				// Only status "200" changes the list; parse errors fall into the empty catch and
				// leave the current rows as they are.
				if ("200".equals(bean.status)) {
					list.clear();
					list.addAll(bean.data.scjList);
					// A new adapter is built on each load and given the handler, so checkbox
					// changes in the rows reach handleMessage.
					adapter=new ScjfzAdapter(list, GlfzActivity.this,true,handler);
					lv.setAdapter(adapter);
				}
				
			} catch (Exception e) {
				
			}
			break;
		case 3048://新建分组
			try {
				String json=response.toString();
				Gson gson=new Gson();
				ChangeInfoBean bean=new ChangeInfoBean();
				bean=gson.fromJson(json, ChangeInfoBean.class);
				if ("200".equals(bean.status)) {
					// The reload replaces every row, so any old selection is dropped and the
					// buttons are greyed to match.
					checkedList.clear();
					setBottomGray();
					Toast.makeText(this, "新建成功", Toast.LENGTH_SHORT).show();
					getGgShCJ("1", "20", "", "", authcode);
				}else {
					// When a create fails while the list already holds 10 groups, a fixed limit
					// message is shown instead of the server's message.
					if (list.size()==10) {//list分组数据
						Toast.makeText(this, "分组不能超过10个", Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();

					}
				}
			} catch (Exception e) {
				
			}
			break;
		case 3047://重命名分组
			try {
				String json=response.toString();
				Gson gson=new Gson();
				ChangeInfoBean bean=new ChangeInfoBean();
				bean=gson.fromJson(json, ChangeInfoBean.class);
				if ("200".equals(bean.status)) {
					checkedList.clear();
					setBottomGray();
					Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
					getGgShCJ("1", "20", "", "", authcode);
				}else {
					Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {

			}
			break;
		case 3046://删除分组
			try {
				String json=response.toString();
				Gson gson=new Gson();
				ChangeInfoBean bean=new ChangeInfoBean();
				bean=gson.fromJson(json, ChangeInfoBean.class);
				if ("200".equals(bean.status)) {
					checkedList.clear();
					setBottomGray();
					Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
					getGgShCJ("1", "20", "", "", authcode);
				}else {
					Toast.makeText(this, bean.message, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
			}
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.tv_titlebar_right://新建分组
				DialogUtil.showForOneEditText(this, "新建分组", "", "取消", "确定", new OneEditClick() {
					
					@Override
					public void onOneEditClick(String content) {
						// An empty name is rejected on the device; the dialog is dismissed in
						// either case. Names made only of spaces are not caught here.
						if ("".equals(content)) {
							Toast.makeText(GlfzActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
						}else {
							newFz(content);
						}
						DialogUtil.dismissDialog(DialogUtil.OneEditTextId);
					}
				});
			break;
		case R.id.tv_glfz_rename://重命名分组
				// Reachable only while rename is enabled, which requires exactly one checked group
				// in checkedList.
				DialogUtil.showForOneEditText(this, "重命名分组: "+checkedList.get(0).mingcheng, "", "取消", "确定", new OneEditClick() {
					
					@Override
					public void onOneEditClick(String content) {
						if ("".equals(content)) {
							Toast.makeText(GlfzActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
						}else {
							rename(content);
						}
						DialogUtil.dismissDialog(DialogUtil.OneEditTextId);
					}
				});
			break;
			
		case R.id.tv_glfz_delete://删除分组
			// Asks for confirmation; delete runs only when the confirm button is pressed.
			DialogUtil.showForTwoButton(this, "是否删除选中分组", "否", "确定", new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					delete();
					DialogUtil.dismissDialog(DialogUtil.twoButtonId);
				}
			});
			break;
		}
	}
	/**
	 * Message 123456 is the only case handled; any other what value is ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 123456:
				checkedList.clear();
				// Recounts the selection from the isChecked flags rather than tracking single
				// toggles, so checkedList always matches the current checkboxes.
				for (ScjList bean : list) {
					if(bean.isChecked){
						num++;
						checkedList.add(bean);
					}
				}
				LogUtils.e("num"+num);
				// For example, two checked groups give num 2: rename is greyed and disabled while
				// delete is enabled. Zero checked groups greys both buttons.
				if(num!=0){//已选择
					if (num==1) {//选中数据为重命名的为激活状态，否则为未激活状态
						tv_rename.setTextColor(getResources().getColor(R.color.orgin));
						tv_rename.setEnabled(true);
					}else {
						tv_rename.setTextColor(getResources().getColor(R.color.gray));
						tv_rename.setEnabled(false);
					}
					tv_delete.setTextColor(getResources().getColor(R.color.orgin));
					tv_delete.setEnabled(true);
				}else {//未勾选数据
					setBottomGray();
				}
				num=0;//重置
				break;
			}
		}
	};
	/**
	 * Shared reset for both action buttons, used after any successful change and when nothing is
	 * checked.
	 */
	private void setBottomGray(){
		tv_rename.setTextColor(getResources().getColor(R.color.gray));
		tv_delete.setTextColor(getResources().getColor(R.color.gray));
		tv_rename.setEnabled(false);
		tv_delete.setEnabled(false);
	}
}
