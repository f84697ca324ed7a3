/*
 * Holds the settings a splash plugin is configured with: a Context passed to the constructor and
 * left protected for subclasses, plus launch activity, orientation, full-screen flag, delay and
 * extra values, each stored by a plain setter that only assigns the field.
 */
package com.zenvoza.usdk.bridge;

import android.content.Context;

/**
 * 闪屏插件的基类，参数来自splash_plugin.cfg
 */
public abstract class AbsSplashPlugin {

    protected Context mContext;
    private String gameLaunchActivityString;
    private String screenOrientationString;
    /**
     * The full-screen flag is kept as text, not a boolean, so whatever string the caller passes is
     * stored unchanged; unset strings stay null and the delay stays 0.
     */
    private String isFullScreen;
    private long delayTime;
    private String extra;

    public AbsSplashPlugin(Context context) {
        mContext = context;
    }

    public void setGameLaunchActivityString(String gameLaunchActivityString) {
        this.gameLaunchActivityString = gameLaunchActivityString;
    }

    public void setScreenOrientationString(String screenOrientationString) {
        this.screenOrientationString = screenOrientationString;
    }

    public void setIsFullScreen(String isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
