/*
 * Fills the xmly_item_special_recommend_view layout with one DeveloperCollectedAlbum per row,
 * showing the cover, title, intro, a play count formatted by PlayerUtils and a track count line.
 * Taps on a row go to an optional listener. The display mode is fixed when the adapter is
 * constructed, because this class has no setter for it. The mode decides whether the intro text is
 * written.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbum;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 开发者推荐专辑页recyclerView的适配器
 */

public class DeveloperAlbumAdapter extends BaseQuickAdapter<DeveloperCollectedAlbum, BaseViewHolder> {
    private Context context;
    private OnDeveloperAlbumClickListener listener;

    private static final String TAG = "HomeRecommendAdapter";
    public static final int TYPE_INTRO = 0;
    public static final int TYPE_ANNOUNCER = 1;
    /**
     * Stays TYPE_INTRO when the two-argument constructor is used.
     */
    private int displayMode = TYPE_INTRO;

    public DeveloperAlbumAdapter(Context context, List<DeveloperCollectedAlbum> albums) {
        super(R.layout.xmly_item_special_recommend_view, albums);
        this.context = context;
    }

    public DeveloperAlbumAdapter(Context context, List<DeveloperCollectedAlbum> albums, int displayMode) {
        super(R.layout.xmly_item_special_recommend_view, albums);
        this.context = context;
        this.displayMode = displayMode;
    }

    @Override
    protected void convert(BaseViewHolder holder, final DeveloperCollectedAlbum album) {
        final ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        ImageLoader2.getInstance().display(context, album.getCover_url_middle(), cover, R.drawable.xmly_default);

        //专辑标题
        holder.setText(R.id.tv_title, album.getAlbum_title());

        //专辑简介
        switch (displayMode) {
            case TYPE_INTRO:
                holder.setText(R.id.tv_describe, TextUtils.isEmpty(album.getAlbum_intro()) ? "" : album.getAlbum_intro().trim());
                break;
        }

        //播放数
        holder.setText(R.id.tv_pay_count, PlayerUtils.formatPlayCountShort(album.getPlay_count() + ""));
        //共**集
        if (0 == album.getIncludeTrackCount()) {
            holder.getView(R.id.tv_audio_count).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.tv_audio_count).setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_audio_count, "共" + String.valueOf(album.getIncludeTrackCount()).trim().replaceAll("\r|\n", "") + "集");
        }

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

    public void setListener(OnDeveloperAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnDeveloperAlbumClickListener {
        void onAlbumClick(DeveloperCollectedAlbum album);
    }
}
