/*
 * Declares the two sides of the home page's presenter pattern. View2 lists the display callbacks,
 * and Presenter lists the load and request calls the screen makes. Answers come back
 * asynchronously through View2, for example requestMemberInfo feeding showMemberInfo, loadOrders
 * feeding showOrders, and loadStatusFlag feeding showStatusFlag. HomePagePresenter implements
 * Presenter and casts its BaseView to View2, so a screen used with it has to implement View2.
 */
package com.telrodex.shankephone.homepage;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.telrodex.shankephone.componentservice.fengmai.model.NewerFengMai;
import com.telrodex.shankephone.componentservice.fengmai.model.ScareBuyingBean;
import com.telrodex.shankephone.componentservice.order.model.OrderBigData;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.home.EventInfo;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;

import java.util.List;

public interface HomePageContract {
    interface View2 extends BaseView {

        /**
         * HomePagePresenter calls this only for DCP_QR orders. It sets ticketType to 1 for status
         * 2, 2 for status 10 and -1 otherwise, and sjtId comes from the QR code response.
         */
        void showQrCodeDetail(String qrCodeData, String orderNo, String cityCode, String categoryCode, int ticketType, int sjtId);
        void showMemberInfo(RequestMemberInfoRs rs);
        void showCouponCount(GetCouponCountRs rs);
        void showQrCode(String qrCodeBase64,String orderNo, String cityCode,String categoryCode);
        void showScareBuying(List<ScareBuyingBean> data );
        void showHotGoods(List<BaoPinStores> baoPinStoresList);
        void showNewerFengMai(List<NewerFengMai> newerFengMai);

        void showTitle(String title);

        void showStatusFlag(boolean isCanPay);
        /**
         * Typed as Object because the presenter passes through whatever the shopping service's
         * login callback returns, unconverted.
         */
        void showBanner(Object banner);
        void showNewsList(List<EventInfo> eventList);
        void showTopMessages(List<EventInfo> eventList);
        void showServiceList(List<EventInfo> eventList);
        void showOrders(List<OrderBigData> orderBigDataList);
    }

    interface Presenter extends BasePresenter{
        void requestMemberInfo();
        /**
         * The implementation treats this argument as a member id and sends no request when it is
         * null or empty.
         */
        void requestCouponCount(String memberInfo);
        void loadBanner();
        void loadOrders();
        void loadTitle();
        void loadServiceList();
        void loadHotGoodsList();
        /**
         * HomePagePresenter names the last two parameters storeName and categoryId and forwards
         * all five positionally, after the logged-in user id.
         */
        void loadNewerFengMai(String cityCode, String longitude, String latitude, String skuName, String supportPayAlipayFlag);
        void loadNewsList();
        void loadStatusFlag(String supportPayAlipayFlag);
    }
}
