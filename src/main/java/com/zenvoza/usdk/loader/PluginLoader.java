/*
 * Builds the SDK's plugins by reading JSON config files from the app's assets and creating the
 * class each one names through reflection. The application plugin is created with a no-argument
 * constructor, while the SDK, splash and inner plugins need a constructor taking a Context. Each
 * plugin then receives settings read from its config. Failures are printed and turn into null,
 * except for the SDK plugin, which falls back to a DebugPlugin so callers get an instance.
 */
package com.zenvoza.usdk.loader;

import android.content.Context;
import android.text.TextUtils;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.resource.FileUtils;
import com.zenvoza.usdk.resource.Logger;

import org.json.JSONObject;

import java.lang.reflect.Constructor;

public class PluginLoader {

    public static ISDKApplication createProxyApplicationPlugin(Context context) {
        // plugin_name must be the fully qualified name of a class implementing ISDKApplication; a
        // missing or empty name returns null.
        String pluginStr = FileUtils.readAsset(context, "application_plugin.cfg");
        Logger.log("PluginsManager.createProxyApplicationPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                if (TextUtils.isEmpty(pluginName)) {
                    return null;
                }
                Class<?> clazz = Class.forName(pluginName);
                ISDKApplication plugin = (ISDKApplication) clazz.newInstance();
                // The plugin receives the full raw config text rather than the parsed object, so
                // any extra keys reach it unparsed.
                plugin.onApplicationPluginCreate(pluginStr);
                return plugin;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static AbsSDKPlugin createSDKPlugin(Context context) {
        AbsSDKPlugin plugin = null;
        String pluginStr = FileUtils.readAsset(context, "sdk_plugin.cfg");
        Logger.log("PluginsManager.createSDKPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                String sdkId = jsonObject.optString("sdk_id", "");
                String isDebug = jsonObject.optString("is_debug", "");
                String extra = jsonObject.optString("extra", "");
                // is_debug "1" turns on Logger debug output before the plugin class is loaded.
                if ("1".equals(isDebug)) {
                    Logger.setDebug(true);
                }
                // A name that cannot be loaded throws here and leads to the fallback below.
                Class<?> clazz = Class.forName(pluginName);
                Constructor<?> constructors = clazz.getDeclaredConstructor(Context.class);
                plugin = (AbsSDKPlugin) constructors.newInstance(context);
                plugin.setSdkId(sdkId);
                plugin.setIsDebug(isDebug);
                plugin.setExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a missing or empty config file as well as any JSON or reflection error. The
        // fallback gets the fixed sdk id shown.
        if (plugin == null) {
            plugin = new DebugPlugin(context);
            plugin.setSdkId("100000000010");
        }
        return plugin;
    }

    public static AbsSplashPlugin createSplashPlugin(Context context) {
        AbsSplashPlugin plugin = null;
        String pluginStr = FileUtils.readAsset(context, "splash_plugin.cfg");
        Logger.log("PluginsManager.createSplashPlugin->pluginStr=" + pluginStr);
        if (!TextUtils.isEmpty(pluginStr)) {
            try {
                JSONObject jsonObject = new JSONObject(pluginStr);
                String pluginName = jsonObject.optString("plugin_name", "");
                String actStr = jsonObject.optString("game_launch_activity", "");
                // Defaults apply when keys are absent: orientation "0", full screen "1" and delay
                // 2000. All of them reach the plugin as strings except the delay, which is a long.
                String screenOriStr = jsonObject.optString("screen_orientation", "0");
                String fullStr = jsonObject.optString("is_full_screen", "1");
                String extra = jsonObject.optString("extra", "");
                long delayTime = jsonObject.optLong("delay_time", 2000);
                Class<?> clazz = Class.forName(pluginName);
                Constructor<?> constructors = clazz.getDeclaredConstructor(Context.class);
                plugin = (AbsSplashPlugin) constructors.newInstance(context);
                plugin.setGameLaunchActivityString(actStr);
                plugin.setScreenOrientationString(screenOriStr);
                plugin.setIsFullScreen(fullStr);
                plugin.setDelayTime(delayTime);
                plugin.setExtra(extra);
            } catch (Exception e) {
                e.printStackTrace();
                // Reset to null so that a plugin whose setters threw partway through is not
                // returned half configured.
                plugin = null;
            }
        }
        return plugin;
    }

    public static String readSDKParams(Context context) {
        // Returns the raw text of the params asset unparsed, passing through whatever readAsset
        // yields.
        String sdkParamsStr = FileUtils.readAsset(context, "tsdk_params.cfg");
        Logger.log("PluginsManager.readSDKParams->sdkParams=" + sdkParamsStr);
        return sdkParamsStr;
    }

    public static AbsSDKPlugin createInnerSDKPlugin(Context context) {
        AbsSDKPlugin inner = null;
        try {
            // Takes the sdk id of the current SDK plugin from SdkCore when one exists, otherwise
            // the same fixed id the debug fallback uses.
            String sdkId = "100000000010";
            AbsSDKPlugin sdkPlugin = SdkCore.getSdkPlugin();
            if (sdkPlugin != null) {
                sdkId = sdkPlugin.getSdkId();
            }
            if ("1".equals("")) {
                Logger.setDebug(true);
            }
            // The inner plugin class name is fixed here, not read from a config; if the class
            // cannot be loaded or built, null is returned.
            Class<?> clazz = Class.forName("com.zenvoza.usdk.plugin.CYouInnerSDKPlugin");
            Constructor<?> constructors = clazz.getDeclaredConstructor(Context.class);
            inner = (AbsSDKPlugin) constructors.newInstance(context);
            inner.setSdkId(sdkId);
            inner.setIsDebug("");
            inner.setExtra("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inner;
    }
}
