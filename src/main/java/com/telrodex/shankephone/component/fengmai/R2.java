package com.telrodex.shankephone.component.fengmai;

/**
 * Constant aliases of R ids for the component's @BindView annotations: each field is the R field of the same name.
 */
public final class R2 {

    public static final class id {
        public static final int fl_shopping_cart_bottom = R.id.fl_shopping_cart_bottom;
        public static final int ivGoodCode = R.id.ivGoodCode;
        public static final int iv_close = R.id.iv_close;
        public static final int iv_good_icon = R.id.iv_good_icon;
        public static final int iv_goods_pic = R.id.iv_goods_pic;
        public static final int iv_minus = R.id.iv_minus;
        public static final int iv_plus = R.id.iv_plus;
        public static final int iv_right = R.id.iv_right;
        public static final int iv_shopCart = R.id.iv_shopCart;
        public static final int ll_count = R.id.ll_count;
        public static final int mCustomTitleBar = R.id.mCustomTitleBar;
        public static final int rl_container = R.id.rl_container;
        public static final int rl_info = R.id.rl_info;
        public static final int rv_left = R.id.rv_left;
        public static final int rv_right = R.id.rv_right;
        public static final int shopCartMain = R.id.shopCartMain;
        public static final int tvCode = R.id.tvCode;
        public static final int tv_amount = R.id.tv_amount;
        public static final int tv_choose_complete = R.id.tv_choose_complete;
        public static final int tv_count = R.id.tv_count;
        public static final int tv_goods_info = R.id.tv_goods_info;
        public static final int tv_goods_name = R.id.tv_goods_name;
        public static final int tv_old_price = R.id.tv_old_price;
        public static final int tv_realprice = R.id.tv_realprice;
        public static final int tv_shopping_cart_count = R.id.tv_shopping_cart_count;
    }
}
