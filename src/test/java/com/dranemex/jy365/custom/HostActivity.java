package com.dranemex.jy365.custom;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.dranemex.jy365.fragment.CustomFragment;

/** Hosts the 定制 tab's fragment on its own, as MainActivity's pager does, while MainActivity does not build. */
public class HostActivity extends FragmentActivity {
    CustomFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout pane = new FrameLayout(this);
        pane.setId(View.generateViewId());
        setContentView(pane);
        fragment = new CustomFragment();
        getSupportFragmentManager().beginTransaction().add(pane.getId(), fragment).commit();
        getSupportFragmentManager().executePendingTransactions();
    }
}
