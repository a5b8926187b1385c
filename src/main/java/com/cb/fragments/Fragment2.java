/*
 * Switches between two child fragments that share one container, like tabs. Each of the two header
 * rows, when clicked, shows its own child, hides the other, shows its own underline view and
 * paints its own label red while greying the other. onCreateView binds the header views, and
 * onViewCreated then creates both children, registers this fragment as the click listener and
 * commits the starting state. onClick depends on the manager and child instances that
 * onViewCreated sets, so it can only run after that method.
 */
package com.cb.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cb.yunpai.R;

public class Fragment2 extends Fragment implements View.OnClickListener {
    /**
     * Child fragment manager of this fragment, kept so that every click can open a new transaction
     * on it.
     */
    private FragmentManager manager;
    /**
     * Holds only the most recent transaction, since a committed transaction cannot be committed
     * again.
     */
    private FragmentTransaction transaction;
    private LinearLayout announced_ll, announced_gone_ll;
    private View announced_v, announced_gone_v;
    private TextView announced_tv;
    private TextView announced_gone_tv;
    /**
     * The two child instances are created once per view, so every later show or hide acts on the
     * same objects.
     */
    private Fragment fragmentAnnonce, fragmentAnnoncedGone;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_2, container, false);
        announced_ll = (LinearLayout) view.findViewById(R.id.announced_ll);
        announced_gone_ll = (LinearLayout) view.findViewById(R.id.announced_gone_ll);
        announced_v = view.findViewById(R.id.announced_v);
        announced_gone_v = view.findViewById(R.id.announced_gone_v);
        announced_tv = (TextView) view.findViewById(R.id.announced_tv);
        announced_gone_tv = (TextView) view.findViewById(R.id.announced_gone_tv);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentAnnoncedGone = new FragmentAnnoncedGone();
        fragmentAnnonce = new FragmentAnnonce();
        announced_ll.setOnClickListener(this);
        announced_gone_ll.setOnClickListener(this);
        // Using the child manager places both children in this fragment's own R.id.fragments
        // container.
        manager = getChildFragmentManager();
        transaction = manager.beginTransaction();
        // Both are added in one transaction and the second is hidden at once, so only
        // fragmentAnnonce is visible at first and each later click only toggles visibility. The
        // replace drops the children of an earlier view of this fragment.
        transaction.replace(R.id.fragments, fragmentAnnonce);
        transaction.add(R.id.fragments, fragmentAnnoncedGone);
        transaction.show(fragmentAnnonce).hide(fragmentAnnoncedGone);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view match neither case and change nothing.
        switch (v.getId()) {
            case R.id.announced_ll:
                // The underline views and the label colours change together: the chosen header
                // gets a visible underline and #db3752, and the other header gets GONE and
                // #9E9E9E.
                announced_v.setVisibility(View.VISIBLE);
                announced_gone_v.setVisibility(View.GONE);
                announced_tv.setTextColor(Color.parseColor("#db3752"));
                announced_gone_tv.setTextColor(Color.parseColor("#9E9E9E"));
                // A new transaction is opened for each click because the previous one has already
                // been committed.
                transaction = manager.beginTransaction();
                transaction.show(fragmentAnnonce).hide(fragmentAnnoncedGone);
                transaction.commit();
                break;
            case R.id.announced_gone_ll:
                announced_v.setVisibility(View.GONE);
                announced_gone_v.setVisibility(View.VISIBLE);
                announced_tv.setTextColor(Color.parseColor("#9E9E9E"));
                announced_gone_tv.setTextColor(Color.parseColor("#db3752"));
                transaction = manager.beginTransaction();
                transaction.show(fragmentAnnoncedGone).hide(fragmentAnnonce);
                transaction.commit();
                break;
        }

    }
}
