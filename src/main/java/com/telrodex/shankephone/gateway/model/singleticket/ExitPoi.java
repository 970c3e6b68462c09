package com.telrodex.shankephone.gateway.model.singleticket;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.telrodex.shankephone.home.order.adapter.BaseGroupItem;

/**
 * One station exit row of the station detail list: the exit and the places found near it.
 */
public class ExitPoi extends BaseGroupItem implements MultiItemEntity {

    public GeneralStationInfo generalStationInfo;

    @Override
    public int getItemType() {
        return 6;
    }

    @Override
    public int getLevel() {
        return 6;
    }
}
