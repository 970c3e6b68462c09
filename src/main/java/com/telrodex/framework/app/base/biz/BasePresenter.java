/*
 * Presenter lifecycle callbacks matching the host's start, resume, pause, destroy and permission
 * results.
 */
package com.telrodex.framework.app.base.biz;

import android.support.annotation.NonNull;

/**
 * 功能描述：Presenter基类,MVP模式里的P
 */

public interface BasePresenter<T> {
    void onStart();

    void onResume();

    void onPause();

    void onDestroy();
    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);
}
