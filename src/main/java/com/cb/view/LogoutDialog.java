/*
 * Inflates the fixed logout layout in the constructor, so the dialog is ready to show as soon as
 * it is built. Taps on logout_btn and cancel_btn go to the listener passed in. Neither button
 * dismisses the dialog, so the listener must do that. With a null listener, both buttons do
 * nothing.
 */
package com.cb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cb.yunpai.R;

/**
 * 退出登录确认dialog
 */
public class LogoutDialog extends Dialog implements View.OnClickListener {

    private onClickListener onclickListener;

    public LogoutDialog(Context context, int re, onClickListener onclickListener) {
        super(context, re);
        this.onclickListener = onclickListener;
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_logout, null);
        mainView.findViewById(R.id.logout_btn).setOnClickListener(this);
        mainView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContentView(mainView);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.logout_btn:
                if (null != onclickListener) {
                    onclickListener.onClickLogout();
                }
                break;
            case R.id.cancel_btn:
                if (null != onclickListener) {
                    onclickListener.onClickCancel();
                }
                break;
        }
    }

    public interface onClickListener {
        public void onClickLogout();

        public void onClickCancel();
    }
}
