/*
 * A single view interface for the points list. It is package-private, so only classes in this
 * package can implement it. After each page, MyPresenter calls showPointsChange, then showPoints
 * or appendPoints, and then one of the two load-more methods.
 */
package com.telrodex.shankephone.myhome;

import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.gateway.model.PointsInfo;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRs;

import java.util.List;

/**
 * Growth value (points) list, shown by MyGrowthValueActivity and paged by MyPresenter.showCount.
 */
public class PointsContract {

    interface PointsView extends BaseView {
        void showPointsChange(RequestPointsChangeRs response);

        void showPoints(List<PointsInfo> points);

        void appendPoints(List<PointsInfo> points);

        void onPointsLoadMoreEnd();

        void onPointsLoadMoreComplete();
    }
}
