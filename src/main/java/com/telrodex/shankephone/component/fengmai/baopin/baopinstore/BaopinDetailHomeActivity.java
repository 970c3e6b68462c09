/*
 * Serves as an Android screen that meets the BaoPinDetailView contract, so it can be passed
 * wherever that view type is expected. Every callback body is empty, so calls for details, stock
 * count, countdown, subway area, errors or clicks change nothing on screen, and the class holds no
 * state.
 */
package com.telrodex.shankephone.component.fengmai.baopin.baopinstore;

import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinDetails;
import com.telrodex.shankephone.componentservice.fengmai.model.SubwayArea;

public class BaopinDetailHomeActivity extends BaseBizActivity implements BaoPinDetailContract.BaoPinDetailView {

    @Override
    public void onRightClicked() {

    }

    @Override
    public void onCityClicked() {

    }

    @Override
    public void showMessage(String text) {

    }

    @Override
    public void onRealMapClicked() {

    }

    @Override
    public void showError(int errorType) {

    }

    @Override
    public void setStockCount(String count) {

    }

    @Override
    public void showDetails(BaoPinDetails detail) {

    }

    @Override
    public void setBuyEnabled(boolean enabled) {

    }

    @Override
    public void showCountDown(String timeLeft, int type) {

    }

    @Override
    public void showSubwayArea(SubwayArea subwayArea) {

    }
}
