/*
 * Binds each EventInfo into an item_home_event banner by loading its urlPic into the image view,
 * and forwards taps on that image, with the tapped item, to the listener set through setListener.
 */
package com.telrodex.shankephone.homepage;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.home.EventInfo;

import java.util.List;

public class HomeEventAdapter extends BaseQuickAdapter<EventInfo, BaseViewHolder> {

	private static final String TAG = "HomeEventAdapter";
	
	private OnEventClickListener listener;
	private Context context;

	public HomeEventAdapter(Context context, List<EventInfo> products) {
		super(R.layout.item_home_event, products);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, final EventInfo item) {
		ImageView iv = helper.getView(R.id.iv_event);
		ImageLoader2.getInstance().display(context, item.urlPic, iv);
		LogUtils.debug(TAG, "item.urlPic:" + item.urlPic);
		// The listener is replaced on every bind, so a recycled image reports the event it shows
		// now. The listener field is read only at tap time, so setListener may be called after
		// binding.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onEventClick(item);
			}
		});
	}
	
	public void setListener(OnEventClickListener l) {
		listener = l;
	}
	
	public interface OnEventClickListener {
		void onEventClick(EventInfo eventInfo);
	}
}
