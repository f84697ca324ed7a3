/*
 * Runs an in-game checkout: showRechargeDialog validates the role, builds a recharge dialog with
 * voucher choice and up to three pay options (Alipay, WeChat, heart balance), and each option
 * leads to a server check before the actual payment starts. Network callbacks never call the UI or
 * the caller's PayListener directly; they post to _handle, and handleMessage turns what codes into
 * dialogs, the Alipay order request, the WeChat WebView or listener callbacks. State is shared
 * through the static mContext, the _handle created by init, the isPaying guard and
 * selectVoucherEntity. init must run before any method that sends to _handle.
 */
package com.norvinor.sdk.presenter;

import common.util.text.StringUtil;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.AiwuJNI;
import com.norvinor.sdk.DeviceInfo;
import com.norvinor.sdk.PayManager;
import com.norvinor.sdk.activity.WebViewActivity;
import com.norvinor.sdk.adapter.AiwuVoucherUseListAdapter;
import com.norvinor.sdk.admin.AiwuSDK;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.PayListener;
import com.norvinor.sdk.httplister.PayResultCheckLister;
import com.norvinor.sdk.httplister.UserCenterLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.RoleUserInfo;
import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.popup.PopupLayout;
import com.norvinor.sdk.presenter.AliPay.PayResult;
import com.norvinor.sdk.presenter.AliPay.SignUtils;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.ColorRelativeLayout;
import com.norvinor.sdk.view.shadow.ShadowUtil;
import com.alipay.sdk.app.PayTask;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付逻辑处理类：支付宝、微信及爱心支付
 */
public class AliPayPresenter implements Serializable, WeakHandler.HandlerCallback {
	/**
	 * Voucher list popup currently shown; the list's back button and item clicks dismiss it, and
	 * its dismiss listener then redraws the prices in the recharge dialog.
	 */
	PopupLayout popupLayout;
	/**
	 * Popup width in tenths of the screen width, applied as width * screenValue / 10; with 8 on a
	 * 1080 px screen the popup is 864 px wide.
	 */
	private int screenValue = 8;
	/**
	 * Guard against double taps on the pay areas: set before a request starts and cleared in the
	 * result callbacks, in handler case 3 or through resetPaying.
	 */
	private boolean isPaying = false;

	/**
	 * Payload of handler message 7; handleMessage calls PaySuccess, PayFailure and PayWarning for
	 * each of success, message and warning that is non-empty.
	 */
	public class HandleInfo {
		PayListener payListener;
		String message;
		String success;
		String warning;
		int successCode = 0;
		AlertDialog alertDialog;
	}

	/**
	 * Static, so every instance and every dialog shares one Activity; init sets it, and
	 * showRechargeDialog replaces it whenever it is given a non-null Activity.
	 */
	private static Activity mContext;// 上下文
	/** 处理子线程与UI线程的交互 **/
	public Handler _handle;
	// 是否使用支付宝支付
	private boolean AliPay = true;
	/**
	 * The recharge dialog. Its cancel listener reports a user cancel, so the success paths use
	 * dismiss(), which does not fire that listener, while the back button uses cancel().
	 */
	private AlertDialog alertDialog;
	/**
	 * Real-name prompt shown in place of the recharge dialog until the real-name notice flag is
	 * set; handler case 6 cancels it.
	 */
	private AlertDialog realNameDialog;
	/**
	 * Inflated recharge content, kept so handler case 6 can put it into alertDialog once real-name
	 * verification finishes.
	 */
	private View payView;
	// 是否使用微信支付
	private boolean WxPay = true;
	/**
	 * Loading overlay attached to payView; hiddenLoading(false) shows it while a request runs and
	 * hiddenLoading(true) hides it again.
	 */
	private SplashPresenter splashPresenter;
	/**
	 * Voucher applied to the current order; an entry with id -1 stands for "no voucher" and is
	 * treated as such in every amount calculation.
	 */
	private VoucherEntity selectVoucherEntity = null;

	/**
	 * Single shared instance returned by getInstance.
	 */
	private static AliPayPresenter _instance;

	/**
	 * Creates the instance on the first call and returns the same object afterwards; callers still
	 * need init before paying.
	 */
	public static AliPayPresenter getInstance() {
		if (_instance == null) {
			_instance = new AliPayPresenter();
		}
		return _instance;
	}

	// 代金券列表视图
	private View getVoucherListDialogView(final List<VoucherEntity> voucherEntityList, final int money) {
		// Builds the popup body for the voucher picker; money arrives in fen, the same unit as the
		// vouchers' getMinPay and getMoney.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View dbView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_layout_voucher_list_dialog"), null);
		RelativeLayout btn_back = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(mContext, "btn_back"));
		ListView lv_voucher = (ListView) dbView.findViewById(ResourceUtil.getId(mContext, "lv_voucher"));
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupLayout.dismiss();
			}
		});

		// The adapter receives the current selection so the chosen voucher is marked, and the
		// charge amount so it can tell usable vouchers from those whose minimum is not met.
		final AiwuVoucherUseListAdapter adapter = new AiwuVoucherUseListAdapter(mContext, voucherEntityList);
		adapter.setSelectedVoucherEntity(selectVoucherEntity);
		lv_voucher.setAdapter(adapter);
		adapter.setChargeMoney(money);
		adapter.notifyDataSetChanged();

		// Tapping a row only selects it when it is the "no voucher" entry or its minimum pay fits
		// the amount: with money 600 fen and minPay 1000 the tap is ignored and the popup stays
		// open.
		lv_voucher.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The selection is stored in the shared field before dismissing, because the
				// popup's dismiss listener reads selectVoucherEntity to redraw the prices.
				if (voucherEntityList.get(position).getId() == -1 || voucherEntityList.get(position).getMinPay() <= money) {
					selectVoucherEntity = voucherEntityList.get(position);
					popupLayout.dismiss();
				}
			}
		});
		return dbView;
	}

	/**
	 * 在子线程里发送消息给主线程
	 */
	private void sendMessage(PayListener payListener, String success, String message, String warning) {
		// Packs the outcome into a HandleInfo and posts it as message 7, so the caller's
		// PayListener is called from handleMessage rather than from an HTTP callback. Callers pass
		// one non-null string among success, message and warning; a null listener makes case 7 do
		// nothing.
		Message msg = new Message();
		HandleInfo handleInfo = new HandleInfo();
		handleInfo.payListener = payListener;
		handleInfo.success = success;
		handleInfo.warning = warning;
		handleInfo.message = message;
		msg.what = 7;
		msg.obj = handleInfo;
		_handle.sendMessage(msg);
	}

	/**
	 * 爱心支付
	 * 
	 * @param payLister
	 * @param money
	 * @param CpOrderId
	 * @param productName
	 * @param productId
	 * @param Ext1
	 * @param Ext2
	 * @param RoleId
	 * @param RoleName
	 * @param ServerId
	 * @param ServerName
	 * @param userMoney
	 *            用户的爱心
	 */
	private void showAiwuPayDialog(final PayListener payLister, final double money, final String CpOrderId, final String productName,
			final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName,
			final String ServerId, final String ServerName, final int userMoney, final VoucherEntity voucherEntity) {
		// Heart payments need a login token; without one only a toast is shown and no dialog
		// opens.
		String token = ShareManager.getToken(mContext);
		if (NormalUtil.isEmpty(token))
			NormalUtil.showToast(mContext, "您还没有登录，请登录");
		else {
			// Confirmation dialog of its own, separate from alertDialog; it is shown before its
			// content view is set because the window is only configured after show().
			final AlertDialog oAlertDialog = new AlertDialog.Builder(mContext, ResourceUtil.getStyleId(mContext, "aiwu_sdk_myCorDialog1")).create();
			oAlertDialog.show();
			oAlertDialog.setCanceledOnTouchOutside(false);
			Window window = oAlertDialog.getWindow();
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View dbView = inflater.inflate(ResourceUtil.getLayoutId(mContext, "aiwu_sdk_dialog_content"), null);
			TextView dTitle = ((TextView) dbView.findViewById(ResourceUtil.getId(mContext, "dialog_title")));
			RelativeLayout first_area = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(mContext, "first_area"));
			RelativeLayout second_area = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(mContext, "second_area"));
			RelativeLayout third_area = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(mContext, "third_area"));
			TextView tNoticeTip = (TextView) dbView.findViewById(ResourceUtil.getId(mContext, "noticeTip"));
			Button btn_check = ((ColorPressChangeButton) dbView.findViewById(ResourceUtil.getId(mContext, "btn_check")));
			RelativeLayout btn_cancel = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(mContext, "btn_cancel"));

			// 为按钮区域添加阴影
			int shadowColor = Color.parseColor(Constant.SHADOW_COLOR);
			LinearLayout button_area = (LinearLayout) dbView.findViewById(ResourceUtil.getId(mContext, "button_area"));
			ShadowUtil.setShadow(button_area, Color.TRANSPARENT, NormalUtil.dip2px(mContext, 5), shadowColor, NormalUtil.dip2px(mContext, 5),
					0, 10);

			dTitle.setText("支付确认");
			tNoticeTip.setVisibility(View.VISIBLE);
			first_area.setVisibility(View.GONE);
			second_area.setVisibility(View.GONE);
			third_area.setVisibility(View.GONE);

			// Amounts here are in fen, and one heart counts as one fen, as the balance check in
			// showRechargeDialog compares the heart balance with round(money * 100).
			int tmoney; // 真实应付款的金额 单位:分
			// Math.round keeps float error out of the fen amount: 19.99 * 100 is
			// 1998.9999999999998, which rounds to 1999 while a plain int cast would give 1998.
			final int oMoney = (int) Math.round(100 * money); // 原始订单金额
			// The amount uses the shared selectVoucherEntity, while VoucherCodeId below comes from
			// the voucherEntity parameter; handler case 3 passes the same object for both.
			// Example: 6.00 with a 100-fen voucher gives 600 - 100 = 500 hearts.
			if (selectVoucherEntity != null && selectVoucherEntity.getId() != -1) {
				tmoney = oMoney - selectVoucherEntity.getMoney();
			} else {
				tmoney = oMoney;
			}
			// Copied into a final local so the click listener below can use it.
			final int finalReallyMoney = tmoney;
			tNoticeTip.setText("您还有" + userMoney + "个爱心，当前需要支付" + finalReallyMoney + "个爱心，确定支付吗？");
			// On confirm, posts a heart-pay order to StartPay.aspx; Money carries the amount after
			// the voucher and OriginalMoney the amount before it, both in fen.
			btn_check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// GameId comes from the app manifest's meta-data under aiwu.GameId.
					ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
					Map<String, String> map = new HashMap<String, String>();
					map.put("CpOrderId", CpOrderId);
					map.put("ProductName", productName); // 商品标题
					map.put("ProductId", productId);// 商品ID
					map.put("Ext1", Ext1);// 自定义参数
					map.put("Ext2", Ext2);// 自定义参数
					map.put("Money", "" + finalReallyMoney);// 实际支付的金额 int型
					map.put("RoleId", RoleId);// 游戏的用户的角色ID
					map.put("RoleName", RoleName);// 游戏角色的名称
					map.put("ServerId", ServerId);// 游戏的区服ID
					map.put("ServerName", ServerName);// 游戏的区服名称
					map.put("PayType", "aiwu");// 支付方式
					map.put("OrderType", "0");// 订单来源
					map.put("Token", ShareManager.getToken(mContext));
					map.put("Serial", NormalUtil.getUniquePsuedo());
					map.put("GameId", "" + ai.metaData.getInt("aiwu.GameId"));
					// VoucherCodeId is sent only for a real voucher, never for the id -1 entry.
					if (voucherEntity != null) {
						if (-1 != voucherEntity.getId()) {
							map.put("VoucherCodeId", "" + voucherEntity.getId());
						}
					}
					map.put("OriginalMoney", "" + oMoney); // 原始订单金额(单位分 int)

					// HomeUrl may return an empty string, in which case nothing is posted and the
					// dialog stays open.
					String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
					if (!StringUtil.isEmpty(url)) {
						// Removes each "/" + version name from the base address so the pay path
						// sits above the versioned API; a base ending in /<version>/ ends up as
						// <base>/Pay/StartPay.aspx.
						url = url.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
						url += "Pay/StartPay.aspx";
						HttpClient.getInstance().post(url, map, new HttpResultLister() {
							@Override
							public void Success(int code, String result) {
								// Only an HTTP 200 body is parsed; any other status reports a
								// generic failure to the listener.
								if (code == 200) {
									try {
										JSONObject json = new JSONObject(result);
										if (json.has("Code")) {
											// Server Code 0 means the order succeeded, 110 means
											// the token expired, and any other code carries an
											// error text in Message.
											switch (json.getInt("Code")) {
											// Success closes both dialogs; alertDialog is
											// dismissed rather than cancelled so its cancel
											// listener does not also report a user cancel.
											case 0:
												if (json.has("Message")) {
													String msg = json.getString("Message");
													if (payLister != null)
														sendMessage(payLister, msg, null, null);
												}
												if (alertDialog != null && alertDialog.isShowing()) {
													alertDialog.dismiss();
												}
												if (oAlertDialog != null && oAlertDialog.isShowing()) {
													oAlertDialog.cancel();
												}
												break;
											// An expired token shows the server text as a toast
											// via message 1 and logs the user out; the listener
											// gets no callback on this path.
											case 110: // token失效，退出登录
												if (json.has("Message")) {
													Message message = new Message();
													message.what = 1;
													message.obj = json.getString("Message");
													_handle.sendMessage(message);
												}
												LoginPresenter.getInstance().LogoutForUserCenter();
												break;

											// Other codes pass the server's Message text to
											// PayFailure through message 7.
											default:
												if (json.has("Message")) {
													String msg = json.getString("Message");
													if (payLister != null)
														sendMessage(payLister, null, msg, null);
												}
												break;
											}
										} else {
											if (payLister != null)
												sendMessage(payLister, null, "支付失败，请联系客服处理", null);
										}

									} catch (JSONException e) {
										// A body that is not valid JSON both toasts and reports a
										// failure, so the user and the caller each see it.
										Message message = new Message();
										message.what = 1;
										message.obj = "支付失败，请联系客服处理!";
										_handle.sendMessage(message);
										if (payLister != null)
											sendMessage(payLister, null, "支付失败，请联系客服处理!", null);
										e.printStackTrace();
									}
								} else if (payLister != null)
									sendMessage(payLister, null, "支付失败，请联系客服处理", null);

							}

							@Override
							public void Error(Exception e) {
								// A transport error is handled the same way as unparseable JSON: a
								// toast through message 1 and a PayFailure through message 7.
								Message message = new Message();
								message.what = 1;
								message.obj = "支付失败，请联系客服处理";
								_handle.sendMessage(message);
								if (payLister != null)
									sendMessage(payLister, null, "支付失败，请联系客服处理", null);
							}
						});
					}
				}
			});

			btn_check.setText("支付");
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					oAlertDialog.cancel();
				}
			});
			// The content view is set after show(), since the dialog window is only ready then;
			// clearing FLAG_ALT_FOCUSABLE_IM allows the soft keyboard in this window.
			window.setContentView(dbView);
			window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		}
	}

	/**
	 * 微信支付对话框
	 * 
	 * @param payLister
	 */
	private void showweixinPayDialog(final PayListener payLister, final double money, final String CpOrderId, final String productName,
			final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName,
			final String ServerId, final String ServerName, final String PayType, int orderType, final VoucherEntity voucherEntity) {
		// 从清单文件读取相关内容
		ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
		// Order amount in fen, rounded so values such as 19.99 become 1999 rather than 1998.
		int moneyFen = (int) Math.round(money * 100); // 单位:分
		// Unix time in seconds; the same value goes into the signed string, the posted string and
		// the wlbHt call, so all three must use this one variable.
		long time = System.currentTimeMillis() / 1000;
		// Each value is joined into an &-separated query string, so any & inside a value is
		// removed first; otherwise it would split one field into two and the posted fields would
		// no longer match the signed ones.
		String cpOrderIdParam = CpOrderId.replace("&", "");
		String productNameParam = productName.replace("&", "");
		String productIdParam = productId.replace("&", "");
		String ext1Param = Ext1.replace("&", "");
		String ext2Param = Ext2.replace("&", "");
		String roleIdParam = RoleId.replace("&", "");
		String roleNameParam = RoleName.replace("&", "");
		String serverIdParam = ServerId.replace("&", "");
		String serverNameParam = ServerName.replace("&", "");
		String payTypeParam = PayType.replace("&", "");

		// The unsigned string and the posted string are built by the same branches with the same
		// values; the posted one only adds Sign, so a change to one must be made to the other.
		String unsignedParams = "";
		// 生成待签名参数
		if (!NormalUtil.isEmpty(cpOrderIdParam)) {
			// CpOrderId is put at the front only when it is non-empty; every other key follows in
			// ascending alphabetical order in both branches.
			unsignedParams = "CpOrderId=" + cpOrderIdParam + "&Ext1=" + ext1Param + "&Ext2=" + ext2Param + "&GameId=" + ai.metaData.getInt("aiwu.GameId");
			if (voucherEntity != null) {
				// Money is the amount charged: fen minus the voucher, then scaled by the discount
				// percent and truncated. With 1000 fen, a 200-fen voucher and 90 percent it is 800
				// * 90 / 100.0 = 720; without a voucher 900; 999 fen at 85 percent gives 849.15,
				// truncated to 849.
				if (ShareManager.isHadDiscountPercent(mContext)) { // 有折扣
					if (-1 != voucherEntity.getId()) {
						unsignedParams += "&Money=" + (int) ((moneyFen - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.0);
					} else {
						unsignedParams += "&Money=" + (int) (moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0);
					}
				} else {
					if (-1 != voucherEntity.getId()) {
						unsignedParams += "&Money=" + (moneyFen - voucherEntity.getMoney());
					} else {
						unsignedParams += "&Money=" + moneyFen;
					}
				}
			} else {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					unsignedParams += "&Money=" + (int) (moneyFen * (ShareManager.getDiscountPercent(mContext)) / 100.0);
				} else
					unsignedParams += "&Money=" + moneyFen;
			}
			// OrderType and OriginalMoney follow Money; OriginalMoney is always the full fen
			// amount before voucher and discount.
			unsignedParams += "&OrderType=" + orderType;
			unsignedParams += "&OriginalMoney=" + moneyFen;
			// The rest of the keys follow in the same alphabetical order, ending with Token and
			// VersionCode; Serial comes from NormalUtil.getUniquePsuedo.
			unsignedParams += "&PayType=" + payTypeParam + "&ProductId=" + productIdParam + "&ProductName=" + productNameParam + "&Referer=http://www.gamesite.example&RoleId=" + roleIdParam + "&RoleName="
					+ roleNameParam + "&Serial=" + NormalUtil.getUniquePsuedo() + "&ServerId=" + serverIdParam + "&ServerName=" + serverNameParam + "&Time=" + time + "&Token="
					+ ShareManager.getToken(mContext) + "&VersionCode=" + NormalUtil.getSdkVersionCode();
			// VoucherCodeId is added only for a real voucher (id not -1) and is always the last
			// key.
			if (voucherEntity != null) {
				if (-1 != voucherEntity.getId()) {
					unsignedParams += "&VoucherCodeId=" + voucherEntity.getId();
				}
			}
		} else {
			// Same fields as above, but without CpOrderId when it is empty.
			unsignedParams = "Ext1=" + ext1Param + "&Ext2=" + ext2Param + "&GameId=" + ai.metaData.getInt("aiwu.GameId");
			if (voucherEntity != null) {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					if (-1 != voucherEntity.getId()) {
						unsignedParams += "&Money=" + (int) ((moneyFen - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.0);
					} else {
						unsignedParams += "&Money=" + (int) ((moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0));
					}
				} else {
					if (-1 != voucherEntity.getId()) {
						unsignedParams += "&Money=" + (moneyFen - voucherEntity.getMoney());
					} else {
						unsignedParams += "&Money=" + moneyFen;
					}
				}
			} else {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					unsignedParams += "&Money=" + (int) (moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0);
				} else {
					unsignedParams += "&Money=" + moneyFen;
				}
			}
			unsignedParams += "&OrderType=" + orderType;
			unsignedParams += "&OriginalMoney=" + moneyFen;
			unsignedParams += "&PayType=" + payTypeParam + "&ProductId=" + productIdParam + "&ProductName=" + productNameParam + "&Referer=http://www.gamesite.example&RoleId=" + roleIdParam + "&RoleName="
					+ roleNameParam + "&Serial=" + NormalUtil.getUniquePsuedo() + "&ServerId=" + serverIdParam + "&ServerName=" + serverNameParam + "&Time=" + time + "&Token="
					+ ShareManager.getToken(mContext) + "&VersionCode=" + NormalUtil.getSdkVersionCode();
			if (voucherEntity != null) {
				if (-1 != voucherEntity.getId()) {
					unsignedParams += "&VoucherCodeId=" + voucherEntity.getId();
				}
			}
		}
		// Signature from AiwuJNI's wlbHt over the unsigned string and the same time value.
		String sign = AiwuJNI.getInstance().wlbHt(unsignedParams, time);

		// 带签名的支付参数
		String postParams = "";
		if (!NormalUtil.isEmpty(cpOrderIdParam)) {
			postParams += "CpOrderId=" + cpOrderIdParam + "&Ext1=" + ext1Param + "&Ext2=" + ext2Param + "&GameId=" + ai.metaData.getInt("aiwu.GameId");
			if (voucherEntity != null) {
				if (ShareManager.isHadDiscountPercent(mContext)) { // 有折扣
					if (-1 != voucherEntity.getId()) {
						postParams += "&Money=" + (int) ((moneyFen - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.0);
					} else {
						postParams += "&Money=" + (int) (moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0);
					}
				} else {
					if (-1 != voucherEntity.getId()) {
						postParams += "&Money=" + (moneyFen - voucherEntity.getMoney());
					} else {
						postParams += "&Money=" + moneyFen;
					}
				}
			} else {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					postParams += "&Money=" + (int) (moneyFen * (ShareManager.getDiscountPercent(mContext)) / 100.0);
				} else
					postParams += "&Money=" + moneyFen;
			}
			postParams += "&OrderType=" + orderType;
			postParams += "&OriginalMoney=" + moneyFen;
			postParams += "&PayType=" + payTypeParam + "&ProductId=" + productIdParam + "&ProductName=" + productNameParam + "&Referer=http://www.gamesite.example&RoleId=" + roleIdParam + "&RoleName="
					+ roleNameParam + "&Serial=" + NormalUtil.getUniquePsuedo() + "&ServerId=" + serverIdParam + "&ServerName=" + serverNameParam + "&Sign=" + sign + "&Time="
					+ time + "&Token=" + ShareManager.getToken(mContext) + "&VersionCode=" + NormalUtil.getSdkVersionCode();
			if (voucherEntity != null) {
				if (-1 != voucherEntity.getId()) {
					postParams += "&VoucherCodeId=" + voucherEntity.getId();
				}
			}
		} else {
			postParams += "Ext1=" + ext1Param + "&Ext2=" + ext2Param + "&GameId=" + ai.metaData.getInt("aiwu.GameId");
			if (voucherEntity != null) {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					if (-1 != voucherEntity.getId()) {
						postParams += "&Money=" + (int) ((moneyFen - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.0);
					} else {
						postParams += "&Money=" + (int) ((moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0));
					}
				} else {
					if (-1 != voucherEntity.getId()) {
						postParams += "&Money=" + (moneyFen - voucherEntity.getMoney());
					} else {
						postParams += "&Money=" + moneyFen;
					}
				}
			} else {
				if (ShareManager.isHadDiscountPercent(mContext)) {
					postParams += "&Money=" + (int) (moneyFen * ShareManager.getDiscountPercent(mContext) / 100.0);
				} else {
					postParams += "&Money=" + moneyFen;
				}
			}
			postParams += "&OrderType=" + orderType;
			postParams += "&OriginalMoney=" + moneyFen;
			postParams += "&PayType=" + payTypeParam + "&ProductId=" + productIdParam + "&ProductName=" + productNameParam + "&Referer=http://www.gamesite.example&RoleId=" + roleIdParam + "&RoleName="
					+ roleNameParam + "&Serial=" + NormalUtil.getUniquePsuedo() + "&ServerId=" + serverIdParam + "&ServerName=" + serverNameParam + "&Sign=" + sign + "&Time="
					+ time + "&Token=" + ShareManager.getToken(mContext) + "&VersionCode=" + NormalUtil.getSdkVersionCode();
			if (voucherEntity != null) {
				if (-1 != voucherEntity.getId()) {
					postParams += "&VoucherCodeId=" + voucherEntity.getId();
				}
			}
		}
		// The listener is registered with PayManager before the WebView starts; payLister is not
		// called in this method.
		PayManager.getInstance().setListener(payLister);
		// The signed parameters, the order id and the pay address travel to WebViewActivity as
		// intent extras.
		Intent intent = new Intent(mContext, WebViewActivity.class);
		intent.putExtra("extra_post_param", postParams);
		intent.putExtra("extra_orderid", cpOrderIdParam);
		// The pay address is built as in the other order requests; when HomeUrl is empty the
		// activity is not started, although the listener was already registered.
		String payUrl = Constant.getInstance().HomeUrl(_handle);// 获取地址
		if (!StringUtil.isEmpty(payUrl)) {
			payUrl = payUrl.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
			payUrl += "Pay/StartPay.aspx";
			intent.putExtra("extra_weixin_url", payUrl);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Every asynchronous path in this class ends here: what codes select toasts, dialogs, order
	 * creation or listener delivery.
	 */
	@Override
	public void handleMessage(Message msg) {
		// Codes: 0 reports an Alipay result to the server, -1 and 1 show a toast, 2 reports too
		// few hearts, 3, 4 and 5 continue heart, Alipay and WeChat payments, 6 resumes after
		// real-name, 7 calls the listener, 99 opens the recharge dialog.
		switch (msg.what) {
		// Sends the Alipay result back to Post.aspx; the server reply is ignored.
		case 0:
			if (splashPresenter != null)
				splashPresenter.hiddenLoading(true);
			String url = Constant.getInstance().HomeUrl(_handle);
			if (!StringUtil.isEmpty(url)) {
				url += "Post.aspx";
				// obj is "status,orderId,explain"; the built-in texts use full-width commas, so
				// splitting on ASCII commas gives three parts. An empty order id, from optString,
				// still leaves three parts, such as 9000,,text.
				String[] parts = msg.obj.toString().split(",");
				String status = parts[0];
				String orderId = parts[1];
				String explain = parts[2];
				String token = ShareManager.getToken(mContext);
				Map<String, String> map = new HashMap<String, String>();
				map.put("Action", "AlipayCallBack");
				map.put("Status", status);
				map.put("Explain", explain);
				map.put("Token", token);
				map.put("OrderId", orderId);
				// Both callbacks are empty: the report is sent once and nothing is retried.
				HttpClient.getInstance().post(url, map, new HttpResultLister() {
					@Override
					public void Success(int code, String result) {
					}

					@Override
					public void Error(Exception e) {
					}
				});
			}
			break;
		// Codes -1 and 1 both show obj as a toast.
		case -1:
			NormalUtil.showToast(mContext, msg.obj.toString());
			break;
		case 1:
			NormalUtil.showToast(mContext, msg.obj.toString());
			break;
		// Sent after the balance query when the hearts cannot cover the amount; the loading
		// overlay is hidden as well.
		case 2:
			if (splashPresenter != null)
				splashPresenter.hiddenLoading(true);
			NormalUtil.showToast(mContext, "您的爱心不足，请选择支付宝或者微信支付");
			break;
		// Heart balance is enough: the guard is cleared and the heart confirmation dialog opens
		// with the balance and voucher carried in AiwuPayObj.
		case 3:
			isPaying = false;
			if (splashPresenter != null)
				splashPresenter.hiddenLoading(true);
			if (msg.obj != null) {
				AiwuPayObj aiwuPayObj = (AiwuPayObj) msg.obj;
				showAiwuPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(),
						aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(),
						aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getUserMoney(), aiwuPayObj.getVoucherEntity());
			}
			break;
		// Sent by aiwu_alipay once the server accepts the order id; creates the Alipay order
		// through the private showAliPayDialog overload.
		case 4:
			if (splashPresenter != null)
				splashPresenter.hiddenLoading(true);
			if (msg.obj != null) {
				AiwuPayObj aiwuPayObj = (AiwuPayObj) msg.obj;
				showAliPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(),
						aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(),
						aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getPayType(), aiwuPayObj.getOrderType(), aiwuPayObj.getVoucherEntity());
			}
			break;
		// Sent by aiwu_weixinpay; opens the signed WeChat payment page in WebViewActivity.
		case 5:
			if (splashPresenter != null)
				splashPresenter.hiddenLoading(true);
			if (msg.obj != null) {
				AiwuPayObj aiwuPayObj = (AiwuPayObj) msg.obj;
				showweixinPayDialog(aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(),
						aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleId(), aiwuPayObj.getRoleName(),
						aiwuPayObj.getServerId(), aiwuPayObj.getServerName(), aiwuPayObj.getPayType(), aiwuPayObj.getOrderType(), aiwuPayObj.getVoucherEntity());
			}
			break;
		// Sent when real-name verification succeeds: closes the prompt and shows the recharge
		// dialog that was held back, with the same window setup as showing it directly.
		case 6:
			if (realNameDialog != null) {
				realNameDialog.cancel();
			}

			if (alertDialog != null && payView != null) {
				alertDialog.show();
				Window window = alertDialog.getWindow();
				window.setContentView(payView);
				window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
				window.getDecorView().setPadding(10, 10, 10, 10);
			}
			break;
		// Listener delivery for sendMessage. Success also dismisses alertDialog, with dismiss so
		// its cancel listener stays silent. A HandleInfo with a null listener is dropped.
		case 7:
			if (msg.obj != null) {
				HandleInfo handleInfo = (HandleInfo) msg.obj;
				if (handleInfo.payListener != null) {
					if (!NormalUtil.isEmpty(handleInfo.success)) {
						if (alertDialog != null && alertDialog.isShowing()) {
							alertDialog.dismiss();
						}
						handleInfo.payListener.PaySuccess(handleInfo.success);
					}
					if (!NormalUtil.isEmpty(handleInfo.message)) {
						handleInfo.payListener.PayFailure(handleInfo.message);
					}
					if (!NormalUtil.isEmpty(handleInfo.warning))
						handleInfo.payListener.PayWarning(handleInfo.warning);
				}
			}
			break;
		// Builds the recharge dialog from an AiwuPayObj carrying the Activity, listener, order
		// data, role info, voucher list and usable voucher count.
		case 99:
			if (msg.obj != null) {
				AiwuPayObj aiwuPayObj = (AiwuPayObj) msg.obj;
				showRechargeDialog(aiwuPayObj.getContext(), aiwuPayObj.getPayLister(), aiwuPayObj.getMoney(), aiwuPayObj.getCpOrderId(), aiwuPayObj.getProductName(),
						aiwuPayObj.getProductId(), aiwuPayObj.getExt1(), aiwuPayObj.getExt2(), aiwuPayObj.getRoleUserInfo(), aiwuPayObj.getVoucherEntityList(), aiwuPayObj.getCanUseVoucherSize());
			}
			break;
		default:
			break;
		}

	}

	/***
	 * 初始化AliPayPresenter
	 * 
	 * @param context
	 * @param aliPay
	 * @param wxPay
	 */
	public void init(Activity context, boolean aliPay, boolean wxPay) {
		// Sets the shared Activity and the two pay method flags that decide whether the Alipay and
		// WeChat areas appear.
		mContext = context;
		AliPay = aliPay;
		WxPay = wxPay;
		// The handler is made here, so any request sent before init has no _handle to post to; it
		// calls back into handleMessage of this instance.
		_handle = new WeakHandler<AliPayPresenter>(this);
	}

	/**
	 * Clears the double-tap guard; the Alipay order callbacks call it first so a failed or
	 * finished payment can be retried.
	 */
	public void resetPaying() {
		this.isPaying = false;
	}

	/**
	 * 向服务器发送信息等待生成支付宝订单信息
	 * 
	 * @param aliPayLister
	 * @param exId
	 * @param money
	 */
	public void showAliPayDialog(final PayListener aliPayLister, int exId, int money) {
		// Ignored while a payment is running; the guard is set before the request and cleared in
		// both callbacks.
		if (!isPaying) {
			isPaying = true;
			// The login token is sent as UserId, read from the application context rather than
			// mContext.
			String userId = ShareManager.getToken(AiwuSDK.getApplicationContext());
			Map<String, String> map = new HashMap<String, String>();
			map.put("AccountId", "0");
			map.put("ExId", "" + exId);
			map.put("Money", "" + money);
			map.put("PayType", "alipay");
			map.put("UserId", userId);
			map.put("Type", "4");
			// Posts to a fixed StartPayAll.aspx address instead of one derived from HomeUrl; Type
			// 4 and AccountId 0 go out as given.
			HttpClient.getInstance().post("https://sdkmarket.gamesite.example/Pay/StartPayAll.aspx", map, new HttpResultLister() {
				@Override
				public void Success(int code, String result) {
					// The guard is cleared and the loading overlay hidden before the result is
					// parsed, so a parse error still leaves the buttons usable.
					resetPaying();
					if (splashPresenter != null)
						splashPresenter.hiddenLoading(true);
					try {
						if (code == 200) {
							JSONObject json = new JSONObject(result);
							if (json.has("Code")) {
								switch (json.getInt("Code")) {
								case 0:
									if (json.has("AlipayParameter")) {
										String payInfo = json.getString("AlipayParameter");
										PayTask alipay = new PayTask(mContext);
										// The server returns the order string with HTML-escaped
										// ampersands, which are turned back into & before payV2;
										// payV2 does not return until the Alipay flow ends, with
										// true allowing its loading view.
										Map<String, String> result_ap = alipay.payV2(payInfo.replace("&amp;", "&"), true);
										PayResult payResult = new PayResult(result_ap);
										String resultStatus = payResult.getResultStatus();
										// Status 9000 is treated as success; both branches report
										// the status to the server through message 0 and then
										// notify the listener through message 7.
										if (TextUtils.equals(resultStatus, "9000")) {
											_handle.obtainMessage(0, resultStatus + "," + json.optString("OrderId") + ",支付成功").sendToTarget();
											sendMessage(aliPayLister, "支付成功", null, null);
										} else {
											String msg = "其他错误";
											// Known statuses get matching texts and any other
											// keeps the default "other error" text; the text
											// becomes the third part of the message 0 string and
											// the PayFailure text.
											switch (resultStatus) {
											case "8000":
												msg = "正在处理中，请查询清单详情信息";
												break;
											case "4000":
												msg = "订单支付失败";
												break;
											case "5000":
												msg = "重复请求";
												break;
											case "6001":
												msg = "用户取消支付";
												break;
											case "6002":
												msg = "网络连接出错";
												break;
											case "6004":
												msg = "支付结果未知，请查询清单详情信息";
												break;
											}
											_handle.obtainMessage(0, resultStatus + "," + json.optString("OrderId") + "," + msg).sendToTarget();
											if (aliPayLister != null) {
												sendMessage(aliPayLister, null, msg, null);
											}
										}
									} else {
										// Code 0 without AlipayParameter shows the server text as
										// a toast only; the listener is not called on this path.
										if (json.has("Message")) {
											String msg = json.getString("Message");
											Message message = new Message();
											message.what = 1;
											message.obj = msg;
											_handle.sendMessage(message);
										}
									}
									break;
								// An expired token shows the server text and logs out.
								case 110: // token失效，退出登录
									if (json.has("Message")) {
										Message message = new Message();
										message.what = 1;
										message.obj = json.getString("Message");
										_handle.sendMessage(message);
									}
									LoginPresenter.getInstance().LogoutForUserCenter();
									break;
								// Other codes report the server's Message to the listener only.
								default:
									if (json.has("Message")) {
										String msg = json.getString("Message");
										if (aliPayLister != null) {
											sendMessage(aliPayLister, null, msg, null);
										}
									}
									break;
								}
							}
						}
					} catch (JSONException e) {
						// A malformed body is reported to the listener as a generic payment
						// failure.
						e.printStackTrace();
						sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
					}
				}

				@Override
				public void Error(Exception e) {
					// A transport error clears the guard and reports a generic failure.
					resetPaying();
					sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
				}
			});
		}
	}

	/**
	 * 显示充值提示对话框
	 * 
	 * @param mContext
	 *            上下文
	 * @param payLister
	 *            支付回调
	 */
	@SuppressLint("DefaultLocale")
	public void showRechargeDialog(final Activity mContext, final PayListener payLister, final double money, final String CpOrderId,
			final String productName, final String productId, final String Ext1, final String Ext2, final RoleUserInfo roleUserInfo, final List<VoucherEntity> voucherEntityList, int canUseVoucherSize) {
		// A non-null Activity replaces the shared one, so a later call with null still uses the
		// previous Activity.
		if (mContext != null)
			AliPayPresenter.mContext = mContext;
		// With no Activity at all, only the "init not complete" failure at the end is reported.
		if (AliPayPresenter.mContext != null) {
			String token = ShareManager.getToken(AliPayPresenter.mContext);
			// Checks run in order, login, role id, server id, role name, server name, and the
			// first empty one stops the flow with its own failure text.
			if (NormalUtil.isEmpty(token) && payLister != null) {
				payLister.PayFailure("未登录");
			} else if (NormalUtil.isEmpty(roleUserInfo.getRoleId()))
				payLister.PayFailure("请填写用户角色Id");
			else if (NormalUtil.isEmpty(roleUserInfo.getServerId())) {
				payLister.PayFailure("请填写区服Id");
			} else if (NormalUtil.isEmpty(roleUserInfo.getRoleName())) {
				payLister.PayFailure("请填写用户角色名");
			} else if (NormalUtil.isEmpty(roleUserInfo.getServerName())) {
				payLister.PayFailure("请填写区服名");
			} else {
				LayoutInflater inflater = (LayoutInflater) AliPayPresenter.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Each call inflates a fresh payView and replaces the one kept from an earlier
				// call.
				payView = inflater.inflate(ResourceUtil.getLayoutId(AliPayPresenter.mContext, "aiwu_sdk_recharge_dialog"), null);

				final TextView tv_all_money = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "tv_all_money"));
				// First value of the total; the price block below overwrites it with a two-decimal
				// value.
				tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + money + "</big></font>"));
				final TextView tv_original_price = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "tv_original_price"));
				// Strike-through marks the price before the discount, shown only when a discount
				// percent exists.
				tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

				TextView tv_no_voucher_hint = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "tv_no_voucher_hint"));
				final RelativeLayout rl_voucher = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "rl_voucher"));
				TextView tv_voucher_hint = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "tv_voucher_hint"));
				View rl_voucher_parent = payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "rl_voucher_parent"));
				final TextView tv_voucher_money = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "tv_voucher_money"));

				final RelativeLayout aiwupay_area = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "aiwupay_area"));
				final TextView aixinPayTip = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "aixinPayTip"));

				final RelativeLayout alipay_area = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "alipay_area"));
				final RelativeLayout wxpay_area = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "wxpay_area"));

				final View splitLine1 = payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "splitLine1"));
				final View splitLine2 = payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "splitLine2"));

				// Opens the voucher picker sized to 80 percent of screen width; closing it redraws
				// the prices from whatever selectVoucherEntity now holds.
				rl_voucher_parent.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup gets the amount in fen so the list can compare it with each
						// voucher's minimum pay.
						popupLayout = PopupLayout.create(AliPayPresenter.mContext, getVoucherListDialogView(voucherEntityList, (int) Math.round(money * 100)));
						popupLayout.setFocusable(false);
						popupLayout.setWidth(DeviceInfo.getScreenWidth(AliPayPresenter.mContext) * screenValue / 10, false);
						popupLayout.setOnDismissListener(new PopupLayout.OnDismissListener() {
							@Override
							public void onDismiss() {
								// A real voucher shows its value and replaces the voucher hint;
								// the "no voucher" entry or no choice shows the hint again with
								// the undiscounted prices.
								if (selectVoucherEntity != null && selectVoucherEntity.getId() != -1) {
									rl_voucher.setVisibility(View.GONE);
									tv_voucher_money.setVisibility(View.VISIBLE);
									tv_voucher_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + selectVoucherEntity.getVoucherMoneyString() + "</big></font>"));

									// Computed in fen and shown in yuan. With 10.00, a 200-fen
									// voucher and 90 percent: the struck price is (1000 - 200) /
									// 100 = 8.00 and the total is 800 * 90 / 100 = 720 fen, shown
									// as 7.20.
									double reallyMoney = 0;
									if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
										String reallyPriceStr = String.format("%.2f", ((money * 100 - selectVoucherEntity.getMoney()) / 100));
										tv_original_price.setText(Html.fromHtml("<font>￥</font><font><big>" + reallyPriceStr + "</big></font>"));

										double percent = ShareManager.getDiscountPercent(AliPayPresenter.mContext);
										reallyMoney = (money * 100 - selectVoucherEntity.getMoney()) * percent / 100;
										String reallyMoneyStr = String.format("%.2f", (reallyMoney / 100));
										tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
									} else {
										tv_original_price.setVisibility(View.GONE);
										reallyMoney = money * 100 - selectVoucherEntity.getMoney();
										String reallyMoneyStr = String.format("%.2f", (reallyMoney / 100));
										tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
									}

									// When the voucher covers the whole amount, only heart pay
									// stays visible, since there is nothing left to charge through
									// Alipay or WeChat.
									if (reallyMoney == 0) {
										aiwupay_area.setVisibility(View.VISIBLE);
										aixinPayTip.setVisibility(View.GONE);
										splitLine1.setVisibility(View.GONE);
										splitLine2.setVisibility(View.GONE);
										alipay_area.setVisibility(View.GONE);
										wxpay_area.setVisibility(View.GONE);
									} else {
										// With a voucher applied and money left to pay, heart pay
										// is hidden in both branches; only the tip line differs,
										// shown when the game does not take hearts or has a
										// discount percent.
										if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
											alipay_area.setVisibility(View.VISIBLE);
											wxpay_area.setVisibility(View.VISIBLE);
											aiwupay_area.setVisibility(View.GONE);
											aixinPayTip.setVisibility(View.GONE);
											splitLine1.setVisibility(View.VISIBLE);
											splitLine2.setVisibility(View.GONE);
										} else {
											alipay_area.setVisibility(View.VISIBLE);
											wxpay_area.setVisibility(View.VISIBLE);
											aiwupay_area.setVisibility(View.GONE);
											aixinPayTip.setVisibility(View.VISIBLE);
											aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
											splitLine1.setVisibility(View.VISIBLE);
											splitLine2.setVisibility(View.VISIBLE);
										}
									}
								} else {
									// No real voucher: the voucher hint returns and the price uses
									// the discount alone, e.g. 10.00 at 90 percent shows 10.00
									// struck and 9.00 as the total.
									rl_voucher.setVisibility(View.VISIBLE);
									tv_voucher_money.setVisibility(View.GONE);

									if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
										String reallyPriceStr = String.format("%.2f", money);
										tv_original_price.setText(Html.fromHtml("<font>￥</font><font><big>" + reallyPriceStr + "</big></font>"));

										double percent = ShareManager.getDiscountPercent(AliPayPresenter.mContext);
										double reallyMoney = money * percent / 100;
										String reallyMoneyStr = String.format("%.2f", reallyMoney);
										tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
									} else {
										tv_original_price.setVisibility(View.GONE);
										double moneyTmp = money * 100;
										String reallyMoneyStr = String.format("%.2f", (moneyTmp / 100));
										tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
									}

									// Heart pay is offered only when the game allows it and no
									// discount percent applies; otherwise the tip line explains
									// that hearts cannot be used.
									if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
										alipay_area.setVisibility(View.VISIBLE);
										wxpay_area.setVisibility(View.VISIBLE);
										aiwupay_area.setVisibility(View.VISIBLE);
										aixinPayTip.setVisibility(View.GONE);
										splitLine1.setVisibility(View.VISIBLE);
										splitLine2.setVisibility(View.VISIBLE);
									} else {
										alipay_area.setVisibility(View.VISIBLE);
										wxpay_area.setVisibility(View.VISIBLE);
										aiwupay_area.setVisibility(View.GONE);
										aixinPayTip.setVisibility(View.VISIBLE);
										aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
										splitLine1.setVisibility(View.VISIBLE);
										splitLine2.setVisibility(View.VISIBLE);
									}
								}
							}
						});
						popupLayout.show();
					}
				});

				RelativeLayout btn_back = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "btn_back"));

				// 添加阴影
				RelativeLayout needShadow1 = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "needShadow1"));
				RelativeLayout needShadow2 = (RelativeLayout) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "needShadow2"));
				int shadowColor = Color.parseColor("#85CCCCCC");
				ShadowUtil.setShadow(needShadow1, Color.WHITE, NormalUtil.dip2px(AliPayPresenter.mContext, 5), shadowColor, NormalUtil.dip2px(AliPayPresenter.mContext, 5), 0, 10);
				ShadowUtil.setShadow(needShadow2, Color.WHITE, NormalUtil.dip2px(AliPayPresenter.mContext, 5), shadowColor, NormalUtil.dip2px(AliPayPresenter.mContext, 5), 0, 10);

				// The back button cancels rather than dismisses, so the cancel listener reports a
				// user cancel to the caller.
				btn_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (alertDialog != null && alertDialog.isShowing())
							alertDialog.cancel();
					}
				});

				// 初始化加载画面
				splashPresenter = new SplashPresenter(AliPayPresenter.mContext);
				// A new loading overlay is attached to each payView and starts hidden.
				splashPresenter.initSplash(payView);
				splashPresenter.hiddenLoading(true);

				// The AliPay flag from init decides whether this area is shown at all.
				if (AliPay) {
					alipay_area.setVisibility(View.VISIBLE);
					alipay_area.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When the rounding setting is on, the amount due in yuan is checked
							// first; a non-empty text from isMoneyCeil stops the payment and shows
							// it in a reminder dialog.
							if (!isPaying) {
								if (ShareManager.getIsCeil(AliPayPresenter.mContext)) { // 如果向上取整
									if (selectVoucherEntity != null) {
										if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) { // 如果存在折扣，且有代金券
											// Voucher and discount: (10.00 - 200 / 100.0) * 90 /
											// 100 = 7.2 yuan for a 10.00 order with a 200-fen
											// voucher at 90 percent.
											double rM = (money - selectVoucherEntity.getMoney() / 100.0) * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										} else { // 如果没有折扣，且有代金券
											// Voucher without discount: 10.00 - 2.00 = 8.0 yuan.
											double rM = money - selectVoucherEntity.getMoney() / 100.0;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										}
									} else {
										if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) { // 如果存在折扣，且无代金券
											// Discount without voucher: 10.00 * 90 / 100 = 9.0
											// yuan.
											double rM = money * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										} else {
											// No voucher and no discount: the order amount is
											// checked as it is.
											double rM = money;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										}
									}
								}
								// The overlay is shown and the guard set before the install check;
								// the not-installed branch undoes both.
								splashPresenter.hiddenLoading(false);
								isPaying = true;
								if (SignUtils.checkAliPayInstalled(AliPayPresenter.mContext)) {
									// The wrapper clears the guard and closes the dialog on every
									// outcome. Success goes through message 7 and then reports
									// role info; failures and warnings are passed straight to the
									// caller's listener.
									aiwu_alipay(new PayListener() {
										@Override
										public void PaySuccess(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											if (payLister != null)
												sendMessage(payLister, msg, null, null);
											LoginPresenter.getInstance().reportRoleInfo(AliPayPresenter.mContext, roleUserInfo.getRoleId(),
													roleUserInfo.getRoleName(), roleUserInfo.getRoleCreateTime(), roleUserInfo.getRoleGender(),
													roleUserInfo.getRoleLevel(), roleUserInfo.getServerId(), roleUserInfo.getServerName(),
													roleUserInfo.getCoin(), roleUserInfo.getGems(),
													roleUserInfo.getCurrency(), roleUserInfo.getVipLevel());
										}

										@Override
										public void PayFailure(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											// 失败回调，不发送消息
											if (payLister != null)
												payLister.PayFailure(msg);
										}

										@Override
										public void PayWarning(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											if (payLister != null)
												payLister.PayWarning(msg);
										}
									}, money, CpOrderId, productName, productId, Ext1, Ext2, roleUserInfo.getRoleId(),
											roleUserInfo.getRoleName(), roleUserInfo.getServerId(), roleUserInfo.getServerName(), "alipay", 0, selectVoucherEntity);
								} else {
									// Without the Alipay app the payment stops and a dialog offers
									// a download page in the browser.
									isPaying = false;
									splashPresenter.hiddenLoading(true);
									NormalUtil.showCustomDialog(AliPayPresenter.mContext, "下载提醒", "您的手机未安装支付宝，请前往下载地址下载最新版支付宝",
											"前往下载", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Uri uri = Uri.parse("https://mobile.alipay.com/index.htm");
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													AliPayPresenter.mContext.startActivity(intent);
												}
											}, "取消支付", null, true, true, null, null);
								}
							}
						}
					});
				} else {
					alipay_area.setVisibility(View.GONE);
				}

				// Same flow as the Alipay area, with the WeChat install check, aiwu_weixinpay and
				// the pay type weixin.
				if (WxPay) {
					wxpay_area.setVisibility(View.VISIBLE);
					wxpay_area.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isPaying) {
								// The same rounding check as the Alipay area, with the same four
								// amount cases.
								if (ShareManager.getIsCeil(AliPayPresenter.mContext)) { // 如果向上取整
									if (selectVoucherEntity != null) {
										if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) { // 如果存在折扣，且有代金券
											double rM = (money - selectVoucherEntity.getMoney() / 100.0) * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										} else { // 如果没有折扣，且有代金券
											double rM = money - selectVoucherEntity.getMoney() / 100.0;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										}
									} else {
										if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) { // 如果存在折扣，且无代金券
											double rM = money * ShareManager.getDiscountPercent(AliPayPresenter.mContext) / 100;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										} else {
											double rM = money;
											String s = NormalUtil.isMoneyCeil(AliPayPresenter.mContext, rM);
											if (!NormalUtil.isEmpty(s)) {
												NormalUtil.showCustomDialog(AliPayPresenter.mContext, "支付提醒", s, "确定", new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}, null, null, true, true, null, null);
												return;
											}
										}
									}
								}

								// Shown and guarded before the WeChat install check, which resets
								// both when the app is absent.
								splashPresenter.hiddenLoading(false);
								isPaying = true;
								// The wrapper listener behaves as the Alipay one: success goes
								// through message 7 and reports role info, failure and warning go
								// straight to the caller.
								if (NormalUtil.isWeChatAppInstalled(AliPayPresenter.mContext)) {
									aiwu_weixinpay(new PayListener() {
										@Override
										public void PaySuccess(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											if (payLister != null)
												sendMessage(payLister, msg, null, null);
											LoginPresenter.getInstance().reportRoleInfo(AliPayPresenter.mContext, roleUserInfo.getRoleId(),
													roleUserInfo.getRoleName(), roleUserInfo.getRoleCreateTime(), roleUserInfo.getRoleGender(),
													roleUserInfo.getRoleLevel(), roleUserInfo.getServerId(), roleUserInfo.getServerName(),
													roleUserInfo.getCoin(), roleUserInfo.getGems(),
													roleUserInfo.getCurrency(), roleUserInfo.getVipLevel());
										}

										@Override
										public void PayFailure(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											// 失败回调，不发送消息
											if (payLister != null)
												payLister.PayFailure(msg);
										}

										@Override
										public void PayWarning(String msg) {
											isPaying = false;
											if (alertDialog != null && alertDialog.isShowing())
												alertDialog.dismiss();
											if (payLister != null)
												payLister.PayWarning(msg);
										}
									}, money, CpOrderId, productName, productId, Ext1, Ext2, roleUserInfo.getRoleId(),
											roleUserInfo.getRoleName(), roleUserInfo.getServerId(), roleUserInfo.getServerName(), "weixin", 0, selectVoucherEntity);
								} else {
									// Without WeChat the payment stops and a download dialog is
									// offered.
									isPaying = false;
									splashPresenter.hiddenLoading(true);
									NormalUtil.showCustomDialog(AliPayPresenter.mContext, "下载提醒", "您的手机未安装微信，请前往下载地址下载最新版微信",
											"前往下载", new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													Uri uri = Uri.parse("http://weixin.qq.com/cgi-bin/readtemplate?t=w_down");
													Intent intent = new Intent(Intent.ACTION_VIEW, uri);
													AliPayPresenter.mContext.startActivity(intent);
												}
											}, "取消支付", null, true, true, null, null);
								}
							}
						}
					});
				} else {
					wxpay_area.setVisibility(View.GONE);
				}

				// Games that do not take hearts hide the heart area and show the tip line instead.
				if (!ShareManager.getCanDiscount(AliPayPresenter.mContext)) {
					aiwupay_area.setVisibility(View.GONE);
					aixinPayTip.setVisibility(View.VISIBLE);
				} else {
					aiwupay_area.setVisibility(View.VISIBLE);
					aixinPayTip.setVisibility(View.GONE);
					// 添加爱心支付监听事件,先进行余额判断,再进行动作
					aiwupay_area.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Heart pay first asks the server for the balance; the confirmation
							// dialog opens through message 3 only when the balance covers the
							// amount.
							if (!isPaying) {
								splashPresenter.hiddenLoading(false);
								isPaying = true;
								// With no app info or an empty home address, no request is sent.
								ApplicationInfo ai = NormalUtil.getAppInfo(AliPayPresenter.mContext);
								String token = ShareManager.getToken(AliPayPresenter.mContext);
								if (ai != null) {
									// 先查询爱心余额,余额足够再显示爱心支付确认窗口
									String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
									if (!StringUtil.isEmpty(url)) {
										// The balance query posts Action Money to Get.aspx with
										// the token, Serial and the GameId from the manifest.
										url += "Get.aspx";
										Map<String, String> map = new HashMap<String, String>();
										map.put("Action", "Money");
										map.put("Token", token);
										map.put("Serial", NormalUtil.getUniquePsuedo());
										map.put("GameId", "" + ai.metaData.getInt("aiwu.GameId"));
										HttpClient.getInstance().post(url, map, new HttpResultLister() {
											@Override
											public void Success(int code, String result) {
												// Cleared as soon as a reply arrives; a missing Code
												// makes getInt throw, which the catch below handles.
												isPaying = false;
												try {
													JSONObject json = new JSONObject(result);
													switch (json.getInt("Code")) {
													case 0:
														// Money in the reply is the heart balance, compared
														// directly with fen amounts.
														int userMoney = json.getInt("Money");
														if (selectVoucherEntity != null) {
															// The "no voucher" entry needs the full amount: 6.00
															// needs 600 hearts, so a balance of 599 posts
															// message 2.
															if (selectVoucherEntity.getId() == -1) { // 相当于不使用代金券
																if (userMoney < Math.round(money * 100)) {
																	_handle.sendEmptyMessage(2);
																	return;
																} else {
																	AiwuPayObj aiwuPayObj = new AiwuPayObj();
																	aiwuPayObj.setPayLister(payLister);
																	aiwuPayObj.setCpOrderId(CpOrderId);
																	aiwuPayObj.setExt1(Ext1);
																	aiwuPayObj.setExt2(Ext2);
																	aiwuPayObj.setMoney(money);
																	aiwuPayObj.setProductName(productName);
																	aiwuPayObj.setProductId(productId);
																	aiwuPayObj.setRoleId(roleUserInfo.getRoleId());
																	aiwuPayObj.setRoleName(roleUserInfo.getRoleName());
																	aiwuPayObj.setServerId(roleUserInfo.getServerId());
																	aiwuPayObj.setServerName(roleUserInfo.getServerName());
																	aiwuPayObj.setUserMoney(userMoney);
																	aiwuPayObj.setVoucherEntity(selectVoucherEntity);
																	Message message = new Message();
																	message.what = 3;
																	message.obj = aiwuPayObj;
																	_handle.sendMessage(message);
																}
															} else {
																// A real voucher lowers the requirement: 6.00 with a
																// 100-fen voucher needs 500 hearts.
																if (userMoney < Math.round(money * 100) - selectVoucherEntity.getMoney()) {
																	_handle.sendEmptyMessage(2);
																	return;
																} else {
																	AiwuPayObj aiwuPayObj = new AiwuPayObj();
																	aiwuPayObj.setPayLister(payLister);
																	aiwuPayObj.setCpOrderId(CpOrderId);
																	aiwuPayObj.setExt1(Ext1);
																	aiwuPayObj.setExt2(Ext2);
																	aiwuPayObj.setMoney(money);
																	aiwuPayObj.setProductName(productName);
																	aiwuPayObj.setProductId(productId);
																	aiwuPayObj.setRoleId(roleUserInfo.getRoleId());
																	aiwuPayObj.setRoleName(roleUserInfo.getRoleName());
																	aiwuPayObj.setServerId(roleUserInfo.getServerId());
																	aiwuPayObj.setServerName(roleUserInfo.getServerName());
																	aiwuPayObj.setUserMoney(userMoney);
																	aiwuPayObj.setVoucherEntity(selectVoucherEntity);
																	Message message = new Message();
																	message.what = 3;
																	message.obj = aiwuPayObj;
																	_handle.sendMessage(message);
																}
															}
														} else {
															// With no voucher selected the full amount in fen is
															// required.
															if (userMoney < Math.round(money * 100)) {
																_handle.sendEmptyMessage(2);
																return;
															} else {
																AiwuPayObj aiwuPayObj = new AiwuPayObj();
																aiwuPayObj.setPayLister(payLister);
																aiwuPayObj.setCpOrderId(CpOrderId);
																aiwuPayObj.setExt1(Ext1);
																aiwuPayObj.setExt2(Ext2);
																aiwuPayObj.setMoney(money);
																aiwuPayObj.setProductName(productName);
																aiwuPayObj.setProductId(productId);
																aiwuPayObj.setRoleId(roleUserInfo.getRoleId());
																aiwuPayObj.setRoleName(roleUserInfo.getRoleName());
																aiwuPayObj.setServerId(roleUserInfo.getServerId());
																aiwuPayObj.setServerName(roleUserInfo.getServerName());
																aiwuPayObj.setUserMoney(userMoney);
																aiwuPayObj.setVoucherEntity(selectVoucherEntity);
																Message message = new Message();
																message.what = 3;
																message.obj = aiwuPayObj;
																_handle.sendMessage(message);
															}
														}
														break;
													// An expired token shows the server text and logs
													// out.
													case 110: // token失效，退出登录
														if (json.has("Message")) {
															Message message = new Message();
															message.what = 1;
															message.obj = json.getString("Message");
															_handle.sendMessage(message);
														}
														LoginPresenter.getInstance().LogoutForUserCenter();
														break;
													default:
														if (json.has("Message")) {
															Message message = new Message();
															message.what = 1;
															message.obj = json.getString("Message");
															_handle.sendMessage(message);
														}
														break;
													}
												} catch (JSONException e) {
													// The guard was already cleared on entry; a
													// malformed reply shows nothing.
													isPaying = false;
													e.printStackTrace();
												}
											}

											@Override
											public void Error(Exception e) {
												// A transport error reports a failure to the
												// listener through message 7.
												isPaying = false;
												sendMessage(payLister, null, "支付异常，请联系客服处理", null);
											}
										});
									}
								}
							}

						}
					});
				}

				// Clears any voucher left from an earlier dialog before picking a default for this
				// order.
				selectVoucherEntity = null;
				// A null list means no vouchers at all; the hint says so and the voucher row is
				// hidden.
				if (voucherEntityList == null) {
					tv_no_voucher_hint.setVisibility(View.VISIBLE);
					rl_voucher.setVisibility(View.GONE);
					selectVoucherEntity = null;
				} else {
					tv_no_voucher_hint.setVisibility(View.GONE);
					rl_voucher.setVisibility(View.VISIBLE);
					tv_voucher_money.setVisibility(View.GONE);
					tv_voucher_hint.setText(canUseVoucherSize + "张可用");
					// Order amount in fen for comparing with voucher minimums.
					int moneyTmp = (int) Math.round(money * 100);
					for (VoucherEntity voucherEntity : voucherEntityList) {
						// Picks the usable voucher with the largest value; on a tie a later one
						// replaces the kept one when its minimum is not lower. For 1000 fen:
						// A(100, min 500), B(200, min 1500) skipped, C(200, min 800) replaces A,
						// D(200, min 1000) replaces C, so D is chosen.
						if (moneyTmp >= voucherEntity.getMinPay()) { // 消耗大于等于代金券最小金额,就需要进行缓存处理
							if (selectVoucherEntity != null) { // 存在代金券缓存,就需要进行数据比较 ，缓存一张优惠最大的代金券
								if (selectVoucherEntity.getMoney() <= voucherEntity.getMoney()) { // 如果之前缓存的代金券的优惠金额小于等于数组中的代金券
									if (selectVoucherEntity.getMoney() < voucherEntity.getMoney()) { // 如果之前缓存的代金券的优惠金额小于数组中的代金券
										selectVoucherEntity = voucherEntity;
									} else { // 如果之前缓存的代金券的优惠金额等与数组中的代金券
										if (selectVoucherEntity.getMinPay() <= voucherEntity.getMinPay()) { // 如果之前缓存的代金券的最小使用金额小于等于最小使用金额
											selectVoucherEntity = voucherEntity;
										}
									}
								}
							} else selectVoucherEntity = voucherEntity;
						}
					}
					// Same price layout as the popup's dismiss listener; here the voucher value is
					// prefixed with a minus sign.
					if (selectVoucherEntity != null && selectVoucherEntity.getId() != -1) {
						rl_voucher.setVisibility(View.GONE);
						tv_voucher_money.setVisibility(View.VISIBLE);
						tv_voucher_money.setText(Html.fromHtml("-<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + selectVoucherEntity.getVoucherMoneyString() + "</big></font>"));

						double reallyMoney = 0;
						if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
							// Example: 10.00 with a 200-fen voucher at 90 percent shows 8.00
							// struck and 7.20 as the total.
							String reallyPriceStr = String.format("%.2f", ((money * 100 - selectVoucherEntity.getMoney()) / 100));
							tv_original_price.setText(Html.fromHtml("<font>￥</font><font><big>" + reallyPriceStr + "</big></font>"));

							double percent = ShareManager.getDiscountPercent(AliPayPresenter.mContext);
							reallyMoney = (money * 100 - selectVoucherEntity.getMoney()) * percent / 100;
							String reallyMoneyStr = String.format("%.2f", (reallyMoney / 100));
							tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
						} else {
							tv_original_price.setVisibility(View.GONE);
							reallyMoney = money * 100 - selectVoucherEntity.getMoney();
							String reallyMoneyStr = String.format("%.2f", (reallyMoney / 100));
							tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
						}

						// A voucher covering the whole amount leaves only heart pay visible.
						if (reallyMoney == 0) {
							aiwupay_area.setVisibility(View.VISIBLE);
							aixinPayTip.setVisibility(View.GONE);
							splitLine1.setVisibility(View.GONE);
							splitLine2.setVisibility(View.GONE);
							alipay_area.setVisibility(View.GONE);
							wxpay_area.setVisibility(View.GONE);
						} else {
							if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
								alipay_area.setVisibility(View.VISIBLE);
								wxpay_area.setVisibility(View.VISIBLE);
								aiwupay_area.setVisibility(View.GONE);
								aixinPayTip.setVisibility(View.GONE);
								splitLine1.setVisibility(View.VISIBLE);
								splitLine2.setVisibility(View.GONE);
							} else {
								alipay_area.setVisibility(View.VISIBLE);
								wxpay_area.setVisibility(View.VISIBLE);
								aiwupay_area.setVisibility(View.GONE);
								aixinPayTip.setVisibility(View.VISIBLE);
								aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
								splitLine1.setVisibility(View.VISIBLE);
								splitLine2.setVisibility(View.VISIBLE);
							}
						}
					} else {
						rl_voucher.setVisibility(View.VISIBLE);
						tv_voucher_money.setVisibility(View.GONE);

						// No usable voucher: prices use the discount alone, or the plain amount
						// when there is none.
						if (ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
							String reallyPriceStr = String.format("%.2f", money);
							tv_original_price.setText(Html.fromHtml("<font>￥</font><font><big>" + reallyPriceStr + "</big></font>"));

							double percent = ShareManager.getDiscountPercent(AliPayPresenter.mContext);
							double reallyMoney = (money * 100) * percent / 100;
							String reallyMoneyStr = String.format("%.2f", (reallyMoney / 100));
							tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
						} else {
							tv_original_price.setVisibility(View.GONE);
							double moneyTmp1 = money * 100;
							String reallyMoneyStr = String.format("%.2f", (moneyTmp1 / 100));
							tv_all_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + reallyMoneyStr + "</big></font>"));
						}

						if (ShareManager.getCanDiscount(AliPayPresenter.mContext) && !ShareManager.isHadDiscountPercent(AliPayPresenter.mContext)) {
							alipay_area.setVisibility(View.VISIBLE);
							wxpay_area.setVisibility(View.VISIBLE);
							aiwupay_area.setVisibility(View.VISIBLE);
							aixinPayTip.setVisibility(View.GONE);
							splitLine1.setVisibility(View.VISIBLE);
							splitLine2.setVisibility(View.VISIBLE);
						} else {
							alipay_area.setVisibility(View.VISIBLE);
							wxpay_area.setVisibility(View.VISIBLE);
							aiwupay_area.setVisibility(View.GONE);
							aixinPayTip.setVisibility(View.VISIBLE);
							aixinPayTip.setText("该游戏不参与爱心活动，且无法使用爱心支付");
							splitLine1.setVisibility(View.VISIBLE);
							splitLine2.setVisibility(View.VISIBLE);
						}

					}
				}

				// Summary block with the product name and the order amount to two decimals.
				TextView tv_recharge_money = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "recharge_money"));
				TextView tv_recharge_name = (TextView) payView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "recharge_name"));
				tv_recharge_money.setText(Html.fromHtml("<font color=\"#1872e6\">￥</font><font color=\"#1872e6\"><big>" + String.format("%.2f", money) + "</big></font>"));
				tv_recharge_name.setText(productName);
				tv_recharge_name.setTextColor(Color.BLACK);
				// Created here but shown either right away or later by handler case 6 after
				// real-name verification.
				alertDialog = new AlertDialog.Builder(AliPayPresenter.mContext, ResourceUtil.getStyleId(AliPayPresenter.mContext, "aiwu_sdk_myCorDialog1")).create();
				// Fires on cancel() only, from the back button or the system back key; dismiss()
				// calls elsewhere do not trigger it.
				alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						if (payLister != null)
							payLister.PayFailure("用户取消支付");
					}
				});

				// Until the real-name notice flag is set, a verification prompt opens instead of
				// the recharge dialog, and payView waits for message 6.
				if (!ShareManager.getNoticeIsRealName(AliPayPresenter.mContext)) {
					LayoutInflater layoutInflater = (LayoutInflater) AliPayPresenter.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View dbView = layoutInflater.inflate(ResourceUtil.getLayoutId(AliPayPresenter.mContext, "aiwu_sdk_bind_mobile"), null);
					realNameDialog = new AlertDialog.Builder(AliPayPresenter.mContext, ResourceUtil.getStyleId(AliPayPresenter.mContext, "aiwu_sdk_myCorDialog1")).create();
					realNameDialog.show();
					Window window = realNameDialog.getWindow();
					realNameDialog.setCanceledOnTouchOutside(false);
					window.setContentView(dbView);
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					TextView dTitle = ((TextView) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "dialog_title")));
					TextView tNoticeTip = (TextView) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "noticeTip"));
					LinearLayout mobile_bind_area = (LinearLayout) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "mobile_bind_area"));
					RelativeLayout mobile_vcode_area = (ColorRelativeLayout) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "mobile_vcode_area"));
					Button btn_check = ((ColorPressChangeButton) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "btn_check")));
					RelativeLayout btn_cancel = (RelativeLayout) dbView.findViewById(ResourceUtil.getId(AliPayPresenter.mContext, "btn_cancel"));
					mobile_bind_area.setVisibility(View.GONE);
					mobile_vcode_area.setVisibility(View.GONE);
					dTitle.setText("实名认证");
					// The bind-mobile layout is reused with its mobile and code rows hidden and a
					// left-aligned notice.
					tNoticeTip.setGravity(Gravity.LEFT);
					tNoticeTip.setText("您的游戏帐号尚未实名认证，无法进行支付。\n按照相关法律规定及保障您的个人权益，请实名认证后再进行支付。");
					btn_check.setText("前往认证");
					// Opens the user center's real-name dialog; only RefreshRealName acts, the
					// other callbacks are empty.
					btn_check.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							// 进行实名认证
							UserCenterPresenter.getInstance(AliPayPresenter.mContext).showRealNameDialog(AliPayPresenter.mContext, new UserCenterLister() {
								@Override
								public void RefreshNickName(String nickname) {

								}

								@Override
								public void RefreshBindMobile(String mobile) {

								}

								@Override
								public void RefreshUserAccount(String useraccount) {

								}

								@Override
								public void RefreshRealName() {
									// The flag is stored so later recharges skip the prompt, then
									// message 6 shows the held-back recharge dialog.
									ShareManager.setNoticeIsRealName(AliPayPresenter.mContext, true);
									Message message = new Message();
									message.what = 6;
									message.obj = view;
									_handle.sendMessage(message);
								}
							}, true, true);
						}
					});
					// In this branch alertDialog has not been shown yet, so normally only the
					// real-name cancel failure reaches the caller, not the user-cancel one.
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (alertDialog != null && alertDialog.isShowing()) {
								alertDialog.cancel();
							}

							if (realNameDialog != null && realNameDialog.isShowing()) {
								realNameDialog.cancel();
							}

							if (payLister != null) {
								payLister.PayFailure("取消实名认证");
							}
						}
					});
				} else {
					// Already verified: the recharge dialog opens right away with 10 px padding.
					alertDialog.show();
					Window window = alertDialog.getWindow();
					window.setContentView(payView);
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					window.getDecorView().setPadding(10, 10, 10, 10);
				}
			}

		} else {
			// No Activity was ever supplied, so nothing can be shown.
			if (payLister != null)
				payLister.PayFailure("初始化未完成");
		}
	}

	/***
	 * 微信支付（通过网页发起）
	 * 
	 * @param context
	 * @param payListener
	 * @param exId
	 * @param money
	 */
	public void showWXPayDialog(final Activity context, final PayListener payListener, int exId, int money) {

		// Opens a signed WeChat payment page for an exId and money passed as given; unlike the
		// recharge flow, no isPaying guard applies.
		String token = ShareManager.getToken(AiwuSDK.getApplicationContext());
		String type = "4";
		String payType = "weixin";
		String account = "0";
		// Seconds since the epoch, used in both the signed string and the signature call.
		long time = System.currentTimeMillis() / 1000;

		// Keys are in ascending alphabetical order and values are not stripped of &, so they are
		// expected to contain none.
		String params = "AccountId=" + account + "&ExId=" + exId + "&Money=" + money + "&PayType=" + payType + "&Time=" + time + "&Token="
				+ token + "&Type=" + type;
		String sign = AiwuJNI.getInstance().wlbHt(params, time);
		// Here Sign is appended at the end rather than placed in alphabetical order.
		String postParams = params + "&Sign=" + sign;

		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("extra_post_param", postParams);
		// The listener is stored with PayManager rather than called here.
		PayManager.getInstance().setListener(payListener);
		intent.putExtra("extra_weixin_url", "https://sdkmarket.gamesite.example/Pay/StartPayAll.aspx");
		// EXTRA_PAY_TYPE 1 and request code 1 are handed to WebViewActivity; the Activity passed
		// in receives the result, not mContext.
		intent.putExtra("EXTRA_PAY_TYPE", 1);
		context.startActivityForResult(intent, 1);
	}

	/**
	 * 生成支付宝订单并调起支付宝支付
	 * 
	 * @param aliPayLister
	 */
	private void showAliPayDialog(final PayListener aliPayLister, double money, String CpOrderId, String productName,
			String productId, String Ext1, String Ext2, String RoleId, String RoleName, String ServerId,
			String ServerName, String payType, int orderType, VoucherEntity voucherEntity) {
		// Reached through handler case 4; creates the Alipay order on StartPay.aspx and runs the
		// Alipay SDK on the returned order string.
		ApplicationInfo ai = NormalUtil.getAppInfo(mContext);
		String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
		if (!StringUtil.isEmpty(url)) {
			// Same versionless pay address as the heart and WeChat paths.
			url = url.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
			url += "Pay/StartPay.aspx";
			String serial = NormalUtil.getUniquePsuedo();
			// Fen amount, rounded so 19.99 becomes 1999.
			int moneyFen = (int) Math.round(money * 100); // 单位:分
			String token = ShareManager.getToken(mContext);
			Map<String, String> map = new HashMap<String, String>();
			map.put("CpOrderId", CpOrderId);
			map.put("ProductName", productName);
			map.put("ProductId", productId);
			map.put("Ext1", Ext1);
			map.put("Ext2", Ext2);
			map.put("GameId", "" + ai.metaData.getInt("aiwu.GameId"));
			// Money follows the same rules as the WeChat builder: 1000 fen, 200-fen voucher, 90
			// percent gives (int) 720.0 = 720; percent times moneyFen is the same product written
			// the other way round.
			if (voucherEntity != null) {
				if (ShareManager.isHadDiscountPercent(mContext)) { // 有折扣
					if (voucherEntity.getId() != -1) {
						map.put("Money", "" + (int) ((moneyFen - voucherEntity.getMoney()) * ShareManager.getDiscountPercent(mContext) / 100.0));
					} else {
						map.put("Money", "" + (int) (ShareManager.getDiscountPercent(mContext) * moneyFen / 100.0));
					}
				} else if (voucherEntity.getId() != -1) {
					map.put("Money", "" + (moneyFen - voucherEntity.getMoney()));
				} else {
					map.put("Money", "" + moneyFen);
				}
			} else if (ShareManager.isHadDiscountPercent(mContext)) {
				map.put("Money", "" + (int) (ShareManager.getDiscountPercent(mContext) * moneyFen / 100.0));
			} else {
				map.put("Money", "" + moneyFen);
			}
			map.put("RoleId", RoleId);
			map.put("RoleName", RoleName);
			map.put("ServerId", ServerId);
			map.put("ServerName", ServerName);
			map.put("Serial", serial);
			map.put("Token", token);
			map.put("PayType", payType);
			map.put("OrderType", "" + orderType);
			// Only a real voucher adds VoucherCodeId; OriginalMoney stays the full amount before
			// voucher and discount.
			if (voucherEntity != null && -1 != voucherEntity.getId()) {
				map.put("VoucherCodeId", "" + voucherEntity.getId());
			}
			map.put("OriginalMoney", "" + moneyFen);
			// The reply is parsed as in the public Alipay method, but the request carries the full
			// order and role data.
			HttpClient.getInstance().post(url, map, new HttpResultLister() {
				@Override
				public void Success(int code, String result) {
					// Cleared first so the pay areas respond again whatever the outcome.
					resetPaying();
					try {
						if (code == 200) {
							JSONObject json = new JSONObject(result);
							if (json.has("Code")) {
								switch (json.getInt("Code")) {
								case 0:
									if (json.has("AlipayParameter")) {
										String payInfo = json.getString("AlipayParameter");
										PayTask alipay = new PayTask(mContext);
										// Escaped ampersands are restored before payV2, which
										// returns only when the Alipay flow ends.
										Map<String, String> result_ap = alipay.payV2(payInfo.replace("&amp;", "&"), true);
										PayResult payResult = new PayResult(result_ap);
										String resultStatus = payResult.getResultStatus();
										if (TextUtils.equals(resultStatus, "9000")) {
											// Status 9000 means success; every status is reported
											// to Post.aspx through message 0 before the listener
											// hears of it.
											_handle.obtainMessage(0, resultStatus + "," + json.optString("OrderId") + ",支付成功").sendToTarget();
											sendMessage(aliPayLister, "支付成功", null, null);
										} else {
											String msg = "其他错误";
											switch (resultStatus) {
											case "8000":
												msg = "正在处理中，请查询清单详情信息";
												break;
											case "5000":
												msg = "重复请求";
												break;
											case "4000":
												msg = "订单支付失败";
												break;
											case "6001":
												msg = "用户取消支付";
												break;
											case "6002":
												msg = "网络连接出错";
												break;
											case "6004":
												msg = "支付结果未知，请查询清单详情信息";
												break;
											}
											_handle.obtainMessage(0, resultStatus + "," + json.optString("OrderId") + "," + msg).sendToTarget();
											if (aliPayLister != null) {
												sendMessage(aliPayLister, null, msg, null);
											}
										}
									} else {
										if (json.has("Message")) {
											String msg = json.getString("Message");
											Message message = new Message();
											message.what = 1;
											message.obj = msg;
											_handle.sendMessage(message);
										}
									}
									break;
								case 110: // token失效，退出登录
									if (json.has("Message")) {
										Message message = new Message();
										message.what = 1;
										message.obj = json.getString("Message");
										_handle.sendMessage(message);
									}
									LoginPresenter.getInstance().LogoutForUserCenter();
									break;
								// Unlike the public overload, other codes both toast the server
								// text and report it to the listener.
								default:
									if (json.has("Message")) {
										String msg = json.getString("Message");
										Message message = new Message();
										message.what = 1;
										message.obj = msg;
										_handle.sendMessage(message);
										if (aliPayLister != null) {
											sendMessage(aliPayLister, null, msg, null);
										}
									}
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
					}
				}

				@Override
				public void Error(Exception e) {
					resetPaying();
					sendMessage(aliPayLister, null, "支付失败，请联系客服处理", null);
				}
			});
		}
	}

	/**
	 * 支付宝Sdk支付方式
	 * 
	 * @param aliPayLister
	 */
	public void aiwu_alipay(final PayListener aliPayLister, final double money, final String CpOrderId, final String orderName,
			final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName,
			final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
		// With orderType 0 a CpOrderId is required; the failure is reported directly when a
		// listener exists.
		if (NormalUtil.isEmpty(CpOrderId) && orderType == 0 && aliPayLister != null) {
			aliPayLister.PayFailure("请至少传入orderId或者cpOrderId中的一个");
		} else {
			// Before creating the order, PayCallBack.aspx is asked about this CpOrderId.
			String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
			if (!StringUtil.isEmpty(url)) {
				url = url.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
				// Same versionless base address as the other pay requests, with
				// Pay/PayCallBack.aspx appended.
				url += "Pay/PayCallBack.aspx";

				Map<String, String> map = new HashMap<String, String>();
				map.put("CpOrderId", CpOrderId);
				HttpClient.getInstance().post(url, map, new HttpResultLister() {
					@Override
					public void Success(int code, String result) {
						// Body "Success" means the order was already paid and stops with an
						// "already paid" failure; an empty body is a request error; any other
						// non-empty body lets payment go on.
						if (code == 200) {
							// 以CpOrderId找到对应订单
							if (!NormalUtil.isEmpty(result) && !result.equals("Success")) {
								// Carries all order data to handler case 4, which creates the
								// Alipay order.
								AiwuPayObj aiwuPayObj = new AiwuPayObj();
								aiwuPayObj.setPayLister(aliPayLister);
								aiwuPayObj.setCpOrderId(CpOrderId);
								aiwuPayObj.setExt1(Ext1);
								aiwuPayObj.setExt2(Ext2);
								aiwuPayObj.setMoney(money);
								aiwuPayObj.setProductName(orderName);
								aiwuPayObj.setProductId(productId);
								aiwuPayObj.setRoleId(RoleId);
								aiwuPayObj.setRoleName(RoleName);
								aiwuPayObj.setServerId(ServerId);
								aiwuPayObj.setServerName(ServerName);
								aiwuPayObj.setPayType(payType);
								aiwuPayObj.setOrderType(orderType);
								aiwuPayObj.setVoucherEntity(voucherEntity);
								Message message = new Message();
								message.what = 4;
								message.obj = aiwuPayObj;
								_handle.sendMessage(message);
							} else {
								// These sendMessage calls pass the listener even when it is null;
								// case 7 then drops the message.
								sendMessage(aliPayLister, null, NormalUtil.isEmpty(result) ? "请求错误，请重新再试" : "该订单已支付", null);
							}
						} else {
							// A non-200 status is reported as a request error to retry.
							sendMessage(aliPayLister, null, "请求错误，请重新再试", null);
						}
					}

					@Override
					public void Error(Exception e) {
						// A transport error reports the same retry text when a listener exists.
						if (aliPayLister != null)
							sendMessage(aliPayLister, null, "请求错误，请重新再试", null);
					}
				});
			}
		}
	}

	/**
	 * 支付结果查询接口
	 *
	 * @param orderId
	 * @param cpOrderId
	 * @param payResultCheckLister
	 */
	public void aiwu_payResultCheck(String orderId, String cpOrderId, final PayResultCheckLister payResultCheckLister) {
		// At least one id is needed; code -1 reports that neither was given.
		if (NormalUtil.isEmpty(orderId) && NormalUtil.isEmpty(cpOrderId) && payResultCheckLister != null) {
			payResultCheckLister.GetPayResult(-1, "请至少传入orderId或者cpOrderId中的一个");
		} else {
			String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
			if (!StringUtil.isEmpty(url)) {
				// The same PayCallBack.aspx endpoint as the pre-checks in aiwu_alipay and
				// aiwu_weixinpay.
				url = url.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
				url += "Pay/PayCallBack.aspx";

				Map<String, String> map = new HashMap<String, String>();
				// Both ids are posted as given, even when one of them is empty.
				map.put("OrderId", orderId);
				map.put("CpOrderId", cpOrderId);
				HttpClient.getInstance().post(url, map, new HttpResultLister() {
					@Override
					public void Success(int code, String result) {
						// The listener is called directly from the HTTP callbacks, not through
						// _handle: 1 with the raw body on HTTP 200, -2 on any other status or
						// error.
						if (code == 200) {
							if (payResultCheckLister != null) {
								payResultCheckLister.GetPayResult(1, result);
							}
						} else {
							if (payResultCheckLister != null) {
								payResultCheckLister.GetPayResult(-2, "请求错误，请稍后再试");
							}
						}
					}

					@Override
					public void Error(Exception e) {
						if (payResultCheckLister != null) {
							payResultCheckLister.GetPayResult(-2, "请求错误，请稍后再试");
						}
					}
				});
			}
		}
	}

	/**
	 * 微信Sdk支付方式
	 * 
	 * @param weixinPayLister
	 */
	public void aiwu_weixinpay(final PayListener weixinPayLister, final double money, final String CpOrderId, final String orderName,
			final String productId, final String Ext1, final String Ext2, final String RoleId, final String RoleName,
			final String ServerId, final String ServerName, final String payType, final int orderType, final VoucherEntity voucherEntity) {
		// Same pre-check as aiwu_alipay, with its own failure text for a missing order id.
		if (NormalUtil.isEmpty(CpOrderId) && orderType == 0 && weixinPayLister != null) {
			weixinPayLister.PayFailure("订单Id不能为空");
		} else {
			String url = Constant.getInstance().HomeUrl(_handle);// 获取地址
			if (!StringUtil.isEmpty(url)) {
				url = url.replace("/" + ServerAddressPresenter.getInstance().getVersionName(), "");
				url += "Pay/PayCallBack.aspx";

				Map<String, String> map = new HashMap<String, String>();
				map.put("CpOrderId", CpOrderId);
				// Asks PayCallBack.aspx about the CpOrderId before opening the WeChat page.
				HttpClient.getInstance().post(url, map, new HttpResultLister() {
					@Override
					public void Success(int code, String result) {
						if (code == 200) {
							// 以CpOrderId找到对应订单
							if (!NormalUtil.isEmpty(result) && !result.equals("Success")) {
								AiwuPayObj aiwuPayObj = new AiwuPayObj();
								aiwuPayObj.setPayLister(weixinPayLister);
								aiwuPayObj.setCpOrderId(CpOrderId);
								aiwuPayObj.setExt1(Ext1);
								aiwuPayObj.setExt2(Ext2);
								aiwuPayObj.setMoney(money);
								aiwuPayObj.setProductName(orderName);
								aiwuPayObj.setProductId(productId);
								aiwuPayObj.setRoleId(RoleId);
								aiwuPayObj.setRoleName(RoleName);
								aiwuPayObj.setServerId(ServerId);
								aiwuPayObj.setServerName(ServerName);
								aiwuPayObj.setPayType(payType);
								aiwuPayObj.setOrderType(orderType);
								aiwuPayObj.setVoucherEntity(voucherEntity);
								Message message = new Message();
								// Handler case 5 takes over and opens the signed WeChat page.
								message.what = 5;
								message.obj = aiwuPayObj;
								_handle.sendMessage(message);
							} else {
								// "Success" means already paid; an empty body means a request
								// error.
								sendMessage(weixinPayLister, null, NormalUtil.isEmpty(result) ? "请求错误，请重新再试" : "该订单已支付", null);
							}
						} else {
							sendMessage(weixinPayLister, null, "请求错误，请重新再试", null);
						}
					}

					@Override
					public void Error(Exception e) {
						if (weixinPayLister != null)
							sendMessage(weixinPayLister, null, "请求错误，请重新再试", null);
					}
				});
			}
		}
	}

	/**
	 * Data carrier for handler messages 3, 4, 5 and 99; each case reads only the fields it needs.
	 */
	public static class AiwuPayObj {
		private int orderType;
		/**
		 * Activity and roleUserInfo are read only by case 99.
		 */
		private Activity context;
		private double money;
		private String CpOrderId;
		private String Ext1;
		private String Ext2;
		private String ProductName;
		private String ProductId;
		private String RoleId;
		private String RoleName;
		private String ServerId;
		private String ServerName;
		/**
		 * Heart balance from the balance query, shown in the confirmation dialog.
		 */
		private int userMoney;
		private String payType;
		private VoucherEntity voucherEntity;
		/**
		 * Voucher list and usable voucher count are read only by case 99.
		 */
		private List<VoucherEntity> voucherEntityList;
		private int canUseVoucherSize;
		private RoleUserInfo roleUserInfo;

		public int getCanUseVoucherSize() {
			return canUseVoucherSize;
		}

		public void setCanUseVoucherSize(int canUseVoucherSize) {
			this.canUseVoucherSize = canUseVoucherSize;
		}

		public List<VoucherEntity> getVoucherEntityList() {
			return voucherEntityList;
		}

		public void setVoucherEntityList(List<VoucherEntity> voucherEntityList) {
			this.voucherEntityList = voucherEntityList;
		}

		public Activity getContext() {
			return context;
		}

		public void setContext(Activity context) {
			this.context = context;
		}

		public int getOrderType() {
			return orderType;
		}

		public void setOrderType(int orderType) {
			this.orderType = orderType;
		}

		public String getPayType() {
			return payType;
		}

		public void setPayType(String payType) {
			this.payType = payType;
		}

		public VoucherEntity getVoucherEntity() {
			return voucherEntity;
		}

		public void setVoucherEntity(VoucherEntity voucherEntity) {
			this.voucherEntity = voucherEntity;
		}

		public PayListener getPayLister() {
			return payLister;
		}

		public void setPayLister(PayListener payLister) {
			this.payLister = payLister;
		}

		/**
		 * Listener read by every case that uses this object.
		 */
		private PayListener payLister;

		public RoleUserInfo getRoleUserInfo() {
			return roleUserInfo;
		}

		public void setRoleUserInfo(RoleUserInfo roleUserInfo) {
			this.roleUserInfo = roleUserInfo;
		}

		public double getMoney() {
			return money;
		}

		public void setMoney(double money) {
			this.money = money;
		}

		public String getCpOrderId() {
			return CpOrderId;
		}

		public void setCpOrderId(String cpOrderId) {
			CpOrderId = cpOrderId;
		}

		public String getExt1() {
			return Ext1;
		}

		public void setExt1(String ext1) {
			Ext1 = ext1;
		}

		public String getExt2() {
			return Ext2;
		}

		public void setExt2(String ext2) {
			Ext2 = ext2;
		}

		public String getProductName() {
			return ProductName;
		}

		public void setProductName(String productName) {
			ProductName = productName;
		}

		public String getProductId() {
			return ProductId;
		}

		public void setProductId(String productId) {
			ProductId = productId;
		}

		public String getRoleId() {
			return RoleId;
		}

		public void setRoleId(String roleId) {
			RoleId = roleId;
		}

		public String getRoleName() {
			return RoleName;
		}

		public void setRoleName(String roleName) {
			RoleName = roleName;
		}

		public String getServerId() {
			return ServerId;
		}

		public void setServerId(String serverId) {
			ServerId = serverId;
		}

		public String getServerName() {
			return ServerName;
		}

		public void setServerName(String serverName) {
			ServerName = serverName;
		}

		public int getUserMoney() {
			return userMoney;
		}

		public void setUserMoney(int userMoney) {
			this.userMoney = userMoney;
		}
	}
}
