/*
 * Feeds a ListView with sub-accounts, one row per entry showing only its account name.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvinor.sdk.model.ChildEntity;
import com.norvinor.sdk.util.res.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 小号列表
 */
public class AiwuSdkChildAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * Never null: setList replaces a null argument with an empty list.
	 */
	private List<ChildEntity> childList = new ArrayList<ChildEntity>();

	public AiwuSdkChildAdapter(Activity activity) {
		this.activity = activity;
		layoutInflater = LayoutInflater.from(activity);
	}

	public void setList(List<ChildEntity> list) {
		// Keeps the caller's list itself, so later changes to it show after the next
		// notifyDataSetChanged.
		childList = list != null ? list : new ArrayList<ChildEntity>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return childList.size();
	}

	@Override
	public Object getItem(int position) {
		return childList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID; IDs are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row, reusing old rows otherwise.
		if (convertView == null) {
			convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_child_account_item"), parent, false);
		}
		// The view is looked up on every call, since no view holder is kept.
		TextView tvName = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_name"));
		tvName.setText(childList.get(position).getAccountName());
		return convertView;
	}
}
