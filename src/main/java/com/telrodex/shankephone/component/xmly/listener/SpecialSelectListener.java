/*
 * Callback passing on one selected SpecialChannelBean.
 */
package com.telrodex.shankephone.component.xmly.listener;

import com.telrodex.shankephone.componentservice.qtfm.model.SpecialChannelBean;

public interface SpecialSelectListener {
    void onSpecialSelected(SpecialChannelBean bean);
}
