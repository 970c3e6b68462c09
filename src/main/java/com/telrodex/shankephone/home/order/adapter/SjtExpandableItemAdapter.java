/*
 * Binds a mixed RecyclerView list of order rows and recommendation blocks. Each MultiItemEntity's
 * item type picks a layout registered in the constructor, and convert() casts the entity to the
 * matching item class and hands it to one bind method. Top-level (LV0) rows show an order summary
 * with a status label and left and right buttons chosen by a status-code switch. Second-level
 * (LV1) rows show the detail lines of the same UniversalOrder, with whole info blocks shown or
 * hidden per status. Taps are forwarded to listener fields set through the setters at the end, or
 * routed with ARouter. The isJourneyMode flag, fixed at construction, switches the TYPE_SJT and
 * TYPE_ZHUHAI layouts and several branches inside their binders.
 */
package com.telrodex.shankephone.home.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.IntRange;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.FullyGridLayoutManager;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.fengmai.model.MallGoods;
import com.telrodex.shankephone.componentservice.fengmai.model.OrderBean;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShop;
import com.telrodex.shankephone.componentservice.order.model.CoffeeShopAndFengMai;
import com.telrodex.shankephone.componentservice.order.model.FengMaiShop;
import com.telrodex.shankephone.componentservice.order.model.NearByShopList;
import com.telrodex.shankephone.componentservice.order.model.NfcOrder;
import com.telrodex.shankephone.componentservice.order.model.PurchaseOrder;
import com.telrodex.shankephone.componentservice.order.model.SjtOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrder;
import com.telrodex.shankephone.componentservice.order.model.TTasteOrderDetail;
import com.telrodex.shankephone.componentservice.order.model.UniversalOrder;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.find.AroundGoodsAdapter;
import com.telrodex.shankephone.home.order.BaoPinGoodsItem;
import com.telrodex.shankephone.home.order.HotSaleItem;
import com.telrodex.shankephone.home.order.NearByShopItem;
import com.telrodex.shankephone.home.ticket.TicketHelper;
import com.telrodex.shankephone.coffee.shopcart.CustomLinearLayoutManager;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 公交卡，电子票，咖啡订单适配器
 *
 */

public class SjtExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Tag for the LogUtils.debug calls in this adapter, which log view types, computed truncation
     * widths and FengMai amount strings while rows are bound.
     */
    private static final String LOG_TAG = "SJTExpandableItemAdapter";

    //公交卡订单Lv0
    public static final int TYPE_SJT_LV0 = 0;
    //NFC订单Lv0
    public static final int TYPE_NFC_LV0 = 1;
    //咖啡订单Lv0
    public static final int TYPE_COFFEE_LV0 = 2;
    //珠海订单Lv0
    public static final int TYPE_ZHUHAI_LV0 = 8;

    // 蜂麦订单Lv0
    public static final int TYPE_FENGMAI_LV0 = 12;

    //公交卡订单Lv1
    public static final int TYPE_SJT_LV1 = 3;
    //NFC订单Lv1
    public static final int TYPE_NFC_LV1 = 4;
    //咖啡订单Lv1
    public static final int TYPE_COFFEE_LV1 = 5;

    //珠海订单Lv1
    public static final int TYPE_ZHUHAI_LV1 = 9;

    //蜂麦订单Lv1
    public static final int TYPE_FENGMAI_LV1 = 13;


    //热销商品
    public static final int TYPE_HOT_SALE = 6;
    //没有行程
    public static final int TYPE_EMPTY_JOURNEY = 7;

    //订单头部
    public static final int TYPE_ORDER_HEADER = 1;
    //订单底部
    public static final int TYPE_ORDER_FOOTER = 2;

    //轨道交通订单Lv0
    public static final int TYPE_STREET_LV0 = 10;
    //轨道交通订单Lv1
    public static final int TYPE_STREET_LV1 = 11;

    // 附近门店
    public static final int TYPE_NEARBY_SHOP = 14;


    // 分割线
    public static final int TYPE_ORDER_DIVIDER = 3;


    /**
     * Used for resources, string lookups, layout managers, dp conversion and navigation.
     * bindBaoPinList casts it to Activity, so the adapter must be built with an Activity context
     * whenever TYPE_NEARBY_SHOP rows can appear in the data.
     */
    private Context context;
    /**
     * Receives row taps of the expandable LV0 rows. Each call site checks it for null first, so
     * leaving it unset makes those taps do nothing rather than crash.
     */
    private ItemExpandListener itemExpandListener;
    /**
     * Receives the left, right and refund-detail button taps through dispatchOperation, which
     * checks for null. The journey-mode EMP_TICKET button in bindZhuhaiLv0Item calls
     * onTicketRefund on it directly, so it must be set before that row can be tapped.
     */
    private OperateListener operateListener;
    /**
     * Gets hot-sale grid taps from bindHotSaleItem, which checks it for null before calling it.
     */
    private HotSaleItemClickListener hotSaleListener;
    /**
     * Called with the order number by the journey-mode refund buttons of the SJT and Zhuhai LV0
     * rows. Those click handlers call it without a null check, so it must be set in journey mode.
     */
    private RefundListener refundListener;
    /**
     * Gets the TTasteOrder when the left block of a coffee LV0 row is tapped; the handler checks
     * for null.
     */
    private CoffeeOrderClickListener coffeeOrderListener;
    /**
     * Called with the office id when the left block of a FengMai LV0 row is tapped. That handler
     * does not check for null, so it must be set before such rows are shown.
     */
    private FengMaiShopClickListener fengMaiShopListener;
    /**
     * Called by the journey-mode entry buttons of the SJT and Zhuhai LV0 rows without a null
     * check, so it must be set when isJourneyMode is true.
     */
    private EntryGateListener entryGateListener;

    /**
     * Built in the constructor from the same context. It writes the status label, and for SJT and
     * street rows also the left background, from the order status and category code.
     */
    private TicketHelper ticketHelper;

    /**
     * Set once in the constructor. It decides which layouts the SJT and Zhuhai types inflate, so
     * switching mode needs a new adapter, not a field change.
     */
    private boolean isJourneyMode;

    /**
     * Registers one layout per item type with BaseMultiItemQuickAdapter, which inflates by the
     * type each MultiItemEntity reports. convert() switches on that same view type, so any type
     * present in the data needs an addItemType call here before rows are created.
     */
    public SjtExpandableItemAdapter(Context context, List<MultiItemEntity> data, boolean isJourneyMode) {
        // The data list is handed to the base adapter, which owns it from here on; expand and
        // collapse insert and remove sub-items in this list.
        super(data);

        this.isJourneyMode = isJourneyMode;

        addItemType(TYPE_NFC_LV0, R.layout.item_order_lv0_nfc);
        addItemType(TYPE_NFC_LV1, R.layout.item_order_lv1_nfc);

        addItemType(TYPE_COFFEE_LV0, R.layout.item_order_lv0_coffee);
        addItemType(TYPE_COFFEE_LV1, R.layout.item_order_lv1_coffee);

        addItemType(TYPE_HOT_SALE, R.layout.item_order_lv0_hot_sale);
        addItemType(TYPE_EMPTY_JOURNEY, R.layout.item_order_lv0_empty_journey);

        addItemType(TYPE_STREET_LV0, R.layout.item_order_lv0_street);
        addItemType(TYPE_STREET_LV1, R.layout.item_order_lv1_street);

        addItemType(TYPE_STREET_LV1, R.layout.item_order_lv1_street);
        addItemType(TYPE_STREET_LV1, R.layout.item_order_lv1_street);

        addItemType(TYPE_FENGMAI_LV0, R.layout.item_order_lv0_fengmai);
        addItemType(TYPE_FENGMAI_LV1, R.layout.item_order_lv1_fengmai);

        addItemType(TYPE_NEARBY_SHOP, R.layout.item_nearby_shop_list);

        // TicketHelper takes this.context, so this assignment must stay ahead of the helper's
        // construction on the next line.
        this.context = context;
        ticketHelper = new TicketHelper(this.context);

        // Journey mode uses the journey layouts for both levels of the SJT and Zhuhai rows; their
        // binders then look up views such as tv_refund_ticket, tv_entry and lly_see_route only
        // inside isJourneyMode branches, so those ids need only exist in the journey layouts.
        if (isJourneyMode) {
            addItemType(TYPE_SJT_LV0, R.layout.item_order_jornery_lv0_sjt);
            addItemType(TYPE_SJT_LV1, R.layout.item_order_jornery_lv1_sjt);
            addItemType(TYPE_ZHUHAI_LV0, R.layout.item_order_journery_lv0_zhuhai);
            addItemType(TYPE_ZHUHAI_LV1, R.layout.item_order_journery_lv1_zhuhai);
        } else {
            addItemType(TYPE_SJT_LV0, R.layout.item_order_lv0_sjt);
            addItemType(TYPE_SJT_LV1, R.layout.item_order_lv1_sjt);
            addItemType(TYPE_ZHUHAI_LV0, R.layout.item_order_lv0_zhuhai);
            addItemType(TYPE_ZHUHAI_LV1, R.layout.item_order_lv1_zhuhai);
        }
    }

    /**
     * Passes straight through to the base adapter, which removes the expanded sub-items under
     * position; the override exists only as a hook and returns the base result unchanged.
     */
    @Override
    public int collapse(@IntRange(from = 0) int position) {
        return super.collapse(position);
    }

    /**
     * Passes straight through to the base adapter, which inserts the item's sub-items after
     * position; the return value is the base result unchanged.
     */
    @Override
    public int expand(@IntRange(from = 0) int position) {
        return super.expand(position);
    }

    /**
     * Called by the base adapter each time a row is bound. Each case casts item to the class the
     * data supplies for that view type, so putting an entity of another class under a type throws
     * ClassCastException here.
     */
    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        LogUtils.debug(LOG_TAG, "holder.getItemViewType:" + holder.getItemViewType());
        // The view type comes from the holder, which the base adapter set from the entity's item
        // type when it created the row.
        switch (holder.getItemViewType()) {
            case TYPE_SJT_LV0:
                SjtItem sjtItem = (SjtItem)item;
                UniversalOrder sjtOrder = sjtItem.universalOrder;
                if (sjtOrder != null) {
                    // For the SJT, street and Zhuhai LV0 cases a null universalOrder skips the
                    // binder entirely; when it is present its category code is passed along as a
                    // separate argument.
                    String categorycode = sjtOrder.categoryCode;
                    bindSjtLv0Item(holder, sjtItem, categorycode);
                }
                break;
            case TYPE_STREET_LV0:
                SjtOrderItem sjtOrderItem = (SjtOrderItem)item;
                UniversalOrder streetOrder = sjtOrderItem.universalOrder;
                if (streetOrder != null) {
                    String categorycode = streetOrder.categoryCode;
                    bindStreetLv0Item(holder, sjtOrderItem, categorycode);
                }
                break;

            case TYPE_NFC_LV0:
                NfcItem nfcItem = (NfcItem)item;
                bindNfcLv0Item(holder, nfcItem);
                break;

            case TYPE_COFFEE_LV0:
                CoffeeItem coffeeItem = (CoffeeItem)item;
                bindCoffeeOrderItem(holder, coffeeItem);
                break;

            case TYPE_FENGMAI_LV0:
                // TYPE_FENGMAI_LV0 rows carry CoffeeOrderItem entities, whose universalOrder holds
                // orderBeans, so the data builder must use that class for this type.
                CoffeeOrderItem coffeeOrderItem = (CoffeeOrderItem)item;
                bindFengMaiOrderItem(holder, coffeeOrderItem);
                break;

            case TYPE_SJT_LV1:
                SjtDetailItem detailItem = (SjtDetailItem)item;
                bindSjtLv1Item(holder, detailItem);
                break;

            case TYPE_STREET_LV1:
                SjtSecondaryItem streetDetailItem = (SjtSecondaryItem)item;
                bindStreetLv1Item(holder, streetDetailItem);
                break;

            case TYPE_NFC_LV1:
                NfcDetailItem nfcDetailItem = (NfcDetailItem)item;
                bindNfcLv1Item(holder, nfcDetailItem);
                break;
            case TYPE_COFFEE_LV1:
                // TYPE_COFFEE_LV1 rows carry CardHeaderItem and TYPE_FENGMAI_LV1 rows carry
                // CardFooterItem; both hold the parent's UniversalOrder.
                CardHeaderItem headerItem = (CardHeaderItem)item;
                bindCoffeeLv1Item(holder, headerItem);
                break;

            case TYPE_FENGMAI_LV1:
                CardFooterItem footerItem = (CardFooterItem)item;
                bindFengMaiDetailItem(holder, footerItem);
                break;
            case TYPE_HOT_SALE:
                HotSaleItem hotSaleItem = (HotSaleItem)item;
                bindHotSaleItem(holder, hotSaleItem);
                break;

            case TYPE_ZHUHAI_LV0:
                SjtTicketItem zhuhaiItem = (SjtTicketItem) item;
                UniversalOrder zhuhaiOrder = zhuhaiItem.universalOrder;
                if (zhuhaiOrder != null) {
                    String categorycode = zhuhaiOrder.categoryCode;
                    bindZhuhaiLv0Item(holder, zhuhaiItem, categorycode);
                }
                break;
            case TYPE_ZHUHAI_LV1:
                SjtTransferItem zhuhaiDetailItem = (SjtTransferItem)item;
                bindZhuhaiLv1Item(holder, zhuhaiDetailItem);
                break;

            // 宝品列表
            case TYPE_NEARBY_SHOP:
                // TYPE_NEARBY_SHOP rows carry a BaoPinGoodsItem and are bound as a list of mall
                // goods by bindBaoPinList, using the item_nearby_shop_list layout registered for
                // this type.
                BaoPinGoodsItem baoPinGoodsItem = (BaoPinGoodsItem) item;
                bindBaoPinList(holder, baoPinGoodsItem);
                break;

            // Types with no case here, such as TYPE_EMPTY_JOURNEY, show their registered layout
            // with nothing bound to it.
            default:
                break;
        }
    }


    /**
     * @param holder
     * @param nearByShopItem
     */
    private void bindNearByShopList(BaseViewHolder holder, final NearByShopItem nearByShopItem) {
        // Flattens every NearByShopList entry into one list of CoffeeShopAndFengMai wrappers, each
        // holding exactly one of coffeeShop or fengMaiShop, and shows it in a nested vertical
        // RecyclerView whose taps navigate to the chosen shop.
        LinearLayout llyParent = holder.getView(R.id.lly_parent);
        RelativeLayout rl_title = holder.getView(R.id.rl_title);
        TextView tv_titile = holder.getView(R.id.tv_titile);
        // Only a null list hides the whole block; an empty list keeps the block visible with an
        // empty inner list.
        if (nearByShopItem.nearByShopList == null) {
            llyParent.setVisibility(View.GONE);
        } else {
            llyParent.setVisibility(View.VISIBLE);
            // In journey mode the title row is shown with the station's Chinese name plus the
            // recommend string, so stationCode must be non-null there; otherwise the title row is
            // hidden and a different background colour is used.
            if(isJourneyMode) {
                llyParent.setBackgroundColor(context.getResources().getColor(R.color.order_bg));
                rl_title.setVisibility(View.VISIBLE);
                tv_titile.setText(nearByShopItem.stationCode.getStationNameZH() + context.getResources().getString(R.string.order_recommend));
            }else{
                rl_title.setVisibility(View.GONE);
                llyParent.setBackgroundColor(context.getResources().getColor(R.color._F6F7FB));
            }
            // The cast requires nearByShopList to be an ArrayList at runtime; any other List
            // implementation throws ClassCastException here.
            ArrayList<NearByShopList> mList = (ArrayList<NearByShopList>) nearByShopItem.nearByShopList;
            List<CoffeeShopAndFengMai> hlist = new ArrayList<>();
            // Within each entry the coffee shops are added before its fengMai shops, so entries
            // A{c1, c2, f1} and B{f2} give hlist c1, c2, f1, f2; null or empty sub-lists add
            // nothing.
            for(int i = 0;i < mList.size(); i++) {
                if (mList.get(i).coffeeShopList != null && mList.get(i).coffeeShopList.size() > 0) {
                    for (int j = 0; j < mList.get(i).coffeeShopList.size(); j++) {
                        CoffeeShopAndFengMai coffeeShopAndFengMai = new CoffeeShopAndFengMai();
                        coffeeShopAndFengMai.coffeeShop = mList.get(i).coffeeShopList.get(j);
                        hlist.add(coffeeShopAndFengMai);
                    }
                }

                if (mList.get(i).fengMaiShopListM != null && mList.get(i).fengMaiShopListM.size() > 0) {
                    for (int j = 0; j < mList.get(i).fengMaiShopListM.size(); j++) {
                        CoffeeShopAndFengMai coffeeShopAndFengMai = new CoffeeShopAndFengMai();
                        coffeeShopAndFengMai.fengMaiShop = mList.get(i).fengMaiShopListM.get(j);
                        hlist.add(coffeeShopAndFengMai);
                    }
                }
            }

            // A new layout manager and inner adapter are created on every bind, so the inner list
            // is rebuilt from hlist each time this row is rebound.
            RecyclerView mRecyclerView = holder.getView(R.id.recycler_view);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            OrderNearByShopAdapter mAdapter = new OrderNearByShopAdapter(R.layout.item_nearby_shop, context, hlist);
            mRecyclerView.setAdapter(mAdapter);
            // The inner adapter reports the tapped position with both shop fields; a non-null
            // CoffeeShop takes the coffee branch, otherwise fengMaiShop is read and must be
            // non-null.
            mAdapter.setOnShopClickListener(new OrderNearByShopAdapter.OnShopClickListener() {
                @Override
                public void onShopClick(int position, CoffeeShop departmentInfoModel, FengMaiShop fengMaiShop) {
                    LogUtils.debug(LOG_TAG, "onHotSaleItemClick");
                    // Opens the coffee goods list with the shop's office code, name and start and
                    // end times, then logs an analytics event carrying the office code.
                    if (departmentInfoModel != null) {
                        ActivityNavigator.navigateToCoffeeGoodsList(context, departmentInfoModel.officeCode, departmentInfoModel.officeName, false, departmentInfoModel.startTime, departmentInfoModel.endTime, 2);
                        // 行程详情点击门店
                        ShareManager.sharePcEventFull(context, "03_02", "07", "02", departmentInfoModel.officeCode, "", "", "");
                    } else {
                        // 行程详情点击门店
                        ShareManager.sharePcEventFull(context, "03_02", "07", "01", fengMaiShop.shopId, "", "", "");
                        // Opens the store page through ARouter with the shop id as a Serializable
                        // extra under key_baopin_store, after logging an analytics event with that
                        // id.
                        ARouter.getInstance().build("/fengmai/BaoPinStoreActivity")
                                .withSerializable("key_baopin_store", fengMaiShop.shopId).navigation();
                    }
                }
            });
        }
    }

    /**
     * 绑定宝品列表
     * @param holder
     * @param baoPinGoodsItem
     */
    private void bindBaoPinList(BaseViewHolder holder,BaoPinGoodsItem baoPinGoodsItem) {
        // Logs the item and its goods count, then shows the mall goods in a nested vertical list
        // whose two click paths both open the detail page for the goods' mall id and differ only
        // in the analytics event sent.
        LogUtils.debug(LOG_TAG, "handleBaoPin item = " + baoPinGoodsItem.toString());
        LogUtils.debug(LOG_TAG, "handleBaoPin item size = " + (baoPinGoodsItem.mallGoodsList == null ? 0 : baoPinGoodsItem.mallGoodsList.size()));
        LinearLayout linearLayout = holder.getView(R.id.lly_aroudn_baopin);
        RecyclerView recyclerView = holder.getView(R.id.rl_baopin_list);
        TextView tvStation = holder.getView(R.id.tv_baopin_station);
        // The block is visible only for a non-null, non-empty list, and only then is stationCode
        // read for the title, so an empty item never touches stationCode.
        if(baoPinGoodsItem.mallGoodsList != null && baoPinGoodsItem.mallGoodsList.size() > 0) {
            linearLayout.setVisibility(View.VISIBLE);
            tvStation.setText(baoPinGoodsItem.stationCode.getStationNameZH() + context.getResources().getString(R.string.order_recommend));
        } else {
            linearLayout.setVisibility(View.GONE);
        }

        // The layout manager and adapter are attached even when the list is null or empty; in that
        // case the block is simply hidden.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With nested scrolling off the inner list passes its scroll gestures on, so it scrolls
        // together with the outer order list instead of separately.
        recyclerView.setNestedScrollingEnabled(false);
        // The Activity cast throws ClassCastException if the adapter was built with a non-Activity
        // context.
        AroundGoodsAdapter adapter = new AroundGoodsAdapter((Activity) context, baoPinGoodsItem.mallGoodsList);
        adapter.setListener(new AroundGoodsAdapter.AroundItemListener() {
            @Override
            public void onBuyClick(MallGoods mallGoods) {
                // Buy button: logs a short analytics event, then opens the detail page with the
                // mall id under key_baopin_detail.
                ShareManager.sharePcEvent(context, "03_49", "07");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", mallGoods.getMallId()).navigation();
            }

            @Override
            public void onParentClick(MallGoods mallGoods) {
                // Row tap: logs a full analytics event carrying the mall id, then opens the same
                // detail page as the buy button.
                ShareManager.sharePcEventFull(context, "03_01", "07", "01", mallGoods.getMallId(), "", "", "");
                ARouter.getInstance().build("/fengmai/BaoPinDetailActivity")
                        .withSerializable("key_baopin_detail", mallGoods.getMallId()).navigation();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Empty body. Each LV0 binder calls it when its item is expanded, so a per-row change for the
     * expanded state would go here.
     */
    private void onItemExpanded(BaseViewHolder holder) {

    }

    /**
     * Empty body. Each LV0 binder calls it when its item is collapsed, as the counterpart of
     * onItemExpanded.
     */
    private void onItemCollapsed(BaseViewHolder holder) {

    }

    /**
     * Turns the arrow from 0 to 180 degrees over 300 ms. Binders call it on each bind of an
     * expanded item, so the turn replays whenever such a row is rebound.
     */
    private void rotateArrow(ImageView imageView) {
        // Both pivots are 0.5 relative to the view itself, so the arrow spins around its own
        // centre.
        final RotateAnimation rotateAnim = new RotateAnimation(0, 180,  Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnim.setFillEnabled(true);
        rotateAnim.setFillAfter(true);//如果想保留动画效果必须设置
        rotateAnim.setDuration(300);

        imageView.startAnimation(rotateAnim);
    }

    /**
     * 绑定珠海通
     * @param holder
     * @param item
     */
    private void bindZhuhaiLv0Item(BaseViewHolder holder, final SjtTicketItem item, String categoryCode) {
        // Binds a TYPE_ZHUHAI_LV0 row. In journey mode it first wires the refund or cancel button
        // and the entry button. Then in both modes it sets title, pay text, product name, date,
        // status label and the left and right buttons from sjtOrder.orderStatus. Both the order
        // and its sjtOrder must be non-null, while convert() checks only the order.
        if (item.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));
        } else {
            onItemCollapsed(holder);
        }
        final UniversalOrder order = item.universalOrder;
        final SjtOrder sjtOrder = order.sjtOrder;
        // The views read in this branch exist only in the journey layouts registered for
        // TYPE_ZHUHAI_LV0 when isJourneyMode is true.
        if(isJourneyMode){
            final TextView refund_ticket = holder.getView(R.id.tv_refund_ticket);
            // order.categoryCode is compared with equals here, so it must be non-null in journey
            // mode; EMP_TICKET shows the cancel text, any other category the refund text.
            if (order.categoryCode.equals("EMP_TICKET")) {
                refund_ticket.setText(context.getString(R.string.ticket_cancel));
            }else{
                refund_ticket.setText(context.getString(R.string.ticket_jornery_refuned_ticket));
            }
            // EMP_TICKET orders go to operateListener.onTicketRefund with the whole order; other
            // orders go to refundListener.onRefund with just the order number. Neither listener is
            // null-checked in this handler.
            refund_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (order.categoryCode.equals("EMP_TICKET")) {
                        operateListener.onTicketRefund(order);
                    }else{
                        refundListener.onRefund(sjtOrder.orderNo);
                    }

                }
            });

            // Sends a service id chosen by category, plus order number, category and current
            // status, to entryGateListener; the id is a fixed string passed through without
            // interpretation.
            final TextView tv_entry = holder.getView(R.id.tv_entry);
            tv_entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Default id for non-EMP_TICKET categories; the branch below replaces it for
                    // EMP_TICKET.
                    String serviceId = "100032";
                    if (order.categoryCode.equals("EMP_TICKET")) {
                        serviceId = "100036";
                    }
                    entryGateListener.onEntryGate(serviceId, sjtOrder.orderNo, order.categoryCode, sjtOrder.orderStatus);
                }
            });

        }

        // 支付信息
        TextView tvPayInfo = holder.getView(R.id.tv_order_pay_info);
        // For EMP_TICKET the paid figure is a fixed 0.0 while the order amount is
        // ticketTotalAmount. In journey mode only one amount goes into orderPrice instead: 0.0 for
        // EMP_TICKET and ticketTotalAmount otherwise.
        if (TextUtils.equals(categoryCode, "EMP_TICKET")) {
            holder.setText(R.id.tv_title_name, context.getString(R.string.trams_ticket_code_title_employee_name));
            // The pay-info line is written only outside journey mode, and the orderPrice view only
            // inside it, matching the views each layout provides.
            if(isJourneyMode){
                holder.setText(R.id.orderPrice,new StringBuffer(10)
                        .append(ClickUtils.formatAmount(0.0)));
            }else{
                // Text is order-amount label, amount, placeholder string, paid label, paid amount;
                // each amount goes through ClickUtils.formatAmount and then formatMoney.
                tvPayInfo.setText(new StringBuffer()
                        .append(context.getResources().getString(R.string.order_pay_amount))
                        .append(ClickUtils.formatMoney(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)))
                        .append(context.getResources().getString(R.string.order_pay_placeholder))
                        .append(context.getResources().getString(R.string.order_actually_paid))
                        .append(ClickUtils.formatMoney(ClickUtils.formatAmount(0.0))));
            }

        } else {
            // For other categories the same label is used with ticketTotalAmount as both the order
            // amount and the paid amount.
            holder.setText(R.id.tv_title_name, context.getString(R.string.trams_ticket_code_title_name));
            if(isJourneyMode){
                holder.setText(R.id.orderPrice,new StringBuffer(10)
                        .append(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)));
            }else{
                tvPayInfo.setText(new StringBuffer()
                        .append(context.getResources().getString(R.string.order_pay_amount))
                        .append(ClickUtils.formatMoney(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)))
                        .append(context.getResources().getString(R.string.order_pay_placeholder))
                        .append(context.getResources().getString(R.string.order_actually_paid))
                        .append(ClickUtils.formatMoney(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount))));
            }


        }

        // These views are captured for the Runnable below, which needs their measured widths to
        // decide whether the date has to be cut.
        final RelativeLayout leftBgLayout = holder.getView(R.id.frl_left_bg);
        final TextView productNameView = holder.getView(R.id.tv_product_name);
        productNameView.setText(order.categoryName);

        // Status is read once here; the button switch at the end of the method uses this value.
        final int status = sjtOrder.orderStatus;
        final TextView statusView = holder.getView(R.id.tv_order_status);
        final TextView timeView = holder.getView(R.id.tv_time);
        timeView.setText(sjtOrder.orderDate);

        // Measured widths exist only after layout, so the check runs later on the view's queue.
        // Space for the date is the left block width minus product name, status label and 50dp.
        // With a 600px block, 200px name, 120px status and 50dp coming to 150px, 130px remain, so
        // a 180px date is set to 130px with an end ellipsis.
        leftBgLayout.post(new Runnable() {
            @Override
            public void run() {
                int leftLayoutWidth = leftBgLayout.getMeasuredWidth();
                int productNameViewWidth = productNameView.getMeasuredWidth();
                int statusViewWidth = statusView.getMeasuredWidth();
                int lineViewWidth = ClickUtils.dip2px(context, 50.0f);

                int totalWidth = leftLayoutWidth - (productNameViewWidth + statusViewWidth + lineViewWidth);

                LogUtils.debug(LOG_TAG, "totalWidth:" + totalWidth);

                // The date is only narrowed when it is wider than the space left; a date that fits
                // keeps its current width.
                if (timeView.getMeasuredWidth() > totalWidth) {
                    timeView.setWidth(totalWidth);
                    timeView.setEllipsize(TextUtils.TruncateAt.END);
                    timeView.setMaxLines(1);
                }
            }
        });


        final RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // TicketHelper writes the status label from the numeric status and the category code.
        ticketHelper.setOrderStatus(statusView, sjtOrder.orderStatus, categoryCode);


        // Reports the state at tap time, not the wanted one: true while the item is expanded, so
        // the listener can collapse it, and false while collapsed, so the listener can expand it.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, because rows expanding or collapsing
                // above shift it after binding.
                int pos = holder.getAdapterPosition();
                if (item.isExpanded()) {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(true, pos, item, order);
                    }
                } else {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(false, pos, item, order);
                    }
                }
            }
        });

        // Left and right taps send types 1 and 2 with the whole order; the type says which button
        // was tapped, so the receiver must read the order's status to know what label it showed.
        final TextView leftTextView = holder.getView(R.id.tv_left);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(1, order);
            }
        });
        final TextView rightTextView = holder.getView(R.id.tv_right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(2, order);
            }
        });


        // 更新状态
        switch (status) {
            // Only the listed statuses change the two buttons; any other status leaves their text
            // and visibility as they already are.
            case 1:// 未支付
                // The cancel text is written to the left button but it stays GONE, so an unpaid
                // order shows only the pay button on the right.
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                leftTextView.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                break;

            case 2:// 2:已支付   前后显示不同按钮
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getResources().getString(R.string.trams_ticket_code_status_right_btn));
                // The refund text is written only for non-EMP_TICKET orders, and the left button
                // stays GONE either way; the right button shows the code-button text.
                if (!TextUtils.equals(categoryCode, "EMP_TICKET")) {
                    leftTextView.setText(context.getResources().getString(R.string.st_refund_ticket));
                }
                break;

            case 3:// 3:已退款
            case 5:// 5:已取票
            case 6:// 6:已取消
            case 7:// 7:退单
            case 9:// 9:已过期
            case 11:// 11:已出站
            case 15:// 15:自适应入站
                // These statuses hide both buttons; the buy-again text and bold face are written
                // to the right button even though it is not shown.
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                rightTextView.setText(context.getString(R.string.st_order_detail_buy_again));
                rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;

            // Entered the station: only the right button shows, with the exit-gate text.
            case 10://10：已入站
                rightTextView.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.GONE);
                rightTextView.setText(context.getString(R.string.exit_gate));
                break;

            // Both buttons show: left with the exit-pay text, right with the exit-gate text and
            // the exit drawable as background.
            case 14:
                rightTextView.setVisibility(View.VISIBLE);
                leftTextView.setVisibility(View.VISIBLE);
                leftTextView.setText(context.getString(R.string.st_exit_pay));

                rightTextView.setText(context.getString(R.string.exit_gate));
                rightTextView.setBackgroundResource(R.drawable.selector_btn_order_exit);

                rightTextView.setVisibility(View.VISIBLE);
                break;
        }

    }


    /**
     * 绑定公交卡第一层
     *
     * @param holder
     * @param item
     */
    private void bindSjtLv0Item(BaseViewHolder holder, final SjtItem item, String categoryCode) {
        // Binds a TYPE_SJT_LV0 row. In journey mode it first sets up the route link, refund and
        // entry buttons keyed on orderStatus and category. In both modes it then fills product,
        // date, amounts, stations, a token badge and status, and sets the left and right buttons
        // by status. Both the order and its sjtOrder must be non-null.
        if (item.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));
        } else {
            onItemCollapsed(holder);
        }
        final UniversalOrder order = item.universalOrder;
        final SjtOrder sjtOrder = order.sjtOrder;
        // Everything inside this branch uses views that exist only in the journey layout
        // registered for TYPE_SJT_LV0.
        if(isJourneyMode){
            final LinearLayout lly_see_route = holder.getView(R.id.lly_see_route);
            TextView refund_ticket = holder.getView(R.id.tv_refund_ticket);
            // gate_status is passed to the route page: 2 for statuses 10 and 14, and 1 for status
            // 2 and the default. Statuses other than 2, 10 and 14 leave the refund button's
            // visibility as it already is.
            int gate_status = 1;
            switch (sjtOrder.orderStatus){
                case 2:
                    gate_status = 1;
                    refund_ticket.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    gate_status = 2;
                    refund_ticket.setVisibility(View.GONE);
                    break;
                case 14:
                    gate_status = 2;
                    refund_ticket.setVisibility(View.GONE);
                    break;
            }
            // The anonymous listener below may only capture effectively final locals, so the
            // switch result is copied into this final variable.
            final int gateStatus = gate_status;
            // Opens the route page only when both pickup and get-off station codes are non-empty;
            // otherwise the tap does nothing, not even the analytics event.
            lly_see_route.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // serviceId stays null for categories other than DCP and DCP_QR, and is then
                    // passed to the route page as null.
                    String serviceId = null;
                    // This test reads the categoryCode parameter while the next one reads
                    // order.categoryCode; both hold the value convert() took from the same order.
                    if (categoryCode.equals("DCP")) {
                        serviceId = "100008";
                    } else if (order.categoryCode.equals("DCP_QR")) {
                        serviceId = "100030";
                    }
                    if (!TextUtils.isEmpty(sjtOrder.pickupStationCode) && !TextUtils.isEmpty(sjtOrder.getoffStationCode)) {
                        ShareManager.sharePcEvent(context, "04_11", "07");
                        // The route page receives the start and end station codes, the service id,
                        // the total amount, gate status, city, category, order number and a flag
                        // marking the jump as coming from the journey list.
                        ARouter.getInstance().build("/prepayTicket/RoutActivity")
                                .withString("key_start_station", sjtOrder.pickupStationCode)
                                .withString("key_end_station", sjtOrder.getoffStationCode)
                                .withString("serviceId", serviceId)
                                .withInt("key_amount", sjtOrder.ticketTotalAmount)
                                .withInt("gate_status", gateStatus)
                                .withString("cityCode", sjtOrder.cityCode)
                                .withString("categorycode", categoryCode)
                                .withString("orderId", sjtOrder.orderNo)
                                .withBoolean("key_is_journey_to_rout", true)
                                .navigation();
                    }
                }
            });
            // Refund tap: sends the order number to refundListener without a null check.
            refund_ticket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refundListener.onRefund(sjtOrder.orderNo);
                }
            });

            final TextView tv_entry = holder.getView(R.id.tv_entry);
            tv_entry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same id rule as the route link: DCP and DCP_QR get fixed ids, any other
                    // category sends null to entryGateListener.
                    String serviceId = null;
                    if (order.categoryCode.equals("DCP")) {
                        serviceId = "100008";
                    } else if (order.categoryCode.equals("DCP_QR")) {
                        serviceId = "100030";
                    }
                    entryGateListener.onEntryGate(serviceId, sjtOrder.orderNo, order.categoryCode, sjtOrder.orderStatus);
                }
            });
            // DCP_QR shows the entry label when paid (2) and the exit label at 10 or 14; DCP shows
            // the take-ticket label. Other combinations keep whatever text the view already has.
            if (TextUtils.equals(order.categoryCode, "DCP_QR")) {
                if (order.sjtOrder.orderStatus == 2) {
                    tv_entry.setText(context.getString(R.string.st_entry_gate));
                } else if (order.sjtOrder.orderStatus == 10 || order.sjtOrder.orderStatus == 14) {
                    tv_entry.setText(context.getString(R.string.exit_gate));
                }
            } else if (TextUtils.equals(order.categoryCode, "DCP")) {
                tv_entry.setText(context.getString(R.string.getTicket_title));
                if (order.sjtOrder.orderStatus == 2) {
                }
            }
        }
        // Outside the journey branch the row shows product, date and an orderPrice line reading:
        // order-amount label, amount, a bar, paid label, the same amount, both from
        // ticketTotalAmount.
        TextView tvProductName = holder.getView(R.id.tv_product_name);
        final TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(sjtOrder.orderDate);
        tvProductName.setText(order.categoryName);

        // 支付
        holder.setText(R.id.orderPrice,new StringBuffer(10)
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount))
                .append("|")
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)));

        // 起点站
        holder.setText(R.id.tv_start, sjtOrder.pickupStationNameZH);
        // 终点站
        if (TextUtils.isEmpty(sjtOrder.getoffStationNameZH)) {
            // An empty or null get-off station name shows the no-end-station string instead, so a
            // trip still in progress has a readable end column.
            holder.setText(R.id.tv_end, context.getString(R.string.st_station_no_end));
        } else {
            holder.setText(R.id.tv_end, sjtOrder.getoffStationNameZH);
        }

        // 设置是需要代币票标识
        final TextView tokenTicketTextView = holder.getView(R.id.tv_token_ticket);
        // Status 5 shows the token-ticket badge; other statuses use INVISIBLE rather than GONE, so
        // the badge keeps its space and the layout does not shift.
        int status = sjtOrder.orderStatus;
        if (status == 5) {
            tokenTicketTextView.setVisibility(View.VISIBLE);
        }else {
            tokenTicketTextView.setVisibility(View.INVISIBLE);
        }

        final TextView statusTextView  = holder.getView(R.id.tv_order_status);
        final RelativeLayout leftBgLayout = holder.getView(R.id.frl_left_bg);

        // Unlike the Zhuhai binder, this call also styles the left background and receives the
        // journey flag, so TicketHelper can pick per-mode colours.
        ticketHelper.setOrderStatusWithBackground(statusTextView, leftBgLayout, sjtOrder.orderStatus, categoryCode, isJourneyMode);


        // Same deferred width check as the Zhuhai row: the left block width minus product name,
        // status label and 50dp is the most room the date may take before it is cut with an
        // ellipsis.
        leftBgLayout.post(new Runnable() {
            @Override
            public void run() {
                int leftLayoutWidth = leftBgLayout.getMeasuredWidth();
                int productNameViewWidth = tvProductName.getMeasuredWidth();
                int statusViewWidth = statusTextView.getMeasuredWidth();
                int lineViewWidth = ClickUtils.dip2px(context, 50.0f);

                int totalWidth = leftLayoutWidth - (productNameViewWidth + statusViewWidth + lineViewWidth);

                LogUtils.debug(LOG_TAG, "totalWidth:" + totalWidth);

                if (tvTime.getMeasuredWidth() > totalWidth) {
                    tvTime.setWidth(totalWidth);
                    tvTime.setEllipsize(TextUtils.TruncateAt.END);
                    tvTime.setMaxLines(1);
                }
            }
        });


        // Reports true while the item is expanded and false while collapsed; the listener decides
        // whether to expand or collapse.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (item.isExpanded()) {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(true, pos, item, order);
                    }
                } else {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(false, pos, item, order);
                    }
                }
            }
        });

        // Left and right taps go through dispatchOperation as types 1 and 2 with the whole order.
        final TextView leftTextView = holder.getView(R.id.tv_left);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(1, order);
            }
        });

        final TextView rightTextView = holder.getView(R.id.tv_right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(2, order);
            }
        });

        // 更新状态

        switch (status) {
            // Unpaid: the cancel text is written to the left button but it stays GONE; only the
            // pay button on the right shows.
            case 1:// 未支付
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                leftTextView.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                leftTextView.setTextColor(context.getResources().getColor(R.color._111111));
                break;

            case 2:// 2:已支付   前后显示不同按钮
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                // For paid orders TicketHelper.isEntryGate decides whether the right button reads
                // as entry gate or take-ticket for this category.
                if (TicketHelper.isEntryGate(categoryCode)) {
                    rightTextView.setText(context.getResources().getString(R.string.st_entry_gate));
                } else {
                    rightTextView.setText(context.getResources().getString(R.string.st_getticket));
                }
                // The refund text and colour are written to the left button, but it stays GONE for
                // paid orders in this binder.
                leftTextView.setText(context.getResources().getString(R.string.st_refund_ticket));
                leftTextView.setTextColor(context.getResources().getColor(R.color._111111));
                break;

            case 3:// 3:已退款
            case 5:// 5:已取票
            case 6:// 6:已取消
            case 7:// 7:退单
            case 9:// 9:已过期
            case 11:// 11:已出站
            case 15:// 15:自适应入站
                // These statuses show only a bold buy-again button on the right; the same
                // right-button tap handler sends type 2, so the receiver tells the action from the
                // status.
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getString(R.string.st_order_detail_buy_again));
                rightTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
            case 10://10:已入站
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getString(R.string.exit_gate));
                break;

            // Status 12 hides the left button and makes the right one INVISIBLE, keeping its space
            // in the row.
            case 12://12:无押金服务
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.INVISIBLE);
                break;

            // Status 14 shows both buttons: left with the exit-pay text in the dark colour, right
            // with the exit-gate text.
            case 14:
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                leftTextView.setText(context.getString(R.string.st_exit_pay));

                leftTextView.setTextColor(context.getResources().getColor(R.color._111111));

                rightTextView.setText(context.getString(R.string.exit_gate));

                rightTextView.setVisibility(View.VISIBLE);
                break;


        }
    }

    /**
     * 绑定轨道交通订单第一层
     *
     * @param holder
     * @param street
     */
    private void bindStreetLv0Item(BaseViewHolder holder, final SjtOrderItem street, String categoryCode) {
        // Binds a TYPE_STREET_LV0 row. It has no journey-mode branch, prefixes the price with the
        // renminbi string, shows an order-time line, and styles the left and right buttons with
        // per-status drawable backgrounds. Both the order and its sjtOrder must be non-null.
        if (street.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));
        } else {
            onItemCollapsed(holder);
        }
        final UniversalOrder order = street.universalOrder;
        final SjtOrder sjtOrder = order.sjtOrder;

        holder.setText(R.id.tv_product_name, order.categoryName);
        // Price is the renminbi string followed by ticketTotalAmount passed through
        // ClickUtils.formatAmount; the same text is written again after the status call below.
        holder.setText(R.id.orderPrice,new StringBuffer(10)
                .append(context.getString(R.string.st_renminbi))
                .append(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)));
        holder.setText(R.id.tv_start, sjtOrder.pickupStationNameZH);
        // Order time is the time label, two spaces, then the raw orderDate string.
        holder.setText(R.id.tv_order_time, context.getString(R.string.st_order_time1)+"  "+sjtOrder.orderDate);
        // 终点站
        if (TextUtils.isEmpty(sjtOrder.getoffStationNameZH)) {
            holder.setText(R.id.tv_end, context.getString(R.string.st_station_no_end));
        } else {
            holder.setText(R.id.tv_end, sjtOrder.getoffStationNameZH);
        }

        // 设置是需要代币票标识
        final TextView tokenTicketTextView = holder.getView(R.id.tv_token_ticket);
        // Status 5 shows the token badge; other statuses use INVISIBLE so the row keeps its
        // layout.
        int status = sjtOrder.orderStatus;
        if (status == 5) {
            tokenTicketTextView.setVisibility(View.VISIBLE);
        }else{
            tokenTicketTextView.setVisibility(View.INVISIBLE);
        }


        // Status label and left background are styled by TicketHelper from the status, category
        // and journey flag.
        final TextView statusTextView  = holder.getView(R.id.tv_order_status);
        final RelativeLayout leftBgLayout = holder.getView(R.id.frl_left_bg);

        // 刷新右侧状态
        ticketHelper.setOrderStatusWithBackground(statusTextView, leftBgLayout, sjtOrder.orderStatus, categoryCode, isJourneyMode);

        holder.setText(R.id.orderPrice,new StringBuffer(10)
                .append(context.getString(R.string.st_renminbi))
                .append(ClickUtils.formatAmount(sjtOrder.ticketTotalAmount)));

        // Reports true while the item is expanded and false while collapsed, with the position
        // read at tap time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (street.isExpanded()) {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(true, pos, street, order);
                    }
                } else {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(false, pos, street, order);
                    }
                }
            }
        });

        // Taps send type 1 (left) or 2 (right) with the order; the label each button shows is set
        // by the status switch below.
        final TextView leftTextView = holder.getView(R.id.tv_left);
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(1, order);
            }
        });

        final TextView rightTextView = holder.getView(R.id.tv_right);
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(2, order);
            }
        });

        // 更新状态

        switch (status) {
            // Unpaid: both buttons show, cancel on the left in grey on the cancel drawable, pay on
            // the right on the pay drawable.
            case 1:// 未支付
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                leftTextView.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                leftTextView.setTextColor(context.getResources().getColor(R.color.CCCCCC));
                leftTextView.setBackgroundResource(R.drawable.selector_btn_order_cancel);
                rightTextView.setBackgroundResource(R.drawable.selector_btn_order_pay);
                break;

            // Paid: refund on the left and entry gate on the right, each with its own drawable.
            case 2:// 2:已支付   前后显示不同按钮
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getResources().getString(R.string.st_entry_gate));
                leftTextView.setText(context.getResources().getString(R.string.st_refund_ticket));
                leftTextView.setTextColor(context.getResources().getColor(R.color.CCCCCC));
                leftTextView.setBackgroundResource(R.drawable.selector_btn_order_cancel);
                rightTextView.setBackgroundResource(R.drawable.selector_btn_order_enter);
                break;

            case 3:// 3:已退款
            case 5:// 5:已取票
            case 6:// 6:已取消
            case 7:// 7:退单
            case 9:// 9:已过期
            case 11:// 11:已出站
            case 15:// 15:自适应入站
                // These statuses hide both buttons, leaving only the order information on the row.
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.GONE);
                break;

            // Entered: only the exit-gate button shows, on the exit drawable.
            case 10://10：已入站
                leftTextView.setVisibility(View.GONE);
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(context.getString(R.string.exit_gate));
                rightTextView.setBackgroundResource(R.drawable.selector_btn_order_exit);
                break;

            // The right button is given its exit-gate text and drawable and is then hidden, so
            // only the left exit-pay button is visible for status 14.
            case 14:
                leftTextView.setVisibility(View.VISIBLE);
                rightTextView.setVisibility(View.VISIBLE);
                leftTextView.setText(context.getString(R.string.st_exit_pay));
                leftTextView.setBackgroundResource(R.drawable.selector_btn_order_buy);
                leftTextView.setTextColor(context.getResources().getColor(R.color.FFFFFF));

                rightTextView.setText(context.getString(R.string.exit_gate));
                rightTextView.setBackgroundResource(R.drawable.selector_btn_order_exit);
                rightTextView.setVisibility(View.GONE);
                break;

        }

    }


    /**
     * Binds a TYPE_NFC_LV0 row from universalOrder.nfcOrder: amount, a card or device line chosen
     * by category, pay text, date truncation, and a status switch that for statuses 1, 2 and 4
     * also branches on category. universalOrder, nfcOrder and categoryCode must all be non-null.
     */
    private void bindNfcLv0Item(BaseViewHolder holder, final NfcItem item) {
        if (item.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));

        } else {
            onItemCollapsed(holder);
        }

        final UniversalOrder universalOrder = item.universalOrder;
        final NfcOrder mOrder = universalOrder.nfcOrder;
        String category = universalOrder.categoryCode;
        final TextView title = holder.getView(R.id.tv_product_name);
        title.setText(universalOrder.categoryName);
        // tv_amount gets mOrder.amount through ClickUtils.formatAmount; the pay-info line below
        // repeats it for both the order and the paid amount.
        holder.setText(R.id.tv_amount, ClickUtils.formatAmount(mOrder.amount));

        TextView mOrderPay = holder.getView(R.id.tv_order_pay_info);
        final TextView mLeftText = holder.getView(R.id.tv_left);
        final TextView mRightText = holder.getView(R.id.tv_right);
        final TextView mStatus = holder.getView(R.id.tv_order_status);
        final TextView tvTime = holder.getView(R.id.tv_time);
        tvTime.setText(mOrder.orderDate);
        // CSDT and CSSTK show the card label with logicCardNum, CSSH the bracelet label with
        // deviceName; any other category leaves tv_card_number unchanged.
        if (category.equals("CSDT")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.cardnumber)+":"+mOrder.logicCardNum);
        } else if (category.equals("CSSH")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.bracelet)+":"+mOrder.deviceName);
        } else if (category.equals("CSSTK")) {
            holder.setText(R.id.tv_card_number, context.getString(R.string.cardnumber)+":"+mOrder.logicCardNum);
        }

        // Both the order amount and the paid amount are mOrder.amount, each passed through
        // formatAmount and then formatMoney.
        mOrderPay.setText(new StringBuffer()
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatMoney(ClickUtils.formatAmount(mOrder.amount)))
                .append(context.getResources().getString(R.string.order_pay_placeholder))
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatMoney(ClickUtils.formatAmount(mOrder.amount))));

        // Left and right taps go through dispatchOperation as types 1 and 2 with the whole order;
        // the receiver reads status and category to know what the button meant.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(1, universalOrder);
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchOperation(2, universalOrder);
            }
        });


        // Reports true while the item is expanded and false while collapsed, with the position
        // read at tap time.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (item.isExpanded()) {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(true, pos, item, universalOrder);
                    }
                } else {
                    if (itemExpandListener != null) {
                        itemExpandListener.onItemExpandChanged(false, pos, item, universalOrder);
                    }
                }
            }
        });

        final RelativeLayout llLeftBg = holder.getView(R.id.iv_left_bg);

        // Deferred width check on iv_left_bg: block width minus title, status label and 50dp is
        // the room left; a wider date is cut to it with an ellipsis.
        llLeftBg.post(new Runnable() {
            @Override
            public void run() {
                int leftLayoutWidth = llLeftBg.getMeasuredWidth();
                int productNameViewWidth = title.getMeasuredWidth();
                int statusViewWidth = mStatus.getMeasuredWidth();
                int lineViewWidth = ClickUtils.dip2px(context, 50.0f);

                int totalWidth = leftLayoutWidth - (productNameViewWidth + statusViewWidth + lineViewWidth);

                LogUtils.debug(LOG_TAG, "totalWidth:" + totalWidth);

                if (tvTime.getMeasuredWidth() > totalWidth) {
                    tvTime.setWidth(totalWidth);
                    tvTime.setEllipsize(TextUtils.TruncateAt.END);
                    tvTime.setMaxLines(1);
                }
            }
        });


        RelativeLayout mRlPayOrder = holder.getView(R.id.rl_pay_order);
        int marginLarge = context.getResources().getDimensionPixelOffset(R.dimen.order_dot_line_hr_margin);
        int marginSmall = context.getResources().getDimensionPixelOffset(R.dimen.order_dot_line_hr_margin);
        int toMargin = context.getResources().getDimensionPixelOffset(R.dimen.order_nfc_dot_line_vt_margin_large);

        // The status label comes from the status code. For status 2 the CSSH and CSSTK branches
        // overwrite the label set just before them with the paid text.
        switch (mOrder.orderStatus) {
            case 1: // 未支付
                mStatus.setText(context.getString(R.string.status_un_pay));
                // For statuses 1, 2 and 4 only CSDT, CSSH and CSSTK are handled; another category
                // leaves the pay block and both buttons as they already are.
                if (category.equals("CSDT")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    // For unpaid CSDT orders only the right button is shown, with the pay text.
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText(context.getString(R.string.order_btn_unpay_text));
                } else if (category.equals("CSSH")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.GONE);
                } else if (category.equals("CSSTK")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.GONE);
                }
                break;

            // CSDT shows both buttons, refund on the left and top-up on the right; CSSH and CSSTK
            // show only a refund button on the right.
            case 2: // 写卡失败
                mStatus.setText(context.getString(R.string.re_write_card));
                if (category.equals("CSDT")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.VISIBLE);
                    mRightText.setVisibility(View.VISIBLE);
                    mLeftText.setText(context.getString(R.string.refund));
                    mRightText.setText(context.getString(R.string.topup));
                } else if (category.equals("CSSH")) {
                    mStatus.setText(context.getString(R.string.wristband_paid));
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText(context.getString(R.string.refund));
                } else if (category.equals("CSSTK")) {
                    mStatus.setText(context.getString(R.string.wristband_paid));
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText(context.getString(R.string.refund));
                    // Only the CSSTK branch sets a grey text colour on the right button.
                    mRightText.setTextColor(context.getResources().getColor(R.color._666666));
                }
                break;

            // Refunded: status text only, pay block visible, both buttons hidden.
            case 3: // 手环退款
                mStatus.setText(context.getString(R.string.wristband_refund));
                mRlPayOrder.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;
            // CSDT and CSSTK show a sync-order button on the right; CSSH shows no buttons.
            case 4: // 尚未写卡
                mStatus.setText(context.getString(R.string.writting_card));
                if (category.equals("CSDT")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText(context.getString(R.string.sync_order));
                } else if (category.equals("CSSH")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.GONE);
                } else if (category.equals("CSSTK")) {
                    mRlPayOrder.setVisibility(View.VISIBLE);
                    mLeftText.setVisibility(View.GONE);
                    mRightText.setVisibility(View.VISIBLE);
                    mRightText.setText(context.getString(R.string.sync_order));
                }
                break;

            // Write succeeded: pay block visible, both buttons hidden.
            case 5: // 写卡成功
                mStatus.setText(context.getString(R.string.wristband_topup_success));
                mRlPayOrder.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

            // Expired (99): pay block visible, both buttons hidden, with the invalid-status text.
            case 99: // 已失效
                mStatus.setText(context.getString(R.string.wristband_invalid));
                mRlPayOrder.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

            // Any other status shows the generic other-status text with both buttons hidden.
            default:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.other_status));
                break;
        }

    }


    /**
     * Shows hotSaleList in a two-column grid through FullyGridLayoutManager, building a new
     * TasteGoodsAdapter on each bind, and forwards a goods action with its position to
     * hotSaleListener when one is set.
     */
    private void bindHotSaleItem(BaseViewHolder holder, HotSaleItem hotSaleItem) {
        final ArrayList<TTasteGoodApp> hotSaleList = hotSaleItem.hotSaleList;

        RecyclerView mRecyclerView = holder.getView(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new FullyGridLayoutManager(context, 2));
        TasteGoodsAdapter mAdapter = new TasteGoodsAdapter(context, R.layout.item_order_hot_sale, hotSaleList);
        mAdapter.setOnGoodsActionListener(new TasteGoodsAdapter.OnGoodsActionListener() {
            @Override
            public void onGoodsAction(int position, TTasteGoodApp TTasteGoodApp) {
                if (hotSaleListener != null) {
                    hotSaleListener.onHotSaleItemClick(position, TTasteGoodApp);
                }

            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }


    /**
     * Binds a TYPE_COFFEE_LV0 row from universalOrder.coffeeOrder: goods list, shop title,
     * on-account badge, amounts, delivery block, a goods summary and status buttons. Row taps and
     * goods-list taps both go through dispatchCoffeeItemClick. The detail list and orderType must
     * be non-null.
     */
    private void bindCoffeeOrderItem(BaseViewHolder holder, final CoffeeItem item) {
        LogUtils.debug(LOG_TAG, "handleCoffeeOrder");

        if (item.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));
        } else {
            onItemCollapsed(holder);
        }

        // The goods list is rebuilt on every bind with a new GoodsAdapter over
        // tTasteOrderDetailList.
        final RecyclerView mRecyclerView = holder.getView(R.id.recycler_view_goods);
        final UniversalOrder universalOrder = item.universalOrder;
        final TTasteOrder coffeeOrder = universalOrder.coffeeOrder;
        String isOnaccount = coffeeOrder.isOnaccount;

        List<TTasteOrderDetail> tTasteOrderDetaillList = coffeeOrder.tTasteOrderDetailList;
        final GoodsAdapter mGoodsAdapter = new GoodsAdapter(context, R.layout.item_coffee_goods, tTasteOrderDetaillList);
        // CustomLinearLayoutManager receives the detail count along with the context; an empty
        // list gives it 0.
        CustomLinearLayoutManager mLinearLayoutManager = new CustomLinearLayoutManager(context, tTasteOrderDetaillList.size());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mGoodsAdapter);

        // Title is the category name followed by the shop's deptName in parentheses.
        holder.setText(R.id.tv_product_name, universalOrder.categoryName
                + "(" +
                coffeeOrder.deptName
                + ")");

        TextView tvTotalAmount = holder.getView(R.id.tv_total_amount);
        TextView tvPayInfo = holder.getView(R.id.tv_order_pay_info);
        ImageView onAccount = holder.getView(R.id.coffee_order_qian);
        // The badge shows only when isOnaccount equals "1"; null, empty or any other value hides
        // it.
        if (!TextUtils.isEmpty(isOnaccount)) {
            if (TextUtils.equals(isOnaccount, "1")) {
                onAccount.setVisibility(View.VISIBLE);
            } else {
                onAccount.setVisibility(View.GONE);
            }
        } else {
            onAccount.setVisibility(View.GONE);
        }
        LinearLayout distribute = holder.getView(R.id.ll_distribute);
        LinearLayout take_time = holder.getView(R.id.ll_take_time);
        RelativeLayout mRlPayOrder = holder.getView(R.id.rl_pay_order);

        int remain_amount = coffeeOrder.orderAmount - coffeeOrder.orderTotalAmount;
        // The order-amount part shows orderTotalAmount and the paid part orderAmount, each through
        // formatAmount only, without the formatMoney step other binders add.
        tvPayInfo.setText(new StringBuffer()
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatAmount(coffeeOrder.orderTotalAmount))
                .append(context.getResources().getString(R.string.order_pay_placeholder))
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatAmount(coffeeOrder.orderAmount)));

        // Total line: the total label, the renminbi string, then orderTotalAmount formatted.
        tvTotalAmount.setText(context.getString(R.string.order_coffee_total)
                        + new StringBuffer(10)
                        .append(context.getString(R.string.st_renminbi))
                        .append(ClickUtils.formatAmount(coffeeOrder.orderTotalAmount))
                        .toString()
        );

        // Order types "5", "6" and "7" show the delivery block; the take-time block is hidden in
        // both branches.
        if (coffeeOrder.orderType.equals("5") || coffeeOrder.orderType.equals("6") || coffeeOrder.orderType.equals("7")) {
            distribute.setVisibility(View.VISIBLE);
            take_time.setVisibility(View.GONE);
        } else {
            distribute.setVisibility(View.GONE);
            take_time.setVisibility(View.GONE);
        }

        int goods_num = 0;
        String goodName = "";

        // goods_num sums num over all details, while goodName is reassigned each pass to the first
        // detail's name. Details with num 2 and 1 give goods_num 3, and the line reads the first
        // name plus the st_refund_ticket_rule format filled with "3".
        for (int i = 0; i < tTasteOrderDetaillList.size(); i++) {
            goods_num += tTasteOrderDetaillList.get(i).num;
            goodName = tTasteOrderDetaillList.get(0).goodName;
        }
        String defend_string = String.format(context.getString(R.string.st_refund_ticket_rule), String.valueOf(goods_num));

        // The count suffix is added only for more than one unit in total; with an empty list
        // goodName stays "" and the line is blank.
        if (goods_num > 1) {
            holder.setText(R.id.tv_goods_name, goodName + defend_string);
        } else {
            holder.setText(R.id.tv_goods_name, goodName);
        }


        // A tap on the left block sends the whole TTasteOrder to coffeeOrderListener, when one is
        // set, instead of expanding the row.
        FrameLayout frlLeftBg = holder.getView(R.id.frl_left_bg);
        frlLeftBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coffeeOrderListener != null) {
                    coffeeOrderListener.onCoffeeOrderClick(coffeeOrder);
                }
            }
        });


        TextView mStatus = holder.getView(R.id.tv_order_status);
        TextView mLeftText = holder.getView(R.id.tv_left);
        TextView mRightText = holder.getView(R.id.tv_right);
        final ImageView imgDetail = holder.getView(R.id.img_order_detail);


        // A tap is dispatched only when ClickUtils.isFastClick returns false, so rapid repeated
        // taps on these buttons are filtered before dispatchOperation.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    LogUtils.debug(LOG_TAG, "left click ----");
                    dispatchOperation(1, universalOrder);
                }

            }
        });


        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick()) {
                    LogUtils.debug(LOG_TAG, "right click ----");
                    dispatchOperation(2, universalOrder);
                }

            }
        });

        // Status comes from orderState; a state with no case leaves the pay block, label and
        // buttons as they already are.
        switch (coffeeOrder.orderState) {
            case 1://1:未支付
                mRlPayOrder.setVisibility(View.VISIBLE);
                mStatus.setText(context.getString(R.string.st_without_pay));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.VISIBLE);
                mRightText.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                mLeftText.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                break;

            case 2://2:已支付
                // Paid: delivery types 5, 6 and 7 hide the take-away button; other types show it
                // on the right. The left button stays GONE though its refund text is set.
                if (coffeeOrder.orderType.equals("5") || coffeeOrder.orderType.equals("6") || coffeeOrder.orderType.equals("7")) {
                    mRightText.setVisibility(View.GONE);
                } else {
                    mRightText.setVisibility(View.VISIBLE);
                }
                mRlPayOrder.setVisibility(View.VISIBLE);
                mStatus.setText(context.getString(R.string.wristband_paid));
                mLeftText.setVisibility(View.GONE);
                mLeftText.setText(context.getResources().getString(R.string.st_refund_ticket));
                mRightText.setText(context.getResources().getString(R.string.order_btn_take_away));
                break;

            // States 3, 5, 6, 7 and 8 show only the status text; 7 and 8 share the closed text.
            case 3:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.order_pay_failed));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

            case 4:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mStatus.setText(context.getString(R.string.order_cooked));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                // Ready: every type except "7" shows the take-away button on the right;
                // TextUtils.equals also copes with a null orderType here.
                if (!TextUtils.equals(coffeeOrder.orderType, "7")) {
                    mRightText.setText(context.getResources().getString(R.string.order_btn_take_away));
                    mRightText.setVisibility(View.VISIBLE);
                } else {
                    mRightText.setVisibility(View.GONE);
                }
                break;
            case 5:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.order_take_way));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

            case 6:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.st_refund));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

            case 7://7:已取消
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.order_closed));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;
            case 8:
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                mStatus.setText(context.getString(R.string.order_closed));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                break;

        }

        // Row taps and taps inside the goods list both report the same expand state through
        // dispatchCoffeeItemClick, so the nested list does not swallow the expand gesture.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchCoffeeItemClick(holder, item, universalOrder);
            }
        });

        mGoodsAdapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onGoodsClick() {
                dispatchCoffeeItemClick(holder, item, universalOrder);
            }
        });

    }

    /**
     * Binds a TYPE_FENGMAI_LV0 row from universalOrder.orderBeans, whose amounts are strings:
     * goods list, shop name, take-time tip, total, goods summary, pay info summed with BigDecimal,
     * three action buttons and a shop tap, then status-driven visibility and a deferred width
     * check on the shop name.
     */
    private void bindFengMaiOrderItem(BaseViewHolder holder, final CoffeeOrderItem coffeeOrderItem) {
        LogUtils.debug(LOG_TAG, "handleFengMaiOrder");

        if (coffeeOrderItem.isExpanded()) {
            onItemExpanded(holder);
            rotateArrow((ImageView)(holder.getView(R.id.img_order_detail)));
        } else {
            onItemCollapsed(holder);
        }

        final RecyclerView mRecyclerView = holder.getView(R.id.recycler_view_goods);
        final UniversalOrder universalOrder = coffeeOrderItem.universalOrder;
        final OrderBean orderBeans = universalOrder.orderBeans;
        List<OrderBean.OrderItemListBean> orderItemLists = orderBeans.getOrderItemList();
        // FengMaiGoodsAdapter reuses the coffee goods row layout for the order item list.
        final FengMaiGoodsAdapter mGoodsAdapter = new FengMaiGoodsAdapter(context, R.layout.item_coffee_goods, orderItemLists);
        CustomLinearLayoutManager mLinearLayoutManager = new CustomLinearLayoutManager(context, orderItemLists.size());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mGoodsAdapter);
        FrameLayout frl_left_bg = holder.getView(R.id.frl_left_bg);
        final TextView tvStatus = holder.getView(R.id.tv_order_status);
        TextView tv_product_name = holder.getView(R.id.tv_product_name);
        tv_product_name.setText(orderBeans.getOfficeName());
        final ImageView iv_right = holder.getView(R.id.iv_right);
        TextView tv_total_num = holder.getView(R.id.tv_total_num);
        TextView tv_total_amount = holder.getView(R.id.tv_total_amount);
        TextView tv_coupon_amount = holder.getView(R.id.tv_coupon_amount);
        TextView tv_take_time_tips = holder.getView(R.id.tv_take_time_tips);
        TextView tv_order_pay_info = holder.getView(R.id.tv_order_pay_info);


        // A non-null customerTime picks the personal take-time template, otherwise the business
        // one; both are filled with getTakeTime().
        if (orderBeans.getCustomerTime() != null) {
            tv_take_time_tips.setText(String.format(context.getResources().getString(R.string.order_fengmai_personal_take_time), orderBeans.getTakeTime()));
        } else {
            tv_take_time_tips.setText(String.format(context.getResources().getString(R.string.order_fengmai_business_take_time), orderBeans.getTakeTime()));
        }
        RelativeLayout mRlPayOrder = holder.getView(R.id.rl_pay_order);
        if (orderBeans.getReductionAmount() != null) {
             tv_coupon_amount.setVisibility(View.GONE);
            tv_coupon_amount.setText(String.format(context.getString(R.string.coffee_discount_amount), orderBeans.getReductionAmount()));
        } else {
            tv_coupon_amount.setVisibility(View.GONE);
        }
        // The total is written only for a non-empty amount string; an empty one leaves
        // tv_total_amount as it already is.
        if (!TextUtils.isEmpty(orderBeans.getOrderAmount())) {
            // ".00" is appended only when the string has no dot: "25" shows as 25.00, while "25.5"
            // is shown unchanged, not padded to 25.50.
            if (orderBeans.getOrderAmount().contains(".")) {
                tv_total_amount.setText(context.getString(R.string.order_coffee_total)
                        + new StringBuffer(10)
                        .append(context.getString(R.string.st_renminbi))
                        .append(orderBeans.getOrderAmount())
                        .toString()
                );
            } else {
                tv_total_amount.setText(context.getString(R.string.order_coffee_total)
                        + new StringBuffer(10)
                        .append(context.getString(R.string.st_renminbi))
                        .append(orderBeans.getOrderAmount() + ".00")
                        .toString()
                );
            }
        }

        // The goods line is the first item's name, followed by the bare total count when it is
        // above 1; items with counts "2" and "1" give the name plus "3".
        int goods_num = 0;
        String goodName = "";
        for (int i = 0; i < orderItemLists.size(); i++) {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric count, which
            // aborts the whole bind.
            goods_num += Integer.parseInt(orderItemLists.get(i).getGoodNum());
            goodName = orderItemLists.get(0).getGoodName();
        }
        if (goods_num > 1) {
            holder.setText(R.id.tv_goods_name, goodName + goods_num);
        } else {
            holder.setText(R.id.tv_goods_name, goodName);
        }
        // A missing reduction is treated as "0.00" so the BigDecimal sum below always has two
        // operands.
        String reductionAmount;
        if (orderBeans.getReductionAmount() == null) {
            reductionAmount = "0.00";
        } else {
            reductionAmount = orderBeans.getReductionAmount();
        }
        String total = orderBeans.getOrderAmount();

        // The shown order amount is orderAmount plus reductionAmount, cut to two decimals with
        // ROUND_DOWN; "18.50" and "3.00" give 21.50, and "18.505" with no reduction gives 18.50. A
        // null or non-numeric orderAmount throws NumberFormatException here, even though the total
        // line above was skipped for an empty one.
        BigDecimal decient = new BigDecimal(reductionAmount);
        BigDecimal total_bigd = new BigDecimal(total);
        BigDecimal realPay_bigd = total_bigd.add(decient);

        LogUtils.debug(LOG_TAG, "mOrderBeans.getReductionAmount():" + reductionAmount);
        LogUtils.debug(LOG_TAG, "total:" + total);
        // The paid part is the raw orderAmount string through ClickUtils.formatMoney, while the
        // order-amount part is the BigDecimal sum converted to a double and then through
        // formatAmount.
        tv_order_pay_info.setText(new StringBuffer()
                .append(context.getResources().getString(R.string.order_pay_amount))
                .append(ClickUtils.formatAmount(realPay_bigd.setScale(2, BigDecimal.ROUND_DOWN).doubleValue()))
                .append(context.getResources().getString(R.string.order_pay_placeholder))
                .append(context.getResources().getString(R.string.order_actually_paid))
                .append(ClickUtils.formatMoney(orderBeans.getOrderAmount())));
        final TextView mLeftText = holder.getView(R.id.tv_left);
        final TextView mRightText = holder.getView(R.id.tv_right);
        final TextView tv_refund_detail = holder.getView(R.id.tv_refund_detail);

        // Taps send type 1 (left), 2 (right) or 3 (refund detail), each only when
        // ClickUtils.isFastClick returns false.
        mLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick())
                    dispatchOperation(1, universalOrder);
            }
        });

        mRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick())
                    dispatchOperation(2, universalOrder);
            }
        });

        tv_refund_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickUtils.isFastClick())
                    dispatchOperation(3, universalOrder);
            }
        });

        frl_left_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the office id to fengMaiShopListener, which is not null-checked here.
                if (!ClickUtils.isFastClick())
                    fengMaiShopListener.onFengMaiShopClick(orderBeans.getOfficeId());
            }
        });

        // Switch on a String calls hashCode first, so a null order state throws
        // NullPointerException; states not listed leave every view as it already is.
        switch (orderBeans.getOrderState()) {
            case "1"://1:未支付
                mRlPayOrder.setVisibility(View.VISIBLE);
                tv_take_time_tips.setVisibility(View.GONE);
                tvStatus.setText(context.getString(R.string.st_without_pay));
                mLeftText.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.VISIBLE);
                mRightText.setText(context.getResources().getString(R.string.st_order_detail_pay_order));
                mLeftText.setText(context.getResources().getString(R.string.st_order_detail_cancel_order));
                tv_refund_detail.setVisibility(View.GONE);
                break;

            case "2"://2:已支付
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.wristband_paid));
                mLeftText.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.VISIBLE);
                // When paid, the refund button shows only if the order says refunds are allowed;
                // the take button on the right shows either way.
                if (orderBeans.isIfRefund()) {
                    mLeftText.setVisibility(View.VISIBLE);
                    mLeftText.setText(context.getResources().getString(R.string.st_refund_ticket));
                } else {
                    mLeftText.setVisibility(View.GONE);
                }
                mRightText.setText(context.getResources().getString(R.string.fengmai_take_text));
                tv_refund_detail.setVisibility(View.GONE);
                break;

            // Refunding: both buttons are hidden and only the refund-detail link shows; the texts
            // written to the hidden buttons have no visible effect.
            case "3"://3:退款中
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                tv_refund_detail.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.order_fengmai_order_refuning));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setText(context.getString(R.string.order_fengmai_order_picking_code));
                mRightText.setText(context.getString(R.string.fengmai_take_text));
                tv_refund_detail.setText(context.getString(R.string.order_fengmai_btn_refund_detail));
                break;

            // Refund done keeps the refund-detail link visible; cancelled (5) and completed (6)
            // hide every button and the link.
            case "4":
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                tvStatus.setText(context.getString(R.string.order_fengmai_order_refuned_success));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.VISIBLE);

                break;
            case "5":
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                tvStatus.setText(context.getString(R.string.order_fengmai_order_cancle));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                break;

            case "6":
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                tvStatus.setText(context.getString(R.string.order_fengmai_order_complete));
                mLeftText.setVisibility(View.GONE);
                mRightText.setVisibility(View.GONE);
                tv_refund_detail.setVisibility(View.GONE);
                break;

            // State 7 shows only the left refund button, with the stock-short status text.
            case "7":
                tv_take_time_tips.setVisibility(View.GONE);
                mRlPayOrder.setVisibility(View.VISIBLE);
                mRightText.setVisibility(View.GONE);
                mLeftText.setVisibility(View.VISIBLE);
                tv_refund_detail.setVisibility(View.GONE);
                mLeftText.setText(context.getResources().getString(R.string.st_refund_ticket));
                tvStatus.setText(context.getString(R.string.order_fengmai_stock_not_enouth));
                break;
        }
        // Deferred width check on the shop name: block width minus the right arrow, status label
        // and 50dp is the room left, and a wider name is cut to it with an ellipsis.
        frl_left_bg.post(new Runnable() {
            @Override
            public void run() {
                int leftLayoutWidth = frl_left_bg.getMeasuredWidth();
                int productNameViewWidth = iv_right.getMeasuredWidth();
                int statusViewWidth = tvStatus.getMeasuredWidth();
                int lineViewWidth = ClickUtils.dip2px(context, 50.0f);

                int totalWidth = leftLayoutWidth - (productNameViewWidth + statusViewWidth + lineViewWidth);

                LogUtils.debug(LOG_TAG, "totalWidth:" + totalWidth);

                if (tv_product_name.getMeasuredWidth() > totalWidth) {
                    tv_product_name.setWidth(totalWidth);
                    tv_product_name.setEllipsize(TextUtils.TruncateAt.END);
                    tv_product_name.setMaxLines(1);
                }
            }
        });
        // In journey mode a tap first logs an analytics event, then reports the expand state like
        // the goods-list tap below.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isJourneyMode) {
                    ShareManager.sharePcEvent(context, "04_03", "07");
                }
                dispatchFengMaiItemClick(holder, coffeeOrderItem, universalOrder);
            }
        });
        mGoodsAdapter.setOnGoodClickListener(new FengMaiGoodsAdapter.OnGoodClickListener() {
            @Override
            public void onGoodClick() {
                dispatchFengMaiItemClick(holder, coffeeOrderItem, universalOrder);
            }
        });
    }

    /**
     * Returns false as soon as the count of items with refundType "0" or empty is above zero, and
     * true otherwise; an empty list therefore gives true.
     */
    private boolean hasNoRefundableItems(List<OrderBean.OrderItemListBean> list) {
        int defaultCount = 0;
        for (int i = 0; i < list.size(); i++) {
            String refundType = list.get(i).getRefundType();
            if (TextUtils.equals(refundType, "0") || TextUtils.isEmpty(refundType)) {
                defaultCount++;
            }
        }

        if (defaultCount > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * "M" maps to the first label; any other value, null included, maps to the second.
     */
    private String getGenderLabel(String gender) {
        String label = "";
        if (TextUtils.equals("M", gender)) {
            label = "先生";
        } else {
            label = "女生";
        }
        return label;
    }

    /**
     * Reports true while the coffee item is expanded and false while collapsed, with the adapter
     * position read at tap time; shared by the row tap and the goods-list tap.
     */
    private void dispatchCoffeeItemClick(BaseViewHolder holder, CoffeeItem item, UniversalOrder universalOrder) {
        int pos = holder.getAdapterPosition();
        if (item.isExpanded()) {
            if (itemExpandListener != null) {
                itemExpandListener.onItemExpandChanged(true, pos, item, universalOrder);
            }
        } else {
            if (itemExpandListener != null) {
                itemExpandListener.onItemExpandChanged(false, pos, item, universalOrder);
            }
        }
    }

    /**
     * Same as dispatchCoffeeItemClick for FengMai rows: current expand state and the position at
     * tap time go to itemExpandListener when set.
     */
    private void dispatchFengMaiItemClick(BaseViewHolder holder, CoffeeOrderItem item, UniversalOrder universalOrder) {
        int pos = holder.getAdapterPosition();
        if (item.isExpanded()) {
            if (itemExpandListener != null) {
                itemExpandListener.onItemExpandChanged(true, pos, item, universalOrder);
            }
        } else {
            if (itemExpandListener != null) {
                itemExpandListener.onItemExpandChanged(false, pos, item, universalOrder);
            }
        }
    }


    /**
     * Fills the TYPE_COFFEE_LV1 detail row from the coffee order: number, creation time, optional
     * remark, a delivery block for order types 5, 6 and 7, pickup time except for type 7,
     * receiver, store address and phone, and pay or refund time rows chosen by orderState.
     */
    private void bindCoffeeLv1Item(BaseViewHolder holder, CardHeaderItem item) {
        final TTasteOrder order = item.universalOrder.coffeeOrder;
        holder.setText(R.id.order_number, order.orderNo); // 订单号
        View lly_paytime = holder.getView(R.id.ll_pay_time);
        View lly_refundtime = holder.getView(R.id.ll_refund_time);
        View lly_remark = holder.getView(R.id.ll_remark);
        holder.setText(R.id.tv_order_creat_time, order.createTime);
        if (TextUtils.isEmpty(order.remarks)) {
            lly_remark.setVisibility(View.GONE);
        } else {
            lly_remark.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_remark, order.remarks);
        }
        LinearLayout layout_distribute_info = holder.getView(R.id.ll_distribute_info);
        // Delivery info shows for order types "5", "6" and "7"; orderType must be non-null because
        // equals is called on it.
        if (order.orderType.equals("5") || order.orderType.equals("6") || order.orderType.equals("7")) {
            layout_distribute_info.setVisibility(View.VISIBLE);
        } else {
            layout_distribute_info.setVisibility(View.GONE);
        }


        TextView address = holder.getView(R.id.distribute_address);

        LinearLayout ll_arrive_shop_time = holder.getView(R.id.ll_arrive_shop_time);

        TextView distribute_name = holder.getView(R.id.distribute_name);
        TextView distribute_phone = holder.getView(R.id.distribute_phone);

        TextView mOrderTime = holder.getView(R.id.tv_order_time);
        TextView mStoreAddress = holder.getView(R.id.tv_store_address);

        LinearLayout ll_coffee_order_detail_tel = holder.getView(R.id.ll_coffee_order_detail_tel);
        TextView mStoreTel = holder.getView(R.id.tv_store_phone);


        LogUtils.debug(LOG_TAG, "coffeeOrder.distributionFee:" + order.distributionFee);

        // Type "7" hides the arrive-at-shop row; other types fill it with takeTime and show it.
        if (TextUtils.equals(order.orderType, "7")) {
            ll_arrive_shop_time.setVisibility(View.GONE);
        } else {
            mOrderTime.setText(order.takeTime);
            ll_arrive_shop_time.setVisibility(View.VISIBLE);
        }

        address.setText(order.address);
        // Receiver name is followed directly by the gender label from getGenderLabel.
        distribute_name.setText(order.receiptName + getGenderLabel(order.gender));
        distribute_phone.setText(order.telephoneNumber);

        mStoreAddress.setText(order.deptAddress);

        // The store phone row is hidden when the phone is null or empty.
        if (TextUtils.isEmpty(order.telphone)) {
            ll_coffee_order_detail_tel.setVisibility(View.GONE);
        } else {
            ll_coffee_order_detail_tel.setVisibility(View.VISIBLE);
            mStoreTel.setText(order.telphone);
        }

        // Pay time shows for states 2, 4, 5 and 6, refund time only for 6; other listed states
        // hide both, and unlisted states leave them as they are.
        switch (order.orderState) {
            case 1://1:未支付
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;
            case 2://2:已支付
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.GONE);
                holder.setText(R.id.tv_pay_time, order.payTime);
                break;
            case 3:
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            case 4:
                lly_paytime.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_pay_time, order.payTime);
                lly_refundtime.setVisibility(View.GONE);
                break;
            case 5:
                lly_paytime.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_pay_time, order.payTime);
                lly_refundtime.setVisibility(View.GONE);
                break;
            case 6:
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_pay_time, order.payTime);
                holder.setText(R.id.tv_refund_time, order.refundTime);
                break;
            case 7://7:已取消
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;
            case 8:
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;
        }

    }


    /**
     * Writes the order number, shop address and phone, customer time, order time and remark of
     * orderBeans into the TYPE_FENGMAI_LV1 row as plain text; no block is shown or hidden here.
     */
    private void bindFengMaiDetailItem(BaseViewHolder holder, CardFooterItem item) {
        final OrderBean order = item.universalOrder.orderBeans;
        holder.setText(R.id.order_number, order.getOrderNo()); // 订单号
        holder.setText(R.id.tv_shop_address, order.getAddress());
        holder.setText(R.id.tv_shop_tel, order.getPhone());
        // tv_order_time gets the customer time string, not the order creation time, which goes to
        // tv_order_creat_time.
        holder.setText(R.id.tv_order_time, order.getCustomerTime());
        holder.getView(R.id.ll_pay_time);
        holder.getView(R.id.ll_refund_time);
        holder.getView(R.id.ll_remark);
        holder.setText(R.id.tv_order_creat_time, order.getOrderTime());
        holder.setText(R.id.tv_remark, order.getBz());

        Integer.parseInt(order.getOrderState());
    }


    /**
     * Fills the TYPE_SJT_LV1 detail from the item's PurchaseOrder, then shows or hides ten info
     * rows by order status. Nothing is bound when the category code is empty or the order is null.
     */
    private void bindSjtLv1Item(BaseViewHolder holder, SjtDetailItem item) {
        String categoryCode = item.getCategoryCode();
        if (!TextUtils.isEmpty(categoryCode)) {
            PurchaseOrder purchaseOrder = item.getPurchaseOrder();

            if (purchaseOrder != null) {
                holder.setText(R.id.order_total, purchaseOrder.getSingleTicketNum() + context.getString(R.string.zhang));
                holder.setText(R.id.tv_order_timea, purchaseOrder.getOrderDate());
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                // Price line is the renminbi string, the formatted ticket price, a slash and the
                // per-ticket unit string.
                holder.setText(R.id.order_price, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getTicketPrice())
                        +"/"+context.getString(R.string.zhang));
                // Tickets left = bought minus completed, shown as left over bought; 5 bought with
                // 2 completed shows "3/5".
                int refundNum = purchaseOrder.getSingleTicketNum() - purchaseOrder.getCompleteTicketNum();
                holder.setText(R.id.tv_residual_num, refundNum + "/" + purchaseOrder.getSingleTicketNum());
                holder.setText(R.id.hide_backprice, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
                holder.setText(R.id.tv_pay_time, purchaseOrder.getPaymentDate());
                holder.setText(R.id.tv_take_time, purchaseOrder.getTakeTicketDate());
                holder.setText(R.id.tv_refund_time, purchaseOrder.getRefundTicketDate());
                holder.setText(R.id.tv_into_station_time, purchaseOrder.getEntryDatetime());
                holder.setText(R.id.tv_out_station_time, purchaseOrder.getExitDatetime());
                holder.setText(R.id.tv_out_station_name, purchaseOrder.getActualExitStationName());
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                holder.setText(R.id.tv_repay_amount, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getPayUponArrivalAmount()));
                if(isJourneyMode){
                    holder.setText(R.id.order_number, purchaseOrder.getOrderNo());
                }else{
                    holder.setText(R.id.order_number, purchaseOrder.getOrderNo());
                }

                LinearLayout lly_residual_num = holder.getView(R.id.ll_residual_ticket_num); // 剩余张数
                LinearLayout lly_paytime = holder.getView(R.id.ll_pay_time); // 支付时间
                LinearLayout lly_taketime = holder.getView(R.id.ll_take_time); // 取票时间
                LinearLayout lly_backmoney = holder.getView(R.id.ll_back_money); // 退款
                LinearLayout lly_backmoney_time = holder.getView(R.id.ll_back_money_time); // 退款时间
                LinearLayout lly_into_station_time = holder.getView(R.id.ll_into_station_time); // 入站时间
                LinearLayout lly_out_station_time = holder.getView(R.id.ll_out_station_time); // 出站时间
                LinearLayout lly_out_station_name = holder.getView(R.id.ll_out_station_name); // 出站车站
                LinearLayout lly_cancel_order_date = holder.getView(R.id.ll_cancleOrder_date); // 取消时间
                LinearLayout lly_repay_amount = holder.getView(R.id.lly_repay_amount); // 应补金额


                int status = purchaseOrder.getOrderStatus();

                // The repay row is shown only for a non-zero pay-on-arrival amount; the status 1
                // case below hides it again regardless.
                if(purchaseOrder.getPayUponArrivalAmount() != 0) {
                    lly_repay_amount.setVisibility(View.VISIBLE);
                } else {
                    lly_repay_amount.setVisibility(View.GONE);
                }
                // Statuses without a case leave all ten rows as they already are.
                switch (status) {
                    case 1:// 未支付
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);

                        lly_repay_amount.setVisibility(View.GONE);

                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        break;

                    case 2:// 2:已支付   前后显示不同按钮
                        // Paid single tickets of type "2" or "3", compared ignoring case, hide the
                        // tickets-left row; getSingleTicketType must be non-null.
                        if (purchaseOrder.getSingleTicketType().equalsIgnoreCase("2")
                                || purchaseOrder.getSingleTicketType().equalsIgnoreCase("3")) {
                            lly_residual_num.setVisibility(View.GONE);
                        } else {
                            lly_residual_num.setVisibility(View.VISIBLE);
                        }

                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);

                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);

                        break;
                    case 3://3:已退款

                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);

                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 5: // 5:已取票
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.VISIBLE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 6://6:已取消
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.VISIBLE);
                        break;
                    case 7://7:退单
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;

                    case 10://10:已入站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 11://11:已出站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_name.setVisibility(View.VISIBLE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 12://12:无押金服务
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    // Status 14 shows entry and pay times in journey mode and hides every row
                    // outside it.
                    case 14://14:入闸后未交款
                        if(isJourneyMode){
                            lly_into_station_time.setVisibility(View.VISIBLE);
                            lly_out_station_time.setVisibility(View.GONE);
                            lly_out_station_name.setVisibility(View.GONE);
                            lly_residual_num.setVisibility(View.GONE);
                            lly_paytime.setVisibility(View.VISIBLE);
                            lly_taketime.setVisibility(View.GONE);
                            lly_backmoney.setVisibility(View.GONE);
                            lly_backmoney_time.setVisibility(View.GONE);
                            lly_cancel_order_date.setVisibility(View.GONE);
                        }else{
                            lly_into_station_time.setVisibility(View.GONE);
                            lly_out_station_time.setVisibility(View.GONE);
                            lly_out_station_name.setVisibility(View.GONE);
                            lly_residual_num.setVisibility(View.GONE);
                            lly_paytime.setVisibility(View.GONE);
                            lly_taketime.setVisibility(View.GONE);
                            lly_backmoney.setVisibility(View.GONE);
                            lly_backmoney_time.setVisibility(View.GONE);
                            lly_cancel_order_date.setVisibility(View.GONE);
                        }
                        break;
                    case 15://15:自适应入站未出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 16://16:自适应入站已出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Same detail rows as bindSjtLv1Item for TYPE_STREET_LV1, but the order number carries a label
     * prefix, there is no journey-mode branch, and paid orders always show the tickets-left row.
     */
    private void bindStreetLv1Item(BaseViewHolder holder, SjtSecondaryItem item) {
        String categoryCode = item.getCategoryCode();
        if (!TextUtils.isEmpty(categoryCode)) {
            PurchaseOrder purchaseOrder = item.getPurchaseOrder();
            if (purchaseOrder != null) {
                // The order number is written as the order-number label, a colon and the number.
                holder.setText(R.id.order_number, context.getString(R.string.st_order_num)+":" + purchaseOrder.getOrderNo());
                holder.setText(R.id.order_total, purchaseOrder.getSingleTicketNum() + context.getString(R.string.zhang));
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                holder.setText(R.id.order_price, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getTicketPrice())
                        +"/"+context.getString(R.string.zhang));
                int refundNum = purchaseOrder.getSingleTicketNum() - purchaseOrder.getCompleteTicketNum();
                holder.setText(R.id.tv_residual_num, refundNum + "/" + purchaseOrder.getSingleTicketNum());
                holder.setText(R.id.hide_backprice, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
                holder.setText(R.id.tv_pay_time, purchaseOrder.getPaymentDate());
                holder.setText(R.id.tv_take_time, purchaseOrder.getTakeTicketDate());
                holder.setText(R.id.tv_refund_time, purchaseOrder.getRefundTicketDate());
                holder.setText(R.id.tv_into_station_time, purchaseOrder.getEntryDatetime());
                holder.setText(R.id.tv_out_station_time, purchaseOrder.getExitDatetime());
                holder.setText(R.id.tv_out_station_name, purchaseOrder.getActualExitStationName());
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                holder.setText(R.id.tv_repay_amount, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getPayUponArrivalAmount()));

                LinearLayout lly_residual_num = holder.getView(R.id.ll_residual_ticket_num); // 剩余张数
                LinearLayout lly_paytime = holder.getView(R.id.ll_pay_time); // 支付时间
                LinearLayout lly_taketime = holder.getView(R.id.ll_take_time); // 取票时间
                LinearLayout lly_backmoney = holder.getView(R.id.ll_back_money); // 退款
                LinearLayout lly_backmoney_time = holder.getView(R.id.ll_back_money_time); // 退款时间
                LinearLayout lly_into_station_time = holder.getView(R.id.ll_into_station_time); // 入站时间
                LinearLayout lly_out_station_time = holder.getView(R.id.ll_out_station_time); // 出站时间
                LinearLayout lly_out_station_name = holder.getView(R.id.ll_out_station_name); // 出站车站
                LinearLayout lly_cancel_order_date = holder.getView(R.id.ll_cancleOrder_date); // 取消时间
                LinearLayout lly_repay_amount = holder.getView(R.id.lly_repay_amount); // 应补金额

                int status = purchaseOrder.getOrderStatus();

                if(purchaseOrder.getPayUponArrivalAmount() != 0) {
                    lly_repay_amount.setVisibility(View.VISIBLE);
                } else {
                    lly_repay_amount.setVisibility(View.GONE);
                }
                // Statuses without a case leave all ten rows as they already are; the repay row
                // keeps the visibility set just above for every status except 1.
                switch (status) {
                    case 1:// 未支付
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);

                        lly_repay_amount.setVisibility(View.GONE);

                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        break;

                    // Paid orders show tickets left and pay time regardless of ticket type.
                    case 2:// 2:已支付
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 3://3:已退款
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 5: // 5:已取票
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.VISIBLE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 6://6:已取消
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.VISIBLE);
                        break;
                    case 7://7:退单
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 10://10:已入站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 11://11:已出站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_name.setVisibility(View.VISIBLE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.VISIBLE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 12://12:无押金服务
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    // Status 14 hides every row here, unlike the SJT detail binder, which shows
                    // entry and pay times in journey mode.
                    case 14://14:入闸后未交款
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 15://15:自适应入站未出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 16://16:自适应入站已出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.VISIBLE);
                        lly_paytime.setVisibility(View.VISIBLE); // 订单支付时间
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }


    /**
     * Fills the TYPE_ZHUHAI_LV1 detail from the PurchaseOrder. EMP_TICKET shows a 0.0 price and
     * hides the pay-time row, and each listed status hides the repay row, which this method never
     * shows. Nothing is bound when the category code is empty or the order is null.
     */
    private void bindZhuhaiLv1Item(BaseViewHolder holder, SjtTransferItem item) {
        String categoryCode = item.getCategoryCode();
        if (!TextUtils.isEmpty(categoryCode)) {
            PurchaseOrder purchaseOrder = item.getPurchaseOrder();
            if (purchaseOrder != null) {
                holder.setText(R.id.order_total, purchaseOrder.getSingleTicketNum() + context.getString(R.string.zhang));
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                // The price check reads the PurchaseOrder's own category code, while the status
                // switch below compares the item's categoryCode.
                if(TextUtils.equals(purchaseOrder.getCategoryCode(),"EMP_TICKET")){
                    holder.setText(R.id.order_price, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(0.0)
                            +"/"+context.getString(R.string.zhang));
                }else{
                    holder.setText(R.id.order_price, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getTicketPrice())
                            +"/"+context.getString(R.string.zhang));
                }

                int refundNum = purchaseOrder.getSingleTicketNum() - purchaseOrder.getCompleteTicketNum();
                holder.setText(R.id.tv_residual_num, refundNum + "/" + purchaseOrder.getSingleTicketNum());
                holder.setText(R.id.hide_backprice, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getRefundTicketAmount()));
                holder.setText(R.id.order_time, purchaseOrder.getOrderDate()); // 订单时间
                holder.setText(R.id.tv_pay_time, purchaseOrder.getPaymentDate());
                holder.setText(R.id.tv_take_time, purchaseOrder.getTakeTicketDate());
                holder.setText(R.id.tv_refund_time, purchaseOrder.getRefundTicketDate());
                holder.setText(R.id.tv_into_station_time, purchaseOrder.getEntryDatetime());
                holder.setText(R.id.tv_out_station_time, purchaseOrder.getExitDatetime());
                holder.setText(R.id.tv_out_station_name, purchaseOrder.getActualExitStationName());
                holder.setText(R.id.tv_cancleOrder_date, purchaseOrder.getCancelOrderDate());
                holder.setText(R.id.tv_repay_amount, context.getString(R.string.st_renminbi)+ClickUtils.formatAmount(purchaseOrder.getPayUponArrivalAmount()));
                if(isJourneyMode){
                    holder.setText(R.id.order_time, purchaseOrder.getOrderDate());
                    holder.setText(R.id.order_number, purchaseOrder.getOrderNo());
                }else{
                    holder.setText(R.id.order_number, purchaseOrder.getOrderNo());
                }


                LinearLayout lly_residual_num = holder.getView(R.id.ll_residual_ticket_num); // 剩余张数
                LinearLayout lly_paytime = holder.getView(R.id.ll_pay_time); // 支付时间
                LinearLayout lly_taketime = holder.getView(R.id.ll_take_time); // 取票时间
                LinearLayout lly_backmoney = holder.getView(R.id.ll_back_money); // 退款
                LinearLayout lly_backmoney_time = holder.getView(R.id.ll_back_money_time); // 退款时间
                LinearLayout lly_into_station_time = holder.getView(R.id.ll_into_station_time); // 入站时间
                LinearLayout lly_out_station_time = holder.getView(R.id.ll_out_station_time); // 出站时间
                LinearLayout lly_out_station_name = holder.getView(R.id.ll_out_station_name); // 出站车站
                LinearLayout lly_cancel_order_date = holder.getView(R.id.ll_cancleOrder_date); // 取消时间
                LinearLayout lly_repay_amount = holder.getView(R.id.lly_repay_amount); // 应补金额

                // Statuses without a case leave all the rows as they already are.
                switch (purchaseOrder.getOrderStatus()) {
                    case 1: // 未支付
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);

                        lly_repay_amount.setVisibility(View.GONE);

                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        break;

                    case 2: // 2:已支付
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        // EMP_TICKET hides the pay time in each paid-type status; other categories
                        // show it.
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 3: // 3:已退款
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 5: // 5:已取票
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.VISIBLE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 6://6:已取消
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.VISIBLE);
                        break;
                    case 7://7:退单
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.VISIBLE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.VISIBLE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 10://10:已入站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 11://11:已出站
                        lly_into_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_time.setVisibility(View.VISIBLE);
                        lly_out_station_name.setVisibility(View.VISIBLE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 12://12:无押金服务
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    // Status 14 hides every row, including pay time, for all categories.
                    case 14://14:入闸后未交款
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        lly_paytime.setVisibility(View.GONE);
                        lly_taketime.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 15://15:自适应入站未出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                    case 16://16:自适应入站已出站
                        lly_into_station_time.setVisibility(View.GONE);
                        lly_out_station_time.setVisibility(View.GONE);
                        lly_out_station_name.setVisibility(View.GONE);
                        lly_residual_num.setVisibility(View.GONE);
                        if(TextUtils.equals(categoryCode,"EMP_TICKET")){
                            lly_paytime.setVisibility(View.GONE);
                        }else{
                            lly_paytime.setVisibility(View.VISIBLE);
                        }
                        lly_taketime.setVisibility(View.GONE);
                        lly_backmoney.setVisibility(View.GONE);
                        lly_repay_amount.setVisibility(View.GONE);
                        lly_backmoney_time.setVisibility(View.GONE);
                        lly_cancel_order_date.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Fills the TYPE_NFC_LV1 detail: order number, a card-number row shown only for CSSH, and pay
     * or refund time rows by status. categoryCode must be non-null; categories other than DCP,
     * CSSH, CSSTK and CSDT leave the card row as it already is.
     */
    private void bindNfcLv1Item(BaseViewHolder holder, NfcDetailItem detail) {
        holder.setText(R.id.order_number, detail.orderNo);
        String category = detail.categoryCode;
        LinearLayout lly_cardrnumber = holder.getView(R.id.lly_card_number);
        if (category.equals("DCP")) {
            lly_cardrnumber.setVisibility(View.GONE);

        } else if (category.equals("CSSH")) {
            //手环
            lly_cardrnumber.setVisibility(View.VISIBLE);
            holder.setText(R.id.tv_card_number, detail.logicCardNum);
        } else if (category.equals("CSSTK")) {
            lly_cardrnumber.setVisibility(View.GONE);
        } else if (category.equalsIgnoreCase("CSDT")) {
            lly_cardrnumber.setVisibility(View.GONE);
        }

        LinearLayout lly_paytime = holder.getView(R.id.ll_pay_time);
        LinearLayout lly_refundtime = holder.getView(R.id.ll_refund_time);
        holder.setText(R.id.tv_pay_time, detail.payDate);
        holder.setText(R.id.tv_refund_time, detail.refundDate);
        holder.setText(R.id.tv_order_time, detail.orderDate);
        // Pay time shows for statuses 2 to 5, refund time only for 3; 1, 99 and any other status
        // hide both.
        switch (detail.status) {
            case 1: // 未支付
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            case 2: // 写卡失败
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            case 3: // 手环退款
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.VISIBLE);
                break;
            case 4: // 尚未写卡
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            case 5: // 写卡成功
                lly_paytime.setVisibility(View.VISIBLE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            case 99: // 已失效
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);
                break;

            default:
                lly_paytime.setVisibility(View.GONE);
                lly_refundtime.setVisibility(View.GONE);

                break;
        }
    }


    /**
     * isCollapse is true when the tapped item is currently expanded. position is the adapter
     * position at tap time and can be RecyclerView.NO_POSITION if the row is no longer laid out.
     */
    public interface ItemExpandListener {
        void onItemExpandChanged(boolean isCollapse, int position, MultiItemEntity item, UniversalOrder universalOrder);
    }

    /**
     * May be replaced at any time; each tap reads the field when it fires, so the newest listener
     * gets the event.
     */
    public void setItemExpandListener(ItemExpandListener listener) {
        this.itemExpandListener = listener;
    }

    /**
     * onOperate is fed from dispatchOperation by every LV0 binder; onTicketRefund is called only
     * by the journey-mode refund button of EMP_TICKET rows in bindZhuhaiLv0Item.
     */
    public interface OperateListener {

        /**
         * 操作
         * @param type 1：左侧按钮，2：右侧按钮，3：退款详情
         * @param item
         */
        void onOperate(int type, UniversalOrder item);

        // EMP_TICKET 订单取消
        void onTicketRefund(UniversalOrder item);


    }

    /**
     * With no listener set, dispatchOperation drops button taps silently, but the EMP_TICKET
     * cancel button still calls onTicketRefund directly.
     */
    public void setOperateListener(OperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Single path for left (1), right (2) and refund-detail (3) taps; only FengMai rows send 3.
     * The type names the button, not the action, so the receiver reads the order's status and
     * category.
     */
    private void dispatchOperation(int type, UniversalOrder item) {
        if (operateListener != null) {
            operateListener.onOperate(type, item);
        }
    }

    /**
     * Receives the grid position and the goods model of a tapped hot-sale item.
     */
    public interface HotSaleItemClickListener {
        void onHotSaleItemClick(int position, TTasteGoodApp TTasteGoodApp);
    }

    /**
     * Read at tap time; a null listener makes hot-sale taps do nothing.
     */
    public void setHotSaleListener(HotSaleItemClickListener listener) {
        this.hotSaleListener = listener;
    }

    /**
     * Called with the order number from the journey-mode refund buttons of SJT rows and of
     * non-EMP_TICKET Zhuhai rows.
     */
    public interface RefundListener {
        //退款
        void onRefund(String orderNo);
    }

    /**
     * Must be set in journey mode, since the refund handlers call it without a null check.
     */
    public void setRefundListener(RefundListener listener) {
        this.refundListener = listener;
    }

    /**
     * Receives the coffee order when the left block of a coffee LV0 row is tapped.
     */
    public interface CoffeeOrderClickListener {
        //咖啡订单点击
        void onCoffeeOrderClick(TTasteOrder tTasteOrder);
    }

    /**
     * Read at tap time; the coffee handler checks it for null.
     */
    public void setCoffeeOrderListener(CoffeeOrderClickListener listener) {
        this.coffeeOrderListener = listener;
    }


    /**
     * Receives the office id of the FengMai order's shop.
     */
    public interface FengMaiShopClickListener {
        void onFengMaiShopClick(String shopId);
    }

    /**
     * Must be set before FengMai LV0 rows can be tapped, because the shop handler calls it without
     * a null check.
     */
    public void setFengMaiShopListener(FengMaiShopClickListener listener) {
        this.fengMaiShopListener = listener;
    }


    /**
     * serviceId is a fixed string chosen by category and is null for SJT categories other than DCP
     * and DCP_QR; orderstatus is the status the row was bound with.
     */
    public interface EntryGateListener {
        void onEntryGate(String serviceId, String orderNo, String categoryCode, int orderstatus);
    }

    /**
     * Must be set in journey mode, since the entry buttons call it without a null check.
     */
    public void setEntryGateListener(EntryGateListener listener) {
        this.entryGateListener = listener;
    }

}
