/*
 * Lists map search results in item_search_address rows, showing each place's name, district and
 * distance. All binding happens in onBindViewHolder, because the convert path calls
 * bindSearchItem, which does nothing. Tapping a row passes the place's name, district and
 * coordinates to the registered SearchItemListener. If the result has no point, the tap shows an
 * invalid-address toast instead.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.gateway.model.coffeeaddress.SearchBeen;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

public class SearchAddressAdapter extends BaseQuickAdapter {

	/**
	 * This is the same list as the base adapter's data, and it is read by position both when
	 * binding and on click.
	 */
	private List<SearchBeen> searchResults;

	public SearchAddressAdapter(Context context, List<SearchBeen> beens) {
		super(R.layout.item_search_address, beens);
		this.searchResults = beens;
		LogUtils.debug("SearchItemAdapter","data：" + searchResults);
	}

	@Override
	protected void convert(BaseViewHolder helper, Object item) {

		bindSearchItem(helper, (SearchBeen) item);

	}

	@Override
	public void onBindViewHolder(final BaseViewHolder helper, final int position) {
		super.onBindViewHolder(helper, position);

		RelativeLayout linearLayout =  helper.getView(R.id.ll_parent);
		helper.setText(R.id.tv_text_name, searchResults.get(position).name);
		helper.setText(R.id.tv_text_dic,  searchResults.get(position).district);
		// Distances of 1000 or more are shown in kilometres with two decimals: 1530 becomes 1.53
		// and then "1.53km", and 2000 becomes "2.00km". Smaller values are shown as given with an
		// m suffix.
		if (searchResults.get(position).distance >= 1000) {
			double metter = searchResults.get(position).distance / 1000.0;
			DecimalFormat decimalFormat = new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
			helper.setText(R.id.tv_text_destance,decimalFormat.format(metter) + "km" );	
		} else{
			helper.setText(R.id.tv_text_destance,searchResults.get(position).distance + "m" );
		}

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A result without a point has no coordinates to report, so it gets a toast
				// instead of a callback. itemListener must be set before any tap.
				if (searchResults.get(position).latLonPoint != null) {
					itemListener.onItemSelected(helper.getAdapterPosition(), searchResults.get(position).name, searchResults.get(position).district,
							searchResults.get(position).latLonPoint.getLongitude(), searchResults.get(position).latLonPoint.getLatitude());
				} else {
					ToastUtils.showToast(mContext, mContext.getString(R.string.coffee_address_invalid));
				}

			}
		});

	}


	protected void bindSearchItem(BaseViewHolder helper, SearchBeen item) {

	}

	private SearchItemListener itemListener;

	public void setItemListener(SearchItemListener itemListener) {
		this.itemListener = itemListener;
	}

	public interface SearchItemListener {
		void onItemSelected(int position, String name, String district, double longitude, double latitude);
	}

}
