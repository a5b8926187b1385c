package com.cb.view.bannerview;

/**
 * 用于设定BannerPageIndicator位置的常量。
 */
public class BannerPageIndicatorPosition {

	/**表示左上角**/
	public final static int K_PARENT_TOP_LEFT = 90000;
	/**表示中上方**/
	public final static int K_PARENT_TOP_CENTER = 90001;
	/**表示右上角**/
	public final static int K_PARENT_TOP_RIGHT = 90002;
	/**表示左下角**/
	public final static int K_PARENT_BUTTOM_LEFT = 90003;
	/**表示中下方**/
	public final static int K_PARENT_BUTTOM_CENTER = 90004;
	/**表示右下角**/
	public final static int K_PARENT_BUTTOM_RIGHT = 90005;
}
