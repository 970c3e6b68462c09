/*
 * Row model that wraps one GeneralStationInfo; it is the counterpart of OperationTimeInfo in the
 * same multi-item list.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 车站设备信息
 */
public class StationDeviceInfo extends BaseGroupItem implements MultiItemEntity {

    public GeneralStationInfo generalStationInfo;

    @Override
    public String toString() {
        return "StationDeviceInfo{" +
                "generalStationInfo=" + generalStationInfo +
                '}';
    }
    /**
     * Type 5 keeps this row's layout apart from OperationTimeInfo, which uses 4; getLevel returns
     * the same number.
     */
    @Override
    public int getItemType() {
        return 5;
    }

    @Override
    public int getLevel() {
        return 5;
    }
}
