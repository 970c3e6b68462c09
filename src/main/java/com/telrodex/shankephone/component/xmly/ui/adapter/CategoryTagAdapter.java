/*
 * Binds tag items into a single text view per row, coloring selected tags differently and
 * reporting taps through an optional listener. Selection is read from each Tag's kind field during
 * binding. As a result, changing the highlight means updating that field and rebinding the row.
 * The listener may be set at any time, because it is checked for null when a tap happens rather
 * than when the row is bound.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.telrodex.shankephone.component.xmly.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;

import java.util.List;

/**
 * 描述：分类标签adapter，实现了条目点击回调接口
 */
public class CategoryTagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {


    private static final String TAG = "CategoryTagsAdapter";

    private Context context;


    /**
     * 点击事件接口
     */
    private CategoryTagAdapter.OnTagClickListener listener;



    public CategoryTagAdapter(Context context, final List<Tag> mDatas) {
        super(R.layout.xmly_item_tag, mDatas);
        this.context = context;

    }

    @Override
    protected void convert(final BaseViewHolder holder, final Tag tag) {
        TextView textView = (TextView) holder.getView(R.id.tv_tag_item_text);
        textView.setText(tag.getTagName());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    //触发回调接口
                    listener.onTagClick(tag, holder.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        });

        // The kind field doubles as the selection flag. Only the exact string "true" highlights
        // the tag, and null or any other value gets the normal color.
        if ("true".equals(tag.getKind())) {
            //被选中的标签，字体颜色变为橘黄色
            textView.setTextColor(context.getResources().getColor(R.color.xmly_CFA242));
        } else {
            //未被选中的标签，字体变为普通颜色
            textView.setTextColor(context.getResources().getColor(R.color.xmly_424242));
        }
    }


    /**
     * 单个标签点击回调接口
     */
    public interface OnTagClickListener {
        /**
         *
         * @param tag 原数据Tag对象
         * @param pos 点击条目下标
         */
        void onTagClick(Tag tag, int pos);
    }

    public void setOnTagClickListener(CategoryTagAdapter.OnTagClickListener listener) {
        this.listener = listener;
    }
}
