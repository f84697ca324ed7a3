/*
 * Hosts an HTML5 game in a WebView and connects it to the native SDK. onCreate finds the WebView
 * and progress bar, builds a JsHelper, exposes it to page scripts as "zenvoza", applies the
 * WebView settings, and then loads the URL from MyApplication.getH5Url(). Page-load callbacks post
 * messages to mHandler, which shows or hides the progress bar unless the activity is being
 * destroyed. mIsError is shared between onReceivedError and onPageFinished to decide between
 * failure and success. Each overridden lifecycle callback, the back press and activity results are
 * forwarded to the JsHelper.
 */
package com.zenvoza.h5game;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zenvoza.usdk.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi" }) public class H5GameActivity extends Activity {


	// Loads the given string into the page's WebView, so a javascript: URL runs in the current
	// page; does nothing once onDestroy has nulled the view.
	public void jsCallback(String url) {
		if (mWebView != null) {
			mWebView.loadUrl(url);
		}
	}

	private static final int MSG_UI_SHOW_WEBVIEW = 0;
	private static final int MSG_UI_SHOW_LOADING = 1;
	private static final int MSG_UI_SHOW_FAILED = 2;
	// Read once, when the class is initialized, so a later change to the value in MyApplication is
	// not seen here.
	public static final String mWebGameUrl = MyApplication.getH5Url();
	private static final String TAG = "h5game";

	private WebView mWebView;
	private ProgressBar mProgressBar;
	// Set in onDestroy; the handler checks it so that messages still queued, such as the 400 ms
	// show message, no longer touch the views.
	private boolean mIsDestroying;
	// Set only by main-frame load errors; onPageFinished reads it and then resets it.
	private boolean mIsError;
	private JsHelper mJsHelper;


	// Object name that page JavaScript uses to reach JsHelper, for example zenvoza.login().
	public static final String sJsName = "zenvoza";

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must hold a WebView and a ProgressBar under the ids that initView casts.
		setContentView(R.layout.cgx_activity_debug_pay);
		initView();
		initOther();
	}

	private void initView() {
		mWebView = (WebView)findViewById(R.id.cgx_tv_pay_money);
		mProgressBar = (ProgressBar)findViewById(R.id.cgx_tv_pay_intro);
	}

	// Order matters: the JsHelper must exist before setWebViewStatus registers it, and the
	// settings must be in place before the first load.
	private void initOther() {
		mJsHelper = new JsHelper(this);
		mJsHelper.onCreate(this);
		setWebViewStatus();
		loadUrl(mWebGameUrl);
	}

	// Back does not finish the activity here; JsHelper starts the SDK exit flow with the last role
	// info it received.
	@Override public void onBackPressed() {
		mJsHelper.onBackPressed(this);
	}

	@Override public void onDestroy() {
		super.onDestroy();
		mJsHelper.onDestroy(this);
		// Flagged before the WebView is torn down so that pending handler messages are ignored
		// from this point on.
		mIsDestroying = true;
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.stopLoading();
			mWebView.destroy();
			// Nulling the field makes jsCallback and loadUrl skip the destroyed view.
			mWebView = null;
		}
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back first walks the WebView history; only when there is none does the key fall through
		// to the default Activity handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			flag=true;
		}else{
			flag=super.onKeyDown(keyCode,event);
		}
		return flag;
	}

	private void loadUrl(String gameUrl) {
		// A null or empty URL, or a missing WebView, loads nothing and shows no loading state.
		if (!TextUtils.isEmpty(gameUrl) && mWebView != null) {
			// 开始加载loading界面
			mHandler.sendEmptyMessage(MSG_UI_SHOW_LOADING);
			mWebView.loadUrl(gameUrl);
		}
	}

	protected void showLoadingView() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	// On failure only the progress bar is hidden; no separate error view is shown.
	private void showLoadFailedView() {
		mProgressBar.setVisibility(View.GONE);
	}

	private void showWebView() {
		mProgressBar.setVisibility(View.GONE);
		// Turns on automatic image loading, which setWebViewStatus leaves off before KitKat, so
		// images load once the page is shown.
		if (mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically()) {
			mWebView.getSettings().setLoadsImagesAutomatically(true);
		}
	}

	/**
	 * 设置webview的一些属性.
	 */
	private void setWebViewStatus() {
		// Every @JavascriptInterface method of JsHelper becomes callable from page scripts under
		// sJsName.
		mWebView.addJavascriptInterface(mJsHelper, sJsName);
		mWebView.setWebChromeClient(new GameWebChromeClient());
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.setHorizontalScrollBarEnabled(false);
		// 在Android 4.4及以上的系统中，可调试的版本允许WebView内容调试。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Remote content debugging follows the app's debuggable flag: on for debuggable
			// builds, off otherwise.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		}

		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mWebView.setVerticalScrollBarEnabled(false);
		}

		/** 保存cookie **/
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CookieManager cookieManager = CookieManager.getInstance();
			// Lets pages in this WebView set and send third-party cookies.
			cookieManager.setAcceptThirdPartyCookies(mWebView, true);
		}

		// 设置WebView属性，能够执行Javascript脚本
		WebSettings setting = mWebView.getSettings();
		setting.setJavaScriptEnabled(true);

		setting.setDefaultTextEncodingName("utf-8");

		// 自适应屏幕
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);

		// 设置缓存模式
		// 开启 database storage API 功能
		// 开启 Application Caches 功能
		setting.setAppCachePath(getCacheDir().getAbsolutePath());

		// The app cache calls are wrapped so that a failure is only printed and the remaining
		// settings still apply; on success the private "cache" directory replaces the path set
		// just above.
		try {
			setting.setAppCacheEnabled(true);
			String cacheDirPath = getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
			setting.setAppCachePath(cacheDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Database storage is set up the same way, in the private "database" directory, and a
		// failure is printed and skipped.
		try {
			setting.setDatabaseEnabled(true);
			String databaseDirPath = getDir("database", Context.MODE_PRIVATE).getAbsolutePath();
			setting.setDatabasePath(databaseDirPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Before KitKat, images start off and are switched on by showWebView after the page has
		// finished.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setting.setLoadsImagesAutomatically(true);
		} else {
			setting.setLoadsImagesAutomatically(false);
		}

		// 开启 DOM storage API 功能
		setting.setDomStorageEnabled(true);
		// 开启缓存
		if (NetWorkUtil.isNetworkAvailable(this)) {
			setting.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

	}

	// Returns true only when the package manager returns info whose package name equals the
	// argument; a null or empty name, or any lookup exception such as an unknown package, gives
	// false.
	private boolean checkAppExistSimple(Context context, String packageName) {
		boolean result = false;
		if (packageName != null && !"".equals(packageName)) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(packageName,
						PackageManager.GET_UNINSTALLED_PACKAGES);

				if (pi != null) {
					result = packageName.equals(pi.packageName);
				}
			} catch (Exception e) {
			}

		}
		return result;
	}

	// Confirm finishes the paused or stopped activities and then kills this process; cancel only
	// closes the dialog.
	private void showExitDialog(Activity context) {
		AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setTitle("是否确认退出游戏？");
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finishAllActivitys();
						android.os.Process.killProcess(android.os.Process.myPid());
					}

				});
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	// Uses reflection to read the activity map inside ActivityThread and finishes each activity
	// whose record is paused or stopped. Any reflection failure is printed and ends the loop,
	// leaving the remaining activities as they are.
	private void finishAllActivitys() {
		try {
			Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = activityThreadClass.getMethod("currentActivityThread");
			// currentActivityThread is static, so the object passed to invoke is ignored.
			Object activityThread = currentActivityThreadMethod.invoke(activityThreadClass);

			Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
			activitiesField.setAccessible(true);

			Map<Object, Object> activities = (Map<Object, Object>)activitiesField.get(activityThread);

			Iterator<Map.Entry<Object, Object>> iter = activities.entrySet().iterator();

			while (iter.hasNext()) {
				Map.Entry<Object, Object> entry = iter.next();
				Object activityRecord = entry.getValue();
				Class<?> activityRecordClass = null;
				Class<?>[] classes = activityThreadClass.getDeclaredClasses();

				// The record class is matched by either of two simple names.
				for (Class<?> cls : classes) {
					if (cls.getSimpleName().equals("ActivityRecord")
							|| cls.getSimpleName().equals("ActivityClientRecord")) {
						activityRecordClass = cls;
						break;
					}
				}
				// If neither name matched, activityRecordClass is null, this lookup throws, and
				// the outer catch ends the loop.
				Field pausedField = activityRecordClass.getDeclaredField("paused");
				pausedField.setAccessible(true);
				boolean paused = (Boolean)pausedField.get(activityRecord);

				Field stopedField = activityRecordClass.getDeclaredField("stopped");
				stopedField.setAccessible(true);
				boolean stoped = (Boolean)stopedField.get(activityRecord);

				if (paused || stoped) {
					Field activityField = activityRecordClass.getDeclaredField("activity");
					activityField.setAccessible(true);
					Activity a = (Activity)activityField.get(activityRecord);
					a.finish();
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	// True when at least one activity resolves the intent; an empty list or any exception gives
	// false.
	private boolean isIntentAvailable(Context context, Intent intent) {
		boolean result = true;
		try {
			List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
					PackageManager.GET_ACTIVITIES);
			if (list.size() <= 0) {
				result = false;
			}
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}


	// Created without a Looper argument while the activity is being constructed, so it handles
	// messages on the thread that built the activity, and WebView callbacks reach the views
	// through it.
	Handler mHandler = new Handler() {

		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mIsDestroying) {
				return;
			}
			if (msg.what == MSG_UI_SHOW_LOADING) {
				showLoadingView();
			} else if (msg.what == MSG_UI_SHOW_WEBVIEW) {
				showWebView();
			} else if (msg.what == MSG_UI_SHOW_FAILED) {
				showLoadFailedView();
			}
		}

	};

	@Override protected void onStart() {
		super.onStart();
		mJsHelper.onStart(this);
	}

	@Override protected void onResume() {
		super.onResume();
		mJsHelper.onResume(this);
	}

	@Override protected void onRestart() {
		super.onRestart();
		mJsHelper.onRestart(this);
	}

	@Override protected void onPause() {
		super.onPause();
		mJsHelper.onPause(this);
	}

	@Override protected void onStop() {
		super.onStop();
		mJsHelper.onStop(this);
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		mJsHelper.onNewIntent(this, intent);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mJsHelper.onActivityResult(this,requestCode, resultCode, data);
	}

	class MyWebViewClient extends WebViewClient {

		/**
		 * Returning false lets the WebView load every navigation itself, inside this view.
		 */
		@Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "shouldOverrideUrlLoading url is " + url);
			return false;
		}

		@TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only main-frame failures mark the load as failed; failed subresources such as images
			// do not.
			if (request.isForMainFrame()) {
				mIsError = true;
			}
		}

		@Override public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			Log.d(TAG, "Loaded Url is " + view.getUrl());
			// For example, a main-frame error followed by finish shows the failed state at once; a
			// clean finish sends the show-WebView message after 400 ms.
			if (mIsError || TextUtils.isEmpty(url)) {
				mHandler.sendEmptyMessage(MSG_UI_SHOW_FAILED);
			} else {
				mHandler.sendEmptyMessageDelayed(MSG_UI_SHOW_WEBVIEW, 400);
			}
			// Reset after every finish so the next load starts without the previous error.
			mIsError = false;

		}
	}

	class GameWebChromeClient extends WebChromeClient {

		@Override public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
			// Each time the quota is reached, it grants twice the space required, for example 10
			// MB when 5 MB is needed.
			quotaUpdater.updateQuota(requiredStorage * 2);
		}

		@Override public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			Log.d(TAG, "newProgress:" + newProgress);
			// The bar shows the WebView's 0 to 100 load progress.
			mProgressBar.setProgress(newProgress);
		}

		@Override public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d(TAG, "Title:" + title);
		}
	}

}
