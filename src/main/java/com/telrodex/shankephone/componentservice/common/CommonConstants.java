package com.telrodex.shankephone.componentservice.common;

/**
 * Constants shared by the order screens. The category keys are the ones OrderListPresenter
 * loads orders by.
 */
public class CommonConstants {

    public static class OrderTabs {
        public static final String[] CATEGORY_KEYS = {"categoryAll", "categoryTakeCar", "categoryGoods"};
        public static final String[] ALL_TAB_LABELS = {"全部", "乘车", "商品"};
        public static final String[] MINE_ORDER_TAB_LABELS = {"我的订单", "乘车订单", "商品订单"};
    }

    public static class OrderConstants {
        public static final String[] ALL_TAB_LABEL = OrderTabs.ALL_TAB_LABELS;
        public static final String[] MINE_ORDER_TAB_LABEL = OrderTabs.MINE_ORDER_TAB_LABELS;
    }

    public static class Category {
        public static final String[] CATEGORY_KEYS = {"categoryTakeCar", "categoryGoods"};
    }
}
