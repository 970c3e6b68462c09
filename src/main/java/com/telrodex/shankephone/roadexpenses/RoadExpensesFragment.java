package com.telrodex.shankephone.roadexpenses;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseFragment;
import com.telrodex.shankephone.R;

/**
 * 乘车码支付 (home tab "5"): the road-expense H5 page in a web view. HomePresenter asks it to
 * refresh through callJsFreshen after a city switch, a login or a logout.
 */
public class RoadExpensesFragment extends BaseFragment {

    private WebView webView;

    public static RoadExpensesFragment getInstance() {
        return new RoadExpensesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_road_expenses, container, false);
        webView = (WebView) rootView.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(MApplication.getInstance().getBaseUrl() + getString(R.string.home_road_expenses_path));
        return rootView;
    }

    /**
     * Calls the page's freshen function with the given type; before the view exists nothing is
     * loaded yet, so there is nothing to refresh.
     */
    public void callJsFreshen(String type) {
        if (webView != null) {
            webView.loadUrl("javascript:freshen('" + type + "')");
        }
    }
}
