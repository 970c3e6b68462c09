/*
 * Shows the community page as an Android fragment that inflates its layout once and keeps that
 * root view across view recreation. The title bar is set only when the view is first inflated.
 * onDestroyView detaches the cached view from its container so a later onCreateView can return it
 * again, and onDestroy drops the cache. onResume and onPause report page start and end to the
 * statistics helper.
 */
package com.telrodex.shankephone.home.bbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.framework.view.TitleBarView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/***
 * 社区页面Fragment
 */
public class BBSFragment extends BaseFragment {
    private static final String TAG = "BBSFragment";

    /** 页面Fragment缓存对象 */
    private View rootView;

    /** 异步线程池 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

    public static BBSFragment newInstance() {
        BBSFragment f = new BBSFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(TAG, "onCreate");
    }
    
    @Override
	public void onSaveInstanceState(Bundle outState) {
    	Logger.log(TAG, "onSaveInstanceState");
    	super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	Logger.log(TAG, "onCreateView");
        // Only the first call inflates; later calls after onDestroyView reuse the cached view, so
        // the title is set once.
        if (rootView == null) {
        	Logger.log(TAG, "newCreateView");
            // attachToRoot is false because the fragment framework adds the returned view to the
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_bbs, container, false);
            
            initTitleBar();
        }

        return rootView;
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView)rootView.findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.bbs));
    }
    
    @Override
	public void onResume() {
		super.onResume();
		Logger.log(TAG, "onResume");
		//页面统计：进入页面
		StatisticsUtil.onPageStart(getString(R.string.statistic_NfcServiceFragment));
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.log(TAG, "onPause");
		//页面统计：退出页面
		StatisticsUtil.onPageEnd(getString(R.string.statistic_NfcServiceFragment));
	}

    /**
     * Dropping the cache means a recreated fragment instance inflates a fresh layout.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "onDestroy");

        // 释放缓存内存
        rootView = null;
    }

    /**
     * A view can have only one parent, so the cached root must leave its old container before
     * onCreateView hands it back.
     */
    @Override
    public void onDestroyView() {
        // 将缓存的根布局从父容器中移除
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        super.onDestroyView();
        Logger.log(TAG, "onDestroyView");
    }
    
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
