/*
 * A bottom-anchored, full-width dialog whose three text views forward their taps to one callback
 * interface. The caller passes a layout id to setContentID, which inflates it, wires the three
 * views to this dialog's onClick and keeps the view so onCreate can install it. show then pins the
 * window to the bottom, and onClick maps each view id to one listener method.
 */
package com.cb.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cb.yunpai.R;

public class PhotoDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private onClickListener onclickListener;
	
	private View mainView;
	private TextView camera,cancel,xuanze;
	
	public PhotoDialog(Context context) {
		// Passing 0 as the theme lets Dialog fall back to the context's default dialog theme.
		this(context,0);
	}
	public PhotoDialog(Context context,int re) {
		super(context,re);
		this.context = context;
	}
	
	@Override
	public void show() {
		super.show();
		// The window attributes are changed after super.show(), so the bottom gravity and full
		// width are applied on every show.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(mainView);
		
	}
	
	/**
	 * Must run before the dialog is first shown, because onCreate sets mainView as the content;
	 * the layout needs TextViews with ids camera, cancel and xuanze.
	 */
	public View setContentID(int mainID) {
		mainView = LayoutInflater.from(context).inflate(mainID, null);
		camera = (TextView) mainView.findViewById(R.id.camera);
		cancel = (TextView) mainView.findViewById(R.id.cancel);
		xuanze = (TextView) mainView.findViewById(R.id.xuanze);
		
		camera.setOnClickListener(this);
		cancel.setOnClickListener(this);
		xuanze.setOnClickListener(this);
		
		setContentView(mainView);
		
		return mainView;
	}
	@Override
	public void onClick(View v) {
		// None of the three taps dismisses the dialog here, and with no listener set a tap does
		// nothing.
		switch (v.getId()) {
		case R.id.cancel:
			if(null!=onclickListener){
				onclickListener.onClickCancel();
			}
			break;
		case R.id.camera:
			if(null!=onclickListener){
				onclickListener.onClickCamera();
			}
			break;
		case R.id.xuanze:
			if(null!=onclickListener){
				onclickListener.onClickXuanze();
			}
			break;

		default:
			break;
		}
		
		
	}
	

	public void setOnClickListener(onClickListener onclickListener_){
		this.onclickListener = onclickListener_;
	}
	
	public interface onClickListener{
		public void onClickCamera();
		public void onClickCancel();
		public void onClickXuanze();
	}
	
	
}
