/*
 * Pairs a view that displays a UserInfoVO with a presenter that fetches it by user id and app
 * channel, typed against each other through RequestCallback and ValueCallback.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.ui.mvp.RequestCallback;
import com.telrodex.shankephone.component.fengmai.ui.mvp.ValueCallback;

public interface UserContract {
    interface UserView extends RequestCallback<UserPresenter>{
        void showUserInfo(UserInfoVO result);
    }

    interface UserPresenter extends ValueCallback<UserView> {
        void fetchUserInfo(String userId, String appChannel);
    }
}
