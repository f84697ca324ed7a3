package com.norvinor.sdk.presenter;

import base.common.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.norvinor.sdk.activity.WebActivity;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.httplister.LoginListener;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.utils.resource.ResourceUtil;
import com.norvinor.sdk.view.ColorPressChangeButton;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public class LoginPresenter implements WeakHandler.HandlerCallback
{

	private Activity mContext;

	private Handler _handle;
	private TextView sendVCode;
	private int sendSMSTime = 60;
	private boolean isColdTime = false;
	private AlertDialog alertDialog;
	private LoginListener loginLister = null;
	private SplashPresenter splashPresenter;
	private boolean isOutTimeDialogExit = false;
	public class HandleInfo
	{
		int successCode = 0;
		String success;
		String message;
		String AccountId;
		String token;
		boolean isPhoneNumEmpty;
		boolean hasNotice;
		Exception ce;
		AlertDialog alertDialog;
	}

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
				boolean isKeyCommint = false;
				return isKeyCommint;
			}
		});
		TextView tvTry = (TextView) v.findViewById(ResourceUtil.getId(mContext, "noReg_play"));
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
				if (sendSMSTime <= 0 || !isColdTime)
				{
					Editable userNameEditable = tvUserName.getText();
					if (userNameEditable == null || NormalUtil.isEmpty(userNameEditable.toString()))
					{
						NormalUtil.showToast(mContext, "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
						return;
					}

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
									if (code.equals("0") && message.contains("\u5bc6\u7801\u4fee\u6539\u6210\u529f"))
									{
										alertDialog.cancel();
										if (ShareManager.getNeedReRemeber(mContext))
										{
											String lastUserName = ShareManager.getUserName(mContext);
											ShareManager.setNeedRemeber(mContext, false);
											if (lastUserName.equals(username))
											{
												ShareManager.setUserPassword(mContext, "");
											}
										}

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

		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event)
			{
				boolean isReturn = true;
				if (event.getAction() == 0)
				{
					if (arg1 == KeyEvent.KEYCODE_BACK)
					{
						// 返回登录页
						alertDialog.cancel();
						showLoginDialog(regLister);
						isReturn = false;
					}
					else if (arg1 == 67)
					{ // 删除键
						if (tvUserName.isFocused())
						{
							Editable editable = tvUserName.getText();
							if (editable != null)
							{
								String value = editable.toString();
								if (!NormalUtil.isEmpty(value))
								{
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
					if (arg1 == KeyEvent.KEYCODE_BACK)
					{
						isReturn = false;
					}
				}
				return isReturn;
			}
		});
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
		Window window = alertDialog.getWindow();
		window.setContentView(v);
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.getDecorView().setPadding(10, 10, 10, 10);

	}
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
}
