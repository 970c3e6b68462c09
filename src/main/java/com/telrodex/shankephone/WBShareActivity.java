/*
 * Inherits all of its behavior from WBShareCallBackActivity and adds nothing.
 */
package com.telrodex.shankephone;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
