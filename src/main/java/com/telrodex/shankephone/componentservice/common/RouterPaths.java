/*
 * Holds the app's route path strings as compile-time constants, one nested static class per
 * module, so callers name a screen or service by constant instead of by literal. Nothing here is
 * created or computed; each value is a fixed string of the form "/segment/Name". Many modules give
 * a SERVICE path for a module service next to paths for activities and fragments, while some hold
 * only screens or only a service. The first segment usually names the module, but several
 * constants use another one, so a value cannot be rebuilt from its class name.
 */
package com.telrodex.shankephone.componentservice.common;

/**
 * RouterPaths has no members beyond its nested classes. Editing a string changes the key every
 * caller passes, while renaming a constant leaves the string as it is.
 */
public class RouterPaths {

    public static class LoginPaths {

        public static final String SERVICE = "/login/service";//登录模块服务

        public static final String LOGIN_ACTIVITY = "/login/LoginActivity";

    }

    /**
     * SplashPaths, like HomePaths, starts its path with a capitalised segment, "/Splash", unlike
     * the lower-case segments used elsewhere.
     */
    public static class SplashPaths {

        public static final String SPLASH_HOME_ACTIVITY = "/Splash/HomeActivity";
    }

    public static class PrepayTicketPaths {
        public static final String SERVICE = "/prepayTicket/service";//预支付模块服务

        /**
         * Fragment paths sit beside activity paths in the same group; the constant name, not the
         * path, tells which kind of target it names.
         */
        public static final String REAL_MAP_FRAGMENT = "/prepayTicket/RealMapFragment";
        public static final String METRO_MAP_FRAGMENT = "/prepayTicket/MetroMapFragment";
        public static final String CONFIRM_INFO_ACTIVITY = "/prepayTicket/ConfirmInfoActivity";
        public static final String ROUT_ACTIVITY = "/prepayTicket/RoutActivity";
        public static final String ACTIVITY_TEST = "/prepayTicket/ActivityTest";
        public static final String ACTIVITY_TEST_MAP = "/prepayTicket/ActivityTestMap";

    }

    public static class EventPaths {
        public static final String SERVICE = "/event/service";//事件模块服务

    }

    public static class SharePaths {
        public static final String SERVICE = "/share/service";//分享模块服务

    }
    public static class PayPaths {
        public static final String SERVICE = "/pay/service";//支付模块
    }


    /**
     * SettingsPaths declares no SERVICE path, only screen paths.
     */
    public static class SettingsPaths {

        public static final String BIND_PHONE_NUMBER_ACTIVITY = "/settings/BindPhoneNumberActivity";
        public static final String CLAUSE_ACTIVITY = "/settings/ClauseActivity";

    }

    public static class RedpackPaths {

        public static final String SERVICE = "/redpack/service";//领红包模块服务

        public static final String REDPACK_ACTIVITY = "/redpack/RedpackActivity";
        public static final String REDPACK_DETAIL_ACTIVITY = "/redpack/RedpackDetailActivity";
        public static final String REDPACK_AWARD_OVER_ACTIVITY = "/redpack/RedpackAwardOverActivity";

    }

    /**
     * OtherPaths holds entries under "/map", "/panchanmain" and "/panchandetail" as well as
     * "/other", so its segment does not follow the class name.
     */
    public static class OtherPaths {
        public static final String SELECT_STATION_ACTIVITY = "/other/SelectStationActivity";
        public static final String DOWNLOAD_MAP_TILES_ACTIVITY = "/map/DownloadMapTilesActivity";
        public static final String BROWSER_ACTIVITY = "/other/BrowserActivity";
        public static final String ST_PAY_SUCCESS_ACTIVITY = "/other/STPaySuccessActivity";
        public static final String QR_CODE_TICKET_PASS_GATE_ACTIVITY = "/other/QRCodeTicketPassGateActivity";
        public static final String ST_GET_TICKET_ACTIVITY = "/other/STGetTicketActivity";
        public static final String INBOX_LIST_ACTIVITY = "/other/InboxListActivity";
        public static final String INTERTWINED_DETAILS_ACTIVITY = "/other/IntertwinedDetailsActivity";
        public static final String CUSTOMER_SERVICE_ACTIVITY = "/other/CustomerServiceActivity";
        public static final String STATION_DETAIL_ACTIVITY = "/other/StationDetailActivity";
        public static final String GOODS_LIST_ACTIVITY = "/other/GoodsListActivity";
        public static final String JOURNEY_ACTIVITY = "/other/JourneyActivity";
        public static final String FISSION_EVENT_DETAIL_ACTIVITY = "/other/FissionEventDetailActivity";//裂变领券活动详情
        public static final String REDPACK_HTML_ACTIVITY = "/other/RedpackHtmlActivity";//领红包html活动详情
        public static final String NFC_HOME_ACTIVITY = "/other/NFCHomeActivity";//NFC首页
        public static final String MEITUAN_WEB_VIEW_ACTIVITY = "/other/MeituanWebViewActivity";//跳转美团
        public static final String PAN_CHAN_ACTIVITY = "/panchanmain/GarnoNixActivity";//跳转盘缠
        public static final String SELECTED_PAY_WAYS_ACTIVITY = "/panchandetail/SelectedPayWaysActivity";//跳转盘缠2
        public static final String MY_GROWTH_VALUE_ACTIVITY = "/other/MyGrowthValueActivity";//我的成长值
    }

    public static class OrderPaths {

        public static final String SERVICE = "/order/service";//订单模块服务

        public static final String ORDER_LIST_ACTIVITY = "/order/OrderListActivity";
        public static final String MY_HOME_ACTIVITY = "/order/MyHomeActivity";
        public static final String ORDER_DETAIL_FENGMAI_ACTIVITY = "/order/OrderDetailFengMaiActivity";
        public static final String SJT_ORDER_DETAIL_ACTIVITY = "/order/sjtOrderDetailActivity";
        public static final String NFC_ORDER_DETAIL_ACTIVITY = "/order/NFCOrderDetailActivity";
    }

    public static class FengmaiPaths {
        //服务提供
        public static final String SERVICE = "/fengmai/service";

        public static final String STORE_ACTIVITY = "/fengmai/StoreActivity";
        public static final String GOOD_CODE_ACTIVITY = "/fengmai/GoodCodeActivity";
        public static final String PAY_SUCCESS_ACTIVITY = "/fengmai/PaySuccessActivity";

        //列表Fragment
        public static final String STORE_LIST_FRAGMENT = "/fengmai/StoreListFragment";
        /**
         * Unlike its neighbours, this value's last segment repeats the constant name in upper case
         * rather than using a class-style name.
         */
        public static final String SUBWAY_AREA_LIST_ACTIVITY = "/fengmai/SUBWAY_AREA_LIST_ACTIVITY";

        //退款详情Activity
        public static final String REFUND_DETAIL_ACTIVITY = "/fengmai/RefundDetailActivity";
        //爆品 分为A 店铺列表B 爆品列表C 爆品详情D 还未购买我的爆品 E 某sku的全部场次
        public static final String BAOPIN_STORE_ACTIVITY = "/fengmai/BaoPinStoreActivity";
        public static final String BAOPIN_DETAIL_ACTIVITY = "/fengmai/BaoPinDetailActivity";
        public static final String BAOPIN_LIST_ACTIVITY = "/fengmai/BaoPinListActivity";
        public static final String BAOPIN_TIME_LIST_ACTIVITY = "/fengmai/BaoPinTimeListActivity";
        public static final String BAOPIN_DETAIL_UNBUY_ACTIVITY = "/fengmai/BaoPinDetailUnBuyActivity";
        public static final String NEWER_PURCHASE_LIST_ACTIVITY = "/fengmai/NewerPurchaseListActivity";
    }

    /**
     * HomePaths carries only its SERVICE path, under the capitalised "/Home" segment.
     */
    public static class HomePaths {
        //服务提供
        public static final String SERVICE = "/Home/service";//首页模块服务


    }

    public static class CoffeePaths {
        //服务提供
        public static final String SERVICE = "/coffee/service";

        public static final String COFFEE_HOME_ACTIVITY = "/coffee/coffeehomeActivity";
    }

    /**
     * The segment here is "/needlogin", not "/coupon" as in UseCouponPaths, so the two coupon
     * screens sit under different first segments.
     */
    public static class MyCouponPaths {
        public static final String MY_COUPON_ACTIVITY = "/needlogin/MyCouponActivity";

    }

    public static class UseCouponPaths {
        public static final String USE_COUPON_ACTIVITY = "/coupon/UseCouponActivity";

    }

    public static class TramsConfirmOrderPaths {
        public static final String TRAMS_CONFIRM_ORDER_ACTIVITY = "/confirm/TramsConfrimOrderActivity";

    }

    public static class QingtingPaths {
        //服务提供
        public static final String SERVICE = "/qingting/service";

        public static final String MAIN_ACTIVITY = "/qingting/MainActivity";
        public static final String DETAIL_INTRODUCTION_ACTIVITY = "/qingting/DetailIntroductionActivity";

    }

    public static class AgreementPaths {
        public static final String AGREEMENT_ACTIVITY = "/xieyi/AgreementActivity";
    }

    /**
     * CmPayPaths, like EventPaths, SharePaths and PayPaths, gives only a service path and no
     * screens.
     */
    public static class CmPayPaths {
        //服务提供
        public static final String SERVICE = "/cmpay/service";
    }
}
