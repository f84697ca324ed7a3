/*
 * Checks that PluginLoader builds the SDK, splash and application plugins from JSON cfg assets.
 * The first test reads the application's own assets. The others swap in a context whose getAssets
 * returns an AssetManager over a temporary zip laid out like an apk, so each test decides exactly
 * which cfg files exist. When a cfg is missing or unreadable, the SDK plugin falls back to a
 * DebugPlugin with sdk id 100000000010, while the splash and application plugins come back null.
 */
package com.zenvoza.usdk.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.bridge.AbsSplashPlugin;
import com.zenvoza.usdk.bridge.DebugPlugin;
import com.zenvoza.usdk.bridge.ISDKApplication;
import com.zenvoza.usdk.core.SessionInfo;
import com.zenvoza.usdk.plugin.AiWuSDKPlugin;
import com.zenvoza.usdk.plugin.AiWuSplashPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** U1: the plugins and server addresses named by the cfg assets. */
@RunWith(RobolectricTestRunner.class)
public class PluginLoaderTest {

    /**
     * An application plugin that the application cfg names by class name; it keeps the JSON text
     * it is handed so a test can inspect what the loader passed on.
     */
    public static class RecordingApp implements ISDKApplication {
        String cfg;

        @Override
        public void onApplicationPluginCreate(String pluginCfgJson) {
            cfg = pluginCfgJson;
        }
    }

    @Test
    public void shippedCfgGivesAiWuPluginAndServerAddresses() throws Exception {
        // Uses the application's own assets, so these values follow the cfg files packaged with
        // the tests; creating the SDK plugin also sets the SessionInfo URLs checked below.
        AbsSDKPlugin plugin = PluginLoader.createSDKPlugin(RuntimeEnvironment.getApplication());
        assertTrue(plugin instanceof AiWuSDKPlugin);
        assertEquals("100000000011", plugin.getSdkId());
        assertEquals("http://127.0.0.1:18070/api", SessionInfo.getApiUrl());
        assertEquals("http://127.0.0.1:18070/h5/index.html", SessionInfo.getH5Url());
    }

    @Test
    public void cfgsGiveThePluginsTheyNameWithTheirSettings() throws Exception {
        // Arguments alternate asset name and file text. The SDK cfg names DebugPlugin with its own
        // sdk_id, so the id check below tells these settings apart from the fallback's
        // 100000000010.
        Context ctx = withAssets("sdk_plugin.cfg", "{\"plugin_name\":\"com.zenvoza.usdk.bridge.DebugPlugin\","
                        + "\"sdk_id\":\"100000000042\",\"is_debug\":\"1\",\"extra\":\"k=v\"}",
                "splash_plugin.cfg", "{\"plugin_name\":\"com.zenvoza.usdk.plugin.AiWuSplashPlugin\","
                        + "\"game_launch_activity\":\"com.zenvoza.h5game.H5GameActivity\",\"screen_orientation\":\"1\","
                        + "\"is_full_screen\":\"0\",\"delay_time\":500,\"extra\":\"s\"}",
                "application_plugin.cfg", "{\"plugin_name\":\"" + RecordingApp.class.getName() + "\"}");
        AbsSDKPlugin plugin = PluginLoader.createSDKPlugin(ctx);
        assertTrue(plugin instanceof DebugPlugin);
        assertEquals("100000000042", plugin.getSdkId());

        AbsSplashPlugin splash = PluginLoader.createSplashPlugin(ctx);
        assertTrue(splash instanceof AiWuSplashPlugin);

        // The cast throws ClassCastException if the loader built some other type; the contains
        // check shows that the raw cfg JSON, plugin_name included, reached
        // onApplicationPluginCreate.
        ISDKApplication app = PluginLoader.createProxyApplicationPlugin(ctx);
        assertTrue(((RecordingApp) app).cfg.contains(RecordingApp.class.getName()));
    }

    @Test
    public void missingOrBadCfgsFallBackOrGiveNothing() throws Exception {
        // With no pairs the zip holds only assets/readme.txt, so every cfg is missing.
        Context none = withAssets();
        AbsSDKPlugin plugin = PluginLoader.createSDKPlugin(none);
        assertTrue(plugin instanceof DebugPlugin);
        assertEquals("100000000010", plugin.getSdkId());
        assertNull(PluginLoader.createSplashPlugin(none));
        assertNull(PluginLoader.createProxyApplicationPlugin(none));

        // Unknown class names and an application cfg that is not JSON. The sdk_id "7" is dropped,
        // because the fallback keeps its own id.
        Context bad = withAssets("sdk_plugin.cfg", "{\"plugin_name\":\"com.zenvoza.usdk.plugin.NoSuchPlugin\",\"sdk_id\":\"7\"}",
                "splash_plugin.cfg", "{\"plugin_name\":\"com.zenvoza.usdk.plugin.NoSuchPlugin\"}",
                "application_plugin.cfg", "not json");
        assertEquals("100000000010", PluginLoader.createSDKPlugin(bad).getSdkId());
        // An SDK cfg that cannot be parsed also gives the DebugPlugin fallback.
        assertTrue(PluginLoader.createSDKPlugin(withAssets("sdk_plugin.cfg", "not json")) instanceof DebugPlugin);
        assertNull(PluginLoader.createSplashPlugin(bad));
        assertNull(PluginLoader.createProxyApplicationPlugin(bad));

        // A splash cfg with only plugin_name is enough; the other splash settings are optional.
        assertTrue(PluginLoader.createSplashPlugin(withAssets("splash_plugin.cfg",
                "{\"plugin_name\":\"com.zenvoza.usdk.plugin.AiWuSplashPlugin\"}")) instanceof AiWuSplashPlugin);
    }

    /** A context whose assets are only these name/text pairs (an apk's assets/). */
    private static Context withAssets(String... nameAndText) throws Exception {
        // Each call writes a fresh temporary file, removed when the JVM exits.
        File apk = File.createTempFile("cfg", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            // The zip always has at least one entry under assets/, even when no pairs are given.
            out.putNextEntry(new ZipEntry("assets/readme.txt"));
            // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on
            // the last name.
            for (int i = 0; i < nameAndText.length; i += 2) {
                out.putNextEntry(new ZipEntry("assets/" + nameAndText[i]));
                out.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // This AssetManager holds only the temporary apk, so none of the application's own assets
        // show through.
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden; every other call goes to the Robolectric application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
