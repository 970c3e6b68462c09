/*
 * Base for the app's support fragments, paired with BaseActivity. onAttach rejects any host that
 * is not a BaseActivity and keeps the host. onCreateView inflates getLayoutId, binds ButterKnife
 * to the root and hands both to initViews, and onDestroyView unbinds. The other lifecycle
 * callbacks only log, and the dependency component comes from the host activity.
 */
package com.telrodex.shankephone.component.fengmai.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrodex.shankephone.component.fengmai.di.AppComponent;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;

public abstract class BaseFragment extends Fragment {

    protected final String tag = getClass().getSimpleName();

    private Unbinder unbinder;

    protected BaseActivity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogFacade.debug(tag, "onCreate");
        super.onCreate(savedInstanceState);
        // The hook runs during onCreate, before any view exists.
        initBeforeContentView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogFacade.debug(tag, "onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews(savedInstanceState, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogFacade.debug(tag, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 依赖于BaseActivity，故onAttach时确定是否跟随其时效性<br>
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast with IllegalStateException for a host that is not a BaseActivity, so once the
        // fragment is attached, activity is set.
        if (!(getActivity() instanceof BaseActivity)) {
            throw new IllegalStateException("must to be onAttach on BaseActivity");
        }
        this.activity = (BaseActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        LogFacade.debug(tag, "onDestroyView");
        // Releases the view bindings when the view goes, while the fragment itself may live on and
        // later get a new view.
        unbinder.unbind();
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        LogFacade.debug(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onStart() {
        LogFacade.debug(tag, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        LogFacade.debug(tag, "onResume");
        super.onResume();
    }

    protected void initBeforeContentView() {
        LogFacade.debug(tag, "initBeforeContentView");
    }

    public void onLazyLoad(){}

    public void onVisible(){}

    // 获取Layout布局id
    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState, View rootView);

    /**
     * Valid only after onAttach has set activity; before that, activity is null.
     */
    protected AppComponent getComponent(){
        return activity.getComponent();
    }
}
