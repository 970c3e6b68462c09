/*
 * Shows a full-width popup grid of product categories, three per row, and reports the tapped
 * category to a ProductSelectListener. The constructor builds the grid once with an empty adapter.
 * show supplies the list and the current choice, which the adapter reads through the shared
 * selectedCategory field to decide which cell is highlighted. A cell tap reports an analytics
 * event, notifies the listener, stores the new choice, refreshes the grid and dismisses. The
 * overridden dismiss sends a local broadcast each time it runs.
 */
package com.telrodex.shankephone.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.common.CommonConstants;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.ProductCategory;
import com.telrodex.shankephone.component.xmly.ui.customview.SpaceItemDecoration;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProductSelectDialog extends PopupWindow {

    private static final String TAG = "SelectProductDialog";

    private Activity activity;
    private ProductAdapter adapter;
    private ProductSelectListener listener;
    /**
     * Current choice read by ProductAdapter; null makes the first cell appear selected.
     */
    private ProductCategory selectedCategory;
    private View transparentView;

    public ProductSelectDialog(@NonNull Activity activity) {
        this.activity = activity;

        final View view = this.activity.getLayoutInflater().inflate(R.layout.dialog_select_product, null);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Fixed three-column grid set once here, so rows fill left to right in groups of three.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
        adapter = new ProductAdapter(this.activity, new ArrayList<ProductCategory>(0));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpaceItemDecoration(this.activity.getResources().getDimensionPixelOffset(R.dimen.order_product_item_hr_space)));

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable, so a touch outside the content or the back key can also
        // close the popup.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setContentView(view);

        transparentView = view.findViewById(R.id.lly_transparent);
        transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes 10 ms later, after the current click has finished; no listener call is
                // made on this path.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },10);
            }
        });
    }

    public void setListener(ProductSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        // The product icon broadcast follows the superclass dismiss, so receivers see it after the
        // popup has closed.
        super.dismiss();
        LogUtils.debug(TAG, "dismiss");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_ORDERLIST_PRODUCT_ICON"));
    }

    public void show(View v, @NonNull List<ProductCategory> categories, ProductCategory selected) {
        this.selectedCategory = selected;
        adapter.setNewData(categories);
        // Below API 24 the popup drops down from the anchor with the MATCH_PARENT height from the
        // constructor.
        if (Build.VERSION.SDK_INT >= 24) {
            // Limit the popup to the space below the anchor view
            Rect rect = new Rect();
            v.getGlobalVisibleRect(rect);
            // Example: a 1920 px display with the anchor's visible bottom at 400 px yields 1520
            // px, which is logged below.
            int popupHeight = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
            this.setHeight(popupHeight);
            LogUtils.debug(TAG, "height:" + popupHeight);
            // Positioned at the top of the anchor's window instead of as a drop-down. The y offset
            // is the anchor height plus 55 dp in pixels; for example, a 150 px anchor and 55 dp
            // converting to 165 px place the popup 315 px from the top.
            this.showAtLocation(v, Gravity.TOP, 0, v.getHeight() + ClickUtils.dpToPx(activity, 55) );
        }else {
            this.showAsDropDown(v, 0, 0);
        }
    }




    /**
     * Package-private, so only classes in this package can implement it; unlike the city listener
     * it has no dismiss callback.
     */
    interface ProductSelectListener {
        void onCategorySelected(ProductCategory category);

    }

    private class ProductAdapter extends BaseMultiItemQuickAdapter<ProductCategory, BaseViewHolder> {

        private Context context;

        public ProductAdapter(Context context, List<ProductCategory> data) {
            super(data);
            addItemType(0, R.layout.item_product);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final ProductCategory category) {
            switch (helper.getItemViewType()) {
                case 0: {
                    helper.setText(R.id.tv_name, category.getCategoryName());
                    TextView tv_text = (TextView) helper.getView(R.id.tv_name);
                    // Compared by category code, so an equal category from a fresh list is still
                    // highlighted.
                    if (selectedCategory != null && category.getCategoryCode().equals(selectedCategory.getCategoryCode())) {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._FD820C));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item_selected);
                    } else if (selectedCategory == null && helper.getAdapterPosition() == 0) {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._FD820C));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item_selected);
                    } else {
                        tv_text.setTextColor(mContext.getResources().getColor(R.color._111111));
                        tv_text.setBackgroundResource(R.drawable.shape_product_item);
                    }
                    tv_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The analytics event and the listener call both happen only when a
                            // listener is set; the stored choice, refresh and dismiss happen
                            // either way.
                            if (listener != null) {
                                // The third event code is 01 for the first key in CATEGORY_KEYS,
                                // 02 for the second, and 03 for any other category code.
                                if (category.getCategoryCode().equals(CommonConstants.Category.CATEGORY_KEYS[0])) {
                                    ShareManager.sharePcEventFull(mContext,"04_14","39","01","","","","");
                                } else if (category.getCategoryCode().equals(CommonConstants.Category.CATEGORY_KEYS[1])) {
                                    ShareManager.sharePcEventFull(mContext,"04_14","39","02","","","","");
                                } else {
                                    ShareManager.sharePcEventFull(mContext,"04_14","39","03","","","","");
                                }
                                listener.onCategorySelected(category);
                            }

                            selectedCategory = category;

                            notifyDataSetChanged();

                            dismiss();
                        }
                    });
                    break;
                }
            }
        }
    }
}
