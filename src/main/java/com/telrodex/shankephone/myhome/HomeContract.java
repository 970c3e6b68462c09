/*
 * Groups three view interfaces for the home area: one for a screen with loading, login and event
 * states, one for a member screen with profile, events and notices, and one for a points list.
 * Nested interfaces are implicitly static, and their methods are implicitly public, so
 * implementing classes must declare those methods public.
 */
package com.telrodex.shankephone.myhome;

import com.telrodex.framework.app.base.biz.BasePresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.gateway.model.PointsInfo;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;

import java.util.List;

public class HomeContract {
    /**
     * The interfaces are package-private, so only classes in com.telrodex.shankephone.myhome can
     * implement them.
     */
    interface HomeView extends BasePresenter {
        void showNetworkError();
        void onLoginRequired();
        void onLoadingFinished();
        void showEmpty();
        void showRetry();
        void showRefreshing();
        void hideRefreshing();
        void hideProgress();
        void showSettings();
        void showLogin();
        void showLogout();
        void showEvent(Event event);
        void showCount(int count);
    }

    interface MemberView extends BaseView {
        void showMemberInfo(RequestMemberInfoRs result);
        void showUnreadCount(int unreadCount);
        void hideMemberLoading();
        void setLoginState(boolean isLogin);
        void showEvents(List<Event> events);
        void showEventsByType(GetEventByTypeIdRs rs);
        void showNotice(String subject, String content);
        void showMessage(String message);
        void showError(String message);
    }

    /**
     * Carries PointsInfo rows, the same type that MyGrownValueAdapter renders, either as a whole
     * list or as an appended page.
     */
    interface PointsView extends BaseView {
        void showPoints(List<PointsInfo> points);
        void appendPoints(List<PointsInfo> points);
        void showPointsChange(RequestPointsChangeRs result);
        void onRealMapClicked();
        void onMetroMapClicked();
    }
}
