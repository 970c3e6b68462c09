/*
 * Delivers loaded special channels both as a list and as a map keyed by a Long id.
 */
package com.telrodex.shankephone.component.xmly.listener;

import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;

import java.util.List;
import java.util.Map;

public interface SpecialChannelsListener {
    void onSpecialChannelsLoaded(List<SpecialChannelBean> specialChannels, Map<Long, SpecialChannelBean> specialItemMap);
}
