/*
 * Shows the voucher choices for one purchase as two tabs, usable and unusable, each hosting its
 * own child activity. onCreate reads the VipPriceBean passed under "data", builds the title bar,
 * adds both tabs with counts taken from that bean, replaces the tab click handling and styles the
 * tabs. Tab clicks go through MyClickListener, which switches the tab and moves the underline.
 * Every tab switch then restyles the tabs and tells the newly shown child activity that its window
 * has focus.
 */
package com.dranemex.jy365.activity.mine;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.dranemex.jy365.R;
import com.dranemex.jy365.activity.LoginActivity;
import com.dranemex.jy365.bean.LoginBean;
import com.dranemex.jy365.bean.VipPriceBean;
import com.dranemex.jy365.bean.YhqInfo;
import com.dranemex.jy365.utils.ActivityTools;
import com.dranemex.jy365.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用代金券
 *
 */
public class UseYhqActivity extends TabActivity {

    private ImageButton back; // 返回键
    private ImageView line1, line2;
    private TextView title,sysm; // 标题
    public static Context mContext;
    public static LoginActivity instance = null;
    private List<YhqInfo> nouseList = new ArrayList<YhqInfo>();
    private List<YhqInfo> useList = new ArrayList<YhqInfo>();
    private LoginBean user;
    private VipPriceBean yhqBean;
    private TabHost tabHost;
    private TabWidget tabWidget;// 是TabHost里面的组件
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_yhq);
        user = (LoginBean) SharedPreferencesUtils.getObject(this, "LoginInfo");
        // The launching intent must carry a VipPriceBean under the "data" key, because addTab
        // reads its data field without a check.
        yhqBean = (VipPriceBean) getIntent().getExtras().getSerializable("data");
        // 初始化各控件
        initView();
        tabHost = this.getTabHost();
        tabHost.getChildCount();
        tabWidget = tabHost.getTabWidget();// 是TabHost里面的组件。
        // Order matters here: the tabs must exist before setClickListener reaches tabWidget
        // children 0 and 1, and before updateTabStyle walks them.
        addTab();
        setClickListener();
        updateTabStyle(tabHost);
        tabHost.setOnTabChangedListener(new OnTabChangeListener() {//切换标签
            public void onTabChanged(String tabId) {
                updateTabStyle(tabHost);
                // The tab id ("tab1" or "tab2") is the key under which that tab's child activity
                // is registered with the local activity manager.
                Activity activity = getLocalActivityManager().getActivity(tabId);

                // The embedded activity is told its window gained focus each time its tab is
                // shown, so any work it does in onWindowFocusChanged reruns on every switch.
                activity.onWindowFocusChanged(true);
            }
        });
        // The two underline images are looked up after the listeners are set, which works because
        // they are only used inside MyClickListener, and that runs later on a click.
        line1 = (ImageView) findViewById(R.id.imageView3);
        line2 = (ImageView) findViewById(R.id.imageView4);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        title = (TextView) findViewById(R.id.tv_titlebar);
        title.setText("使用代金券");
        sysm=(TextView)findViewById(R.id.jl);
        sysm.setText("使用说明");
        back = (ImageButton) findViewById(R.id.ib_finish);
        back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                UseYhqActivity.this.finish();
                UseYhqActivity.this.overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
            }
        });
        sysm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityTools.goNextActivity(UseYhqActivity.this, SysmActivity.class);
            }
        });
    }
    /**
     * 绑定各种item的监听事件
     */
    private void setClickListener() {
        tabWidget.getChildAt(0).setOnClickListener(new MyClickListener());
        tabWidget.getChildAt(1).setOnClickListener(new MyClickListener());
    }
    /**
     * Both child activities receive the same bundle, which holds the whole VipPriceBean under
     * "data".
     */
    private void addTab() {
        Bundle b = new Bundle();
        b.putSerializable("data", yhqBean);

        Intent intent1 = new Intent(this, CanUseYhqActivity.class);
        intent1.putExtras(b);
        Intent intent2 = new Intent(this, CannotUseYhqActivity.class);
        intent2.putExtras(b);
        // A null list is shown as a count of 0; otherwise the label carries the list size, so
        // three usable vouchers give "可使用代金券(3)".
        if (yhqBean.data.usableyhqs==null){
            tabHost.addTab(tabHost.newTabSpec("tab1")
                    .setIndicator("可使用代金券(0)").setContent(new Intent(intent1)));
        }else{
            tabHost.addTab(tabHost.newTabSpec("tab1")
                    .setIndicator("可使用代金券("+yhqBean.data.usableyhqs.size()+")").setContent(new Intent(intent1)));
        }
        if (yhqBean.data.unusableyhqs==null){
            tabHost.addTab(tabHost.newTabSpec("tab2")
                    .setIndicator("不可使用代金券(0)").setContent(new Intent(intent2)));
        }else{
            tabHost.addTab(tabHost.newTabSpec("tab2")
                    .setIndicator("不可使用代金券("+yhqBean.data.unusableyhqs.size()+")").setContent(new Intent(intent2)));
        }

    }
    /**
     * Runs once in onCreate and again on every tab change, so the styling follows getCurrentTab().
     * Both states keep a white background; only the title colour differs, with R.color.orgin for
     * the selected tab and black for the rest.
     */
    private void updateTabStyle(TabHost mTabHost) {
        TabWidget tabWidget = mTabHost.getTabWidget();
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            RelativeLayout tabView = (RelativeLayout) mTabHost.getTabWidget()
                    .getChildAt(i);
            TextView text = (TextView) tabWidget.getChildAt(i).findViewById(
                    android.R.id.title);

            text.setTextSize(15);
            // The cast requires the title's parent in each tab indicator to be a RelativeLayout;
            // the title is then stretched to fill the tab and centred.
            LayoutParams params = (LayoutParams) text.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER);
            if (mTabHost.getCurrentTab() == i) {// 选中
                tabView.setBackgroundColor(Color.WHITE);

                text.setTextColor(getResources().getColorStateList(
                        R.color.orgin));

            } else {// 不选中
                tabView.setBackgroundColor(Color.WHITE);

                text.setTextColor(getResources().getColorStateList(
                        android.R.color.black));
            }
        }
    }
    /**
     * 切换页面监听事件
     *
     *
     */
    class MyClickListener implements OnClickListener {
        /**
         * Setting these click listeners replaces the tab widget's own handling, so this method
         * must call setCurrentTab itself; that call fires onTabChanged, which restyles the tabs.
         * line1 underlines tab 0 and line2 underlines tab 1.
         */
        @Override
        public void onClick(View v) {
            if (v == tabWidget.getChildAt(0)) {// 点击可使用代金券
                tabHost.setCurrentTab(0);
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.INVISIBLE);
            } else if (v == tabWidget.getChildAt(1)) {// 点击不可使用代金券
                tabHost.setCurrentTab(1);
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
            }
        }
    }
}
