/*
 * onCreate seeds isVisible from the current hint, and setUserVisibleHint keeps it current and
 * calls initView each time the page becomes visible. A subclass also calls initView once its views
 * exist. initView can run before onCreateView and again on every return to the page, so the
 * subclass must return early until ready and guard against loading twice.
 */
package com.dranemex.jy365.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 懒加载的Fragment基类。isVisible 记录页面当前是否对用户可见;页面变为可见时调用 initView,
 * 子类在 onCreateView 中置好自己的准备标志后也调用 initView,两处中较晚的一处真正加载数据。
 * ViewPager(FragmentPagerAdapter)在页面创建前就会通过 setUserVisibleHint 告知是否为当前页,
 * 所以第一页在 onCreateView 时已是可见,其余页在切换过去时加载。
 */
public abstract class BaseFragment extends Fragment {

    /** 页面是否对用户可见 */
    protected boolean isVisible;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不在ViewPager中时不会收到setUserVisibleHint,以默认的可见提示为准(默认可见)
        isVisible = getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // super runs first so that getUserVisibleHint already reports the new value when initView
        // is reached.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            initView();
        }
    }

    /**
     * 页面可见时调用。子类自行判断视图是否已准备好,未准备好时直接返回。
     */
    protected abstract void initView();
}
