/*
 * Lists payment channels (SupportChannel) with BaseQuickAdapter, which inflates item_pay_ways for
 * each row and calls convert to bind it. convert writes the channel name, chooses a bundled icon
 * by matching item.type against the WalletConstants PAY_TYPE_ strings, and routes a tap on the
 * whole row to the OnChannelClickListener.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.WalletConstants;
import com.telrodex.shankephone.componentservice.pay.model.SupportChannel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SupportChannelAdapter extends BaseQuickAdapter<SupportChannel, BaseViewHolder> {


    /**
     * Kept for Glide.with when loading icons.
     */
    private Context context;

    private OnChannelClickListener listener;

    public SupportChannelAdapter(Context context, List<SupportChannel> list) {
        super(R.layout.item_pay_ways, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final SupportChannel item) {

        ImageView iconView = helper.getView(R.id.iv_icon);

        helper.setText(R.id.tv_channel_name, item.name);

        RelativeLayout layout = (RelativeLayout) helper.getView(R.id.rl_item_parent);

        // The row listener captures this item and is replaced on each bind; listener is read when
        // tapped, so it may be set after the list is shown.
        helper.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onChannelClick(item);
                }
            }
        });

        // TextUtils.equals tolerates a null type; matching is exact and case-sensitive, e.g.
        // "WEIXIN" picks icon_wx but "weixin" matches no branch.
        if (TextUtils.equals(item.type, WalletConstants.PAY_TYPE_WEIXIN)) {
            Glide.with(context).load(R.drawable.icon_wx).into(iconView);
        } else if (TextUtils.equals(item.type, WalletConstants.PAY_TYPE_ALIPAY)) {
            Glide.with(context).load(R.drawable.icon_alipay).into(iconView);
        } else if (TextUtils.equals(item.type, WalletConstants.PAY_TYPE_CMPAY)) {
            Glide.with(context).load(R.drawable.icon_china_mobile).into(iconView);
        } else if (TextUtils.equals(item.type, WalletConstants.PAY_TYPE_UNIONPAY)) {
            Glide.with(context).load(R.drawable.icon_union_pay).into(iconView);
        } else if (TextUtils.equals(item.type, WalletConstants.PAY_TYPE_BESTPAY)) {
            Glide.with(context).load(R.drawable.icon_best_pay).into(iconView);
        }

    }

    public void setOnChannelClickListener(OnChannelClickListener listener) {

        this.listener = listener;
    }



    /**
     * Receives the SupportChannel of the tapped row.
     */
    public interface OnChannelClickListener {
        void onChannelClick(SupportChannel item);
    }



}
