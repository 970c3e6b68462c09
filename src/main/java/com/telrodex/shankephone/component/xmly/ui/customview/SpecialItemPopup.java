/*
 * Shows a bottom popup listing an album's tracks, 20 per page, that opens on the page holding a
 * given track and can then extend the list in either direction. Construction builds the view and
 * asks for the last-played page, whose answer seeds the page cursors and loads that page. After
 * that, pull-down prepends earlier pages and reaching the list end appends later ones. The
 * cursors, the centered flag and totalPage are shared by the refresh handler, the load-more
 * listener and the load callbacks. Toggling the sort clears the list and restarts from page 1.
 */
package com.telrodex.shankephone.component.xmly.ui.customview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.view.dialog.LoadingDialog;
import com.telrodex.shankephone.component.xmly.R;
import com.telrodex.shankephone.component.xmly.listener.TrackListChangeListener;
import com.telrodex.shankephone.component.xmly.ui.adapter.ChannelProgramAdapter;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialItemPopup extends PopupWindow {
    private static final String TAG = "SpecialItemPopu";

    ChannelProgramAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Page loads add to this list and then call notifyDataSetChanged on the adapter that was built
     * with it.
     */
    private List<Track> tracks = new ArrayList<>();
    private Map<Integer,Integer> trackIndexMap = new HashMap<>();
    private String sortAsc = "asc";
    private String sortDesc = "desc";
    /**
     * Sent as the sort parameter on every request; the constructor keeps the ascending default
     * when given an empty order.
     */
    private String sortOrder = sortAsc;
    private Activity activity;
    /**
     * Page count from the latest successful load; it is 1 until a page arrives, so the load-more
     * and refresh checks compare against 1 before then.
     */
    private int totalPage = 1;

    private LinearLayout sortLayout;
    private TextView sortText;
    private ImageView sortIcon;
    private TextView closeView;
    private View anchorView;
    long albumId;
    /**
     * Track to highlight, to scroll to on the first loaded page, and to send to the last-played
     * lookup.
     */
    private Long trackId;

    private PtrClassicFrameLayout refreshLayout;
    private Handler handler;

    boolean firstLoad = true;           //List加载第一个页时，定位trackId的item
    boolean centered = false;           //根据当前视口测试支持下拉还是上拉

    /**
     * All three cursors start at startPage. prevPage only moves down and nextMidPage only up, both
     * while centered. nextPage moves up or down depending on whether startPage is the first or the
     * last page. A page that fails to load moves its cursor back.
     */
    int startPage;                      //当前初始page
    int prevPage;                       //向前click page
    int nextMidPage;                    //向后click page
    int nextPage;                       //向后click page

    /**
     * The cursors all start at the given startPage, but loadLastPlayTracks replaces them with the
     * server's page once it answers.
     */
    public SpecialItemPopup (
            Activity activity,
            View anchorView,
            long albumId,
            long trackId,
            String sortOrder,
            int startPage,
            Handler handler) {
        this.handler = handler;
        this.activity = activity;
        this.anchorView = anchorView;
        this.albumId = albumId;
        this.trackId = trackId;
        this.startPage = startPage;
        this.prevPage = startPage;
        this.nextMidPage = startPage;
        this.nextPage = startPage;

        // A null or empty order leaves the ascending default in place.
        if(!TextUtils.isEmpty(sortOrder)){
            this.sortOrder = sortOrder;
        }

        // initView must run first because it creates the adapter that setListener and setTrackId
        // rely on, and it starts the first request.
        initView();
        applySize();

        // Reports an open event through ShareManager once the view is built.
        ShareManager.sharePcEvent((Context) this.activity, "05_01", "149");
    }

    /**
     * Uses the full screen width and two thirds of its height; for example, 1920 px tall gives
     * 1920*2/3 = 1280, with integer division dropping any remainder.
     */
    private void applySize() {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels * 2/3;
        setWidth(width);
        setHeight(height);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.xmly_dialog_special_list,null);
        recyclerView = (RecyclerView)contentView.findViewById(R.id.rv_special_item_list);
        sortLayout =  (LinearLayout)contentView.findViewById(R.id.layout_sort);
        closeView =  (TextView)contentView.findViewById(R.id.tv_close);
        sortText =  (TextView)contentView.findViewById(R.id.tv_sort);
        sortIcon =  (ImageView)contentView.findViewById(R.id.iv_sort);
        refreshLayout = (PtrClassicFrameLayout)contentView.findViewById(R.id.xmly_special_popu);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtils.debug(TAG, "onRefresh =======");
                refreshLayout.refreshComplete();
            }
        });

        // Label and icon follow the order given at construction, and toggleSort keeps them in step
        // afterwards.
        if (sortAsc.equals(sortOrder)) {
            sortText.setText(activity.getString(R.string.xmly_detail_sort));
            sortIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xmly_sort_up));
        } else {
            sortText.setText(activity.getString(R.string.xmly_detail_sort_reverse));
            sortIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xmly_sort_down));
        }

        // The dialog covers only the last-played lookup, since both of its callbacks dismiss it
        // before the page itself is fetched.
        showLoading("", true);
        loadLastPlayTracks();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity.getBaseContext()));
        adapter = new ChannelProgramAdapter(R.layout.xmly_item_dialog_special, tracks, this.trackId, sortOrder, trackIndexMap);
        recyclerView.setAdapter(adapter);
        // Installs the pull-down handler that loads earlier pages.
        setupRefresh();

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                LogUtils.debug(TAG, "onLoadMoreRequested");
                //此时中间页面已加载,需继续加载后续page
                if(centered){
                    // Centered example: with startPage 3 of 5, the list loads pages 4 and then 5.
                    // Once nextMidPage reaches 5, a further request only ends the footer.
                    if(nextMidPage < totalPage ) {
                        nextMidPage++;
                        loadTracks(albumId, nextMidPage, false);
                    }else if(nextMidPage == totalPage){
                        // Posted through the constructor's handler, so that handler must be
                        // non-null.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd();
                            }
                        }, 500);
                    }
                }else {
                    // Not centered and starting on page 1, nextPage climbs 2, 3 and so on up to
                    // totalPage. If the start page is the last one, nothing follows it, so the
                    // footer is ended.
                    if(startPage != totalPage && nextPage < totalPage) {
                        nextPage++;
                        loadTracks(albumId, nextPage, false);
                    }else if(startPage == totalPage){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                adapter.loadMoreEnd();
                            }
                        }, 500);
                    }
                }
            }
        });
        sortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSort();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close event is reported before the popup is dismissed.
                ShareManager.sharePcEvent((Context) activity, "06_25", "149");
                dismiss();
            }
        });
        setContentView(contentView);
    }

    /**
     * Anchors at the bottom of the window that holds anchorView, with no offset.
     */
    public void showAtBottom(){
        super.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    public void hideIfShowing() {
        if (isShowing()) {
            dismiss();
        }
    }

    /**
     * Takes effect once initView has built the adapter, which the constructor does.
     */
    public void setListener(TrackListChangeListener listener){
        if (null != adapter){
            adapter.setOnItemClickListener(listener);
        }
    }

    /**
     * Updates the highlighted track and redraws the whole list; it neither scrolls nor reloads
     * pages.
     */
    public void setTrackId(long trackId) {
        this.trackId = trackId;
        if (null != adapter){
            adapter.setPlayingId(this.trackId);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A pull-down here loads the page before the earliest one shown and prepends it through
     * loadTracks with isReverse true.
     */
    private void setupRefresh(){
        refreshLayout.setLastUpdateTimeRelateObject(this);
        refreshLayout.setPullToRefresh(false);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                LogUtils.debug(TAG, "onRefresh Begin=======");
                // Centered example: with startPage 3, pulls load page 2 and then page 1. Once
                // prevPage is 1, a pull just closes the header.
                if(centered){
                    if(prevPage > 1) {
                        prevPage--;
                        loadTracks(albumId, prevPage, true);
                    }else if(prevPage == 1){
                        refreshLayout.refreshComplete();
                    }
                }else{
                    // Starting on page 1 there is nothing earlier, so the header closes at once.
                    // Starting on the last page, nextPage walks downward instead; for example, 5
                    // of 5 loads 4, then 3, down to 1.
                    if(startPage == 1){
                        refreshLayout.refreshComplete();
                    }else if(startPage == totalPage){
                        if(nextPage > 1) {
                            nextPage--;
                            loadTracks(albumId, nextPage, true);
                        }else if(nextPage == 1){
                            refreshLayout.refreshComplete();
                        }
                    }
                }
            }
        });
        configureRefresh(refreshLayout);
    }

    /**
     * Resistance 1.7 slows the pull, a refresh fires once the header is pulled 1.2 times its
     * height, and the header stays visible while loading.
     */
    public void configureRefresh(PtrClassicFrameLayout frameLayout){
        frameLayout.setResistance(1.7f);
        frameLayout.setRatioOfHeaderHeightToRefresh(1.2f);
        frameLayout.setDurationToClose(200);
        frameLayout.setDurationToCloseHeader(800);
        frameLayout.setPullToRefresh(false);
        frameLayout.setKeepHeaderWhenRefresh(true);
        frameLayout.disableWhenHorizontalMove(true);
    }

    /**
     * Fetches one page of 20 tracks in the current sort order. isReverse marks a page older than
     * those shown, which goes at the front; otherwise the page is appended.
     */
    private void loadTracks(long albumId, final int page, final boolean isReverse) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("album_id", "" + albumId);
        params.put("sort", sortOrder);
        params.put("page", "" + page);
        params.put("count", "20");

        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(@Nullable TrackList object) {
                if (object != null) {
                    // totalPage and centered are recomputed on each non-null result; for example,
                    // startPage 3 with 5 pages is centered, while a start of 1 or 5 is not. Before
                    // the first success, centered stays false.
                    totalPage = object.getTotalPage();
                    if(1 < startPage && startPage < object.getTotalPage() ) {
                        centered = true;
                    }else {
                        centered = false;
                    }
                    if(isReverse){
                        // Prepending keeps the list in page order when pulling down.
                        tracks.addAll(0, object.getTracks());
                    }else {
                        tracks.addAll(object.getTracks());
                    }

                    adapter.notifyDataSetChanged();
                    // Marks the footer as ended once the page just loaded is the last one.
                    if(page < totalPage) {
                        adapter.loadMoreComplete();
                    }else{
                        adapter.loadMoreEnd();
                    }
                    refreshLayout.refreshComplete();

                    // Runs only on the first successful page, after it is in the list, so the
                    // current track can be found by id; scrollToPositionWithOffset then puts that
                    // item at the top.
                    if(firstLoad){
                        firstLoad = false;
                        //定位到列表中当前trackId的元素
                        for (int i = 0 ; i < tracks.size() ; i++) {
                            if(tracks.get(i).getDataId() == trackId){
                                recyclerView.scrollToPosition(i);
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // A failed page rolls its cursor back so the next pull or scroll retries it; for
                // example, a failed centered reverse load of page 2 restores prevPage to 3. The
                // start page has no cursor step to undo.
                if (page != startPage) {
                    if (centered) {
                        if (isReverse) prevPage = page + 1; else nextMidPage = page - 1;
                    } else {
                        nextPage = isReverse ? page + 1 : page - 1;
                    }
                }
                // Either way, the matching indicator is closed so the gesture can be repeated.
                if (isReverse) refreshLayout.refreshComplete(); else adapter.loadMoreComplete();
            }
        });
    }

    /**
     * Restarts the list in the other order from page 1, so the old tracks are cleared and the list
     * is redrawn empty before the new page arrives.
     */
    private void toggleSort() {
        tracks.clear();

        if (sortAsc.equals(sortOrder)) {
            sortOrder = sortDesc;
            sortText.setText(activity.getString(R.string.xmly_detail_sort_reverse));
            sortIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xmly_sort_down));
            ShareManager.sharePcEvent((Context) activity, "06_18", "149");
        } else {
            sortOrder = sortAsc;
            sortText.setText(activity.getString(R.string.xmly_detail_sort));
            sortIcon.setImageDrawable(activity.getResources().getDrawable(R.mipmap.xmly_sort_up));
            ShareManager.sharePcEvent((Context) activity, "06_17", "149");
        }
        if (null != adapter){
            adapter.setSource(sortOrder);
            adapter.notifyDataSetChanged();
        }

        // With every cursor on page 1, centered stays false after the reload and only load-more
        // extends the list. firstLoad is left as it is, so after an earlier successful load no
        // scroll to the current track follows.
        startPage = 1;
        prevPage = 1;
        nextMidPage = 1;
        nextPage = 1;
        centered = false;
        loadTracks(albumId, startPage, false);
    }

    /**
     * Asks which page holds trackId in the current order. On a null answer or an error, only the
     * dialog is dismissed and no page loads.
     */
    private void loadLastPlayTracks() {
        Map<String, String> params = new HashMap<>();
        params.put("album_id", "" + albumId);
        params.put("sort", sortOrder);
        params.put("track_id", "" + trackId);
        params.put("count", "20");

        CommonRequest.getLastPlayTracks(params, new IDataCallBack<LastPlayTrackList>() {
            @Override
            public void onSuccess(@Nullable LastPlayTrackList trackList) {
                dismissLoading();
                if (trackList == null) {
                    return;
                }
                // The server's page replaces every cursor before the first loadTracks, so centered
                // is judged against this page.
                startPage = trackList.getPageid();
                prevPage = startPage;
                nextMidPage = startPage;
                nextPage = startPage;
                loadTracks(albumId, startPage, false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dismissLoading();
            }
        });
    }

    /**
     * Created on first use and reused afterwards.
     */
    private LoadingDialog loadingDialog;

    /**
     * The message and cancelable flag are applied even if the dialog is already up; show is
     * skipped while it is showing.
     */
    public void showLoading(String pMessage, boolean pCancelable) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.setMessage(pMessage);
        if (pCancelable) {
            loadingDialog.setCancelable(true);
        } else {
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Does nothing when the dialog was never created.
     */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
