/*
 * Fragment that supplies only its layout resource to BaseFragment; initViews is empty, so the
 * screen shows just what fm_fragment_store_list contains.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.ui.base.BaseFragment;

public class StoreListFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fm_fragment_store_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View root) {

    }
}
