/*
 * Fills a city ListView from MetroMap items. Each row shows the city name, a label when the city's
 * single-ticket flag is "Y", and a check icon when its city code equals the application's current
 * city code. Row views keep their child views in a ViewHolder stored as the view tag.
 */
package com.telrodex.shankephone.home.ticket.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import java.util.ArrayList;

/**
 * 城市页面的listview适配器
 *
 */
public class MetroMapAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount reads its size directly, so list changes need
     * notifyDataSetChanged to reach the ListView.
     */
    private ArrayList<MetroMap> maps;
    
    public MetroMapAdapter(Context context, ArrayList<MetroMap> maps) {
        this.context = context;
        this.maps = maps;
    }

    @Override
    public int getCount() {
        return maps.size();
    }

    @Override
    public Object getItem(int position) {
        return getMap(position);
    }
    
    public MetroMap getMap(int position){
        return maps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final MetroMap map = getMap(position);

        ViewHolder holder;
        // Inflates and looks up child views only for a new row; a supplied convertView reuses the
        // holder from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_download_map_tiles, null);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.tv_city_name);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.img_select);
            holder.supportView = (TextView) convertView.findViewById(R.id.tv_is_support);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // For a null item, the row's views keep whatever they last showed.
        if (map != null) {
            // getDimensionPixelSize already returns pixels, so the size is applied as PX to avoid
            // scaling it a second time.
            holder.cityNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimensionPixelSize(R.dimen.st_city_item_textsize));
            holder.cityNameView.setText(map.getCityName());

            // TextUtils.equals accepts null, so a missing flag or any value other than "Y" hides
            // the label.
            if(TextUtils.equals(map.getSingleTicketServiceYn(), "Y")){
                holder.supportView.setVisibility(View.VISIBLE);
            }else{
                holder.supportView.setVisibility(View.GONE);
            }

             // The current city code is read on every bind, so the check icon follows a city
             // change once the list is refreshed.
             if (TextUtils.equals(map.getCityCode(), BizApplication.getInstance().getCityCode())) {
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }


    class ViewHolder {
        TextView cityNameView, supportView;//是否支持单程票
        ImageView selectIcon;
    }

    /**
     * -1 (ITEM_VIEW_TYPE_IGNORE) keeps the rows out of view recycling.
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        return -1;
    }
}
