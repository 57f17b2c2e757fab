/*
 * Shows a tab strip of radio buttons over a ViewPager of fourteen child list pages and keeps the
 * two in step in both directions. Checking a button sets the page index, and selecting a page
 * clicks the button at that child index and scrolls the strip to it. On start it reads the located
 * city, the located province and the chosen city from SharedPreferences, shows the chosen city in
 * the title, and lets changeCity store default ids or offer to switch to the located city.
 * Confirming a switch sends request 1900; its response stores the province and city ids and posts
 * a sticky ChangeCityEvent that the child pages can react to.
 */
package com.dranemex.jy365.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dranemex.jy365.MyApplication;
import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.AddressActivity;
import com.dranemex.jy365.activity.HomeSearchActivity;
import com.dranemex.jy365.adapter.FragmentAdapter;
import com.dranemex.jy365.bean.ProvinceAndCityIdBean;
import com.dranemex.jy365.eventbus.ChangeCityEvent;
import com.dranemex.jy365.https.INetWorkCallBack;
import com.dranemex.jy365.https.NetWorkTask;
import com.dranemex.jy365.utils.DialogUtil;
import com.dranemex.jy365.utils.MD5Utiles;
import com.dranemex.jy365.utils.SharedPreferencesUtils;
import com.dranemex.jy365.utils.SortKeyUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 主页碎片
 */
public class HomeFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
		INetWorkCallBack {

	private ViewPager vpBody;
	private RadioGroup rgBody;
	private HorizontalScrollView hsvBody;
	private List<Fragment> fragments;// viewpager页面集合
	private FragmentAdapter adapter;// vpbody适配器
	private RadioButton rball, rbinvitingbid, rbadvancepurchase, rbpurchase, rbcorrect, rbalteration,
			rbopenbid, rbevaluatebid, rbadvanceresult, rbwinBid, rblastBids, rbend, rbcontrolledprice,rbcalibration;
	private ImageButton titleLeftBack;// 标题栏返回
	private LinearLayout llSearch, llAddress;// 标题栏搜索按钮、位置按钮
	private Activity activity;
	private Context context;
	private TextView tv_home_address;
	/**
	 * myCity is the located city and saveCity is the city chosen for display; both are filled from
	 * preferences in onActivityCreated, and changeCity compares them.
	 */
	private String myCity = "", saveCity = "";
	private String myProvince = "";
	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = getActivity();
		context = activity;
		application=(MyApplication) activity.getApplication();
		// Views are looked up through the activity, not this fragment's root, so this only works
		// because the fragment layout is already attached by onActivityCreated, and each id must
		// be unique in the whole activity.
		vpBody = (ViewPager) activity.findViewById(R.id.fragment_home_vpbody);
		rgBody = (RadioGroup) activity.findViewById(R.id.fragment_home_rgbody);
		rball = (RadioButton) activity.findViewById(R.id.fragment_home_rball);
		rbinvitingbid = (RadioButton) activity.findViewById(R.id.fragment_home_rbinvitingbid);
		rbadvancepurchase = (RadioButton) activity.findViewById(R.id.fragment_home_rbadvancepurchase);
		rbpurchase = (RadioButton) activity.findViewById(R.id.fragment_home_rbpurchase);
		rbcorrect = (RadioButton) activity.findViewById(R.id.fragment_home_rbcorrect);
		rbalteration = (RadioButton) activity.findViewById(R.id.fragment_home_rbalteration);
		rbcontrolledprice = (RadioButton) activity.findViewById(R.id.fragment_home_rbcontrolledprice);
				
		
				
		rbwinBid = (RadioButton) activity.findViewById(R.id.fragment_home_rbwinBid);
		rbopenbid = (RadioButton) activity.findViewById(R.id.fragment_home_rbopenbid);

		rbevaluatebid = (RadioButton) activity.findViewById(R.id.fragment_home_rbevaluatebid);
		rbadvanceresult = (RadioButton) activity.findViewById(R.id.fragment_home_rbadvanceresult); 
		
		rbcalibration = (RadioButton) activity.findViewById(R.id.fragment_home_rbcalibration); 
		
		
		rblastBids = (RadioButton) activity.findViewById(R.id.fragment_home_rblastBids);
		rbend = (RadioButton) activity.findViewById(R.id.fragment_home_rbend);
		hsvBody = (HorizontalScrollView) activity.findViewById(R.id.fragment_home_hsvbody);
		titleLeftBack = (ImageButton) activity.findViewById(R.id.fragment_home_left_menu);
		llSearch = (LinearLayout) activity.findViewById(R.id.fargment_home_llsearch);
		llAddress = (LinearLayout) activity.findViewById(R.id.fragment_home_address);
		// 位置服务
		tv_home_address = (TextView) activity.findViewById(R.id.tv_home_address);
		// Page order here fixes the indices used in onCheckedChanged, e.g.
		// Home_AdvancePurchaseFragment is added fourth, so it is page 3.
		fragments = new ArrayList<Fragment>();
		fragments.add(new Home_AllFragment());
		fragments.add(new Home_InvitingBidFragment());
		fragments.add(new Home_PurchaseFragment());
		fragments.add(new Home_AdvancePurchaseFragment());
		fragments.add(new Home_CorrectFragment()); 
		fragments.add(new Home_AlterationFragment());
		fragments.add(new Home_OpenBidFragment()); 
		fragments.add(new Home_EvaluateBidFragment());
		fragments.add(new Home_AdvanceResultFragment());
		fragments.add(new Home_WinBidFragment());
		fragments.add(new Home_LastBidsFragment());
		fragments.add(new Home_EndFragment());

		fragments.add(new Home_ControlledPriceFragment());
		fragments.add(new Home_CalibrationFragment());



		// The child fragment manager is used because these pages are nested inside this fragment.
		adapter = new FragmentAdapter(getChildFragmentManager(), fragments);
		vpBody.setAdapter(adapter);
		rgBody.setOnCheckedChangeListener(this);
		vpBody.setOnPageChangeListener(pageChangeListener);
		vpBody.setCurrentItem(0);
		vpBody.setOffscreenPageLimit(0);
		titleLeftBack.setOnClickListener(this);// 返回
		llSearch.setOnClickListener(this);// 搜索
		llAddress.setOnClickListener(this);// 位置跳转

		DisplayMetrics metric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;// 获取屏幕宽度

		myCity = SharedPreferencesUtils.getString(getActivity(), "MyCity", "");
		myProvince = SharedPreferencesUtils.getString(getActivity(), "MyProvince", "");
		saveCity = SharedPreferencesUtils.getString(getActivity(), "SaveCity", "深圳市");
		// Falls back to the default city text only when there is neither a located city nor a
		// saved one; otherwise saveCity is shown, which is read with that same default, so a
		// located city with nothing saved still shows the default.
		if ("".equals(myCity) && "".equals(SharedPreferencesUtils.getString(getActivity(), "SaveCity", ""))) {
			tv_home_address.setText("深圳市");
		} else {
			tv_home_address.setText(saveCity);
		}
		changeCity();

	}

	/**
	 * 针对不同的情况，切换城市地址 1，myCity为空 ------ 默认深圳市 2，saveCity 和 myCity不一致但MyLocation 为
	 * true ----- 提醒切换
	 */
	private void changeCity() {
		// No located city and none chosen yet: fall back to the default city and the same ids the
		// list pages use when nothing is stored.
		if ("".equals(myCity) && "".equals(SharedPreferencesUtils.getString(getActivity(), "SaveCity", ""))) {
			// The ids 19 and 200 are the same defaults the list pages use when reading
			// SaveProvinceId and SaveCityId.
			tv_home_address.setText("深圳市");
			SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", "19");
			SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", "200");
			SharedPreferencesUtils.saveString(context, "SaveCity", "深圳市");
		} else if (!saveCity.equals(myCity) && SharedPreferencesUtils.getBoolean(getActivity(), "MyLocation", false)) {
			// The dialog only offers a switch when the saved city differs from the located one,
			// e.g. saved default city versus a located city elsewhere with MyLocation true.
			SharedPreferencesUtils.saveBoolean(getActivity(), "MyLocation", false); // 提示一次之后 置为false避免多次提示
			// :系统定位城市为深圳市，是否切换城市？
			DialogUtil.showForTwoButton( getActivity(),
					"系统定位城市为" + myCity + "是否切换城市？", "取消", "切换", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Only the name is stored at once; the matching ids are written later
							// by onNetWorkResponse, after request 1900 returns.
							tv_home_address.setText(myCity);
							SharedPreferencesUtils.saveString(getActivity(), "SaveCity", myCity);
							initProvinceAndCity(myProvince, myCity);
							DialogUtil.dismissDialog(DialogUtil.twoButtonId);
						}
					});
		} else if( "".equals(SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", "")) && application.isSeclect()){
			// When no province id is stored, both ids are written as empty strings; the branch
			// that checks application.isSeclect() and the one without it write the same values.
			SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", "");
			SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", "");
			
			
		}else if("".equals(SharedPreferencesUtils.getString(getActivity(), "SaveProvinceId", ""))){
			
			SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", "");
			SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", "");
		}

	}

	/* 根据  省 、市 ------》 获取到省 市 的id  */
	private void initProvinceAndCity(String myProvince, String myCity) {
		// Request 1900 maps the province and city names (keys sheng and shi) to their ids.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sheng", myProvince);
		map.put("shi", myCity);
		// The signature covers only sheng and shi: the sorted key string has a fixed key appended
		// and is MD5-hashed, and signstr is added only after hashing, so it is not part of what is
		// signed.
		String sign = SortKeyUtils.getSign(map) + "YOUR_SIGN_KEY";
		String ecodeSign = MD5Utiles.MD5(sign);
		map.put("signstr", ecodeSign);
		// This fragment is the callback, so the result arrives in onNetWorkResponse under code
		// 1900.
		new NetWorkTask(this, null).execute(1900, map, 1);

	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {// viewpager被选中
			// This relies on the radio group's child order matching the page order; re-clicking a
			// button that is already checked does not fire onCheckedChanged again, so there is no
			// loop with setCurrentItem.
			rgBody.getChildAt(position).performClick();
			// Scrolling assumes buttons of equal width, e.g. 80 px buttons and page 3 scroll the
			// strip to x = 240.
			hsvBody.smoothScrollTo(rgBody.getChildAt(position).getWidth() * position, 0);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};

	/**
	 * Each button id maps to a fixed page index that must match the order of the fragments list,
	 * not the order of the checks, e.g. rbpurchase maps to 2 and rbadvancepurchase maps to 3.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {// radiobutton
																	// 选中切换viewpager页面
		if (R.id.fragment_home_rball == checkedId) {
			vpBody.setCurrentItem(0);
		} else if (R.id.fragment_home_rbinvitingbid == checkedId) {
			vpBody.setCurrentItem(1);
		} else if (R.id.fragment_home_rbadvancepurchase == checkedId) {
			vpBody.setCurrentItem(3);
		} else if (R.id.fragment_home_rbpurchase == checkedId) {
			vpBody.setCurrentItem(2);
		} else if (R.id.fragment_home_rbcorrect == checkedId) {
			vpBody.setCurrentItem(4);
		} else if (R.id.fragment_home_rbalteration == checkedId) { 
			vpBody.setCurrentItem(5);
		} else if (R.id.fragment_home_rbcontrolledprice == checkedId) {
			vpBody.setCurrentItem(12);
		} else if (R.id.fragment_home_rbwinBid == checkedId) { 
			vpBody.setCurrentItem(9);
		} else if (R.id.fragment_home_rbopenbid == checkedId) {
			vpBody.setCurrentItem(6);  
		} else if (R.id.fragment_home_rbevaluatebid == checkedId) {
			vpBody.setCurrentItem(7);  
		} else if (R.id.fragment_home_rbadvanceresult == checkedId) {
			vpBody.setCurrentItem(8);
		} else if (R.id.fragment_home_rbcalibration == checkedId) {
			vpBody.setCurrentItem(13);

		} else if (R.id.fragment_home_rblastBids == checkedId) {
			vpBody.setCurrentItem(10); 
		} else if (R.id.fragment_home_rbend == checkedId) {
			vpBody.setCurrentItem(11);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_home_left_menu:
			getActivity().finish();
			// The slide transition is set right after finish so it applies to this activity's
			// exit.
			getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			break;
		case R.id.fargment_home_llsearch:
			Intent intent = new Intent(context, HomeSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.fragment_home_address:
			Intent intent2 = new Intent(context, AddressActivity.class);
			startActivity(intent2);
			// The host activity is finished after starting the address screen, so back does not
			// return to it.
			getActivity().finish();
			break;
		default:
			break;

		}
	}
 

	@Override
	public void onNetWorkResponse(int requestCode, Object response) {
		ProvinceAndCityIdBean bean;
		Gson gson;
		switch (requestCode) {
		// Only status "200" with non-null data stores the ids and posts true; any other status, or
		// empty data, clears both ids and posts false. Because the event is sticky, subscribers
		// that register later still receive the last one. A parse exception is swallowed, leaving
		// the stored ids unchanged and posting nothing.
		case 1900:
			try {
				String json = response.toString();
				System.out.println("根据省市 拿id：   " + json);
				gson = new Gson();
				bean = new ProvinceAndCityIdBean();
				bean = gson.fromJson(json, ProvinceAndCityIdBean.class);
				if ("200".equals(bean.status)) {
					if (bean.data != null) {
						String pId = bean.data.shengId;
						String cId = bean.data.shiId;
						SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", pId);
						SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", cId);
						// 切换城市之后通过eventbus发送id已经发生变化(true)，各子碎片据此处理
						EventBus.getDefault().postSticky(new ChangeCityEvent(true));
					} else {
						SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", "");
						SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", "");
						EventBus.getDefault().postSticky(new ChangeCityEvent(false));
					}
				} else {
					SharedPreferencesUtils.saveString(getActivity(), "SaveProvinceId", "");
					SharedPreferencesUtils.saveString(getActivity(), "SaveCityId", "");
					EventBus.getDefault().postSticky(new ChangeCityEvent(false));
				}

			} catch (Exception e) {

			}
			break;
		}
	}

}
