/*
 * Builds and runs the user-center account dialogs: binding and unbinding a phone, renaming the
 * account, changing the nickname, changing the password and real-name verification. Each show
 * method first checks for a saved login token and inflates a layout. It then posts form fields to
 * HomeUrl plus Post.aspx through HttpClient and forwards the results as numbered messages to
 * _handle. The callback handleMessage turns those messages into toasts, runs the two SMS-code
 * countdowns and calls back into UserCenterLister. Sending a phone code goes through a nested
 * captcha dialog that loads an image, posts SendSmsCode and, on success, starts countdown 1 or 2.
 * One shared instance holds the countdown state and the current send-code buttons, so a countdown
 * keeps running while dialogs are closed and reopened.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AgeUtil;
import com.norvinor.sdk.AutoLoginManager;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.UserInfoEntity;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.view.BorderTextView;
import com.norvinor.sdk.view.ColorPressChangeButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements WeakHandler.HandlerCallback so the WeakHandler built in the constructor can pass its
 * messages to handleMessage. Message codes: 0 and -1 toast msg.obj, 1 and 2 tick the unbind and
 * bind countdowns, 3 to 6 call UserCenterLister refresh methods, and 7 shows a loaded captcha
 * image.
 */
public class UserCenterPresenter implements WeakHandler.HandlerCallback {

	/**
	 * Passed as the lookup argument to AutoLoginManager.getLoginInfo in the account-rename and
	 * unbind success paths; no code in this class assigns it after initialisation.
	 */
	private String key = "";
	/**
	 * Seconds left in the unbind-phone code cooldown, driven by message 1 and reset to 60 when it
	 * reaches 0. sendSMSTime1 plays the same role for the bind-phone cooldown and message 2.
	 */
	private int sendSMSTime = 60;
	private int sendSMSTime1 = 60;
	/**
	 * True while the matching countdown runs. Together with a positive seconds value, it makes the
	 * send-code buttons ignore taps and makes reopened dialogs show the seconds left.
	 */
	private boolean isColdTime = false;
	private boolean isColdTime1 = false;
	/**
	 * Context used for toasts in handleMessage. Each show method overwrites it with its own
	 * context, so toasts use the context of the dialog opened most recently.
	 */
	private Context handleContext = null;
	/**
	 * The send-code button currently shown by the unbind dialog (vCodeButton) and by the bind
	 * dialog (vCodeButton1). Countdown ticks write to whatever these fields point at, so opening a
	 * new dialog moves the running countdown display onto its button.
	 */
	private TextView vCodeButton = null;
	private BorderTextView vCodeButton1 = null;

	/**
	 * Private, so instances come only from getInstance. The handler is created only when a
	 * non-null context is given; with a null first context _handle stays null, and the null checks
	 * before sendMessage then drop the results.
	 */
	private UserCenterPresenter(Context context) {
		this.handleContext = context;
		if (_handle == null && this.handleContext != null) {
			_handle = new WeakHandler<>(this);
		}

	}

	/**
	 * Separator between the parts of the stored login info. The success paths split
	 * AutoLoginManager.getLoginInfo on it and compare only the first part, the saved login name,
	 * with the new account or phone.
	 */
	public static final String AUTO_LOGIN_TAG = "AIWU_AUTO_ACOOUNT_PASSWORD";

	private static UserCenterPresenter _instance;

	/**
	 * Lazy singleton without synchronisation. Only the first call's context reaches the
	 * constructor; later calls return the same instance and ignore their argument, and each show
	 * method then sets handleContext itself.
	 */
	public static UserCenterPresenter getInstance(Context context) {
		if (_instance == null) {
			_instance = new UserCenterPresenter(context);
		}
		return _instance;
	}

	/**
	 * Handler that receives every result and countdown message; it is also passed to
	 * Constant.HomeUrl when a base URL is needed.
	 */
	private Handler _handle;

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
			// Code 0: toasts the server Message or other text placed in msg.obj; skipped when no
			// context is known.
			case 0: {
				if (null != handleContext) {
					NormalUtil.showToast(handleContext, msg.obj.toString());
				}

				break;
			}
			// 解绑手机验证码倒计时
			case 1: {
				// Tick: mark the cooldown as running, count down one second, show the remaining
				// seconds on the disabled button and schedule the next tick in 1000 ms. Trace from
				// 60: the first tick shows 59, and the tick that moves 1 to 0 shows 0 and
				// schedules one more tick.
				if (sendSMSTime > 0) {
					isColdTime = true;
					sendSMSTime--;
					if (vCodeButton != null) {
						vCodeButton.setText(sendSMSTime + "");
						vCodeButton.setEnabled(false);
					}
					_handle.sendEmptyMessageDelayed(1, 1000);
				}
				// Checked in the same call after the decrement. When the count has just reached 0,
				// the state resets to 60, the button is re-enabled and cleared, and removeMessages
				// cancels the tick scheduled above. A full run is 60 ticks, about 60 seconds.
				if (sendSMSTime == 0) {
					isColdTime = false;
					sendSMSTime = 60;
					if (vCodeButton != null) {
						vCodeButton.setEnabled(true);
						vCodeButton.setText("");
					}
					_handle.removeMessages(1);
				}
				break;
			}
			// 绑定手机验证码倒计时
			case 2: {
				// Same countdown as case 1, but it uses the bind dialog's button, its own counter
				// sendSMSTime1 and message 2, so the two cooldowns run independently of each
				// other.
				if (sendSMSTime1 > 0) {
					isColdTime1 = true;
					sendSMSTime1--;
					if (vCodeButton1 != null) {
						vCodeButton1.setText(sendSMSTime1 + "");
						vCodeButton1.setEnabled(false);
					}
					_handle.sendEmptyMessageDelayed(2, 1000);
				}
				if (sendSMSTime1 == 0) {
					isColdTime1 = false;
					sendSMSTime1 = 60;
					if (vCodeButton1 != null) {
						vCodeButton1.setEnabled(true);
						vCodeButton1.setText("");
					}
					_handle.removeMessages(2);
				}
				break;
			}
			// Code 3, sent after a successful real-name check. msg.obj must be the
			// UserCenterLister; a wrong type, or a failure inside RefreshRealName, is caught and
			// ignored.
			case 3: {

				try {
					UserCenterLister userCenterLister = (UserCenterLister) msg.obj;
					userCenterLister.RefreshRealName();
				} catch (Exception e) {

				}

				break;
			}
			// Code 4, nickname changed: closes the dialog carried in ChangeInfoObj if it is still
			// showing, then passes the new nickname to RefreshNickName.
			case 4:

				if (msg.obj != null) {

					ChangeInfoObj obj = (ChangeInfoObj) msg.obj;
					if (obj.alertDialog != null && obj.alertDialog.isShowing()) {
						obj.alertDialog.cancel();
					}
					obj.getUserCenterLister().RefreshNickName(obj.getInfoValue());
				}
				break;
			// Code 5, account renamed: no dialog is closed here, because the account flow cancels
			// its own dialog in the HTTP callback.
			case 5:

				if (msg.obj != null) {
					ChangeInfoObj obj = (ChangeInfoObj) msg.obj;

					obj.getUserCenterLister().RefreshUserAccount(obj.getInfoValue());
				}
				break;
			// Code 6, phone bound or unbound: closes a carried dialog when there is one (neither
			// phone flow sets it) and passes infoValue to RefreshBindMobile. The unbind flow
			// leaves infoValue unset, so it passes null.
			case 6:

				if (msg.obj != null) {
					ChangeInfoObj obj = (ChangeInfoObj) msg.obj;
					if (obj.alertDialog != null && obj.alertDialog.isShowing()) {
						obj.alertDialog.cancel();
					}
					obj.getUserCenterLister().RefreshBindMobile(obj.getInfoValue());
				}
				break;
			// 图形验证码加载完成
			case 7:

				// Code 7: a captcha image has loaded; the placeholder text is hidden and the image
				// view shows the bitmap.
				if (msg.obj != null) {
					VCodeInfo ib = (VCodeInfo) msg.obj;
					ib.imageView.setImageBitmap(ib.bitmap);
					ib.textView.setVisibility(View.GONE);
					ib.imageView.setVisibility(View.VISIBLE);
				}
				break;
			// Code -1 toasts msg.obj the same way as code 0.
			case -1:
				NormalUtil.showToast(handleContext, msg.obj.toString());
				break;
		}
	}

	/**
	 * Loads the captcha image for the send-code dialog from HomeUrl plus VerifyImage.aspx, with
	 * NormalUtil.getUniquePsuedo() as Serial; the SendSmsCode post uses the same helper for its
	 * Serial. It makes no request when HomeUrl is empty, and makes none (with a toast) when phone
	 * is empty. A loaded bitmap is wrapped in VCodeInfo and sent as message 7; errors and null
	 * bitmaps leave the placeholder showing.
	 */
	private void setImageBitMap(final ImageView imageView, final BorderTextView preLoadTextView, final String phone, final Context context) {
		String baseUrl = Constant.getInstance().HomeUrl(_handle);
		if (StringUtil.isEmpty(baseUrl))
			return;
		String url = baseUrl + "VerifyImage.aspx?Serial=" + NormalUtil.getUniquePsuedo();
		if (phone == null || NormalUtil.isEmpty(phone)) {
			NormalUtil.showToast(context, "手机号不能为空");
			return;
		}

		HttpClient.getInstance().getBitmap(url, new HttpBitmapLister() {

			@Override
			public void Success(Bitmap obj) {

				if (obj != null) {
					VCodeInfo ib = new VCodeInfo();
					ib.bitmap = obj;
					ib.imageView = imageView;
					ib.textView = preLoadTextView;
					Message msg = new Message();
					msg.what = 7;
					msg.obj = ib;

					_handle.sendMessage(msg);
				}
			}

			@Override
			public void Error(Exception ex) {
			}
		});
	}

	/**
	 * Captcha dialog that requests an SMS code for phone. checkExists is sent unchanged as
	 * CheckExists ("1" from the bind flow, "0" from unbind). handleType is the message code that
	 * starts a countdown: 2 for bind, 1 for unbind. The image loads as soon as the dialog is
	 * built.
	 */
	private void showMobileVCodeDialog(final Context mContext, final String phone, final String checkExists, final int handleType) {
		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ResourceUtil resolves layout, style and view ids by name, so these strings must match
		// resource names in the app.
		final View root = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_user_mobile_vcode_register"), null);
		final EditText tvVCode = (EditText) root.findViewById(ResourceUtil.getId(mContext, "et_vcode"));

		final ImageView vCodeImageView = (ImageView) root.findViewById(ResourceUtil.getId(mContext, "img_vcode"));

		final BorderTextView preLoadTextView = (BorderTextView) root.findViewById(ResourceUtil.getId(mContext, "pre_vCode_load"));
		preLoadTextView.setBorderColor(Color.parseColor("#ababab"));
		setImageBitMap(vCodeImageView, preLoadTextView, phone, mContext);

		// Tapping the image requests a new captcha; the placeholder stays hidden after the first
		// load, so the old image stays visible until the new one arrives.
		vCodeImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setImageBitMap(vCodeImageView, preLoadTextView, phone, mContext);
			}
		});

		Button btn_check = (Button) root.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		Button btn_cancel = (ColorPressChangeButton) root.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
		btn_check.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable vCode = tvVCode.getText();
				// Validation order: phone first, then the typed captcha. Either failure toasts and
				// leaves the dialog open for another try.
				if (NormalUtil.isEmpty(phone)) {
					NormalUtil.showToast(mContext, "账号不能为空");
					return;
				}
				if (NormalUtil.isEmpty(vCode.toString())) {
					NormalUtil.showToast(mContext, "验证码不能为空");
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();

				// SendSmsCode asks the server to send a code to PhoneNumber, with the typed
				// captcha in ImageVerifyCode for the server to check.
				map.put("Action", "SendSmsCode");
				map.put("PhoneNumber", phone);
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("ImageVerifyCode", vCode.toString());
				map.put("CheckExists", checkExists);

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {

						// Only an HTTP 200 response with a Message field is handled. The message
						// is toasted, and the countdown starts only when it contains the
						// send-success text, so a rejected captcha shows the server's reason and
						// leaves the send button usable.
						if (statusCode == 200) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								if (jsonObject.has("Message")) {
									Object obj = jsonObject.get("Message");
									if (obj != null) {
										Message msg = new Message();
										msg.what = 0;
										msg.obj = obj;
										if (_handle != null) {
											_handle.sendMessage(msg);
											if (obj.toString().contains("发送成功")) {
												_handle.sendEmptyMessage(handleType);
											}
										}
									}
								}

							} catch (Exception e) {

							}
						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
				// Closes the captcha dialog as soon as the request is queued, without waiting for
				// the response. The outcome arrives only as a toast and, on success, as a
				// countdown on the caller's button.
				if (null != ad) {
					ad.cancel();
				}

			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != ad) {
					ad.cancel();
				}
			}
		});
		// The window content is replaced after show(), so the inflated view appears instead of the
		// AlertDialog layout. Clearing FLAG_ALT_FOCUSABLE_IM and FLAG_NOT_FOCUSABLE lets the
		// EditText take focus and the soft keyboard. ADJUST_RESIZE resizes the window around the
		// keyboard, and STATE_HIDDEN keeps the keyboard closed at first.
		ad.show();
		Window window = ad.getWindow();

		window.setContentView(root);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	}

	/**
	 * Carries a loaded captcha bitmap, together with the image view and the placeholder it belongs
	 * to, from the HTTP callback to message 7.
	 */
	public class VCodeInfo {
		Bitmap bitmap;
		ImageView imageView;
		BorderTextView textView;

	}

	/**
	 * Dialog for binding a phone to the logged-in account. Without a saved ShareManager token it
	 * toasts a login prompt and returns. The user types a number, gets an SMS code through
	 * showMobileVCodeDialog, then submits EditPhoneNumber with the number and the code.
	 */
	public void showBindMobileDialog(final Context mContext, final UserCenterLister userCenterLister) {
		if (null == mContext) {
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View bindMobile = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_bind_mobile"), null);
		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		// Back dismisses the dialog on key down. The listener returns false, so the event still
		// goes on to the dialog's default handling.
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
				}
				return false;
			}
		});

		TextView txtDialogTitle = (TextView) bindMobile.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
		final EditText mobile_edittext = (EditText) bindMobile.findViewById(ResourceUtil.getId(mContext, "et_mobile"));
		final EditText vcode_edittext = (EditText) bindMobile.findViewById(ResourceUtil.getId(mContext, "et_vcode"));

		LinearLayout buttonArea = (LinearLayout) bindMobile.findViewById(ResourceUtil.getId(mContext, "button_area"));

		TextView noticeTipTextView = (TextView) bindMobile.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
		noticeTipTextView.setVisibility(View.GONE);
		// Stored in the field so that countdown 2 updates this button. If a bind cooldown is still
		// running from an earlier dialog, the button starts disabled and shows the seconds left.
		vCodeButton1 = (BorderTextView) bindMobile.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
		ColorPressChangeButton btnCheckButton = (ColorPressChangeButton) bindMobile.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) bindMobile.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
		if (sendSMSTime1 > 0 && isColdTime1) {
			vCodeButton1.setText(sendSMSTime1 + "");
			vCodeButton1.setEnabled(false);
		}

		vCodeButton1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores taps during the cooldown. Otherwise it needs a non-empty number, then
				// opens the captcha dialog with CheckExists "1" and handleType 2, so a successful
				// send starts the bind countdown.
				if (sendSMSTime1 > 0 && isColdTime1) {
					return;
				}
				Editable mobilePhone = mobile_edittext.getText();
				if (mobilePhone == null || NormalUtil.isEmpty(mobilePhone.toString())) {
					NormalUtil.showToast(mContext, "手机号不能为空");
					return;
				}
				showMobileVCodeDialog(mContext, mobilePhone.toString(), "1", 2);
			}
		});

		// Submit: both fields must be non-empty. EditPhoneNumber is then posted with the typed
		// number as both PhoneNumber and PhoneNumber1; the unbind flow sends the same action with
		// an empty PhoneNumber1.
		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Editable mobilePhone = mobile_edittext.getText();
				if (mobilePhone == null || NormalUtil.isEmpty(mobilePhone.toString())) {
					NormalUtil.showToast(mContext, "手机号不能为空");
					return;
				}
				Editable vCodeEditable = vcode_edittext.getText();
				if (vCodeEditable == null || NormalUtil.isEmpty(vCodeEditable.toString())) {
					NormalUtil.showToast(mContext, "验证码不能为空");
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "EditPhoneNumber");
				// GameId comes from the app's manifest meta-data key aiwu.GameId, read as an int
				// and sent as decimal text; Bundle.getInt gives 0 when the key is absent.
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
				map.put("Token", userId);
				map.put("PhoneNumber", mobilePhone.toString());
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("VerifyCode", vCodeEditable.toString());
				map.put("PhoneNumber1", mobilePhone.toString());

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {

						// The body is parsed as JSON whatever the statusCode, and a parse failure
						// or a missing Code is swallowed. Code 0 sends message 6 with the new
						// number (only when a lister was passed) and closes this dialog. The
						// server Message is toasted whether or not Code is 0.
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("Code") == 0) {

								if (userCenterLister != null) {
									ChangeInfoObj obj = new ChangeInfoObj();
									obj.setUserCenterLister(userCenterLister);
									obj.setInfoValue(mobilePhone.toString());
									if (_handle != null) {
										Message msg = new Message();
										msg.what = 6;
										msg.obj = obj;
										_handle.sendMessage(msg);
									}
								}
								if (ad.isShowing()) {
									ad.cancel();
								}
							}
							if (jsonObject.has("Message")) {
								String message = jsonObject.getString("Message");
								if (_handle != null) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = message;
									_handle.sendMessage(msg);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});

			}
		};
		// NormalUtil.setInputListener receives the fields, the button area, the check button and
		// the submit listener. checkOnClickListener is attached nowhere else in this method, so
		// submitting depends on that helper.
		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(mobile_edittext);
		listeditTexts.add(vcode_edittext);
		NormalUtil.setInputListener(mContext, buttonArea, listeditTexts, btnCheckButton, checkOnClickListener);
		txtDialogTitle.setText("");

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.cancel();
			}

		});
		// Once the dialog is shown, asks the input method to open the keyboard on the phone field.
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) mobile_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mobile_edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		// The dialog is shown before its content view is set, and the decor view gets 10 px of
		// padding on each side. Only FLAG_ALT_FOCUSABLE_IM is cleared here and no soft input mode
		// is set, unlike in the other dialogs.
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.setContentView(bindMobile);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.getDecorView().setPadding(10, 10, 10, 10);

	}

	/**
	 * Dialog for renaming the login account. phoneNum is the bound phone and is used only in the
	 * auto-login check. The shared aiwu_sdk_dialog_content layout is cut down to one field by
	 * hiding its second and third areas.
	 */
	public void showChangeAccountDialog(final Context mContext, final String account, final UserCenterLister userCenterLister, final String phoneNum) {
		if (null == mContext) {
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View changeAccount = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
		LinearLayout buttonarea = (LinearLayout) changeAccount.findViewById(ResourceUtil.getId(mContext, "button_area"));
		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
				}
				return false;
			}
		});
		TextView txtDialogTitle = (TextView) changeAccount.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
		RelativeLayout secondArea = (RelativeLayout) changeAccount.findViewById(ResourceUtil.getId(mContext, "second_area"));
		RelativeLayout thirdArea = (RelativeLayout) changeAccount.findViewById(ResourceUtil.getId(mContext, "third_area"));

		final EditText account_edittext = (EditText) changeAccount.findViewById(ResourceUtil.getId(mContext, "first_editview"));
		TextView tipTextView = (TextView) changeAccount.findViewById(ResourceUtil.getId(mContext, "noticeTip"));

		ColorPressChangeButton checkButton = (ColorPressChangeButton) changeAccount.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) changeAccount.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));

		txtDialogTitle.setText("");

		account_edittext.setText(account);
		account_edittext.requestFocus();
		// The cursor is moved to the end inside a posted Runnable, so it runs after the text set
		// above is in place; with an empty account it goes to position 0.
		account_edittext.post(new Runnable() {
			@Override
			public void run() {
				account_edittext.setSelection(!NormalUtil.isEmpty(account) ? account.length() : 0);
			}
		});
		tipTextView.setVisibility(View.GONE);
		account_edittext.setHint("");
		// Text input with the visible-password variation, which shows the characters as typed.
		account_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		secondArea.setVisibility(View.GONE);
		thirdArea.setVisibility(View.GONE);

		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks, in order: the text is present and non-empty, differs from the current
				// account, and is at least 6 characters long. Example: with current account
				// "player1", submitting "player1" toasts that nothing changed and "abc" toasts the
				// minimum length. A missing ApplicationInfo or an empty HomeUrl stops silently.
				Editable value = account_edittext.getEditableText();
				if (value == null) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				if (NormalUtil.isEmpty(value.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				final String finalValue = value.toString();

				if (account.equals(finalValue)) {
					NormalUtil.showToast(mContext, "账号没有改变");
					return;
				}
				if (finalValue.length() < 6) {
					NormalUtil.showToast(mContext, "账号不得少于6位");
					return;
				}

				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				if (applicationInfo == null) {
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "EditAccount");
				map.put("Token", userId);
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
				map.put("Account", finalValue);

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {
						// The body is parsed whatever the statusCode, and only JSONException is
						// caught. Everything after Code 0 (message 5, the auto-login check, the
						// ShareManager updates and closing the dialog) runs only when a lister was
						// passed.
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getInt("Code") == 0) {
								if (userCenterLister != null) {
									ChangeInfoObj obj = new ChangeInfoObj();
									obj.setUserCenterLister(userCenterLister);
									obj.setInfoValue(finalValue);

									if (_handle != null) {
										Message msg = new Message();
										msg.what = 5;
										msg.obj = obj;
										_handle.sendMessage(msg);
									}

									// 自动登录已开启时，若保存的账号与新账号、手机号都不同，则清除保存的登录信息
									if (AutoLoginManager.isAutoLogin()) {
										String loginName = AutoLoginManager.getLoginInfo(key);
										// String.split takes a regular expression; values[0] is
										// the text before the first separator, or the whole string
										// when there is no separator.
										String[] values = loginName.split(AUTO_LOGIN_TAG);
										// Example: the saved login name is the old account
										// "player1" and the account becomes "player2" with a
										// different phone; neither matches, so the saved
										// auto-login data is cleared. If the saved name equals
										// phoneNum, the phone login still works and the data is
										// kept.
										if (!finalValue.equals(values[0]) && !phoneNum.equals(values[0])) {
											AutoLoginManager.clearLoginInfo();
										}
									}
									// Turns off the remember flag and stores the new account as
									// the saved user name.
									ShareManager.setNeedRemeber(mContext, false);
									ShareManager.setUserName(mContext, finalValue);

									if (ad.isShowing()) {
										ad.cancel();
									}
								}
							}

							// Toasts the server Message for success and failure codes alike.
							if (jsonObject.has("Message")) {
								String message = jsonObject.getString("Message");
								if (_handle != null) {
									Message msg = new Message();
									msg.what = 0;
									msg.obj = message;
									_handle.sendMessage(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
			}
		};
		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(account_edittext);
		NormalUtil.setInputListener(mContext, buttonarea, listeditTexts, checkButton, checkOnClickListener);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.cancel();
			}

		});
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) account_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(account_edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.setContentView(changeAccount);

		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Dialog for changing the nickname, capped at 10 characters. The result is handled by message
	 * 4, which also closes this dialog because the dialog travels in ChangeInfoObj.
	 */
	public void showChangeNickNameDialog(final Context mContext, final String nickName, final UserCenterLister usercenterLister) {
		if (mContext == null) {
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View changeNickName = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
				}
				return false;
			}
		});
		LinearLayout buttonArea = (LinearLayout) changeNickName.findViewById(ResourceUtil.getId(mContext, "button_area"));
		TextView txtDialogTitle = (TextView) changeNickName.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
		RelativeLayout secondArea = (RelativeLayout) changeNickName.findViewById(ResourceUtil.getId(mContext, "second_area"));
		RelativeLayout thirdArea = (RelativeLayout) changeNickName.findViewById(ResourceUtil.getId(mContext, "third_area"));

		final EditText nickname_edittext = (EditText) changeNickName.findViewById(ResourceUtil.getId(mContext, "first_editview"));
		TextView tipTextView = (TextView) changeNickName.findViewById(ResourceUtil.getId(mContext, "noticeTip"));

		ColorPressChangeButton checkButton = (ColorPressChangeButton) changeNickName.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) changeNickName.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));

		txtDialogTitle.setText("");

		// The filter is set before setText, and TextView applies its input filters to setText, so
		// an existing nickname longer than 10 characters is shown cut to its first 10. The same
		// filter is set again below.
		nickname_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		nickname_edittext.setText(nickName);
		nickname_edittext.requestFocus();
		nickname_edittext.post(new Runnable() {
			@Override
			public void run() {
				nickname_edittext.setSelection(!NormalUtil.isEmpty(nickName) ? nickName.length() : 0);
			}
		});
		tipTextView.setVisibility(View.GONE);
		nickname_edittext.setHint("");
		nickname_edittext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		nickname_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
		secondArea.setVisibility(View.GONE);
		thirdArea.setVisibility(View.GONE);

		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable value = nickname_edittext.getEditableText();
				if (value == null) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				if (NormalUtil.isEmpty(value.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				final String finalValue = value.toString();
				// Unchanged text toasts and stops. There is no minimum length, so any non-empty
				// text of up to 10 characters is posted as EditNickName.
				if (nickName.equals(finalValue)) {
					NormalUtil.showToast(mContext, "昵称没有改变");
					return;
				}
				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				if (applicationInfo == null) {
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "EditNickName");
				map.put("Token", userId);
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
				map.put("NickName", finalValue);

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {
						// Only HTTP 200 is parsed. On Code 0 with a lister, the dialog travels in
						// ChangeInfoObj so that message 4 closes it; the server Message is toasted
						// for any Code.
						if (statusCode == 200) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getInt("Code") == 0) {
									if (usercenterLister != null) {
										ChangeInfoObj obj = new ChangeInfoObj();
										obj.setUserCenterLister(usercenterLister);
										obj.setInfoValue(finalValue);
										obj.alertDialog = ad;

										if (_handle != null) {
											Message msg = new Message();
											msg.what = 4;
											msg.obj = obj;
											_handle.sendMessage(msg);

										}
									}
								}

								if (jsonObject.has("Message")) {
									String message = jsonObject.getString("Message");
									if (_handle != null) {
										Message msg = new Message();

										msg.what = 0;
										msg.obj = message;
										_handle.sendMessage(msg);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});

			}
		};
		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(nickname_edittext);
		NormalUtil.setInputListener(mContext, buttonArea, listeditTexts, checkButton, checkOnClickListener);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.cancel();
			}

		});
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) nickname_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nickname_edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.setContentView(changeNickName);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Password change dialog using all three fields of the shared layout: old, new and repeat.
	 * Only Context methods are called on the Activity here.
	 */
	public void showChangePasswordDialog(final Activity mContext) {

		if (mContext == null) {
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View modifyPassword = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);

		LinearLayout buttonArea = (LinearLayout) modifyPassword.findViewById(ResourceUtil.getId(mContext, "button_area"));

		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
				}
				return false;
			}
		});
		TextView txtDialogTitle = (TextView) modifyPassword.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
		RelativeLayout secondArea = (RelativeLayout) modifyPassword.findViewById(ResourceUtil.getId(mContext, "second_area"));
		RelativeLayout thirdArea = (RelativeLayout) modifyPassword.findViewById(ResourceUtil.getId(mContext, "third_area"));

		// 备注：old_password=旧密码，new_password=新密码，repet_password=确认新密码
		final EditText old_password = (EditText) modifyPassword.findViewById(ResourceUtil.getId(mContext, "first_editview"));
		final EditText new_password = (EditText) modifyPassword.findViewById(ResourceUtil.getId(mContext, "second_editview"));
		final EditText repet_password = (EditText) modifyPassword.findViewById(ResourceUtil.getId(mContext, "third_editview"));
		TextView tipTextView = (TextView) modifyPassword.findViewById(ResourceUtil.getId(mContext, "noticeTip"));

		ColorPressChangeButton checkButton = (ColorPressChangeButton) modifyPassword.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) modifyPassword.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));

		txtDialogTitle.setText("");
		tipTextView.setVisibility(View.GONE);
		old_password.setHint("");
		secondArea.setVisibility(View.VISIBLE);
		new_password.setHint("");
		thirdArea.setVisibility(View.VISIBLE);
		repet_password.setHint("");

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.cancel();
			}

		});

		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// All three fields must be non-empty, the new password must differ from the old
				// one, and the repeat must match the new one exactly. Example: old "a1", new "b2",
				// repeat "b2" is posted as EditPassWord with OldPassWord and PassWord; repeat "b3"
				// toasts the mismatch instead.
				Editable oValue = old_password.getText();
				if (oValue == null || NormalUtil.isEmpty(oValue.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}

				Editable nValue = new_password.getText();
				if (nValue == null || NormalUtil.isEmpty(nValue.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				Editable reValue = repet_password.getText();
				if (reValue == null || NormalUtil.isEmpty(reValue.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}
				if (oValue.toString().equals(nValue.toString())) {
					NormalUtil.showToast(mContext, "新密码不能和旧密码相同");
					return;
				}
				if (!nValue.toString().equals(reValue.toString())) {
					NormalUtil.showToast(mContext, "新密码和确认密码不同");
					return;
				}
				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				if (applicationInfo == null) {
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "EditPassWord");
				map.put("Token", userId);
				map.put("OldPassWord", oValue.toString());
				map.put("PassWord", nValue.toString());
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {
						try {
							// On Code 0 the dialog closes, the stored password is cleared and the
							// remember flag is turned off, so the old saved password is not
							// reused, and Message is toasted if present. Any other Code toasts
							// Message, a non-200 status toasts empty text, and exceptions are
							// swallowed.
							if (statusCode == 200) {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getInt("Code") == 0) {
									if (ad.isShowing()) {
										ad.cancel();
									}
									ShareManager.setUserPassword(mContext, "");
									ShareManager.setNeedRemeber(mContext, false);
									if (jsonObject.has("Message")) {
										String message = jsonObject.getString("Message");
										if (_handle != null) {
											Message msg = new Message();

											msg.what = 0;
											msg.obj = message;
											_handle.sendMessage(msg);
										}
									}

								} else {
									if (_handle != null) {
										Message msg = new Message();

										msg.what = 0;
										msg.obj = jsonObject.getString("Message");
										_handle.sendMessage(msg);
									}
								}
							} else {
								if (_handle != null) {
									Message msg = new Message();

									msg.what = 0;
									msg.obj = "";
									_handle.sendMessage(msg);
								}
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
			}
		};
		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(old_password);
		listeditTexts.add(new_password);
		listeditTexts.add(repet_password);
		NormalUtil.setInputListener(mContext, buttonArea, listeditTexts, checkButton, checkOnClickListener);
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) old_password.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(old_password, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		Window window = ad.getWindow();
		window.setContentView(modifyPassword);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Real-name dialog with a name field and an ID-number field. cancelOnTouch controls closing by
	 * a touch outside the dialog and is applied before and after show. With canBack false, Back is
	 * consumed and the cancel button is hidden, so only a successful submit closes the dialog.
	 */
	public void showRealNameDialog(final Context mContext, final UserCenterLister userCenterLister, boolean cancelOnTouch, final boolean canBack) {
		if (mContext == null) {
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View realName = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
		LinearLayout buttonArea = (LinearLayout) realName.findViewById(ResourceUtil.getId(mContext, "button_area"));

		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		ad.setCanceledOnTouchOutside(cancelOnTouch);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// With canBack, Back dismisses on key down and the event is passed on. Without it,
				// every Back event, down or up, returns true and is consumed, because the else
				// branch does not check the action.
				if (keyCode == KeyEvent.KEYCODE_BACK && canBack && event.getAction() == KeyEvent.ACTION_DOWN) {
					dialog.dismiss();
				} else if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {

					return true;
				}
				return false;
			}
		});

		TextView txtDialogTitle = (TextView) realName.findViewById(ResourceUtil.getId(mContext, "dialog_title"));
		RelativeLayout secondArea = (RelativeLayout) realName.findViewById(ResourceUtil.getId(mContext, "second_area"));
		RelativeLayout thirdArea = (RelativeLayout) realName.findViewById(ResourceUtil.getId(mContext, "third_area"));

		final EditText name_edittext = (EditText) realName.findViewById(ResourceUtil.getId(mContext, "first_editview"));
		final EditText idcard_edittext = (EditText) realName.findViewById(ResourceUtil.getId(mContext, "second_editview"));
		TextView tipTextView = (TextView) realName.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
		ColorPressChangeButton checkButton = (ColorPressChangeButton) realName.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) realName.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
		if (canBack) {
			btnCancel.setVisibility(View.VISIBLE);
		} else {
			btnCancel.setVisibility(View.GONE);
		}
		txtDialogTitle.setText("");
		// Only this dialog shows the notice tip, with text stating that game users must complete
		// real-name verification.
		tipTextView.setVisibility(View.VISIBLE);
		tipTextView.setText("根据国家规定，游戏用户需要实名认证");
		name_edittext.setHint("");
		name_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
		secondArea.setVisibility(View.VISIBLE);
		idcard_edittext.setHint("");
		idcard_edittext.setInputType(InputType.TYPE_CLASS_TEXT);
		thirdArea.setVisibility(View.GONE);
		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				Editable nameString = name_edittext.getEditableText();
				Editable codeString = idcard_edittext.getEditableText();
				if (nameString == null || NormalUtil.isEmpty(nameString.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}

				if (codeString == null || NormalUtil.isEmpty(codeString.toString())) {
					NormalUtil.showToast(mContext, "");
					return;
				}

				// validate_effective receives the lowercased ID and returns "1" when it accepts
				// it; any other text it returns is the reason and is toasted. The request sends
				// IdCard as typed, not the lowercased copy.
				String identityCard = codeString.toString().toLowerCase();
				String respString = NormalUtil.validate_effective(identityCard);
				if (!respString.equals("1")) {
					NormalUtil.showToast(mContext, respString);
					return;
				}
				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				if (applicationInfo == null) {
					return;
				}
				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "FullNameVerify");
				map.put("Token", userId);
				map.put("IdCard", codeString.toString());
				map.put("FullName", nameString.toString());
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							// On Code 0 with a lister, the dialog closes. Then, if the handler
							// exists, the user is marked as verified, the birth year that
							// AgeUtil.getYear derives from the ID is stored, and message 3
							// triggers the refresh. Without a handler the dialog closes but
							// nothing is stored.
							if (jsonObject.getInt("Code") == 0) {
								if (userCenterLister != null) {
									if (ad.isShowing()) {
										ad.cancel();
									}

									if (_handle != null) {
										ShareManager.setNoticeIsRealName(mContext, true);
										ShareManager.setUserYear(mContext, AgeUtil.getYear(codeString.toString()));
										Message msg = new Message();
										msg.what = 3;
										msg.obj = userCenterLister;
										_handle.sendMessage(msg);
									}
								}
							}

							if (jsonObject.has("Message")) {
								String message = jsonObject.getString("Message");
								if (_handle != null) {
									Message msg = new Message();

									msg.what = 0;
									msg.obj = message;
									_handle.sendMessage(msg);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});
			}
		};
		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(name_edittext);
		listeditTexts.add(idcard_edittext);
		NormalUtil.setInputListener(mContext, buttonArea, listeditTexts, checkButton, checkOnClickListener);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ad.cancel();
			}

		});
		ad.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface arg0) {
				((InputMethodManager) name_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(name_edittext, InputMethodManager.SHOW_IMPLICIT);
			}
		});
		ad.show();
		ad.setCanceledOnTouchOutside(cancelOnTouch);
		Window window = ad.getWindow();
		window.setContentView(realName);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Dialog for unbinding the current phone. An empty mobilePhone opens the bind dialog instead.
	 * Without a token the method stops with a login prompt.
	 */
	public void showUnBindingMobileDialog(final Context mContext, final String mobilePhone, final UserCenterLister userCenterLister) {
		if (null == mContext) {
			return;
		}
		if (NormalUtil.isEmpty(mobilePhone)) {
			showBindMobileDialog(mContext, userCenterLister);
			return;
		}
		this.handleContext = mContext;
		final String userId = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(userId)) {
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
			return;
		}

		UserInfoEntity user = FloatMenuPresenter.getInstance().getUserInfoEntity();
		// When the logged-in account equals the phone number, the unbind is refused with a toast
		// before any view is built. A null user from FloatMenuPresenter skips this check.
		if (user != null && user.getAccount().equals(mobilePhone)) {
			NormalUtil.showToast(mContext, "当前手机号和账号一致，请先更改账号");
			return;
		}

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View unBinding = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_change_mobile"), null);
		final AlertDialog ad = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "")).create();
		// Shown before its content is built; the inflated view is set on the window at the end of
		// the method.
		ad.show();
		ad.setCanceledOnTouchOutside(true);
		ad.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

					dialog.dismiss();
				}
				return false;
			}
		});

		final EditText tvVCode = (EditText) unBinding.findViewById(ResourceUtil.getId(mContext, "et_vcode"));

		// Stored in the field so that countdown 1 drives this button. The running-cooldown check
		// is done twice below, with the same effect each time.
		vCodeButton = (TextView) unBinding.findViewById(ResourceUtil.getId(mContext, "btn_send_vcode"));
		ColorPressChangeButton checkButton = (ColorPressChangeButton) unBinding.findViewById(ResourceUtil.getId(mContext, "btn_check"));
		RelativeLayout btnCancel = (RelativeLayout) unBinding.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));
		TextView noticeTextView = (TextView) unBinding.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
		LinearLayout buttonArea = (LinearLayout) unBinding.findViewById(ResourceUtil.getId(mContext, "button_area"));

		if (sendSMSTime > 0 && isColdTime) {
			vCodeButton.setText(sendSMSTime + "");
			vCodeButton.setEnabled(false);
		}

		vCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sendSMSTime > 0 && isColdTime) {
					return;
				}
				// Requests a code for the bound number itself, with CheckExists "0" and handleType
				// 1, so a successful send starts the unbind countdown.
				showMobileVCodeDialog(mContext, mobilePhone, "0", 1);
			}
		});
		noticeTextView.setText("当前绑定手机号为:" + mobilePhone);

		if (sendSMSTime > 0 && isColdTime) {
			vCodeButton.setText(sendSMSTime + "");
			vCodeButton.setEnabled(false);
		}

		OnClickListener checkOnClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only the code is typed. EditPhoneNumber is posted with the current phone as
				// PhoneNumber and an empty PhoneNumber1.
				Editable vCode = tvVCode.getText();
				if (vCode == null || NormalUtil.isEmpty(vCode.toString())) {
					NormalUtil.showToast(mContext, "验证码不能为空");
					return;
				}

				String baseUrl = Constant.getInstance().HomeUrl(_handle);
				if (StringUtil.isEmpty(baseUrl))
					return;
				String url = baseUrl + "Post.aspx";
				ApplicationInfo applicationInfo = NormalUtil.getAppInfo(mContext);
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "EditPhoneNumber");
				map.put("GameId", applicationInfo.metaData.getInt("aiwu.GameId") + "");
				map.put("Token", userId);
				map.put("PhoneNumber", mobilePhone);
				map.put("Serial", NormalUtil.getUniquePsuedo());
				map.put("VerifyCode", vCode.toString());
				map.put("PhoneNumber1", "");

				HttpClient.getInstance().post(url, map, new HttpResultLister() {

					@Override
					public void Success(int statusCode, String result) {

						try {
							JSONObject jsonObject = new JSONObject(result);
							// On Code 0 with a lister, the auto-login data is cleared when its
							// saved name is neither the unbound phone nor the stored user name.
							// Message 6 is then sent without an infoValue, so RefreshBindMobile
							// receives null. The dialog closes on Code 0 even without a lister,
							// and Message is toasted for any Code.
							if (jsonObject.getInt("Code") == 0) {
								if (userCenterLister != null) {
									ChangeInfoObj objInfoObj = new ChangeInfoObj();
									objInfoObj.setUserCenterLister(userCenterLister);

									// 自动登录已开启时，若保存的账号与手机号、当前账号都不同，则清除保存的登录信息
									if (AutoLoginManager.isAutoLogin()) {
										String loginName = AutoLoginManager.getLoginInfo(key);
										String[] values = loginName.split(AUTO_LOGIN_TAG);
										if (!mobilePhone.equals(values[0]) && !ShareManager.getUserName(mContext).equals(values[0])) {
											AutoLoginManager.clearLoginInfo();
										}
									}

									if (_handle != null) {
										Message msg = new Message();
										msg.what = 6;
										msg.obj = objInfoObj;
										_handle.sendMessage(msg);

									}
								}
								if (ad.isShowing()) {
									ad.cancel();
								}
							}

							if (jsonObject.has("Message")) {
								String message = jsonObject.getString("Message");
								if (_handle != null) {
									Message msg = new Message();

									msg.what = 0;
									msg.obj = message;
									_handle.sendMessage(msg);
								}
							}
						} catch (Exception e) {

						}
					}

					@Override
					public void Error(Exception ex) {

					}
				});

			}
		};

		List<EditText> listeditTexts = new ArrayList<EditText>();
		listeditTexts.add(tvVCode);
		NormalUtil.setInputListener(mContext, buttonArea, listeditTexts, checkButton, checkOnClickListener);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.cancel();
			}
		});

		Window window = ad.getWindow();
		window.setContentView(unBinding);
		// Same window setup as the bind dialog: only FLAG_ALT_FOCUSABLE_IM is cleared, and 10 px
		// of padding goes on the decor view.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.getDecorView().setPadding(10, 10, 10, 10);

	}

	/**
	 * Carries a lister, a new value and, optionally, a dialog from an HTTP callback to messages 4
	 * to 6. Only the nickname flow sets alertDialog, assigning the field directly, since there is
	 * no setter.
	 */
	private class ChangeInfoObj {
		private UserCenterLister userCenterLister;

		public UserCenterLister getUserCenterLister() {
			return userCenterLister;
		}

		public void setUserCenterLister(UserCenterLister userCenterLister) {
			this.userCenterLister = userCenterLister;
		}

		private String infoValue;
		private AlertDialog alertDialog;

		public String getInfoValue() {
			return infoValue;
		}

		public void setInfoValue(String infoValue) {
			this.infoValue = infoValue;
		}

	}
}
