/*
 * Handles sign-in in two ways: posting a typed user name and a salted, hashed password, or
 * authorizing through a ShareSDK platform and posting the returned account details. Platform
 * callbacks arrive through the listener methods, which pass only user-info results to a handler;
 * the handler shows toasts and sends the third-party login request. Both login paths write the
 * server's account fields into ACache and return them as extras with Fragment5.RESULT_LOGIN before
 * the activity finishes. The progress popup and the window dimming exist only while a password
 * login is in flight.
 */
package com.cb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSON;
import com.cb.entity.LoginEntity;
import com.cb.fragments.Fragment5;
import com.cb.httputil.ACache;
import com.cb.httputil.HttpConstans;
import com.cb.util.Dp2pxUtil;
import com.cb.util.Encrypt;
import com.cb.util.KeyUtil;
import com.cb.util.NetWorkUtil;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends Activity implements PlatformActionListener , View.OnClickListener{
	private static final String TAG = "LoginActivity";
	private ViewGroup layoutRegist;
	private ViewGroup layoutForgetPassword;
	private EditText edUsername;
	private EditText edPassword;
	private Context context;
	/**
	 * Progress popup for password login; it is null whenever it is not showing, because its
	 * dismiss listener clears it.
	 */
	private PopupWindow mAdNotice;
	private Button btnLogin;
	/**
	 * Holds the most recent parsed login response; each login path overwrites it.
	 */
	private LoginEntity loginEntity;

	private ViewGroup layoutWeixin;
	private ViewGroup layoutWeibo;
	private ViewGroup layoutQQ;
	/**
	 * Codes sent from the ShareSDK callbacks to the handler; they only need to differ from one
	 * another.
	 */
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_COMPLETE = 4;




	/**
	 * Created as a field while the activity is built, so it runs its messages on that thread
	 * whatever thread the ShareSDK callbacks use; the toasts and the third-party request start
	 * from here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_AUTH_CANCEL: {
					//取消授权
					Toast.makeText(context, "授权操作已取消", Toast.LENGTH_SHORT).show();

				}
				break;
				case MSG_AUTH_ERROR: {
					//授权失败
					Toast.makeText(context, "授权操作遇到错误，请阅读Logcat输出; \n 如微信登录，需要微信客户端", Toast.LENGTH_SHORT).show();
				}
				break;
				case MSG_AUTH_COMPLETE: {
					Toast.makeText(context, "授权成功，正在跳转登录操作…", Toast.LENGTH_SHORT).show();
					// The array built in onComplete, with the platform first and the raw user-info
					// map second; only the platform is read.
					Object[] objs = (Object[]) msg.obj;
					Platform plat = (Platform) objs[0];
					String type = plat.getName();
					String openid = plat.getDb().getUserId();
					// The account's openid is wrapped between two fixed strings and hashed, so the
					// same platform account always yields the same password for the server and for
					// the cache.
					String password = MD5("bluledio"+openid+"yunpai");
					String nickname = plat.getDb().getUserName();
					String headImage = plat.getDb().getUserIcon();
					System.out.println("headImage======"+headImage);
					String token = plat.getDb().getToken();

					// Third-party login request with 10-second connect, read and write timeouts;
					// no progress popup is shown on this path.
					OkHttpUtils.getInstance().post().url(HttpConstans.url_otherplatform_login)
							.addParams("type", type).addParams("openid", openid)
							.addParams("password", password).addParams("nickname", nickname)
							.addParams("headImage", headImage).addParams("token", token)
							.build().connTimeOut(10000).readTimeOut(10000)
							.writeTimeOut(10000)
							.execute(new StringCallback() {
								@Override
								public void onError(Request request, Exception e) {
									Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onResponse(String response) {

									System.out.println("response=========="+response);
									// fastjson maps the body onto LoginEntity, and its result flag
									// decides between storing the account and showing the failure
									// toast.
									loginEntity = JSON.parseObject(response.toString(),LoginEntity.class);
									if (loginEntity.isResult()){
										// Other screens read these keys; MyIndIanaRecordActivity
										// sends token, uuid and username, and MyBaskSingleActivity
										// uses username.
										ACache.get(getApplicationContext()).put("uuid", loginEntity.getUuid());
										ACache.get(getApplicationContext()).put("userid", loginEntity.getId());
										ACache.get(getApplicationContext()).put("token", loginEntity.getToken());
										ACache.get(getApplicationContext()).put("username", loginEntity.getUsername());
										ACache.get(getApplicationContext()).put("password", password);
										ACache.get(getApplicationContext()).put("img_url", loginEntity.getImage().getPath());
										// A missing balance is cached as the text 0.00.
										if (loginEntity.getMoney()==null){
											ACache.get(getApplicationContext()).put("money", "0.00");
										}else {
											ACache.get(getApplicationContext()).put("money", loginEntity.getMoney());
										}

										// The launching intent is reused to carry the account
										// fields back to the caller before finish closes the
										// screen.
										Intent intent = getIntent();
										intent.putExtra("userid", ""+loginEntity.getId());
										intent.putExtra("username", loginEntity.getUsername());
										intent.putExtra("img_url",loginEntity.getImage().getPath());
										if (loginEntity.getMoney()==null){
											// String.valueOf(0.00) yields "0.0", so a missing
											// balance reaches the caller as 0.0 while the cache
											// holds 0.00.
											intent.putExtra("money", String.valueOf(0.00));
										}else {
											intent.putExtra("money",String.valueOf(loginEntity.getMoney()));
										}
										setResult(Fragment5.RESULT_LOGIN, intent);
										finish();
									}else {
										Toast.makeText(context, getString(R.string.Login_failed), Toast.LENGTH_SHORT).show();
									}
								}
							});
				}
				break;
			}
		}
	};



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Set first because the handler, the popup and every toast use this field.
		context = this;

		layoutRegist = (ViewGroup) findViewById(R.id.login_layout_regist);
		layoutForgetPassword = (ViewGroup) findViewById(R.id.login_layout_forget);
		edUsername = (EditText) findViewById(R.id.login_ed_username);
		edPassword = (EditText) findViewById(R.id.login_ed_password);
		btnLogin = (Button) findViewById(R.id.login_btn_login);
		layoutQQ = (ViewGroup) findViewById(R.id.login_layout_third_login_qq);
		layoutWeibo = (ViewGroup) findViewById(R.id.login_layout_third_login_weibo);
		layoutWeixin = (ViewGroup) findViewById(R.id.login_layout_third_login_weixin);

		layoutRegist.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		layoutWeixin.setOnClickListener(this);
		layoutWeibo.setOnClickListener(this);
		layoutQQ.setOnClickListener(this);

	}
	/**
	 * Shows the login progress popup centred over the window that holds v, and dims the rest of
	 * the activity while it is up.
	 */
	private void showProgressDialog(View v) {
		// The popup is built only when the field is null; since dismissing it clears the field,
		// each show after a dismiss builds it again and dims the window again.
		if (mAdNotice == null) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.progress_dialog_login, null);

			// Size given as 280 by 120 dp, converted to pixels for this device.
			mAdNotice = new PopupWindow(view, Dp2pxUtil.Dp2Px(context, 280),
					Dp2pxUtil.Dp2Px(context, 120));

			// 获取当前activity的Windows属性
			WindowManager.LayoutParams lp = ((Activity) context).getWindow()
					.getAttributes();
			// 设置背景透明度
			lp.alpha = 0.5f;

			// 修改当前activity的Windows属性,也就相当于设置了PopWin以外的地方为透明
			((Activity) context).getWindow().setAttributes(lp);

			// Focusable and outside-touchable, so a touch outside the popup dismisses it and the
			// dismiss listener restores the window.
			mAdNotice.setFocusable(true);
			mAdNotice.setOutsideTouchable(true);
			// Any focus change on the popup's content also dismisses it.
			mAdNotice.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener() {

						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							mAdNotice.dismiss();
						}
					});

			// 监听PopupWindow关毕，还原透明度
			mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 获取当前activity的Windows属性
					WindowManager.LayoutParams lp = ((Activity) context)
							.getWindow().getAttributes();
					// 重新设置Windows属性,也就恢复原透明度
					lp.alpha = 1f;

					((Activity) context).getWindow().setAttributes(lp);
					// Cleared so the next showProgressDialog call builds a new popup and dims
					// again.
					mAdNotice = null;
				}
			});
		}

		mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] {plat, res};
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()){
			case R.id.login_btn_login:
				// The checks run in order and only the first failure shows its toast; for example
				// a three-character name shows the name message whatever the password is. Only
				// minimum lengths are checked, and the name length counts untrimmed text.
				if (!NetWorkUtil.isOnline(context)){
						Toast.makeText(context, "服务器或网络不可用", Toast.LENGTH_SHORT).show();
				}else if (edUsername.getText().length()<4){
						Toast.makeText(context, "用户名至少4位", Toast.LENGTH_SHORT).show();
				}else if (edPassword.getText().length()<6){
						Toast.makeText(context, "请输入6-20位密码", Toast.LENGTH_SHORT).show();
				}else {
					// The popup is shown before the request starts, and each branch of the
					// callback dismisses it.
					showProgressDialog(v);
					KeyUtil.packUp(context);
					// The password is trimmed, wrapped between the same two fixed strings as the
					// third-party path, then hashed.
					OkHttpUtils.getInstance().post().url(HttpConstans.url_login).addParams("name", edUsername.getText().toString())
							.addParams("password", Encrypt.MD5("bluledio"+edPassword.getText().toString().trim()+"yunpai"))
							.build().connTimeOut(10000).readTimeOut(10000)
							.writeTimeOut(10000)
							.execute(new StringCallback() {
								@Override
								public void onError(Request request, Exception e) {
									Log.d(TAG, "请求失败 " + e.getMessage());
									Toast.makeText(context, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
									if (mAdNotice != null) {
										mAdNotice.dismiss();
									}
								}

								@Override
								public void onResponse(String response) {
									loginEntity = JSON.parseObject(response.toString(), LoginEntity.class);
									if (loginEntity.isResult()){
										if (mAdNotice != null) {
											mAdNotice.dismiss();
										}
										ACache.get(getApplicationContext()).put("uuid", loginEntity.getUuid());
										ACache.get(getApplicationContext()).put("token", loginEntity.getToken());
										ACache.get(getApplicationContext()).put("username",loginEntity.getUsername());
										// The cache receives the hash, recomputed from the field,
										// and not the typed text.
										ACache.get(getApplicationContext()).put("password", Encrypt.MD5("bluledio"+edPassword.getText().toString().trim()+"yunpai"));
										ACache.get(getApplicationContext()).put("img_url", loginEntity.getImage().getPath());
										ACache.get(getApplicationContext()).put("money",loginEntity.getMoney()==null?"0.00":loginEntity.getMoney());
										// Unlike the third-party path, the id is cached as a
										// string here.
										ACache.get(getApplicationContext()).put("userid",String.valueOf(loginEntity.getId()));

										Intent intent = getIntent();
										intent.putExtra("userid", ""+loginEntity.getId());
										intent.putExtra("username", loginEntity.getUsername());
										intent.putExtra("img_url",loginEntity.getImage().getPath());
										intent.putExtra("money", loginEntity.getMoney()==null?String.valueOf(0.00):loginEntity.getMoney());
										setResult(Fragment5.RESULT_LOGIN, intent);
										finish();
									}else {
										Toast.makeText(context,getString(R.string.Login_failed),Toast.LENGTH_SHORT).show();
										if (mAdNotice != null) {
											mAdNotice.dismiss();
										}
									}

								}
							});
				}

				break;

			case R.id.login_layout_regist:
				// Registration opens on top of this screen without expecting a result, so this
				// screen stays in the back stack.
				Intent intent = new Intent(context, RegistActivity.class);
				startActivity(intent);
				break;

			case R.id.login_layout_third_login_qq:
				// Each third-party entry looks up its ShareSDK platform by name and hands it to
				// authorize.
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				authorize(qq);
				break;

			case R.id.login_layout_third_login_weibo:
				Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
				authorize(sina);
				break;

			case R.id.login_layout_third_login_weixin:
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				authorize(wechat);
				break;
			default:break;
		}

	}


	/**
	 * 授权并获取用户资料
	 * @param plat
	 */
	private void authorize(Platform plat) {
		// A platform that cannot be found makes the click do nothing.
		if (plat == null) {
			return;
		}
		// The listener must be attached before showUser so that the outcome reaches onComplete,
		// onError or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		//获取用户资料
		plat.showUser(null);
	}

	/** MD5 */
	private static String MD5(String string){
		// Used by the handler to derive the third-party password.
		return Encrypt.MD5(string);
	}
}
