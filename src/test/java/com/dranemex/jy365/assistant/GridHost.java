package com.dranemex.jy365.assistant;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.dranemex.jy365.fragment.AssistantFragment;

/** Hosts the 助手 tab's fragment on its own, as MainActivity's pager does, while MainActivity does not build. */
public class GridHost extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout pane = new FrameLayout(this);
        pane.setId(View.generateViewId());
        setContentView(pane);
        getSupportFragmentManager().beginTransaction().add(pane.getId(), new AssistantFragment()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }
}
