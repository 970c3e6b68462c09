/*
 * Subclasses Umeng's WBShareCallBackActivity without adding any members.
 */
package com.telrodex.shankephone.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
