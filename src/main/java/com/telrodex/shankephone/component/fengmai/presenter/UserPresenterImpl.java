/*
 * Fetches user info through UserInfoDataSource and hands it to an attached UserView. On success it
 * first stores a value in HttpParams, then shows the result if a view is still attached.
 * attachView and detachView set and clear the view.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.vo.user.UserInfoVO;
import com.telrodex.shankephone.component.fengmai.io.http.HttpParams;
import com.telrodex.shankephone.component.fengmai.io.http.callback.Callback2;
import com.telrodex.shankephone.component.fengmai.presenter.UserContract.UserPresenter;
import com.telrodex.shankephone.component.fengmai.presenter.UserContract.UserView;
import com.telrodex.shankephone.component.fengmai.remote.datasource.UserInfoDataSource;

public class UserPresenterImpl implements UserPresenter{
    private UserInfoDataSource api;
    UserView view;

    public UserPresenterImpl(UserInfoDataSource api){
        this.api = api;
    }

    @Override
    public void attachView(UserView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        if(view != null){
            view = null;
        }
    }

    @Override
    public void fetchUserInfo(String userId, String appChannel) {
        api.fetchUserInfo(userId, appChannel, new Callback2<UserInfoVO>() {
            @Override
            public void onSuccess(UserInfoVO result) {
                // Runs before the view check, so the HttpParams token is set even when no view is
                // attached. The stored value is the appChannel argument, not anything read from
                // the result.
                HttpParams.setToken(appChannel);

                if(view != null){

                    view.showUserInfo(result);
                }
            }

            @Override
            public void onError(Throwable t) {
                if(view != null){

                }
            }

        });
    }

}
