/*
 * Inflates a layout chosen by the caller, wires its login and cancel buttons to this dialog, and
 * passes each click to a single listener as onClickLogin or onClickCancel. Clicks made while no
 * listener is set are ignored.
 */
package com.cb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cb.yunpai.R;

/**
 * 提示登录的dialog，setContentID须在show()之前调用，布局里要有login_btn和cancel_btn
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private onClickListener onclickListener;

    private View mainView;

    public LoginDialog(Context context, int re) {
        super(context, re);
        this.context = context;
    }

    /**
     * Each call inflates a new view, replaces the content and returns the new root, so the caller
     * can set up further views in it.
     */
    public View setContentID(int mainID) {
        mainView = LayoutInflater.from(context).inflate(mainID, null);
        // If the layout lacks either id, findViewById returns null and this line throws.
        mainView.findViewById(R.id.login_btn).setOnClickListener(this);
        mainView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        setContentView(mainView);
        return mainView;
    }

    @Override
    public void onClick(View v) {
        // 只通知监听者，是否关闭由监听者决定
        switch (v.getId()) {
            case R.id.login_btn:
                if (null != onclickListener) {
                    onclickListener.onClickLogin();
                }
                break;
            case R.id.cancel_btn:
                if (null != onclickListener) {
                    onclickListener.onClickCancel();
                }
                break;
        }
    }

    /**
     * The listener is read at click time, so it can be set before or after setContentID.
     */
    public void setOnClickListener(onClickListener onclickListener_) {
        this.onclickListener = onclickListener_;
    }

    public interface onClickListener {
        public void onClickLogin();

        public void onClickCancel();
    }
}
