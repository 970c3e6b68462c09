/*
 * Shows the event list for a HomeActivity host in a pull-to-refresh list, and opens
 * EventDetailActivity when a row is tapped. The root view is inflated once and kept: onDestroyView
 * detaches it, the next onCreateView hands it out again, and onDestroy drops it. Each onCreateView
 * and each pull call loadEvents. Its gateway callback builds a new EventAdapter on success, and
 * every callback path ends in finishRefresh to close the header. onResume and onPause bracket page
 * statistics.
 */
package com.telrodex.shankephone.home.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrodex.framework.http.model.Response;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.gateway.EventGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.GetEventListRs;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.mobeta.android.dslv.DragSortListView;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrDefaultHandler;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

public class EventFragment extends BaseFragment implements AdapterView.OnItemClickListener, TitleBarView.TitleBarClickListener {
    private static final String TAG = "EventFragment";
    /**
     * Set in onCreate by casting getActivity(), so this fragment works only inside a HomeActivity;
     * any other host throws ClassCastException.
     */
    HomeActivity activity;
    private View rootView;
    private TitleBarView titleBar;
    private EventGateway eventListApi;
    private PtrClassicFrameLayout ptrFrame;
    private ListView eventListView;
    private EventAdapter adapter;
    private ExecutorService executor = Executors.newCachedThreadPool();
    private boolean isDragging = false;
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            isDragging = false;
        }
    };
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
        }
    };

    public static EventFragment newInstance() {
        EventFragment fragment = new EventFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");
        activity = (HomeActivity) getActivity();
        // The gateway is built once per fragment instance, before any view exists, so loadEvents
        // can use it from the first onCreateView onward.
        eventListApi = new EventGateway(activity);
    }


    // 根视图只创建一次，之后复用
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView");

        // rootView survives onDestroyView, so this branch runs only for the first view of this
        // instance or after onDestroy has cleared it. Listeners and the pull handler are therefore
        // wired only once.
        if (rootView == null) {
            Logger.debug(TAG, "newCreateView");
            rootView = inflater.inflate(R.layout.fragment_event, container, false);
            titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
            titleBar.setOnTitleBarClickListener(this);
            titleBar.setTitle(getString(R.string.event_activite));
            titleBar.setMenuBackground(getResources().getDrawable(R.drawable.more));
            eventListView = (ListView) rootView.findViewById(R.id.dslvList);
            eventListView.setOnItemClickListener(this);
            //下拉刷新
            ptrFrame = (PtrClassicFrameLayout) rootView.findViewById(R.id.rotate_header_web_view_frame);
            ptrFrame.setLastUpdateTimeRelateObject(this);
            // With pull-to-refresh off, the library starts the refresh when the user releases the
            // header rather than while still pulling.
            ptrFrame.setPullToRefresh(false);
            ptrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    Logger.debug(TAG, "onRefresh Begin=======");
                    refreshEvents();
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // Passes eventListView instead of the content argument, so a pull starts only
                    // when the list itself cannot scroll further up.
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, eventListView, header);
                }
            });
            BizApplication.getInstance().configPullToRefresh(ptrFrame);
        }

        // This call sits outside the if, so every onCreateView fires a new request, including
        // those that reuse the kept view.
        loadEvents();
        return rootView;
    }

    /**
     * loadEvents only starts the request. finishRefresh closes the header once the response or
     * a failure arrives, after the new adapter is set in handleEventList.
     */
    private void refreshEvents() {
        loadEvents();
    }

    /**
     * Every callback path ends here, so the header closes whether or not the request worked. The
     * adapter check matters when a request fails before any list has loaded.
     */
    private void finishRefresh() {
        if (ptrFrame != null) {
            ptrFrame.refreshComplete();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();     // 确保数据变更
        }
    }

    /**
     * && binds tighter than ||. The result is true when the adapter exists but is empty, when the
     * list view is missing, when no row is laid out yet, or when the first row is showing with
     * its top at 0.
     */
    public boolean isAtTop() {
        // getChildAt(0) is reached only after getChildCount() == 0 was false, so it has a row to
        // return. For example, on a list scrolled down by one row getFirstVisiblePosition() is 1,
        // and the method returns false.
        return adapter != null && adapter.getCount() == 0 || eventListView == null
                || eventListView.getChildCount() == 0
                || eventListView.getFirstVisiblePosition() == 0 && eventListView.getChildAt(0).getTop() == 0;
    }

    /**
     * Each call sends one request with its own callback. If two calls overlap, such as a pull
     * during the first load, whichever response arrives last sets the adapter that stays.
     */
    private void loadEvents() {
        eventListApi.getEventList(new GatewayCallbacks.GatewayCallback() {

            @Override
            public void onSuccess(Response rs) {
                // The cast assumes the gateway answers this request with a GetEventListRs; any
                // other Response type throws ClassCastException here.
                handleEventList((GetEventListRs) rs);
            }

            @Override
            public void onNoNetwork() {
                dismissLoading();
                finishRefresh();
                ErrorHandler.showNoNetwork(getActivity());
            }

            @Override
            public void onAutoLoginSuccess() {
                dismissLoading();
                finishRefresh();
            }

            @Override
            public void onAutoLoginFailed(Result result) {
                dismissLoading();
                finishRefresh();
            }

            @Override
            public void onFailed(Result result) {
                finishRefresh();
                ErrorHandler.showFailure(getActivity(), result);
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {
                dismissLoading();
                finishRefresh();
                ErrorHandler.showHttpFailed(getActivity());
            }

            // 活动列表接口处理 
            private void handleEventList(GetEventListRs rs) {
                dismissLoading();
                // The cast needs getTopEvent() to return an ArrayList at runtime; any other List
                // implementation throws ClassCastException.
                ArrayList<Event> events = (ArrayList<Event>) rs.getTopEvent();
                // A new adapter replaces the old one on every success instead of updating it, so
                // rows from a previous load are dropped.
                adapter = new EventAdapter(activity, events);
                eventListView.setAdapter(adapter);
                // Runs after setAdapter so that its notifyDataSetChanged call reaches the new
                // adapter.
                finishRefresh();
                Logger.debug(TAG, "===========================" + events.size() + "    ");
            }

        });
    }


    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
        // onResume and onPause pass the same page name, so each start is paired with an end.
        StatisticsUtil.onPageStart(getString(R.string.statistic_EventFragment));
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        StatisticsUtil.onPageEnd(getString(R.string.statistic_EventFragment));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Clearing rootView makes the next onCreateView on this instance inflate a fresh layout
        // instead of reusing the old one.
        rootView = null;
    }

    @Override
    public void onDestroyView() {
        // Android throws IllegalStateException when a view that still has a parent is added to
        // another one, so the kept rootView must be detached before onCreateView hands it out
        // again.
        ViewGroup parentview = (ViewGroup) rootView.getParent();        // 从父布局中移除根视图，以便复用
        parentview.removeView(rootView);
        super.onDestroyView();
        Logger.debug(TAG, "onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onBackClicked(View v) {

    }

    @Override
    public void onMenuClicked(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps that ClickUtils.isFastDoubleClick() flags are ignored, so a quick second tap does
        // not open a second detail screen.
        if (!ClickUtils.isFastDoubleClick()) {
            Event model = adapter.getEvent(position);
            Logger.debug(TAG, "### position = " + position);
            Logger.debug(TAG, "### eventId = " + model.getEventId() + "要访问的地址是 " + model.getEventUrl());
            // 点击事件跳转到详情界面，活动编号为 "0" 或 "1" 时不跳转
            String eventType = String.valueOf(model.getEventId());
            if (eventType.equals("0")) {
                return;
            } else if (eventType.equals("1")) {
                return;
            }
            Intent intent = new Intent(activity, EventDetailActivity.class);
            intent.putExtra("event", model);
            startActivity(intent);
        }
    }


}
