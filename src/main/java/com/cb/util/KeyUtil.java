/*
 * Hides the soft keyboard for the view that has focus in an activity, and does nothing when no
 * view has focus.
 */
package com.cb.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyUtil {

    //收起软键盘
    public static void packUp(Context context) {
        // The context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
