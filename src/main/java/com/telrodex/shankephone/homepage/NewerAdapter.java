/*
 * Binds each NewerFengMai entry into an item_newer card with its image, metro label, name and
 * prices, and forwards card taps to the listener set through setListener. Prices come from one
 * ordered chain. An active flash sale comes first, then the first price when the first type is
 * "0", then a non-empty promotion price, and last the plain sale price.
 */
package com.telrodex.shankephone.homepage;

import android.content.Context;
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
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.component.fengmai.util.BaoPinUtils;

import java.util.List;

public class NewerAdapter extends BaseQuickAdapter<NewerFengMai, BaseViewHolder> {

	private static final String TAG = "CategoryTagsAdapter";
	
	private OnNewerClickListener listener;
	private Context context;

	public NewerAdapter(Context context, List<NewerFengMai> products) {
		super(R.layout.item_newer, products);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, final NewerFengMai item) {
		
		ImageView ivGoods = helper.getView(R.id.iv_goods);
		ImageLoader2.getInstance().display(context, item.mallGoods.getGoodsInfoPic(), ivGoods);
		
		TextView tvStationKou = helper.getView(R.id.tv_station_kou);

		// A null field counts as empty here. The label hides only when both station and number are
		// missing, and a null part joins as "", e.g. station "A" with a null number shows "A".
		if (TextUtils.isEmpty(item.metroStation)
				&& TextUtils.isEmpty(item.metroNo)) {
			tvStationKou.setVisibility(View.GONE);
		} else {
			tvStationKou.setVisibility(View.VISIBLE);
			String metroInfo = (item.metroStation == null ? "" : item.metroStation)
					+ (item.metroNo == null ? "" : item.metroNo);
			LogUtils.debug(TAG, "metroInfo:" + metroInfo);
			tvStationKou.setText(metroInfo);
		}
		helper.setText(R.id.tv_goods_name, item.mallGoods.getGoodsName());
		TextView tvRealPrice = helper.getView(R.id.tv_real_price);

		// When the shown price is a flash-sale, first or promotion price, the struck label shows
		// the currency string, a space and the regular sale price. Only the final fallback hides
		// that label.
		if (BaoPinUtils.isEventActive(item.mallGoods.getSecondKillBegintime(),
				item.mallGoods.getSecondKillEndtime(),
				item.mallGoods.getSecondKillStock())) {
			helper.setText(R.id.tv_sale_price,
					item.mallGoods.getSecondKillPrice());
			tvRealPrice.setVisibility(View.VISIBLE);
			tvRealPrice.setText(context.getString(R.string.fm_goods_renmnbi) + " "
					+ item.mallGoods.getSalePrice());
		} else {
			// equals is called on getFirstType(), so the first type must be non-null whenever the
			// flash sale is inactive.
			if (item.mallGoods.getFirstType().equals("0")) {
				helper.setText(R.id.tv_sale_price, item.mallGoods.getFirstPrice());
				tvRealPrice.setVisibility(View.VISIBLE);
				tvRealPrice.setText(context.getString(R.string.fm_goods_renmnbi) + " "
						+ item.mallGoods.getSalePrice());
			} else {
				if (!android.text.TextUtils.isEmpty(item.mallGoods.getPromotionPrice())) {
					helper.setText(R.id.tv_sale_price, item.mallGoods.getPromotionPrice());
					tvRealPrice.setVisibility(View.VISIBLE);
					tvRealPrice.setText(context.getString(R.string.fm_goods_renmnbi) + " "
							+ item.mallGoods.getSalePrice());
				} else {
					tvRealPrice.setVisibility(View.GONE);
					helper.setText(R.id.tv_sale_price, item.mallGoods.getSalePrice());
				}
			}
		}
		// The strike-through flag is ORed in on every bind, including when the label is hidden, so
		// a recycled holder never loses it.
		tvRealPrice.setPaintFlags(tvRealPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		CardView lly_baopin_parent = helper.getView(R.id.lly_baopin_parent);
		// A new listener is attached on every bind, so a recycled card captures its current item.
		lly_baopin_parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onNewerClick(item);
			}
		});
	}
	
	public void setListener(OnNewerClickListener l) {
		listener = l;
	}
	
	public interface OnNewerClickListener {
		void onNewerClick(NewerFengMai newerFengMai);
	}
}
