/*
 * Shows the details of one ticket transaction record. onCreate reads the TicketTransRecord passed
 * as the serializable extra "ticket_trans_record", and onMetroMapClicked fills the title bar and
 * text views from it. The back button closes the screen, and the remaining lifecycle methods only
 * log.
 */
package com.telrodex.shankephone.postpay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.gateway.model.postpay.TicketTransRecord;
import com.telrodex.shankephone.utils.DateUtil;

public class RecordDetailActivity extends BaseBizActivity implements TitleBarView.TitleBarClickListener{
    private static final String TAG = "RecordDetailActivity";

    private TicketTransRecord transRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_detail);
        LogUtils.debug(TAG, "onCreate");

        // The caller must supply this extra as a TicketTransRecord. If it is missing, the toString
        // call on the next line throws.
        transRecord = (TicketTransRecord) getIntent().getSerializableExtra("ticket_trans_record");
        LogUtils.debug(TAG, "record" + transRecord.toString());
        // onMetroMapClicked builds the whole screen here. It must run after transRecord is
        // assigned, because every value it shows comes from that record.
        onMetroMapClicked();
    }

    private void onMetroMapClicked() {
        TitleBarView tb = (TitleBarView) findViewById(R.id.title_bar);
        tb.setTitle(getString(R.string.query_record_detail));
        tb.setOnTitleBarClickListener(this);

        TextView tvStartStation = (TextView) findViewById(R.id.tv_detail_start_station);
        TextView tvEndStation = (TextView) findViewById(R.id.tv_detail_end_station);
        TextView tvMoney = (TextView) findViewById(R.id.tv_detail_money);
        TextView tvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        TextView tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
        TextView tvWxOrderNum = (TextView) findViewById(R.id.tv_detail_order_num);
        TextView tvWxWayNum = (TextView) findViewById(R.id.tv_detail_way_num);
        // A null or empty station name falls back to the post_pay_no_way text. The exit station is
        // handled the same way.
        if(!TextUtils.isEmpty(transRecord.entryStationName)) {
            tvStartStation.setText(transRecord.entryStationName);
        } else {
            tvStartStation.setText(getString(R.string.post_pay_no_way));
        }
        if (!TextUtils.isEmpty(transRecord.exitStationName)) {
            tvEndStation.setText(transRecord.exitStationName);
        } else {
            tvEndStation.setText(getString(R.string.post_pay_no_way));
        }
        tvMoney.setText(MoneyFormatter.formatMoney(MoneyFormatter.centsToYuan(transRecord.payAmount), true, false));
        // tvMoney ends up showing the renminbi string, a space and
        // ClickUtils.formatAmount(payAmount), because this setText replaces the text set just
        // before.
        tvMoney.setText(getString(R.string.st_renminbi)+" "+ ClickUtils.formatAmount(transRecord.payAmount));

        tvPayTime.setText(DateUtil.formatCompactDateTime(transRecord.payOrderNoDate));
        // Channel code 12 shows the weixin string and 11 shows the zhifubao string. Any other code
        // leaves tvPayWay with whatever text the layout gives it.
        if (transRecord.payChannelCode == 12) {
            tvPayWay.setText(getString(R.string.post_pay_pay_way_weixin));
        } else if (transRecord.payChannelCode == 11) {
            tvPayWay.setText(getString(R.string.post_pay_pay_way_zhifubao));
        }
        // Both order numbers are shown exactly as stored in the record.
        tvWxOrderNum.setText(transRecord.tradeOrderNo);
        tvWxWayNum.setText(transRecord.payTradeOrderNo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
    }

    @Override
    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

    }
}
