/*
 * Shows a bottom dialog that splits coupons into usable and unusable lists and lets the user pick
 * a usable one. showCouponList sorts the coupons into two lists and calls show; onCreateView then
 * inflates the layout, copies the usable list into displayItems and sizes the window. The adapter
 * reads displayItems, so tab clicks refill that one list and notify the adapter. A tap on a usable
 * row only reports the coupon to the listener. Besides a new showCouponList call, clearSelection
 * is the only method that changes selectedCoupon.
 */
package com.telrodex.shankephone.coffee.order;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.gateway.model.coffee.CoffeeCoupon;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CoffeeCouponListDialog extends DialogFragment implements View.OnClickListener {

    public final static String TAG = "CoffeeEventDetailDialog";

    /**
     * 选中优惠券的回调接口
     */
    public interface OnCouponSelectListener {
        void onCouponSelected(CoffeeCoupon coffeeCoupon);
    }

    /**
     * Item view types: CoffeeCouponUsableItem and CoffeeCouponUnusableItem return these from
     * getItemType, and convert switches on them to choose the cast and the binding.
     */
    public static final int TYPE_USABLE = 1;
    public static final int TYPE_UNUSABLE = 2;

    private View rootView;
    private Window window;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Set by showCouponList and cleared by clearSelection; bindCoupon compares each usable
     * coupon's couponCode with it to decide the check mark.
     */
    private CoffeeCoupon selectedCoupon;    // 已选的优惠券

    private TextView usableTab;
    private TextView unusableTab;
    private CouponListAdapter adapter;

    /**
     * Filled by showCouponList before show; a coupon whose useAble is "y" in any case goes here,
     * and every other coupon goes to unusableItems.
     */
    private List<MultiItemEntity> usableItems = new ArrayList<>();  // 可用的优惠券列表
    private List<MultiItemEntity> unusableItems = new ArrayList<>(); // 不可用的优惠券列表
    /**
     * The adapter is built on this list, so the code only clears and refills it in place and never
     * reassigns it.
     */
    private List<MultiItemEntity> displayItems = new ArrayList<>(); // 当前显示的列表

    private Activity activity;
    /**
     * Overwritten by each usable row that bindCoupon binds, so it points at the last one bound.
     */
    private ImageView checkedIcon;

    /**
     * 优惠券选择的回调监听
     */
    private OnCouponSelectListener listener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG, "onCreateView");
        // The feature has to be requested before the dialog's content is set, which is why this
        // runs before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
        // Keeps the activity passed to showCouponList and falls back to the host only when none
        // was given, as after the fragment is recreated.
        if (activity == null) {
            activity = getActivity();
        }
        initViews(inflater);
        // Window setup comes after the views are built and before rootView is returned as the
        // dialog content.
        setupWindow();
        return rootView;
    }

    private void setupWindow() {
        window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes;
            // 设置 padding 为 0
            window.getDecorView().setPadding(0, 0, 0, 0);
            // Edits the window's current attributes and writes them back with setAttributes; the
            // result is also kept in layoutParams.
            attributes = window.getAttributes();
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Three quarters of the screen height, e.g. a 1920 px screen gives 1440 px. The
            // activity here is the one passed to showCouponList, or the host after a rebuild.
            attributes.height = (int) (AppUtils2.getScreenHeight(activity) * 0.75);
            attributes.gravity = Gravity.BOTTOM;
            attributes.windowAnimations = R.style.CoffeeDialogAniBottom;
            window.setAttributes(attributes);
            // Replaces the dialog's default background drawable with a plain ColorDrawable.
            window.setBackgroundDrawable(new ColorDrawable());
            this.layoutParams = attributes;
        }
    }

    private void initViews(LayoutInflater inflater) {
        rootView = inflater.inflate(R.layout.coffee_coupon_list, null);
        usableTab = (TextView) rootView.findViewById(R.id.tv_usable);
        unusableTab = (TextView) rootView.findViewById(R.id.tv_unusable);
        usableTab.setOnClickListener(this);
        unusableTab.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 空数据视图
        View emptyView = inflater.inflate(R.layout.layout_empty_view, null);
        TextView tvErrorMessage = (TextView) emptyView.findViewById(R.id.tv_error_msg);
        tvErrorMessage.setText(getResources().getString(R.string.coffee_coupon_list_empty));
        adapter = new CouponListAdapter(activity, displayItems);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(emptyView);
        // 默认选中可用的优惠券
        displayItems.addAll(usableItems);
        adapter.notifyDataSetChanged();
        selectUsableTab();
    }

    /**
     * Call this instead of plain show so both lists are filled before onCreateView copies them.
     * Example: coupons with useAble "Y", "n" and null give one usable and two unusable entries,
     * since "y".equalsIgnoreCase(null) is false. A null or empty list leaves both lists empty, so
     * the empty view appears.
     */
    public void showCouponList(Activity activity, CoffeeCoupon selectedCoupon, List<CoffeeCoupon> coupons) {
        usableItems.clear();
        unusableItems.clear();
        this.selectedCoupon = selectedCoupon;
        this.activity = activity;
        if (coupons != null && coupons.size() > 0) {
            for (int i = 0; i < coupons.size(); i++) {
                CoffeeCoupon coupon = coupons.get(i);
                if ("y".equalsIgnoreCase(coupon.useAble)) {
                    usableItems.add(new CoffeeCouponUsableItem(coupon));
                } else {
                    unusableItems.add(new CoffeeCouponUnusableItem(coupon));
                }
            }
        }
        // Shows the dialog through the given activity's FragmentManager, with TAG as the fragment
        // tag.
        show(activity.getFragmentManager(), TAG);
    }
    /**
     * Drops the view references and empties all three lists, so a later display needs
     * showCouponList again to refill them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        window = null;
        layoutParams = null;
        displayItems.clear();
        usableItems.clear();
        unusableItems.clear();
    }

    @Override
    public void onClick(View v) {
        // Each tab first flips the two selected states, then swaps displayItems to the matching
        // list.
        switch (v.getId()) {
            case R.id.tv_unusable:
                selectUnusableTab();
                showCoupons(unusableItems);
                break;

            case R.id.tv_usable:
                selectUsableTab();
                showCoupons(usableItems);
                break;
        }
    }

    /**
     * Copies entries in place. usableItems and unusableItems stay untouched, so switching tabs
     * back and forth shows the same coupons.
     */
    private void showCoupons(List<MultiItemEntity> coupons) {
        displayItems.clear();
        displayItems.addAll(coupons);
        adapter.notifyDataSetChanged();
    }

    /**
     * 选中不可用的优惠券选项卡
     */
    private void selectUnusableTab() {
        usableTab.setSelected(false);
        unusableTab.setSelected(true);
    }

    /**
     * 选中可用的优惠券选项卡
     */
    private void selectUsableTab() {
        usableTab.setSelected(true);
        unusableTab.setSelected(false);
    }

    /**
     * 清除已选择的优惠券
     */
    public void clearSelection() {
        // Needs the adapter, which exists only after onCreateView. Rebinding the rows hides every
        // check mark because selectedCoupon is now null.
        selectedCoupon = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * 类型不同，其显示的UI也不同
     */
    private class CouponListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        private static final String TAG = "CouponListAdapter";

        /**
         * Both view types share one row layout. Rows differ only by whether lly_blank is shown and
         * by the colours that bindCoupon applies.
         */
        public CouponListAdapter(Context context, List<MultiItemEntity> data) {
            super(data);
            // 可用的优惠券
            addItemType(TYPE_USABLE, R.layout.item_coffee_coupon_list_comon);
            // 不可用的优惠券
            addItemType(TYPE_UNUSABLE, R.layout.item_coffee_coupon_list_comon);
        }

        @Override
        protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
            // Each cast relies on the item class returning the matching type from getItemType; a
            // mismatch would throw ClassCastException.
            switch (holder.getItemViewType()) {
                // 显示不可用的优惠券
                case TYPE_UNUSABLE:
                    CoffeeCouponUnusableItem unusableItem = (CoffeeCouponUnusableItem) item;
                    LinearLayout lyBlank = holder.getView(R.id.lly_blank);
                    // lly_blank is set in both branches because a recycled row may come from the
                    // other type.
                    lyBlank.setVisibility(View.VISIBLE);
                    final CoffeeCoupon coupon1 = unusableItem.coupon;
                    bindCoupon(coupon1, holder);
                    break;

                // 显示可用的优惠券
                case TYPE_USABLE:
                    CoffeeCouponUsableItem usableItem = (CoffeeCouponUsableItem) item;
                    LinearLayout lyBlank2 = holder.getView(R.id.lly_blank);
                    lyBlank2.setVisibility(View.GONE);
                    final CoffeeCoupon coupon = usableItem.coupon;
                    bindCoupon(coupon, holder);
                    break;
            }
        }

        /**
         * Fills the row's texts from the coupon, then styles the row by the coupon's own useAble
         * flag rather than by the tab. Usable coupons get full colours, a check mark and a click
         * handler; all other coupons are greyed.
         */
        private void bindCoupon(final CoffeeCoupon coupon, final BaseViewHolder holder) {
            TextView tvName = holder.getView(R.id.tv_name);
            TextView tvBelongMerchant = holder.getView(R.id.tv_belong_merchant);
            TextView tv_area = holder.getView(R.id.tv_area);
            TextView tv_usable_goods = holder.getView(R.id.tv_usable_goods);
            TextView tvAmount = holder.getView(R.id.tv_amount);
            TextView tvDate = holder.getView(R.id.tv_date);
            TextView RMB = holder.getView(R.id.RMB_color);
            tvName.setText(coupon.couponName);
            tvBelongMerchant.setText(coupon.belongMerchants);
            // The area and end date are appended to localized prefixes; a null field is printed as
            // "null".
            tv_area.setText(getResources().getString(R.string.coffee_coupon_area) + coupon.area);
            tv_usable_goods.setText(coupon.couponGood);
            // amount is cast to float before MoneyFormatter formats it.
            tvAmount.setText(MoneyFormatter.formatPrice((float) coupon.amount));
            tvDate.setText(getResources().getString(R.string.coffee_coupon_usable_date) + coupon.endTime);
            if ("y".equalsIgnoreCase(coupon.useAble)) {
                tvName.setTextColor(getResources().getColor(R.color._FF656669));
                tvBelongMerchant.setTextColor(getResources().getColor(R.color._FF111111));
                tv_area.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tv_usable_goods.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tvAmount.setTextColor(getResources().getColor(R.color._FFF45B5B));
                tvDate.setTextColor(getResources().getColor(R.color._FF656669));
                checkedIcon = holder.getView(R.id.iv_ischecked);

                // 选中优惠券
                if (selectedCoupon != null && !TextUtils.isEmpty(selectedCoupon.couponId)) {
                    if(selectedCoupon != null && coupon.couponCode.equalsIgnoreCase(selectedCoupon.couponCode)) {
                        checkedIcon.setVisibility(View.VISIBLE);
                    } else {
                        checkedIcon.setVisibility(View.GONE);
                    }
                } else {
                    checkedIcon.setVisibility(View.GONE);
                }

                // The click only hands the coupon to the listener; this dialog neither updates
                // selectedCoupon nor dismisses itself here.
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onCouponSelected(coupon);
                        }
                    }
                });
            } else {
                // Unusable coupons get no click listener in this branch, and all their texts, RMB
                // included, are greyed.
                tvName.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tvBelongMerchant.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tv_area.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tv_usable_goods.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tvAmount.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                tvDate.setTextColor(getResources().getColor(R.color._FFAAAAAA));
                RMB.setTextColor(getResources().getColor(R.color._FFAAAAAA));
            }
        }
    }

    /**
     * With no listener set, taps on usable coupons do nothing.
     */
    public void setOnCouponSelectListener(OnCouponSelectListener listener) {
        this.listener = listener;
    }
}
