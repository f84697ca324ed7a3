/*
 * Gives a view a background drawable that paints a rounded rectangle with a drop shadow. setShadow
 * first switches the view to a software layer, because hardware rendering on older API levels
 * draws Paint shadow layers for text only. On each bounds change the drawable shrinks its shape by
 * the blur radius so the shadow fits inside the view, and each draw paints the shadowed shape
 * before the fill.
 */
package com.norvinor.sdk.view.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 给视图加上圆角背景和阴影
 */
public class ShadowUtil {

    public static void setShadow(View view, int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackground(new ShadowDrawable(bgColor, shapeRadius, shadowColor, shadowRadius, offsetX, offsetY));
    }

    private static class ShadowDrawable extends Drawable {

        private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();
        private final int shapeRadius;
        private final int shadowRadius;

        ShadowDrawable(int bgColor, int shapeRadius, int shadowColor, int shadowRadius, int offsetX, int offsetY) {
            this.shapeRadius = shapeRadius;
            this.shadowRadius = shadowRadius;
            // With a transparent color the first draw shows only the shadow; the visible shape
            // comes from the second draw with bgPaint.
            shadowPaint.setColor(Color.TRANSPARENT);
            shadowPaint.setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor);
            bgPaint.setColor(bgColor);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            // Insetting by shadowRadius leaves room for the blur; bounds 0,0,200,100 with
            // shadowRadius 10 give a shape of 10,10,190,90.
            rect.set(bounds.left + shadowRadius, bounds.top + shadowRadius, bounds.right - shadowRadius, bounds.bottom - shadowRadius);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawRoundRect(rect, shapeRadius, shapeRadius, shadowPaint);
            canvas.drawRoundRect(rect, shapeRadius, shapeRadius, bgPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            shadowPaint.setColorFilter(colorFilter);
            bgPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the corners and the inset margin are not covered.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
