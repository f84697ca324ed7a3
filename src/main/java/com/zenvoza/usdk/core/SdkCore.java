/*
 * Process-wide static holder for the application Context, the active SDK plugin and the logged-in
 * user. init has to run first: it sets up the context, the data file path and the parameters in
 * SessionInfo. Until it runs, getContext returns null and the URLs in SessionInfo are empty
 * strings.
 */
package com.zenvoza.usdk.core;

import android.content.Context;

import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.loader.PluginLoader;

import java.io.File;

public class SdkCore {

    private static Context context;
    private static AbsSDKPlugin sdkPlugin;
    private static UserInfo currentUser;

    public static void init(Context ctx) {
        // The application context is kept, not the one passed in, so the static field is not tied
        // to the lifetime of one Activity.
        context = ctx.getApplicationContext();
        Constants.FILE_DATA_PATH = new File(context.getFilesDir(), "zenvoza_data").getAbsolutePath();
        // The parameter text comes from PluginLoader and is parsed by SessionInfo; parse errors
        // are handled there.
        SessionInfo.init(PluginLoader.readSDKParams(context));
    }

    public static Context getContext() {
        return context;
    }

    public static AbsSDKPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static void setSdkPlugin(AbsSDKPlugin plugin) {
        sdkPlugin = plugin;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }
}
