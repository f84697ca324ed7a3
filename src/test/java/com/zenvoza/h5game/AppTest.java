package com.zenvoza.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zenvoza.usdk.api.ZenvoZaSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's jobs (H1-H7), run from the launched H5GameActivity and the page's bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startLoadsGamePageWithBridge() {
        AppHarness app = new AppHarness().launch();
        assertTrue(app.activity() instanceof H5GameActivity);
        assertEquals("http://127.0.0.1:18070/h5/index.html", shadowOf(app.webView()).getLastLoadedUrl());
        assertNotNull(shadowOf(app.webView()).getJavascriptInterface("zenvoza"));
    }
}
