// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served on Maven Central): the base of the
// requests sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
