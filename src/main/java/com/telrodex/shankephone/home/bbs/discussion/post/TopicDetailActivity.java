/*
 * Shows one forum topic with its replies, lets a signed-in user post a reply, and lets a forum
 * admin or the topic's owner change the topic's flags or delete it and its replies. The TopicInfo
 * from the launching Intent drives everything: loadPosts pulls reply pages through BbsGateway,
 * puts the first returned post in the list header and hands the rest to a PostListAdapter. Send,
 * flag and delete actions each go through their own gateway call, and on success they refresh the
 * list or the flag views. The paging fields, postList, topicInfo and the reply target are shared
 * by all callbacks, so initViews must run before any load.
 */
package com.telrodex.shankephone.home.bbs.discussion.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.Logger;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseActivity;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ErrorHandler;
import com.telrodex.shankephone.dialog.ConfirmDialog;
import com.telrodex.shankephone.gateway.BbsGateway;
import com.telrodex.shankephone.gateway.GatewayCallbacks;
import com.telrodex.shankephone.gateway.model.bbs.AddPostRs;
import com.telrodex.shankephone.gateway.model.bbs.BbsUserInfo;
import com.telrodex.shankephone.gateway.model.bbs.GetPostListRs;
import com.telrodex.shankephone.gateway.model.bbs.PostInfo;
import com.telrodex.shankephone.gateway.model.bbs.SetPostStautsRs;
import com.telrodex.shankephone.gateway.model.bbs.SetTopicStatusRs;
import com.telrodex.shankephone.gateway.model.bbs.TopicInfo;
import com.telrodex.shankephone.home.bbs.discussion.adapter.PostListAdapter;
import com.telrodex.shankephone.view.PullDownView;
import com.telrodex.shankephone.home.bbs.view.ScrollOverListView;
import com.telrodex.shankephone.component.login.mvp.LoginActivity;
import com.telrodex.shankephone.login.LoginHelper;
import com.telrodex.shankephone.statistics.StatisticsUtil;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.framework.view.TitleBarView;

import java.util.List;

import org.apache.http.Header;

/**
 * 话题详情页面
 */
public class TopicDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, PullDownView.OnPullDownListener, TitleBarView.TitleBarClickListener {

    private static final String TAG = "TopicDetailActivity";
    private TitleBarView titleBar;

    private PullDownView pullDownView;
    private ScrollOverListView listView;

    private EditText contentEdit;
    private Button sendButton;
    private ImageView replyButton;

    /**
     * Admin toggles for essence, pinned and downvoted. refreshTopicStatus is the only place their
     * listeners are attached, so they do not react to user taps until it has run.
     */
    private CheckBox jingCheck, dingCheck, caiCheck;

    /**
     * Replies shown in the list, without the opening post. A refresh replaces this list and a
     * load-more appends to it, and the adapter is handed it again after each success.
     */
    private List<PostInfo> postList;
    private TopicInfo topicInfo;
    /**
     * Reply target chosen by tapping a row. When set, sendReply prefixes the text with that row's
     * floor number.
     */
    private PostInfo currentPost;
    private PostInfo deletePost;

    private PostListAdapter postAdapter;
    private BbsGateway bbsService;

    /**
     * Page that the next load-more asks for. It is 1 only before the first success; a successful
     * refresh of page 1 leaves it at 2.
     */
    private int pageNo = 1;
    private final int PAGE_SIZE = 10;
    private final int MODE_REFRESH = 1;
    private final int MODE_LOAD_MORE = 2;
    /**
     * Page size of the last successful refresh, reused by onLoadMore. After a reply refresh of 15
     * items, a load-more asks for page 2 at size 15, so the pages match the first one.
     */
    private int refreshPageSize = PAGE_SIZE;

    private boolean isForumAdmin = false;
    private boolean isTopicOwner = false;

    /**
     * 回复排序方式，由标题栏菜单切换
     */
    private String sortType = "1";

    private ImageView deleteButton;
    private View adminView;
    private View replyView;

    /**
     * The current menu icon also records the sort mode: nav_hide means sort "1" and nav_show means
     * sort "2".
     */
    private int menuIconRes;
    private int totalPage;

    private LoadingDialog loadingDialog;
    private ConfirmDialog topicDeleteDialog;
    private ConfirmDialog postDeleteDialog;

    /**
     * Set only when a post-list request reports onFailed, and never cleared here. While it is set,
     * back no longer brings the admin bar back.
     */
    private boolean hasRequestFailed = false;
    private boolean scrollToBottom = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");
        setContentView(R.layout.activity_bbs_post_detail);

        // Set at once so the caller gets RESULT_OK however this screen closes.
        setResult(RESULT_OK);

        topicInfo = (TopicInfo) getIntent().getSerializableExtra("TopicInfo");
        isForumAdmin = getIntent().getBooleanExtra("isForumAdminYN", false);
        bbsService = new BbsGateway(TopicDetailActivity.this);

        initViews();

        if (topicInfo != null) {

            // listView exposes header views (title, content, flag badges), so the header is filled
            // in directly rather than through the adapter.
            listView.titleView.setText(topicInfo.getTitle());

            loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, PAGE_SIZE);
            // Also the first attach of the checkbox listeners, so the flag toggles only send
            // requests after this line.
            refreshTopicStatus();

            // Admins get the admin bar in place of the reply bar. Others are checked for
            // ownership, which shows the topic delete button.
            if (isForumAdmin) {
                adminView.setVisibility(View.VISIBLE);
                replyView.setVisibility(View.GONE);
            } else {
                checkTopicOwner();
            }
        }
    }

    /**
     * 检测当前用户是否是楼主
     */
    private void checkTopicOwner() {

        // Ownership is decided by comparing user ids. A topicInfo id of 0 is first replaced from
        // the first loaded post in loadPosts, which then repeats this check.
        BbsUserInfo userInfo = BizApplication.getInstance().getBbsUserInfo();
        if (userInfo != null) {
            if (topicInfo.getBbsUserId() == userInfo.getId()) {
                isTopicOwner = true;
                listView.topicDeleteView.setVisibility(View.VISIBLE);
                // The same click handler serves the header delete view and the admin btnDelete;
                // both open the topic delete dialog.
                listView.topicDeleteView.setOnClickListener(this);
            }
        } else {
            Logger.info(TAG, "bbs user info is null!");
        }
    }

    /**
     * 初始化视图
     */
    private void initViews() {

        titleBar = (TitleBarView) findViewById(R.id.title_bar);

        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.title_activity_post_detail));
        titleBar.setMenuBackground(getResources().getDrawable(R.drawable.nav_hide));
        menuIconRes = R.drawable.nav_hide;

        pullDownView = (PullDownView) findViewById(R.id.lv);
        pullDownView.setOnPullDownListener(this);
        listView = (ScrollOverListView) pullDownView.getListView();
        listView.setDivider(null);
        pullDownView.setShowHeader();
        listView.setSelector(R.drawable.selector_lservice_list_item);
        listView.setHeadContentVisible(View.VISIBLE);

        contentEdit = (EditText) findViewById(R.id.editContent);
        sendButton = (Button) findViewById(R.id.btnSend);
        sendButton.setOnClickListener(this);

        replyButton = (ImageView) findViewById(R.id.btnReply);

        jingCheck = (CheckBox) findViewById(R.id.checkJing);
        dingCheck = (CheckBox) findViewById(R.id.checkDing);
        caiCheck = (CheckBox) findViewById(R.id.checkCai);
        deleteButton = (ImageView) findViewById(R.id.btnDelete);


        replyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);


        adminView = findViewById(R.id.viewAdmin);
        replyView = findViewById(R.id.viewReply);
    }

    @Override
    public void onBackClicked(View view) {

        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onMenuClicked(View view) {

        // Each tap swaps icon and sort mode and reloads from page 1 at the default size, dropping
        // any larger size left by a reply refresh.
        if (menuIconRes == R.drawable.nav_show) {
            titleBar.setMenuBackground(getResources().getDrawable(R.drawable.nav_hide));
            menuIconRes = R.drawable.nav_hide;
            sortType = "1";
            loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, PAGE_SIZE);
        } else {
            titleBar.setMenuBackground(getResources().getDrawable(R.drawable.nav_show));
            menuIconRes = R.drawable.nav_show;
            sortType = "2";
            loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, PAGE_SIZE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume");
        StatisticsUtil.onPageStart(this, getString(R.string.statistic_TopicDetailActivity));
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause");
        StatisticsUtil.onPageEnd(this, getString(R.string.statistic_TopicDetailActivity));

    }

    @Override
    public void onRefresh() {

        // Pull-to-refresh always uses PAGE_SIZE, which resets refreshPageSize to 10 on success.
        loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, PAGE_SIZE);

    }

    @Override
    public void onLoadMore() {

        // Uses the last refresh's size rather than PAGE_SIZE so that page numbers stay aligned
        // with that refresh's page 1.
        loadPosts(MODE_LOAD_MORE, topicInfo.getTopicId() + "", sortType, refreshPageSize);
    }

    /* (non-Javadoc)
     * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        switch (buttonView.getId()) {
            case R.id.checkJing:
                // Checked and unchecked map to the paired status codes listed on setTopicStatus;
                // for essence, checking sends 3 and unchecking sends 4.
                setTopicStatus(topicInfo.getTopicId(), isChecked ? 3 : 4);
                break;
            case R.id.checkDing:
                setTopicStatus(topicInfo.getTopicId(), isChecked ? 1 : 2);
                break;
            case R.id.checkCai:
                setTopicStatus(topicInfo.getTopicId(), isChecked ? 5 : 6);
                break;
            default:
                break;
        }
    }


    private void refreshTopicStatus() {

        // Listeners are detached first so the setChecked calls below don't fire onCheckedChanged
        // and send a status request for a state that came from the server.
        jingCheck.setOnCheckedChangeListener(null);
        dingCheck.setOnCheckedChangeListener(null);
        caiCheck.setOnCheckedChangeListener(null);

        jingCheck.setChecked(isEssence());
        caiCheck.setChecked(isDownvoted());
        dingCheck.setChecked(isPinned());

        // The header badges mirror the same topicInfo flags as the checkboxes.
        listView.jingView.setVisibility(isEssence() ? View.VISIBLE : View.GONE);
        listView.caiView.setVisibility(isDownvoted() ? View.VISIBLE : View.GONE);
        listView.dingView.setVisibility(isPinned() ? View.VISIBLE : View.GONE);

        jingCheck.setOnCheckedChangeListener(this);
        dingCheck.setOnCheckedChangeListener(this);
        caiCheck.setOnCheckedChangeListener(this);

        Logger.d(TAG, "setTopicStatus：" + topicInfo.toString());
    }


    /**
     * 加载帖子列表
     *
     * @param mode
     */
    private void loadPosts(final int mode, final String topicId, final String sort, final int pageSize) {

        // A refresh always requests page 1. A load-more uses the page left by the last success.
        final int requestPage = mode == MODE_REFRESH ? 1 : pageNo;

        // The pull-down view's refresh and footer indicators serve as progress here, not the
        // loading dialog.
        bbsService.getPostList(requestPage, pageSize, topicId, sort, new GatewayCallbacks.ApiCallback<GetPostListRs>() {

            @Override
            public void onSuccess(GetPostListRs result) {

                // The first item of a refreshed page 1 is the topic's opening post. It fills the
                // header and is removed before the rest go to a new adapter.
                if (mode == MODE_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                    refreshPageSize = pageSize;
                    postList = result.getPostList();
                    if (postList != null && postList.size() > 0) {
                        // An id of 0 means the author is unknown, so it is taken from the opening
                        // post and ownership is checked again before the adapter below receives
                        // isTopicOwner.
                        if (topicInfo.getBbsUserId() == 0) {
                            topicInfo.setBbsUserId(postList.get(0).getBbsUserId());
                            checkTopicOwner();
                        }
                        listView.contentView.setText(postList.get(0).getPostContent());
                        listView.nicknameView.setText(postList.get(0).getNickname());
                        listView.createTimeView.setText(postList.get(0).getCreateTime());
                        postList.remove(0);
                        // A new adapter is built on each non-empty refresh, since the admin and
                        // owner flags are only passed in at construction. An empty refresh keeps
                        // the old adapter.
                        postAdapter = new PostListAdapter(TopicDetailActivity.this, postList, isForumAdmin, isTopicOwner);
                        postAdapter.setOnClickListener(TopicDetailActivity.this);
                        listView.setAdapter(postAdapter);
                    }
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    // A null page means nothing more to show, so the footer is hidden. The hide
                    // below may also run on the same pass.
                    if (result.getPostList() != null) {
                        postList.addAll(result.getPostList());
                    } else {
                        pullDownView.setHideFooter();
                    }
                }

                pageNo = requestPage;
                totalPage = result.getPageInfo().getTotalPage();
                // Example: totalPage 3 after a refresh of page 1 turns on auto fetch, and pageNo
                // becomes 2. After page 3 loads, 3 is not above 3, so the footer hides.
                if (totalPage > pageNo) {
                    pullDownView.enableAutoFetchMore(true, 2);
                } else {
                    pullDownView.setHideFooter();
                }

                // This only advances after a success, so a retried or failed load or refresh leaves
                // it as it was.
                pageNo++;

                if (postList != null && postAdapter != null) {
                    postAdapter.setData(postList);
                }

                // Set by a successful reply, then consumed by the first success that follows. It
                // jumps to the last row so the new reply is in view.
                if (scrollToBottom && postAdapter != null) {
                    listView.setSelection(postAdapter.getCount() - 1);
                    scrollToBottom = false;
                }
            }

            @Override
            public void onNoNetwork() {

                if (mode == MODE_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.info(TAG, "onNoNetwork");
                // A network failure hides the admin bar but leaves the reply bar as it was.
                adminView.setVisibility(View.GONE);
            }

            @Override
            public void onRetry() {

                // Re-issues the same mode, topic, sort and size. A load-more retry asks for the
                // same page, since pageNo has not moved.
                loadPosts(mode, topicId, sort, pageSize);
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {

                if (mode == MODE_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.info(TAG, "onHttpFailed");
                adminView.setVisibility(View.GONE);
                replyView.setVisibility(View.GONE);
            }

            @Override
            public void onFailed(Result result) {

                if (mode == MODE_REFRESH) {
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                }
                Logger.info(TAG, "onFailed");
                // Marks the screen so onBackPressed stops restoring the admin bar after a failed
                // list load.
                hasRequestFailed = true;
                ErrorHandler.showMessage(getApplicationContext(), result.getMessage());
                adminView.setVisibility(View.GONE);
                replyView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Result result) {

                handleResult(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.viewPostReply:
                // The row's tag is read as its PostInfo. It stays the reply target until a send
                // succeeds or that post is deleted.
                currentPost = (PostInfo) v.getTag();
                // Admins reply through the reply bar, so it replaces the admin bar until a send
                // succeeds or back is pressed.
                if (isForumAdmin) {
                    replyView.setVisibility(View.VISIBLE);
                    adminView.setVisibility(View.GONE);
                }
                // The hint is built from the same string parts as the prefix sendReply adds, so
                // the user sees the target floor before typing.
                contentEdit.setHint(getString(R.string.reply_post_startwith) + currentPost.getIndexCount() + getString(R.string.floor));
                ClickUtils.setSoftInputVisible(contentEdit, true);
                break;
            case R.id.viewPostDelete:

                deletePost = (PostInfo) v.getTag();
                showPostDeleteDialog();
                break;
            case R.id.topicDelete:
                showTopicDeleteDialog();
                break;
            case R.id.btnReply:
                replyView.setVisibility(View.VISIBLE);
                adminView.setVisibility(View.GONE);
                ClickUtils.setSoftInputVisible(contentEdit, true);
                break;
            case R.id.btnDelete:

                showTopicDeleteDialog();

                break;

            case R.id.btnSend:
                // Three gates in order: signed in (otherwise open login), session still valid
                // (otherwise the 401 path), then at least 5 characters after trimming.
                if (BizApplication.getInstance().isLoggedIn()) {
                    if (LoginHelper.isLoginValid(this)) {
                        if (contentEdit.getText() == null) {
                            Toast.makeText(getApplicationContext(), R.string.content_is_null, Toast.LENGTH_SHORT).show();
                            break;
                        }

                        // Example: "  hi  " trims to 2 characters and is rejected. Leading and
                        // trailing spaces never count toward the 5.
                        if (contentEdit.getText().toString().trim().length() < 5) {
                            Toast.makeText(getApplicationContext(), R.string.content_invalidte, Toast.LENGTH_SHORT).show();
                            break;
                        }
                        sendReply();
                    } else {
                        handleErrorCode(401);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // For an admin with the reply bar open, back returns to the admin bar and clears the draft
        // instead of leaving, unless a list load has failed.
        if (isForumAdmin && adminView.getVisibility() == View.GONE && !hasRequestFailed) {
            adminView.setVisibility(View.VISIBLE);
            replyView.setVisibility(View.GONE);
            contentEdit.setText("");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 发送回复
     */
    private void sendReply() {

        // With no reply target, the trimmed text is sent as is. Otherwise the floor prefix from
        // the hint is put before it.
        String content = currentPost == null ? contentEdit.getText().toString().trim() : getString(R.string.reply_post_startwith) + currentPost.getIndexCount() + getString(R.string.floor) + contentEdit.getText().toString().trim();

        showLoading();
        bbsService.addPost(topicInfo.getTopicId() + "", content, new GatewayCallbacks.ApiCallback<AddPostRs>() {

            @Override
            public void onSuccess(AddPostRs result) {

                Logger.info(TAG, "onSuccess");
                hideLoading();
                setResult(RESULT_OK);
                // On success the admin bar comes back and the keyboard closes, because the reply
                // is done.
                if (isForumAdmin) {
                    adminView.setVisibility(View.VISIBLE);
                    replyView.setVisibility(View.GONE);
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

                contentEdit.setHint("");
                currentPost = null;
                Toast.makeText(getApplicationContext(), R.string.reply_success, Toast.LENGTH_SHORT).show();
                // The +1 counts the opening post removed from postList, so one refresh page holds
                // at least what was shown. Example: 14 replies request 15; 3 replies request the
                // minimum of 10.
                int pageSize = postList.size() + 1 < PAGE_SIZE ? PAGE_SIZE : (postList.size() + 1);
                loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, pageSize);
                contentEdit.setText("");
                scrollToBottom = true;
            }

            @Override
            public void onNoNetwork() {

                hideLoading();

                Logger.info(TAG, "onNoNetwork");

            }

            @Override
            public void onRetry() {

                // Retry rebuilds the content from currentPost and the edit box, which are still
                // unchanged after a failure.
                sendReply();
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {

                hideLoading();

                Logger.info(TAG, "onHttpFailed");
                ErrorHandler.showHttpFailed(getApplicationContext());
            }

            @Override
            public void onFailed(Result result) {

                hideLoading();
                Logger.info(TAG, "onFailed");
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Result result) {

                hideLoading();
                handleResult(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 设置话题状态 加精、置顶、踩、删除
     *
     * @param topicId 话题ID
     * @param status  状态，取值：1 置顶; 2 取消置顶; 3 加精; 4 取消加精; 5 踩; 6 取消踩; 7 删除话题
     */
    private void setTopicStatus(final int topicId, final int status) {
        showLoading();
        bbsService.setTopicStatus(topicId, status, new GatewayCallbacks.ApiCallback<SetTopicStatusRs>() {

            @Override
            public void onSuccess(SetTopicStatusRs result) {

                Logger.info(TAG, "onSuccess");
                hideLoading();
                setResult(RESULT_OK);
                // Status 7 deletes the topic, so the screen closes after the RESULT_OK set just
                // above.
                if (status == 7) {
                    Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                    finish();
                } else {

                    Logger.d(TAG, "原来：" + topicInfo.toString());
                    // The local flag is flipped from its current value rather than derived from
                    // the code. Example: IsPrime 0 and status 3 give IsPrime 1.
                    switch (status) {
                        case 3:
                        case 4:
                            topicInfo.setIsPrime(isEssence() ? 0 : 1);
                            break;
                        case 1:
                        case 2:
                            topicInfo.setIsTop(isPinned() ? 0 : 1);
                            break;
                        case 5:
                        case 6:
                            topicInfo.setIsDdopt(isDownvoted() ? 0 : 1);
                            break;
                    }
                    Logger.d(TAG, "设置后：" + topicInfo.toString());
                    // Redraws checkboxes and badges from the updated topicInfo without
                    // re-triggering requests.
                    refreshTopicStatus();
                }
            }

            @Override
            public void onNoNetwork() {

                hideLoading();
                Logger.info(TAG, "onNoNetwork");
                // topicInfo is unchanged on failure, so this redraw puts the checkbox back to the
                // server state the user had toggled away from.
                refreshTopicStatus();
            }

            @Override
            public void onRetry() {

                setTopicStatus(topicId, status);
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {

                hideLoading();
                Logger.info(TAG, "onHttpFailed");
                Toast.makeText(getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
                refreshTopicStatus();
            }

            @Override
            public void onFailed(Result result) {

                hideLoading();
                Logger.info(TAG, "onFailed");
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
                refreshTopicStatus();
            }

            @Override
            public void onError(Result result) {

                hideLoading();
                handleResult(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 删除帖子
     *
     * @param postId 楼层ID
     */
    private void setPostStatus(final int postId) {
        showLoading();
        bbsService.setPostStatus(postId, new GatewayCallbacks.ApiCallback<SetPostStautsRs>() {

            @Override
            public void onSuccess(SetPostStautsRs result) {

                hideLoading();
                Logger.info(TAG, "onSuccess");
                setResult(RESULT_OK);
                int pageSize = PAGE_SIZE;
                // Reloads from page 1 at the default size so the removed floor disappears and
                // paging restarts.
                loadPosts(MODE_REFRESH, topicInfo.getTopicId() + "", sortType, pageSize);
                Toast.makeText(getApplicationContext(), R.string.delete_success, Toast.LENGTH_SHORT).show();
                // A reply target that is the post just deleted is cleared so the next send no
                // longer points at a removed floor.
                if (currentPost != null && currentPost.getPostId() == postId) {
                    currentPost = null;
                    contentEdit.setHint("");
                }
            }

            @Override
            public void onNoNetwork() {

                hideLoading();
                Logger.info(TAG, "onNoNetwork");
            }

            @Override
            public void onRetry() {

                setPostStatus(postId);
            }

            @Override
            public void onHttpFailed(int statusCode, Header[] headers) {

                hideLoading();
                Logger.info(TAG, "onHttpFailed");
                Toast.makeText(getApplicationContext(), R.string.http_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(Result result) {

                hideLoading();
                Logger.info(TAG, "onFailed");
                Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Result result) {

                hideLoading();
                handleResult(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void showLoading() {

        // The dialog is created once and reused. The isShowing check stops overlapping calls from
        // showing it twice.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {

        // Dismisses whenever a dialog exists, including when it is already hidden.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Built on first use and reused; each call shows it again with the confirm message.
     */
    private void showTopicDeleteDialog() {
        if (topicDeleteDialog == null) {
            topicDeleteDialog = new ConfirmDialog(this, 2);
            topicDeleteDialog.setTitleText(getString(R.string.dialog_head));
            topicDeleteDialog.setButtonText(getString(R.string.ok), getString(R.string.cancel));
            topicDeleteDialog.setOnButtonClickListener(topicDeleteListener);
        }
        topicDeleteDialog.showDialog(getString(R.string.delete_topic_confirm));
    }

    /**
     * Same lazy pattern as the topic dialog. The target post is taken from deletePost when the
     * user confirms.
     */
    private void showPostDeleteDialog() {
        if (postDeleteDialog == null) {
            postDeleteDialog = new ConfirmDialog(this, 2);
            postDeleteDialog.setTitleText(getString(R.string.dialog_head));
            postDeleteDialog.setButtonText(getString(R.string.ok), getString(R.string.cancel));
            postDeleteDialog.setOnButtonClickListener(postDeleteListener);
        }
        postDeleteDialog.showDialog(getString(R.string.delete_post_confirm));
    }


    private ConfirmDialog.ConfirmDialogListener topicDeleteListener = new ConfirmDialog.ConfirmDialogListener() {

        @Override
        public void onLeftButtonClicked(View view) {

            // Confirming sends status 7, which deletes the topic and closes the screen on success.
            setTopicStatus(topicInfo.getTopicId(), 7);
        }

        @Override
        public void onRightButtonClicked(View view) {

        }
    };

    private ConfirmDialog.ConfirmDialogListener postDeleteListener = new ConfirmDialog.ConfirmDialogListener() {

        @Override
        public void onLeftButtonClicked(View view) {

            // Reads deletePost at confirm time, which is the row tapped most recently before the
            // dialog opened.
            setPostStatus(deletePost.getPostId());
        }

        @Override
        public void onRightButtonClicked(View view) {

        }
    };

    /**
     * 是否加精
     *
     * @return
     */
    private boolean isEssence() {
        // Only 1 counts as set; any other stored value reads as not set, and the same holds for
        // the two checks below.
        return topicInfo.getIsPrime() == 1;
    }

    /**
     * 是否被踩
     *
     * @return
     */
    private boolean isDownvoted() {
        return topicInfo.getIsDdopt() == 1;
    }

    /**
     * 是否置顶
     *
     * @return
     */
    private boolean isPinned() {
        return topicInfo.getIsTop() == 1;
    }


    @Override
    protected void onDestroy() {
        // RESULT_OK is set again during teardown, matching the value set in onCreate and on each
        // successful action.
        setResult(RESULT_OK);
        super.onDestroy();
    }
}
