package com.fenrilia.entomologas.widgets.bezier;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrilia.entomologas.Core;
import com.fenrilia.entomologas.R;

/**
 * The drawer's menu. Once its view exists it hands the menu to Core, which then sets up the
 * toolbar and opens the first section, and sizes the panel to the menu.
 */
public class BezierMenuFragment extends Fragment {
    private Core core;

    public void setCore(Core core) {
        this.core = core;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NavigationView navigationView = new NavigationView(inflater.getContext());
        navigationView.inflateMenu(R.menu.drawer_menu);
        // FlowView draws the panel's background
        navigationView.setBackgroundColor(Color.TRANSPARENT);
        return navigationView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A menu that the system recreates gets no setCore call: its host is the activity.
        if (core == null) {
            core = (Core) getActivity();
        }
        core.setNavigationView((NavigationView) view);
        core.setupToolbar();
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        core.setFlowWidth(view.getMeasuredWidth());
    }
}
