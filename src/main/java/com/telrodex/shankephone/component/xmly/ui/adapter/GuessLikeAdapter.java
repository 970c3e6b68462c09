/*
 * Shows each SDK Album as a tile in the xmly_item_guess_like layout, with its large cover and its
 * title. A tap on the tile is forwarded to the listener given through setListener, and taps do
 * nothing when no listener is set.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.component.xmly.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

public class GuessLikeAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {
    private Context context;
    private OnGuessLikeClickListener listener;

    private static final String TAG = "HomeRecommendAdapter";

    public GuessLikeAdapter(Context context, List<Album> albums) {
        super(R.layout.xmly_item_guess_like, albums);
        this.context = context;
    }

    /**
     * Each bind attaches a new click handler that captures this row's album, so a reused view
     * always reports the album it currently shows.
     */
    @Override
    protected void convert(BaseViewHolder holder, final Album album) {
        ImageView icon = (ImageView) holder.getView(R.id.iv_album_icon);
        ImageLoader2.getInstance().display(context, album.getCoverUrlLarge(), icon, R.drawable.xmly_default);

        holder.setText(R.id.tv_album_name, album.getAlbumTitle());

        LinearLayout container = (LinearLayout) holder.getView(R.id.ll_guess_like);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
    }

    /**
     * The handler reads this field when a tap happens, so the listener can be set after the list
     * is already on screen.
     */
    public void setListener(OnGuessLikeClickListener listener) {
        this.listener = listener;
    }

    public interface OnGuessLikeClickListener {
        void onAlbumClick(Album album);
    }
}
