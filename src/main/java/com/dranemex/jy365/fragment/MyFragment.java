/*
 * A "mine" screen fragment that shows either login and register buttons or the saved user's name
 * and avatar, and opens other activities when its rows are tapped, sending logged-out users to
 * LoginActivity first. Login state lives in SharedPreferences under "LoginStatus" and "LoginInfo".
 * onActivityCreated binds views and listeners, onResume reloads that state and starts a 1013
 * request to refresh the user, and onNetWorkResponse handles replies to the 1013, 1005 and 4024
 * requests the fragment sends. A successful 1013 reply is saved back to "LoginInfo", so the next
 * onResume starts from the refreshed copy.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.activity.RegistActivity;
import com.dranemex.jy365.activity.mine.LjhyActivity;
import com.dranemex.jy365.activity.mine.MineQBActivity;
import com.dranemex.jy365.activity.mine.SetupActivity;
import com.dranemex.jy365.activity.mine.Xgmm1Activity;
import com.dranemex.jy365.activity.mine.YqylActivity;
import com.dranemex.jy365.activity.mine.Yzsj1Activity;
import com.dranemex.jy365.activity.mine.ZlActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.OutBean;
import com.dranemex.jy365.bean.UpDataBean;
import com.dranemex.jy365.bean.YqylBean;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment itself is the click listener for every bound view and the callback for every
 * NetWorkTask it starts, so all clicks meet in onClick and all replies in onNetWorkResponse.
 */
public class MyFragment extends Fragment implements  View.OnClickListener, INetWorkCallBack{
		private Context context;
	  private Activity activity;
	  private Button login,regist;
		private  TextView title;
		private ImageView iv_icon;
		/**
		 * Cached copy of the "LoginStatus" flag, refreshed in onActivityCreated, onResume and the
		 * 1005 reply; loginOut trusts this cache, while most rows in onClick re-read the
		 * preference instead.
		 */
		private boolean loginStatus;
		/**
		 * Loaded from "LoginInfo" only while the flag is true and changed in place by the 1013
		 * reply; logout does not clear this field, so loginStatus is what guards its use in
		 * loginOut.
		 */
		private LoginBean loginBean;
		/**
		 * Copied from loginBean before upData runs, because upData sends this field rather than
		 * reading loginBean.
		 */
		private String authcode;
		private TextView wdzl,wdqb,xgmm,sjyz,hy,sz,login_message,yqyl;
		private RelativeLayout wdqb_layout,sz_layout,wdzl_layout,xgmm_layout,yzsj_layout,hy_layout,tuichu_layout,yqyl_layout;
		private View inflate;
		private TextView tuichu;
		
		/**
		 * Holds the title and row labels so onResume can reset all of their text sizes in one
		 * loop.
		 */
		private List<TextView> listTV = new ArrayList<TextView>();
		private ImageButton titleLeftBack;
		private DisplayImageOptions options;
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			// The view is kept in a field because every findViewById call happens later, in
			// onActivityCreated.
			inflate = inflater.inflate(R.layout.fragment_my, null);
			return inflate;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			
			super.onActivityCreated(savedInstanceState);
			// context and activity both point at the host activity.
			context = activity = getActivity();
			// Images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel
			// instead of 4 for ARGB_8888, which halves avatar bitmap memory.
			options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)// 缓存到内存
					.cacheOnDisk(true)// 缓存到sd卡
					.considerExifParams(true)// 调整图片的方向
					.bitmapConfig(Bitmap.Config.RGB_565)// 设置最低配置
					.imageScaleType(ImageScaleType.EXACTLY)
					.build();
	
			titleLeftBack = (ImageButton)inflate.findViewById(R.id.ib_finish);
			titleLeftBack.setOnClickListener(this);
			title = (TextView) inflate.findViewById(R.id.tv_titlebar);
			title .setText("我的");
			
			login = (Button) inflate.findViewById(R.id.login);
			regist = (Button) inflate.findViewById(R.id.regist);
			login_message = (TextView) inflate.findViewById(R.id.login_message);
			iv_icon = (ImageView) inflate.findViewById(R.id.iv_icon);
			wdzl = (TextView) inflate.findViewById(R.id.wdzl);
			wdqb = (TextView) inflate.findViewById(R.id.wdqb);
			xgmm = (TextView) inflate.findViewById(R.id.xgmm);
			sjyz = (TextView) inflate.findViewById(R.id.sjyz);
			hy = (TextView) inflate.findViewById(R.id.hy);
	    sz = (TextView) inflate.findViewById(R.id.sz);
	    yqyl = (TextView) inflate.findViewById(R.id.yqyl);
	    tuichu= (TextView) inflate.findViewById(R.id.tuichu);
	    
	    listTV.add(title);
	    listTV.add(login_message);
	    listTV.add(wdzl);
	    listTV.add(wdqb);
	    listTV.add(xgmm);
	    listTV.add(sjyz);
	    listTV.add(hy);
	    listTV.add(sz);
	    listTV.add(yqyl);
	    listTV.add(tuichu);
	    
			wdqb_layout =(RelativeLayout) inflate.findViewById(R.id.wdqb_layout);
			sz_layout = (RelativeLayout) inflate.findViewById(R.id.sz_layout);
			wdzl_layout = (RelativeLayout) inflate.findViewById(R.id.wdzl_laout);
			xgmm_layout = (RelativeLayout) inflate.findViewById(R.id.xamm_layout);
			yzsj_layout = (RelativeLayout) inflate.findViewById(R.id.sjyz_layout);
			yqyl_layout = (RelativeLayout) inflate.findViewById(R.id.yqyl_layout);
			
			// This row uses the id _layout, and onClick matches it on that same id.
			hy_layout = (RelativeLayout) inflate.findViewById(R.id._layout);
			tuichu_layout = (RelativeLayout) inflate.findViewById(R.id.tuichu_layout);
			
			login.setOnClickListener(this);
			regist.setOnClickListener(this);
			wdqb_layout.setOnClickListener(this);
			wdzl_layout .setOnClickListener(this);
			sz_layout.setOnClickListener(this);
			xgmm_layout.setOnClickListener(this);
			yzsj_layout.setOnClickListener(this);
			hy_layout.setOnClickListener(this);
			tuichu_layout.setOnClickListener(this);
			yqyl_layout.setOnClickListener(this);
		
			// First pass at row visibility: only userType "4" hides wdqb_layout here, but onResume
			// shows it only for "2" and "1", so a type "3" user sees the row briefly and then
			// loses it.
			loginStatus = SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false);
			if(loginStatus){
				loginBean = (LoginBean) SharedPreferencesUtils.getObject(getActivity(), "LoginInfo");
				// Assumes "LoginInfo" holds an object whenever the flag is true, since
				// loginBean.user is read without a null check.
				LogUtils.e("id---->"+loginBean.user.id);
				if("4".equals(loginBean.user.userType)){
					wdqb_layout.setVisibility(View.GONE);
				}else{
					wdqb_layout.setVisibility(View.VISIBLE);
				}
				authcode = loginBean.authInfo.authcode;
				tuichu_layout.setVisibility(View.VISIBLE);
			}else{
				tuichu_layout.setVisibility(View.GONE);
				wdqb_layout.setVisibility(View.VISIBLE);
			}
		}

		
		
			/**
			 * Login, register and back always act; the other rows except logout re-read
			 * "LoginStatus" on each tap, so a login finished in another activity counts at once,
			 * and a false flag opens LoginActivity instead.
			 */
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.login:
					ActivityTools.goNextActivity(getActivity(), LoginActivity.class);
					break;
				case R.id.regist:
					ActivityTools.goNextActivity(getActivity(), RegistActivity.class);
					break;
				case R.id.ib_finish:
					// overridePendingTransition must follow finish() directly for the slide
					// animation to apply to this exit.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
					break;
				case R.id.wdzl_laout://ZlActivity
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), ZlActivity.class);
					}
				break;
				case R.id.sz_layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), SetupActivity.class);
					}
				break;
				case R.id.wdqb_layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), MineQBActivity.class);
					}
					break;
				case R.id.xamm_layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), Xgmm1Activity.class);
					}
				break;
				case R.id._layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), LjhyActivity.class);
					}
				break;
				case R.id.sjyz_layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						ActivityTools.goNextActivity(getActivity(), Yzsj1Activity.class);
					}
			    break;
				case R.id.yqyl_layout:
					if(!SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false)){
						startActivity(new Intent(getActivity(),LoginActivity.class));
					}else{
						// Relies on loginBean having been loaded while the flag was true; the
						// reply arrives as request 4024 in onNetWorkResponse, which opens the next
						// screen.
						HashMap<String,String> map = new HashMap<String,String>();
						map.put("authcode", loginBean.authInfo.authcode);
						// The first argument to execute comes back as requestId in
						// onNetWorkResponse, which is how the switch there tells the replies
						// apart.
						new NetWorkTask(this, null).execute(4024,map,1);
					}
				break;
				case R.id.tuichu_layout:
					loginOut();
				break;
				default:
					break;
				}
				
			}
		
			/**
			 * Checks the cached flag, not the preference. Local state is cleared only when the
			 * server answers 1005 with status "200", so a failed call leaves the user logged in.
			 */
			private void loginOut() {
				if(loginStatus){
					String authcode = loginBean.authInfo.authcode;
					HashMap<String,String> map = new HashMap<String,String>();
					map.put("authcode", authcode);
          new NetWorkTask(this,null).execute(1005,map,1);
				}else{
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				}
				
			}
			/**
			 * Sends the authcode field, so that field must be set first; onResume sets it just
			 * before calling this.
			 */
			public void upData() {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("authcode", authcode);
				new NetWorkTask(this, null).execute(1013,map,1);
			}
			
			
			@Override
			public void onResume() {
				super.onResume();
				// Resets every label to size 16 on each resume; login_message is then raised to 20
				// below when the user is logged in.
				for(int i=0;i<listTV.size();i++){
					listTV.get(i).setTextSize(16);
					listTV.get(i).invalidate();
				}

				// Read again here because activities opened from this screen can log in or out
				// while this fragment is paused.
				loginStatus = SharedPreferencesUtils.getBoolean(getActivity(), "LoginStatus",false);
				if(loginStatus){
					loginBean = (LoginBean) SharedPreferencesUtils.getObject(getActivity(), "LoginInfo");
					authcode = loginBean.authInfo.authcode;
					LogUtils.e( loginBean.user.id);
					//如果已经登陆，调用updata方法更新user信息
					upData();
					login.setVisibility(View.INVISIBLE);
					regist.setVisibility(View.INVISIBLE);
					login_message.setVisibility(View.VISIBLE);
					tuichu_layout.setVisibility(View.VISIBLE);
					// The name shown depends on userType: "2" shows nickName, "1" shows
					// gongSiMingCheng, and any other value, such as "4", shows realName and hides
					// wdqb_layout. The 1013 reply repeats this branch, so both must change
					// together.
					if("2".equals(loginBean.user.userType)){
						login_message.setText(loginBean.user.nickName);
						wdqb_layout.setVisibility(View.VISIBLE);
					}else if("1".equals(loginBean.user.userType)){
						login_message.setText(loginBean.user.gongSiMingCheng);
						wdqb_layout.setVisibility(View.VISIBLE);
					}else{
						login_message.setText(loginBean.user.realName);
						wdqb_layout.setVisibility(View.GONE);
					}
					login_message.setTextSize(20);
					// A missing or empty headImg skips loading and keeps whatever image iv_icon
					// already shows.
					if(!TextUtils.isEmpty(loginBean.user.headImg)){
						ImageLoader.getInstance().displayImage(loginBean.user.headImg, iv_icon, options);
					}
				}else{
					// The avatar is not reset on this path; only the 1005 logout reply puts back
					// the nologin image.
					wdqb_layout.setVisibility(View.VISIBLE);
					login.setVisibility(View.VISIBLE);
					regist.setVisibility(View.VISIBLE);
					login_message.setVisibility(View.INVISIBLE);
					login_message.setText("");
					tuichu_layout.setVisibility(View.GONE);
				}
			}
			
			
			@Override
			public void onNetWorkResponse(int requestId, Object response) {
				// Each case parses inside a try block that swallows every exception, so a null
				// response, bad JSON or a missing data object leaves the screen unchanged with no
				// message.
				switch (requestId) {
				case 1013:
					try {
						String json = response.toString();
						LogUtils.e(json);
						Gson gson = new Gson();
						UpDataBean updatabean = new UpDataBean();
						updatabean = gson.fromJson(json,UpDataBean.class);
						// Any status other than "200" is ignored without feedback, and the stored
						// user stays as it was.
						if("200".equals(updatabean.status)){
							loginBean.user.headImg = updatabean.data.headImg;
							loginBean.user.nickName = updatabean.data.nickName;
							loginBean.user.realName = updatabean.data.realName;
							loginBean.user.userEmail = updatabean.data.userEmail; 
							loginBean.user.userMobile = updatabean.data.userMobile; 
							loginBean.user.username = updatabean.data.username;
							loginBean.user.vip = updatabean.data.vip;
							loginBean.user.userType = updatabean.data.userType;
							loginBean.user.gongSiMingCheng = updatabean.data.gongSiMingCheng;
							// The sex code is turned into display text before saving: "1" becomes
							// 男, "2" becomes 女, "3" becomes 保密, and any other value, including
							// null, becomes an empty string.
							if("1".equals(updatabean.data.sex)){
								loginBean.user.sex = "男";
							}else if("2".equals(updatabean.data.sex)){
								loginBean.user.sex = "女";
							}else if("3".equals(updatabean.data.sex)){
								loginBean.user.sex = "保密";
							}else{
								loginBean.user.sex = "";
							}
							 
							// Saved before the UI update so later reads of "LoginInfo", here or in
							// other activities, see the refreshed user.
							SharedPreferencesUtils.saveObject(getActivity(),"LoginInfo",loginBean);
							
							if("2".equals(loginBean.user.userType)){
								login_message.setText(loginBean.user.nickName);
								wdqb_layout.setVisibility(View.VISIBLE);
							}else if("1".equals(loginBean.user.userType)){
								login_message.setText(loginBean.user.gongSiMingCheng);
								wdqb_layout.setVisibility(View.VISIBLE);
							}else{
								login_message.setText(loginBean.user.realName);
								wdqb_layout.setVisibility(View.GONE);
							}
							login_message.setTextSize(20);
							if(!TextUtils.isEmpty(loginBean.user.headImg)){
								ImageLoader.getInstance().displayImage(loginBean.user.headImg, iv_icon, options);
							}
						}
					} catch (Exception e) {
					}
					// On status "200" the flag and cached field are set to false, the saved user
					// is cleared, and the screen returns to its logged-out layout; any other
					// status does nothing.
					break;case 1005:
						try {
							String json = response.toString();
							Gson gson = new Gson();
							OutBean outbean = new OutBean();
							outbean = gson.fromJson(json, OutBean.class);
							if("200".equals(outbean.status)){
								loginStatus = false;
								SharedPreferencesUtils.saveBoolean(getActivity(), "LoginStatus", false);
								SharedPreferencesUtils.saveObject(getActivity(), "LoginInfo", null);
								login.setVisibility(View.VISIBLE);
								regist.setVisibility(View.VISIBLE);
								login_message.setVisibility(View.INVISIBLE);
								login_message.setText("");
								// Only this path restores the default avatar, since onResume
								// leaves iv_icon untouched when logged out.
								iv_icon.setImageResource(R.drawable.nologin);
								tuichu_layout.setVisibility(View.GONE);
								wdqb_layout.setVisibility(View.VISIBLE);
								Toast.makeText(getActivity(), outbean.message, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
						}
						break;
					case 4024:
						try {
							String json = response.toString();
							Gson gson = new Gson();
							YqylBean bean = new YqylBean();
							bean = gson.fromJson(json, YqylBean.class);
							if("200".equals(bean.status)){
								// startTime and endTime are read as millisecond timestamps and
								// formatted in the device's default time zone; a non-numeric or
								// null value throws in parseLong, the catch below swallows it, and
								// nothing opens.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
								//时间戳转成时间字符串
								String starttime = sdf.format(new Date(Long.parseLong(bean.data.startTime)));
								String endtime = sdf.format(new Date(Long.parseLong(bean.data.endTime)));
								String activityname  = bean.data.activityName;
								// The link, the name and both formatted dates are passed to
								// YqylActivity under these four keys.
								Bundle bundle = new Bundle();
								bundle.putString("url", bean.data.url);
								bundle.putString("activityname", activityname);
								bundle.putString("starttime", starttime);
								bundle.putString("endtime", endtime);
								ActivityTools.goNextActivity(getActivity(), YqylActivity.class, bundle);
							}else{
								Toast.makeText(getActivity(), bean.message,Toast.LENGTH_SHORT).show();
								LogUtils.e(bean.message);
							}
						} catch (Exception e) {
						}
						break;
					default:
						break;
				}
			}


		


}
