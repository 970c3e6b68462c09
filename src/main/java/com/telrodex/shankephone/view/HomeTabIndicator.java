/*
 * Holds one LinearLayout inside the scroll view and fills it from setTabList. The services list is
 * kept in the same order as the tab views, so an index means the same tab in both. A click colours
 * the tab first and then calls the listener. The string overload of setCurrentItem maps a service
 * id to that shared index.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.gateway.model.spservice.Service;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable row of service tabs; the current one is drawn in the accent colour and a tap
 * reports its service.
 */
public class HomeTabIndicator extends HorizontalScrollView {

    public interface TabClickedListener {
        void onTabClicked(Service service);
    }

    private final LinearLayout tabLayout;
    private final List<Service> services = new ArrayList<Service>();
    private TabClickedListener tabClickedListener;

    public HomeTabIndicator(Context context) {
        this(context, null);
    }

    public HomeTabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabLayout = new LinearLayout(context);
        // Wrap-content width lets the row grow wider than the view, which is what makes it scroll.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabClickedListener(TabClickedListener listener) {
        this.tabClickedListener = listener;
    }

    /**
     * No tab is marked current here; until setCurrentItem is called, every tab keeps the default
     * text colour.
     */
    public void setTabList(List<Service> tabServices) {
        services.clear();
        tabLayout.removeAllViews();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (final Service service : tabServices) {
            TextView tab = new TextView(getContext());
            tab.setText(service.getServiceName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf returns the first equal service, so with duplicates the first
                    // matching tab is coloured.
                    setCurrentItem(services.indexOf(service));
                    if (tabClickedListener != null) {
                        tabClickedListener.onTabClicked(service);
                    }
                }
            });
            services.add(service);
            tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Every tab is repainted, the one at index in orange and the rest in grey. An index outside
     * the list leaves all of them grey.
     */
    public void setCurrentItem(int index) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(Color.parseColor(i == index ? "#FF9808" : "#666666"));
        }
    }

    /**
     * Selects the tab of the service with that id; nothing changes when none has it.
     */
    public void setCurrentItem(String serviceId) {
        // serviceId must not be null, since equals is called on it. Ids are compared in list order
        // and the first match wins.
        for (int i = 0; i < services.size(); i++) {
            if (serviceId.equals(services.get(i).getServiceId())) {
                setCurrentItem(i);
                return;
            }
        }
    }
}
