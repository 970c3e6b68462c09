/*
 * Shows an order's pick-up and get-off stations, ticket count, unit price and a paid marker.
 * setOrder, setPaid and onCreateView each call showOrder, so the order and flag can be set before
 * or after the view exists; whichever call comes last fills the view.
 */
package com.telrodex.shankephone.home.ticket.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;

/**
 * The stations, count and fare of a single-journey order.
 */
public class STCommonDetailFragment extends Fragment {

    /**
     * Null until setOrder is called; nothing is drawn until then.
     */
    private PurchaseOrder order;
    private boolean paid;
    /**
     * Kept so that later setters can redraw; it is null before onCreateView.
     */
    private View rootView;

    public static STCommonDetailFragment newInstance() {
        return new STCommonDetailFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.ticket_fragment_common_detail, container, false);
        showOrder();
        return rootView;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
        showOrder();
    }

    public void setOrder(PurchaseOrder order) {
        this.order = order;
        showOrder();
    }

    /**
     * The price is in fen and shown to two decimals, e.g. 350 becomes "3.50".
     */
    private void showOrder() {
        // Calling setPaid alone changes nothing on screen until an order has been set.
        if (rootView == null || order == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.tv_start_station)).setText(order.getPickupStationNameZH());
        ((TextView) rootView.findViewById(R.id.tv_end_station)).setText(order.getGetoffStationNameZH());
        ((TextView) rootView.findViewById(R.id.tv_ticket_count)).setText(String.valueOf(order.getSingleTicketNum()));
        ((TextView) rootView.findViewById(R.id.tv_ticket_price)).setText(String.format("%.2f", order.getTicketPrice() / 100.0));
        rootView.findViewById(R.id.tv_paid).setVisibility(paid ? View.VISIBLE : View.GONE);
    }
}
