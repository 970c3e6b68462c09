/*
 * Binds SDK Album objects into the xmly_item_special_recommend_view layout, showing the cover,
 * title, a description line, a formatted play count and a track count. Taps on a row go to an
 * optional listener. The mode chosen in the constructor decides whether the description line
 * carries the album intro or the announcer's nickname.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class SpecialRecommendAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {
    private Context context;
    private OnSpecialAlbumClickListener listener;

    private static final String TAG = "HomeRecommendAdapter";
    public static final int TYPE_INTRO = 0;
    public static final int TYPE_ANNOUNCER = 1;
    /**
     * Stays TYPE_INTRO when the two-argument constructor is used.
     */
    private int displayMode = TYPE_INTRO;

    public SpecialRecommendAdapter(Context context, List<Album> albums) {
        super(R.layout.xmly_item_special_recommend_view, albums);
        this.context = context;
    }

    public SpecialRecommendAdapter(Context context, List<Album> albums, int displayMode) {
        super(R.layout.xmly_item_special_recommend_view, albums);
        this.context = context;
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Album album) {
        final ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        ImageLoader2.getInstance().display(context, album.getCoverUrlMiddle(), cover, R.drawable.xmly_default);

        //专辑标题
        holder.setText(R.id.tv_title, album.getAlbumTitle());

        //主播昵称 or 专辑简介
        switch (displayMode) {
            case TYPE_INTRO:
                holder.setText(R.id.tv_describe, TextUtils.isEmpty(album.getAlbumIntro()) ? "" : album.getAlbumIntro().trim());
                break;
            case TYPE_ANNOUNCER:
                holder.setText(R.id.tv_describe, "主播：" + album.getAnnouncer().getNickname());
                break;
        }

        //播放数
        holder.setText(R.id.tv_pay_count, PlayerUtils.formatPlayCountShort(album.getPlayCount() + ""));
        //共**集
        holder.setText(R.id.tv_audio_count, "共" + String.valueOf(album.getIncludeTrackCount()).trim().replaceAll("\r|\n", "") + "集");

        RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener has been set, taps do nothing.
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
    }


    /**
     * The handler reads this field when a tap happens, so one listener set at any time serves all
     * rows.
     */
    public void setListener(OnSpecialAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnSpecialAlbumClickListener {
        void onAlbumClick(Album album);
    }
}
