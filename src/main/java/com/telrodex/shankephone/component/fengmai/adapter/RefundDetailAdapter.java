/*
 * Renders refund progress entries as a vertical timeline, with one row per OrderRefundBean in list
 * order. The first row is styled as the current step, with the selected icon and a bold dark
 * title, and the later rows are styled as past steps; the connector line below the last row is
 * hidden. The title text comes from the refund and audit state codes, and an audit remark, when
 * present, appears as a description.
 */
package com.telrodex.shankephone.component.fengmai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderRefundBean;

import java.util.List;

public class RefundDetailAdapter extends BaseSectionAdapter<OrderRefundBean> {
    private Context context;

    /**
     * The same list the base class holds; it is read here to find the last row.
     */
    private List items;

    public RefundDetailAdapter(Context context, List items, OnItemClickListener listener) {
        super(context, items, listener);
        this.items = items;
        this.context = context;
    }

    @Override
    protected BaseViewHolder createViewHolderForView(View view, int viewType) {
        return new RefundViewHolder(view, viewType, listener);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.fm_refund_detail_item;
    }

    class RefundViewHolder extends BaseViewHolder<OrderRefundBean> {

        View line1;
        TextView line2;
        TextView descView;
        View line3;

        ImageView selectedIcon;
        ImageView normalIcon;

        TextView titleView;
        TextView timeView;
        RelativeLayout contentLayout;

        public RefundViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);
            line1 = itemView.findViewById(R.id.line1);
            line2 = itemView.findViewById(R.id.line2);
            descView = itemView.findViewById(R.id.tvDesc);
            line3 = itemView.findViewById(R.id.line3);

            selectedIcon = itemView.findViewById(R.id.ivSelected);
            normalIcon = itemView.findViewById(R.id.ivNormal);

            titleView = itemView.findViewById(R.id.tvTitle);
            timeView = itemView.findViewById(R.id.tvTime);

            contentLayout = itemView.findViewById(R.id.rlContent);
        }

        @Override
        public void bindData(final OrderRefundBean data, int position) {
            // Row 0 hides the connector above it and the plain dot; each branch sets every view
            // because holders are recycled between positions.
            if (position == 0) {
                line1.setVisibility(View.INVISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.INVISIBLE);
                normalIcon.setVisibility(View.INVISIBLE);
                selectedIcon.setVisibility(View.VISIBLE);

                // Fake bold is set on the paint itself, so the other branch resets it to false.
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.fm_text_color));
            } else {
                line1.setVisibility(View.VISIBLE);
                line2.setVisibility(View.VISIBLE);
                line3.setVisibility(View.VISIBLE);
                normalIcon.setVisibility(View.VISIBLE);
                selectedIcon.setVisibility(View.INVISIBLE);

                titleView.getPaint().setFakeBoldText(false);
                titleView.setTextColor(ContextCompat.getColor(context, R.color.fm_text_hint));
            }

            // Applied after the branch above so that a single-item list also loses its bottom
            // line.
            if (items.size() - 1 == position) line2.setVisibility(View.INVISIBLE);

            timeView.setText(data.getCreateTime());

            String refundstate = data.getRefundState();
            String auditState = data.getAuditState();

            // Refund state "1" takes its title from the audit state ("0", "1" or "2"), and refund
            // state "2" shows the done text whatever the audit state is; any other combination
            // leaves the title blank.
            if ("1".equals(refundstate)) {
                if ("0".equals(auditState)) {
                    titleView.setText(context.getString(R.string.fm_user_apply_refund));//用户已申请退款
                } else if ("1".equals(auditState)) {
                    titleView.setText(context.getString(R.string.fm_refund_pass));//审核通过
                } else if ("2".equals(auditState)) {
                    titleView.setText(context.getString(R.string.fm_refund_fail));//审核未通过
                } else {
                    titleView.setText("");//未知
                }
            } else if ("2".equals(refundstate)) {
                titleView.setText(context.getString(R.string.fm_refund_done));//退款已完成
            } else {
                titleView.setText("");//未知
            }

            String desc = data.getAuditBz();
            // A missing remark hides the description row entirely; otherwise the remark is
            // formatted into the fm_refund_desc string.
            if (StringUtil.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(context.getString(R.string.fm_refund_desc, desc));
            }
        }
    }
}
