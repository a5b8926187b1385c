/*
 * Shows the signed-in user's profile from ACache: petname, username, avatar URL and user id, with
 * the avatar loaded and cached in memory and on disk. The log-out row removes the WeChat, Sina
 * Weibo and QQ accounts from ShareSDK, clears all of ACache, broadcasts LOG_OUT and finishes. The
 * address row opens AddressManagementActivity, and the back row only finishes.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cb.httputil.ACache;
import com.cb.yunpai.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class UserInfoActivity extends Activity {

	/**
	 * Broadcast action sent after logout so receivers registered for it can react.
	 */
	public static final String LOG_OUT = "log_out";

	private Context context;

	private String iconUrl, petname, username, userId;

	private ImageView imgHeadProtrait;

	private ViewGroup layouBack, layoutLogOut, layoutAddressManagement,
			layoutHeadProtrait;

	private TextView tvPetname, tvUsername, tvUuid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// context must be set before initData, which reads ACache through it.
		context = this;
		initData();
		initView();
		initEvent();

		tvPetname.setText(petname);
		tvUsername.setText(username);

		ImageLoader.getInstance().displayImage(iconUrl,
				new ImageViewAware(imgHeadProtrait, false),
				new DisplayImageOptions.Builder().cacheInMemory(true)
						.cacheOnDisc(true).build());

		tvUuid.setText(userId);
	}

	private void initData() {
		petname = ACache.get(context).getAsString("petname");
		username = ACache.get(context).getAsString("username");
		iconUrl = ACache.get(context).getAsString("img_url");
		userId = ACache.get(context).getAsString("userid");
	}

	private void initEvent() {
		layoutLogOut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Platform weixin = ShareSDK.getPlatform(Wechat.NAME);
				// Clears the stored ShareSDK authorization for each of the three platforms in
				// turn.
				weixin.removeAccount(true);

				Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				weibo.removeAccount(true);

				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.removeAccount(true);

				// Clearing ACache removes every cached value, including the token, uuid and
				// username that the purchase and balance requests read.
				ACache.get(context).clear();

				Intent intent = new Intent();
				intent.setAction(LOG_OUT);
				sendBroadcast(intent);

				finish();
			}
		});

		layoutAddressManagement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						AddressManagementActivity.class);
				startActivity(intent);
			}
		});

		layouBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Looks up every view that onCreate and initEvent use, so it must run before both.
	 */
	private void initView() {
		imgHeadProtrait = (ImageView) findViewById(R.id.userinfo_img_head_protrait);
		tvUuid = (TextView) findViewById(R.id.userinfo_tv_uuid);
		tvUsername = (TextView) findViewById(R.id.userinfo_tv_username);
		tvPetname = (TextView) findViewById(R.id.userinfo_tv_petname);
		layouBack = (ViewGroup) findViewById(R.id.userinfo_layout_back);
		layoutLogOut = (ViewGroup) findViewById(R.id.userinfo_layout_log_out);
		layoutHeadProtrait = (ViewGroup) findViewById(R.id.userinfo_layout_head_protrait);
		layoutAddressManagement = (ViewGroup) findViewById(R.id.userinfo_layout_address_administration);
	}

}
