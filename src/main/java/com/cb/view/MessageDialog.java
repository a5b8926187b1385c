/*
 * Inflates dialog_message once, hides either the progress view or the sure button according to the
 * type, and keeps the message view so that setMessage can change the text at any time after
 * construction. Only SHOWTYPE_1 attaches a click handler, and it calls onClickSure without
 * dismissing the dialog.
 */
package com.cb.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cb.yunpai.R;

/**
 * 消息dialog：SHOWTYPE_1 消息和确定按钮，SHOWTYPE_2 消息和进度圈
 */
public class MessageDialog extends Dialog {

    private TextView message_tv;

    public enum Type {
        SHOWTYPE_1, SHOWTYPE_2
    }

    /**
     * The listener is final because the anonymous handler captures it; it may be null, and
     * SHOWTYPE_2 never uses it.
     */
    public MessageDialog(Context context, int re, final onClickListener onclickListener, Type type) {
        super(context, re);
        View mainView = LayoutInflater.from(context).inflate(R.layout.dialog_message, null);
        message_tv = (TextView) mainView.findViewById(R.id.message_tv);
        View sure_btn = mainView.findViewById(R.id.sure_btn);
        View progress = mainView.findViewById(R.id.progress);
        // Any type other than SHOWTYPE_1, including null, takes the progress branch.
        if (type == Type.SHOWTYPE_1) {
            progress.setVisibility(View.GONE);
            sure_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onclickListener) {
                        onclickListener.onClickSure();
                    }
                }
            });
        } else {
            sure_btn.setVisibility(View.GONE);
        }
        setContentView(mainView);
    }

    public void setMessage(String message) {
        message_tv.setText(message);
    }

    public interface onClickListener {
        public void onClickSure();
    }
}
