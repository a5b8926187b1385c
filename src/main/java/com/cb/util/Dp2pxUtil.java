/*
 * Converts dp to pixels from the screen density, rounding to the nearest pixel: 10dp at density
 * 1.5 gives (int)(15 + 0.5) = 15.
 */
package com.cb.util;

import android.content.Context;

public class Dp2pxUtil {

    //dp转px
    public static int Dp2Px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
