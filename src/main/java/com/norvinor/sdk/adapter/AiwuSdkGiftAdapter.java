/*
 * Renders a list of gift packs, showing either claim progress or a code the user already claimed.
 * A code can be claimed from the row button or from a detail dialog that opens when the row is
 * tapped. Both paths send the same getGiftCode request through HttpClient and share one in-flight
 * flag, so only one claim runs at a time across all rows and the dialog. Results are posted as
 * messages to a WeakHandler whose callback is this adapter, and handleMessage shows toasts, copies
 * the new code, closes the dialog and refreshes the list. A claimed code is stored back into its
 * GiftEntity, so the next bind shows the code instead of the progress bar.
 */
package com.norvinor.sdk.adapter;

import common.util.text.StringUtil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpResultLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.GiftEntity;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.presenter.LoginPresenter;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.ColorPressChangeButton;
import com.norvinor.sdk.view.CustomProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AiwuSdkGiftAdapter extends BaseAdapter implements WeakHandler.HandlerCallback {

	/**
	 * Holds only the most recently opened detail dialog; each row tap overwrites it, and a what=2
	 * message cancels whichever dialog it points to.
	 */
	private AlertDialog alertDialog;
	private String userId="";
	private String gameId="";
	private Handler _handler = null;
	/**
	 * Set just before a claim request is sent and cleared first thing in both Error and Success,
	 * so taps while a request is pending do nothing; when the base URL is empty the flag is never
	 * set.
	 */
	private boolean mRequestingGiftCode = false;
	
	private Activity activity;
	
	/**
	 * Starts as an empty list rather than null, and setGiftList ignores null, so getCount normally
	 * sees a list.
	 */
	private List<GiftEntity> giftList=new ArrayList<GiftEntity>();
	private LayoutInflater layoutInflater;
	public AiwuSdkGiftAdapter(Activity context) {
		activity=context;
		// gameId is the integer meta-data value turned into a string, so 1234 becomes "1234"; it
		// stays "" when no ApplicationInfo is returned.
		ApplicationInfo info = NormalUtil.getAppInfo(activity);
		if (info != null) {
			gameId = ""+ info.metaData.getInt("aiwu.GameId");
		}
		// The handler calls back into handleMessage; the HTTP callbacks post messages here instead
		// of touching views themselves.
		_handler = new WeakHandler<>(this);
		// The token is read once here; row claims use this cached value, while the detail dialog
		// reads the token again on each tap.
		userId=ShareManager.getToken(activity);
		 layoutInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replacing the list triggers a full rebind; a null argument keeps the current list and does
	 * not refresh.
	 */
	public void setGiftList(List<GiftEntity> giftList)
	{
		if(giftList!=null){
			this.giftList=giftList;
			this.notifyDataSetChanged();
		}
	}
	@Override
	public int getCount() {
		if(this.giftList!=null){
			return this.giftList.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(this.giftList!=null){
			return this.giftList.get(position);
		}else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag, so the listeners and visibilities
		// below are set again on every bind to replace the previous item's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					ResourceUtil.getLayoutId(activity, "aiwu_sdk_gift_item"),
					null);
			
			holder.giftTile=(TextView) convertView.findViewById(ResourceUtil.getId(activity, "gift_title"));
			holder.middleContent=(TextView) convertView.findViewById(ResourceUtil.getId(activity, "middle_content"));
			holder.bottomContent=(TextView) convertView.findViewById(ResourceUtil.getId(activity, "bottom_content"));
			holder.cpb=(CustomProgressBar) convertView.findViewById(ResourceUtil.getId(activity, "cpbar"));
			holder.giftTake=(TextView) convertView.findViewById(ResourceUtil.getId(activity, "gift_take"));
			holder.itemLayout=(LinearLayout) convertView.findViewById(ResourceUtil.getId(activity, "ll_detail"));
			holder.rightContent=(TextView) convertView.findViewById(ResourceUtil.getId(activity, "right_content"));
			holder.rechargeTagView = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_gift_recharge_tag"));
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Captured as final so the click listeners and HTTP callbacks created below act on this
		// row's entity even after the row view is recycled.
		final GiftEntity giftEntity=giftList.get(position);
		
		holder.itemLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				final View view = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_gift_detail"),null);
				// A new dialog is built on every tap, and its content view is set on the dialog's
				// window after show().
				alertDialog = new AlertDialog.Builder(activity,ResourceUtil.getStyleId(activity, "aiwu_sdk_myCorDialog1")).create();
				alertDialog.show();
				Window window = alertDialog.getWindow();
				alertDialog.setCanceledOnTouchOutside(true);
				if (window != null) {
					window.setContentView(view);
					// Clearing FLAG_ALT_FOCUSABLE_IM lets views in the custom content bring up the
					// soft keyboard.
					window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
					int padd = 10;
					window.getDecorView().setPadding(padd, padd, padd, padd);
				}
				
				TextView tv_giftTitle=(TextView) view.findViewById(ResourceUtil.getId(activity, "gift_title"));
				TextView tv_giftcontent=(TextView)view.findViewById(ResourceUtil.getId(activity, "tv_giftcontent"));
				TextView tv_giftVaildate=(TextView)view.findViewById(ResourceUtil.getId(activity, "giftvaliddate"));
				TextView tv_giftmanuals=(TextView)view.findViewById(ResourceUtil.getId(activity, "tv_giftmanuals"));
				ColorPressChangeButton btn_gift_take=(ColorPressChangeButton)view.findViewById(ResourceUtil.getId(activity, "btn_gift_take"));

				View ll_recharge = view.findViewById(ResourceUtil.getId(activity, "ll_recharge"));
				TextView tv_recharge_money = (TextView) view.findViewById(ResourceUtil.getId(activity, "recharge_money"));
				TextView tv_giftVaildate1=(TextView)view.findViewById(ResourceUtil.getId(activity, "giftvaliddate1"));
				TextView tv_recharge_start_date = (TextView) view.findViewById(ResourceUtil.getId(activity, "recharge_start_date"));
				TextView tv_recharge_end_date = (TextView) view.findViewById(ResourceUtil.getId(activity, "recharge_end_date"));
				View vaild_date = view.findViewById(ResourceUtil.getId(activity, "vaild_date"));

				if(giftEntity!=null){
					// Request parameters for the dialog's claim button; unlike row claims, GameId
					// comes from the entity and the token is read fresh on each tap.
					final Map map = new HashMap();
					map.put("Token",ShareManager.getToken(activity));
					map.put("Action","getGiftCode");
					map.put("Serial",NormalUtil.getUniquePsuedo());
					map.put("GameId", giftEntity.getGameId() + "");
					map.put("GiftId", giftEntity.getGiftId()+ "");

					tv_giftTitle.setText(giftEntity.getName());
					tv_giftcontent.setText(giftEntity.getvContent());
					// Paid gifts show the recharge block and hide the plain validity row; free
					// gifts do the opposite.
					if (giftEntity.getNeedMoney() > 0) {
						ll_recharge.setVisibility(View.VISIBLE);
						vaild_date.setVisibility(View.GONE);
						// needMoney is divided by 100 with integer division, so 2500 shows as
						// "25元".
						tv_recharge_money.setText(giftEntity.getNeedMoney() / 100 + "元");
						tv_giftVaildate1.setText(giftEntity.getValidDate());
						tv_recharge_start_date.setText(giftEntity.getPayStartDate());
						tv_recharge_end_date.setText(giftEntity.getPayEndDate());
					} else {
						ll_recharge.setVisibility(View.GONE);
						vaild_date.setVisibility(View.VISIBLE);
						tv_giftVaildate.setText(giftEntity.getValidDate());
					}
					tv_giftVaildate1.setText(giftEntity.getValidDate());
					tv_giftmanuals.setText(giftEntity.getManuals());

					// A gift that already has a code gets a copy button; otherwise the button
					// sends a claim request.
					if(!NormalUtil.isEmpty(giftEntity.getGiftCode())){
						btn_gift_take.setText("复制礼包码");
						btn_gift_take.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
								cmb.setPrimaryClip(ClipData.newPlainText(giftEntity.getGiftCode(), giftEntity.getGiftCode()));
								NormalUtil.showToast(activity, "礼包码复制成功，祝您游戏愉快");
							}
						});
					}else{
						btn_gift_take.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Ignored while any claim, from a row or from a dialog, is
								// pending.
								if(!mRequestingGiftCode){
									//请求
									String url = Constant.getInstance().HomeUrl(_handler);
									if(!StringUtil.isEmpty(url)){
										mRequestingGiftCode = true;
										HttpClient.getInstance().request(url+ "Get.aspx",
												map, new HttpResultLister() {
													@Override
													public void Error(Exception execption) {
														mRequestingGiftCode = false;
													}

													@Override
													public void Success(int responseCode,
																		String responseContent) {
														mRequestingGiftCode = false;
														// Parsing errors and non-200 responses are
														// swallowed, so the user sees nothing in those
														// cases.
														try {
															if (responseCode == 200) {
																JSONObject json = new JSONObject(responseContent);
																// Without a Code field the code stays -1 and goes to
																// default; without a Message field nothing is done
																// at all.
																int code = -1;
																if(json.has("Code")){
																	code = json.getInt("Code");
																}
																if(json.has("Message")){
																	switch (code) {
																		case 0:
																			// On success the Message field holds the gift code.
																			// The entity gets the code and one fewer remaining,
																			// then what=2 makes handleMessage copy it, close the
																			// dialog and refresh.
																			if(giftEntity!=null){
																				Message msg=new Message();
																				msg.what=2;
																				giftEntity.setGiftCode(json.getString("Message"));
																				giftEntity.setSurplus(giftEntity.getSurplus()-1);
																				msg.obj=giftEntity;
																				_handler.sendMessage(msg);
																			}
																			break;
																		case 110: //未登录
																			// For code 110 the server message is shown and the
																			// user center is logged out.
																			Message msg=new Message();
																			msg.what=0;
																			msg.obj=json.getString("Message");
																			_handler.sendMessage(msg);
																			LoginPresenter.getInstance().LogoutForUserCenter();
																			break;
																		default:{
																			if(json.has("Message")){
																				msg=new Message();
																				msg.what=0;
																				msg.obj=json.getString("Message");
																				_handler.sendMessage(msg);
																			}
																		}break;
																	}
																}
															}
														} catch (Exception e) {

														}
													}
												});
									}

								}
							}
						});
					}


				}
			}
		});
		
		// The row binding below runs on every getView, after the dialog listener has been
		// attached.
		holder.giftTile.setText(giftEntity.getName());
		holder.bottomContent.setText(giftEntity.getvContent());
		
		//判断是否领取
		if(NormalUtil.isEmpty(giftEntity.getGiftCode())){
			holder.giftTake.setText("领取");
			holder.middleContent.setVisibility(View.GONE);
			// The remaining share is an integer percent: 37 left of 150 gives 3700/150 = 24, shown
			// as "剩余24%". A total of 0 gives 0% instead of dividing by zero.
			int total=giftEntity.getTotal();
			int rest=giftEntity.getSurplus();
			int remainPercent=0;
			if(total!=0){
				remainPercent=rest*100/total;
			}
			// Progress is set against a maximum of 100 to match the percent.
			holder.cpb.setProgress(remainPercent, 100);
			holder.cpb.setVisibility(View.VISIBLE);
			holder.rightContent.setText("剩余"+remainPercent+"%");
			holder.rightContent.setVisibility(View.VISIBLE);
			
			//领取礼包
			requestGift(holder.giftTake, giftEntity.getGiftId(),giftEntity);
		}else {
			// Claimed rows show the code in blue under a label, hide the progress bar and percent,
			// and turn the button into a copy action.
			holder.middleContent.setVisibility(View.VISIBLE);
			holder.middleContent.setText(Html.fromHtml("礼包码<br /><font color=\"#5d9cec\">"+giftEntity.getGiftCode()+"</font>"));
			holder.middleContent.setTypeface(Typeface.SERIF);
			holder.cpb.setVisibility(View.GONE);
			holder.rightContent.setVisibility(View.GONE);
			holder.giftTake.setText("复制");
			holder.giftTake.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText(giftEntity.getGiftCode(), giftEntity.getGiftCode()));
					NormalUtil.showToast(activity, "礼包码复制成功，祝您游戏愉快");
				}
			});
		}
		// The recharge tag is set on both branches, so a recycled row does not keep the previous
		// item's state.
		if(giftEntity.getNeedMoney() > 0){
			holder.rechargeTagView.setVisibility(View.VISIBLE);
		}else{
			holder.rechargeTagView.setVisibility(View.GONE);
		}
				
		return convertView;
	}
	
	static class ViewHolder
	{
		TextView giftTile;//标题
		TextView middleContent;//中部内容
		TextView bottomContent;//底部内容
		
		CustomProgressBar cpb;//进度
		TextView giftTake;//领取
		LinearLayout itemLayout;//整个布局
		TextView rightContent;//右部
		TextView rechargeTagView;//充值礼包标签

	}
	
	/**
	 * Attaches a claim listener to the row's take button. The request parameters are fixed when
	 * the row is bound, using the token and game id cached at construction. When gameId is empty,
	 * no listener is set.
	 */
	private void requestGift(TextView view,int giftId,final GiftEntity giftEntity)
	{
		if(!NormalUtil.isEmpty(gameId)){
			final Map map = new HashMap();
			map.put("Token",userId);
			map.put("Action","getGiftCode");
			map.put("Serial",NormalUtil.getUniquePsuedo());
			map.put("GameId",gameId);
			map.put("GiftId",giftId+"");
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shares mRequestingGiftCode with the dialog path.
					if(!mRequestingGiftCode){
						//请求
						String url = Constant.getInstance().HomeUrl(_handler);
						if(!StringUtil.isEmpty(url)){
							mRequestingGiftCode = true;
							HttpClient.getInstance().request(url + "Get.aspx",
									map, new HttpResultLister() {
										@Override
										public void Error(Exception execption) {
											mRequestingGiftCode = false;
										}

										@Override
										public void Success(int responseCode,
															String responseContent) {
											mRequestingGiftCode = false;
											try {
												if (responseCode == 200) {
													JSONObject json = new JSONObject(responseContent);
													int code = -1;
													if(json.has("Code")){
														code = json.getInt("Code");
													}
													if(json.has("Message")){
														switch (code) {
															case 0:
																// On success the code is stored in the entity and
																// message 1 is sent so handleMessage calls
																// notifyDataSetChanged; unlike the dialog path,
																// surplus is not decremented here.
																if(giftEntity!=null){
																	giftEntity.setGiftCode(json.getString("Message"));
																	_handler.sendEmptyMessage(1);
																}
																break;

															// Any other code that comes with a Message is shown
															// as a toast.
															default:{
																if(json.has("Message")){
																	Message msg=new Message();
																	msg.what=0;
																	msg.obj=json.getString("Message");
																	_handler.sendMessage(msg);
																}
															}
														}
													}

												}
											} catch (Exception e) {

											}
										}
									});
						}
					}
				}
			});
		}
		
	}


	/**
	 * Handles messages posted from claim callbacks. what -1 and 0 carry text shown as a toast, 1
	 * calls notifyDataSetChanged, and 2 carries the claimed GiftEntity.
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case -1:{
			NormalUtil.showToast(this.activity, msg.obj.toString());
		}
			break;
		case 0:{
			NormalUtil.showToast(this.activity, msg.obj.toString());
		}
			break;
		case 1:{
			notifyDataSetChanged();
		}
		// Copies the new code, confirms with a toast, closes the open detail dialog if there is
		// one, and refreshes the rows; any exception here is ignored.
		case 2:{
			try {
				GiftEntity temp=(GiftEntity)msg.obj;
				ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setPrimaryClip(ClipData.newPlainText(temp.getGiftCode(), temp.getGiftCode()));
				NormalUtil.showToast(activity, "礼包码复制成功，祝您游戏愉快");
				if(alertDialog!=null){
					alertDialog.cancel();
				}
				notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
		break;
		}
	}

}
