/*
 * Binds tracks into list rows showing the title, a short play count, the update time, a formatted
 * duration and a paid label, and forwards taps to an optional OnTrackItemClickListener. The
 * formatting is done by PlayerUtils and DateUtils, which receive the numbers either as strings or
 * as the raw int duration.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.view.View;

import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.DateUtils;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

/**
 * 描述：声音列表Adapter
 */
public class TrackListAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {

    private static String TAG = "DetailBaseAdapter";

    private OnTrackItemClickListener listener;

    public TrackListAdapter(int itemLayoutId, final List mDatas) {
        super(itemLayoutId, mDatas);
    }

    @Override
    protected void convert(BaseViewHolder holder, final Track track) {
        //更新title数据

        holder.setText(R.id.tv_item_title, track.getTrackTitle());

        //Item描述字段，播放数、更新时间以及音频播放时间
        holder.setText(R.id.tv_pay_count, PlayerUtils.formatPlayCountShort("" + track.getPlayCount()));
        // The updatedAt value is passed as a string built by concatenation, so
        // formatTimestampAsDateTime receives digits rather than a number.
        holder.setText(R.id.tv_date, DateUtils.formatTimestampAsDateTime("" + track.getUpdatedAt()));

        //list item click
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTrackItemClick(track);
                }
            }
        });

        // The int duration goes straight to formatMinutesOfDay, the same way it does in
        // DetailTrackAdapter.
        int time = track.getDuration();
        holder.setText(R.id.tv_time, DateUtils.formatMinutesOfDay(time));

        //付费与免费类型音频条目进行区分
        if (!track.isPaid()) {
            holder.setGone(R.id.tv_item_pay, false);
        } else {
            holder.setGone(R.id.tv_item_pay, true);
        }
    }

    /**
     * 点击事件
     */
    public interface OnTrackItemClickListener {
        void onTrackItemClick(Track track);
    }


    /**
     * Replaces any earlier listener; with null, taps are ignored.
     */
    public void setOnTrackClickListener(OnTrackItemClickListener listener) {
        this.listener = listener;
    }
}
