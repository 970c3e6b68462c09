/*
 * Binds wallet history items to two row layouts. Entries of view type VIEW_TYPE_INCOME use the
 * income layout and show the amount with a plus sign, and VIEW_TYPE_OUTLAY entries use the outlay
 * layout with a minus sign. The view type comes from each item through the multi-item adapter, so
 * the casts in convert need income-typed items to be RecordSetInCom and outlay-typed items to be
 * RecordSetOutLay.
 */
package com.telrodex.shankephone.myhome;

import android.content.Context;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.event.RecordSetInCom;
import com.telrodex.shankephone.gateway.model.event.RecordSetOutLay;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RecordSetAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String TAG = "RecordSetAdapter";

    public static final int VIEW_TYPE_INCOME = 1;

    public static final int VIEW_TYPE_OUTLAY = 2;


    public RecordSetAdapter(Context context, List<MultiItemEntity> data) {
        super(data);
        addItemType(VIEW_TYPE_INCOME, R.layout.item_garnonix_incom);
        addItemType(VIEW_TYPE_OUTLAY, R.layout.item_garnonix_outlay);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {

        // Any other view type leaves the row unbound.
        switch (helper.getItemViewType()) {
            case VIEW_TYPE_INCOME:
                RecordSetInCom recordIn = (RecordSetInCom) item;

                helper.setText(R.id.tv_channelName, recordIn.recordSet.channelName);
                helper.setText(R.id.tv_date, recordIn.recordSet.tradeTime);
                // The sign is joined to the value as text; for example, a currencyNum of 50 shows
                // as "+50".
                helper.setText(R.id.tv_num, "+"+recordIn.recordSet.currencyNum);
                break;
            case VIEW_TYPE_OUTLAY:
                RecordSetOutLay recordOut = (RecordSetOutLay) item;
                helper.setText(R.id.tv_channelName, recordOut.recordSet.channelName);
                helper.setText(R.id.tv_date, recordOut.recordSet.tradeTime);
                helper.setText(R.id.tv_num, "-"+recordOut.recordSet.currencyNum);

                break;
            default:
                break;
        }

    }
}
