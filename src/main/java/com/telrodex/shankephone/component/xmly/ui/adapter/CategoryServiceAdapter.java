/*
 * Binds a list of EventInfo entries into rows of the xmly_item_category_service layout, each
 * showing a picture and a name, and passes the tapped entry to a listener. BaseQuickAdapter calls
 * convert for each row it shows. setListener must be called before any row is tapped, because the
 * click handler calls the listener without checking it.
 */
package com.telrodex.shankephone.component.xmly.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrodex.framework.util.ImageLoader2;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.componentservice.home.model.EventInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CategoryServiceAdapter extends BaseQuickAdapter<EventInfo, BaseViewHolder> {
    private Context context;
    private OnCategoryServiceClickListener listener;

    private static final String TAG = "HomeCategoryAdapter";

    public CategoryServiceAdapter(Context context, List<EventInfo> services) {
        super(R.layout.xmly_item_category_service, services);
        this.context = context;
    }

    /**
     * Runs each time a row is bound. Rows are reused, so the click handler is replaced on every
     * bind and captures the entry that row now shows.
     */
    @Override
    protected void convert(BaseViewHolder holder, final EventInfo eventInfo) {
        ImageView docLogoView = (ImageView) holder.getView(R.id.iv_service);
        // The picture load starts only when the entry and its picture URL are both non-null;
        // otherwise no load is requested.
        if (eventInfo != null && eventInfo.urlPic != null) {
            ImageLoader2.getInstance().display(context, eventInfo.urlPic, docLogoView, R.drawable.xmly_default);
        }
        holder.setText(R.id.tv_name, eventInfo.eventName);

        LinearLayout container = (LinearLayout) holder.getView(R.id.lly_service);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onServiceClick(eventInfo);
            }
        });
    }

    /**
     * One listener serves every row, and a later call replaces it. Handlers read the field at tap
     * time, so setting it after binding still takes effect.
     */
    public void setListener(OnCategoryServiceClickListener listener) {
        this.listener = listener;
    }

    public interface OnCategoryServiceClickListener {
        void onServiceClick(EventInfo eventInfo);
    }
}
