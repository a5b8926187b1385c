/*
 * Draws one dot per banner page and marks the current one. Dots are ImageViews added to an inner
 * horizontal LinearLayout, which is this view's first child. setCurrentDot toggles each dot's
 * enabled state so the state-list drawable can show which page is current.
 */
package com.cb.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cb.yunpai.R;

/**
 * BannerPageIndicator 页码指示标界面
 */
public class BannerPageIndicator extends LinearLayout {

	private Context mContext = null;
	private LinearLayout mLinearLayout = null;

	public BannerPageIndicator(Context context) {
		super(context);
		this.mContext = context;
		initPageIndicatorViews();
	}

	public BannerPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initPageIndicatorViews();
	}

	/**
	 * 加载一个LinearLayout（水平排列）用于装载圆点图片组件
	 */
	private void initPageIndicatorViews() {
		mLinearLayout = new LinearLayout(mContext);
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL); // 水平，圆点从左向右增加
		addView(mLinearLayout);
	}

	/**
	 * 添加圆点界面
	 */
	public void addDotsView() {
		ImageView imageView = new ImageView(mContext);
		imageView.setImageResource(R.drawable.banner_point_selector); // 圆点状态选择器
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, so the dots are spaced 10 px on each side whatever the screen
		// density.
		layoutParams.setMargins(10, 10, 10, 10);
		mLinearLayout.addView(imageView, layoutParams);
	}

	/**
	 * 设置当前焦点指示符
	 * @param index 焦点圆点的位置索引
	 */
	public void setCurrentDot(int index) {
		// The current dot is the only disabled one: for index 1 of 3 dots the states are enabled,
		// disabled, enabled. An index outside 0..count-1 leaves all dots enabled.
		int count = mLinearLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == index) {
				mLinearLayout.getChildAt(i).setEnabled(false);
			} else {
				mLinearLayout.getChildAt(i).setEnabled(true);
			}
		}
	}

}
