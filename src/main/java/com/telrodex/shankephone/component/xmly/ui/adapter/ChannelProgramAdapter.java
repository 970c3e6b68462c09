/*
 * Binds playable tracks into rows showing the title, a paid label and a marker for the currently
 * playing track, and reports row taps to a TrackListChangeListener. The playing marker compares
 * each track's data id with the playingId field. The tap passes the whole data list along with the
 * source string, so the receiver gets the full list as well as the chosen track.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.app.Activity;
import android.view.View;

import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.TrackListChangeListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;
import java.util.Map;

public class ChannelProgramAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {

    private static String TAG = "ChannelProgramItemAdapter";

    private Activity activity;

    /**
     * Data id of the track to mark as playing. It starts from the constructor and can be changed
     * later with setPlayingId.
     */
    private long playingId;

    private String source;
    /**
     * 条目点击接口
     */
    private TrackListChangeListener listener;

    Map<Integer, Integer> positionMap;

    public ChannelProgramAdapter(int layoutResId, final List mDatas, long playingId, String source, Map<Integer,Integer> positionMap) {
        super(layoutResId, mDatas);
        this.playingId = playingId;
        this.source = source;
        this.positionMap = positionMap;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Track track) {



        holder.setText(R.id.tv_item_title, track.getTrackTitle());

        // Every row sets both states explicitly, so a recycled view never keeps the paid label
        // from an earlier track.
        if (!track.isPaid()) {
            holder.getView(R.id.tv_item_pay).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_item_pay).setVisibility(View.VISIBLE);
        }

        //正在播放的item进行标识
        if (track.getDataId() == playingId) {
            holder.getView(R.id.iv_tip).setVisibility(View.VISIBLE);
            holder.setTextColor(R.id.tv_item_title, (
                    mContext.getResources().getColor(R.color.xmly_pop_grid_solid_select)));
        } else {
            holder.getView(R.id.iv_tip).setVisibility(View.GONE);
            holder.setTextColor(R.id.tv_item_title,
                    mContext.getResources().getColor(R.color.xmly_text_color_normal));
        }

        //点击item回调
        holder.getView(R.id.container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the adapter's full current data list, the tapped track and the current
                // source. The listener is called without a null check, so it must be set before
                // any row can be tapped.
                listener.onTrackChanged(mData, track, source);
            }
        });
    }

    public void setOnItemClickListener(TrackListChangeListener listener) {
        this.listener = listener;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Only stores the id. Rows already on screen change only when they are bound again, for
     * example after the adapter is notified of a data change.
     */
    public void setPlayingId(long playingId) {
        this.playingId = playingId;
    }
}
