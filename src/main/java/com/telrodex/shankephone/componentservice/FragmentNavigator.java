/*
 * Fetches the Fragment registered under an ARouter path; the cast throws ClassCastException if the
 * route yields some other kind of object.
 */
package com.telrodex.shankephone.componentservice;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentNavigator {

    public static Fragment getFragment(String path) {
        Fragment fragment = (Fragment) ARouter.getInstance().build(path).navigation();
        return fragment;
    }
}
