/*
 * Callback that delivers a loaded list of HotWordBean hot words.
 */
package com.telrodex.shankephone.component.xmly.listener;

import com.telrodex.shankephone.componentservice.xmly.model.HotWordBean;

import java.util.List;

public interface HotWordsListener {
    void onHotWordsLoaded(List<HotWordBean> hotWordBeans);
}
