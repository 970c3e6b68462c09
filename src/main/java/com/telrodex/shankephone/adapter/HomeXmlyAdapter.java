/*
 * Binds DeveloperCollectedAlbum items into item_home_xmly rows. For each row, BaseQuickAdapter
 * calls convert, which loads the large cover into the icon with xmly_default as the default image
 * and sets the album title. It also wires the row's cv_xmly container to hand that album to an
 * optional OnAlbumClickListener.
 */
package com.telrodex.shankephone.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.component.xmly.model.DeveloperCollectedAlbum;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeXmlyAdapter extends BaseQuickAdapter<DeveloperCollectedAlbum, BaseViewHolder> {

    private static final String TAG = "HomeXmlyAdapter";
    private Context context;
    private OnAlbumClickListener listener;

    public HomeXmlyAdapter(Context context, List<DeveloperCollectedAlbum> data) {
        super(R.layout.item_home_xmly, data);
        this.context = context;
    }

    /**
     * Runs on every bind, including recycled holders, so a fresh click listener that captures the
     * current album replaces the one left from the previous item.
     */
    @Override
    protected void convert(BaseViewHolder helper, final DeveloperCollectedAlbum album) {
        ImageView ivAlbumIcon = (ImageView) helper.getView(R.id.iv_album_icon);

        ImageLoader2.getInstance().displayImage(context, album.getCover_url_large(), ivAlbumIcon, R.drawable.xmly_default);
        helper.setText(R.id.tv_album_name, album.getAlbum_title());
        LinearLayout cvXmly = (LinearLayout) helper.getView(R.id.cv_xmly);
        cvXmly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setOnAlbumClickListener may be called
                // after rows are bound; with none set, a click does nothing.
                if (listener != null) {
                    listener.onAlbumClick(album);
                }
            }
        });
    }

    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }

    public interface OnAlbumClickListener {
        void onAlbumClick(DeveloperCollectedAlbum album);
    }
}
