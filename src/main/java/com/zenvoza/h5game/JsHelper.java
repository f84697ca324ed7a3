/*
 * Acts as the bridge object that the activity registers with the WebView. Page scripts call login,
 * logout, pay, exit, onEnterGame and onRoleInfoChange, which turn their JSON arguments into
 * ZenvoZaSDK calls. It keeps the last role level, server name and raw role JSON from
 * onRoleInfoChange, which pay and onBackPressed reuse. Each lifecycle method the activity forwards
 * is passed straight to the ZenvoZaSDK method of the same name. Bridge calls do not arrive on the
 * UI thread, so login moves its dialog work there.
 */
package com.zenvoza.h5game;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

import org.json.JSONObject;

public class JsHelper {



	private H5GameActivity mH5GameActivity;
	/**
	 * Default values that pay uses until onRoleInfoChange reports non-empty ones.
	 */
	private String mPreRoleLevel = "1";
	private String mPreServerName = "区服1";
	/**
	 * Null until the first onRoleInfoChange that parses; onBackPressed then passes "" instead.
	 */
	private String mGameInfoJsonString;
	private LoginSelectDialog mDialog;

	/**
	 * Javascript构造器
	 *
	 * @param activity 游戏Activity
	 */
	public JsHelper(H5GameActivity activity) {
		mH5GameActivity = activity;
		MyApplication myApplication = (MyApplication)activity.getApplication();
		// Registers the activity with the application object as soon as the helper is built.
		myApplication.setH5GameActivity(mH5GameActivity);
	}

	/**
	 * 游戏调用登录逻辑
	 */
	@JavascriptInterface
	public void login() {
		// 桥接方法在JavaBridge线程调用，对话框在UI线程创建和显示
		mH5GameActivity.runOnUiThread(new Runnable() {

			@Override public void run() {
				// Any dialog already showing is dismissed first, so repeated login calls leave
				// only the new one on screen.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = new LoginSelectDialog(mH5GameActivity);
				// Back and outside taps cannot cancel it; back key events go to keylistener
				// instead.
				mDialog.setCancelable(false);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnKeyListener(keylistener);
				mDialog.show();
				MyApplication myApplication = (MyApplication)mH5GameActivity.getApplication();
				myApplication.setLoginSelectDialog(mDialog);
			}
		});

		// Scheduled 500 ms after the dialog-creation task is posted; it starts SDK login at once
		// and again on every touch-down anywhere on the dialog.
		final Runnable runnable = new Runnable() {

			@Override public void run() {
				ZenvoZaSDK.login(mH5GameActivity);
				mDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
					@Override public boolean onTouch(View v, MotionEvent event) {
						Log.i("cgxsdk", "onTouch");
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							ZenvoZaSDK.login(mH5GameActivity);
						}
						// Returning true consumes every touch on the dialog's decor view.
						return true;
					}
				});
			}
		};
		AbsSDKPlugin.runOnUiThreadDelayed(runnable, 500);
	}

	/**
	 * 游戏调用登出逻辑
	 */
	@JavascriptInterface
	public void logout() {
		ZenvoZaSDK.logout(mH5GameActivity);
	}

	/**
	 * 游戏调用支付逻辑
	 *
	 * @param payInfoJsonString 支付信息的JSON
	 */
	@JavascriptInterface
	public void pay(String payInfoJsonString) {
		// Null or malformed JSON is caught and printed, and no payment is started.
		try {
			JSONObject job = new JSONObject(payInfoJsonString);
			// optInt gives 0 for a missing or non-numeric price, and optString gives "" for
			// missing keys.
			int price = job.optInt("price");
			String orderId = job.optString("order_id");
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String serverId = job.optString("server_id");
			String ext1 = job.optString("ext1");
			String ext2 = job.optString("ext2");
			PayParams payParams = new PayParams();
			payParams.setPrice(price);
			payParams.setOrderId(orderId);
			payParams.setServerId(serverId);
			// The server name and role level are not read from the pay JSON; they come from the
			// last onRoleInfoChange or from the defaults.
			payParams.setServerName(mPreServerName);
			payParams.setRoleId(roleId);
			payParams.setRoleName(roleName);
			payParams.setRoleLevel(mPreRoleLevel);
			payParams.setExt1(ext1);
			payParams.setExt2(ext2);
			ZenvoZaSDK.pay(mH5GameActivity, payParams);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏调用退出逻辑
	 *
	 * @param gameInfoJsonString 游戏信息的JSON
	 */
	@JavascriptInterface
	public void exit(String gameInfoJsonString) {
		GameInfo gameInfo = new GameInfo();
		// Invalid or empty JSON, such as the "" that onBackPressed sends before any role info
		// exists, reaches the catch, which fills placeholder values so exit still runs.
		try {
			JSONObject job = new JSONObject(gameInfoJsonString);
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String roleLevel = job.optString("role_level");
			String serverId = job.optString("server_id");
			String serverName = job.optString("server_name");
			gameInfo.setRoleId(roleId);
			gameInfo.setRoldName(roleName);
			gameInfo.setRoleLevel(roleLevel);
			gameInfo.setServerId(serverId);
			gameInfo.setServerName(serverName);
		} catch (Exception e) {
			e.printStackTrace();
			gameInfo.setRoleId("1");
			gameInfo.setRoldName("角色1");
			gameInfo.setRoleLevel("1");
			gameInfo.setServerId("1");
			gameInfo.setServerName("区服1");
		}
		// The listener is empty, so nothing further happens here after the SDK exit.
		ZenvoZaSDK.exit(mH5GameActivity, gameInfo, new IExitGameListener() {
			@Override public void onSdkExit() {
			}
		});

	}

	/**
	 * 游戏在进入游戏的时候调用
	 *
	 * @param gameInfoJsonString 游戏信息的JSON
	 */
	@JavascriptInterface
	public void onEnterGame(String gameInfoJsonString) {
		// Entering the game is handled exactly like a role change.
		onRoleInfoChange(gameInfoJsonString);
	}

	/**
	 * 游戏在角色信息发生变化的时候调用
	 *
	 * @param gameInfoJsonString 游戏信息的JSON
	 */
	@JavascriptInterface
	public void onRoleInfoChange(String gameInfoJsonString) {
		try {
			JSONObject job = new JSONObject(gameInfoJsonString);
			String roleId = job.optString("role_id");
			String roleName = job.optString("role_name");
			String roleLevel = job.optString("role_level");
			String serverId = job.optString("server_id");
			String serverName = job.optString("server_name");
			GameInfo gameInfo = new GameInfo();
			gameInfo.setRoleId(roleId);
			gameInfo.setRoldName(roleName);
			gameInfo.setRoleLevel(roleLevel);
			gameInfo.setServerId(serverId);
			gameInfo.setServerName(serverName);
			// The SDK receives the values as parsed, including empty ones; only the remembered
			// level and server name skip empties, e.g. a role_level of "" keeps the previous "5".
			ZenvoZaSDK.submitGameInfo(gameInfo);
			if (TextUtils.isEmpty(roleLevel)) {
				roleLevel = mPreRoleLevel;
			}
			mPreRoleLevel = roleLevel;
			if (TextUtils.isEmpty(serverName)) {
				serverName = mPreServerName;
			}
			mPreServerName = serverName;
			// The raw JSON is stored only after parsing succeeds, for use by exit on back press.
			mGameInfoJsonString = gameInfoJsonString;
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Activity onCreate 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onCreate(Activity activity) {
		ZenvoZaSDK.onCreate(activity);
	}

	/**
	 * Activity onStart 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onStart(Activity activity) {
		ZenvoZaSDK.onStart(activity);
	}

	/**
	 * Activity onResume 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onResume(Activity activity) {
		ZenvoZaSDK.onResume(activity);
	}

	/**
	 * Activity onRestart 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onRestart(Activity activity) {
		ZenvoZaSDK.onRestart(activity);
	}

	/**
	 * Activity onBackPressed 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onBackPressed(Activity activity) {
		// Reuses the last role JSON, or "" so that exit falls back to its placeholder values.
		exit(mGameInfoJsonString == null ? "" : mGameInfoJsonString);
	}

	/**
	 * Activity onNewIntent 生命周期
	 *
	 * @param newIntent 系统回调的新的Intent
	 * @param activity 当前的Activity类
	 */
	public void onNewIntent(Activity activity, Intent newIntent) {
		ZenvoZaSDK.onNewIntent(activity, newIntent);
	}

	/**
	 * Activity onPause 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onPause(Activity activity) {
		ZenvoZaSDK.onPause(activity);
	}

	/**
	 * Activity onStop 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onStop(Activity activity) {
		ZenvoZaSDK.onStop(activity);
	}

	/**
	 * Activity onDestroy 生命周期
	 *
	 * @param activity 当前的Activity类
	 */
	public void onDestroy(Activity activity) {
		ZenvoZaSDK.onDestroy(activity);
	}

	/**
	 * Activity onActivityResult 生命周期
	 *
	 * @param requestCode 请求Code
	 * @param resultCode 结果Code
	 * @param data 系统回调的data
	 * @param activity 当前的Activity类
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		ZenvoZaSDK.onActivityResult(activity, requestCode, resultCode, data);
	}

	/**
	 * On back key down in the login dialog, finishes activities through AbsSDKPlugin and calls SDK
	 * exit with null game info, returning true to consume the event; key up and other keys return
	 * false.
	 */
	private DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
		@Override public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
			Log.i("cgxsdk", "keyCode=" + keyCode);
			boolean flag = false;
			if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
				AbsSDKPlugin.finishAllActivitys();
				ZenvoZaSDK.exit(mH5GameActivity, null, new IExitGameListener() {
					@Override public void onSdkExit() {
					}
				});
				flag = true;
			}
			return flag;
		}
	};
}
