/*
 * Declares the contract between the detail screen and its presenter. A presenter implementing
 * BaoPinDetailPresenter loads details, stores, subway stations and stock, and submits orders. It
 * pushes each result or error into a view implementing BaoPinDetailView. The nested interfaces
 * carry no access modifier, so only classes in this package can implement them.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;

public class BaoPinDetailContract {
    interface BaoPinDetailView extends BaseView {
        /**
         * 点击右上角
         * */
        void onRightClicked();

        /**
         * 点击搜索的城市
         * */
        void onCityClicked();

        /**
         * 点击查看实景地图
         * */
        void onRealMapClicked();

        void showDetails(BaoPinDetails o);//展示这段详情

        /**
         * 所有地铁站点
         * */
        void showSubwayArea(SubwayArea o);

        void showError(int type);//显示错误信息

        void showMessage(String text);//显示普通信息

        /**
         * Only reflects whether buying is allowed; the decision is made by whoever calls it.
         */
        void setBuyEnabled(boolean b);//范围内优惠购

        /**
         * 剩余门店
         * */
        void setStockCount(String count);
        void showCountDown(String countText, int status);//展示倒计时

    }

    interface BaoPinDetailPresenter extends BasePresenter {
        void loadDetails();// 加载详情

        void loadStores(String cityCode, String productId);//加载门店

        void checkStock(String fengmaiId, String actNum);//购票前校验库存

        void submitOrder(String storeId, String fengmai_id, String mobilePhone);//提交包邮订单

        void loadSubway(String cityCode);//加载地铁站站点
    }
}
