/*
 * Shows a paged list of TopicInfo items chosen by the type in its arguments: type 3 requests
 * getMyTopicList and type 1 getMyReplyTopicList. The view is inflated once and cached, and the
 * first load runs only then. Pull-to-refresh fetches page 1 and replaces the list, while load-more
 * fetches currentPage and appends. Both loaders share currentPage and totalPages, which only a
 * successful response moves. The host calls refreshIfNeeded after a detail screen returns, and the
 * refresh either runs now or waits, through needUpdate, until setUserVisibleHint reports the page
 * visible.
 */
package com.telrodex.shankephone.home.bbs.personal.post;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.GetMyReplyTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.GetMyTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.home.bbs.discussion.post.TopicDetailActivity;
import com.telrodex.shankephone.home.bbs.personal.post.adapter.PostListAdapter;
import com.telrodex.shankephone.view.PullDownView;

import java.util.List;

import org.apache.http.Header;

public  class PersonalPostFragment extends BaseFragment implements
        AdapterView.OnItemClickListener,PullDownView.OnPullDownListener {

    public static final String EXTRA_POST_TYPE = "POST_TYPE";
    private static final String TAG = "PersonalPostFragment";
    /**
     * Passed to the activity's startActivityForResult, so the host activity, not this fragment,
     * receives the result and matches on this value.
     */
    public static final int REQUEST_CODE_DETAIL = 1001;
    private View rootView;

    private PostListAdapter postAdapter;
    private PostListAdapter replyAdapter;

    private BbsGateway gateway;
    private LinearLayout emptyView;
    private PullDownView pullDownView;
    private ListView listView;

    /**
     * Each fragment fills only the list matching its postType; the other stays null, and
     * onItemClick reads only the matching one.
     */
    private List<TopicInfo> postList;
    private List<TopicInfo> replyList;

    /** 3: my posts, 1: my replies */
    private int postType;

    /**
     * The next page to request. A refresh requests page 1, and this is set only in onSuccess, so
     * a failed request leaves it unchanged.
     */
    private int currentPage = 1;
    /**
     * Total page count from the last successful response; load-more stays enabled only while it
     * exceeds the page just received.
     */
    private int totalPages;
    private final int PAGE_SIZE = 10;

    /**
     * visibleToUser follows setUserVisibleHint; needUpdate records a refresh request made while
     * the page was hidden.
     */
    private boolean visibleToUser;
    private boolean needUpdate;

    private final int REFRESH = 1;
    private final int LOAD_MORE = 2;

    /**
     * The type goes into the arguments rather than a field so it survives the fragment being
     * recreated from saved state, where only the no-argument constructor runs.
     */
    public static PersonalPostFragment newInstance(int postType) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_POST_TYPE, postType);
        PersonalPostFragment fragment = new PersonalPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PersonalPostFragment() { }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The gateway is bound to the host activity here, before onCreateView can start the first
        // load.
        gateway = new BbsGateway(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.log(TAG, "onCreate()");

        if(getArguments() != null) {
            // A missing type becomes -1, for which loadData sends no request.
            postType = getArguments().getInt(EXTRA_POST_TYPE, -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onDestroyView/onCreateView cycles, so its list and
        // adapter survive and only the first inflation triggers a load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_fragment_my_publish, container, false);
            pullDownView = (PullDownView) rootView.findViewById(R.id.lvPost);
            emptyView = (LinearLayout) rootView.findViewById(R.id.emptyview);
            pullDownView.setOnPullDownListener(this);
            listView = pullDownView.getListView();
            listView.setDivider(null);
            pullDownView.setShowHeader();
            listView.setSelector(R.drawable.selector_lservice_list_item);
            listView.setOnItemClickListener(this);

            loadData(REFRESH);

        } else {
            // A cached view still attached to an old parent cannot be added to a new one, so all
            // children of that old parent are removed first.
            if (rootView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) rootView.getParent();
                viewGroup.removeAllViews();
            }
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (postType == 3) {
            StatisticsUtil.trackPage(getString(R.string.statistic_my_post));
        } else {
            StatisticsUtil.trackPage(getString(R.string.statistic_my_reply));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (postType == 3) {
            StatisticsUtil.trackPage(getString(R.string.statistic_my_post));
        } else {
            StatisticsUtil.trackPage(getString(R.string.statistic_my_reply));
        }
    }

    @Override
    public void onDestroyView() {
        Logger.log(TAG, "onDestroyView");
        // Detaching here lets a later onCreateView return the cached rootView again.
        if (rootView.getParent() != null) {
            ViewGroup viewGroup = (ViewGroup) rootView.getParent();
            viewGroup.removeView(rootView);
        }
        super.onDestroyView();
    }


    @Override
    public void onRefresh() {
        loadData(REFRESH);
    }

    @Override
    public void onLoadMore() {
        loadData(LOAD_MORE);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        TopicInfo info = null;
        if (postType == 3) {
            // The clicked position is shifted down by one before indexing, so list position 1
            // opens the first TopicInfo.
            info = postList.get(position - 1);
        } else {
            info = replyList.get(position - 1);
        }

        Logger.log(TAG, "info =  " + info.toString());

        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("TopicInfo", info);
        // Started through the activity so MyPostActivity.onActivityResult sees REQUEST_CODE_DETAIL
        // and can refresh both tabs.
        getActivity().startActivityForResult(intent, REQUEST_CODE_DETAIL);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        Logger.log(TAG, "isVisibleToUser = " + isVisibleToUser);

        visibleToUser = isVisibleToUser;
        // Runs the refresh that refreshIfNeeded deferred while this page was hidden.
        if(isVisibleToUser && needUpdate) {
            loadData(REFRESH);
        }
    }

    public void refreshIfNeeded(boolean isNeedUpdate) {
        Logger.log(TAG, "isNeedUpdate = " + isNeedUpdate);

        // Visible and asked to update: reload page 1 now. Otherwise the flag is stored as given,
        // so refreshIfNeeded(false) also cancels a pending refresh.
        if(visibleToUser && isNeedUpdate) {
            loadData(REFRESH);
        } else {
            needUpdate = isNeedUpdate;
        }
    }

    /**
     * 加载我的发帖/回复，刷新/加载更多
     *
     * @param mode 刷新还是加载更多
     */
    private void loadData(final int mode) {
        // Types other than 3 and 1 fall through without a request, leaving the list empty.
        if (postType == 3) {
            loadMyPosts(mode);
        } else if (postType == 1) {
            loadMyReplies(mode);
        }
    }

    /**
     * 获取我的发帖
     *
     * @param mode 刷新还是加载更多
     */
    private void loadMyPosts(final int mode) {
    	
    	// Refresh always asks for page 1; load-more asks for currentPage, which after a successful
    	// page n holds n+1 and after a failure is unchanged.
    	final int requestPage = mode == REFRESH ? 1 : currentPage;

        gateway.getMyTopicList(requestPage, PAGE_SIZE, new GatewayCallbacks.ApiCallback<GetMyTopicListRs>() {
            @Override
            public void onSuccess(GetMyTopicListRs rs) {
                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                    // Refresh replaces the list with the server's list and a new adapter, which
                    // also drops any appended pages.
                    postList = rs.getTopicList();
                    postAdapter = new PostListAdapter(getActivity(), 0, postList);
                    listView.setAdapter(postAdapter);
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    // A load-more response without a list adds nothing and hides the footer.
                    if (rs.getTopicList() != null) {
                        postList.addAll(rs.getTopicList());
                    } else {
                        pullDownView.setHideFooter();
                    }
                }

                // Worked example with 3 total pages: refresh gets page 1, 3 > 1 enables auto fetch
                // and currentPage becomes 2; load-more gets page 2, 3 > 2 keeps it on, currentPage
                // becomes 3; page 3 gives 3 > 3 false, the footer is hidden and currentPage
                // becomes 4.
                currentPage = requestPage;
                totalPages = rs.getPageInfo().getTotalPage();
                if (totalPages > currentPage) {
                    pullDownView.enableAutoFetchMore(true, 2);
                } else {
                    pullDownView.setHideFooter();
                }

                currentPage++;
                // setData runs after both branches so the adapter sees appended items; the empty
                // view then shows only while the adapter is empty.
                postAdapter.setData(postList);

                if (postAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoNetwork() {
                // Each of the three failure callbacks ends the refresh or load-more animation that
                // matches the mode, without touching currentPage or the list.
                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.log(TAG, "onNoNetwork");
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {
                Logger.log(TAG, "onHttpFailed");
                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Toast toast = Toast.makeText(BizApplication.getAppContext(),
                        R.string.http_failed, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onFailed(Result failRs) {
                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.log(TAG, "onFailed");
                Toast toast = Toast.makeText(BizApplication.getAppContext(),
                        failRs.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onRetry() {
                // Retries with the same mode, so a load-more retry asks for the same page again.
                loadMyPosts(mode);
            }

            // Hands the login-required case to the host activity as error code 401; the list and
            // currentPage are left unchanged.
            @Override
            public void onLoginRequired(Result failRs) {
                ((BaseActivity) getActivity()).handleErrorCode(401);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取我的回复
     *
     * @param mode 刷新还是加载更多
     */
    private void loadMyReplies(final int mode) {

    	 	// Mirrors loadMyPosts step for step, but on the reply list and adapter, and the
    	 	// adapter is built with 1 instead of 0.
    	 	final int requestPage = mode == REFRESH ? 1 : currentPage;

        gateway.getMyReplyTopicList(requestPage, PAGE_SIZE, new GatewayCallbacks.ApiCallback<GetMyReplyTopicListRs>() {
            @Override
            public void onSuccess(GetMyReplyTopicListRs rs) {

                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                    replyList = rs.getTopicList();
                    // Replies use their own adapter field, so a reply fragment never touches
                    // postAdapter.
                    replyAdapter = new PostListAdapter(getActivity(), 1, replyList);
                    listView.setAdapter(replyAdapter);
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    if (rs.getTopicList() != null) {
                        replyList.addAll(rs.getTopicList());
                    } else {
                        pullDownView.setHideFooter();
                    }
                }

                // Same paging arithmetic as for posts: currentPage ends one past the page just
                // received.
                currentPage = requestPage;
                totalPages = rs.getPageInfo().getTotalPage();
                if (totalPages > currentPage) {
                    pullDownView.enableAutoFetchMore(true, 2);
                } else {
                    pullDownView.setHideFooter();
                }

                currentPage++;
                replyAdapter.setData(replyList);

                if (replyAdapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNoNetwork() {
                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.log(TAG, "onNoNetwork");
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {

                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.log(TAG, "onHttpFailed");
                Toast toast = Toast.makeText(BizApplication.getAppContext(),
                        R.string.http_failed, Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onFailed(Result failRs) {

                if (mode == REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.log(TAG, "onFailed");
                Toast toast = Toast.makeText(BizApplication.getAppContext(),
                        failRs.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }

            @Override
            public void onRetry() {
                loadMyReplies(mode);
            }

            // As for posts, a login requirement is passed to the host activity as 401.
            @Override
            public void onLoginRequired(Result failRs) {
                ((BaseActivity) getActivity()).handleErrorCode(401);
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
