/*
 * Binds each BaoPinStores entry into an item_home_baopin_hot card with its image, metro label,
 * name and prices, and forwards card taps to the listener set through setListener. Prices are
 * decided in two passes inside convert: a flash-sale check runs first, then a member-type check
 * runs and can overwrite what the first pass set.
 */
package com.telrodex.shankephone.homepage;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;

import java.util.List;

public class BaoPinAdapter extends BaseQuickAdapter<BaoPinStores, BaseViewHolder> {

	private OnItemClickListener listener;
	private Activity activity;

	public BaoPinAdapter(Activity activity, List<BaoPinStores> products) {
		super(R.layout.item_home_baopin_hot, products);
		this.activity = activity;
	}

	@Override
	protected void convert(BaseViewHolder helper, final BaoPinStores item) {

		TextView tvMember = helper.getView(R.id.tv_member);
		TextView tvNewer = helper.getView(R.id.tv_newer);

		ImageView ivGoods = helper.getView(R.id.iv_goods);
		ImageLoader2.getInstance().display(activity,
				item.getMallGoods().getGoodsInfoPic(), ivGoods);

		TextView tvStationKou = helper.getView(R.id.tv_station_kou);

		// TextUtils.isEmpty treats null as empty, so the label hides only when both parts are
		// missing. Otherwise each null part becomes "" before the two are joined, e.g. station "A"
		// with a null number shows "A".
		if (TextUtils.isEmpty(item.getMetroStation())
				&& TextUtils.isEmpty(item.getMetroNo())) {
			tvStationKou.setVisibility(View.GONE);
		} else {
			tvStationKou.setVisibility(View.VISIBLE);
			String metroInfo = (item.getMetroStation() == null ? "" : item
					.getMetroStation())
					+ (item.getMetroNo() == null ? "" : item.getMetroNo());
			LogUtils.debug(TAG, "metroInfo:" + metroInfo);
			tvStationKou.setText(metroInfo);
		}
		helper.setText(R.id.tv_goods_name, item.getMallGoods().getGoodsName());
		TextView tvRealPrice = helper.getView(R.id.tv_real_price);
		// While the flash sale is active, the card shows the second-kill price, and the struck
		// label holds the currency string, a space and the regular sale price.
		if (BaoPinUtils.isEventActive(item.getMallGoods()
				.getSecondKillBegintime(), item.getMallGoods()
				.getSecondKillEndtime(), item.getMallGoods()
				.getSecondKillStock())) {
			helper.setText(R.id.tv_sale_price, item.getMallGoods()
					.getSecondKillPrice());
			tvRealPrice.setVisibility(View.VISIBLE);
			tvRealPrice.setText(activity.getString(R.string.fm_goods_renmnbi)
					+ " " + item.getMallGoods().getSalePrice());
		} else {
			helper.setText(R.id.tv_sale_price, item.getMallGoods()
					.getSalePrice());
			tvRealPrice.setVisibility(View.GONE);
		}
		// The strike-through flag is ORed in on every bind, so a recycled holder keeps it set
		// rather than toggling it off.
		tvRealPrice.setPaintFlags(tvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		CardView lly_baopin_parent = helper.getView(R.id.lly_baopin_parent);
		// A new click listener is attached on every bind, so a recycled card reports the item it
		// shows now.
		lly_baopin_parent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onItemClick(item);
			}
		});

		// This pass sets the final prices. Member type "0" shows the member tag, and a non-empty
		// promotion price replaces the shown price; with an empty one the flash-sale result stays.
		// Any other type hides the struck label and shows the regular sale price, so an active
		// flash sale with member type "1" displays only the sale price.
		if ("0".equals(item.getMallGoods().getMemberType())) {
			tvMember.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(item.getMallGoods().getPromotionPrice())) {
				helper.setText(R.id.tv_sale_price, item.getMallGoods()
						.getPromotionPrice());
				tvRealPrice.setVisibility(View.VISIBLE);
				tvRealPrice.setText(mContext
						.getString(R.string.fm_goods_renmnbi)
						+ " "
						+ item.getMallGoods().getSalePrice());
			}
		} else {
			tvMember.setVisibility(View.GONE);
			tvRealPrice.setVisibility(View.GONE);
			helper.setText(R.id.tv_sale_price, item.getMallGoods()
					.getSalePrice());
		}
	}

	public void setListener(OnItemClickListener l) {
		listener = l;
	}

	public interface OnItemClickListener {
		void onItemClick(BaoPinStores stores);
	}

}
