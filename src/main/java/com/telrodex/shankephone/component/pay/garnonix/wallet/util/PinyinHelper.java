package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.icu.text.Transliterator;
import android.os.Build;

/**
 * Spells Chinese text in pinyin without tone marks, e.g. for the A-Z index of bank names. The
 * platform transliterator needs API 24; below that the text is returned as it is.
 */
public class PinyinHelper {
    private static PinyinHelper instance;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    public String getPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < 24) {
            return text;
        }
        return Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(text);
    }
}
