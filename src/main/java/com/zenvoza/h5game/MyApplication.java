/*
 * Starts the SDK at process start and relays SDK results to the web game page. onCreate sets up
 * the core and resources, registers this object as the result listener, then creates the plugins
 * and stores the SDK plugin in the core before calling its application hook. The activity and
 * dialog are held weakly and must register themselves. Each result becomes a javascript: URL given
 * to the activity on its UI thread, and is dropped when no activity is set or it has been
 * collected.
 */
package com.zenvoza.h5game;

import android.app.Application;

import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.core.SdkCore;
import com.zenvoza.usdk.core.SessionInfo;
import com.zenvoza.usdk.loader.PluginLoader;
import com.zenvoza.usdk.resource.ResourceHelper;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class MyApplication extends Application implements AbsSDKPlugin.ResultListener {

	private WeakReference<H5GameActivity> mH5GameActivity = new WeakReference<>(null);
	private WeakReference<LoginSelectDialog> mLoginSelectDialog = new WeakReference<>(null);

	@Override public void onCreate() {
		super.onCreate();
		SdkCore.init(this);
		ResourceHelper.setContext(this);
		AbsSDKPlugin.setResultListener(this);
		PluginLoader.createProxyApplicationPlugin(this);
		AbsSDKPlugin plugin = PluginLoader.createSDKPlugin(this);
		SdkCore.setSdkPlugin(plugin);
		plugin.onApplicationCreate(this);
	}

	public static String getH5Url() {
		return SessionInfo.getH5Url();
	}

	public void setH5GameActivity(H5GameActivity activity) {
		mH5GameActivity = new WeakReference<>(activity);
	}

	public void setLoginSelectDialog(LoginSelectDialog dialog) {
		mLoginSelectDialog = new WeakReference<>(dialog);
	}

	@Override public void onLoginSuccess(UserInfo userInfo) {
		LoginSelectDialog dialog = mLoginSelectDialog.get();
		if (dialog != null) {
			// The dialog reacts through its own handler, so its work runs on that handler's
			// thread, not on the thread delivering the result.
			dialog.getmHandler().sendEmptyMessage(0);
		}
		// JSONObject.quote escapes and wraps each value, giving for example
		// {"userId":"u1","token":"t1"}, which is then placed inside a single-quoted JavaScript
		// argument.
		String user = "{\"userId\":" + JSONObject.quote(userInfo.getUserId()) + ",\"token\":" + JSONObject.quote(userInfo.getToken()) + "}";
		callPage("javascript:onLoginSuccess('" + user + "')");
	}

	@Override public void onLoginFailed(String msg) {
		callPage("javascript:onLoginFailed(" + JSONObject.quote(msg) + ")");
	}

	@Override public void onPaySuccess() {
		callPage("javascript:onPaySuccess()");
	}

	@Override public void onPayFailed(String msg) {
		callPage("javascript:onPayFailed(" + JSONObject.quote(msg) + ")");
	}

	@Override public void onLogout() {
		callPage("javascript:onLogout()");
	}

	// 结果可能来自工作线程，在UI线程回调页面
	private void callPage(final String url) {
		final H5GameActivity activity = mH5GameActivity.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.jsCallback(url);
				}
			});
		}
	}
}
