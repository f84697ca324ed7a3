/*
 * Builds a full-screen login dialog with a logo background and a progress bar and login button
 * side by side in the centre. The button cannot be clicked for the first 1000 ms; after that a
 * press dismisses the dialog if the SDK reports a logged-in user, or otherwise starts SDK login.
 * mHandler dismisses the dialog on any message and can be read or replaced through the getter and
 * setter.
 */
package com.zenvoza.h5game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvoza.usdk.api.ZenvoZaSDK;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;

public class LoginSelectDialog extends Dialog {


	/**
	 * The message value is only logged; every message dismisses the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("cgxsdk","msg = "+msg.what);
			dissmiss();
		}
	};

	Activity activity;

	public LoginSelectDialog(final Activity activity) {
		super(activity, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
		setOwnerActivity(activity);
		this.activity = activity;
		// Window attributes are set to fill the screen, with no padding, so the logo background
		// covers the display.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(lp);
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		getWindow().getDecorView().setClipToOutline(false);
		LinearLayout layout = new LinearLayout(activity);
		getWindow().setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER);
		int resid = AbsSDKPlugin.getResId("cgx_game_logo", "drawable", activity);
		Log.e("cgxsdk","resid="+resid);
		// An id of 0 means no such drawable was found; the constructor then calls dismiss instead
		// of setting a background.
		if (resid != 0) {
			getWindow().setBackgroundDrawableResource(resid);
		}else {
			dissmiss();
		}
		final Button ksyx =new Button(activity);
		ksyx.setBackgroundResource(AbsSDKPlugin.getResId("kaishiyouxi", "drawable", activity));
		ksyx.setText("登录");
		ksyx.setTextSize(25);
		ksyx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				Log.i("cgxsdk","onClick");
				if (ZenvoZaSDK.isLogin()) {
					dismiss();
				} else {
					ZenvoZaSDK.login(activity);
				}

			}
		});
		// Must follow setOnClickListener, since that call makes the view clickable again.
		ksyx.setClickable(false);
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				ksyx.setClickable(true);
			}
		};
		// Clicks are re-enabled 1000 ms after the dialog is built.
		AbsSDKPlugin.runOnUiThreadDelayed(runnable,1000);

		ProgressBar loading = new ProgressBar(activity);
		loading.setIndeterminate(false);
		loading.setProgressDrawable(activity.getResources().getDrawable(android.R.drawable.progress_indeterminate_horizontal));
		RelativeLayout.LayoutParams loadingLp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		loadingLp.rightMargin = 30;
		layout.addView(loading,loadingLp);
		layout.addView(ksyx);

		// Content is sized to the full display in pixels, taken from the application's metrics,
		// e.g. 1080 by 1920.
		int[] screensize = getScreenSize(activity);
		ViewGroup.LayoutParams layoutParms = new ViewGroup.LayoutParams(screensize[0],screensize[1]);
		this.setContentView(layout,layoutParms);
	}

	private void dissmiss() {
		dismiss();
	}
	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	private  int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}
}
