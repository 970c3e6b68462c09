/*
 * Holds one city's code and display name. As a LitePal DataSupport subclass it can be stored as a
 * local table row, and as a MultiItemEntity it can be a row of a multi-type list adapter.
 * GetCityCodeListRs delivers these in a list.
 */
package com.telrodex.shankephone.gateway.model.singleticket;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.io.Serializable;
import org.litepal.crud.DataSupport;

public class CityCode extends DataSupport implements Serializable, MultiItemEntity {
    private String cityCode;
    private String cityName;

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Every row of the selection list has the same layout, type 0.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
