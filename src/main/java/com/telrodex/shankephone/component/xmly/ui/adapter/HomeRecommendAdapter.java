/*
 * Binds albums into card rows showing a cover, a title, an optional description and a short play
 * count, and forwards card taps to an optional listener. Every instance inflates the same item
 * layout. The style chosen at construction only decides whether the description text gets filled
 * in. The audio count view is hidden in every row.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.player.PlayerUtils;
import com.telrodex.shankephone.view.CustomRoundAngleImageView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.album.Album;

import java.util.List;

/**
 * 描述：首页推荐列表Album容器Adapter
 */
public class HomeRecommendAdapter extends BaseQuickAdapter<Album, BaseViewHolder> {

    /**
     * VIEW_TYPE_DESCRIBE 带描述的Item展示
     * VIEW_TYPE_COMPACT 不带描述的Item展示
     */
    public static final int VIEW_TYPE_DESCRIBE = 0;
    /**
     * Any style other than VIEW_TYPE_DESCRIBE falls into the default branch of convert, which
     * leaves the description view untouched.
     */
    public static final int VIEW_TYPE_COMPACT = 1;

    private static final String TAG = "HomeRecommendAdapter";

    /**
     * 点击事件监听器
     */
    private OnAlbumClickListener listener;

    /**
     * Defaults to VIEW_TYPE_DESCRIBE when the two-argument constructor is used.
     */
    private int style = VIEW_TYPE_DESCRIBE;

    private Context context;


    public HomeRecommendAdapter(Context context, List<Album> mDatas) {
        super(R.layout.xmly_item_column_ablum_view, mDatas);
        this.context = context;
    }

    public HomeRecommendAdapter(Context context, List<Album> mDatas, int style) {
        super(R.layout.xmly_item_column_ablum_view, mDatas);
        this.context = context;
        this.style = style;
    }



    @Override
    protected void convert(BaseViewHolder holder, final Album album) {



        CustomRoundAngleImageView imageView = (CustomRoundAngleImageView) holder.getView(R.id.iv_cover);
        // Loads the middle-size cover, with xmly_default as the fallback image passed to
        // ImageLoader2.
        ImageLoader2.getInstance().loadImage(context,album.getCoverUrlMiddle(), imageView, R.drawable.xmly_default);

        //绑定标题数据
        holder.setText(R.id.tv_title, album.getAlbumTitle());

        // Only the describe style writes tv_describe. In the compact style, that view keeps
        // whatever text its layout or an earlier bind left in it.
        switch (style) {
            case VIEW_TYPE_DESCRIBE:
                //有描述的条目要绑定描述字段
                holder.setText(R.id.tv_describe, TextUtils.isEmpty(album.getAlbumIntro()) ? "" : album.getAlbumIntro().trim());
                break;
            default:
                break;
        }

        // The long play count is turned into a string by concatenation before formatting. For
        // example, 12345 becomes "12345".
        holder.setText(R.id.tv_pay_count, PlayerUtils.formatPlayCountShort("" + album.getPlayCount()));
        // Hidden on every bind, so this adapter never shows the audio count even though the layout
        // contains the view.
        holder.getView(R.id.tv_audio_count).setVisibility(View.GONE);

        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.container);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //调用条目点击回调
                    listener.onAlbumClick(album);
                }
            }
        });
    }

    /**
     * 条目点击自定义监听器
     */
    public interface OnAlbumClickListener {
        void onAlbumClick(Album album);
    }

    /**
     * 为条目设置点击事件监听器
     */
    public void setOnAlbumClickListener(OnAlbumClickListener listener) {
        this.listener = listener;
    }
}
