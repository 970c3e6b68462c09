/*
 * Shows the inbox as a pull-to-refresh list of messages and routes each tap to a detail screen or
 * an event screen. onCreate wires the refresh header, the adapter and the load-more listener to
 * InboxListPresenter. The presenter fetches pages and calls back showFirstPage, appendMessages,
 * onMetroMapClicked or onRealMapClicked to update the adapter. Each of these callbacks also ends
 * the refresh animation or settles the load-more footer. The presenter also relays read-status
 * broadcasts to markMessageRead, which hides the unread badge of a row in place.
 */
package com.telrodex.shankephone.home.inbox;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.app.base.biz.BaseBizActivity;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.TitleBarView;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.gateway.model.inbox.Message;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱界面（消息中心列表）
 */
@Route(path = "/other/InboxListActivity")
public class InboxListActivity extends BaseBizActivity
        implements TitleBarView.TitleBarClickListener, InboxContract.View2 {

    private final static String TAG = "InboxListActivity";

    private RecyclerView recyclerView;
    private PtrClassicFrameLayout refreshLayout;      //消息中心下拉刷新

    private MessageAdapter adapter;
    private InboxListPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BizApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_inbox);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setOnTitleBarClickListener(this);
        titleBar.setTitle(getString(R.string.title_fragment_inbox));

        // Created before the refresh handler and the load-more listener are installed, since both
        // call into it; the activity is passed both as the host and as the View2.
        presenter = new InboxListPresenter(this, this);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.rotate_header_web_view_frame);
        // The header's last-update time is tracked against this activity.
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // With pull-to-refresh off, a refresh starts only when the user releases the pull, not as
        // soon as it passes the header height.
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only while the list is scrolled to its top. recyclerView is
                // assigned later in onCreate, but this runs only on touch, after it is set.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reloads from page 1; the presenter clears its list and answers with
                // showFirstPage, which ends the refresh animation.
                presenter.refresh();
            }
        });
        // Starts with an empty list; rows come only from the presenter's callbacks.
        adapter = new MessageAdapter(this, new ArrayList<Message>(0));
        adapter.setOnMessageClickListener(new OnMessageClickListener() {
            @Override
            public void onMessageClick(Message message) {
                // This event is recorded on every tap, including taps that ClickUtils treats as
                // too fast and drops.
                ShareManager.sharePcEvent(InboxListActivity.this, "99_11", "53");
                if (!ClickUtils.isFastClick()) {
                    ShareManager.countPcEvent(InboxListActivity.this, "event_04_05_01");
                    // Type "2" opens InboxDetailActivity with the whole message. Any other type,
                    // null included, opens MessageEventActivity with the URL, read flag, id and
                    // type as separate extras. Rendering in convert splits on "0" instead, so a
                    // type "1" message shows the text layout but opens the event screen.
                    if (TextUtils.equals(message.getMsgType(), "2")) {
                        //普通消息类型
                        Intent intent = new Intent(InboxListActivity.this, InboxDetailActivity.class);
                        intent.putExtra("message", message);
                        startActivity(intent);
                    } else {
                        //活动消息类型
                        Intent intent = new Intent(InboxListActivity.this, MessageEventActivity.class);
                        intent.putExtra("message_eventUrl", message.getMsgUrl());
                        intent.putExtra("message_readYn", message.getReadYn());
                        intent.putExtra("message_messageid", message.getMessageId());
                        intent.putExtra("msg_type", message.getMsgType());
                        // MessageEventActivity broadcasts the read update and builds its share
                        // content only when this extra is present.
                        intent.putExtra("message",message);
                        startActivity(intent);
                    }
                }
            }
        });
        adapter.setOnLoadMoreListener(new com.chad.library.adapter.base.BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Fetches the presenter's stored next page; the presenter replies with
                // appendMessages, then onMetroMapClicked or onRealMapClicked to settle the footer.
                presenter.loadMore();
            }
        });
        // Inflated without a parent because the adapter attaches it. Its text is replaced with the
        // no-message string, and it shows while the adapter holds no rows.
        final View msgListEmptyView = getLayoutInflater().inflate(R.layout.layout_empty_view, null);
        TextView tvErrorMsg = (TextView) msgListEmptyView.findViewById(R.id.tv_error_msg);
        tvErrorMsg.setText(getResources().getString(R.string.no_message));
        adapter.setEmptyView(msgListEmptyView);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.recyclerView.setAdapter(adapter);
        // Adds the inbox spacing above every row, the first included.
        this.recyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelOffset(R.dimen.inbox_vertical_space)));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Registers the read-status receiver before the first request, so a broadcast sent while
        // loading is already heard.
        presenter.onStart();
        presenter.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BizApplication.getInstance().removeActivity(this);
        // The presenter drops its view, disposes the gateway and unregisters the receiver.
        presenter.onDestroy();
    }

    @Override
    public void onBackClicked(View view) {
        // Title-bar back records two events; the system back key in onBackPressed records only the
        // count event.
        ShareManager.sharePcEvent(InboxListActivity.this, "01_43", "53");
        ShareManager.countPcEvent(this, "event_04_05_02");
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Counted after super, which has already begun finishing the activity.
        ShareManager.countPcEvent(this, "event_04_05_02");
    }

    @Override
    public void onMenuClicked(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug(TAG, "onResume");
        ShareManager.sharePcEvent(this, "05_01", "53");
        // Screen statistics are reported as a pair with the same string resource: sharePlatform on
        // resume and shareFriends on pause.
        ShareManager.sharePlatform(this, getString(R.string.statistic_InboxListActivity));
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.debug(TAG, "onPause");
        ShareManager.shareFriends(this, getString(R.string.statistic_InboxListActivity));
    }

    @Override
    public void showFirstPage(List<Message> messages) {
        // Replaces the rows with the presenter's list and ends the pull-to-refresh animation if
        // one is running.
        adapter.setNewData(messages);
        refreshLayout.refreshComplete();
    }

    @Override
    public void appendMessages(List<Message> messages) {
        // Receives the presenter's whole accumulated list, not just the new page, so the rows are
        // replaced rather than appended. For example, after page 2 with a page size of 10 it holds
        // 20 messages.
        adapter.setNewData(messages);
        adapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
    }

    @Override
    public void onMetroMapClicked() {
        // Called while more pages remain; it closes the current load so the adapter can request
        // another page when the user reaches the end.
        adapter.loadMoreComplete();
    }

    @Override
    public void onRealMapClicked() {
        // Called once the last page has loaded: it closes the current load and puts the footer
        // into its no-more state, so load-more stops firing.
        adapter.loadMoreComplete();
        adapter.loadMoreEnd();
    }

    @Override
    public void markMessageRead(String messageId) {
        // Called from the presenter's broadcast receiver with the id of a message opened in
        // MessageEventActivity.
        adapter.markAsRead(messageId);
    }

    /**
     * Callback from MessageAdapter rows to the routing code in onCreate.
     */
    interface OnMessageClickListener {
        public abstract void onMessageClick(Message message);
    }

    /**
     * Renders each Message with view type 0 and forwards row taps to clickListener.
     */
    private class MessageAdapter extends com.chad.library.adapter.base.BaseMultiItemQuickAdapter<Message, BaseViewHolder> {

        private Context context;
        OnMessageClickListener clickListener;

        public MessageAdapter(Context context, List<Message> data) {
            super(data);
            // Only view type 0 is mapped to a layout; convert draws nothing for any other type.
            addItemType(0, R.layout.list_inbox_item);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final Message item) {
            switch (helper.getItemViewType()) {
                case 0:
                    View llMsgTypeImg = helper.getView(R.id.lly_msg_type_img);
                    View vImgNew = helper.getView(R.id.msg_type_img_new);
                    TextView tvImgTitle = (TextView) helper.getView(R.id.msg_type_img_title);
                    TextView tvImgDate = (TextView) helper.getView(R.id.msg_type_img_date);
                    ImageView contentImgView = (ImageView) helper.getView(R.id.iv_pic_content);
                    View llPicContent = helper.getView(R.id.ll_pic_content);
                    View llMsgTypeWord = helper.getView(R.id.lly_msg_type_word);
                    View vWordNew = helper.getView(R.id.msg_type_word_new);
                    TextView tvWordTitle = (TextView) helper.getView(R.id.msg_type_word_title);
                    TextView tvWordDate = (TextView) helper.getView(R.id.msg_type_word_date);
                    TextView tvWordContent = (TextView) helper.getView(R.id.msg_type_word_content);
                    int visible;
                    // Any read flag other than "Y", in either case, counts as unread and shows the
                    // new badge; "y" hides it and "n" shows it.
                    if (item.getReadYn().equalsIgnoreCase("Y")) {
                        //已读
                        visible = View.GONE;
                    } else {
                        visible = View.VISIBLE;
                    }
                    // Type "0" uses the image card and hides the text card; every other type does
                    // the reverse. Both cards live in one recycled layout, so each bind must set
                    // both visibilities, or a row would keep its previous card.
                    if (TextUtils.equals(item.getMsgType(), "0")) {
                        //活动消息类型
                        llMsgTypeImg.setVisibility(View.VISIBLE);
                        llMsgTypeWord.setVisibility(View.GONE);
                        vImgNew.setVisibility(visible);
                        tvImgTitle.setText(item.getMsgTitle());
                        tvImgDate.setText(item.getCretDtim());
                        //图片及文字
                        if (!TextUtils.isEmpty(item.getMsgIconImageUrl())) {
                            contentImgView.setVisibility(View.VISIBLE);
                            llPicContent.setVisibility(View.GONE);
                            Glide.with(context).load(item.getMsgIconImageUrl()).into(contentImgView);
                        } else {
                            llPicContent.setVisibility(View.VISIBLE);
                            contentImgView.setVisibility(View.GONE);
                        }
                    } else {
                        //普通文字消息类型
                        llMsgTypeImg.setVisibility(View.GONE);
                        llMsgTypeWord.setVisibility(View.VISIBLE);
                        vWordNew.setVisibility(visible);
                        tvWordTitle.setText(item.getMsgTitle());
                        tvWordDate.setText(item.getCretDtim());
                        tvWordContent.setText(item.getMsgContent());
                    }
                    //点击事件
                    helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                clickListener.onMessageClick(item);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }


        /**
         * Sets the flag to "Y" on every row whose id matches, ignoring case, then redraws all
         * rows. A null id matches none, and an unknown id only triggers the redraw.
         */
        public void markAsRead(String messageId) {
            List<Message> messages = getData();
            for (Message message : messages) {
                if (message.getMessageId().equalsIgnoreCase(messageId)) {
                    message.setReadYn("Y");
                }
            }
            notifyDataSetChanged();
        }

        public void setOnMessageClickListener(OnMessageClickListener clickListener){
            this.clickListener=clickListener;
        }
    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Only the top inset is set, so a gap appears above every row, the first included, and
            // none below the last.
            outRect.top = space;
        }
    }

}
