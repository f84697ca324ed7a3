/*
 * RelativeLayout subclass with only the code and XML constructors, so layouts can use it exactly
 * like a RelativeLayout.
 */
package com.norvinor.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ColorRelativeLayout extends RelativeLayout {

    public ColorRelativeLayout(Context context) {
        super(context);
    }

    public ColorRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
