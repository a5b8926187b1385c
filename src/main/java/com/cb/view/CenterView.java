/*
 * Builds four equal-width text items in a row, each tagged with its 1-based position, and sends
 * each click through select before calling the listener. The selected position is kept in static
 * fields, tied through a weak reference to the context that built the bar. A bar rebuilt in the
 * same context therefore starts on the last choice, and a bar built in any other context resets to
 * item 1. Because the fields are static, every live bar writes to the same selection.
 */
package com.cb.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * 首页排序栏：人气、最新、综合、剩余人次，点击回调1~4，选中的一项标红
 */
public class CenterView extends LinearLayout implements View.OnClickListener {

    private static final String[] TITLES = {"人气", "最新", "综合", "剩余人次"};

    // 每次排序首页都会重建头部，记住本页面上次选中的一项
    private static WeakReference<Context> selectedContext;
    private static int selectedIndex = 1;

    private TextView[] item_tvs = new TextView[4];
    private onItemClick onItemClick;

    public CenterView(Context context) {
        this(context, null);
    }

    public CenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < item_tvs.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(TITLES[i]);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, padding, 0, padding);
            tv.setTag(i + 1);
            tv.setOnClickListener(this);
            // A width of 0 with weight 1 splits the row evenly among the four items.
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            item_tvs[i] = tv;
        }
        // The check compares contexts by identity: a different activity instance, or one that has
        // been collected, resets the choice to the first item.
        if (selectedContext == null || selectedContext.get() != context) {
            selectedContext = new WeakReference<Context>(context);
            selectedIndex = 1;
        }
        select(selectedIndex);
    }

    //标记选中的一项
    private void select(int index) {
        selectedIndex = index;
        for (int i = 0; i < item_tvs.length; i++) {
            item_tvs[i].setTextColor(i + 1 == index ? Color.parseColor("#db3752") : Color.parseColor("#9E9E9E"));
        }
    }

    @Override
    public void onClick(View v) {
        // The tag holds an Integer from 1 to 4, set in the constructor, and it doubles as the
        // index passed to select and to the listener.
        int index = (Integer) v.getTag();
        select(index);
        if (onItemClick != null) {
            onItemClick.onClick(index);
        }
    }

    public void setOnItemClick(onItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    public interface onItemClick {
        void onClick(int index);
    }
}
