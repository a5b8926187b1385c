/*
 * Forwards the swipe-to-refresh callback to the abstract onRecyclerViewRefresh, which each
 * subclass implements to reload its list.
 */
package com.cb.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;

public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh() {
        onRecyclerViewRefresh();
    }

    public abstract void onRecyclerViewRefresh();

}
