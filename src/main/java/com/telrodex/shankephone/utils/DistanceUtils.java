package com.telrodex.shankephone.utils;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.shankephone.R;

/**
 * Text for a distance given in metres: whole metres below 1 km, kilometres with one decimal
 * from 1 km. Empty or non-numeric input gives an empty text.
 */
public class DistanceUtils {

    public static String formatDistance(Context context, String meters) {
        if (TextUtils.isEmpty(meters)) {
            return "";
        }
        double value;
        try {
            value = Double.parseDouble(meters.trim());
        } catch (NumberFormatException e) {
            return "";
        }
        if (value < 1000) {
            return context.getString(R.string.appcore_distance_meter, (int) Math.round(value));
        }
        return context.getString(R.string.appcore_distance_kilometer, value / 1000);
    }
}
