/*
 * Serves two kinds of view through one BaseView field. Each callback checks the view's type with
 * instanceof before calling a MemberView or PointsView method, so a call that does not fit the
 * attached view shows nothing. Data comes from three gateways created in the constructor and
 * disposed in onDestroy. Navigation methods check the login service when called and send a
 * logged-out user to the login screen. Paging of the growth list keeps its position in pageNumber
 * across calls.
 */
package com.telrodex.shankephone.myhome;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.app.base.biz.BaseView;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.event.model.Event;
import com.telrodex.shankephone.componentservice.fengmai.IFengMaiService;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.gateway.HomeGateway;
import com.telrodex.shankephone.gateway.InboxGateway;
import com.telrodex.shankephone.gateway.WalletGateway;
import com.telrodex.shankephone.gateway.model.PageInfo;
import com.telrodex.shankephone.gateway.model.RequestPointsChangeRs;
import com.telrodex.shankephone.gateway.model.home.GetEventByTypeIdRs;
import com.telrodex.shankephone.gateway.model.home.RequestMemberInfoRs;
import com.telrodex.shankephone.gateway.model.inbox.GetMessageUnreadCntRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserHeadPicRs;
import com.telrodex.shankephone.gateway.model.wallet.GetUserInfoRs;
import com.telrodex.shankephone.home.event.EventDetailActivity;
import com.telrodex.shankephone.home.inbox.InboxListActivity;
import com.telrodex.shankephone.home.userinfo.UserInfoActivity;

/**
 * Presenter of the "my" page (MyHomeFragment, MyHomeActivity: HomeContract.MemberView) and of the
 * growth value list (MyGrowthValueActivity: PointsContract.PointsView). Each view calls the
 * members its screen needs.
 */
public class MyPresenter extends BaseBizPresenter implements HomeContract.HomeView {

    /** Event type of the banner on the "my" page. */
    private static final String EVENT_TYPE_MY_BANNER = "2";
    /**
     * Number of records asked for on each page of the growth list.
     */
    private static final int PAGE_SIZE = 10;

    private Activity activity;
    private BaseView view;
    private HomeGateway homeGateway;
    private InboxGateway inboxGateway;
    private WalletGateway walletGateway;
    /**
     * The last page requested. showCount moves it forward or back to 1, and a failed next-page
     * load moves it back.
     */
    private int pageNumber = 1;

    public MyPresenter(Activity activity, BaseView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        homeGateway = new HomeGateway(activity);
        inboxGateway = new InboxGateway(activity);
        walletGateway = new WalletGateway(activity);
    }

    /**
     * Looked up on every call rather than stored, so each check uses whatever the locator returns
     * at that moment.
     */
    private ILoginService login() {
        return ServiceLocator.getLoginService();
    }

    /** Login state of the "my" page; setLoginState loads the user and member data when logged in. */
    @Override
    public void onResume() {
        // Only a MemberView receives the login state; a PointsView gets nothing on resume.
        if (view instanceof HomeContract.MemberView) {
            ((HomeContract.MemberView) view).setLoginState(login().isLoggedIn(activity));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        homeGateway.dispose();
        inboxGateway.dispose();
        walletGateway.dispose();
    }

    @Override
    public void showNetworkError() {
        // Reports the http_failed string through the view's error message.
        view.onErrorMessage(activity.getString(com.telrodex.shankephone.R.string.http_failed));
    }

    /** 蜂麦大使 */
    @Override
    public void onLoginRequired() {
        // The service arrives asynchronously, so startFengMai runs only when onServiceReady is
        // called.
        ServiceLocator.getFengMaiService(new ServiceLocator.ServiceCallback<IFengMaiService>() {
            @Override
            public void onServiceReady(IFengMaiService service) {
                service.startFengMai(activity);
            }
        });
    }

    @Override
    public void onLoadingFinished() {
        view.onLoadingFinished();
    }

    /** Unread inbox messages of the logged-in user. */
    @Override
    public void showEmpty() {
        // A null response and a failure are both ignored, leaving the count the view already
        // shows.
        inboxGateway.getUnreadCount(new HttpCallback<GetMessageUnreadCntRs>() {
            @Override
            public void onSuccess(GetMessageUnreadCntRs data) {
                if (view instanceof HomeContract.MemberView && data != null) {
                    ((HomeContract.MemberView) view).showUnreadCount(data.getUnreadCount());
                }
            }

            @Override
            public void onFailed(HttpResult result) {
            }
        });
    }

    /** 我的消息 */
    @Override
    public void showRetry() {
        // Login is checked at click time, so a user who logged in since the screen opened goes
        // straight to the inbox.
        if (login().isLoggedIn(activity)) {
            activity.startActivity(new Intent(activity, InboxListActivity.class));
        } else {
            ActivityNavigator.navigateToLogin();
        }
    }

    /** Member card and level of the logged-in user. */
    @Override
    public void showRefreshing() {
        // On error, null is passed to showMemberInfo, so the view must accept null member info.
        homeGateway.queryMemberInfo(new ErrorCallback<RequestMemberInfoRs>() {
            @Override
            public void onSuccess(RequestMemberInfoRs data) {
                if (view instanceof HomeContract.MemberView) {
                    ((HomeContract.MemberView) view).showMemberInfo(data);
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (view instanceof HomeContract.MemberView) {
                    ((HomeContract.MemberView) view).showMemberInfo(null);
                }
            }
        });
    }

    /** Nickname and avatar of the logged-in user. */
    @Override
    public void hideRefreshing() {
        // Two independent requests: the nickname goes to showError and the avatar URL to
        // showMessage. Either can arrive first, and a user-info failure is ignored.
        walletGateway.getUserInfo(new HttpCallback<GetUserInfoRs>() {
            @Override
            public void onSuccess(GetUserInfoRs data) {
                if (view instanceof HomeContract.MemberView && data != null) {
                    ((HomeContract.MemberView) view).showError(data.nickName);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
            }
        });
        walletGateway.getUserHeadPic(new HttpCallback<GetUserHeadPicRs>() {
            @Override
            public void onSuccess(GetUserHeadPicRs data) {
                if (view instanceof HomeContract.MemberView) {
                    // A missing URL, a null response or a failed request all end in
                    // hideMemberLoading, so the loading state always ends.
                    if (data != null && data.getImageUrl() != null) {
                        ((HomeContract.MemberView) view).showMessage(data.getImageUrl());
                    } else {
                        ((HomeContract.MemberView) view).hideMemberLoading();
                    }
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                if (view instanceof HomeContract.MemberView) {
                    ((HomeContract.MemberView) view).hideMemberLoading();
                }
            }
        });
    }

    /** Banner events of the "my" page. */
    @Override
    public void hideProgress() {
        // The city code is read from the application at call time, so the banner follows the
        // current city.
        homeGateway.queryEventsByType(EVENT_TYPE_MY_BANNER, MApplication.getInstance().getCityCode(),
                new ErrorCallback<GetEventByTypeIdRs>() {
                    @Override
                    public void onSuccess(GetEventByTypeIdRs data) {
                        if (view instanceof HomeContract.MemberView) {
                            ((HomeContract.MemberView) view).showEventsByType(data);
                        }
                    }

                    // Errors are ignored and the banner keeps whatever it already showed.
                    @Override
                    public void onError(String errorCode, String errorMessage) {
                    }
                });
    }

    /** Avatar: the profile when logged in, else the login screen. */
    @Override
    public void showSettings() {
        if (login().isLoggedIn(activity)) {
            activity.startActivity(new Intent(activity, UserInfoActivity.class));
        } else {
            ActivityNavigator.navigateToLogin();
        }
    }

    /** 我的卡券 */
    @Override
    public void showLogin() {
        // Unlike the inbox and the orders, there is no login check here; the route is opened
        // directly.
        ARouter.getInstance().build("/needlogin/MyCouponActivity").navigation(activity);
    }

    /** 我的订单 */
    @Override
    public void showLogout() {
        if (login().isLoggedIn(activity)) {
            ActivityNavigator.navigateTo("/order/OrderListActivity");
        } else {
            ActivityNavigator.navigateToLogin();
        }
    }

    @Override
    public void showEvent(Event event) {
        // A null event opens nothing.
        if (event != null) {
            // The detail screen receives the whole event object under the key "event".
            Intent intent = new Intent(activity, EventDetailActivity.class);
            intent.putExtra("event", event);
            activity.startActivity(intent);
        }
    }

    /**
     * Growth value records: page 1 refreshes the list, any other value loads the next page.
     */
    @Override
    public void showCount(int count) {
        // count 1 resets pageNumber to 1. Any other value moves it on by one: after a refresh, two
        // load-more calls request pages 2 and then 3.
        final boolean refresh = count == 1;
        pageNumber = refresh ? 1 : pageNumber + 1;
        PageInfo pageInfo = new PageInfo();
        pageInfo.setPageNumber(pageNumber);
        pageInfo.setPageSize(PAGE_SIZE);
        // The records are requested for the phone number that the login service returns.
        homeGateway.requestPointsChange(pageInfo, login().getPhoneNo(activity), new ErrorCallback<RequestPointsChangeRs>() {
            @Override
            public void onSuccess(RequestPointsChangeRs data) {
                // With null data, or a view that is not a PointsView, nothing is shown and
                // pageNumber stays advanced.
                if (!(view instanceof PointsContract.PointsView) || data == null) {
                    return;
                }
                PointsContract.PointsView pointsView = (PointsContract.PointsView) view;
                pointsView.showPointsChange(data);
                // A refresh replaces the list even when pointsList is null; a next page is
                // appended only when its list is non-null.
                if (refresh) {
                    pointsView.showPoints(data.pointsList);
                } else if (data.pointsList != null) {
                    pointsView.appendPoints(data.pointsList);
                }
                // With totalPage 3, pages 1 and 2 call onPointsLoadMoreComplete and page 3 calls
                // onPointsLoadMoreEnd. A missing pageInfo is treated as the last page.
                if (data.pageInfo == null || pageNumber >= data.pageInfo.getTotalPage()) {
                    pointsView.onPointsLoadMoreEnd();
                } else {
                    pointsView.onPointsLoadMoreComplete();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                // Rolling back lets the next attempt request the same page again: if page 3 fails,
                // pageNumber returns to 2 and the retry asks for 3.
                if (!refresh) {
                    pageNumber--;
                }
                view.onErrorMessage(errorMessage);
            }
        });
    }
}
