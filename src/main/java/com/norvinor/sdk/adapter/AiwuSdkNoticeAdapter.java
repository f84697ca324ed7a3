/*
 * Binds notification entries to list rows that show an avatar, nickname, user id, content and a
 * Chinese-formatted date, with a card shadow on each row. Rows whose notice type is not -1 show a
 * detail area and open the notice through NormalUtil.goBtApp, using a parameter map built on tap;
 * other rows have no click action. Avatars load asynchronously through HttpClient, and the avatar
 * view's tag lets late results be dropped once the row has been rebound to another notice.
 * setNoticeList replaces the whole list.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvinor.sdk.BitmapUtil;
import com.norvinor.sdk.handler.WeakHandler;
import com.norvinor.sdk.http.HttpClient;
import com.norvinor.sdk.httplister.HttpBitmapLister;
import com.norvinor.sdk.model.Constant;
import com.norvinor.sdk.model.NoticeEntity;
import com.norvinor.sdk.util.res.ResourceUtil;
import com.norvinor.sdk.presenter.NormalUtil;
import com.norvinor.sdk.presenter.ShareManager;
import com.norvinor.sdk.view.CustomImageView;
import com.norvinor.sdk.view.shadow.ShadowUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiwuSdkNoticeAdapter extends BaseAdapter implements WeakHandler.HandlerCallback{
	
	private AlertDialog alertDialog;
	private String userId="";
	private String gameId="";
	private Handler _handler = null;
	private Activity activity;
	/**
	 * setNoticeList may store null; getCount and getItem then report 0 and null.
	 */
	private List<NoticeEntity> noticeList = new ArrayList<NoticeEntity>();
	private LayoutInflater layoutInflater;

	public AiwuSdkNoticeAdapter(Activity context){
		activity = context;
		ApplicationInfo info = NormalUtil.getAppInfo(activity);
		if (info != null) {
			gameId = "" + info.metaData.getInt("aiwu.GameId");
		}
		_handler = new WeakHandler<>(this);
		userId = ShareManager.getToken(activity);
		layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		if(this.noticeList != null){
			return this.noticeList.size();
		}else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(this.noticeList != null){
			return this.noticeList.get(position);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_notice_item"), null);
			//整个布局
			holder.noticeItem = (LinearLayout) convertView.findViewById(ResourceUtil.getId(activity, "notice_item"));
			//头像
			holder.noticeAvatar = (CustomImageView) convertView.findViewById(ResourceUtil.getId(activity, "im_icon"));
			//昵称
			holder.tvName = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_name"));
			//用户ID
			holder.tvUserId = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_userId"));
			//通知内容
			holder.tvNoticeContent = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_noticeContent"));
			//时间
			holder.tvTime = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_time"));
			//详情区域
			holder.detailArea = (RelativeLayout) convertView.findViewById(ResourceUtil.getId(activity, "detail_area"));
			//查看详情按钮
			holder.rightArrow = (ImageView) convertView.findViewById(ResourceUtil.getId(activity, "notice_right_arrow"));
			// The holder is kept in the view's tag, so recycled rows skip the findViewById lookups
			// above.
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		final NoticeEntity noticeEntity = noticeList.get(position);

		//查看详情按钮事件
		if(noticeEntity.getNoticeType() != -1){
			holder.detailArea.setVisibility(View.VISIBLE);
			holder.noticeItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The map is built at tap time, so the token, temporary token and user id are
					// read from ShareManager at that moment, and the app icon is encoded with
					// BitmapUtil.
					HashMap<String,Object> map = new HashMap<String,Object>();
					map.put("loginType",Constant.TYPE_NOTICE);
					map.put("noticeType", noticeEntity.getNoticeType());
					map.put("GameIcon", BitmapUtil.encode(NormalUtil.getAppIcon(activity)));
					map.put("GameId", NormalUtil.getAppInfo(activity).metaData.getInt("aiwu.GameId"));
					map.put("Token", ShareManager.getToken(activity));
					map.put("TokenTemp", ShareManager.getTokenTemp(activity));
					map.put("UserId", ShareManager.getUserId(activity));
					map.put("FromId", noticeEntity.getFromId());
					NormalUtil.goBtApp(activity, map, "查看通知");
				}
			});
		}else{
			holder.detailArea.setVisibility(View.GONE);
			holder.noticeItem.setOnClickListener(null);
		}

		//设置阴影颜色
		int shadowColor = Color.parseColor("#85CCCCCC");
		//整个布局加上阴影颜色
		ShadowUtil.setShadow(holder.noticeItem,Color.WHITE,NormalUtil.dip2px(activity,5),shadowColor,NormalUtil.dip2px(activity,5),0,10);
		//箭头设置蓝色
		holder.rightArrow.setColorFilter(activity.getResources().getColor(ResourceUtil.getColor(activity, "aiwu_sdk_blue_normal")));

		//加载头像
		final ViewHolder finalHolder = holder;
		// The tag records which notice this avatar view currently belongs to. Both callbacks
		// compare it by reference and skip the update if the view has since been rebound, so a
		// late response cannot put one notice's avatar on another row. On failure the empty-avatar
		// drawable is shown.
		holder.noticeAvatar.setTag(noticeEntity);
		HttpClient.getInstance().loadBitmap(noticeEntity.getAvatar(), new HttpBitmapLister() {
			@Override
			public void Success(Bitmap bitmap) {
				if(finalHolder.noticeAvatar.getTag() == noticeEntity){
					finalHolder.noticeAvatar.setBitmap(bitmap);
				}
			}

			@Override
			public void Error(Exception execption) {
				if(finalHolder.noticeAvatar.getTag() == noticeEntity){
					finalHolder.noticeAvatar.setImageResource(ResourceUtil.getDrawableId(activity,"aiwu_sdk_ic_avatar_empty"));
				}
			}
		});
		holder.tvName.setText(noticeEntity.getNickName());

		//如果是0表示没有取到用户ID
		if(noticeEntity.getUserId().equals("0")){
			holder.tvUserId.setVisibility(View.GONE);
		}else{
			holder.tvUserId.setVisibility(View.VISIBLE);
			holder.tvUserId.setText(noticeEntity.getUserId());
		}
		holder.tvNoticeContent.setText(noticeEntity.getContent());
		holder.tvTime.setText(NormalUtil.GetDateWithChinese(noticeEntity.getPostDate()));

		return convertView;
	}

	static class ViewHolder
	{
		LinearLayout noticeItem;
		CustomImageView noticeAvatar;
		TextView tvName;
		TextView tvUserId;
		TextView tvNoticeContent;
		TextView tvTime;
		RelativeLayout detailArea;
		ImageView rightArrow;
	}


	/**
	 * Messages sent to this adapter's handler are ignored.
	 */
	@Override
	public void handleMessage(Message msg) {
	}

	/**
	 * Always refreshes the rows, including when the new list is null or is the same instance.
	 */
	public void setNoticeList(List<NoticeEntity> noticeList){
		this.noticeList = noticeList;
		notifyDataSetChanged();
	}
}
