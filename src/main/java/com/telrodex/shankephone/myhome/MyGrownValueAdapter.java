/*
 * Binds each PointsInfo to an item_grwon_value row showing the event name, the date and a signed
 * point value.
 */
package com.telrodex.shankephone.myhome;

import android.app.Activity;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.PointsInfo;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MyGrownValueAdapter extends com.chad.library.adapter.base.BaseQuickAdapter<PointsInfo, BaseViewHolder> {
    public static final String TAG = "MyGrownValueAdapter";
    private Activity activity;

    public MyGrownValueAdapter(Activity activity, List<PointsInfo> data) {
        super(R.layout.item_grwon_value, data);
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsInfo item) {
        helper.setText(R.id.tv_trade_name, item.eventName);
        helper.setText(R.id.tv_trade_date, item.tranDate);
        if(item.changeType.equals("1")){
            helper.setText(R.id.tv_value, "-" + item.points);
        } else {
            helper.setText(R.id.tv_value, "+" + item.points);
        }
    }

}
