package com.telrodex.shankephone.myhome;

import android.app.Activity;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.PointsInfo;
import com.d.a.a.a.e_2;

import java.util.List;

/**
 * Binds each PointsInfo into one item_grwon_value row.
 */
public class MyGrownValueAdapter extends com.d.a.a.a.c_2<PointsInfo, e_2> {
    public static final String TAG = "MyGrownValueAdapter";
    private Activity activity;

    public MyGrownValueAdapter(Activity activity, List<PointsInfo> data) {
        super(R.layout.item_grwon_value, data);
        this.activity = activity;
    }

    @Override
    protected void a(e_2 helper, PointsInfo item) {
        helper.a(R.id.tv_trade_name, item.eventName);
        helper.a(R.id.tv_trade_date, item.tranDate);
        // When changeType is "1" the points get a minus sign, otherwise a plus. For example, 20
        // shows as "-20" or "+20". A null changeType throws.
        if(item.changeType.equals("1")){
            helper.a(R.id.tv_value, "-" + item.points);
        } else {
            helper.a(R.id.tv_value, "+" + item.points);
        }
    }

}
