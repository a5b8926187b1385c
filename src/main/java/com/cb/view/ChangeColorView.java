/*
 * Draws a filled circle as the icon with the label centred under it, both in one colour that
 * ArgbEvaluator blends between grey and red by mAlpha. setIconAlpha stores the fraction and
 * invalidates the view so that onDraw repaints. The height is 52dp unless the parent's spec limits
 * it, and the width follows the parent's spec.
 */
package com.cb.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 底部导航的一个tab：图标和文字，setIconAlpha从未选中(0)渐变到选中(1)
 * 文字取自android:text
 */
public class ChangeColorView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#9E9E9E");
    private static final int COLOR_SELECTED = Color.parseColor("#db3752");

    private String text = "";
    private float mAlpha = 0f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArgbEvaluator evaluator = new ArgbEvaluator();

    public ChangeColorView(Context context) {
        this(context, null);
    }

    public ChangeColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence t = a.getText(0);
        if (t != null) {
            text = t.toString();
        }
        a.recycle();
        // 12 times scaledDensity makes the label 12sp, so it follows the user's font scale.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (52 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //颜色在灰色和红色之间按alpha渐变
        paint.setColor((Integer) evaluator.evaluate(mAlpha, COLOR_NORMAL, COLOR_SELECTED));
        float textHeight = paint.descent() - paint.ascent();
        // The icon is 60% of the smaller of the width and the height left above the text; for a
        // 100x52 px view with 16 px text this gives min(100, 36) * 0.6 = 21.6 px.
        float iconSize = Math.min(getWidth(), getHeight() - textHeight) * 0.6f;
        float cx = getWidth() / 2f;
        // Splits the space left above the text equally above and below the icon, centring it
        // vertically there.
        float top = (getHeight() - textHeight - iconSize) / 2f;
        canvas.drawCircle(cx, top + iconSize / 2f, iconSize / 2f, paint);
        // The baseline sits the descent plus 4 px above the bottom, so descenders stay inside the
        // view.
        canvas.drawText(text, cx, getHeight() - paint.descent() - 4, paint);
    }

    public void setIconAlpha(float alpha) {
        this.mAlpha = alpha;
        invalidate();
    }
}
