/*
 * Dims a Button to 80% opacity while pressed and restores full opacity otherwise, recomputing the
 * alpha on every drawable state change, which includes press and release.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按钮：按下时改变透明度
 */
public class ColorPressChangeButton extends Button {

    public ColorPressChangeButton(Context context) {
        super(context);
    }

    public ColorPressChangeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? 0.8f : 1f);
    }
}
