/*
 * Row model that wraps one GeneralStationInfo; the multi-item list adapter calls getItemType to
 * choose the layout for this row.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 查询营运时间
 */

public class OperationTimeInfo extends BaseGroupItem implements MultiItemEntity {

    public GeneralStationInfo generalStationInfo;

    @Override
    public String toString() {
        return "OperationTimeInfo{" +
                "generalStationInfo=" + generalStationInfo +
                '}';
    }

    /**
     * Type 4 keeps this row apart from StationDeviceInfo, which uses 5; equal values would make
     * the adapter give both rows one layout.
     */
    @Override
    public int getItemType() {
        return 4;
    }

    @Override
    public int getLevel() {
        return 4;
    }
}
