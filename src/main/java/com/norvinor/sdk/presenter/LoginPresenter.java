/*
 * Runs the SDK's account screens for a host game Activity: password, phone, quick-play and
 * third-party login, registration, password reset and sub-account choice, plus the checks that
 * follow login (notices, update prompts, phone binding, real-name and play-time limits). One
 * shared instance keeps the Activity, the dialog now on screen, the sub-account list and the
 * server settings in fields, and each screen replaces the shared alertDialog when it opens.
 * Network callbacks mostly post numbered Messages to _handle, and handleMessage switches on
 * msg.what to show the next screen, run a countdown or report to the stored LoginListener. init
 * with IsCanonical true must run first because it creates _handle; requestNoticeInfo then loads
 * the settings that later screens read, and showAutoLoginDialog starts the login flow. The login
 * paths end at the sub-account picker, and picking an entry exchanges the temporary token for a
 * game token.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.BitmapUtil;
import com.norvinor.sdk.CryptoUtil;
import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.IdCardUtil;
import com.norvinor.sdk.NetworkUtil;
import com.norvinor.sdk.SessionStore;
import com.norvinor.sdk.activity.TextContentActivity;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.DialogEntity;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.speed.SpeedManager;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.view.SmoothCheckBox;
import com.norvinor.sdk.view.shadow.ShadowUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

	/**
	 * Shared instance that getInstance creates on first use; every screen, callback and handler
	 * message in this class reads and writes the fields of this one object.
	 */
	private static LoginPresenter _instance;

	/**
	 * Separator between the user name and the encrypted password in the record saved through
	 * AutoLoginManager; showAutoLoginDialog splits on the same literal text, so the two must stay
	 * identical.
	 */
	public final static String AUTO_LOGIN_TAG = "AIWU_AUTO_ACOOUNT_PASSWORD";

	/**
	 * Host Activity used for every dialog, toast, preference and resource lookup; init sets it,
	 * and Logout, reportRoleInfo and showAutoLoginDialog replace it whenever they receive a
	 * non-null Activity.
	 */
	private Activity mContext;

	/**
	 * Seconds left before another SMS code may be requested; message 1 lowers it once per second
	 * and puts it back to 60 when it reaches 0.
	 */
	private int sendSMSTime = 60;

	/**
	 * Seconds shown on the auto-login button before the stored login fires; messages 4 and 10
	 * count it down from 3, and every cancel path sets it back to 3 so the next countdown starts
	 * full.
	 */
	private int autoLoginTime = 3;

	/**
	 * True while the SMS cooldown runs; together with sendSMSTime > 0 it makes the send-code
	 * button start disabled on phone and reset screens that open in the middle of a countdown.
	 */
	private boolean isColdTime = false;

	/**
	 * Installed versionCode, read in init only when the update check is on; while it stays 0,
	 * message 8 never offers an update because it requires a non-zero value.
	 */
	private int packageCode = 0;

	/**
	 * Carries a downloaded captcha image together with the image view and placeholder text it
	 * belongs to, so message 18 can hide the placeholder and show the image.
	 */
	public class VCodeInfo {

		BorderTextView textView;
		ImageView imageView;
		Bitmap bitmap;

	}

	/**
	 * Payload for messages 3 and 23. For message 3, handleMessage checks each field on its own: a
	 * non-empty success goes to loginLister.Success with successCode, a non-empty message is shown
	 * as a toast and sent to Failure, and a non-null ce goes to Error, so one payload can fire
	 * more than one callback.
	 */
	public class HandleInfo {

		AlertDialog alertDialog;
		String success;
		int successCode = 0;
		Exception ce;
		String message;
		boolean hasNotice;
		String token;
		String AccountId;
		boolean isPhoneNumEmpty;

	}

	/**
	 * Creates the shared instance on the first call and returns the same object afterward; the
	 * dialogs and messages still need init to have run on it.
	 */
	public static LoginPresenter getInstance() {
		if (_instance == null) {
			_instance = new LoginPresenter();
		}

		return _instance;
	}

	/**
	 * Listener passed to showAutoLoginDialog; message 3 reports every result to it, and many
	 * callbacks skip their error report entirely when it is still null.
	 */
	private LoginListener loginLister = null;

	/**
	 * Key handed to CryptoUtil for every stored password and for the saved auto-login record;
	 * encryption and decryption must use the same value, or remembered passwords no longer
	 * decrypt.
	 */
	private String key = "";

	/**
	 * Notice title, also passed as the page title when the notice links to a web page;
	 * requestNoticeInfo fills Title, Cover and Content and showNoticeAfterLogin reads them.
	 */
	private String Title;

	/**
	 * Image URL of the notice; message 7 downloads it before the dialog is shown and skips the
	 * download when it is empty.
	 */
	private String Cover;

	/**
	 * Notice body text; showNoticeDialog turns each <br> in it into a line break and hides the
	 * text view when it is empty.
	 */
	private String Content;

	private long appId;

	/**
	 * Gift, Voucher, Strategy and SpeedUpType are server flags from requestNoticeInfo that
	 * initFloatandSpeed hands to SpeedManager after login.
	 */
	private boolean Gift;

	private boolean Voucher;

	private boolean Strategy;

	/**
	 * Read from the server only when its SpeedUp flag is true; otherwise it keeps its previous
	 * value, 0 at start.
	 */
	private int SpeedUpType = 0;
	/**
	 * Pulse interval in seconds from the server; message 21 posts itself again after pluseTime *
	 * 1000 ms, and the login paths start the pulse only when this is above 0.
	 */
	private int pluseTime;
	/**
	 * Set by requestNoticeInfo when the reply carries a non-empty Notice; showNoticeAfterLogin
	 * clears it at the end whatever it decided, so one load yields at most one notice.
	 */
	private boolean hasNotice;
	/**
	 * Post time of the notice in yyyy-MM-dd HH:mm:ss form after slashes become dashes; a post time
	 * newer than the stored alert time restarts the display counter.
	 */
	private String noticePostTime;
	/**
	 * Highest value the stored display counter may reach for a non-forced notice; 0 when the
	 * server omits it, which stops repeat showings.
	 */
	private int displaySum;

	/**
	 * Server switch: when true, showMainLoginDialog shows the main screen with third-party,
	 * quick-play and password-free options and the password screen gets a back button; when false,
	 * showMainLoginDialog opens the password screen directly.
	 */
	private boolean canNoPassLogin = false;

	/**
	 * Sub-accounts of the signed-in user, shared by every login path and by the picker's adapter.
	 * Each path clears and refills it only when the server array is non-empty, so an empty array
	 * leaves the previous entries in place.
	 */
	private List<ChildEntity> childList = new ArrayList<ChildEntity>();

	/**
	 * Dialog of the screen now on view; each screen stores its new dialog here, so a callback that
	 * cancels alertDialog closes whatever screen is current when it runs, not necessarily the one
	 * that sent its request.
	 */
	private AlertDialog alertDialog;

	/**
	 * Sub-account picker, kept in its own field so the add-sub-account and logout prompts can hide
	 * it and show it again without rebuilding it.
	 */
	private AlertDialog accountListDialog;

	/**
	 * Adapter of the picker's list; message 16 passes the updated list to it after a sub-account
	 * is added.
	 */
	private AiwuSdkChildAdapter aiwuSdkChildAdapter;

	/**
	 * Cancels the shared dialog if one has been created; does nothing before the first screen
	 * exists.
	 */
	private void cancelDialog() {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}

	/**
	 * End and start of the notice window, with slashes replaced by dashes; an empty endTime is
	 * treated as open until 2099-01-01.
	 */
	private String endTime;
	private String releaseTime;

	/**
	 * Animated image in the loading dialog; message 20 clears its animation when it hides the
	 * dialog.
	 */
	private ImageView spaceshipImage;
	/**
	 * Payment switches handed to AliPayPresenter.init after login; both start as true.
	 */
	private boolean AliPay = true;
	private boolean WeiXinPay = true;

	private boolean floatBall;

	/**
	 * The two parts of the server's VoucherData split on '|', passed to SpeedManager with the
	 * other flags.
	 */
	private String voucherHint1;
	private String voucherHint2;
	/**
	 * Current loading dialog; showLoadingView replaces it and message 20 cancels it.
	 */
	private Dialog mLoadingView;
	/**
	 * Send-code button of the phone or reset screen opened most recently; the message 1 countdown
	 * writes only to this view.
	 */
	private TextView sendVCode;
	/**
	 * Created on each quick-play click to show a loading state over the screen; message 19 hides
	 * that state when the quick-play request fails.
	 */
	private SplashPresenter splashPresenter;

	/**
	 * Server flags read by showUpdateGame: isUpdate decides whether any update prompt appears,
	 * isForceUpdate whether it can be skipped.
	 */
	private boolean isUpdate = false;

	/**
	 * Button whose text shows the auto-login countdown; messages 4 and 10 write the remaining
	 * seconds into it.
	 */
	private ColorPressChangeButton autoLoginCheckButton;

	private boolean isForceUpdate = false;

	/**
	 * Handler whose messages arrive at handleMessage; it is created only in init when IsCanonical
	 * is true, so any method that posts to it needs that call first.
	 */
	private Handler _handle;

	/**
	 * Link opened from the notice button; when empty, the button only closes the dialog.
	 */
	private String jumpUrl;

	/**
	 * Receives Success(200) from Logout and Success(201) from LogoutForUserCenter;
	 * SetLogoutListener ignores null, so once set it cannot be cleared.
	 */
	private LogoutListener logoutListener = null;

	/**
	 * Re-entry guard for showAutoLoginDialog: set false on entry and back to true on each way out,
	 * and also when the message 4 countdown ends.
	 */
	private boolean isFirstLogin = true;

	/**
	 * Forced notices are shown on every load, without checking the display counter or the notice
	 * window.
	 */
	private boolean isForce;

	/**
	 * Set once a play-time or curfew dialog has been shown so that later pulse results show
	 * nothing more; only a completed real-name check from the no-real-name dialog clears it.
	 */
	private boolean isOutTimeDialogExit = false;

	private static String[] PERMISSION = new String[] { Manifest.permission.READ_PHONE_STATE };

	/**
	 * Requests NetworkUtil.STORAGE_PERMISSIONS with request code 123 when hasPermissions says they
	 * are not granted, showing a toast first if the system asks for a rationale.
	 * requestPermissions returns at once and the answer goes to the host Activity, so callers
	 * carry on before the user responds.
	 */
	private void checkPermission() {
		// Check if we have write permission
		if (!NetworkUtil.hasPermissions(mContext, NetworkUtil.STORAGE_PERMISSIONS)) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(mContext,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				NormalUtil.showToast(mContext, "请开通相关权限，否则无法正常使用本应用！");
			}
			ActivityCompat.requestPermissions(mContext,
					NetworkUtil.STORAGE_PERMISSIONS, 123);

		}

	}

	/**
	 * Runs after login. Unless the manifest meta-data aiwu.FloatBall equals 1, it detaches the
	 * float menu and shows the speed panel with the server flags; payment switches are set up in
	 * both cases. isFloat is the hasNotice value carried by messages 13 and 14.
	 */
	private void initFloatandSpeed(boolean isFloat) {

		ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
		 // Bundle.getInt returns 0 for a missing key, so the speed panel is shown by default when
		 // aiwu.FloatBall is absent.
		 if (appInfo.metaData.getInt("aiwu.FloatBall") != 1) {
		 FloatMenuPresenter.getInstance().onDetachedFromWindow();
		 SpeedManager.getInstance().init(mContext, Gift,
		 Voucher, Strategy, SpeedUpType, isFloat, voucherHint1,
		 voucherHint2);
		 SpeedManager.getInstance().show();
		 }

		AliPayPresenter.getInstance().init(mContext, AliPay,
				WeiXinPay);
	}

	// True when no notice date is stored or the stored date no longer counts as recent
	private boolean isOverNoticeMobileDate() {

		String date = ShareManager
				.getNoticeMobileDate(mContext);

		if (!NormalUtil.isEmpty(date)) {
			SimpleDateFormat simpledateformat = new SimpleDateFormat(
					"yyyy-MM-dd", Locale.CHINESE);

			try {
				Date realdate = simpledateformat.parse(date);
				Date curdate = new Date(System.currentTimeMillis());
				Calendar curCalendar = Calendar.getInstance();
				Calendar reCalendar = Calendar.getInstance();

				curCalendar.setTime(curdate);
				reCalendar.setTime(realdate);

				int curYear = curCalendar.get(Calendar.YEAR);
				int curMonth = curCalendar.get(Calendar.MONTH);
				int curDay = curCalendar.get(Calendar.DAY_OF_MONTH);

				int reYear = reCalendar.get(Calendar.YEAR);
				int reMonth = reCalendar.get(Calendar.MONTH);
				int reDay = reCalendar.get(Calendar.DAY_OF_MONTH);

				if (curYear > reYear) {
					return true;
				}

				if ((curMonth - 1) != reMonth) {
					return true;
				}

				if ((curDay - reDay) > 1) {
					return true;
				}

			} catch (Exception e) {
				return false;
			}

		} else {
			return true;
		}

		return false;
	}

	/**
	 * Draws the view into an ARGB_8888 bitmap of its current size and writes it as PNG to a fixed
	 * file in a folder on external storage, overwriting the previous shot. A view that has not
	 * been laid out has size 0, which createBitmap rejects; showNoRegPlayRegisitDialog therefore
	 * posts message 17 one second after showing its dialog.
	 */
	private void screenShotView(View v) {
		// The permission request is not awaited, so on the first call the write below may run
		// before the user has answered.
		checkPermission();
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		v.draw(canvas);
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/aiwuGame/");
		if (!file.exists()) {
			file.mkdirs();
		}
		File screenshotFile = new File(file, "view_screenshot.png");
		if (!screenshotFile.exists()) {
			try {
				screenshotFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			FileOutputStream fos = new FileOutputStream(screenshotFile);
			// The quality argument 100 has no effect for PNG, which is lossless.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			// Any exception during the write is swallowed, so the only sign of failure is that
			// this toast does not appear.
			Toast.makeText(mContext,
					"截屏成功,请在相册目录下(" + file + "/view_screenshot.png)查看",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

	/**
	 * Logs in as the sub-account at picker position selectIndex. The list header is position 0, so
	 * the entry is selectIndex - 1: tapping the first row gives 1 and picks childList.get(0). It
	 * posts TokenTemp, device serial, GameId and AccountId to LoginAccount.aspx and turns the
	 * reply into handler messages: code 0 stores the game token and the chosen sub-account, code
	 * 110 either retries once or logs out, and other codes close the picker and show the server
	 * message.
	 */
	private void selectAccountLoginEvent(final AlertDialog alertDialog,
			final List<ChildEntity> childList, final int selectIndex,
			final String Mobile) {

		final ChildEntity childEntity = childList.get(selectIndex - 1);
		Map<String, String> map = new HashMap<String, String>();
		ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
		map.put("TokenTemp", ShareManager.getTokenTemp(mContext));
		map.put("Serial", NormalUtil.getUniquePsuedo());
		map.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
		map.put("AccountId", childEntity.getAccountId() + "");

		// HomeUrl takes the handler and may return empty; in that case nothing is sent and the
		// picker stays open.
		String homeUrl = Constant.getInstance().HomeUrl(_handle);

		if (!StringUtil.isEmpty(homeUrl)) {
			HttpClient.getInstance().post(homeUrl + "LoginAccount.aspx", map,
					new HttpResultLister() {

						// Network failures reach loginLister.Error through message 3.
						@Override
						public void Error(Exception exception) {
							Message message = new Message();
							message.what = 3;
							HandleInfo info = new HandleInfo();
							info.ce = exception;
							message.obj = info;
							_handle.sendMessage(message);
						}

						@Override
						public void Success(int statusCode, String response) {
							if (statusCode == 200) {

								try {
									JSONObject jsonObject = new JSONObject(
											response);
									final int code = jsonObject.getInt("Code");
									switch (code) {
									case 0:
										// Code 0: the game token and the chosen sub-account's ID
										// and name are stored before the real-name check decides
										// which screen follows.
										String token = jsonObject
												.getString("Token");
										String accountId = jsonObject
												.getString("AccountId");
										ShareManager.setToken(mContext, token);
										ShareManager.setUserChildAccountId(
												mContext,
												childEntity.getAccountId());
										ShareManager
												.setUserChildAccountName(
														mContext,
														childEntity
																.getAccountName());
										// NoticeCount above 0 travels as the Boolean obj of
										// messages 13 and 14, where it becomes the isFloat
										// argument of initFloatandSpeed.
										boolean hasNotice = jsonObject
												.getInt("NoticeCount") > 0;

										// Real-named users go straight on: start the pulse if an
										// interval is set, run the post-login chain, then report
										// success to loginLister.
										if (ShareManager.getNoticeIsRealName(mContext)) {
											if (pluseTime>0) {
												// Pending 21 messages are removed first because each
												// 21 posts the next one; without this, every login
												// would add another pulse chain.
												_handle.removeMessages(21);
												_handle.sendEmptyMessage(21);
											}
											// Message 14 is used when no phone number is known and
											// offers phone binding first; message 13 goes straight
											// to the update and notice checks.
											if (NormalUtil.isEmpty(Mobile)) {
												Message message = new Message();
												message.what = 14;
												message.obj = hasNotice;
												_handle.sendMessage(message);
											} else {
												Message message = new Message();
												message.what = 13;
												message.obj = hasNotice;
												_handle.sendMessage(message);
											}

											// An entry was read from childList above, so the list
											// is non-empty here; the success JSON is built by hand
											// with Code, Token and AccountId as string values.
											if (childList.size() > 0) {
												if (alertDialog != null) {
													alertDialog.cancel();
												}

												Message message = new Message();
												message.what = 3;
												HandleInfo info = new HandleInfo();
												info.successCode = 200;
												info.success = "{\"Code\":\"0\",\"Token\":\""
														+ token
														+ "\",\"AccountId\":\""
														+ accountId + "\"}";
												message.obj = info;
												_handle.sendMessage(message);
											}

										} else {

											// Not real-named: close the picker and pass the token
											// through message 23 to showRealNameTipDialog, which
											// sends the success report only once the user verifies
											// or chooses to continue.
											if (childList.size() > 0) {
												if (alertDialog != null) {
													alertDialog.cancel();
												}
											}

											Message message = new Message();
											message.what = 23;
											HandleInfo info = new HandleInfo();
											info.hasNotice = hasNotice;
											info.isPhoneNumEmpty = NormalUtil
													.isEmpty(Mobile);
											info.token = token;
											info.AccountId = accountId;
											message.obj = info;
											_handle.sendMessage(message);

										}

										break;
									// Code 110 for an entry from the external login app
									// (getLoginInfoBack) gets one retry; its fromThird flag is
									// cleared first, so a second 110 takes the logout branch
									// instead of looping.
									case 110:
										if (childEntity.isFromThird()) {
											// Reset the stored session, keep the temporary token and retry
											if (NetworkUtil.isNetworkAvailable(mContext)) {
												// The temporary token is read before the session
												// store is cleared and set up again, and written
												// back afterwards, so the retried request still
												// carries it.
												String temp = ShareManager
														.getTokenTemp(mContext);
												SessionStore.getInstance(mContext).clear();
												SessionStore.getInstance(mContext).init(
														mContext);
												ShareManager.setTokenTemp(
														mContext, temp);
												childEntity
														.setFromThird(false);
												selectAccountLoginEvent(
														alertDialog, childList,
														selectIndex, Mobile);
											} else {
												// Message -2 shows the network error screen instead
												// of retrying while offline.
												Message m = new Message();
												m.what = -2;
												_handle.sendMessage(m);
											}
										} else {
											// Code 110 on an ordinary entry: show the server
											// message, then report a 201 logout through
											// LogoutForUserCenter.
											if (jsonObject.has("Message")) {
												Message message = new Message();
												message.what = 0;
												message.obj = jsonObject
														.getString("Message");
												_handle.sendMessage(message);
											}
											getInstance().LogoutForUserCenter();
										}

										break;
									default:
										// Any other code closes the dialog passed in, which is the
										// picker when the call came from an item click.
										alertDialog.cancel();
										if (jsonObject.has("Message")) {
											Message message = new Message();
											message.what = 0;
											message.obj = jsonObject
													.getString("Message");
											_handle.sendMessage(message);
										}
										break;
									}

								} catch (Exception e) {
									// Malformed replies, including missing keys, reach
									// loginLister.Error through message 3.
									Message message = new Message();
									message.what = 3;
									HandleInfo info = new HandleInfo();
									info.ce = e;
									message.obj = info;
									_handle.sendMessage(message);
								}
							} else {
								// A non-200 status still runs the post-login chain through message
								// 14 with hasNotice false, and no success report is sent.
								Message message = new Message();
								message.what = 14;
								message.obj = false;
								_handle.sendMessage(message);
							}
						}
					});
		}

	}

	/**
	 * Downloads a captcha from VerifyImage.aspx keyed by the device serial and posts it as message
	 * 18, which hides the placeholder text and shows the image. An empty mobile gives a toast and
	 * no request; a null bitmap leaves the placeholder unchanged; errors are reported only when
	 * loginLister is set.
	 */
	private void setImageBitMap(final ImageView imageView,
			final BorderTextView preLoadView, final String mobile,
			final LoginListener listener) {

		String homeUrl = Constant.getInstance().HomeUrl(_handle);

		if (!StringUtil.isEmpty(homeUrl)) {
			// The same serial is sent later with the SendSmsCode request in showMobileVCodeDialog,
			// together with the captcha text the user typed.
			String imageUrl = homeUrl + "VerifyImage.aspx?Serial="
					+ NormalUtil.getUniquePsuedo();
			if ((mobile != null) && (!NormalUtil.isEmpty(mobile))) {

				HttpClient.getInstance()
						.loadBitmap(imageUrl, new HttpBitmapLister() {

							@Override
							public void Error(Exception exception) {
								if (loginLister != null) {
									Message message = new Message();
									message.what = 3;
									HandleInfo info = new HandleInfo();
									info.ce = exception;
									message.obj = info;
									_handle.sendMessage(message);
								}
							}

							@Override
							public void Success(Bitmap bmp) {
								if (bmp != null) {
									VCodeInfo info = new VCodeInfo();
									info.bitmap = bmp;
									info.imageView = imageView;
									info.textView = preLoadView;
									Message message = new Message();
									message.what = 18;
									message.obj = info;
									_handle.sendMessage(message);
								}
							}
						});

			} else {
				NormalUtil.showToast(mContext, "手机号不能为空");
			}
		}

	}


    //账号选择弹窗
    private void showChildLoginDialog(final Activity activity, final LoginListener loginLister, List<ChildEntity> childList, String phoneNumber) {
        // Shows the sub-account picker: a list with an add-sub-account header row, a logout link,
        // and item clicks that call selectAccountLoginEvent with the phone number, which later
        // chooses between messages 13 and 14. It hides the loading dialog first and does nothing
        // more while a picker is already showing, so a repeated message 15 does not stack a second
        // one.
        dismissLoadingView();
        if (null == accountListDialog || !accountListDialog.isShowing()) {
            accountListDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
            accountListDialog.show();
            accountListDialog.setCanceledOnTouchOutside(false);
            accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return true;
                }
            });
            Window window = accountListDialog.getWindow();
            final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View contentView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_account_dialog"), null);
            final View listHeader = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_child_list_head"), null);

            TextView logOutView = (TextView) contentView.findViewById(ResourceUtil.getViewId(mContext, "log_out"));
            logOutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (accountListDialog.isShowing()) {
                        accountListDialog.cancel();
                    }
                    // One-element array so the inner click listener can record a confirmed logout;
                    // the dismiss listener reopens the picker only when no confirmation was
                    // recorded.
                    final boolean[] isCheck = {false};
                    NormalUtil.showCustomDialog(mContext, "温馨提示", "确定要退出当前账号吗?", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            isCheck[0] = true;
                            // Confirming logout drops the temporary token and the remember flag,
                            // then returns to the main login screen.
                            ShareManager.setTokenTemp(mContext, "");
                            ShareManager.setNeedRemeber(mContext, false);
                            showMainLoginDialog(loginLister);
                        }
                    }, "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel shows the picker again; the dismiss listener below would also
                            // reshow it, since isCheck stays false.
                            accountListDialog.show();
                        }
                    }, true, true, null, null, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            if (!isCheck[0]) {
                                accountListDialog.show();
                            }
                        }
                    });
                }
            });

            // Back on the picker acts as logout without asking: token and remember flag are
            // cleared and the main screen opens. Back key-up is not consumed, and every other key
            // event is.
            accountListDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        ShareManager.setTokenTemp(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        if (accountListDialog.isShowing()) {
                            accountListDialog.cancel();
                        }
                        showMainLoginDialog(loginLister);
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return false;
                    }
                    return true;
                }
            });

            //用户列表
            ListView userListView = (ListView) contentView.findViewById(ResourceUtil.getViewId(mContext, "child_userList"));

            // The adapter gets childList itself; message 16 later passes the same list again after
            // a sub-account is added at its front.
            aiwuSdkChildAdapter = new AiwuSdkChildAdapter(activity);
            aiwuSdkChildAdapter.setList(childList);

            //*********************************设置添加小号阴影*****************************************
            RelativeLayout addChildShadow = (RelativeLayout) listHeader.findViewById(ResourceUtil.getViewId(mContext, "addNewChildShadow"));
            int shadowColor = Color.parseColor(Constant.SHADOW_COLOR);
            ShadowUtil.setShadow(addChildShadow, 0, NormalUtil.dip2px(mContext, 5.0F), shadowColor, NormalUtil.dip2px(mContext, 5.0F), 0, 10);

            //************************添加小号**************************************************
            final ColorRelativeLayout addChild = (ColorRelativeLayout) listHeader.findViewById(ResourceUtil.getViewId(mContext, "addNewChild"));
            //设置添加小号的点击事件
            addChild.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    final View dialogView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
                    TextView dialog_title = (TextView) dialogView.findViewById(ResourceUtil.getViewId(mContext, "dialog_title"));
                    RelativeLayout secondArea = (RelativeLayout) dialogView.findViewById(ResourceUtil.getViewId(mContext, "second_area"));
                    RelativeLayout thirdArea = (RelativeLayout) dialogView.findViewById(ResourceUtil.getViewId(mContext, "third_area"));
                    final EditText firstEditView = (EditText) dialogView.findViewById(ResourceUtil.getViewId(mContext, "first_editview"));
                    TextView noticeTip = (TextView) dialogView.findViewById(ResourceUtil.getViewId(mContext, "noticeTip"));
                    final LinearLayout button_area = (LinearLayout) dialogView.findViewById(ResourceUtil.getViewId(mContext, "button_area"));
                    dialog_title.setText("添加小号");
                    firstEditView.requestFocus();
                    noticeTip.setVisibility(View.GONE);
                    firstEditView.setHint("添加小号名称");
                    firstEditView.setInputType(InputType.TYPE_CLASS_TEXT);
                    secondArea.setVisibility(View.GONE);
                    thirdArea.setVisibility(View.GONE);

                    final AlertDialog addDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
                    ColorPressChangeButton confirmBtn = (ColorPressChangeButton) dialogView.findViewById(ResourceUtil.getViewId(mContext, "btn_check"));
                    // Posts AddSonAccount with the temporary token, the typed name, serial, GameId
                    // and Channel to Post.aspx. Code 0 with an AccountId above 0 puts the new
                    // entry at the front of childList and refreshes the picker through message 16;
                    // code 110 shows the message and reports a 201 logout; other codes only show
                    // the server message.
                    final View.OnClickListener mCheckListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Map<String, String> kv = new HashMap<>();
                            ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                            kv.put("Action", "AddSonAccount");
                            kv.put("TokenTemp", ShareManager.getTokenTemp(mContext));
                            kv.put("AccountName", firstEditView.getText().toString());
                            kv.put("Serial", NormalUtil.getUniquePsuedo());
                            kv.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
                            kv.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");

                            String home_url = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(home_url)) {
                                HttpClient.getInstance().post(home_url + "Post.aspx", kv, new HttpResultLister() {

                                    @Override
                                    public void Error(Exception exception) {
                                        // Message.what is left at its default 0, so handleMessage
                                        // shows obj as a toast.
                                        Message msg = new Message();
                                        msg.obj = "添加失败，请重新再试!";
                                        _handle.sendMessage(msg);
                                    }

                                    @Override
                                    public void Success(int code, String response) {
                                        try {
                                            if (code == 200) {
                                                JSONObject jo = new JSONObject(response);
                                                int msgCode = jo.getInt("Code");
                                                switch (msgCode) {
                                                    case 110: {
                                                        if (jo.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jo.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }

                                                        LoginPresenter.getInstance().LogoutForUserCenter();
                                                    }
                                                    break;
                                                    case 0: {
                                                        // The add dialog is closed on code 0 even without an
                                                        // AccountId; its dismiss listener then brings the
                                                        // picker back.
                                                        if (addDialog.isShowing()) {
                                                            addDialog.cancel();
                                                        }
                                                        if (jo.has("AccountId")) {
                                                            long id = jo.getLong("AccountId");
                                                            if (id > 0) {
                                                                if (addDialog.isShowing()) {
                                                                    addDialog.cancel();
                                                                }
                                                                ChildEntity ce = new ChildEntity();
                                                                ce.setAccountId(id);
                                                                ce.setAccountName(firstEditView.getText().toString());
                                                                // Inserting at index 0 places the new sub-account
                                                                // directly under the header, at picker position 1.
                                                                childList.add(0, ce);
                                                                Message ms = new Message();
                                                                ms.what = 16;
                                                                ms.obj = childList;
                                                                _handle.sendMessage(ms);
                                                            }
                                                        }

                                                        // A TokenTemp in the reply replaces the stored one,
                                                        // which later LoginAccount and AddSonAccount
                                                        // requests send.
                                                        if (jo.has("TokenTemp")) {
                                                            String tk = jo.getString("TokenTemp");
                                                            ShareManager.setTokenTemp(mContext, tk);
                                                        }
                                                    }
                                                    break;
                                                    default:
                                                        if (jo.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jo.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }
                                                        break;
                                                }
                                            } else {
                                                Message msg = new Message();
                                                msg.obj = "添加失败，请重新再试";
                                                _handle.sendMessage(msg);
                                            }
                                        } catch (Exception ex) {
                                            Message msg = new Message();
                                            msg.obj = "添加失败，请重新再试";
                                            _handle.sendMessage(msg);
                                        }
                                    }
                                });
                            }
                        }
                    };

                    List<EditText> inputList = new ArrayList<>();
                    inputList.add(firstEditView);
                    // The confirm handler is attached through NormalUtil.setInputListener together
                    // with the single input, not directly on confirmBtn.
                    NormalUtil.setInputListener(mContext, button_area, inputList, confirmBtn, mCheckListener);

                    RelativeLayout cancelBtn = (RelativeLayout) dialogView.findViewById(ResourceUtil.getViewId(mContext, "btn_cancel"));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (addDialog != null && addDialog.isShowing()) {
                                addDialog.cancel();
                            }
                        }
                    });

                    addDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.showSoftInput(firstEditView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                    // Every way the add dialog closes, success included, shows the picker again.
                    addDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            accountListDialog.show();
                        }
                    });
                    // The add dialog is shown before the picker is dismissed, so the picker
                    // disappears only once the new window is up.
                    addDialog.show();
                    accountListDialog.dismiss();
                    addDialog.setCanceledOnTouchOutside(false);

                    Window window = addDialog.getWindow();
                    if (window != null) {
                        window.setContentView(dialogView);
                        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its
                        // own; clearing it lets the EditText in the custom content bring up the
                        // soft keyboard.
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        //修改弹窗的默认padding
                        window.getDecorView().setPadding(10, 10, 10, 10);
                    }
                }
            });

            userListView.addHeaderView(listHeader);
            userListView.setAdapter(aiwuSdkChildAdapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is the header row, so only real entries start a login, and clicks
                    // do nothing until a loginLister is stored.
                    if (null != loginLister && position > 0) {
                        selectAccountLoginEvent(accountListDialog, childList, position, phoneNumber);
                    }
                }
            });
            if (null != window) {
                // The custom layout is installed on the window after show(), once AlertDialog has
                // built its own layout, so the custom view replaces it.
                window.setContentView(contentView);
                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                //修改弹窗的默认padding
                window.getDecorView().setPadding(10, 10, 10, 10);
            }
        }
    }

	/**
	 * Password reset screen: phone, SMS code and the new password twice. Submit posts
	 * ForgetPassword to Post.aspx, and message 5 shows the result and reopens the password login
	 * screen. With no Activity it reports Failure on regLister and shows nothing; the send-code
	 * button opens the captcha dialog, and the login link goes back to showLoginDialog.
	 */
	private void showFindPasswordDialog(final LoginListener regLister)
	{
		if (mContext == null)
		{
			if (regLister != null)
			{
				regLister.Failure("\u672a\u521d\u59cb\u5316");
			}
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		alertDialog = new AlertDialog.Builder(mContext,ResourceUtil.getStyleId(mContext,"aiwu_sdk_myCorDialog1")).create();
		final View v = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_find_password"), null);
		final EditText tvUserName = (EditText) v.findViewById(ResourceUtil.getId(mContext, "et_username"));
		final EditText tvVCode = (EditText) v.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
		final EditText tvNewPassword = (EditText) v.findViewById(ResourceUtil.getId(mContext, "et_new_password"));
		final EditText tvCheckPassword = (EditText) v.findViewById(ResourceUtil.getId(mContext, "et_check_password"));
		RelativeLayout rlLoginState = (RelativeLayout) v.findViewById(ResourceUtil.getId(mContext, "loginState_area"));
		tvUserName.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View arg0, int arg1, KeyEvent arg2)
			{
				return false;
			}
		});
		TextView tvTry = (TextView) v.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
		// Quick play is refused only when the device both lacks a light sensor and is judged an
		// emulator; that case shows a toast and opens registration instead.
		if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext))
		{
			tvTry.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					alertDialog.cancel();
					NormalUtil.showToast(mContext, "\u6a21\u62df\u5668\u4e0d\u652f\u6301\u4e00\u952e\u8bd5\u73a9\uff0c\u8bf7\u624b\u52a8\u6ce8\u518c\u8d26\u53f7\u3002");
					showRegisterDialog(loginLister);
				}

			});
		}
		else
		{
			tvTry.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A new SplashPresenter per click shows a loading state over the given view;
					// message 19 hides it if the FastAccount request fails.
					splashPresenter = new SplashPresenter(mContext);
					splashPresenter.initSplash(v);
					splashPresenter.hiddenLoading(false);
					showNoRegPlayDialog(loginLister);
				}
			});
		}

		rlLoginState.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				alertDialog.cancel();
				showLoginDialog(regLister);
			}
		});
		sendVCode = (TextView) v.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
		// A screen opened during a running countdown starts with its button disabled; message 1
		// then writes to sendVCode, which now points at this screen's button.
		if (sendSMSTime > 0 && isColdTime)
		{
			sendVCode.setText("\u5269\u4f59(" + sendSMSTime + "\u79d2");
			sendVCode.setEnabled(false);
		}
		sendVCode.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks during the cooldown are ignored.
				if (sendSMSTime <= 0 || !isColdTime)
				{
					Editable userNameEditable = tvUserName.getText();
					if (userNameEditable == null || NormalUtil.isEmpty(userNameEditable.toString()))
					{
						NormalUtil.showToast(mContext, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}

					// CheckExists is "0" here and "1" in phone registration; the value is sent
					// unchanged with SendSmsCode.
					showMobileVCodeDialog(regLister, userNameEditable.toString(), "0");
				}
			}
		});

		TextView tvUnbindPhoneNum = (TextView) v.findViewById(ResourceUtil.getId(mContext, "btn_unbind"));
		tvUnbindPhoneNum.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 联系客服
				NormalUtil.showCustomDialog(mContext, "\u6e29\u99a8\u63d0\u793a", "\u672a\u7ed1\u5b9a\u624b\u673a\u53f7\u7684\u8d26\u53f7\u53ef\u4ee5\u8054\u7cfb\u5ba2\u670d\u901a\u8fc7\u5145\u503c\u8ba2\u5355\u53f7\u627e\u56de\u5bc6\u7801\n"
						+ "\u5982\u679c\u60a8\u672a\u5145\u503c\u8fc7\uff0c\u53ef\u4ee5\u901a\u8fc7\u624b\u673a\u8bbe\u5907\u7f16\u53f7\u627e\u56de\uff0c\u5f53\u524d\u624b\u673a\u8bbe\u5907\u53f7\u5df2\u590d\u5236\uff0c\u8bf7\u76f4\u63a5\u7c98\u8d34\u53d1\u9001\u7ed9\u5ba2\u670d", "\u8054\u7cfb\u5ba2\u670d", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						// The device serial is copied to the clipboard, as both label and text,
						// before the support page opens in WebActivity.
						String tag = NormalUtil.getUniquePsuedo();
						ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText(tag, tag);
						clipboard.setPrimaryClip(clip);
						// 启动在线客服
						Intent intent = new Intent(mContext, WebActivity.class);
						intent.putExtra("extra_title", "\u5728\u7ebf\u5ba2\u670d");
						intent.putExtra("extra_url", "https://data.gamesite.example/kefu.aspx");
						mContext.startActivity(intent);
					}
				}, "\u6211\u518d\u60f3\u60f3", null, true, true, null, null);
			}
		});

		final ColorPressChangeButton btn_check = (ColorPressChangeButton) v.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		final LinearLayout ll_action_area = (LinearLayout) v.findViewById(ResourceUtil.getId(mContext, "button_area"));
		// Checks the inputs in order (phone, code, new password, confirmation, then equality of
		// the two passwords) and stops at the first failure with a toast.
		View.OnClickListener listener = new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 确认
				Editable userNameEditable = tvUserName.getText();
				Editable vcode = tvVCode.getText();
				Editable newPasswordEditable = tvNewPassword.getText();
				Editable checkPasswordEditable = tvCheckPassword.getText();
				if (userNameEditable == null || NormalUtil.isEmpty(userNameEditable.toString()))
				{
					NormalUtil.showToast(mContext, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
					dismissLoadingView();
					return;
				}
				if (vcode == null || NormalUtil.isEmpty(vcode.toString()))
				{
					NormalUtil.showToast(mContext, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					dismissLoadingView();
					return;
				}
				if (newPasswordEditable == null || NormalUtil.isEmpty(newPasswordEditable.toString()))
				{
					NormalUtil.showToast(mContext, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					dismissLoadingView();
					return;
				}

				if (checkPasswordEditable == null || NormalUtil.isEmpty(checkPasswordEditable.toString()))
				{
					NormalUtil.showToast(mContext, "\u8bf7\u518d\u6b21\u8f93\u5165\u5bc6\u7801");
					dismissLoadingView();
					return;
				}

				final String username = userNameEditable.toString();
				final String newpassword = newPasswordEditable.toString();
				String checkPassword = checkPasswordEditable.toString();
				final String verifyCode = vcode.toString();

				if (!newpassword.equals(checkPassword))
				{
					NormalUtil.showToast(mContext, "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4");
					dismissLoadingView();
					return;
				}

				String homeUrl = Constant.getInstance().HomeUrl(_handle);
				// Without a base URL the submission is dropped with no message and the dialog
				// stays open.
				if (StringUtil.isEmpty(homeUrl))
				{
					// 放弃修改
					return;
				}
				String loginUrl = homeUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "ForgetPassword");
				map.put("PhoneNumber", username);
				map.put("PassWord", newpassword);
				map.put("VerifyCode", verifyCode);

				// The request is sent with the plain new password; the reply arrives in the
				// callback after this method has already closed the dialog below.
				HttpClient.getInstance().post(loginUrl, map, new HttpResultLister()
				{
					@Override
					public void Error(Exception e)
					{
						if (loginLister != null)
						{
							Message msg = new Message();
							msg.what = 3;
							HandleInfo handleInfoException = new HandleInfo();
							handleInfoException.ce = e;
							msg.obj = handleInfoException;
							_handle.sendMessage(msg);
						}

					}

					@Override
					public void Success(final int responseCode, final String responseBodyString)
					{
						LoginListener targetLister = regLister;
						try
						{
							if (targetLister != null)
							{

								if (responseCode == 200)
								{
									JSONObject jsonObject = new JSONObject(responseBodyString);
									// code为0表示成功，其余为错误码
									String code = "";
									if (jsonObject.has("Code"))
									{
										code = jsonObject.getString("Code");
									}
									String message = "";
									if (jsonObject.has("Message"))
									{
										message = jsonObject.getString("Message");
									}
									// Success needs both Code "0" and a fixed phrase inside
									// Message; any other 200 reply gives the generic failure toast
									// through message 5.
									if (code.equals("0") && message.contains("\u5bc6\u7801\u4fee\u6539\u6210\u529f"))
									{
										alertDialog.cancel();
										// When remembering is on it is switched off, and the
										// stored password is erased if the stored user name equals
										// this phone number, so auto-login will not submit the old
										// password.
										if (ShareManager.getNeedReRemeber(mContext))
										{
											String lastUserName = ShareManager.getUserName(mContext);
											ShareManager.setNeedRemeber(mContext, false);
											if (lastUserName.equals(username))
											{
												ShareManager.setUserPassword(mContext, "");
											}
										}

										// Message 5 cancels the current dialog, shows obj as a
										// toast and reopens the password login screen.
										Message msg = new Message();
										msg.obj = "\u5bc6\u7801\u4fee\u6539\u6210\u529f";
										msg.what = 5;
										_handle.sendMessage(msg);
									}
									else
									{
										Message msg = new Message();
										msg.obj = "\u4fee\u6539\u5bc6\u7801\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u624b\u673a\u53f7\u6216\u8005\u9a8c\u8bc1\u7801\u5bc6\u7801\u662f\u5426\u6709\u9519\u8bef";
										msg.what = 5;
										_handle.sendMessage(msg);
									}

								}
								else
								{
									// A non-200 status shows the raw response body as the toast
									// text.
									Message msg = new Message();
									msg.obj = responseBodyString;
									msg.what = 5;
									_handle.sendMessage(msg);
								}
							}
						}
						catch (Exception e)
						{
						}

					}
				});

				// The screen closes right after the request is queued, so the outcome is shown
				// only through message 5 or 3.
				if (alertDialog != null)
				{
					alertDialog.cancel();
				}
			}
		};

		List<EditText> list = new ArrayList<EditText>();
		list.add(tvUserName);
		list.add(tvVCode);
		list.add(tvNewPassword);
		list.add(tvCheckPassword);
		// The submit handler and the four inputs go to NormalUtil.setInputListener rather than
		// being set on btn_check directly.
		NormalUtil.setInputListener(mContext, ll_action_area, list, btn_check, listener);

		alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
		{
			@Override
			public void onShow(DialogInterface arg0)
			{
				InputMethodManager inputMgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMgr.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// Dialog.dispatchKeyEvent calls this listener before the views, and a true return stops
		// dispatch, so the focused EditText never sees these keys. Back key-down returns to the
		// login screen and is not consumed; DEL is applied here by hand; every other key event,
		// back key-up included, returns true.
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
			{
				boolean isReturn = true;
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						// 返回登录页
						alertDialog.cancel();
						showLoginDialog(regLister);
						isReturn = false;
					}
					else if (keyCode == KeyEvent.KEYCODE_DEL)
					{ // 删除键
						if (tvUserName.isFocused())
						{
							Editable editable = tvUserName.getText();
							if (editable != null)
							{
								String value = editable.toString();
								if (!NormalUtil.isEmpty(value))
								{
									// Removes only the last character, wherever the cursor is:
									// "abc" with the cursor after "a" becomes "ab".
									editable.delete(value.length() - 1, value.length());// 删除末尾一个字符
								}
							}
						}
						if (tvVCode.isFocused())
						{
							Editable editable = tvVCode.getText();
							if (editable != null)
							{
								String value = editable.toString();
								if (!NormalUtil.isEmpty(value))
								{
									editable.delete(value.length() - 1, value.length());// 删除末尾一个字符
								}
							}
						}
						if (tvNewPassword.isFocused())
						{
							Editable newPasswordEditable = tvNewPassword.getText();
							if (newPasswordEditable != null)
							{
								String value = newPasswordEditable.toString();
								if (!NormalUtil.isEmpty(value))
								{
									newPasswordEditable.delete(value.length() - 1, value.length());// 删除末尾一个字符
								}
							}
						}
						if (tvCheckPassword.isFocused())
						{
							Editable checkPasswordEditable = tvCheckPassword.getText();
							if (checkPasswordEditable != null)
							{
								String value = checkPasswordEditable.toString();
								if (!NormalUtil.isEmpty(value))
								{
									checkPasswordEditable.delete(value.length() - 1, value.length());// 删除末尾一个字符
								}
							}
						}
					}
					if (keyCode == KeyEvent.KEYCODE_BACK)
					{
						isReturn = false;
					}
				}
				return isReturn;
			}
		});
		// Touches outside don't close the screen; only back or the links leave it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(v);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.getDecorView().setPadding(10, 10, 10, 10);

	}

	/**
	 * Curfew prompt for real-named users under 18, shown once while the guard is clear; its only
	 * button clears user ID, token and remember flag and ends the process with System.exit(0).
	 */
	private void showInSpecialTimeDialog()
	{
		if(!isOutTimeDialogExit)
		{
			isOutTimeDialogExit = true;
			NormalUtil.showCustomDialog(mContext, "\u5065\u5eb7\u7cfb\u7edf\u6e29\u99a8\u63d0\u793a", "\u672a\u6210\u5e74\u4eba\u73a9\u5bb6\uff0c\u5728\u6bcf\u65e522:00-\u6b21\u65e58:00\u65f6\u95f4\u6bb5\uff0c\u65e0\u6cd5\u767b\u5f55\u6e38\u620f", "\u9000\u51fa\u6e38\u620f", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					ShareManager.setUserId(mContext, "");
					ShareManager.setToken(mContext, "");
					ShareManager.setNeedRemeber(mContext, false);
					System.exit(0);
				}
			},null,null,false,false,null,null);
		}
	}

    /**
     * Payload of message 15: the sub-accounts, the listener and the phone number that
     * showChildLoginDialog passes on to selectAccountLoginEvent.
     */
    public class ChildClass {
        List<ChildEntity> childEntities;
        String phoneNumber;
        LoginListener loginListener;

    }

    /**
     * Account and password login screen, prefilled from the stored user name and the decrypted
     * stored password. Submit posts to Login.aspx; code 0 with a temporary token stores user ID,
     * token, name, encrypted password, real-name flag and ID-card year, saves the auto-login
     * record, refills childList and opens the picker through message 15. Code 120 clears the
     * password field and shows the message; other codes and non-200 replies switch remembering off
     * and report through message 3.
     */
    private void showLoginDialog(final LoginListener loginLister) {

        if (mContext != null) {
            String name = ShareManager.getUserName(mContext);
            String password = ShareManager.getUserPassword(mContext);

            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            alertDialog = new AlertDialog.Builder(mContext,
                    ResourceUtil.getStyle(mContext, "")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            // Back key-down goes to the main screen when password-free login is enabled and
            // otherwise to the Activity's onBackPressed; the key-down is consumed in both cases.
            alertDialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    boolean result = false;
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() == KeyEvent.ACTION_DOWN) {   //监听物理按键
                        if (canNoPassLogin) {
                            cancelDialog();
                            showMainLoginDialog(loginLister);
                        } else {
                            mContext.onBackPressed();
                        }
                        result = true;
                    }
                    return result;
                }
            });
            final View loginView = inflater.inflate(ResourceUtil.getLayout(mContext,
                    "aiwu_sdk_user_login"), null);

            View backView = loginView.findViewById(ResourceUtil.getId(mContext,
                    "layout_back"));
            // The back button is only visible when a main screen exists to go back to.
            if (canNoPassLogin) {
                backView.setVisibility(View.VISIBLE);
                backView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelDialog();
                        showMainLoginDialog(loginLister);
                    }
                });
            } else {
                backView.setVisibility(View.GONE);
            }
            final TextView agreementText = (TextView) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "UserAgreement"));

            final SmoothCheckBox agreeCheck = (SmoothCheckBox) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "agreeCheck"));
            LinearLayout qqlogin_area = (LinearLayout) loginView.
                    findViewById(ResourceUtil.getId(mContext, "qqlogin_area"));

            LinearLayout wxlogin_area = (LinearLayout) loginView.
                    findViewById(ResourceUtil.getId(mContext, "wxlogin_area"));
            qqlogin_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Third-party login hands the login type, the app icon as a byte array and
                    // GameId to NormalUtil.goBtApp; showMainLoginDialog passes BitmapUtil.encode
                    // output instead of bytes.
                    HashMap map = new HashMap();
                    map.put("loginType", Constant.TYPE_QQ_LOGIN);
                    byte[] icon = BitmapUtil.toByteArray(NormalUtil.getAppIcon(mContext));
                    map.put("GameIcon", icon);
                    int GameId = NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId");
                    map.put("GameId", GameId);
                    NormalUtil.goBtApp(mContext, map, "");
                }
            });
            wxlogin_area.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap map = new HashMap();
                    map.put("loginType", Constant.TYPE_WX_LOGIN);
                    byte[] icon = BitmapUtil.toByteArray(NormalUtil.getAppIcon(mContext));
                    map.put("GameIcon", icon);
                    int GameId = NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId");
                    map.put("GameId", GameId);
                    NormalUtil.goBtApp(mContext, map, "");
                }
            });

            // The agreement box starts checked and is passed to setInputListener together with the
            // submit button.
            agreeCheck.setChecked(true);
            agreementText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TextContentActivity.class);
                    intent.putExtra("extra_texttype", TextContentActivity.TYPE_USER_AGREEMENT);
                    mContext.startActivity(intent);
                }
            });

            final EditText tvUserName = (EditText) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "et_username"));
            final EditText tvPassword = (EditText) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "et_password"));
            View gotoRegister = loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "gotoRegister_area"));
            // Switching to registration cancels this screen first, since showRegisterDialog stores
            // its own dialog in alertDialog.
            gotoRegister.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    showRegisterDialog(loginLister);
                }
            });

            tvUserName.setText(name);
            tvUserName.requestFocus();
            // Places the cursor after the prefilled name, or at 0 when no name is stored.
            int selection = 0;
            if (!NormalUtil.isEmpty(name)) {
                selection = name.length();
            }
            tvUserName.setSelection(selection);
            if (!NormalUtil.isEmpty(password)) {
                // The stored password stays encrypted with key and is decrypted only to fill the
                // field.
                String pw = CryptoUtil.decrypt(password, key);
                tvPassword.setText(pw);
            } else {
                tvPassword.setText("");
            }

            TextView findPsw = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "findPassword_text"));
            findPsw.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reset screen replaces this one; its back key and login link reopen
                    // showLoginDialog.
                    alertDialog.cancel();
                    showFindPasswordDialog(loginLister);
                }
            });

            RelativeLayout noReg_play = (RelativeLayout) loginView
                    .findViewById(ResourceUtil.getId(mContext, "noReg_play"));

            // The same emulator test as elsewhere, written in negated form: quick play works
            // unless the device both lacks a light sensor and is an emulator.
            if (!NormalUtil.notHasLightSensorManager(mContext) || !NormalUtil.isEmulator(mContext)) {
                noReg_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        splashPresenter = new SplashPresenter(mContext);
                        splashPresenter.initSplash(loginView);
                        splashPresenter.hiddenLoading(false);
                        showNoRegPlayDialog(loginLister);
                    }
                });
            } else {
                noReg_play.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
                        showRegisterDialog(loginLister);
                    }
                });
            }

            LinearLayout button_area = (LinearLayout) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "button_area"));
            ColorPressChangeButton btn_check = (ColorPressChangeButton) loginView
                    .findViewById(ResourceUtil.getId(mContext,
                            "btn_check"));
            OnClickListener loginClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable editable = tvUserName.getText();
                    Editable editable2 = tvPassword.getText();
                    if (editable != null && !NormalUtil.isEmpty(editable
                            .toString())) {
                        if (editable2 != null && !NormalUtil.isEmpty(editable2
                                .toString())) {
                            final String userName = editable.toString();
                            final String password = editable2.toString();
                            // The loading dialog is shown before the request; the reply paths hide
                            // it through dismissLoadingView (message 20) or through the picker,
                            // which calls the same.
                            showLoadingView("正在登录中，请稍候...");
                            String homeUrl = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(homeUrl)) {
                                String urlStr = homeUrl + "Login.aspx";
                                final ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
                                if (applicationInfo != null) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("Account", userName);
                                    params.put("PassWord", password);
                                    params.put("Serial", NormalUtil.getUniquePsuedo());
                                    params.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
                                    params.put("Channel", applicationInfo.metaData.getInt("aiwu.Channel") + "");
                                    HttpClient.getInstance().post(urlStr, params, new HttpResultLister() {

                                        @Override
                                        public void Error(Exception ce) {
                                            dismissLoadingView();
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                HandleInfo hi = new HandleInfo();
                                                message.what = 3;
                                                hi.ce = ce;
                                                message.obj = hi;
                                                _handle.sendMessage(message);
                                            }
                                        }

                                        @Override
                                        public void Success(int statusCode,
                                                            String str) {
                                            try {
                                                if (statusCode == 200) {
                                                    JSONObject jsonObject = new JSONObject(
                                                            str);
                                                    int code = jsonObject.getInt("Code");
                                                    switch (code) {
                                                        case 0:
                                                            String tokenTemp = jsonObject.getString("TokenTemp");
                                                            // Code 0 with an empty TokenTemp stores nothing and
                                                            // opens no picker, though the login screen still
                                                            // closes below.
                                                            if (!NormalUtil.isEmpty(tokenTemp)) {
                                                                String encryptedPassword = CryptoUtil.encrypt(password, key);
                                                                String userId = jsonObject.getString("UserId");
                                                                ShareManager.setUserId(mContext, userId);
                                                                ShareManager.setTokenTemp(mContext, tokenTemp);
                                                                ShareManager.setUserName(mContext, userName);
                                                                ShareManager.setUserPassword(mContext, encryptedPassword);
                                                                ShareManager.setNeedRemeber(mContext, true);
                                                                AutoLoginManager.clear();
                                                                // The auto-login record is CryptoUtil.encrypt(name +
                                                                // AUTO_LOGIN_TAG + already-encrypted password, key);
                                                                // showAutoLoginDialog splits the value from
                                                                // getSavedAccount on the tag and stores the second
                                                                // part directly as the stored password.
                                                                AutoLoginManager.save(mContext, CryptoUtil.encrypt(userName +
                                                                        AUTO_LOGIN_TAG + encryptedPassword, key));
                                                                boolean isRealName = jsonObject.getBoolean("isRealName");
                                                                ShareManager.setNoticeIsRealName(mContext, isRealName);
                                                                if (jsonObject.has("IdCard")) {
                                                                    int year = AgeUtil.getYearFromIdCard(jsonObject.getString("IdCard"));
                                                                    ShareManager.setUserYear(mContext, year);
                                                                }
                                                                String phoneNumber = jsonObject.getString("PhoneNumber");
                                                                String accounts = jsonObject.getString("Accounts");
                                                                // Accounts is a JSON array sent as a string; each
                                                                // element is read with getString and parsed again
                                                                // into an object with AccountId and AccountName.
                                                                JSONArray childArray = new JSONArray(accounts);
                                                                if (childArray.length() > 0) {
                                                                    childList.clear();
                                                                    for (int i = 0; i < childArray.length(); ++i) {
                                                                        String account = childArray.getString(i);
                                                                        JSONObject childJSON = new JSONObject(account);
                                                                        ChildEntity childEntity = new ChildEntity();
                                                                        childEntity.setAccountId(childJSON.getLong("AccountId"));
                                                                        childEntity.setAccountName(childJSON.getString("AccountName"));
                                                                        childList.add(childEntity);
                                                                    }
                                                                }
                                                                ChildClass cc = new ChildClass();
                                                                cc.childEntities = childList;
                                                                cc.loginListener = loginLister;
                                                                cc.phoneNumber = phoneNumber;
                                                                Message message = new Message();
                                                                message.what = 15;
                                                                message.obj = cc;
                                                                _handle.sendMessage(message);
                                                            }
                                                            if (alertDialog != null) {
                                                                alertDialog.cancel();
                                                            }
                                                            break;
                                                        case 120:
                                                            dismissLoadingView();
                                                            // Only this field reset goes through runOnUiThread;
                                                            // dialogs and toasts in these callbacks go through
                                                            // _handle.
                                                            mContext.runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() { //在ui线程中执行
                                                                    tvPassword.setText("");
                                                                }
                                                            });
                                                            if (jsonObject.has("Message")) {
                                                                Message msg = new Message();
                                                                msg.what = 0;
                                                                msg.obj = jsonObject.getString("Message");
                                                                _handle.sendMessage(msg);
                                                            }
                                                            break;
                                                        default:
                                                            dismissLoadingView();
                                                            // A rejected login switches remembering off and
                                                            // erases the stored password, so auto-login will not
                                                            // retry it.
                                                            ShareManager.setNeedRemeber(mContext, false);
                                                            ShareManager.setUserPassword(mContext, "");
                                                            if (loginLister != null) {
                                                                Message message = new Message();
                                                                HandleInfo hi2 = new HandleInfo();
                                                                message.what = 3;
                                                                String result = "";
                                                                if (jsonObject.has("Message")) {
                                                                    result = jsonObject.getString("Message");
                                                                }
                                                                hi2.message = result;
                                                                message.obj = hi2;
                                                                _handle.sendMessage(message);
                                                            }
                                                    }
                                                } else {
                                                    dismissLoadingView();
                                                    ShareManager.setNeedRemeber(mContext, false);
                                                    ShareManager.setUserPassword(mContext, "");
                                                    if (loginLister != null) {
                                                        Message message = new Message();
                                                        HandleInfo hi2 = new HandleInfo();
                                                        message.what = 3;
                                                        hi2.message = "";
                                                        message.obj = hi2;
                                                        _handle.sendMessage(message);
                                                    }
                                                }
                                            } catch (JSONException e) {
                                                // A JSON error only hides the loading dialog;
                                                // loginLister hears nothing and the screen stays
                                                // open.
                                                dismissLoadingView();
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                } else {
                                    // Without ApplicationInfo there is no GameId to send, so the
                                    // attempt ends at once with loginLister.Failure.
                                    dismissLoadingView();
                                    if (loginLister != null) {
                                        loginLister.Failure("");
                                    }
                                }
                            }
                        } else {
                            NormalUtil.showToast(mContext, "密码不能为空");
                            dismissLoadingView();
                        }
                    } else {
                        NormalUtil.showToast(mContext, "账号不能为空");
                        dismissLoadingView();
                    }
                }
            };
            List<EditText> editTexts = new ArrayList<EditText>();
            editTexts.add(tvUserName);
            editTexts.add(tvPassword);
            // This overload also receives the agreement checkbox, alongside the two inputs and the
            // submit handler.
            NormalUtil.setInputListener(mContext, button_area, agreeCheck, editTexts, btn_check, loginClickListener);
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            window.setContentView(loginView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else {
            // With no Activity set, nothing is shown and the failure goes straight to the caller's
            // listener.
            if (loginLister != null) {
                loginLister.Failure("");
            }
        }
    }

    /**
     * Main entry screen. It closes the current dialog; without an Activity it reports Failure, and
     * when password-free login is disabled it opens the password screen instead. Otherwise it
     * shows third-party, quick-play, password-free and password options.
     */
    private void showMainLoginDialog(final LoginListener loginLister){
        if(null != alertDialog && alertDialog.isShowing()){
            alertDialog.cancel();
        }
        if(this.mContext==null)
        {
            if(loginLister!=null){
                loginLister.Failure("未初始化");
            }
            return;
        }
        if(!canNoPassLogin){
            showLoginDialog(loginLister);
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Back key-down is passed to the Activity's onBackPressed and consumed; there is no screen
        // below this one to return to.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//去捕捉回退按键
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                boolean r_value = false;
                if (keyCode == KeyEvent.KEYCODE_BACK &&  ///回退键
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    mContext.onBackPressed();
                    r_value = true;
                }
                return r_value;
            }
        });
        final View loginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_login_main"), null);
        LinearLayout qqloginArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "qqlogin_area"));
        LinearLayout wxloginArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "wxlogin_area"));
        qqloginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans = new HashMap<String, Object>();
                mapTrans.put("loginType", Constant.TYPE_QQ_LOGIN);
                // Here the icon is sent as BitmapUtil.encode output, while showLoginDialog sends a
                // byte array.
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                NormalUtil.goBtApp(mContext, mapTrans,"QQ登录");
            }
        });
        wxloginArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans = new HashMap<String, Object>();
                mapTrans.put("loginType", Constant.TYPE_WX_LOGIN);
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId", NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                NormalUtil.goBtApp(mContext, mapTrans,"微信登录");
            }
        });
        RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
        boolean canUseNoRegLogin = !(NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext));//模拟器就不能使用无文件登录
        if(!canUseNoRegLogin){//模拟器就不能使用无文件登录
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelDialog();
                    NormalUtil.showToast(mContext, "模拟器不支持一键试玩，请手动注册账号。");
                    showRegisterDialog(loginLister);
                }
            });
        }else {
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splashPresenter = new SplashPresenter(mContext);
                    splashPresenter.initSplash(loginView);
                    splashPresenter.hiddenLoading(false);
                    showNoRegPlayDialog(loginLister);
                }
            });
        }
        LinearLayout layout_noPass_login = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "layout_login_no_psw"));
        ShadowUtil.setShadow(layout_noPass_login, 0, NormalUtil.dip2px(mContext, 5.0F), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(mContext, 5.0F), 0, 10);
        loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_no_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> mapTrans= new HashMap<String,Object>();
                mapTrans.put("loginType", Constant.TYPE_NO_PWD_LOGIN);
                mapTrans.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(mContext)));
                mapTrans.put("GameId",NormalUtil.getAppInfo(mContext).metaData.getInt("aiwu.GameId"));
                // Password-free login passes two extra arguments, 7 and "1.1", that the
                // third-party calls leave out.
                NormalUtil.goBtApp(mContext, mapTrans, "免密登录", 7, "1.1");
            }
        });
        loginView.findViewById(ResourceUtil.getId(mContext, "btn_login_psw")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog();
                showLoginDialog(loginLister);
            }
        });
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setContentView(loginView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
    }

    /**
     * Phone registration: phone, SMS code and a password of at least 6 characters are posted to
     * Register.aspx, with the phone number as both Account and PhoneNumber. Success posts message
     * 9, which logs in with the same credentials; failures reach loginLister through message 3.
     * The send-code button opens the captcha dialog with CheckExists "1".
     */
    private void showMobileDialog(final LoginListener regLister) {///手机注册页面
        if(this.mContext==null)
        {
            if(regLister!=null){
                regLister.Failure("未初始化");
            }
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View loginView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_mobile_register"), null);
        final TextView btnLink = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
        final SmoothCheckBox checkBox = (SmoothCheckBox) loginView.findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        checkBox.setChecked(true);
        btnLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TextContentActivity.class);
                intent.putExtra("extra_texttype", TextContentActivity.TYPE_USER_AGREEMENT);
                mContext.startActivity(intent);
            }
        });
        final EditText tvUserName = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText tvVCode = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
        final EditText tvPassword = (EditText) loginView.findViewById(ResourceUtil.getId(mContext, "et_password"));
        RelativeLayout backLoginPsw = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "loginState_area"));
        backLoginPsw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showRegisterDialog(regLister);
            }
        });
        // Stored in the shared field so the message 1 countdown updates this button.
        sendVCode = (TextView) loginView.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
        if (sendSMSTime > 0 && isColdTime) {
            sendVCode.setText("剩余(" + sendSMSTime + "秒");
            sendVCode.setEnabled(false);
        }
        sendVCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sendSMSTime <= 0 || !isColdTime) {
                    final Editable editPhone = tvUserName.getText();
                    if (editPhone != null && !NormalUtil.isEmpty(editPhone.toString())) {
                        showMobileVCodeDialog(regLister, editPhone.toString(), "1");
                    } else {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                    }
                }
            }
        });
        final LinearLayout submitBtnArea = (LinearLayout) loginView.findViewById(ResourceUtil.getId(mContext, "button_area"));
        final ColorPressChangeButton loginButton = (ColorPressChangeButton) loginView.findViewById(ResourceUtil.getId(mContext, "btn_check"));
        final View.OnClickListener onSubmitListener = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The loading dialog is shown before validation, so each failed check must hide it
                // again through dismissLoadingView.
                showLoadingView("正在为您注册账号，请稍候...");
                final Editable editPhone = tvUserName.getText();
                final Editable editVCode = tvVCode.getText();
                final Editable editPwd = tvPassword.getText();
                if (editPhone == null || NormalUtil.isEmpty(editPhone.toString())) {
                    NormalUtil.showToast(mContext, "手机号不能为空");
                    dismissLoadingView();
                } else if (editVCode == null || NormalUtil.isEmpty(editVCode.toString())) {
                    NormalUtil.showToast(mContext, "验证码不能为空");
                    dismissLoadingView();
                } else if (editPwd == null || NormalUtil.isEmpty(editPwd.toString())) {
                    NormalUtil.showToast(mContext, "密码不能为空");
                    dismissLoadingView();
                } else {
                    final String account = editPhone.toString();
                    final String PassWord = editPwd.toString();
                    final String vCodeStr = editVCode.toString();
                    // "12345" has length 5 and is rejected; "123456" passes.
                    if (PassWord.length() < 6) {
                        NormalUtil.showToast(mContext, "密码不得少于6位");
                        dismissLoadingView();
                    } else {
                        String myHomeUrl = Constant.getInstance().HomeUrl(_handle);
                        if(StringUtil.isEmpty(myHomeUrl)){
                            return;
                        }
                        myHomeUrl = myHomeUrl + "Register.aspx";
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Account", account);
                        params.put("PassWord", PassWord);
                        params.put("PhoneNumber", account);//注册成功后账号就是手机号
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("VerifyCode", vCodeStr);
                        HttpClient.getInstance().request(myHomeUrl, params, new HttpResultLister() {
                            @Override
                            public void Success(int code, String res) {
                                if(code==200){
                                    try {
                                        JSONObject jsonObject = new JSONObject(res);
                                        if (jsonObject.has("Code")) {
                                            // The plain password travels in the UserInfoEntity to
                                            // message 9, which encrypts it for storage only after
                                            // the follow-up login succeeds.
                                            if (jsonObject.getInt("Code") == 0) {
                                                //注册成功
                                                UserInfoEntity loginEntity = new UserInfoEntity();
                                                loginEntity.setAccount(account);
                                                loginEntity.setPassword(PassWord);
                                                Message message = new Message();
                                                message.obj = loginEntity;
                                                message.what = 9;
                                                _handle.sendMessage(message);
                                                if(null != alertDialog && alertDialog.isShowing()){
                                                    alertDialog.cancel();
                                                }
                                            } else {
                                                //注册失败
                                                dismissLoadingView();
                                                if (loginLister != null) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo handleInfo = new HandleInfo();
                                                    if (jsonObject.has("Message")) {
                                                        handleInfo.message = jsonObject.getString("Message");
                                                    } else {
                                                        handleInfo.message = "注册失败";
                                                    }
                                                    message.obj = handleInfo;
                                                    _handle.sendMessage(message);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.ce = e;
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                }else{
                                    try {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.message = "注册异常，请重试";
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    } catch (Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.ce = e;
                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                }
                            }
                            @Override
                            public void Error(Exception error) {
                                dismissLoadingView();
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = error;
                                    message.obj = handleInfo;
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                }
            }
        };
        List<EditText> list = new ArrayList<EditText>();
        list.add(tvUserName);
        list.add(tvVCode);
        list.add(tvPassword);
        NormalUtil.setInputListener(mContext, submitBtnArea, checkBox, list, loginButton, onSubmitListener);
        RelativeLayout backRegisterRelativeLayout = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "backLogin_area"));
        View splitLine = loginView.findViewById(ResourceUtil.getId(mContext, "splitLine"));
        RelativeLayout noRegPlayArea = (RelativeLayout) loginView.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
        backRegisterRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showLoginDialog(regLister);
            }
        });
        boolean canUseNoRegLogin = !(NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext));//模拟器就不能使用无文件登录
        if (!canUseNoRegLogin) {//模拟器就不能使用无文件登录
            splitLine.setVisibility(View.GONE);
            noRegPlayArea.setVisibility(View.GONE);
            noRegPlayArea.setOnClickListener(null);
        } else {
            noRegPlayArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showNoRegPlayDialog(regLister);
                }
            });
        }
        // The dialog is created after the listeners above that use alertDialog; they read the
        // field when clicked, so they act on this instance.
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager inputManager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        // Same key handling as the reset screen: back key-down returns to password login, DEL
        // removes the last character of the focused field by hand.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {//去捕捉回退按键
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                boolean r_value = false;
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {///退回到登录
                        alertDialog.cancel();
                        showLoginDialog(regLister);
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (tvUserName.isFocused()) {
                            Editable editable = tvUserName.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                        if (tvVCode.isFocused()) {
                            Editable editable = tvVCode.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                        if (tvPassword.isFocused()) {
                            Editable editable = tvPassword.getText();
                            if (editable != null) {
                                String str = editable.toString();
                                int len = str.length();
                                if (!NormalUtil.isEmpty(str)) {
                                    editable.delete(len - 1, len);
                                }
                            }
                        }
                    }
                }
                // Back events, down or up, are never consumed; every other key event is.
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    r_value = false;
                else
                    r_value = true;
                return r_value;
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        final Window window = alertDialog.getWindow();
        window.setContentView(loginView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);//四周各留10px内边距

    }

    /**
     * Captcha step before an SMS. It shows the image for this device's serial, and on confirm
     * posts SendSmsCode with the phone, serial, typed captcha and vCodeType as CheckExists. The
     * server Message is always shown as a toast, and only when it contains "发送成功" does message 1
     * start the 60-second cooldown. This dialog is local and not stored in alertDialog, so the
     * screen beneath stays current.
     */
    private void showMobileVCodeDialog(final LoginListener regLister, final String mobileNum, final String vCodeType) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog1")).create();
        if (mContext != null) {
            LayoutInflater factory = LayoutInflater.from(mContext);
            //加载布局文件
            final View view = factory.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
            final EditText tvVCode = (EditText) view.findViewById(ResourceUtil.getId(mContext, "et_vcode"));
            final ImageView vCodeImageView = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img_vcode"));
            final BorderTextView preLoad = (BorderTextView) view.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));
            preLoad.setBorderColor(Color.parseColor("#ababab"));
            setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
            vCodeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the image fetches a fresh captcha for the same serial.
                    setImageBitMap(vCodeImageView, preLoad, mobileNum, regLister);
                }
            });
            Button btnCheck = (Button) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            Button btnCancel = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
            btnCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Editable vCode = tvVCode.getText();
                    if (NormalUtil.isEmpty(mobileNum)) {
                        NormalUtil.showToast(mContext, "手机号不能为空");
                        return;
                    }
                    if (NormalUtil.isEmpty(vCode.toString())) {
                        NormalUtil.showToast(mContext, "验证码不能为空");
                        return;
                    }
                    String homeUrl = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(homeUrl)) return;
                    String url = homeUrl + "Post.aspx";
                    Map<String, String> param = new HashMap<>();
                    param.put("Action", "SendSmsCode");
                    param.put("PhoneNumber", mobileNum);
                    param.put("Serial", NormalUtil.getUniquePsuedo());
                    param.put("ImageVerifyCode", vCode.toString());
                    param.put("CheckExists", vCodeType);
                    HttpClient.getInstance().post(url, param, new HttpResultLister() {
                        @Override
                        public void Error(Exception error) {
                            if (loginLister != null) {
                                Message msg = new Message();
                                msg.what = 3;
                                HandleInfo handleInfo = new HandleInfo();
                                handleInfo.ce = error;
                                msg.obj = handleInfo;
                                _handle.sendMessage(msg);
                            }
                        }

                        @Override
                        public void Success(int statusCode, String json) {
                            try {
                                if (statusCode == 200) {
                                    JSONObject respones = new JSONObject(json);
                                    if (respones.has("Message")) {
                                        // The Message value is shown through message 0 whatever
                                        // the server decided.
                                        Object message = respones.get("Message");
                                        if (message != null) {
                                            Message msg = new Message();
                                            msg.what = 0;
                                            msg.obj = message;
                                            _handle.sendMessage(msg);
                                            if (message.toString().contains("发送成功")) {
                                                _handle.sendEmptyMessage(1);
                                            }
                                        }
                                    }
                                } else {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.message = "发送失败";
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            } catch (Exception error) {
                                if (loginLister != null) {
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = error;
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            }
                        }
                    });
                    // The dialog closes right after sending; after a rejection the user opens it
                    // again and gets a new image.
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.cancel();
                    }
                }
            });
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvVCode, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            //设置布局
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else {
            if (regLister != null)
                regLister.Failure("未初始化");
        }
    }

    /**
     * Play-time stop for users without real-name status, shown at most once while
     * isOutTimeDialogExit is set. It appears when hasPlayTime hours in seconds do not exceed
     * canPlayTime, the pulse value: for 1.5 hours the threshold is 5400, so 5400 or more shows it
     * and 5399 does not. Verifying from it clears the guard and records the status; the other
     * button clears user ID, token and remember flag and exits the process.
     */
    private void showNoRealNamePlayTimeDialog(double hasPlayTime, int canPlayTime) {
        if (isOutTimeDialogExit)
            return;
        if (!(hasPlayTime * 60 * 60 > canPlayTime)) {
            isOutTimeDialogExit = true;
            NormalUtil.showCustomDialog(mContext, "健康系统温馨提示",
                    "您当前暂未实名认证！今日累计游戏时间已经超过" + hasPlayTime + "个小时，根据健康系统规则，您今日将无法继续游戏。请先实名认证后继续游戏！",
                    "实名认证", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {
                                @Override
                                public void RefreshNickName(String nickName) {

                                }

                                @Override
                                public void RefreshUserAccount(String url) {

                                }

                                @Override
                                public void RefreshRealName() {
                                    dialog.dismiss();
                                    ShareManager.setNoticeIsRealName(mContext, true);
                                    isOutTimeDialogExit = false;
                                }

                                @Override
                                public void RefreshBindMobile(String mobile) {

                                }
                            }, false, false);
                        }
                    }, "退出游戏", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ShareManager.setUserId(mContext, "");
                            ShareManager.setToken(mContext, "");
                            ShareManager.setNeedRemeber(mContext, false);
                            System.exit(0);
                        }
                    },
                    false, false,
                    null, null);
        }
    }

    /**
     * Quick-play request: posts FastAccount with serial, GameId and Channel to get.aspx. For code
     * 0 or 1 with a temporary token it closes the current dialog and passes a UserInfoEntity to
     * message 11 for the auto-login countdown; without a token it posts "account|code" as message
     * 2, which opens showNoRegPlayRegisitDialog. Other codes show the server message through
     * message 3.
     */
    private void showNoRegPlayDialog(final LoginListener regLister) {
        final String uuid = NormalUtil.getUniquePsuedo();

        // Enables and builds the decor view's drawing cache; an exception here goes to
        // regLister.Error but the request still goes ahead.
        try {
            mContext.getWindow().getDecorView().setDrawingCacheEnabled(true);
            mContext.getWindow().getDecorView().buildDrawingCache();
        } catch (Exception error) {
            if (regLister != null)
                regLister.Error(error);
        }

        final ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);

        String homeUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(homeUrl)) return;
        String url = homeUrl + "get.aspx";
        final Map<String, String> params = new HashMap<String, String>();
        params.put("Action", "FastAccount");
        params.put("Serial", uuid);
        params.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
        params.put("Channel", "" + appInfo.metaData.getInt("aiwu.Channel"));

        // 最终提交
        HttpClient.getInstance().post(url, params, new HttpResultLister() {
            @Override
            public void Error(Exception error) {
                // Message 19 hides the splash loading state the quick-play click started.
                _handle.sendEmptyMessage(19);
                if (loginLister != null) {
                    Message msg = new Message();
                    msg.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = error;
                    msg.obj = handleInfo;
                    _handle.sendMessage(msg);
                }
            }

            @Override
            public void Success(int statusCode, String json) {
                try {
                    if (statusCode == 200) {
                        if (!NormalUtil.isEmpty(json)) {
                            JSONObject respones = new JSONObject(json);
                            if (respones.has("Code")) {
                                int code = respones.getInt("Code");
                                if (code == 0 || code == 1) {
                                    String account;
                                    String token;
                                    String accounts;
                                    boolean isRealName;
                                    String idCard;
                                    String phoneNum = "";
                                    boolean isDefaultPassWord = false;
                                    if (respones.has("TokenTemp")) {
                                        token = respones.getString("TokenTemp");
                                    } else token = "";
                                    if (respones.has("Account")) {
                                        account = respones.getString("Account");
                                    } else account = "";
                                    if (respones.has("Accounts")) {
                                        accounts = respones.getString("Accounts");
                                    } else accounts = "";
                                    if (respones.has("isRealName")) {
                                        isRealName = respones.getBoolean("isRealName");
                                    } else isRealName = false;
                                    if (respones.has("PhoneNumber")) {
                                        phoneNum = respones.getString("PhoneNumber");
                                    }
                                    if (respones.has("IdCard")) {
                                        idCard = respones.getString("IdCard");
                                        ShareManager.setUserYear(mContext, AgeUtil.getBirthYear(idCard));
                                    }
                                    if (respones.has("isDefaultPassWord")) {
                                        isDefaultPassWord = respones.getBoolean("isDefaultPassWord");
                                    }
                                    if (!NormalUtil.isEmpty(token)) {
                                        alertDialog.cancel();
                                        UserInfoEntity userEntity = new UserInfoEntity();
                                        userEntity.setAccount(account);
                                        userEntity.setToken(token);
                                        userEntity.setAccounts(accounts);
                                        userEntity.setRealName(isRealName);
                                        userEntity.setPhoneNum(phoneNum);
                                        // When the server marks the password as the default one,
                                        // 12345678 is attached so that message 10 stores it
                                        // encrypted for later logins.
                                        if (isDefaultPassWord) {
                                            userEntity.setPassword("12345678");
                                        }
                                        Message msg = new Message();
                                        msg.obj = userEntity;
                                        msg.what = 11;
                                        _handle.sendMessage(msg);
                                    } else {
                                        Message msg = new Message();
                                        msg.what = 2;
                                        // Account "abc123" with code 1 becomes "abc123|1"; message
                                        // 2 splits it into the name and the mode "1".
                                        msg.obj = account + "|" + code;
                                        _handle.sendMessage(msg);
                                    }
                                } else if (respones.has("Message")) {
                                    String message = respones.getString("Message");
                                    Message msg = new Message();
                                    msg.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.message = message;
                                    msg.obj = handleInfo;
                                    _handle.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    if (loginLister != null) {
                        Message msg = new Message();
                        msg.what = 3;
                        HandleInfo handleInfo = new HandleInfo();
                        handleInfo.ce = e;
                        msg.obj = handleInfo;
                        _handle.sendMessage(msg);
                    }
                }
            }
        });
    }

    /**
     * Shows the auto-login countdown for a quick-play account and posts message 10, which counts
     * down 3 seconds, stores the account and opens the sub-account picker. The button removes
     * pending messages 4 and 10, resets the counter and returns to the main screen; back key-down
     * also stops the countdown.
     */
    private void showNoRegPlayLoginDialog(UserInfoEntity userInfoEntity) {
        if (NormalUtil.getAppInfo(mContext) == null) {
            loginLister.Failure("未配置Application");
            return;
        }
        if (mContext != null) {
            Message msg = new Message();
            msg.what = 10;
            msg.obj = userInfoEntity;
            _handle.sendMessage(msg);
            LayoutInflater factory = LayoutInflater.from(mContext);
            // 加载布局文件
            final View view = factory.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_auto_login"), null);

            TextView autoLoginAccount = (TextView) view.findViewById(ResourceUtil.getId(mContext, "autologin_Account"));
            // Shows the account name followed by a "logging in" note while the countdown runs.
            autoLoginAccount.setText("账号:" + userInfoEntity.getAccount() + "登录中...");
            autoLoginCheckButton = (ColorPressChangeButton) view.findViewById(ResourceUtil.getId(mContext, "btn_check"));
            RelativeLayout bottomArea = (RelativeLayout) view.findViewById(ResourceUtil.getId(mContext, "bottom_area"));
            ShadowUtil.setShadow(
                    bottomArea,
                    0,
                    NormalUtil.dip2px(mContext, 5),
                    Color.parseColor(Constant.SHADOW_COLOR),
                    NormalUtil.dip2px(mContext, 5),
                    0, 10);

            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        autoLoginTime = 3;
                        _handle.removeMessages(4);
                        _handle.removeMessages(10);
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
            autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoLoginTime = 3;
                    _handle.removeMessages(4);
                    _handle.removeMessages(10);
                    alertDialog.cancel();
                    showMainLoginDialog(loginLister);
                }
            });

            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
            // Back key-down stops the countdown and is not consumed; other key events are consumed
            // except back key-up.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        autoLoginTime = 3;
                        _handle.removeMessages(4);
                        _handle.removeMessages(10);
                        return false;
                    }
                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
            alertDialog.show();
            Window window = alertDialog.getWindow();
            // 设置布局
            window.setContentView(view);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        }
    }

    /**
     * 显示一键注册/登录弹窗
     */
    private void showNoRegPlayRegisitDialog(final String accountName, final String mode) {
        // Quick registration or login screen, prefilled with the account the server chose. Mode
        // "0" also fills in the default password and submits to Register.aspx, after which message
        // 9 logs in; mode "1" submits to Login.aspx with GameId and Channel, stores the session as
        // showLoginDialog does and opens the picker. One second after the screen appears, message
        // 17 saves a screenshot of it.
        final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View mainView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_noregplay_register"), null);
        TextView agreementText = mainView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
        final SmoothCheckBox agreeCheck = mainView.findViewById(ResourceUtil.getId(mContext, "agreeCheck"));
        agreeCheck.setChecked(true);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TextContentActivity.class);
                intent.putExtra("extra_texttype", TextContentActivity.TYPE_USER_AGREEMENT);
                mContext.startActivity(intent);
            }
        });
        final EditText fastAccount = mainView.findViewById(ResourceUtil.getId(mContext, "et_username"));
        final EditText fastPass = mainView.findViewById(ResourceUtil.getId(mContext, "et_password"));
        mainView.findViewById(ResourceUtil.getId(mContext, "btn_screenshot")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screenshot button saves the same view that message 17 captures
                // automatically.
                screenShotView(mainView);
            }
        });
        fastAccount.setText(accountName);
        if (mode.equals("0")) {
            fastPass.setText("12345678");
        }
        RelativeLayout relativeLayout = mainView.findViewById(ResourceUtil.getId(mContext, "backLogin_text"));
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
                showMainLoginDialog(loginLister);
            }
        });
        final BorderTextView checkButton = mainView.findViewById(ResourceUtil.getId(mContext, "btn_beginplay"));
        // Unchecking the agreement disables the start button directly, instead of going through
        // setInputListener as the other screens do.
        agreeCheck.setOnCheckedChangeListener(new SmoothCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked) {
                checkButton.setEnabled(isChecked);
            }
        });
        //一键注册或者一键领取按钮
        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingView("一键注册中，请稍候...");
                Editable etAccount = fastAccount.getText();
                Editable etPass = fastPass.getText();
                if (etAccount != null && !NormalUtil.isEmpty(etAccount.toString())) {
                    if (etPass != null && !NormalUtil.isEmpty(etPass.toString())) {
                        final String account = etAccount.toString();
                        final String password = etPass.toString();
                        // Both fields need at least 6 characters; "abc12" with length 5 is
                        // rejected.
                        if (account.length() < 6) {
                            NormalUtil.showToast(mContext, "账号不得少于6位");
                            dismissLoadingView();
                        } else if (password.length() < 6) {
                            NormalUtil.showToast(mContext, "密码不得少于6位");
                            dismissLoadingView();
                        } else {
                            ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                            Map<String, String> paramMap = new HashMap<>();
                            String HomeUrl = Constant.getInstance().HomeUrl(_handle);
                            if (!StringUtil.isEmpty(HomeUrl)) {
                                final String RequestUrl;
                                // Any mode other than "0" or "1" stops with a toast before
                                // anything is sent.
                                switch (mode) {
                                    case "0":
                                        RequestUrl = HomeUrl + "Register.aspx";
                                        break;
                                    case "1":
                                        RequestUrl = HomeUrl + "Login.aspx";
                                        paramMap.put("GameId", "" + info.metaData.getInt("aiwu.GameId"));
                                        paramMap.put("Channel", "" + info.metaData.getInt("aiwu.Channel"));
                                        break;
                                    default:
                                        NormalUtil.showToast(mContext, "未正确获取快速注册账号，请重新注册!");
                                        dismissLoadingView();
                                        return;
                                }
                                paramMap.put("Serial", NormalUtil.getUniquePsuedo());
                                paramMap.put("Account", account);
                                paramMap.put("PassWord", password);
                                // RType is "1" here and "0" in showRegisterDialog, sent unchanged
                                // to the server.
                                paramMap.put("RType", "1");
                                HttpClient.getInstance().request(RequestUrl, paramMap, new HttpResultLister() {
                                    @Override
                                    public void Error(Exception e) {
                                        dismissLoadingView();
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            info.ce = e;
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }
                                    }

                                    @Override
                                    public void Success(int statusCode, String responseString) {
                                        try {
                                            if (statusCode == 200) {
                                                JSONObject jObj = new JSONObject(responseString);
                                                if (jObj.has("Code")) {
                                                    int code = jObj.getInt("Code");
                                                    if (code == 0) {
                                                        // Mode "0": the credentials go to message 9 for the
                                                        // follow-up login.
                                                        if (mode.equals("0")) {
                                                            UserInfoEntity userInfoEntity = new UserInfoEntity();
                                                            userInfoEntity.setAccount(account);
                                                            userInfoEntity.setPassword(password);
                                                            Message msg = new Message();
                                                            msg.obj = userInfoEntity;
                                                            msg.what = 9;
                                                            _handle.sendMessage(msg);
                                                            if (alertDialog != null) {
                                                                alertDialog.cancel();
                                                            }
                                                        }
                                                        // Mode "1": store the session like the password
                                                        // screen and open the picker through message 15.
                                                        if (mode.equals("1")) {
                                                            String TokenTemp = jObj.getString("TokenTemp");
                                                            if (!NormalUtil.isEmpty(TokenTemp)) {
                                                                ShareManager.setUserId(mContext, jObj.getString("UserId"));
                                                                ShareManager.setTokenTemp(mContext, TokenTemp);
                                                                ShareManager.setUserName(mContext, account);
                                                                ShareManager.setUserPassword(mContext, CryptoUtil.encrypt(password, key));
                                                                ShareManager.setNeedRemeber(mContext, true);
                                                                boolean isRealName = jObj.getBoolean("isRealName");
                                                                ShareManager.setNoticeIsRealName(mContext, isRealName);
                                                                if (jObj.has("IdCard")) {
                                                                    String idCard = jObj.getString("IdCard");
                                                                    int age = AgeUtil.getAge(idCard);
                                                                    ShareManager.setUserYear(mContext, age);
                                                                }
                                                                String PhoneNumber = jObj.getString("PhoneNumber");
                                                                String accountsJson = jObj.getString("Accounts");
                                                                JSONArray jsonArray = new JSONArray(accountsJson);
                                                                if (jsonArray.length() > 0) {
                                                                    childList.clear();
                                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                                        String childObjstr = jsonArray.getString(i);
                                                                        JSONObject childobj = new JSONObject(childObjstr);
                                                                        ChildEntity child = new ChildEntity();
                                                                        child.setAccountId(childobj.getLong("AccountId"));
                                                                        child.setAccountName(childobj.getString("AccountName"));
                                                                        childList.add(child);
                                                                    }
                                                                }
                                                                ChildClass childClass = new ChildClass();
                                                                childClass.childEntities = childList;
                                                                childClass.loginListener = loginLister;
                                                                childClass.phoneNumber = PhoneNumber;
                                                                Message message = new Message();
                                                                message.what = 15;
                                                                message.obj = childClass;
                                                                _handle.sendMessage(message);
                                                                if (alertDialog != null) {
                                                                    alertDialog.cancel();
                                                                }
                                                            }
                                                        }
                                                    } else if (code == 120) {
                                                        if (jObj.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.what = 0;
                                                            msg.obj = jObj.getString("Message");
                                                            _handle.sendMessage(msg);
                                                        }
                                                    } else {
                                                        // Other codes with a Message: login mode reports
                                                        // Failure through message 3, register mode only
                                                        // shows a toast; both need loginLister to be set.
                                                        if (jObj.has("Message")) {
                                                            Message msg = new Message();
                                                            msg.obj = jObj.getString("Message");
                                                            msg.what = 0;
                                                            if (loginLister != null) {
                                                                if (!mode.equals("0")) {
                                                                    Message message = new Message();
                                                                    message.what = 3;
                                                                    HandleInfo info = new HandleInfo();
                                                                    info.message = jObj.getString("Message");
                                                                    message.obj = info;
                                                                    _handle.sendMessage(message);
                                                                } else {
                                                                    _handle.sendMessage(msg);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            } else {
                                                // A non-200 reply switches remembering off and
                                                // erases the stored password.
                                                ShareManager.setNeedRemeber(mContext, false);
                                                ShareManager.setUserPassword(mContext, "");
                                                if (loginLister != null) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo info = new HandleInfo();
                                                    info.message = "出现异常，请重试";
                                                    message.obj = info;
                                                    _handle.sendMessage(message);
                                                }
                                            }
                                            // The loading dialog is hidden on every path that got
                                            // a reply and did not throw.
                                            dismissLoadingView();
                                        } catch (JSONException e) {
                                            dismissLoadingView();
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                message.what = 3;
                                                HandleInfo info = new HandleInfo();
                                                info.ce = e;
                                                message.obj = info;
                                                _handle.sendMessage(message);
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    } else {
                        NormalUtil.showToast(mContext, "密码不能为空");
                        dismissLoadingView();
                    }
                } else {
                    NormalUtil.showToast(mContext, "账号不能为空");
                    dismissLoadingView();
                }
            }
        });
        alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext, "aiwu_sdk_myCorDialog")).create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(fastAccount, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        alertDialog.show();
        // Back key-down returns to the main screen and DEL is applied by hand; back is never
        // consumed, every other key event is.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        alertDialog.cancel();
                        showMainLoginDialog(loginLister);
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                        if (fastAccount.isFocused()) {
                            Editable etext = fastAccount.getText();
                            if (etext != null) {
                                String val = etext.toString();
                                if (!NormalUtil.isEmpty(val)) {
                                    int start = val.length() - 1;
                                    int end = val.length();
                                    etext.delete(start, end);
                                }
                            }
                        }
                        if (fastPass.isFocused()) {
                            Editable etext = fastPass.getText();
                            if (etext != null) {
                                String val = etext.toString();
                                if (!NormalUtil.isEmpty(val)) {
                                    int start = val.length() - 1;
                                    int end = val.length();
                                    etext.delete(start, end);
                                }
                            }
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return false;
                } else {
                    return true;
                }
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        window.setContentView(mainView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.getDecorView().setPadding(10, 10, 10, 10);
        // Posted one second late so the view has been laid out with a non-zero size before
        // screenShotView draws it.
        Message msg = new Message();
        msg.what = 17;
        msg.obj = mainView;
        _handle.sendMessageDelayed(msg, 1000);
    }

    /**
     * 显示公告弹窗
     */
    private void showNoticeAfterLogin() {

        // Decides whether the loaded notice shows now and posts it as message 7, which fetches its
        // image and then displays it. Forced notices always show. A non-forced one shows when no
        // alert time is stored yet; after that, only while now lies between releaseTime and
        // endTime and the display counter stays within displaySum. hasNotice is cleared at the end
        // whatever was decided.
        SimpleDateFormat sdf;
        if (hasNotice) {
            if (isForce) {
                DialogInterface.OnClickListener onClickListener = null;
                String positiveText;
                if (NormalUtil.isEmpty(jumpUrl)) {
                    positiveText = "朕知道了";
                } else {
                    positiveText = "";
                    onClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("extra_title", Title);
                                intent.putExtra("extra_url", jumpUrl);
                                mContext.startActivity(intent);
                                dialog.cancel();
                            } else {
                                dialog.cancel();
                            }
                        }
                    };
                }
                // For forced notices the release time is stored as the alert time; the counter is
                // not touched.
                ShareManager.setNoticeAlertTime(mContext, releaseTime);
                DialogEntity entity = new DialogEntity();
                entity.setContent(Content);
                entity.setTitle(Title);
                entity.setImageUrl(Cover);
                entity.setDialogImage(null);
                entity.setPositivetext(positiveText);
                entity.setPositiveListener(onClickListener);
                Message message = new Message();
                message.obj = entity;
                message.what = 7;
                _handle.sendMessage(message);
            } else {
                // No stored alert time means this notice has never been shown here.
                String alertTime = ShareManager.getNoticeAlertTime(mContext);
                if (NormalUtil.isEmpty(alertTime)) {
                    String positiveText;
                    DialogInterface.OnClickListener clickListener = null;
                    if (NormalUtil.isEmpty(jumpUrl)) {
                        positiveText = "朕知道了";
                    } else {
                        positiveText = "查看详情";
                        clickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!NormalUtil.isEmpty(jumpUrl)) {
                                    Intent intent = new Intent(mContext, WebActivity.class);
                                    intent.putExtra("extra_title", Title);
                                    intent.putExtra("extra_url", jumpUrl);
                                    mContext.startActivity(intent);
                                    dialog.cancel();
                                } else {
                                    dialog.cancel();
                                }
                            }
                        };
                    }
                    ShareManager.setNoticeAlertTime(mContext, releaseTime);
                    // The first showing sets the counter to 1.
                    ShareManager.setNoticeAlertNum(mContext, 1);
                    DialogEntity entity = new DialogEntity();
                    entity.setContent(Content);
                    entity.setTitle(Title);
                    entity.setImageUrl(Cover);
                    entity.setDialogImage(null);
                    entity.setPositivetext(positiveText);
                    entity.setPositiveListener(clickListener);
                    Message message = new Message();
                    message.obj = entity;
                    message.what = 7;
                    _handle.sendMessage(message);
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        alertTime = alertTime.replace("/", "-");
                        Date openTimeDate = sdf.parse(releaseTime);
                        Date closeTimeDate;
                        if (!NormalUtil.isEmpty(endTime)) {
                            closeTimeDate = sdf.parse(endTime);
                        } else {
                            // No end time keeps the notice valid until 2099-01-01 00:00:00.
                            closeTimeDate = sdf.parse("2099-01-01 00:00:00");
                        }
                        Date postTimeDate = sdf.parse(noticePostTime);
                        Date alertTimeDate = null;
                        if (!NormalUtil.isEmpty(alertTime)) {
                            alertTimeDate = sdf.parse(alertTime);
                        }
                        Date nowTimeDate = new Date(System.currentTimeMillis());
                        if (nowTimeDate.getTime() <= closeTimeDate.getTime() && nowTimeDate.getTime() >= openTimeDate.getTime()) {
                            // A post newer than the last one shown restarts the count.
                            if (alertTimeDate == null || alertTimeDate.getTime() < postTimeDate.getTime()) {
                                ShareManager.setNoticeAlertNum(mContext, 0);
                            }
                            // Trace with displaySum 3: stored 1 gives next 2, shown and stored;
                            // stored 2 gives 3, shown; stored 3 gives 4, above 3, so nothing.
                            // After a restart, 0 is raised to 1, so the first repeat is 2 and at
                            // most displaySum - 1 showings follow.
                            int suffNum = ShareManager.getNoticeAlertNum(mContext);
                            if (suffNum <= 0) {
                                suffNum = 1;
                            }
                            int nextNum = suffNum + 1;
                            if (nextNum <= displaySum) {
                                String positiveText;
                                DialogInterface.OnClickListener clickListener = null;
                                if (NormalUtil.isEmpty(jumpUrl)) {
                                    positiveText = "朕知道了";
                                } else {
                                    positiveText = "查看详情";
                                    clickListener = new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (!NormalUtil.isEmpty(jumpUrl)) {
                                                Intent intent = new Intent(mContext, WebActivity.class);
                                                intent.putExtra("extra_title", Title);
                                                intent.putExtra("extra_url", jumpUrl);
                                                mContext.startActivity(intent);
                                            }
                                            dialog.cancel();
                                        }
                                    };
                                }
                                // The post time, not the release time, is stored, so later checks
                                // against the same post do not restart the count.
                                ShareManager.setNoticeAlertTime(mContext, noticePostTime);
                                ShareManager.setNoticeAlertNum(mContext, nextNum);
                                DialogEntity entity = new DialogEntity();
                                entity.setContent(Content);
                                entity.setTitle(Title);
                                entity.setImageUrl(Cover);
                                entity.setDialogImage(null);
                                entity.setPositivetext(positiveText);
                                entity.setPositiveListener(clickListener);
                                Message message = new Message();
                                message.obj = entity;
                                message.what = 7;
                                _handle.sendMessage(message);
                            }
                        }
                    } catch (ParseException e) {
                        // An unparsable date, such as an empty noticePostTime, skips the notice.
                        e.printStackTrace();
                    }
                }
            }
        }
        hasNotice = false;
    }

    // 实名认证提醒
    private void showRealNameTipDialog(boolean hasNotice, boolean isPhoneNumEmpty, String token,
                                       String userId) {
        // Prompt for users without real-name status after a sub-account login. Verifying and
        // declining both run the continuation stored in later[0]: start the pulse, run the
        // post-login chain (14 or 13 by whether a phone number is known) and send loginLister the
        // success JSON built from token and userId.
        final DialogInterface.OnClickListener[] later = new DialogInterface.OnClickListener[1];
        NormalUtil.showCustomDialog(mContext, "实名认证提醒",
            "您的游戏帐号尚未实名认证！\n按照相关法律规定，您需要实名认证后才可以进入游戏！", "去实名认证",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCenterPresenter.getInstance(mContext).showRealNameDialog(mContext, new UserCenterLister() {

                        @Override
                        public void RefreshUserAccount(String account) {
                        }

                        @Override
                        public void RefreshRealName() {
                            dialog.dismiss();
                            ShareManager.setNoticeIsRealName(mContext, true);
                            // later[0] is assigned while the argument list is evaluated, before
                            // showCustomDialog runs, so it is set by the time verification
                            // finishes.
                            later[0].onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }

                        @Override
                        public void RefreshNickName(String nickName) {
                        }

                        @Override
                        public void RefreshBindMobile(String number) {
                        }
                    }, false, false);
                }
            }, "下次再说", later[0] = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (pluseTime > 0) {
                        _handle.removeMessages(21);
                        _handle.sendEmptyMessage(21);
                    }
                    if (isPhoneNumEmpty) {
                        Message message = new Message();
                        message.what = 14;
                        message.obj = hasNotice;
                        _handle.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 13;
                        message.obj = hasNotice;
                        _handle.sendMessage(message);
                    }

                    Message message = new Message();
                    message.what = 3;
                    HandleInfo info = new HandleInfo();
                    info.successCode = 200;
                    // Hand-built JSON with Code, Token and AccountId as strings, the same shape
                    // selectAccountLoginEvent reports for real-named users.
                    info.success = "{\"Code\":\"0\",\"Token\":\"" + token + "\",\"AccountId\":\"" + userId + "\"}";
                    message.obj = info;
                    _handle.sendMessage(message);
                }
            }, false, false,
                null, null);
    }

    /**
     * Builds the notice dialog: title, optional body, optional image, and one button that calls
     * leftClickListener with BUTTON_POSITIVE or, without a listener, cancels. Unlike the login
     * screens, it closes on an outside touch or on back.
     */
    private void showNoticeDialog(Context context, String title, String content, Bitmap image, String leftBtnText,
                                  final DialogInterface.OnClickListener leftClickListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_notice_dialog"),
            null);

        final AlertDialog alertDialog = new AlertDialog.Builder(context, ResourceUtil.getStyle(mContext,
            "aiwu_sdk_myCorDialog1")).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        LinearLayout buttonArea = (LinearLayout) contentView.findViewById(ResourceUtil.getId(mContext,
            "button_area"));
        TextView tvTitle = (TextView) contentView.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
        ImageView imgTitle = (ImageView) contentView
            .findViewById(ResourceUtil.getId(mContext, "dialog_image"));
        RelativeLayout cancelArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
            "btn_cancel"));
        tvTitle.setText(title);
        tvTitle.setSelected(true);

        final TextView tvContent = (TextView) contentView.findViewById(ResourceUtil.getId(mContext,
            "dialog_content"));

        ColorPressChangeButton btnCheck = (ColorPressChangeButton) contentView.findViewById(ResourceUtil
            .getId(mContext, "btn_check"));

        ShadowUtil.setShadow(buttonArea, 0, NormalUtil.dip2px(mContext, 5.0F), Color.parseColor(Constant
            .SHADOW_COLOR), NormalUtil.dip2px(mContext, 5.0F), 0, 10);

        if (NormalUtil.isEmpty(content)) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            // The Java literal is a backslash followed by a newline; replaceAll reads the
            // backslash as an escape, so each <br> becomes a plain newline.
            tvContent.setText(content.replaceAll("<br>", "\\\n"));
            // The line count is known only after layout, so it is checked in a pre-draw listener;
            // the listener is never removed and runs before every frame.
            tvContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 多行内容左对齐，单行居中
                    if (tvContent.getLineCount() > 1) {
                        tvContent.setGravity(Gravity.LEFT);
                    } else {
                        tvContent.setGravity(Gravity.CENTER);
                    }
                    return true;
                }
            });
        }

        if (image == null) {
            imgTitle.setVisibility(View.GONE);
        } else {
            imgTitle.setVisibility(View.VISIBLE);
            imgTitle.setImageBitmap(image);
        }

        cancelArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });

        btnCheck.setText(leftBtnText);
        if (leftClickListener != null) {
            btnCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    leftClickListener.onClick(alertDialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
        } else {
            btnCheck.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                }
            });
        }

        Window window = alertDialog.getWindow();
        // A ColorDrawable with no color is transparent, so only the custom layout is visible.
        window.setBackgroundDrawable(new ColorDrawable());
        window.setContentView(contentView);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    // 绑定手机号提醒
    private void showNoticeMobile() {
        // Suggests binding a phone number. "去绑定" opens the bind dialog and does not continue the
        // chain; "暂时不绑" continues with showUpdateGame; "不再提醒" sets the flag that makes message 14
        // skip this prompt from then on.
        NormalUtil.showCustomDialog(mContext, "绑定手机号",
            "您的账号还没有绑定手机号，为了您的账号安全，强烈建议您马上绑定手机号，以免账号丢失。", "去绑定",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserCenterPresenter.getInstance(mContext).showBindMobileDialog(mContext, null);
                }
            }, "暂时不绑", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                    showUpdateGame();
                }
            }, true, true, "不再提醒", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShareManager.setNextNotice(mContext, true);
                }
            });
    }

    /**
     * Daily limit for real-named users under 18, shown once while the guard is clear: it appears
     * when the pulse value reaches playingTime hours in seconds, 10800 for 3 hours on holidays and
     * 5400 for 1.5 hours otherwise. Confirming clears user ID, token and remember flag and exits
     * the process.
     */
    private void showOutTimeDialog(double playingTime, int playingTimeLimit) {
        if (isOutTimeDialogExit || playingTime * 60.0 * 60.0 > playingTimeLimit) {
            return;
        }
        isOutTimeDialogExit = true;

        NormalUtil.showCustomDialog(mContext, "健康系统温馨提示", "您今日累计游戏时间已经超过"+playingTime+"个小时，根据健康系统规则，您今日将无法继续游戏。请合理安排游戏时间，劳逸结合。\n点击确定即可退出游戏。",
                "确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ShareManager.setUserId(mContext, "");
                        ShareManager.setToken(mContext, "");
                        ShareManager.setNeedRemeber(mContext, false);
                        System.exit(0);
                    }
                }, null, null, false, false, null, null);
    }

    // 注册窗口
    private void showRegisterDialog(final LoginListener regLister) {
        // Account and password registration; both must be at least 6 characters. Submit posts to
        // Register.aspx with RType "0", and message 9 then logs in with the same credentials. The
        // phone-registration link opens showMobileDialog, and quick play is hidden on emulators
        // without a light sensor.
        Activity context = this.mContext;
        if (context != null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_user_register"), null);

            TextView tvAgreement = (TextView) contentView.findViewById(ResourceUtil.getId(mContext, "UserAgreement"));
            SmoothCheckBox agreeCheck = (SmoothCheckBox) contentView.findViewById(ResourceUtil.getId(mContext,
                "agreeCheck"));
            agreeCheck.setChecked(true);
            tvAgreement.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TextContentActivity.class);
                    intent.putExtra("extra_texttype", TextContentActivity.TYPE_USER_AGREEMENT);
                    mContext.startActivity(intent);
                }
            });

            final EditText tvUserName = (EditText) contentView.findViewById(ResourceUtil.getId(mContext,
                "et_username"));
            final EditText tvPassword = (EditText) contentView.findViewById(ResourceUtil.getId(mContext,
                "et_password"));
            RelativeLayout loginStateArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "loginState_area"));
            loginStateArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showMobileDialog(regLister);
                }
            });
            LinearLayout buttonArea = (LinearLayout) contentView.findViewById(ResourceUtil.getId(mContext, "button_area"));
            ColorPressChangeButton btnCheck = (ColorPressChangeButton) contentView.findViewById(ResourceUtil.getId(
                mContext, "btn_check"));

            View.OnClickListener submitListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Editable userNameText = tvUserName.getText();
                    Editable passwordText = tvPassword.getText();

                    if (userNameText == null || NormalUtil.isEmpty(userNameText.toString())) {
                        NormalUtil.showToast(mContext, "账号不能为空");
                        return;
                    }
                    if (passwordText == null || NormalUtil.isEmpty(passwordText.toString())) {
                        NormalUtil.showToast(mContext, "密码不能为空");
                        return;
                    }
                    final String userAccount = userNameText.toString();
                    final String userPassword = passwordText.toString();
                    if (userAccount.length() < 6) {
                        NormalUtil.showToast(mContext, "账号不得少于6位");
                        return;
                    }
                    if (userPassword.length() < 6) {
                        NormalUtil.showToast(mContext, "密码不得少于6位");
                        return;
                    }
                    // Validation runs before the loading dialog appears, so failed checks need no
                    // dismissal here, unlike showMobileDialog.
                    showLoadingView("正在为您注册账号，请稍候...");
                    String homeUrl = Constant.getInstance().HomeUrl(_handle);
                    if (!StringUtil.isEmpty(homeUrl)) {
                        String url = homeUrl + "Register.aspx";
                        Map<String, String> params = new HashMap<>();
                        params.put("Account", userAccount);
                        params.put("PassWord", userPassword);
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("RType", "0");
                        HttpClient.getInstance().post(url, params, new HttpResultLister() {

                            @Override
                            public void Error(Exception ce) {
                                dismissLoadingView();
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.ce = ce;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }

                            @Override
                            public void Success(int code, String result) {
                                // The loading dialog is hidden first, whatever the reply.
                                dismissLoadingView();
                                Exception error;
                                if (code == 200) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        if (jsonObject.has("Code")) {
                                            if (jsonObject.getInt("Code") == 0) {
                                                // 注册成功，交给自动登录
                                                UserInfoEntity entity = new UserInfoEntity();
                                                entity.setAccount(userAccount);
                                                entity.setPassword(userPassword);
                                                Message message = new Message();
                                                message.obj = entity;
                                                message.what = 9;
                                                _handle.sendMessage(message);
                                                if (alertDialog != null) {
                                                    alertDialog.cancel();
                                                }
                                                return;
                                            }
                                            if (loginLister != null) {
                                                Message message = new Message();
                                                message.what = 3;
                                                HandleInfo info = new HandleInfo();
                                                if (jsonObject.has("Message")) {
                                                    info.message = jsonObject.getString("Message");
                                                } else {
                                                    info.message = "注册失败";
                                                }
                                                message.obj = info;
                                                _handle.sendMessage(message);
                                                return;
                                            }
                                        }
                                        // A 200 reply without Code, or a rejection while
                                        // loginLister is null, ends silently.
                                        return;
                                    } catch (Exception e) {
                                        error = e;
                                    }
                                } else {
                                    try {
                                        if (loginLister != null) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo info = new HandleInfo();
                                            info.message = "注册失败";
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }
                                        return;
                                    } catch (Exception e) {
                                        error = e;
                                    }
                                }
                                // Reached only when handling the reply threw; the exception goes
                                // to loginLister.Error.
                                if (loginLister != null) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo info = new HandleInfo();
                                    info.ce = error;
                                    message.obj = info;
                                    _handle.sendMessage(message);
                                }
                            }
                        });
                    }
                }
            };
            List<EditText> list = new ArrayList<EditText>();
            list.add(tvUserName);
            list.add(tvPassword);
            NormalUtil.setInputListener(mContext, buttonArea, agreeCheck, list, btnCheck, submitListener);

            RelativeLayout backLoginArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "backLogin_area"));
            View splitLine = contentView.findViewById(ResourceUtil.getId(mContext, "splitLine"));
            RelativeLayout noRegPlayArea = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(mContext,
                "noReg_play"));
            backLoginArea.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    alertDialog.cancel();
                    showLoginDialog(regLister);
                }
            });
            // On emulators without a light sensor the quick-play entry and its divider are hidden
            // and its click is removed.
            if (NormalUtil.notHasLightSensorManager(mContext) && NormalUtil.isEmulator(mContext)) {
                noRegPlayArea.setVisibility(View.GONE);
                splitLine.setVisibility(View.GONE);
                noRegPlayArea.setOnClickListener(null);
            } else {
                noRegPlayArea.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();
                        showNoRegPlayDialog(regLister);
                    }
                });
            }

            alertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyle(mContext,
                "aiwu_sdk_myCorDialog1")).create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(tvUserName, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            alertDialog.show();

            // Back key-down returns to password login without being consumed; DEL is applied by
            // hand because this listener consumes every non-back key event.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            alertDialog.cancel();
                            showLoginDialog(regLister);
                            return false;
                        }
                        // 删除键手动删除焦点输入框的最后一个字符
                        if (keyCode == KeyEvent.KEYCODE_DEL) {
                            if (tvUserName.isFocused()) {
                                Editable et = tvUserName.getText();
                                if (et != null) {
                                    String temp = et.toString();
                                    if (!NormalUtil.isEmpty(temp)) {
                                        et.delete(temp.length() - 1, temp.length());
                                    }
                                }
                            }
                            if (tvPassword.isFocused()) {
                                Editable et = tvPassword.getText();
                                if (et != null) {
                                    String temp = et.toString();
                                    if (!NormalUtil.isEmpty(temp)) {
                                        et.delete(temp.length() - 1, temp.length());
                                    }
                                }
                            }
                        }
                    }

                    return keyCode != KeyEvent.KEYCODE_BACK;
                }
            });
            alertDialog.setCanceledOnTouchOutside(false);

            Window window = alertDialog.getWindow();
            window.setContentView(contentView);
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.getDecorView().setPadding(10, 10, 10, 10);
        } else if (regLister != null) {
            regLister.Failure("未初始化");
        }
    }

    /**
     * Posts message 20, which cancels mLoadingView and stops the image animation inside
     * handleMessage.
     */
    protected void dismissLoadingView() {
        _handle.sendEmptyMessage(20);
    }

    /** 游戏有更新时弹出更新提示，否则显示登录后的公告 */
    private void showUpdateGame() {
        // Next step of the post-login chain. With an update flagged, a forced update offers only
        // going to the store or exiting, while an optional one can be skipped, which continues to
        // the notice, or silenced for good. With no update, or once silenced, it goes straight to
        // showNoticeAfterLogin.
        if (isUpdate) {
            if (isForceUpdate) {
                NormalUtil.showCustomDialog(mContext, "强制下载更新提醒",
                        "检测到该游戏存在强制更新，是否去星河游戏平台更新游戏？",
                        "前往更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The store app is chosen by the value isAppInstalled returns: the
                                // first package at 2310 or more opens with the stored game app ID,
                                // else the second package above 5 opens with the manifest GameId,
                                // else a download page is offered with wording that depends on
                                // whether the first package is present at all.
                                if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    if (appInfo != null) {
                                        appInfo.metaData.getInt("aiwu.GameId");
                                    }
                                    ComponentName componentName = new ComponentName("com.norvinor.market",
                                            "com.norvinor.market.main.ui.AppDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    // After launching the store page, the game Activity is
                                    // finished.
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    int gameId = appInfo != null ? appInfo.metaData.getInt("aiwu.GameId") : 0;
                                    ComponentName componentName = new ComponentName("com.norvinor.btmarket",
                                            "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("gameId", gameId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您手机上的星河游戏宝盒版本过低，请先更新星河游戏宝盒",
                                            "前往更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                } else {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒",
                                            "前往下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                }
                            }
                        }, "不更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Declining a forced update ends the process.
                                System.exit(0);
                            }
                        }, false, false, null, null);
            } else if (ShareManager.getUpdateNextCanNotice(mContext)) {
                NormalUtil.showCustomDialog(mContext, "下载提醒",
                        "检测到该游戏存在更新，是否去星河游戏平台更新游戏？",
                        "前往更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") >= 2310) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    if (appInfo != null) {
                                        appInfo.metaData.getInt("aiwu.GameId");
                                    }
                                    ComponentName componentName = new ComponentName("com.norvinor.market",
                                            "com.norvinor.market.main.ui.AppDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("sdk_game_id", ShareManager.getGameAppId(mContext));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.btmarket") > 5) {
                                    ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
                                    int gameId = appInfo != null ? appInfo.metaData.getInt("aiwu.GameId") : 0;
                                    ComponentName componentName = new ComponentName("com.norvinor.btmarket",
                                            "com.norvinor.btmarket.ui.gameDetail.GameDetailActivity");
                                    Intent intent = new Intent();
                                    intent.setComponent(componentName);
                                    intent.putExtra("gameId", gameId);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                                    mContext.startActivity(intent);
                                    mContext.finish();
                                } else if (NormalUtil.isAppInstalled(mContext, "com.norvinor.market") > 0) {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您手机上的星河游戏宝盒版本过低，请先更新星河游戏宝盒",
                                            "前往更新", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                } else {
                                    NormalUtil.showCustomDialog(mContext, "下载提醒",
                                            "您的手机未安装星河游戏宝盒，请先下载最新的星河游戏宝盒",
                                            "前往下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Uri uri = Uri.parse("https://m.gamebox.example/html/360.html");
                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    mContext.startActivity(intent);
                                                }
                                            }, "取消下载", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    System.exit(0);
                                                }
                                            }, true, true, null, null);
                                }
                            }
                        }, "不更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Skipping an optional update continues to the notice.
                                dialog.cancel();
                                showNoticeAfterLogin();
                            }
                        }, true, true, "不再提醒", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ShareManager.setUpdateNextNoNotice(mContext);
                            }
                        });
            } else {
                showNoticeAfterLogin();
            }
        } else {
            showNoticeAfterLogin();
        }
    }

    /**获取主账号登录信息
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param intent
     */
    public void getLoginInfoBack(int requestCode, int resultCode, Intent intent) {
        // Handles the reply of the external login app for BT_MARKET_REQUEST_CODE. Result 20
        // carries a finished login: with a temporary token it stores user ID, token, real-name
        // flag and ID-card year, fills childList with entries marked fromThird and opens the
        // picker; an empty ID card sets the year to 0 and posts message 24. Results 21 and 22 only
        // change the float menu's bind icon.
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 20) {
            int code = intent.getIntExtra("Code",0);
            long userId = intent.getLongExtra("UserId",0);
            String token = intent.getStringExtra("Token");
            String tokenTemp = intent.getStringExtra("TokenTemp");
            boolean isRealName = intent.getBooleanExtra("isRealName",false);
            String phoneNumber = intent.getStringExtra("PhoneNumber");
            String idCard = intent.getStringExtra("IdCard");//实名认证身份证号
            String accounts = intent.getStringExtra("Accounts");

            // Remembering is off for these logins, so a later auto-login does not reuse a stored
            // password.
            ShareManager.setNeedRemeber(mContext,false);  //默认不需要记住账号
            if (!NormalUtil.isEmpty(tokenTemp)){
                ShareManager.setNeedRemeber(mContext,false);  //默认不需要记住账号
                //先把参数设置进去
                ShareManager.setUserId(mContext,userId + "");
                ShareManager.setTokenTemp(mContext,tokenTemp);
                ShareManager.setNoticeIsRealName(mContext,isRealName);
                ShareManager.setUserYear(mContext, IdCardUtil.getYearByIdCard(idCard));
                try {
                    JSONArray jsArr = new JSONArray(accounts);
                    if (jsArr.length() > 0){
                        childList.clear();
                        for (int i = 0; i < jsArr.length(); i++) {
                            String childStr = jsArr.getString(i);
                            JSONObject jsonObject = new JSONObject(childStr);
                            ChildEntity childEntity = new ChildEntity();
                            childEntity.setAccountId(jsonObject.getLong("AccountId"));
                            childEntity.setAccountName(jsonObject.getString("AccountName"));
                            // fromThird lets selectAccountLoginEvent retry once when LoginAccount
                            // answers 110.
                            childEntity.setFromThird(true);
                            childList.add(childEntity);
                        }

                    }
                    ChildClass childClass = new ChildClass();
                    childClass.childEntities = childList;
                    childClass.loginListener = loginLister;
                    childClass.phoneNumber = phoneNumber;
                    Message msg = new Message();
                    msg.what = 15;
                    msg.obj = childClass;
                    _handle.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With the year stored as 0, message 24 runs one pulse at once, and message 22 then
            // treats a real-named user as below 18.
            if (NormalUtil.isEmpty(idCard)){
                ShareManager.setUserYear(mContext, 0);
                Message msg = new Message();
                msg.what = 24;
                _handle.sendMessage(msg);
            }

        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 21){
            FloatMenuPresenter.getInstance().changeBindIcon(1);
        }
        if (requestCode == Constant.BT_MARKET_REQUEST_CODE && resultCode == 22){
            FloatMenuPresenter.getInstance().changeBindIcon(2);
        }

    }

    /********** 注销 ***********/
    public void Logout(Activity mContext,String contentTitle,String leftButtonText,String rightButtonText){
        // Logs out the current user. When manifest aiwu.LogoutForce is 1, or missing, since 1 is
        // the default, it clears user ID and token at once and reports Success(200). Any other
        // value first shows a two-button confirmation whose right button does the same; the left
        // button and the close icon only dismiss.
        if (mContext != null){
            this.mContext = mContext;
        }
        if (this.mContext != null){
            //是否强制注销：1 直接注销，其他值先弹窗确认
            ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
            int ForceLogout = appInfo.metaData.getInt("aiwu.LogoutForce",1);
            if (ForceLogout != 1){
                LayoutInflater inflater = (LayoutInflater) this.mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(ResourceUtil.getLayoutId(this.mContext, "aiwu_sdk_notice_dialog"), null);
                final AlertDialog dialog = new AlertDialog.Builder(this.mContext,
                        ResourceUtil.getStyleId(this.mContext, "aiwu_sdk_myCorDialog1")).create();
                // The dialog is only shown while the Activity is not finishing; the window setup
                // below runs either way.
                if (!this.mContext.isFinishing()) {
                    dialog.show();
                }
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            dialog.dismiss();
                        }
                        return false;
                    }
                });

                LinearLayout noticeButtonArea = (LinearLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "button_area"));
                noticeButtonArea.setVisibility(View.GONE);
                LinearLayout twoButtonArea = (LinearLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "twoButtonArea"));
                twoButtonArea.setVisibility(View.VISIBLE);

                ImageView splitLine1 = (ImageView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "splitLine1"));
                splitLine1.setVisibility(View.GONE);

                RelativeLayout leftButtonArea = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "leftButtonArea"));
                Button leftButton = (Button) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "leftButton"));
                RelativeLayout rightButtonArea = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "rightButtonArea"));
                Button rightButton = (Button) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "rightButton"));

                TextView dialogTitle = (TextView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "dialog_title"));

                ImageView closeImage = (ImageView) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "im_close"));
                closeImage.setColorFilter(Color.WHITE);


                // 标题
                if (NormalUtil.isEmpty(contentTitle)){
                    dialogTitle.setVisibility(View.GONE);
                }else {
                    dialogTitle.setText(contentTitle);
                }

                RelativeLayout contentArea = (RelativeLayout) layout
                        .findViewById(ResourceUtil.getId(this.mContext, "dialog_content_area"));
                contentArea.setVisibility(View.GONE);


                closeImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                if (!NormalUtil.isEmpty(leftButtonText)){
                    leftButton.setText(leftButtonText);
                }

                if (!NormalUtil.isEmpty(rightButtonText)){
                    rightButton.setText(rightButtonText);
                }

                leftButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });

                rightButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ShareManager.setUserId(LoginPresenter.this.mContext, "");
                        ShareManager.setToken(LoginPresenter.this.mContext, "");
                        // Success(200) here versus 201 from LogoutForUserCenter lets the listener
                        // tell a user logout from a server one.
                        if (logoutListener != null) {
                            logoutListener.Success(200,
                                    "退出成功");
                        }
                    }
                });

                final Window dialogWindow = dialog.getWindow();
                dialogWindow.setBackgroundDrawable(new ColorDrawable());
                dialogWindow.setContentView(layout);
                dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

                dialogWindow.getDecorView().setPadding(10, 10, 10, 10);

            }else {
                ShareManager.setUserId(this.mContext, "");
                ShareManager.setToken(this.mContext, "");
                if (logoutListener != null) {
                    logoutListener.Success(200,
                            "退出成功");
                }
            }
        }
    }

    /**
     * Reports a logout with code 201 from the code-110 branches; unlike Logout it clears no stored
     * data itself.
     */
    public void LogoutForUserCenter(){
        if (logoutListener != null) {
            logoutListener.Success(201,
                    "退出成功");
        }
    }


    /**
     * A null listener is ignored, so the previous one stays in place.
     */
    public void SetLogoutListener(LogoutListener listener) {
        if (listener != null){
            logoutListener = listener;
        }
    }

    /**
     * Dispatcher for the numbered messages posted by dialogs and network callbacks; the comments
     * on the cases give each one's trigger. Codes with no case are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -2:
                // -2: no network, from the sub-account retry path.
                NetworkUtil.showNetworkError(mContext);
                break;
            case -1:
            case 0:
                // -1 and 0: obj is shown through toString, so senders must set a non-null obj.
                NormalUtil.showToast(mContext, msg.obj.toString());
                break;
            /*
             * what:1 发送验证码，然后倒计时 60秒
             */
            case 1:
                // Each tick lowers the count and posts itself again after 1 s; on the tick that
                // reaches 0 it resets to 60, re-enables the button and removes the repost just
                // made. Trace: 60 shows "59", ..., 1 becomes 0, shows "0", then at once resets
                // with empty text. Ticks are ignored until a send-code button exists.
                if (sendVCode != null) {
                    if (sendSMSTime > 0) {
                        isColdTime = true;
                        sendSMSTime--;
                        sendVCode.setText(sendSMSTime + "");
                        sendVCode.setEnabled(false);
                        _handle.sendEmptyMessageDelayed(1, 1000);
                    }

                    if (sendSMSTime == 0) {
                        isColdTime = false;
                        sendSMSTime = 60;
                        sendVCode.setEnabled(true);
                        sendVCode.setText("");
                        _handle.removeMessages(1);
                    }
                }

                break;

            /*
             * 未注册用户去注册
             */
            case 2:
                // obj is "account|code" from showNoRegPlayDialog; the second part is the mode, "0"
                // for register or "1" for login.
                String temp = msg.obj.toString();
                String[] message = temp.split("\\|");
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.cancel();
                    }
                }
                showNoRegPlayRegisitDialog(message[0], message[1]);
                break;
            case 3:
                if (msg.obj != null) {
                    // Each non-empty field of the payload triggers its own listener call;
                    // loginLister must be set before any message 3 arrives.
                    HandleInfo info = (HandleInfo) msg.obj;
                    if (!NormalUtil.isEmpty(info.success)) {
                        if (null != info.alertDialog) {
                            if (info.alertDialog.isShowing()) {
                                info.alertDialog.cancel();
                            }
                        }
                        loginLister.Success(info.successCode, info.success);
                    }
                    if (!NormalUtil.isEmpty(info.message)) {
                        NormalUtil.showToast(mContext, info.message);
                        loginLister.Failure(info.message);
                    }
                    if (null != info.ce) {
                        loginLister.Error(info.ce);
                    }
                }

                break;
            case 4:
                // Pending 4 messages are removed first, so posting 4 twice still gives one
                // countdown.
                _handle.removeMessages(4);
                // Shows the remaining seconds and posts again after 1 s; after three ticks showing
                // 3, 2 and 1 it logs in with the stored name and decrypted password. Success
                // stores the session, refills childList and opens the picker; code 120 shows the
                // message; other codes, non-200 replies, JSON errors and network errors post 12,
                // which falls back to the main screen.
                if (autoLoginTime > 0) {
                    if (null != autoLoginCheckButton) {
                        autoLoginCheckButton.setText("" + autoLoginTime + ")");
                    }
                    autoLoginTime--;
                    _handle.sendEmptyMessageDelayed(4, 1000);
                } else {
                    autoLoginTime = 3;
                    // The countdown has finished, so showAutoLoginDialog may run again.
                    isFirstLogin = true;
                    if (ShareManager.getNeedReRemeber(mContext)) {
                        String account = ShareManager.getUserName(mContext);
                        String pwd = ShareManager.getUserPassword(mContext);

                        String url = Constant.getInstance().HomeUrl(_handle);
                        if (StringUtil.isEmpty(url)) {
                            return;
                        }
                        url += "Login.aspx";

                        ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                        if (null != info) {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("Account", account);
                            params.put("PassWord", CryptoUtil.decrypt(pwd, key));
                            params.put("Serial", NormalUtil.getUniquePsuedo());
                            params.put("GameId", info.metaData.getInt("aiwu.GameId") + "");
                            params.put("Channel", info.metaData.getInt("aiwu.Channel") + "");

                            try {
                                HttpClient.getInstance().post(url, params, new HttpResultLister() {

                                    @Override
                                    public void Success(int resultcode, String response) {
                                        try {
                                            if (resultcode == 200) {
                                                JSONObject value = new JSONObject(response);
                                                if (value.has("Code")) {
                                                    int resultCode = value.getInt("Code");
                                                    if (resultCode == 0) {
                                                        String token = value.getString("TokenTemp");
                                                        if (!NormalUtil.isEmpty(token)) {
                                                            String userId = value.getString("UserId");
                                                            ShareManager.setUserId(mContext, userId);
                                                            ShareManager.setNeedRemeber(mContext, true);
                                                            ShareManager.setTokenTemp(mContext, token);

                                                            boolean isRealName = value.getBoolean("isRealName");
                                                            // 是否是实名登录
                                                            ShareManager.setNoticeIsRealName(mContext, isRealName);

                                                            if (value.has("IdCard")) {
                                                                String idCard = value.getString("IdCard");
                                                                ShareManager.setUserYear(mContext, AgeUtil.getAgeByIdCard(idCard));
                                                            }

                                                            String phoneNum = value.getString("PhoneNumber");

                                                            String accounts = value.getString("Accounts");
                                                            JSONArray array = new JSONArray(accounts);
                                                            if (array.length() > 0) {
                                                                childList.clear();
                                                                for (int i = 0; i < array.length(); i++) {
                                                                    String json = array.getString(i);
                                                                    JSONObject object = new JSONObject(json);
                                                                    ChildEntity entity = new ChildEntity();
                                                                    entity.setAccountId(object.getLong("AccountId"));
                                                                    entity.setAccountName(object.getString("AccountName"));
                                                                    childList.add(entity);
                                                                }
                                                            }
                                                            ChildClass childInfo = new ChildClass();
                                                            childInfo.childEntities = childList;
                                                            childInfo.loginListener = loginLister;
                                                            childInfo.phoneNumber = phoneNum;

                                                            Message message = new Message();
                                                            message.what = 15;
                                                            message.obj = childInfo;
                                                            _handle.sendMessage(message);

                                                        }

                                                    } else if (resultCode == 120) {
                                                        if (value.has("Message")) {
                                                            Message message = new Message();
                                                            message.what = 0;
                                                            message.obj = value.getString("Message");
                                                            _handle.sendMessage(message);
                                                        }

                                                    } else {
                                                        _handle.sendEmptyMessage(12);
                                                    }

                                                }
                                            } else {
                                                _handle.sendEmptyMessage(12);
                                            }
                                        } catch (JSONException e) {
                                            _handle.sendEmptyMessage(12);
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void Error(Exception e) {
                                        _handle.sendEmptyMessage(12);
                                    }
                                });
                                // The countdown dialog closes as soon as the request is queued;
                                // the next screen comes from message 15, 0 or 12.
                                if (alertDialog != null) {
                                    alertDialog.cancel();
                                }
                            } catch (Exception e) {
                                // If sending throws, the main login screen is shown instead.
                                showMainLoginDialog(loginLister);
                            }
                        } else {
                            if (loginLister != null) {
                                loginLister.Failure("");
                            }
                        }
                    }
                }
                break;
            case 5:
                // Result of a password reset: close the current dialog, show obj as a toast and
                // reopen password login when a listener exists.
                if (null != alertDialog) {
                    alertDialog.cancel();
                }

                NormalUtil.showToast(mContext, msg.obj.toString());
                if (null != loginLister) {
                    showLoginDialog(loginLister);
                }
                break;
            case 6:
                // Shows the notice once message 7 has attached its image, or none.
                DialogEntity dialogEntity = (DialogEntity) msg.obj;
                showNoticeDialog(mContext, dialogEntity.getTitle(), dialogEntity.getContent(), dialogEntity.getDialogImage(),
                        dialogEntity.getPositivetext(), dialogEntity.getPositiveListener());

                break;
            case 7:
                final DialogEntity dialogEntity1 = (DialogEntity) msg.obj;
                // A failed cover download posts nothing, so that notice is dropped rather than
                // shown without its image.
                if (!NormalUtil.isEmpty(dialogEntity1.getImageUrl())) {
                    HttpClient.getInstance().get(dialogEntity1.getImageUrl(), new HttpBitmapLister() {

                        @Override
                        public void Success(Bitmap bitmap) {
                            dialogEntity1.setDialogImage(bitmap);
                            Message msg1 = new Message();
                            msg1.obj = dialogEntity1;
                            msg1.what = 6;
                            _handle.sendMessage(msg1);
                        }

                        @Override
                        public void Error(Exception e) {

                        }
                    });
                } else {
                    dialogEntity1.setDialogImage(null);
                    Message msg2 = new Message();
                    msg2.obj = dialogEntity1;
                    msg2.what = 6;
                    _handle.sendMessage(msg2);
                }

                break;

            case 8:

                String result = msg.obj.toString();
                // Runs at most once per 24 hours, 24 * 3600 * 1000 = 86,400,000 ms after the
                // stored check time; the time is stored before parsing, so a reply that offers
                // nothing also waits a full day.
                if (System.currentTimeMillis() - ShareManager.getAppUpdate(mContext) > 24 * 3600 * 1000) {
                    ShareManager.setAppUpdate(mContext);
                    if (result != null) {
                        // The reply is parsed by hand, not as JSON: quotes and braces are removed,
                        // the rest split on commas, and each field on ':'.
                        // {"VersionCode":12,"AppId":"345"} becomes VersionCode:12,AppId:345,
                        // giving versionCode 12 and appId "345"; a field whose value holds another
                        // colon splits into more than two parts and is skipped.
                        result = result.replace("\"", "");
                        result = result.replace("{", "");
                        result = result.replace("}", "");

                        String[] fields = result.split(",");
                        String appId = "";
                        String versionName = "";
                        String updateInfo = "";
                        if (result.length() >= 2) {
                            int versionCode = 0;
                            for (String field : fields) {

                                // Order matters: "versioncode" is tested before the general "code"
                                // test, which would otherwise catch it.
                                if (field.toLowerCase().contains("versioncode")) {

                                    String[] t = field.split(":");
                                    if (t.length == 2) {
                                        versionCode = Integer.parseInt(t[1]);
                                    }

                                } else if (field.toLowerCase().contains("appid")) {
                                    String[] t = field.split(":");
                                    if (t.length == 2) {
                                        appId = t[1];
                                    }

                                } else if (field.toLowerCase().contains("versionname")) {
                                    String[] t = field.split(":");
                                    if (t.length == 2) {
                                        versionName = t[1];
                                    }
                                } else if (field.toLowerCase().contains("code")) {
                                    String[] t = field.split(":");
                                    if (t.length == 2) {
                                        String code = t[1];
                                    }
                                } else if (field.toLowerCase().contains("updateinfo")) {
                                    String[] t = field.split(":");
                                    if (t.length == 2) {
                                        updateInfo = t[1];
                                    }
                                }

                            }

                            // An update is offered only when both codes are known and the server's
                            // is higher: 12 against an installed 11 qualifies, 12 against 12 does
                            // not.
                            if (versionCode > packageCode && versionCode != 0 && packageCode != 0) {
                                if (null == updateInfo || updateInfo.length() <= 0) {
                                    updateInfo = "请到星游下载最新版。";
                                }
                                final String appIds = appId;
                                NormalUtil.showCustomDialog(mContext, "发现新版本：" + versionName, updateInfo, "不更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }, "前往更新", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // When the store app's value is above 5 it is launched
                                        // with the app ID to update; otherwise a browser opens the
                                        // store page for that ID.
                                        int count = NormalUtil.isAppInstalled(mContext, "com.norvinor.market");
                                        if (count > 5) {
                                            Intent intent = new Intent(Intent.ACTION_MAIN);
                                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                            ComponentName cn = new ComponentName("com.norvinor.market", "com.norvinor.market.ui.activity.SplashActivity");
                                            intent.setComponent(cn);
                                            intent.putExtra("extra_forappupdate", Integer.parseInt(appIds));
                                            mContext.startActivity(intent);
                                        } else {
                                            Uri uri = Uri.parse("https://m.store.example/Android/View/" + appIds + "/");
                                            Intent intent = new Intent();
                                            intent.setAction(Intent.ACTION_VIEW);
                                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.setData(uri);
                                            mContext.startActivity(intent);
                                        }
                                    }
                                }, true, true, null, null);
                            }

                        }
                    }
                }

                break;

            case 9:
                // Logs in right after registration with the credentials in obj. Success stores the
                // session, encrypts the password for storage and for the auto-login record,
                // refills childList and opens the picker through 15; code 120 shows the message;
                // other results switch remembering off and report through message 3.
                dismissLoadingView();

                if (null != loginLister) {
                    showLoadingView("注册成功，正在登录");
                    final UserInfoEntity entity = (UserInfoEntity) msg.obj;

                    String url = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(url)) {
                        return;
                    }
                    url += "Login.aspx";
                    ApplicationInfo info = NormalUtil.getAppInfo(mContext);
                    if (null != info) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("Account", entity.getAccount());
                        params.put("PassWord", entity.getPassword());
                        params.put("Serial", NormalUtil.getUniquePsuedo());
                        params.put("GameId", info.metaData.getInt("aiwu.GameId") + "");
                        params.put("Channel", info.metaData.getInt("aiwu.Channel") + "");

                        HttpClient.getInstance().post(url, params, new HttpResultLister() {

                            @Override
                            public void Success(int resultcode, String response) {
                                try {
                                    if (resultcode == 200) {
                                        JSONObject value = new JSONObject(response);
                                        if (value.has("Code")) {
                                            int resultCode = value.getInt("Code");
                                            if (resultCode == 0) {
                                                String token = value.getString("TokenTemp");
                                                if (!NormalUtil.isEmpty(token)) {
                                                    String userId = value.getString("UserId");
                                                    // The password is encrypted once here and that value
                                                    // is used both for ShareManager and inside the
                                                    // auto-login record.
                                                    String pwd = CryptoUtil.encrypt(entity.getPassword(), key);
                                                    ShareManager.setUserId(mContext, userId);
                                                    ShareManager.setNeedRemeber(mContext, true);
                                                    ShareManager.setTokenTemp(mContext, token);
                                                    ShareManager.setUserName(mContext, entity.getAccount());
                                                    ShareManager.setUserPassword(mContext, pwd);
                                                    AutoLoginManager.clear();
                                                    AutoLoginManager.save(mContext, CryptoUtil.encrypt(
                                                            entity.getAccount() + AUTO_LOGIN_TAG + pwd, key));

                                                    boolean isRealName = value.getBoolean("isRealName");
                                                    // 是否是实名登录
                                                    ShareManager.setNoticeIsRealName(mContext, isRealName);

                                                    if (value.has("IdCard")) {
                                                        String idCard = value.getString("IdCard");
                                                        ShareManager.setUserYear(mContext, AgeUtil.getAgeByIdCard(idCard));
                                                    }

                                                    String phoneNum = value.getString("PhoneNumber");

                                                    String accounts = value.getString("Accounts");
                                                    JSONArray array = new JSONArray(accounts);
                                                    if (array.length() > 0) {
                                                        childList.clear();
                                                        for (int i = 0; i < array.length(); i++) {
                                                            String json = array.getString(i);
                                                            JSONObject object = new JSONObject(json);
                                                            ChildEntity child = new ChildEntity();
                                                            child.setAccountId(object.getLong("AccountId"));
                                                            child.setAccountName(object.getString("AccountName"));
                                                            childList.add(child);
                                                        }
                                                    }
                                                    ChildClass childInfo = new ChildClass();
                                                    childInfo.childEntities = childList;
                                                    childInfo.loginListener = loginLister;
                                                    childInfo.phoneNumber = phoneNum;

                                                    Message message = new Message();
                                                    message.what = 15;
                                                    message.obj = childInfo;
                                                    _handle.sendMessage(message);
                                                }

                                            } else if (resultCode == 120) {
                                                dismissLoadingView();
                                                if (value.has("Message")) {
                                                    Message message = new Message();
                                                    message.what = 0;
                                                    message.obj = value.getString("Message");
                                                    _handle.sendMessage(message);
                                                }

                                            } else {
                                                dismissLoadingView();
                                                ShareManager.setNeedRemeber(mContext, false);
                                                ShareManager.setUserPassword(mContext, "");
                                                if (null != loginLister) {
                                                    Message message = new Message();
                                                    message.what = 3;
                                                    HandleInfo handleInfo = new HandleInfo();
                                                    if (value.has("Message")) {
                                                        handleInfo.message = value.getString("Message");
                                                    } else {
                                                        handleInfo.message = "";
                                                    }

                                                    message.obj = handleInfo;
                                                    _handle.sendMessage(message);
                                                }
                                            }

                                        }
                                    } else {
                                        dismissLoadingView();
                                        if (null != loginLister) {
                                            Message message = new Message();
                                            message.what = 3;
                                            HandleInfo handleInfo = new HandleInfo();
                                            handleInfo.message = "";

                                            message.obj = handleInfo;
                                            _handle.sendMessage(message);
                                        }
                                    }
                                } catch (JSONException e) {
                                    dismissLoadingView();
                                    if (null != loginLister) {
                                        Message message = new Message();
                                        message.what = 3;
                                        HandleInfo handleInfo = new HandleInfo();
                                        handleInfo.ce = e;

                                        message.obj = handleInfo;
                                        _handle.sendMessage(message);
                                    }
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void Error(Exception e) {
                                dismissLoadingView();
                                if (null != loginLister) {
                                    Message message = new Message();
                                    message.what = 3;
                                    HandleInfo handleInfo = new HandleInfo();
                                    handleInfo.ce = e;

                                    message.obj = handleInfo;
                                    _handle.sendMessage(message);
                                }
                            }
                        });

                    } else {
                        dismissLoadingView();
                        if (loginLister != null) {
                            loginLister.Failure("");
                        }

                    }

                }

                break;
            case 10:
                // Quick-play countdown carrying the UserInfoEntity. A handled Message cannot be
                // sent again, so each tick posts a copy with the same what and obj. At 0 it stores
                // the account and opens the picker.
                if (autoLoginTime > 0) {
                    if (null != autoLoginCheckButton) {
                        autoLoginCheckButton.setText("" + autoLoginTime + ")");
                    }

                    autoLoginTime--;
                    Message ms = new Message();
                    ms.obj = msg.obj;
                    ms.what = msg.what;
                    _handle.sendMessageDelayed(ms, 1000);
                } else {

                    try {
                        autoLoginTime = 3;
                        UserInfoEntity entity2 = (UserInfoEntity) msg.obj;
                        ShareManager.setNeedRemeber(mContext, false);
                        String lastuser = ShareManager.getUserName(mContext);
                        // If another account was stored before, its password is erased; e.g.
                        // stored "userA" and quick-play "userB" clears the password, then "userB"
                        // becomes the stored name.
                        if (!TextUtils.isEmpty(lastuser) && !lastuser.equals(entity2.getAccount())) {
                            ShareManager.setUserPassword(mContext, "");
                        }
                        ShareManager.setUserName(mContext, entity2.getAccount());
                        if (!NormalUtil.isEmpty(entity2.getPassword())) {
                            // Only the default password is stored, encrypted; any other quick-play
                            // password is left out.
                            if (entity2.getPassword().equals("12345678")) {
                                ShareManager.setUserPassword(mContext, CryptoUtil.encrypt(entity2.getPassword(), key));
                            }
                        }
                        ShareManager.setTokenTemp(mContext, entity2.getToken());
                        ShareManager.setNoticeIsRealName(mContext, entity2.isRealName());

                        String phoneNum = entity2.getPhoneNum();
                        String accounts = entity2.getAccounts();
                        JSONArray array = new JSONArray(accounts);
                        if (array.length() > 0) {
                            childList.clear();
                            for (int i = 0; i < array.length(); i++) {
                                String json = array.getString(i);
                                JSONObject object = new JSONObject(json);
                                ChildEntity entity = new ChildEntity();
                                entity.setAccountId(object.getLong("AccountId"));
                                entity.setAccountName(object.getString("AccountName"));
                                childList.add(entity);
                            }
                        }
                        ChildClass childInfo = new ChildClass();
                        childInfo.childEntities = childList;
                        childInfo.loginListener = loginLister;
                        childInfo.phoneNumber = phoneNum;
                        Message childMessage = new Message();
                        childMessage.what = 15;
                        childMessage.obj = childInfo;
                        _handle.sendMessage(childMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (null != alertDialog) {
                        alertDialog.cancel();
                    }
                }
                // Any remembered-account countdown is removed so only this flow continues.
                _handle.removeMessages(4);
                break;
            case 11:
                // Starts the quick-play countdown screen.
                showNoRegPlayLoginDialog((UserInfoEntity) msg.obj);
                break;
            case 12:
                // Auto-login failed: show a toast, switch remembering off, erase the stored
                // password and show the main screen.
                if (null != loginLister) {

                    NormalUtil.showToast(mContext, "自动登录失败，请重新输入账号密码");
                    ShareManager.setNeedRemeber(mContext, false);
                    ShareManager.setUserPassword(mContext, "");
                    showMainLoginDialog(loginLister);

                }
                break;
            case 13:
                // Post-login with a known phone number: update and notice chain, hide loading,
                // then float and speed panels with obj as isFloat.
                showUpdateGame();
                dismissLoadingView();
                initFloatandSpeed(((Boolean) msg.obj));

                break;
            case 14:
                // Post-login without a phone number: the bind prompt unless it was silenced; its
                // "暂时不绑" button continues the chain.
                if (ShareManager.getNextNotice(mContext)) {
                    showUpdateGame();
                } else {
                    showNoticeMobile();
                }
                dismissLoadingView();
                initFloatandSpeed(((Boolean) msg.obj));
                break;
            case 15:
                // Closes the current screen and shows the picker from the ChildClass payload.
                if (alertDialog != null) {
                    if (alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }

                }

                ChildClass child = (ChildClass) msg.obj;
                showChildLoginDialog(mContext, child.loginListener, child.childEntities, child.phoneNumber);

                break;
            case 16:
                List<ChildEntity> list = (List<ChildEntity>) msg.obj;
                // Refreshes the picker after a sub-account was added.
                if (aiwuSdkChildAdapter != null) {
                    aiwuSdkChildAdapter.setList(list);
                }
                NormalUtil.showToast(mContext, "");
                break;
            case 17:
                // Delayed screenshot of the quick registration screen.
                View decor = (View) msg.obj;
                if (decor != null) {
                    screenShotView(decor);

                }
                break;
            case 18:
                if (msg.obj != null) {
                    // Shows the downloaded captcha in place of its placeholder text.
                    VCodeInfo info = (VCodeInfo) msg.obj;
                    info.imageView.setImageBitmap(info.bitmap);
                    info.textView.setVisibility(View.GONE);
                    info.imageView.setVisibility(View.VISIBLE);
                }

                break;
            case 19:
                // Quick-play request failed: hide the splash loading state.
                if (null != splashPresenter) {

                    splashPresenter.hiddenLoading(true);

                }

                break;

            case 20:
                // Closes the loading dialog and stops its animation if it has started.
                if (null != mLoadingView) {
                    mLoadingView.cancel();
                }

                if (null != spaceshipImage) {
                    if (spaceshipImage.getAnimation() != null) {
                        if (spaceshipImage.getAnimation().hasStarted()) {
                            spaceshipImage.clearAnimation();
                        }

                    }
                }
                break;

            case 21:
                // Pulse: posts GameId, the game token and the interval to Pulse.aspx, and
                // reschedules itself after pluseTime seconds whether or not the post succeeds. A
                // Code 0 reply carries an integer in Message that goes to 22 for the play-time
                // check.
                ApplicationInfo info = NormalUtil.getAppInfo(mContext);

                Map<String, String> params = new HashMap<String, String>();
                String url = Constant.getInstance().HomeUrl(_handle);
                if (StringUtil.isEmpty(url)) {
                    return;
                }

                url += "Pulse.aspx";

                params.put("GameId", info.metaData.getInt("aiwu.GameId") + "");
                params.put("Token", ShareManager.getToken(mContext));
                params.put("PulseTime", pluseTime + "");
                params.put("Serial", NormalUtil.getUniquePsuedo());
                HttpClient.getInstance().post(url, params, new HttpResultLister() {

                    @Override
                    public void Success(int resultcode, String response) {
                        if (resultcode == 200) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = -1;
                                if (jsonObject.has("Code")) {
                                    code = jsonObject.getInt("Code");
                                }
                                if (code == 0) {
                                    if (jsonObject.has("Message")) {
                                        int info = jsonObject.getInt("Message");
                                        Message message = new Message();
                                        message.what = 22;
                                        message.obj = info;
                                        _handle.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void Error(Exception e) {

                    }
                });

                // pluseTime 300 gives a 300,000 ms delay before the next pulse.
                _handle.sendEmptyMessageDelayed(21, pluseTime * 1000);

                break;
            case 22:
                // obj is the integer from the pulse reply. Real-named users whose stored year
                // value is below 18, 0 included, get the curfew dialog between 22:00 and 08:00 and
                // otherwise the daily limit of 3 hours on holidays or 1.5 hours else. Users
                // without real-name status get the 1.5-hour dialog; real-named users with a value
                // of 18 or more get nothing.
                int value = (int) msg.obj;

                if (ShareManager.getNoticeIsRealName(mContext)) {
                    if (ShareManager.getUserYear(mContext) < 18) {
                        if (AgeUtil.isInSpecialTime(22, 0, 8, 0)) {
                            // 不在开放时间
                            showInSpecialTimeDialog();

                        } else {
                            if (ShareManager.getIsHoliday(mContext)) {
                                showOutTimeDialog(3, value);
                            } else {
                                showOutTimeDialog(1.5, value);
                            }

                        }
                    }
                } else {
                    showNoRealNamePlayTimeDialog(1.5, value);
                }
                break;
            case 23:
                // Real-name prompt after a sub-account login, carrying the notice flag, the phone
                // check and the token for the later success report.
                HandleInfo handleInfo = (HandleInfo) msg.obj;

                showRealNameTipDialog(handleInfo.hasNotice, handleInfo.isPhoneNumEmpty, handleInfo.token, handleInfo.AccountId);

                break;
            case 24:
                // A single pulse with no follow-up scheduling, sent only while the stored year is
                // 0; its reply enters 22 like a regular pulse.
                if (ShareManager.getUserYear(mContext) == 0) {
                    ApplicationInfo info2 = NormalUtil.getAppInfo(mContext);

                    Map<String, String> params1 = new HashMap<String, String>();
                    String url1 = Constant.getInstance().HomeUrl(_handle);
                    if (StringUtil.isEmpty(url1)) {
                        return;
                    }

                    url1 += "Pulse.aspx";
                    params1.put("GameId", info2.metaData.getInt("aiwu.GameId") + "");
                    params1.put("Token", ShareManager.getToken(mContext));
                    params1.put("PulseTime", pluseTime + "");
                    params1.put("Serial", NormalUtil.getUniquePsuedo());
                    HttpClient.getInstance().post(url1, params1, new HttpResultLister() {

                        @Override
                        public void Success(int resultcode, String response) {
                            if (resultcode == 200) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    int code = -1;
                                    if (jsonObject.has("Code")) {
                                        code = jsonObject.getInt("Code");
                                    }
                                    if (code == 0) {
                                        if (jsonObject.has("Message")) {
                                            int info = jsonObject.getInt("Message");
                                            Message message = new Message();
                                            message.what = 22;
                                            message.obj = info;
                                            _handle.sendMessage(message);
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        @Override
                        public void Error(Exception e) {

                        }
                    });

                }

                break;
        }
    }

    /**
     * Stores the Activity. With IsCanonical true it also resets the stored year, requests storage
     * permission and creates _handle; when manifest NeedUpdate is 1 it records the installed
     * versionCode and posts the package name to the update service, whose 200 reply goes to
     * message 8. With IsCanonical false only the Activity is stored.
     */
    public void init(Activity mContext, boolean IsCanonical) {
        this.mContext = mContext;
        if (IsCanonical) {
            //初始化属主信息
            ShareManager.setUserYear(this.mContext, 0);
            //权限处理
            checkPermission();
            _handle = new WeakHandler<>(this);
            ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
            // A missing or non-1 NeedUpdate leaves packageCode at 0, which turns off the update
            // offer in message 8.
            if (!appInfo.metaData.containsKey("NeedUpdate")) {
                return;
            }
            if (appInfo.metaData.getInt("NeedUpdate") != 1) {
                return;
            }
            try {
                packageCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
                Map<String, String> m = new HashMap<>();
                m.put("PackageName", mContext.getPackageName());
                HttpClient.getInstance().post("https://m.gamehub.example/Ajax/AppUpdate.aspx", m, new HttpResultLister() {
                    @Override
                    public void Success(int statusCode, String response) {
                        if (statusCode == 200) {
                            Message message = new Message();
                            message.what = 8;
                            message.obj = response;
                            _handle.sendMessage(message);
                        }
                    }

                    @Override
                    public void Error(Exception exception) {

                    }
                });
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    //提交角色信息
    public void reportRoleInfo(Activity mContext, String roleId, String roleName, long roleCreateTime, int roleGender, String roleLevel, String serverId, String serverName, String coin, String gems, String currency, String vipLevel) {
        // Sends the game's role data to Report.aspx with the current game token, with the creation
        // time formatted as yyyy-MM-dd HH:mm:ss. Nothing is sent without a token or a base URL,
        // and the reply is ignored.
        if (mContext != null) {
            this.mContext = mContext;
        }
        if (this.mContext != null) {
            String Token = ShareManager.getToken(this.mContext);
            if (!NormalUtil.isEmpty(Token)) {
                String roleCreateTimeStr = NormalUtil.longToString(roleCreateTime, "yyyy-MM-dd HH:mm:ss");
                ApplicationInfo appInfo = NormalUtil.getAppInfo(this.mContext);
                String url = "";
                String hostUrl = Constant.getInstance().HomeUrl(_handle);
                if (!StringUtil.isEmpty(hostUrl)) {
                    url = hostUrl + "Report.aspx";
                    Map m = new HashMap<>();
                    m.put("Token", Token);
                    m.put("GameId", "" + appInfo.metaData.getInt("aiwu.GameId"));
                    m.put("RoleId", roleId);
                    m.put("RoleGender", roleGender + "");
                    m.put("RoleCreateTime", roleCreateTimeStr);
                    m.put("RoleName", roleName);
                    m.put("RoleLevel", roleLevel);
                    m.put("ServerId", serverId);
                    m.put("ServerName", serverName);
                    m.put("Coin", coin);
                    m.put("Gems", gems);
                    m.put("Currency", currency);
                    m.put("VipLevel", vipLevel);
                    HttpClient.getInstance().post(url, m, new HttpResultLister() {
                        @Override
                        public void Success(int settings, String bodyfo) {
                        }

                        @Override
                        public void Error(Exception exception) {

                        }
                    });
                }
            }
        }
    }

    //请求通知信息
    public void requestNoticeInfo() {
        // Loads server settings and the current notice from Init.aspx with GameId and Channel
        // (each only if present in the manifest) and device data. Fields present in the reply
        // overwrite the stored flags and absent ones keep their values, except isCeil, which falls
        // back to true. The current dialog is cancelled right after sending.
        String hosUrl = Constant.getInstance().HomeUrl(_handle);
        if (StringUtil.isEmpty(hosUrl)) {
            return;
        }
        String url = hosUrl + "Init.aspx";
        Map m = new HashMap<>();
        ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
        if (appInfo != null) {
            if (appInfo.metaData.containsKey("aiwu.GameId")) {
                m.put("GameId", appInfo.metaData.getInt("aiwu.GameId") + "");
            }
            if (appInfo.metaData.containsKey("aiwu.Channel")) {
                m.put("Channel", appInfo.metaData.getInt("aiwu.Channel") + "");
            }
        }
        m.put("BRAND", DeviceInfo.getBrand());
        m.put("Version", DeviceInfo.getVersion());
        m.put("MODEL", DeviceInfo.getModel());
        m.put("Psuedo", NormalUtil.getUniquePsuedo());
        HttpClient.getInstance().post(url, m, new HttpResultLister() {
            @Override
            public void Success(int statusCode, String response) {
                String result = "";
                JSONObject body = null;
                if (statusCode == 200) {//返回码
                    try {
                        body = new JSONObject(response);
                        if (body.has("Notice")) {
                            result = body.getString("Notice");
                            if (!NormalUtil.isEmpty(result)) {
                                hasNotice = true;
                                // Notice arrives as an array in string form; removing the brackets
                                // leaves one object, so [{"Title":"A"}] becomes {"Title":"A"}.
                                result = result.replace("[", "");
                                result = result.replace("]", "");
                                JSONObject noticeInfo = new JSONObject(result);
                                isForce = noticeInfo.has("isForce") && noticeInfo.getBoolean("isForce");
                                Title = noticeInfo.has("Title") ? noticeInfo.getString("Title") : "";
                                Content = noticeInfo.has("Content") ? noticeInfo.getString("Content") : "";
                                Cover = noticeInfo.has("Cover") ? noticeInfo.getString("Cover") : "";
                                // Dates arrive with slashes and are kept with dashes so they match
                                // the yyyy-MM-dd HH:mm:ss pattern used in showNoticeAfterLogin.
                                releaseTime = noticeInfo.has("releaseTime") ? noticeInfo.getString("releaseTime").replace("/", "-") : "";
                                endTime = noticeInfo.has("endTime") ? noticeInfo.getString("endTime").replace("/", "-") : "";
                                noticePostTime = noticeInfo.has("postTime") ? noticeInfo.getString("postTime").replace("/", "-") : "";
                                displaySum = noticeInfo.has("displaySum") ? noticeInfo.getInt("displaySum") : 0;
                                jumpUrl = noticeInfo.has("jumpUrl") ? noticeInfo.getString("jumpUrl") : "";
                                if (!NormalUtil.isEmpty(releaseTime)) {
                                    releaseTime = releaseTime.replace("/", "-");
                                }
                                if (!NormalUtil.isEmpty(endTime)) {
                                    endTime = endTime.replace("/", "-");
                                }
                                if (!NormalUtil.isEmpty(noticePostTime)) {
                                    noticePostTime = noticePostTime.replace("/", "-");
                                }
                            }
                        }
                        if (body.has("Gift")) {
                            Gift = body.getBoolean("Gift");
                        }
                        if (body.has("VoucherData")) {
                            String voucherData = body.getString("VoucherData");
                            // VoucherData "a|b" gives "a" and "b" as the two hints.
                            voucherHint1 = voucherData.split("\\|")[0];
                            voucherHint2 = voucherData.split("\\|")[1];
                        }
                        if (body.has("Voucher")) {
                            Voucher = body.getBoolean("Voucher");
                        }
                        if (body.has("isRebate")) {
                            Strategy = body.getBoolean("isRebate");
                        }
                        if (body.has("FloatBall")) {
                            floatBall = body.getBoolean("FloatBall");
                        }
                        // SpeedUpType is read only when SpeedUp is true, so a disabled speed-up
                        // keeps the earlier type.
                        boolean SpeedUp = body.has("SpeedUp") && body.getBoolean("SpeedUp");
                        if (SpeedUp && body.has("SpeedUpType")) {
                            SpeedUpType = body.getInt("SpeedUpType");
                        }
                        if (body.has("canDiscount")) {
                            ShareManager.setCanDiscount(mContext, body.getBoolean("canDiscount"));
                        }
                        if (body.has("DiscountPercent")) {
                            ShareManager.setDiscountPercent(mContext, body.getInt("DiscountPercent"));
                        }
                        if (body.has("NeedRealName")) {
                            boolean NeedRealName = body.getBoolean("NeedRealName");
                            ShareManager.setNeedRealName(mContext, NeedRealName);
                        }
                        if (body.has("AppId")) {
                            long AppId = body.getLong("AppId");
                            ShareManager.setGameAppId(mContext, AppId);
                        }
                        if (body.has("PulseTime")) {
                            pluseTime = body.getInt("PulseTime");
                        }
                        if (body.has("")) {
                            AliPay = body.getBoolean("");
                        }
                        if (body.has("")) {
                            WeiXinPay = body.getBoolean("");
                        }
                        if (body.has("canNoPassLogin")) {
                            canNoPassLogin = body.getBoolean("canNoPassLogin");
                        }
                        if (body.has("isUpdate")) {
                            isUpdate = body.getBoolean("isUpdate");
                        }
                        if (body.has("isForceUpdate")) {
                            isForceUpdate = body.getBoolean("isForceUpdate");
                        }
                        if (body.has("Holiday")) {
                            boolean isHoliday = body.getBoolean("Holiday");
                            ShareManager.setIsHoliday(mContext, isHoliday);
                        }
                        if (body.has("isCeil")) {
                            boolean isCeil = body.getBoolean("isCeil");
                            ShareManager.setIsCeil(mContext, isCeil);
                        } else {
                            ShareManager.setIsCeil(mContext, true);
                        }
                    } catch (JSONException e) {
                        // A JSON error stops reading at that field, so the fields after it keep
                        // their previous values.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void Error(Exception exception) {
                if (loginLister != null) {
                    Message message = new Message();
                    message.what = 3;
                    HandleInfo handleInfo = new HandleInfo();
                    handleInfo.ce = exception;
                    message.obj = handleInfo;
                    _handle.sendMessage(message);
                }
            }
        });
        if (alertDialog != null) {
            try {
                alertDialog.cancel();
            } catch (Exception ie) {
            }
        }
    }

    //自动登录弹框
    public void showAutoLoginDialog(Activity mContext, final LoginListener loginLister) {
        // Entry point for login. It stores the listener and, unless it is already running, picks a
        // path: a remembered account shows the countdown dialog and starts message 4; otherwise,
        // when online and a saved auto-login record exists, the record's name and password are
        // stored, remembering is switched on and the same countdown runs. In every other case the
        // main login screen opens.
        try {
            if (isFirstLogin) {
                isFirstLogin = false;
                this.loginLister = loginLister;
                // Checks ApplicationInfo for the Activity already stored from earlier calls;
                // without it, Failure is reported and the guard is released.
                if (NormalUtil.getAppInfo(this.mContext) == null) {
                    loginLister.Failure("");
                    //不初始化
                    isFirstLogin = true;
                    return;
                }
                if (mContext != null) {
                    this.mContext = mContext;
                }
                if (this.mContext == null) {
                    return;
                }
                if (ShareManager.getNeedReRemeber(this.mContext)) {
                    // The countdown starts at the same moment as the dialog; the button below is
                    // the one messages 4 and 10 write the seconds into.
                    _handle.sendEmptyMessage(4);
                    View autoLoginLayout = null;
                    LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater != null) {
                        autoLoginLayout = inflater.inflate(ResourceUtil.getLayout(this.mContext, "aiwu_sdk_user_auto_login"), null);
                    }
                    if (autoLoginLayout == null) {
                        isFirstLogin = true;
                        return;
                    }
                    ((TextView) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "autologin_Account"))).setText("" + ShareManager.getUserName(this.mContext));
                    autoLoginCheckButton = (ColorPressChangeButton) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "btn_check"));
                    RelativeLayout bottomArea = (RelativeLayout) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "bottom_area"));
                    ShadowUtil.setShadow(bottomArea, 0, NormalUtil.dip2px(this.mContext, 5), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(this.mContext, 5), 0, 10);
                    autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            autoLoginTime = 3;
                            _handle.removeMessages(4);
                            _handle.removeMessages(10);
                            alertDialog.cancel();
                            showMainLoginDialog(loginLister);
                        }
                    });
                    alertDialog = new AlertDialog.Builder(this.mContext, ResourceUtil.getStyle(this.mContext, "")).create();
                    alertDialog.show();
                    // Not cancelable, so back cannot close the countdown; only the button stops
                    // it.
                    alertDialog.setCancelable(false);
                    Window window = alertDialog.getWindow();
                    if (window != null) {
                        window.setContentView(autoLoginLayout);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                        window.getDecorView().setPadding(10, 10, 10, 10);
                    }
                    // The guard is released once the dialog shows; the countdown itself is not
                    // covered by it.
                    isFirstLogin = true;
                    return;
                }
                if (NetworkUtil.isNetworkAvailable(this.mContext)) {
                    AutoLoginManager.init();
                    if (AutoLoginManager.isAutoLoginSaved()) {
                        AutoLoginManager.init();
                        String NameAndPwd = AutoLoginManager.getSavedAccount(key);
                        if (!StringUtil.isEmpty(NameAndPwd)) {
                            // Splits on the same text as AUTO_LOGIN_TAG: part 0 is the name and
                            // part 1 the password as saved, stored directly since ShareManager
                            // keeps passwords encrypted.
                            String[] arrayInfo = NameAndPwd.split("AIWU_AUTO_ACOOUNT_PASSWORD");
                            ShareManager.setNeedRemeber(this.mContext, true);
                            ShareManager.setUserName(this.mContext, arrayInfo[0]);
                            ShareManager.setUserPassword(this.mContext, arrayInfo[1]);
                            _handle.sendEmptyMessage(4);
                            View autoLoginLayout = null;
                            LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            if (inflater != null) {
                                autoLoginLayout = inflater.inflate(ResourceUtil.getLayout(this.mContext, "aiwu_sdk_user_auto_login"), null);
                            }
                            if (autoLoginLayout == null) {
                                isFirstLogin = true;
                                return;
                            }
                            ((TextView) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "autologin_Account"))).setText("" + ShareManager.getUserName(this.mContext));
                            autoLoginCheckButton = (ColorPressChangeButton) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "btn_check"));
                            RelativeLayout bottomArea = (RelativeLayout) autoLoginLayout.findViewById(ResourceUtil.getId(this.mContext, "bottom_area"));
                            ShadowUtil.setShadow(bottomArea, 0, NormalUtil.dip2px(this.mContext, 5), Color.parseColor(Constant.SHADOW_COLOR), NormalUtil.dip2px(this.mContext, 5), 0, 10);
                            autoLoginCheckButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    autoLoginTime = 3;
                                    _handle.removeMessages(4);
                                    _handle.removeMessages(10);
                                    alertDialog.cancel();
                                    showMainLoginDialog(loginLister);
                                }
                            });
                            alertDialog = new AlertDialog.Builder(this.mContext, ResourceUtil.getStyle(this.mContext, "")).create();
                            alertDialog.show();
                            alertDialog.setCancelable(false);
                            Window window = alertDialog.getWindow();
                            if (window != null) {
                                window.setContentView(autoLoginLayout);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                                window.getDecorView().setPadding(10, 10, 10, 10);
                            }

                            isFirstLogin = true;
                            return;
                        }
                        // 保存的账号为空：显示登录弹窗
                        showMainLoginDialog(loginLister);
                        isFirstLogin = true;
                        return;
                    }
                }
                showMainLoginDialog(loginLister);
                isFirstLogin = true;
            }
        }catch(Exception ee){
            // Any exception releases the guard so a later call can try again.
            Log.e("",ee.toString());
            isFirstLogin = true;
        }
    }

    //显示提示框
    protected void showLoadingView(String message) {
        // Replaces any loading dialog still showing with a new one that holds the message (hidden
        // when empty) and a spinning, tinted image; message 20 closes it.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.cancel();
        }
        mLoadingView = new Dialog(mContext, ResourceUtil.getStyle(mContext, ""));
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(ResourceUtil.getLayout(mContext, "aiwu_sdk_loading_dialog"), null);
        LinearLayout dialog = view.findViewById(ResourceUtil.getId(mContext, "dialog_view"));
        spaceshipImage = (ImageView) view.findViewById(ResourceUtil.getId(mContext, "img"));
        TextView loadingHint = view.findViewById(ResourceUtil.getId(mContext, "loading_info"));
        if (!NormalUtil.isEmpty(message)) {
            loadingHint.setVisibility(View.VISIBLE);
            loadingHint.setText(message);
        } else {
            loadingHint.setVisibility(View.GONE);
        }
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, ResourceUtil.getAnim(mContext, "aiwu_sdk_loading_anim"));
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        spaceshipImage.setColorFilter(mContext.getResources().getColor(ResourceUtil.getColor(mContext, "aiwu_sdk_blue_normal")));
        mLoadingView.setContentView(dialog, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        mLoadingView.show();
    }
}
