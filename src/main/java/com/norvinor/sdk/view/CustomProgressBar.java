/*
 * Draws a horizontal pill-shaped progress bar: a full-width track, then a fill whose width is
 * progress as a share of max. setProgress stores both values and requests a redraw, with no
 * animation.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条
 */
public class CustomProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;
    private int max = 100;

    public CustomProgressBar(Context context) {
        super(context);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height as the corner radius makes each end a full semicircle.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (max > 0 && progress > 0) {
            // Progress above max is clamped so the fill never passes the width; for example width
            // 300, progress 30 and max 120 give right = 75. The max > 0 check avoids dividing by
            // zero.
            rect.right = getWidth() * Math.min(progress, max) / (float) max;
            paint.setColor(Color.parseColor("#1872e6"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
