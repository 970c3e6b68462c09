package com.telrodex.shankephone.component.login;

/**
 * The login part's resource ids under the name its code uses: each field is the R field of the
 * same name.
 */
public final class LoginResources {

    public static final class string {
        public static final int login_bind = R.string.login_bind;
        public static final int basiclib_cancel = R.string.basiclib_cancel;
        public static final int login_need_register_phone = R.string.login_need_register_phone;
    }
}
