/*
 * Draws a rounded border over a TextView's normal content on each onDraw pass, with a stroke one
 * density unit wide. The stroke color starts as the text color current at construction and changes
 * only through setBorderColor, which also requests a redraw.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带圆角边框的文本
 */
public class BorderTextView extends TextView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF borderRect = new RectF();

    public BorderTextView(Context context) {
        super(context);
        init();
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        borderPaint.setColor(getCurrentTextColor());
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centered on its path, so insetting by half its width keeps the whole line
        // inside the view; at density 2 the stroke is 2 px and the inset 1 px.
        float half = borderPaint.getStrokeWidth() / 2;
        // Corner radius is 4 dp in pixels, for example 12 px at density 3.
        float radius = 4 * getResources().getDisplayMetrics().density;
        borderRect.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
    }
}
