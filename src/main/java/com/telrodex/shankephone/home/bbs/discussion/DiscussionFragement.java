/*
 * Loads and shows a paged list of topics for one forum and post type, inside a tab of
 * DiscussionActivity. onCreate reads the arguments set by newInstance, and onAttach creates the
 * gateway. The list view is built once and cached, and its first load starts when it is built.
 * Pull-down refresh, load-more and external update requests all go through loadTopics, whose
 * callback replaces or extends the topic list, tracks the next page and toggles the footer.
 * Refreshes asked for while the tab is hidden are held in needUpdate until the tab becomes
 * visible.
 */
package com.telrodex.shankephone.home.bbs.discussion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.GetTopicListRs;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.home.bbs.discussion.adapter.TopicListAdapter;
import com.telrodex.shankephone.home.bbs.discussion.post.TopicDetailActivity;
import com.telrodex.shankephone.view.PullDownView;

import java.util.List;

import org.apache.http.Header;

/**
 * @desc 某讨论版块的讨论列表fragment
 */
public class DiscussionFragement extends Fragment implements AdapterView.OnItemClickListener, PullDownView.OnPullDownListener {
    
    private static final String logTag = "DiscussionFragement";
    
    /**
     * Gateway used by loadTopics for every request. It exists only after onAttach, so loads must
     * not start earlier.
     */
    private BbsGateway pagerAdapter;
    
    public static final String KEY_POST_TYPE = "POST_TYPE";
    private int postType;
    private int forumId;
    private boolean forumAdminFlag;
    
    /**
     * Load kinds passed to loadTopics. Init and refresh restart at page 1 and replace the list;
     * more appends the next page.
     */
    public static final int LOAD_INIT = 0;
    public static final int LOAD_REFRESH = 1;
    public static final int LOAD_MORE = 2;
    
    private PullDownView pullDownView;
    private ListView listView;
    private List<TopicInfo> topics;
    private TopicListAdapter topicAdapter;
    
    private int currentPage = 1;
    private final int pageSize = 10;
    /**
     * Page to request next. It is set past the page each successful load returned, so a failed
     * init or refresh leaves it as it was.
     */
    private int nextPage = 1;
    private int totalPages;
    private View rootView;
    /**
     * Mirrors the last value passed to setUserVisibleHint, and is false until the first call.
     */
    private boolean visibleToUser;
    /**
     * Set when a refresh was requested while the tab was hidden or its view not yet built; cleared
     * when that refresh runs.
     */
    private boolean needUpdate;
    
    public static final int REQUEST_TOPIC_DETAIL = 1001;
    
    /**
     * Packs the post type, forum id and admin flag into the arguments bundle, which onCreate
     * unpacks. A missing post type reads back as -1.
     */
    public static DiscussionFragement newInstance(int postType, int forumId, boolean forumAdminFlag) {
        DiscussionFragement fragment = new DiscussionFragement();
        Bundle args = new Bundle();
        args.putInt("forumId", forumId);
        args.putBoolean("isForumAdminYN", forumAdminFlag);
        args.putInt(KEY_POST_TYPE, postType);
        fragment.setArguments(args);
        Logger.d(logTag, args.toString());
        return fragment;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.log(logTag, "onAttach()");
        pagerAdapter = new BbsGateway(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log(logTag, "onCreate()");
        Bundle args = getArguments();
        if (args != null) {
            forumId = args.getInt("forumId");
            forumAdminFlag = args.getBoolean("isForumAdminYN");
            postType = args.getInt(KEY_POST_TYPE, -1);
            Logger.d(logTag, "orderType = " + postType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.log(logTag, "onCreateView");
        
        // The view is inflated and the first load started only once per fragment instance. After
        // onDestroyView the same view and list are reused, so returning to a tab shows the old
        // topics without a new request.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bbs_fragment_discussion, container, false);
            pullDownView = (PullDownView) rootView.findViewById(R.id.lv);
            pullDownView.setOnPullDownListener(this);
            listView = pullDownView.getListView();
            listView.setDivider(null);
            pullDownView.setShowHeader();
            listView.setOnItemClickListener(this);
            listView.setSelector(R.drawable.selector_lservice_list_item);
            loadTopics(LOAD_INIT, forumId, postType);
        }
        else {
            // A reused view may still have a parent. removeAllViews clears every child of that
            // parent, not just this view, before the view is returned to be attached again.
            if (rootView.getParent() != null) {
                ViewGroup parent = (ViewGroup) rootView.getParent();
                parent.removeAllViews();
            }
        }
        return rootView;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // State is intentionally not saved.
    }
    
    @Override
    public void onDestroyView() {
        Logger.log(logTag, "onDestroyView");
        // Detaching here lets onCreateView hand the same cached view to a new container later.
        if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        super.onDestroyView();
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.log(logTag, "onHiddenChanged = " + hidden);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.log(logTag, "isVisibleToUser = " + isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // A refresh runs only once the view exists, since loadTopics writes to the list. If
            // this hint arrives earlier, needUpdate stays set for a later visible hint.
            if (needUpdate && rootView != null) {
                needUpdate = false;
                loadTopics(LOAD_REFRESH, forumId, postType);
            }
        }
    }
    
    public void setNeedUpdate(boolean isNeedUpdate) {
        Logger.log(logTag, "isNeedUpdate = " + isNeedUpdate);
        // A visible tab refreshes at once and leaves needUpdate as it was. Otherwise the flag is
        // stored, so passing false also cancels a pending refresh.
        if(visibleToUser && isNeedUpdate) {
            loadTopics(LOAD_REFRESH, forumId, postType);
        }
        else {
            needUpdate = isNeedUpdate;
        }
    }

    @Override
    public void onRefresh() {
        loadTopics(LOAD_REFRESH, forumId, postType);
    }

    @Override
    public void onLoadMore() {
        loadTopics(LOAD_MORE, forumId, postType);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        // List position n is taken as topic n-1, so row 0 is not a topic row. Starting through the
        // activity routes the result to DiscussionActivity.onActivityResult under code 1001, which
        // marks all tabs for update.
        intent.putExtra("TopicInfo", topics.get(position - 1));
        intent.putExtra("isForumAdminYN", forumAdminFlag);
        getActivity().startActivityForResult(intent, REQUEST_TOPIC_DETAIL);
    }
    
    public void loadTopics(final int loadType, final int forumId, final int orderType) {
        if (loadType == LOAD_INIT && visibleToUser) {
        }
        // Init and refresh always request page 1; load more continues at nextPage.
        final int requestPage = (loadType == LOAD_REFRESH || loadType == LOAD_INIT) ? 1 : nextPage;
        
        // Callbacks cast the host to DiscussionActivity and BaseActivity and use the list views.
        // The fragment must therefore still be attached, with its view built, when a response
        // arrives.
        pagerAdapter.getTopicList(requestPage, 10, forumId, orderType, new GatewayCallbacks.ApiCallback<GetTopicListRs>() {
            
            @Override
            public void onFinish() {
            
            }
            
            @Override
            public void onSuccess(GetTopicListRs rs) {
                if (loadType == LOAD_INIT) {
                    ((DiscussionActivity)getActivity()).hideProgress();
                }
                // Init and refresh discard the old list and build a new adapter. Load more depends
                // on topics and topicAdapter already existing from an earlier init or refresh.
                if (loadType == LOAD_REFRESH || loadType == LOAD_INIT) {
                    pullDownView.notifyRefreshComplete();
                    topics = rs.getTopicList();
                    topicAdapter = new TopicListAdapter(getActivity(), topics);
                    listView.setAdapter(topicAdapter);
                }
                else if (loadType == LOAD_MORE) {
                    pullDownView.notifyLoadMoreComplete();
                    // A null list in a load-more response is taken as the end of the list and
                    // hides the footer.
                    if (rs.getTopicList() != null) {
                        topics.addAll(rs.getTopicList());
                    }
                    else {
                        pullDownView.setHideFooter();
                    }
                }
                
                // Example: load more with nextPage 3 requests page 3. With totalPage 5, auto-fetch
                // stays on and nextPage becomes 4; with totalPage 3, the footer is hidden and
                // nextPage still becomes 4. A refresh always leaves nextPage at 2.
                nextPage = requestPage;
                totalPages = rs.getPageInfo().getTotalPage();
                if(totalPages > nextPage) {
                    pullDownView.enableAutoFetchMore(true, 2);
                }
                else {
                    pullDownView.setHideFooter();
                }
                nextPage++;
                topicAdapter.setTopics(topics);
            }
            
            // Each failure handler ends only the indicator that belongs to loadType: the pull-down
            // refresh or load-more animation, or the activity's progress view for init.
            @Override
            public void onNoNetwork() {
                if (loadType == LOAD_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                }
                else if (loadType == LOAD_MORE) {
                    pullDownView.notifyLoadMoreComplete();
                }
                else if (loadType == LOAD_INIT) {
                    ((DiscussionActivity)getActivity()).hideProgress();
                }
                Logger.log(logTag, "onNoNetwork");
            }
            
            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {
                if (loadType == LOAD_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                }
                else if (loadType == LOAD_MORE) {
                    pullDownView.notifyLoadMoreComplete();
                }
                else if (loadType == LOAD_INIT) {
                    ((DiscussionActivity)getActivity()).hideProgress();
                }
                Logger.log(logTag, "onHttpFailed");
                Toast.makeText(BizApplication.getAppContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onFailed(Result result) {
                if (loadType == LOAD_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                }
                else if (loadType == LOAD_MORE) {
                    pullDownView.notifyLoadMoreComplete();
                }
                else if (loadType == LOAD_INIT) {
                    ((DiscussionActivity)getActivity()).hideProgress();
                }
                Logger.log(logTag, "onFailed");
                Toast.makeText(getActivity().getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
            
            @Override
            public void onRetry() {
                // Repeats the same kind of load. Because failures leave nextPage unchanged, a
                // retried load more requests the same page again.
                loadTopics(loadType, forumId, orderType);
            }
            
            @Override
            public void onBusinessError(Result result) {
                // Business errors hide the init progress and pass the result to the host's
                // handleResult; list, page and footer state stay unchanged.
                if (loadType == LOAD_INIT) {
                    ((DiscussionActivity)getActivity()).hideProgress();
                }
                ((BaseActivity)getActivity()).handleResult(result);
            }
        });
    }

}
