package com.telrodex.shankephone.db;

import android.content.Context;

import com.telrodex.shankephone.componentservice.prepay.model.MetroMap;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * Reads a city's stored metro map pack.
 */
public class MetroMapLoader {

    public MetroMapLoader(Context context) {
    }

    /**
     * Null when no pack of that city is stored.
     */
    public MetroMap loadMetroMap(String cityCode) {
        List<MetroMap> maps = DataSupport.where("cityCode = ?", cityCode).find(MetroMap.class);
        return maps.isEmpty() ? null : maps.get(0);
    }
}
