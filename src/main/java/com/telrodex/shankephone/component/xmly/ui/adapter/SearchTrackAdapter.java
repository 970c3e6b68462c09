/*
 * Renders Track search results in the xmly_item_search_track_view layout. Each row shows a small
 * cover loaded with Glide, center-cropped and then clipped by CircleCropTransformation, along with
 * the track title, album title and announcer nickname. Taps on the row container are passed to the
 * listener from setListener.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.ui.customview.CircleCropTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class SearchTrackAdapter extends BaseQuickAdapter<Track, BaseViewHolder> {
    private Context context;
    private OnTrackClickListener listener;

    private static final String TAG = SearchTrackAdapter.class.getSimpleName();

    public SearchTrackAdapter(Context context, List<Track> tracks) {
        super(R.layout.xmly_item_search_track_view, tracks);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, final Track track) {
        ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        // When the context is null, the cover load is skipped.
        if (context != null) {
            // Glide applies the transforms in the order given, so the circle is cut from the
            // already center-cropped image.
            Glide.with(context)
                    .load(track.getCoverUrlSmall())
                    .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(context), new CircleCropTransformation(context))
                    .into(cover);
        }

        holder.setText(R.id.tv_title, track.getTrackTitle());

        // getAlbum and getAnnouncer are dereferenced directly, so every Track bound here must
        // carry both an album and an announcer.
        holder.setText(R.id.tv_album_title, track.getAlbum().getAlbumTitle());
        holder.setText(R.id.tv_announcer_name, track.getAnnouncer().getNickname());

        RelativeLayout container = (RelativeLayout) holder.getView(R.id.container);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When no listener has been set, taps do nothing.
                if (listener != null) {
                    listener.onTrackClick(track);
                }
            }
        });
    }

    public void setListener(OnTrackClickListener listener) {
        this.listener = listener;
    }

    public interface OnTrackClickListener {
        void onTrackClick(Track track);
    }

}
