/*
 * Shows a swipeable, auto-advancing image carousel with a row of page dots over it. Images load
 * asynchronously into ImageViews inside a ViewFlipper, and each one adds one dot, so flipper
 * children and dots share indexes. A Timer thread posts message 1 to mHandler, which advances the
 * flipper and the dot on the view's thread. Touch handling cancels that Timer, turns a horizontal
 * drag into previous/next or a click, then restarts it. setPics replaces all pages from a list of
 * Item, and setBannerListner maps a clicked index back to that list.
 */
package com.cb.view.bannerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.cb.entity.NavBarEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Banner自定义控件，集图片浏览、焦点切换、点击响应、自动/手动播放于一体，
 * 图片下载环节采用 UniversalImageLoader 支持网络异步加载。
 */
public class BannerView extends RelativeLayout {
    
	private Context mContext = null;
	private ViewFlipper mViewFlipper = null;
	private BannerPageIndicator mPageIndicator = null;

	/**
	 * X of the last ACTION_DOWN, compared with the ACTION_UP position to tell a swipe from a
	 * click.
	 */
	private float startX;
	/**
	 * Drag distance in pixels separating a swipe from a click; a horizontal move of at most this
	 * many pixels counts as a click.
	 */
	private int mPositonClickOffset = 10;
	
	private BannerItemClickListener mListener = null;
	/**
	 * Kept in the same order as the flipper's children, so a displayed-child index is also an
	 * index into this list.
	 */
	private List<Item> mItems;
	/**
	 * Shared by setAutoPlayBanner and onTouchEvent; a cancelled Timer cannot be scheduled again,
	 * so each restart creates a new one.
	 */
	private Timer mTimer;
	private TimerTask autoRunTask;
	
	/**
	 * Handler() binds to the looper of the thread that builds this view, so TimerTask messages
	 * touch the views on that thread, not on the Timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	// ViewFlipper wraps from the last child back to the first, so auto play loops.
            	mViewFlipper.showNext(); // 移动到下一子视图  
            	int index = mViewFlipper.getDisplayedChild(); // 获取当前子视图的位置索引   
            	mPageIndicator.setCurrentDot(index); 
                break;
            }
        }
    };
    
	/**
	 * 初始化Context
	 */
	public BannerView(Context context) {
		super(context);
		this.mContext = context;
		InitBannerContentView();
	}
	
	/**
	 * 初始化Context
	 */
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		InitBannerContentView();
	}
	
	/**
	 * 初始化Context
	 */
	public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		InitBannerContentView();
	}
	
	/**
	 * 构造一个RelativeLayout用于图片组件和圆点组件共同装载
	 */
	private void InitBannerContentView(){
		// RelativeLayout集中装载图片组件ViewFlipper和圆点指示组件BannerPageIndicator  
		RelativeLayout basicRelativeLayout = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams basicLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		basicRelativeLayout.setLayoutParams(basicLayoutParams);
		addView(basicRelativeLayout);
		// 添加图片浏览组件
		mViewFlipper = new ViewFlipper(mContext);
		RelativeLayout.LayoutParams viewFlipperLayoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mViewFlipper.setLayoutParams(viewFlipperLayoutParams);
		basicRelativeLayout.addView(mViewFlipper);
		// 添加图片浏览组件伴生焦点指示符组件
		mPageIndicator = new BannerPageIndicator(mContext);
		RelativeLayout.LayoutParams pageIndicatorLayoutParams = 
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPageIndicator.setLayoutParams(pageIndicatorLayoutParams);
		// The indicator is added after the flipper, so RelativeLayout draws it on top of the
		// images.
		basicRelativeLayout.addView(mPageIndicator);
		// 设置圆点指示符默认位置为中下方
		setBannerPageIndicatorPosition(BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER);
	}
	
	/**
	 * 添加一个BannerItemView
	 * @param path 图片的URL地址
	 */
	public void addBannerItemView(String path){
		// 构建图片浏览组件内装载的子组件  
		ImageView imageView = new ImageView(mContext);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(layoutParams);
		// 加载网络图片
		ImageAware imageAware = new ImageViewAware(imageView, false);
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		// displayImage returns before the download finishes and sets the image later; memory and
		// disc caching avoid fetching the same URL again.
		ImageLoader.getInstance().displayImage(path, imageAware, options);
		// 将子组件添加到图片浏览组件中
		mViewFlipper.addView(imageView, layoutParams);
		// 给指示符申请一个点，有几个子视图就有几个指示符
		mPageIndicator.addDotsView();
	}
	
	/**
	 * 更新BannerItemView的背景
	 * @param index BannerItemView的位置索引[0-n]
	 * @param aDrawable 用于设置为BannerItemView背景的新Drawable
	 */
	public void updateBannerItemView(int index, Drawable aDrawable){
		mViewFlipper.getChildAt(index).setBackgroundDrawable(aDrawable);
	}
	
	/**
	 * 设置点击事件像素级左余量偏移值
	 * @param aOffset 偏移的像素数
	 */
	public void setPositionClickOffset(int aOffset){
		// Negative values are made positive, because onTouchEvent compares the drag against both
		// +offset and -offset.
		mPositonClickOffset = Math.abs(aOffset);
	}
	
	/**
	 * 给Banner组件添加点击事件的回调函数
	 * @param aListener 点击事件实现的实例
	 */
	public void setBannerItemClickListener(BannerItemClickListener aListener){
		mListener = aListener;
	}
	
	/**
	 * 给Banner组件设定伴生的焦点指示符位置,预设为居中置底位置
	 * @param position 可用值为<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_TOP_LEFT}表示左上角<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_TOP_CENTER}表示中上方<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_TOP_RIGHT}表示右上角<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_BUTTOM_LEFT}表示左下角<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_BUTTOM_CENTER}表示中下方<br>
	 * {@link BannerPageIndicatorPosition#K_PARENT_BUTTOM_RIGHT}表示右下角<br>
	 */
	public void setBannerPageIndicatorPosition(int position){
		// New params on each call keep rules from an earlier position from piling up; an unknown
		// position adds no rules and leaves the indicator at the top-left.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
			 RelativeLayout.LayoutParams.WRAP_CONTENT,
			 RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 根据索引给指示符定位
		switch (position) {
		case BannerPageIndicatorPosition.K_PARENT_TOP_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case BannerPageIndicatorPosition.K_PARENT_TOP_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case BannerPageIndicatorPosition.K_PARENT_TOP_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_LEFT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_CENTER:
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case BannerPageIndicatorPosition.K_PARENT_BUTTOM_RIGHT:
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		}
		mPageIndicator.setLayoutParams(layoutParams);
	}
	
	/**
	 * 设置图片浏览组件的默认焦点子视图
	 * @param index 子视图索引[0-n]
	 */
	public void setBannerDefaultView(int index){
		// 设置当前显示子视图
		mViewFlipper.setDisplayedChild(index);
		// 设置焦点指示符
		mPageIndicator.setCurrentDot(index);
	}
	
	/**
	 * 自动播放Banner的图片界面
	 * @param aFlag true：自动播放；false：手动播放
	 * @param delayTime 首次切换前的延迟时间（单位ms）
	 */
	public void setAutoPlayBanner(boolean aFlag, long delayTime){
		// Each call with true cancels an earlier Timer and starts a new one; after the swipe
		// handler below it ticks every 2000 ms.
		if(aFlag){ // 启动自动播放切换
			// Cancelling before replacing mTimer keeps at most one Timer from this view posting
			// advance messages.
			if (mTimer != null) {
				mTimer.cancel();
			}
			mTimer = new Timer();
			// 定时调用此方法实现图片切换
			autoRunTask = new TimerTask() {
				@Override
				public void run() {
					// 发送handler消息  
					Message msg = new Message();   
                    msg.what = 1; // 切换到下一张图片  
                    mHandler.sendMessage(msg);  
				}
			};
			// With delayTime 5000 the first advance comes 5 s after the call, then one every 2 s.
			mTimer.schedule(autoRunTask, delayTime, 2000); // 2s执行1次autoRunTask  
		}
		else {
			// 停止自动切换功能
			if (mTimer != null) {
				mTimer.cancel();
			}
		}
	}

	/**
	 * 响应手指滑动事件的函数
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch, including a move, stops auto play; it restarts on ACTION_UP or ACTION_CANCEL
		// with a 5000 ms delay.
		if (mTimer != null) {
			mTimer.cancel();
		}
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX(); // 记录起始位置
			break;
		case MotionEvent.ACTION_UP:
			// With offset 10 and a down at x=100: up at 130 is a drag of +30 and shows the
			// previous page, up at 60 is -40 and shows the next, and up at 105 is within ±10 and
			// counts as a click on the displayed page.
			if (event.getX() - startX > mPositonClickOffset) {			
				// 手指向右滑动，显示上一屏幕        
				mViewFlipper.showPrevious();
			} else if (event.getX() - startX < -mPositonClickOffset) {
				// 手指向左滑动，显示下一屏幕      
				mViewFlipper.showNext();
			}
			else {
				// BannerItemClick事件响应
				if(mListener != null){
					mListener.onBannerItemClickListener(mViewFlipper.getDisplayedChild());
				}
				
			}
			// 获取当前子视图的位置索引   
	        int index = mViewFlipper.getDisplayedChild();
	        // 设置焦点指示符
	        mPageIndicator.setCurrentDot(index);
	        // 重新设置计时器 
			setAutoPlayBanner(true,5000);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture moves no page and fires no click, but auto play still restarts
			// because the Timer was cancelled at the top of this method.
			setAutoPlayBanner(true,5000);
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the rest of the gesture after ACTION_DOWN,
		// including ACTION_UP, keeps coming to this view.
		return true;
	}
	
	/**
	 * 一个轮播项：图片地址和它的导航数据
	 */
	public static class Item {
		/**
		 * path and itemsEntity are read directly by setPics and by the click mapping in
		 * setBannerListner.
		 */
		private String path;
		private NavBarEntity.ItemsEntity itemsEntity;

		public Item(String path, NavBarEntity.ItemsEntity itemsEntity) {
			this.path = path;
			this.itemsEntity = itemsEntity;
		}
	}

	/**
	 * 轮播项点击回调
	 */
	public interface BannerListner {
		void onClickItem(NavBarEntity.ItemsEntity itemsEntity, int position);
	}

	/**
	 * 换上一组轮播图片并自动播放
	 */
	public void setPics(List<Item> items) {
		// 先停掉旧的计时器，清掉旧的图片和圆点
		setAutoPlayBanner(false, 0);
		// Both the flipper pages and the dots in the indicator's inner layout (its child 0) are
		// cleared, so indexes restart at 0 for the new list.
		mViewFlipper.removeAllViews();
		((ViewGroup) mPageIndicator.getChildAt(0)).removeAllViews();
		mItems = items;
		for (Item item : items) {
			addBannerItemView(item.path);
		}
		// An empty list leaves the banner blank with auto play stopped.
		if (items.size() > 0) {
			setBannerDefaultView(0);
			// Page 0 is shown first, so the first timed advance goes to page 1 after 2 s.
			setAutoPlayBanner(true, 2000);
		}
	}

	public void setBannerListner(final BannerListner listner) {
		setBannerItemClickListener(new BannerItemClickListener() {
			@Override
			public void onBannerItemClickListener(int index) {
				// index is the flipper's displayed child, which matches the position in mItems
				// because setPics adds pages in list order.
				listner.onClickItem(mItems.get(index).itemsEntity, index);
			}
		});
	}

}
