package com.telrodex.shankephone.home.ticket.stationdetail;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * A station's detail: its sections (hours, devices, exits, buses) and the rows of an opened
 * section.
 */
public interface StationDetailContract {

    interface View2 extends BaseView {

        void showStationDetail(ArrayList<MultiItemEntity> items);

        /**
         * The rows of the section header item; flag is the section (1 hours, 2 devices, 3 buses,
         * 4 exits).
         */
        void showListData(List<MultiItemEntity> rows, boolean isResetLoad, int pageSize, MultiItemEntity header, int flag);
    }

    interface Presenter extends BasePresenter {

        void loadStationDetail(String stationCode);

        void loadListData(boolean isResetLoad, int pageSize, MultiItemEntity header, int flag);
    }
}
