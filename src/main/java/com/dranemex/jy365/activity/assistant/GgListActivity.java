/*
 * Fetches the notices linked to the "guid" passed in the Intent and shows them grouped by notice
 * kind in an animated expandable list. The "tag" extra decides which request is sent. "项目关注" sends
 * request 3022 keyed by guanZhuGuid; anything else sends 3055 keyed by xmGuid. Both responses are
 * parsed into GgListBean and turned into GroupBean.Parent groups with GroupBean.Child rows (guid
 * plus title), which fill parent_list, the list the adapter reads. Tapping a child opens
 * GongGaoXQActivity with that child's guid.
 */
package com.dranemex.jy365.activity.assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.GongGaoXQActivity;
import com.dranemex.jy365.adapter.GgListAdapter;
import com.dranemex.jy365.bean.GgListBean;
import com.dranemex.jy365.bean.GroupBean;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;
import com.dranemex.jy365.view.AlwaysMarqueeTextView;
import com.dranemex.jy365.view.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GgListActivity extends Activity implements INetWorkCallBack,View.OnClickListener{

	private AnimatedExpandableListView listview;
	private Bundle bundle;
	private LoginBean loginBean;
	/**
	 * Shared with the adapter; groupPosition and childPosition in the click listeners index
	 * straight into it. It is never cleared, and onCreate sends exactly one request, so it is
	 * filled once per activity instance.
	 */
	List<GroupBean.Parent>parent_list=new ArrayList<GroupBean.Parent>();
	private GgListAdapter adapter;
	private String authcode;
	private AlwaysMarqueeTextView title_text;
	private ImageButton back,add;
	private String title;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gg_list);
		bundle = getIntent().getExtras();
		loginBean = (LoginBean)SharedPreferencesUtils.getObject(this, "LoginInfo");
		authcode=loginBean.authInfo.authcode;
		listview = (AnimatedExpandableListView) findViewById(R.id.gg_list_aelistview);
		adapter=new GgListAdapter(this, parent_list);
		listview.setAdapter(adapter);
		listview.setGroupIndicator(null);
		listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(final ExpandableListView parent, final View v, int groupPosition, final long id) {
                // Toggles the group with animation and returns true to consume the click, so the
                // list's own non-animated expand/collapse does not also run.
                if (listview.isGroupExpanded(groupPosition)) {
                    listview.collapseGroupWithAnimation(groupPosition);
                } else {
                    listview.expandGroupWithAnimation(groupPosition);
                }
                return true;
            }
        });
		listview.setOnChildClickListener(new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				Intent intent=new Intent(GgListActivity.this,GongGaoXQActivity.class);
		 		// Both positions come from the adapter's view of parent_list, so they must map to
		 		// the same group and child order that onNetWorkResponse built.
		 		intent.putExtra("GUID", parent_list.get(groupPosition).childDatas.get(childPosition).guid);
		 		startActivity(intent);
				// Returning false reports the click as not consumed, even though the detail screen
				// has already been started.
				return false;
			}
		});
		setTitleMsg();
		
		// Read after setTitleMsg, so the title is shown no matter which request is sent.
		String tag = bundle.getString("tag");
		
		if("项目关注".equals(tag)){
			initZbxmgz();
		}else {
			initDyzDdl();
		}
		
	}
	
	private void initDyzDdl(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("xmGuid",bundle.getString("guid"));
		// The signature covers only xmGuid. authcode is added after signing, so it is not part of
		// the string passed to getSign. initZbxmgz follows the same order with guanZhuGuid.
		String sign= SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		map.put("signstr", MD5Utiles.MD5(sign));
		map.put("authcode", authcode);
		
		new NetWorkTask(this, null).execute(3055,
				map,1);
	}
	
	private void initZbxmgz(){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("guanZhuGuid",bundle.getString("guid"));
		String sign= SortKeyUtils.getSign(map)+"YOUR_SIGN_SECRET";
		map.put("signstr", MD5Utiles.MD5(sign));
		map.put("authcode", authcode);
		
		new NetWorkTask(this, null).execute(3022,
				map,1);
	}
	
	
	
	private void setTitleMsg(){
		title=bundle.getString("title");
		title_text = (AlwaysMarqueeTextView) findViewById(R.id.ass_tv_titlebar);
		title_text.setText(title);
		back=(ImageButton) findViewById(R.id.ass_ib_finish);
		back.setOnClickListener(this);
		add=(ImageButton) findViewById(R.id.add);
		// INVISIBLE hides the add button but keeps its space in the title bar, unlike GONE.
		add.setVisibility(View.INVISIBLE);
		
	}

	@Override
	public void onNetWorkResponse(int type, Object result) {
		switch(type){
			case 3022:
			case 3055:
				
				try {
					String json = result.toString();
					Gson gs=new Gson();
					GgListBean bean=new GgListBean();
					GgListBean data = gs.fromJson(json, GgListBean.class);
					// Only the string "200" counts as success. Otherwise the server's message is
					// shown and no groups are added.
					if("200".equals(data.status)){
						if(data.data==null){
							Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show();
						}
						if(data.data.cgygg!=null){
							// Parent is created through a GroupBean instance because it is an
							// inner, non-static class. Child, in contrast, is built with a plain
							// constructor.
							GroupBean.Parent parent1 = new GroupBean().new Parent();
							parent1.name="采购预公告";
							parent1.parentTag="cgygg";
							for(GgListBean.NoticeGroups.Cgygg bean1:data.data.cgygg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent1.childDatas.add(child1);
							}
							// A group is added only when its array is non-null, and groups appear
							// in the order of these blocks, not in the order of the parentN
							// numbers. Example: if only zbgg and kb are present, group 0 is 招标公告
							// and group 1 is 开标结果公示. A present but empty array still yields a
							// group with no children.
							parent_list.add(parent1);
						}
						
						if(data.data.zbgg!=null){
							GroupBean.Parent parent9 = new GroupBean().new Parent();
							parent9.name="招标公告";
							parent9.parentTag="zbgg";
							for(GgListBean.NoticeGroups.Zbgg bean1:data.data.zbgg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent9.childDatas.add(child1);
							}
							parent_list.add(parent9);
						}
						if(data.data.zbkzj!=null){
							GroupBean.Parent parent2 = new GroupBean().new Parent();
							parent2.name="控制价公示";
							parent2.parentTag="zbkzj";
							for(GgListBean.NoticeGroups.Zbkzj bean1:data.data.zbkzj){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent2.childDatas.add(child1);
							}
							parent_list.add(parent2);
						}
						if(data.data.cggg!=null){
							GroupBean.Parent parent3 = new GroupBean().new Parent();
							parent3.name="采购公告";
							parent3.parentTag="cggg";
							for(GgListBean.NoticeGroups.Cggg bean1:data.data.cggg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent3.childDatas.add(child1);
							}
							parent_list.add(parent3);
						}
						
						if(data.data.bggg!=null){
							GroupBean.Parent parent4 = new GroupBean().new Parent();
							parent4.name="变更公告";
							parent4.parentTag="bggg";
							for(GgListBean.NoticeGroups.Bggg bean1:data.data.bggg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent4.childDatas.add(child1);
							}
							parent_list.add(parent4);
						}
						
						if(data.data.gzgg!=null){
							GroupBean.Parent parent5 = new GroupBean().new Parent();
							parent5.name="更正公告";
							parent5.parentTag="gzgg";
							for(GgListBean.NoticeGroups.Gzgg bean1:data.data.gzgg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent5.childDatas.add(child1);
							}
							parent_list.add(parent5);
						}
						
						if(data.data.kb!=null){
							GroupBean.Parent parent6 = new GroupBean().new Parent();
							parent6.name="开标结果公示";
							parent6.parentTag="kb";
							for(GgListBean.NoticeGroups.Kb bean1:data.data.kb){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent6.childDatas.add(child1);
							}
							parent_list.add(parent6);
						}
						
						if(data.data.pb!=null){
							GroupBean.Parent parent7 = new GroupBean().new Parent();
							parent7.name="评标结果公示";
							parent7.parentTag="pb";
							for(GgListBean.NoticeGroups.Pb bean1:data.data.pb){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent7.childDatas.add(child1);
							}
							parent_list.add(parent7);
						}
						
						if(data.data.jgygg!=null){
							GroupBean.Parent parent8 = new GroupBean().new Parent();
							parent8.name="结果预公告";
							parent8.parentTag="jgygg";
							for(GgListBean.NoticeGroups.Jgygg bean1:data.data.jgygg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent8.childDatas.add(child1);
							}
							parent_list.add(parent8);
						}
						
						if(data.data.zbjg!=null){
							GroupBean.Parent parent10 = new GroupBean().new Parent();
							parent10.name="中标结果公示";
							parent10.parentTag="zbjg";
							for(GgListBean.NoticeGroups.Zbjg bean1:data.data.zbjg){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent10.childDatas.add(child1);
							}
							parent_list.add(parent10);
						}
						
						if(data.data.lb!=null){
							GroupBean.Parent parent11 = new GroupBean().new Parent();
							parent11.name="流标公示";
							parent11.parentTag="lb";
							for(GgListBean.NoticeGroups.Lb bean1:data.data.lb){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent11.childDatas.add(child1);
							}
							parent_list.add(parent11);
						}
						
						if(data.data.zz!=null){
							GroupBean.Parent parent12 = new GroupBean().new Parent();
							parent12.name="终止公告";
							parent12.parentTag="zz";
							for(GgListBean.NoticeGroups.Zz bean1:data.data.zz){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent12.childDatas.add(child1);
							}
							parent_list.add(parent12);
						}
						// Last kind checked, so when it is present it is always the final group.
						if(data.data.db!=null){
							GroupBean.Parent parent13 = new GroupBean().new Parent();
							parent13.name="定标结果公示";
							parent13.parentTag="db";
							for(GgListBean.NoticeGroups.Db bean1:data.data.db){
								GroupBean.Child child1=new GroupBean.Child(bean1.guid, bean1.ggMingCheng);
								parent13.childDatas.add(child1);
							}
							parent_list.add(parent13);
						}
							// A single adapter refresh after all groups are added, so the list
							// redraws once with the complete set.
							adapter.notifyDataSetChanged();
					}else{
						// The application context is used for this failure message, whereas the
						// "no data" message above uses the activity.
						Toast.makeText(getApplicationContext(), data.message, Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ass_ib_finish:
			finish();
			overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		default:
			break;
		}
		
	}

}
