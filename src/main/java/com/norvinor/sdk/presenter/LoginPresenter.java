package com.norvinor.sdk.presenter;

import lib.base.util.StringUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.norvinor.sdk.NetworkUtil;
import com.norvinor.sdk.SessionStore;
import com.norvinor.sdk.adapter.AiwuSdkChildAdapter;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.httplister.LogoutListener;
import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.speed.SpeedManager;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback {

	private static LoginPresenter _instance;

	public final static String AUTO_LOGIN_TAG = "AIWU_AUTO_ACOOUNT_PASSWORD";

	private Activity mContext;

	private int sendSMSTime = 60;

	private int autoLoginTime = 3;

	private boolean isColdTime = false;

	private int packageCode = 0;

	public class VCodeInfo {

		BorderTextView textView;
		ImageView imageView;
		Bitmap bitmap;

	}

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

	public static LoginPresenter getInstance() {
		if (_instance == null) {
			_instance = new LoginPresenter();
		}

		return _instance;
	}

	private LoginListener loginLister = null;

	private String key = "changeme";

	private String Title;

	private String Cover;

	private String Content;

	private long appId;

	private boolean Gift;

	private boolean Voucher;

	private boolean Strategy;

	private int SpeedUpType = 0;
	private int pluseTime;
	private boolean hasNotice;
	private String noticePostTime;
	private int displaySum;

	private boolean canNoPassLogin = false;

	private List<ChildEntity> childList = new ArrayList<ChildEntity>();

	private AlertDialog alertDialog;

	private AlertDialog accountListDialog;

	private AiwuSdkChildAdapter aiwuSdkChildAdapter;

	private void cancelDialog() {
		if (alertDialog != null) {
			alertDialog.cancel();
		}
	}

	private String endTime;
	private String releaseTime;

	private ImageView spaceshipImage;
	private boolean AliPay = true;
	private boolean WeiXinPay = true;

	private boolean floatBall;

	private String voucherHint1;
	private String voucherHint2;
	private Dialog mLoadingView;
	private TextView sendVCode;
	private SplashPresenter splashPresenter;

	private boolean isUpdate = false;

	private ColorPressChangeButton autoLoginCheckButton;

	private boolean isForceUpdate = false;

	private Handler _handle;

	private String jumpUrl;

	private LogoutListener logoutListener = null;

	private boolean isFirstLogin = true;

	private boolean isForce;

	private boolean isOutTimeDialogExit = false;

	private static String[] PERMISSION = new String[] { Manifest.permission.READ_PHONE_STATE };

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

	private void initFloatandSpeed(boolean isFloat) {

		ApplicationInfo appInfo = NormalUtil.getAppInfo(mContext);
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

	private void screenShotView(View v) {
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
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
			Toast.makeText(mContext,
					"截屏成功,请在相册目录下(" + file + "/view_screenshot.png)查看",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
		}
	}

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

		String homeUrl = Constant.getInstance().HomeUrl(_handle);

		if (!StringUtil.isEmpty(homeUrl)) {
			HttpClient.getInstance().post(homeUrl + "LoginAccount.aspx", map,
					new HttpResultLister() {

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
										boolean hasNotice = jsonObject
												.getInt("NoticeCount") > 0;

										if (ShareManager.getNoticeIsRealName(mContext)) {
											if (pluseTime>0) {
												_handle.removeMessages(21);
												_handle.sendEmptyMessage(21);
											}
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
									case 110:
										if (childEntity.isFromThird()) {
											// Reset the stored session, keep the temporary token and retry
											if (NetworkUtil.isNetworkAvailable((Context) mContext)) {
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
												Message m = new Message();
												m.what = -2;
												_handle.sendMessage(m);
											}
										} else {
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
									Message message = new Message();
									message.what = 3;
									HandleInfo info = new HandleInfo();
									info.ce = e;
									message.obj = info;
									_handle.sendMessage(message);
								}
							} else {
								Message message = new Message();
								message.what = 14;
								message.obj = false;
								_handle.sendMessage(message);
							}
						}
					});
		}

	}

	private void setImageBitMap(final ImageView imageView,
			final BorderTextView preLoadView, final String mobile,
			final LoginListener listener) {

		String homeUrl = Constant.getInstance().HomeUrl(_handle);

		if (!StringUtil.isEmpty(homeUrl)) {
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

}
