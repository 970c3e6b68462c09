/*
 * Binds tracks into detail rows showing the title, a circular cover, an optional intro line and a
 * formatted duration, and reports taps through an optional listener. Each bind loads the cover
 * image with Glide using a circle-crop transformation. The intro view is hidden whenever the track
 * has no intro text. A tap is forwarded only while a listener is set.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.DateUtils;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * 描述：声音列表Adapter
 */
public class DetailTrackAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {

    private static String TAG = "DetailBaseAdapter";

    private Context context;

    /**
     * 条目点击接口
     */
    private OnDetailTrackClickListener listener;


    public DetailTrackAdapter(Context context, int itemLayoutId, final List mDatas) {
        super(itemLayoutId, mDatas);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Track track) {


        //更新title数据
        holder.setText(R.id.tv_item_title, track.getTrackTitle());


        ImageView imageView = (ImageView) holder.getView(R.id.iv_track_heard);

        // Loads the small cover into the recycled ImageView and crops it into a circle through
        // CircleCropTransformation, using the context given to the constructor.
        com.bumptech.glide.Glide.with(context).load(track.getCoverUrlSmall())
                .transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(imageView);

        //当查询不到听简介数据时，隐藏掉简介条目
        if (TextUtils.isEmpty(track.getTrackIntro())) {
            holder.getView(R.id.tv_light_disk).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_light_disk).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_light_disk, track.getTrackIntro());
        }


        //list item click
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrackClick(track);
                }
            }
        });


        // Passes the track's duration int straight to DateUtils.formatMinutesOfDay; any unit
        // conversion happens inside that helper.
        int time = track.getDuration();
        holder.setText(R.id.tv_time, DateUtils.formatMinutesOfDay(time));
    }

    /**
     * 自定义条目点击接口
     */
    public interface OnDetailTrackClickListener {
    
        void onTrackClick(Track track);
    }

    /**
     * 为Item点击事件设置监听器
     */
    public void setOnTrackClickListener(OnDetailTrackClickListener listener) {
        // Replaces any earlier listener, and passing null stops tap forwarding.
        this.listener = listener;
    }
}
