/*
 * Shows a centred ticket list, one row per TicketInfo labelled with its ticketName, and reports a
 * tapped row to a registered listener. The constructor builds everything at once: it inflates the
 * layout, sizes the window, then attaches a vertical RecyclerView with a divider and an adapter
 * over the caller's list. The list reference is handed straight to the adapter, so the caller's
 * list is what the rows show. Selecting a row does not close the dialog; only the listener or a
 * tap outside can do that.
 */
package com.telrodex.shankephone.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.gateway.model.singleticket.TicketInfo;
import com.telrodex.shankephone.coffee.goodslist.DividerItemDecoration;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CoffeeEventTimeDialog extends Dialog {
    private LinearLayout typeLayout;
    private LinearLayout rootLayout;
    private RecyclerView recyclerView;
    private TicketTypeAdapter adapter;
    private OnTicketSelectedListener listener;
    private Activity activity;
    private List<TicketInfo> ticketInfos = new ArrayList<>();
    private static final String TAG = "CoffeeEventTimeDialog";

    public CoffeeEventTimeDialog(@NonNull Activity activity, List<TicketInfo> ticketInfos) {
        super(activity, R.style.DialogTheme);
        this.activity = activity;
        this.ticketInfos = ticketInfos;
        initViews();
    }

    private void initViews() {
        // A tap outside the content closes the dialog; no code path here calls dismiss.
        this.setCanceledOnTouchOutside(true);
        typeLayout = (LinearLayout) LayoutInflater.from(activity)
                .inflate(R.layout.dialog_street_type, null);
        setContentView(typeLayout);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        // Must run after setContentView so findViewById can find ll_root, whose layout params
        // setupWindow replaces.
        setupWindow(activity, typeLayout);
        recyclerView = (RecyclerView) findViewById(R.id.rl_select_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TicketTypeAdapter(activity, ticketInfos);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(
                new DividerItemDecoration(activity, 1));
    }

    /**
     * Centers the dialog and sets equal side margins around the content.
     */
    private void setupWindow(@NonNull Activity context, View view) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Measuring with unspecified specs (0, 0) gives the view's natural size, which the
            // margin calculation below reads.
            view.measure(0, 0);
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        // Half of the width left over beside the measured content, for example (1080 - 800) / 2 =
        // 140 px on each side; if the content is wider than the screen the result is negative.
        int margin_width = (AppUtils2.getScreenWidth(activity) - view.getMeasuredWidth()) / 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin_width, 0, margin_width, 0);
        rootLayout.setLayoutParams(layoutParams);
    }

    /**
     * 选择车票回调
     */
    public void setOnTicketSelectedListener(OnTicketSelectedListener listener) {
        this.listener = listener;
    }

    private class TicketTypeAdapter extends BaseQuickAdapter<TicketInfo, BaseViewHolder> {
        private List<TicketInfo> tickets = new ArrayList<>();

        public TicketTypeAdapter(Context context, List<TicketInfo> data) {
            super(R.layout.item_zhuhai_type, data);
            this.tickets = data;
        }

        @Override
        protected void convert(BaseViewHolder helper, final TicketInfo item) {
            helper.setText(R.id.tv_name, item.ticketName);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after construction
                    // still receives selections; with none set, taps do nothing.
                    if (listener != null) {
                        listener.onTicketSelected(item);
                    }
                }
            });
        }
    }

    /**
     * Receives the TicketInfo bound to the tapped row.
     */
    public interface OnTicketSelectedListener {
        void onTicketSelected(TicketInfo ticketInfo);
    }
}
