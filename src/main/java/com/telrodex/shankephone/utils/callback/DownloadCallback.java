package com.telrodex.shankephone.utils.callback;

import java.io.File;

/**
 * 功能描述：      下载回调实例
 */
public interface DownloadCallback {

    /** 下载成功回调接口 */
    void onSuccess(File downloadFile);

    /** 下载失败回调接口 */
    void onFailure(Throwable t);

    /** 下载完成回调接口 */
    void onComplete();

}
