/*
 * Defines the view side and the presenter side of the user-info screens. UserInfoView lists the
 * callbacks a presenter uses to update a screen. Every activity here implements it through
 * BaseUserInfoActivity and overrides only what it shows. Presenter lists the loads, the saves and
 * the Intent-driven init calls the activities make, plus the getters that fill Intent extras for
 * the sub-screens.
 */
package com.telrodex.shankephone.home.userinfo;

import android.content.Intent;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.gateway.model.wallet.Interest;

import java.util.List;

/**
 * 个人信息 -- 契约接口
 */
public interface UserInfoContract {

    interface UserInfoView extends BaseView {
        void setLoading(boolean isLoading);

        void onVerifyCodeSent();

        void showUserHead(String head);

        void showDefaultHead();

        void setBindArrowVisibility(int visibility);

        void showNickname(String nickname);

        void showSign(String sign);

        void showBirthday(String birthday);

        void showGender(String gender);

        void showPhoneNumber(String phoneNumber);

        void onCityClicked();

        void onRealMapClicked();

        void onRightClicked();

        void showInterests(List<Interest> interests);
    }

    /**
     * initNickname, initSign and initInterest each take the launching Intent of the matching edit
     * screen. getNickname, getSign and getInterests supply the values UserInfoActivity puts into
     * those Intents.
     */
    interface Presenter extends BasePresenter {
        void loadUserInfo();

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void saveBirthday(String birthday);

        void loadProfile();

        void refreshProfile();

        void changeHead();



        void showPicker(String title, String defaultValue, ConfirmCallback callback);


        void saveNickname(String nickname);

        void initNickname(Intent intent);

        void saveSign(String signature);

        void initSign(Intent intent);

        void saveGender(String gender);

        void initInterest(Intent intent);

        void saveAvatar(String path);

        String getNickname();

        String getSign();

        List<String> getInterests();

        void selectInterest(Interest data);

        void saveInterests();

        void loadInterests();
    }

    /**
     * The callback type that showPicker takes.
     */
    interface ConfirmCallback extends BaseView {
        void onMetroMapClicked();
    }
}
