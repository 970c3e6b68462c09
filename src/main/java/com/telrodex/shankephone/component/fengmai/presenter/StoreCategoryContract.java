/*
 * Unlike the other contracts here, the view declares its own loading and error callbacks instead
 * of extending RequestCallback, and the presenter has no attach or detach step.
 */
package com.telrodex.shankephone.component.fengmai.presenter;

import com.telrodex.shankephone.component.fengmai.data.StoreCategroy;

import java.util.List;

public interface StoreCategoryContract {
    interface StoreCategoryView {
        void showLoading();
        void hideLoading();
        void showError(Throwable throwable);
        void showStoreCategories(List<StoreCategroy> data);
    }

    interface StoreCategoryPresenter {
        void loadStoreCategories(String cityId, String keyword);
    }
}
