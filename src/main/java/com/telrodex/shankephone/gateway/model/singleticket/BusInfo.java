/*
 * List row wrapping a GeneralStationInfo for a multi-type adapter; getItemType and getLevel both
 * return 7, a value no other item class here uses.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BusInfo extends BaseGroupItem implements MultiItemEntity {

    public GeneralStationInfo generalStationInfo;

    @Override
    public String toString() {
        return "BusInfo{" +
                "generalStationInfo=" + generalStationInfo +
                '}';
    }

    @Override
    public int getItemType() {
        return 7;
    }

    @Override
    public int getLevel() {
        return 7;
    }
}
