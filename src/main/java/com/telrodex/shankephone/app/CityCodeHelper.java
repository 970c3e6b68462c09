/*
 * Reads the stored chosen city code through PreferenceUtil under the key choiceCityCode.
 */
package com.telrodex.shankephone.app;

import android.content.Context;

import com.telrodex.framework.storage.PreferenceUtil;

public class CityCodeHelper {

    public static String getChoiceCityCode(Context context) {
        return PreferenceUtil.getString(context, "choiceCityCode");
    }

}
