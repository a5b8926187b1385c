package com.cb.view.bannerview;

/**
 * 点击事件回调接口
 */
public interface BannerItemClickListener {
	/**
	 * 当BannerItem被点击时调用
	 * @param index banner中的第几个banner被点击
	 */
	public void onBannerItemClickListener(int index);
}
