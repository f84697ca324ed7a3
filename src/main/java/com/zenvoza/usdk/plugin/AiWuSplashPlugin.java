/*
 * Splash plugin that adds nothing to the base splash behaviour.
 */
package com.zenvoza.usdk.plugin;

import android.content.Context;

import com.zenvoza.usdk.bridge.AbsSplashPlugin;

public class AiWuSplashPlugin extends AbsSplashPlugin{
    public AiWuSplashPlugin(Context context) {
        super(context);
    }
}
