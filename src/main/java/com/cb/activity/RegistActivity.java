/*
 * Registers an account. onClick checks the username, password and optional phone, hashes the
 * password, shows a dimming popup and posts the form, and the response decides whether the screen
 * closes. showProgressDialog builds the popup lazily, and its dismiss listener restores the window
 * alpha and clears mAdNotice, which is why each callback checks mAdNotice for null before
 * dismissing.
 */
package com.cb.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.cb.entity.RegistEntity;
import com.cb.httputil.HttpConstans;
import com.cb.util.Dp2pxUtil;
import com.cb.util.Encrypt;
import com.cb.yunpai.R;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class RegistActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Progress popup; it is non-null only while shown, because dismissal resets it to null.
	 */
	private PopupWindow mAdNotice;

	private ViewGroup layoutBack;
	private EditText edUsername;
	private EditText edPassword;
	private Button btnCertain;
	private EditText edPhonenumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_regist);  
		
		layoutBack = (ViewGroup) findViewById(R.id.regist_layout_back);
		edUsername = (EditText) findViewById(R.id.regist_ed_username);
		edPassword = (EditText) findViewById(R.id.regist_ed_password);
		edPhonenumber =(EditText) findViewById(R.id.regist_ed_phone_number);
		btnCertain = (Button) findViewById(R.id.regist_btn_certain);
		
		layoutBack.setOnClickListener(this);
		btnCertain.setOnClickListener(this);
	}
	/**
	 * 显示popupWindow
	 * @param v
	 */
	private void showProgressDialog(View v){
		
		// 加载布局
		if(null==mAdNotice){
			// Built on first use or after a dismissal has nulled the field; the popup measures 280
			// by 120 dp.
			final View view = LayoutInflater.from(RegistActivity.this).inflate(
					R.layout.progress_dialog_add_address, null);
			
			mAdNotice = new PopupWindow(view,Dp2pxUtil.Dp2Px(RegistActivity.this, 280), Dp2pxUtil.Dp2Px(RegistActivity.this, 120));
	
			// Dims the whole window to half opacity while the popup is up; onDismiss sets it back
			// to fully opaque.
			final WindowManager.LayoutParams params = getWindow().getAttributes();
			params.alpha = 0.5f;
			getWindow().setAttributes(params);
			mAdNotice.setFocusable(true);
			mAdNotice.setOutsideTouchable(true);
	
			// A focus change on the popup's content also dismisses it, in addition to outside
			// touches.
			mAdNotice.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					mAdNotice.dismiss();
				}
			});
			mAdNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					
					WindowManager.LayoutParams params = getWindow().getAttributes();
					params.alpha = 1f;
					getWindow().setAttributes(params);
					// Nulling the field here makes the next call build a fresh popup and lets the
					// callbacks see that the popup is already gone.
					mAdNotice = null;
				}
			});
		}
		mAdNotice.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.regist_layout_back://返回
			finish();
			break;
		case R.id.regist_btn_certain://确定
			String username = edUsername.getText().toString().trim();
			String password = edPassword.getText().toString().trim();
			// Checks run on trimmed text in this order and stop at the first failure; for example,
			// the username abc (3 characters) is rejected before the password is looked at.
			if(username.length()<4){
				Toast.makeText(RegistActivity.this, "用户名至少为4位", Toast.LENGTH_SHORT).show();
				return;
			}
			if(password.length()<6){
				Toast.makeText(RegistActivity.this, "密码至少为6位", Toast.LENGTH_SHORT).show();
				return;
			}
			// Phone is optional: empty passes, otherwise it must be exactly 11 characters, so 10
			// or 12 are rejected; only the length is checked, not whether the characters are
			// digits.
			if(edPhonenumber.getText().toString().trim().length()>0&&edPhonenumber.getText().toString().trim().length()!=11){
				Toast.makeText(RegistActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The password is wrapped in a fixed prefix and suffix and MD5-hashed, so the plain
			// text is not sent.
			password=Encrypt.MD5("bluledio"+password+"yunpai");
			showProgressDialog(v);
			// Posts the registration with 10-second timeouts; the phone is sent as typed, without
			// the trim used during validation.
			OkHttpUtils
			.post()
			.url(HttpConstans.url_regist)
			.addParams("name",username)
			.addParams("pwd", password)
			.addParams("phone", edPhonenumber.getText().toString())
            .build()
			.connTimeOut(10000)
			.readTimeOut(10000)
			.writeTimeOut(10000)
            .execute(new StringCallback() {
			    @Override
			    public void onError(Request request, Exception e) {
					if (mAdNotice != null) {
						mAdNotice.dismiss();
					}
					// A network failure leaves the screen open so the user can correct the input
					// and retry.
					Toast.makeText(RegistActivity.this, getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
			    }

			    @Override
			    public void onResponse(String response) {
			    	RegistEntity registEntity = JSON.parseObject(response.toString(), RegistEntity.class);
			    	// A true result closes the registration screen; a false one keeps it open and
			    	// shows a failure toast.
			    	if (registEntity.isResult()) {
						if (mAdNotice != null) {
							mAdNotice.dismiss();
						}
			    		finish();
			    		Toast.makeText(RegistActivity.this, getString(R.string.Registered_successfully), Toast.LENGTH_SHORT).show();
					}else{
						// the popup may already have been dismissed by the user
						if (mAdNotice != null) {
							mAdNotice.dismiss();
						}
						Toast.makeText(RegistActivity.this, getString(R.string.Registration_failed), Toast.LENGTH_SHORT).show();
					}
			    }
			});
			
			break;

		default:
			break;
		}
	}

}
