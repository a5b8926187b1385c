/*
 * Hosts five fragment pages in a ViewPager and keeps a row of five ChangeColorView tabs in step
 * with it. The fragments and tabs lists are filled in the same order, so a list index is both a
 * page index and a tab index, and every handler relies on that match. A tab click jumps the pager.
 * A swipe cross-fades the icons of the two neighbouring tabs. Selecting a page snaps its tab to
 * full alpha and every other tab to zero.
 */
package com.cb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cb.fragments.Fragment1;
import com.cb.fragments.Fragment2;
import com.cb.fragments.Fragment3;
import com.cb.fragments.Fragment4;
import com.cb.fragments.Fragment5;
import com.cb.view.ChangeColorView;
import com.cb.yunpai.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：ViewPager装五个页面（首页、最新揭晓、晒单、清单、我的），底部五个tab跟随切换
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager content_pager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<ChangeColorView> tabs = new ArrayList<ChangeColorView>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        content_pager = (ViewPager) findViewById(R.id.content_pager);

        fragments.add(new Fragment1());
        fragments.add(new Fragment2());
        fragments.add(new Fragment3());
        fragments.add(new Fragment4());
        fragments.add(new Fragment5());

        tabs.add((ChangeColorView) findViewById(R.id.content_tab_1));
        tabs.add((ChangeColorView) findViewById(R.id.content_tab_2));
        tabs.add((ChangeColorView) findViewById(R.id.content_tab_3));
        tabs.add((ChangeColorView) findViewById(R.id.content_tab_4));
        tabs.add((ChangeColorView) findViewById(R.id.content_tab_5));
        for (ChangeColorView tab : tabs) {
            tab.setOnClickListener(this);
        }

        // 五个页面都保留，Fragment1等按下标0~4从getFragments()里取
        content_pager.setOffscreenPageLimit(4);
        // The adapter returns the prebuilt instances from the list instead of creating new ones,
        // so each page is always the same fragment object.
        content_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        content_pager.addOnPageChangeListener(this);
        // The pager opens on page 0 without firing onPageSelected, so the first tab is lit here by
        // hand.
        tabs.get(0).setIconAlpha(1.0f);
    }

    @Override
    public void onClick(View v) {
        // Only the five tabs carry this listener, so the index is always between 0 and 4 and
        // matches the page of the same index.
        int index = tabs.indexOf(v);
        selectTab(index);
        // Passing false jumps straight to the page without a scroll animation, so no fade frames
        // run across the tabs in between.
        content_pager.setCurrentItem(index, false);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).setIconAlpha(i == index ? 1.0f : 0.0f);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 滑动时两个tab的颜色渐变
        if (positionOffset > 0) {
            tabs.get(position).setIconAlpha(1 - positionOffset);
            tabs.get(position + 1).setIconAlpha(positionOffset);
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
