/*
 * Keeps its own copy of the event list and makes one centre-cropped ImageView per event, loaded
 * through Glide from the event's image URL. A tap passes that page's event to the listener, if one
 * is set.
 */
package com.telrodex.shankephone.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.componentservice.event.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per event, showing the event's picture; a tap reports the event.
 */
public class BannerPagerAdapter extends PagerAdapter {

    public interface OnBannerClickListener {
        void onBannerClick(Event event);
    }

    private final Context context;
    /**
     * A private copy, so later changes to the caller's list do not reach the pager.
     */
    private final List<Event> events = new ArrayList<Event>();
    private OnBannerClickListener onBannerClickListener;

    public BannerPagerAdapter(Context context, List<Event> events) {
        this.context = context;
        setEvents(events);
    }

    /**
     * A null list leaves the adapter empty. This method does not notify the pager; the caller must
     * call notifyDataSetChanged.
     */
    public void setEvents(List<Event> events) {
        this.events.clear();
        if (events != null) {
            this.events.addAll(events);
        }
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.onBannerClickListener = listener;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // After a notify, every page is rebuilt, so new events always show.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured for the click listener, so a tap reports the event this page was built from.
        final Event event = events.get(position);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(event.getEventImageUrl()).into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBannerClickListener != null) {
                    onBannerClickListener.onBannerClick(event);
                }
            }
        });
        // The pager expects instantiateItem to add the page itself; the returned view is the key
        // that isViewFromObject compares.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page the pager no longer keeps; the same view was returned as its key.
        container.removeView((View) object);
    }
}
