/*
 * Defines the contract between the coin detail screen and its presenter. The view receives
 * statistics, coupon and promotion responses plus pages of records, and the presenter loads them.
 */
package com.telrodex.shankephone.myhome;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.pay.model.CurrencyStatisticsRs;
import com.telrodex.shankephone.gateway.model.event.GetCouponCountRs;
import com.telrodex.shankephone.gateway.model.event.GetPublicizeListRs;

import java.util.List;

/**
 * 盘缠页面的mvp实现
 */
public class GarnoNixContract {

    /**
     * Implemented by GarnoNixActivity. There, appendRecords adds records and refreshRecords
     * replaces them. Both ignore an empty userCurrencyNum.
     */
    interface GarnoNixView extends BaseView {
        void showCurrencyStatistics(CurrencyStatisticsRs rs);
        void showCouponCount(GetCouponCountRs rs);
        void showPublicizeList(GetPublicizeListRs rs);
        void appendRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, String userCurrencyNum);
        void refreshRecords(List<com.chad.library.adapter.base.entity.MultiItemEntity> data, String userCurrencyNum);
        /**
         * GarnoNixActivity uses onCityClicked to finish a load more, and onRightClicked to finish
         * it and decide whether load more stays enabled.
         */
        void onCityClicked();
        void onRightClicked();
    }

    /**
     * GarnoNixActivity calls loadRecords with FLAG_ONE on start and on a tab switch, with
     * FLAG_ONE+1 on load more, and calls loadPublicizeList on each resume.
     */
    interface GarnoNixPresenter extends BasePresenter {
        void loadCurrencyStatistics(String cityCode);
        void loadPublicizeList(String publicizeKey, String cityCode);
        void onLoadingStart(String loadingMessage);
        void loadRecords(int pageIndex, String type);
    }
}
