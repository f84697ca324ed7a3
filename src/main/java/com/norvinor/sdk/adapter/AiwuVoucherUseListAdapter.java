/*
 * Lists the vouchers offered at checkout along with a no-voucher row, marking the one whose id
 * equals the selected voucher's id. Each row shows the amount and a minimum-spend condition in
 * yuan computed from fen values.
 */
package com.norvinor.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvinor.sdk.model.VoucherEntity;
import com.norvinor.sdk.util.res.ResourceUtil;

import java.util.List;

/**
 * 支付时选择代金券的列表：id 为 -1 的一项表示不使用代金券
 */
public class AiwuVoucherUseListAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater layoutInflater;
	/**
	 * May be null, in which case the list shows no rows.
	 */
	private List<VoucherEntity> voucherList;
	/**
	 * Compared by id, not by reference, so an equal-id object from another list still counts as
	 * selected.
	 */
	private VoucherEntity selectedVoucherEntity;
	private int chargeMoney;

	public AiwuVoucherUseListAdapter(Activity activity, List<VoucherEntity> voucherList) {
		this.activity = activity;
		this.voucherList = voucherList;
		layoutInflater = LayoutInflater.from(activity);
	}

	/**
	 * Does not refresh the list; call notifyDataSetChanged afterwards to update the marks.
	 */
	public void setSelectedVoucherEntity(VoucherEntity voucherEntity) {
		selectedVoucherEntity = voucherEntity;
	}

	public void setChargeMoney(int chargeMoney) {
		this.chargeMoney = chargeMoney;
	}

	@Override
	public int getCount() {
		// Null-safe count; getItem and getView assume a non-null list.
		return voucherList != null ? voucherList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return voucherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(ResourceUtil.getLayoutId(activity, "aiwu_sdk_item_use_voucher"), parent, false);
		}
		TextView tvMoney = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_voucher_money_1"));
		TextView tvName = (TextView) convertView.findViewById(ResourceUtil.getId(activity, "tv_voucher_name_1"));
		View ivSelected = convertView.findViewById(ResourceUtil.getId(activity, "iv_selected"));

		VoucherEntity voucherEntity = voucherList.get(position);
		// The -1 entry has no amount, so the amount view is hidden and only the no-voucher label
		// shows.
		if (voucherEntity.getId() == -1) {
			tvMoney.setVisibility(View.GONE);
			tvName.setText("不使用代金券");
		} else {
			tvMoney.setVisibility(View.VISIBLE);
			tvMoney.setText("￥" + voucherEntity.getVoucherMoneyString());
			int minPay = voucherEntity.getMinPay();
			if (minPay > 0) {
				// Fen to yuan: 1000 gives "10" and 1050 gives "10.50"; whole amounts drop the
				// decimals.
				String minPayString = minPay % 100 == 0 ? String.valueOf(minPay / 100) : String.format("%.2f", minPay / 100.0);
				tvName.setText("满" + minPayString + "元可用");
			} else {
				tvName.setText("无门槛");
			}
		}
		// When the selected entry is the -1 item, the no-voucher row is the one marked.
		boolean selected = selectedVoucherEntity != null && selectedVoucherEntity.getId() == voucherEntity.getId();
		// INVISIBLE rather than GONE keeps row layout the same whether or not the mark shows.
		ivSelected.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
