/*
 * Gives the user-info screens one base activity that implements every UserInfoView callback with
 * an empty body. Subclasses override only the callbacks their screen shows, and a callback that a
 * subclass does not override does nothing.
 */
package com.telrodex.shankephone.home.userinfo;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.gateway.model.wallet.Interest;
import com.telrodex.shankephone.home.userinfo.UserInfoContract.UserInfoView;

import java.util.List;

public class BaseUserInfoActivity extends BaseBizActivity implements UserInfoView {
    @Override
    public void setLoading(boolean loading) {

    }

    @Override
    public void onVerifyCodeSent() {

    }

    @Override
    public void showUserHead(String url) {

    }

    @Override
    public void showDefaultHead() {

    }

    @Override
    public void setBindArrowVisibility(int visibility) {

    }

    @Override
    public void showPhoneNumber(String phoneNumber) {

    }

    @Override
    public void onRealMapClicked() {

    }

    @Override
    public void onCityClicked() {

    }

    @Override
    public void showNickname(String nickname) {

    }

    @Override
    public void showSign(String sign) {

    }

    @Override
    public void showBirthday(String birthday) {

    }

    @Override
    public void showGender(String gender) {

    }

    @Override
    public void onRightClicked() {

    }

    /**
     * Left empty here. Only a subclass that overrides it, such as the interest screen, draws the
     * list.
     */
    @Override
    public void showInterests(List<Interest> interests) {

    }

}
