/*
 * Holds the package-private view and presenter interfaces of the sign-in screen: the presenter
 * takes user actions, and the view's callbacks report outcomes back to the activity.
 */
package com.telrodex.shankephone.component.login.mvp;

import android.content.Intent;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;

public class LoginContract {

    interface LoginView extends BaseView {

        public void onVerifyRequired(String errorCode, String errorMessage);

        public void showErrorToast(String message);

        public void onLoginFailed(String message);

        /**
         * LoginActivity handles this by starting its 60-second countdown and locking the code
         * button.
         */
        public void onRealMapClicked();

        public void onMetroMapClicked();
    }

    interface LoginPresenter extends BasePresenter {

        public void queryAccount(String contactPhone);

        public void requestVerifyCode(String contactPhone);

        /**
         * LoginActivity passes 1, 2 or 3 here for the login_wx, login_qq and login_sina buttons.
         */
        public void loginThirdParty(int shareType);

        public void handleActivityResult(int requestCode, int resultCode, Intent data);

        public void login(String contactPhone, String verifyCode);
    }
}
