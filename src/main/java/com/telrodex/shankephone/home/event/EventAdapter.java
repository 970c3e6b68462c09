/*
 * Backs a list view with Event rows, each showing an image loaded by Glide and the event name. The
 * adapter keeps the list passed to its constructor, not a copy, so removeEvent and addEvent change
 * the caller's list and then call notifyDataSetChanged to redraw. getView reuses recycled row
 * views and keeps their child views in a ViewHolder stored as the row's tag. The constructor also
 * works out item sizes from the screen width and a dimension resource.
 */
package com.telrodex.shankephone.home.event;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.event.model.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：活动列表的Adapter
 */
public class EventAdapter extends BaseAdapter {

    private static final String logTag = "ActiviteInfoAdapter";

    private int offset;

    private Drawable backgroundDrawable;
    private Drawable defaultDrawable;
    private Drawable selectedDrawable;
    private Drawable pressedDrawable;
    private Drawable disabledDrawable;

    private Context context; // 上下文对象
    /**
     * This is the caller's list itself, so edits made through this adapter show up for the caller,
     * and edits the caller makes show up here.
     */
    private ArrayList<Event> events; // 数据源，每个Item的数据信息

    private int screenWidth; // 屏幕宽度
    private int itemWidth; // 每个Item的宽度
    private int itemHeight; // 每个Item的高度

    private int width;
    private int height;

    private Resources resources;

    public EventAdapter(Context context, ArrayList<Event> events) {
        this.context = context;
        this.events = events;

        screenWidth = AppUtils2.getScreenWidth(context);
        // The cast truncates 16% of the screen width; for example, a 1080 px screen gives 172.8,
        // which is stored as 172.
        itemWidth = (int) (screenWidth * 0.16); // 设置每个Item所占的宽度为屏幕宽度的16%
        // getDimensionPixelOffset converts the dimension to whole pixels by truncating.
        itemHeight = context.getResources().getDimensionPixelOffset(R.dimen.event_item_height);
        LogUtils.debug(logTag, "高度是 -----------" + itemHeight);

        width = screenWidth;
        height = itemHeight;

        resources = context.getResources();
    }

    /**
     * 删除指定位置的数据，然后通知UI刷新。
     *
     * @param location
     */
    public void removeEvent(int location) {
        // This uses the index overload, so location must be in 0..size-1; otherwise the list
        // throws IndexOutOfBoundsException before the refresh runs.
        events.remove(location);
        notifyDataSetChanged();
    }

    public void addEvent(Event event, int location) {
        // location may be 0..size, and passing size appends the event at the end.
        events.add(location, event);
        notifyDataSetChanged();
    }

    public List<Event> getEvents() {
        List<Event> result = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
        }
        return result;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        return getEvent(position);
    }

    public Event getEvent(int position) {
        return events.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Event event = getEvent(position);
        ViewHolder holder;

        // Inflation and child lookups happen only for a new row; a recycled row gets its
        // ViewHolder back from the tag instead.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_non_nfc_service2, null);
            holder.dragHandle = (ImageView) convertView.findViewById(R.id.drag_handle);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // This runs on every bind, so a recycled row's image is replaced with the current event's
        // image.
        Glide.with(this.context)
                .load(event.getEventImageUrl())
                .into(holder.dragHandle);

        holder.titleView.setText(event.getEventName()); // 设置显示的标题内容。

        return convertView;
    }


    class ViewHolder {
        TextView titleView;
        View container;
        ImageView indicator;
        ImageView dragHandle;

        void show() {
            container.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

        void hide() {
            container.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        }

    }
}
