/*
 * Shows a paged, pull-to-refresh list of wristband top-up orders filtered by an order type, and
 * lets the user delete or refund orders. newInstance stores the type in the arguments, onCreate
 * reads it and builds the gateways and dialogs, and onCreateView wires the cached view and loads
 * page 1. loadRecords drives paging through pageNo, which each successful response advances; the
 * pull-down and load-more callbacks call it with status 1 or 2. A long press on a status-99 order
 * opens the delete menu, and confirming the refund dialog cancels the order, resets the filter to
 * 0 and reloads.
 */
package com.telrodex.shankephone.home.order;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.app.ExceptionManager;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.framework.http.HttpCallback;
import com.telrodex.framework.http.model.HttpResult;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.app.BizApplication;
import com.telrodex.shankephone.app.ToastUtils;
import com.telrodex.shankephone.componentservice.common.EventModels.NameCountPair;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.dialog.DeleteMenuDialog;
import com.telrodex.shankephone.gateway.SpServiceGateway;
import com.telrodex.shankephone.gateway.model.spservice.DeleteCustomerOrderRs;
import com.telrodex.shankephone.gateway.model.spservice.GetTopupRecordListRs;
import com.telrodex.shankephone.gateway.model.spservice.TopupRecord;
import com.telrodex.shankephone.home.card.bracelet.adapter.TopupRecordAdapter;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;
import com.telrodex.shankephone.view.PullDownView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能說明：手環充值订单的Fragment，里面有一个下拉刷新的ListView
 *
 */
public class BraceletOrderFragment extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, PullDownView.OnPullDownListener {
    
    private static final String TAG = "BraceletOrderFragment";
    
    public PullDownView pullDownView;
    
    /**
     * Page to request on the next load-more. It is set to the last page received plus one, and is
     * still 0 before the first successful response.
     */
    private int pageNo;
    
    /**
     * Total page count from the latest response, compared with pageNo to decide whether more pages
     * exist.
     */
    private int totalPage;
    
    /**
     * loadRecords and stopLoading take the literals 1 and 2 that these constants name;
     * STATUS_LOAD_MORE is also passed to enableAutoFetchMore.
     */
    private final int STATUS_REFRESH = 1;
    
    private final int STATUS_LOAD_MORE = 2;
    
    private final int PAGE_SIZE = 10;
    
    private SpServiceGateway orderApi;
    
    private HomeActivity homeActivity;

    private LinearLayout emptyView;

    private TextView errorMsgView;

    /**
     * Backing list handed to the adapter; a refresh replaces this reference with the response
     * list, while a load-more appends to it.
     */
    private List<TopupRecord> records = new ArrayList<TopupRecord>();

    private TopupRecordAdapter adapter;

    private DeleteMenuDialog operateDialog;

    /**
     * Index into records of the order picked by a long press, already shifted past the list
     * header; the delete menu reads it.
     */
    private int selectedPosition;
    
    private String pendingOrderNo;

    /**
     * Inflated once and kept across view re-creation, so onDestroyView must detach it from its old
     * parent before it can be returned again.
     */
    private View rootView;

    private static final String ORDER_TYPE_KEY = "ORDER_TYPE";
    /**
     * Order filter sent with every list request; 0 when no argument or filter is given.
     */
    private int orderType = 0;

    /**
     * Puts the order type in the arguments Bundle so it survives re-creation by the system, which
     * uses the no-argument constructor.
     */
    public static BraceletOrderFragment newInstance(int orderType) {
        LogUtils.debug(TAG,"newInstance()" + orderType);
        BraceletOrderFragment current = new BraceletOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ORDER_TYPE_KEY, orderType);
        current.setArguments(bundle);
        return current;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.debug(TAG,"onCreate()");
        // The cast assumes a HomeActivity host and throws ClassCastException otherwise; the
        // activity is passed as both context arguments of every HTTP error display.
        homeActivity = (HomeActivity) getActivity();
        if (getArguments() != null) {
            orderType = getArguments().getInt(ORDER_TYPE_KEY, 0);
        }
        // Each of these is built only while still null, so a repeated onCreate on the same
        // instance keeps the existing gateways and dialogs.
        if (orderApi == null) {
        	orderApi = new SpServiceGateway(getActivity());
		}
        
        if (operateDialog == null ) {
			operateDialog = new DeleteMenuDialog(getActivity(), operateListener);
		}
        
        if (cancelApi == null) {
            cancelApi = new SpServiceGateway(getActivity());
        }

        if (refundConfirmDialog == null) {
            refundConfirmDialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_TWO_BUTTON);
            //添加弹出框标题
            refundConfirmDialog.setTitleText(getString(R.string.basiclib_dialog_head));
            //设置弹出框按钮的文字
            refundConfirmDialog.setButtonTexts(getString(R.string.basiclib_ok),getString(R.string.basiclib_cancel));
            //设置弹出框按钮监听
            refundConfirmDialog.setButtonClickListener(refundListener);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        LogUtils.debug(TAG,"onAttach");
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.debug(TAG,"onCreateView()");
        // The layout, listeners and adapter are wired only on the first call; later calls reuse
        // rootView, but every call still reloads page 1 below.
        if (rootView == null) {
            //引入订单布局
            rootView = inflater.inflate(R.layout.fragment_all_order, container, false);
            //实体手环订单下拉刷新列表
            pullDownView = (PullDownView) rootView.findViewById(R.id.lvDevice);
            //手环订单空布局
            emptyView = (LinearLayout) rootView.findViewById(R.id.emptyview);
            //手环订单空布局错误信息
            errorMsgView = (TextView) rootView.findViewById(R.id.tv_error_msg);

            //设置监听器
            pullDownView.setOnPullDownListener(this);
            //获取专享手环订单ListView
            ListView listView = pullDownView.getListView();
            //显示头布局
            pullDownView.setShowHeader();
            //header分割线不显示
            listView.setHeaderDividersEnabled(false);
            //隐藏分割线
            pullDownView.getLine().setVisibility(View.GONE);
            //确定按和滚鼠标状态下的列表项背景，禁用默认的背景色效果
            listView.setSelector(R.drawable.selector_lservice_list_transparent_item);
            //设置适配器，这里采用的还是自定义适配器
            adapter = new TopupRecordAdapter(getActivity(), records);
            //设置点击事件（点击申请退款）
            adapter.setRefundClickListener(this);
            //设置分割线
            listView.setDivider(null);
            //加入适配器
            listView.setAdapter(adapter);
            //设置长按
            listView.setOnItemLongClickListener(this);
        }

        loadRecords(1);
        return rootView;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
        
        LogUtils.debug(TAG,"onResume");
        // Reports this fragment's statistic string on resume; onPause reports the same string
        // through shareUrlFriends.
        ShareManager.shareUrl(getString(R.string.statistic_BraceletOrderFragment));
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        
        LogUtils.debug(TAG,"onPause");
        ShareManager.shareUrlFriends(getString(R.string.statistic_BraceletOrderFragment));
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        

        LogUtils.debug(TAG,"onDestroyView");
        // A view that already has a parent cannot be added to another container, so the cached
        // root is detached here for the next onCreateView.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        parent.removeView(rootView);
        // Releases the gateway used for refund cancellation when the view goes away.
        if (cancelApi != null) {
            cancelApi.dispose();
        }
    }
    
    @Override
    public void onRefresh() {
        loadRecords(1);
    }
    
    @Override
    public void onLoadMore() {
        loadRecords(2);
    }
    
    /**
     * 停止刷新状态
     * 
     * @param status
     *            刷新状态，为1时为下拉刷新，为2时为加载更多
     */
    private void stopLoading(int status) {
        // Called only from the failure path of loadRecords; the success path ends the indicator
        // itself.
        if (status == 1) {
            // 下拉刷新
            pullDownView.notifyRefreshComplete();
        } else if (status == 2) {
            pullDownView.notifyLoadMoreComplete();
        }
    }
    
    /**
     * 加载用户全部订单信息
     * 
     * @param status
     *            刷新状态，为1时为下拉刷新，为2时为加载更多
     */
    public void loadRecords(final int status) {
        // A refresh requests page 1; load-more uses the pageNo already advanced by the last
        // successful response.
        final int requestPage = status == 1 ? 1 : pageNo;

        // Seeds OrderStatus_shouhuan with 0 when its stored value reads as empty text; this method
        // does not read the value otherwise.
        if (TextUtils.isEmpty(PreferenceUtil.getValue(BizApplication.getInstance(),"OrderStatus_shouhuan") + "")) {
            PreferenceUtil.putInt(getActivity(), "OrderStatus_shouhuan", 0);
        }
        // "CSSH" is sent as given, together with the current filter, a page size of 10 and the
        // chosen page.
        orderApi.getTopupRecordList("CSSH", orderType, PAGE_SIZE, requestPage, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleRecords((GetTopupRecordListRs)obj);
            }

            public void handleRecords(GetTopupRecordListRs rs) {
                // Refresh replaces the list and uses an empty list when the response has none;
                // load-more appends only non-empty pages and hides the footer when a page comes
                // back empty.
                if (status == 1) {
                    records = rs.getTopupRecordList() != null ? rs.getTopupRecordList() : new ArrayList<TopupRecord>();
                    pullDownView.notifyRefreshComplete();
                } else {
                    pullDownView.notifyLoadMoreComplete();
                    if (rs.getTopupRecordList() != null
                            && rs.getTopupRecordList().size() > 0) {
                        records.addAll(rs.getTopupRecordList());
                    }else{
                        pullDownView.setHideFooter();
                    }
                }
                // Trace: a refresh gives requestPage 1, and pageNo becomes 2 after the increment;
                // with totalPage 3, auto-fetch stays on. Load-more then asks for 2, then 3. At 3,
                // totalPage is not above pageNo, so the footer hides and pageNo ends at 4.
                pageNo = requestPage;
                totalPage = rs.getPageInfo().getTotalPage();
                if (totalPage > pageNo)
                    pullDownView.enableAutoFetchMore(true, STATUS_LOAD_MORE);
                else
                    pullDownView.setHideFooter();

                pageNo++;
                // Called on both paths so the adapter holds the list that records now refers to,
                // which after a refresh is a new object.
                adapter.setRecords(records);
                // An empty result shows the no-orders message in the empty layout; any non-empty
                // result hides that layout.
                if (adapter.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    errorMsgView.setText(getActivity().getResources().getString(R.string.no_hand_ticket));
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(HttpResult result) {
                // pageNo is left unchanged on failure, so the next load-more asks for the same
                // page again.
                stopLoading(status);
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    // 删除订单
    private void deleteOrder(final TopupRecord topupRecord) {
        // On success this only hides the progress dialog and shows a toast; records and the
        // adapter are left as they are.
        showProgress(null);

        orderApi.deleteCustomerOrder(topupRecord.getOrderNo(), new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                handleDeleteResult((DeleteCustomerOrderRs) obj);
            }

            public void handleDeleteResult(DeleteCustomerOrderRs rs) {
                hideProgress();
                ToastUtils.showToast(getActivity(),getString(R.string.order_delete_success));
            }

            @Override
            public void onFailed(HttpResult result) {
                hideProgress();
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    
    // 删除订单菜单
    private DeleteMenuDialog.OnMenuItemSelectedListener operateListener = new DeleteMenuDialog.OnMenuItemSelectedListener() {
        @Override
        public void onMenuItemSelected(int position) {
            // Position 0 is the delete entry; onItemLongClick set selectedPosition just before
            // opening this menu.
            switch (position) {
                case 0:
                    deleteOrder(records.get(selectedPosition));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view, int position, long id) {
        // Row positions count the list header at 0, so record i sits at position i+1. Only orders
        // with status 99 open the menu, and a non-numeric status throws NumberFormatException.
        if (position >= 1 && position <= records.size()
                && Integer.valueOf(records.get(position - 1).getOrderStatus()) == 99) {
            selectedPosition = position - 1;
            operateDialog.show();
        }

        // Returning false leaves the long press unconsumed.
        return false;
    }
    
    private void showProgress(String message) {
        // Uses the same application progress dialog as showLoading; both hide methods call the
        // same dismissProgressDialog.
        BizApplication.getInstance().getProgressDialog(getActivity(), message).show();
    }
    
    private void hideProgress() {
        BizApplication.getInstance().dismissProgressDialog();
    }
    
    /**
     * 显示退款确认框，选择确认后申请退款
     */
    private NoticeDialog refundConfirmDialog;
    private void showRefundConfirm() {
        // Confirming runs refundListener's left button, which cancels the order held in
        // selectedRecord.
        refundConfirmDialog.showWithContent(getString(R.string.refund_confirm));
    }
    
    @Override
    public void onClick(View view) {
        // Expects the clicked view's tag to be its TopupRecord. The tag is stored before the id
        // check, so any click through this listener replaces selectedRecord.
        selectedRecord = (TopupRecord)view.getTag();

        switch (view.getId()) {
            case R.id.btn_order_refund:
                showRefundConfirm();
                break;
            default:
                break;
        }
    }

    /**
     * 订单取消请求
     */
    private SpServiceGateway cancelApi;

    private void cancelOrder(String orderNo) {
        // Sends deleteCustomerOrder through cancelApi, the gateway that onDestroyView disposes.
        showLoading();
        cancelApi.deleteCustomerOrder(orderNo, new HttpCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                // resetFilter runs before loadRecords(1), so the reload requests the unfiltered
                // type 0 from page 1.
                resetFilter();
                showRefundSuccess();
                loadRecords(1);
            }

            @Override
            public void onFailed(HttpResult result) {
                hideLoading();
                ExceptionManager.showHttpError(homeActivity, homeActivity, result);
            }
        });
    }

    /**
     * 显示退款成功提示框
     */
    private void showRefundSuccess() {
        // Builds a fresh one-button dialog on each call; its left button only dismisses it.
        final NoticeDialog dialog = new NoticeDialog(getActivity(), NoticeDialog.TYPE_ONE_BUTTON);
        dialog.setButtonTexts(getString(R.string.basiclib_ok),"");
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClicked(View view) {

            }
        });
        dialog.showWithContent(getString(R.string.st_order_refund_success));
    }

    /**
     * 加载过程中对话框
     * 
     */
    public void showLoading() {
        BizApplication.getInstance().getProgressDialog(getActivity(), true).show();
    }
    
    /**
     * 隐藏加载对话框
     * 
     */
    public void hideLoading() {
        BizApplication.getInstance().dismissProgressDialog();
    }

    private TopupRecord selectedRecord;

    /**
     * Only stores the values; the new orderType takes effect at the next loadRecords call.
     */
    public void setFilter(String orderNo, int orderStatus) {
        pendingOrderNo = orderNo;
        orderType = orderStatus;
    }

    private void resetFilter() {
        // 0 is the unfiltered type that newInstance arguments and the field default also use.
        orderType = 0;
        // Broadcasts the all-orders label with count 0 on the default EventBus for any subscriber
        // that tracks the filter.
        EventBus.getDefault().post(new NameCountPair(getString(R.string.st_all), 0));
    }


    /**
     * 订单退款确认框
     */
    private NoticeDialog.ButtonClickListener refundListener = new NoticeDialog.ButtonClickListener() {
        @Override
        public void onRightButtonClicked(View v) {
            //退款界面，点击右侧 取消按钮。
        }

        // onClick set selectedRecord from the refund button's tag before this dialog was shown.
        @Override
        public void onLeftButtonClicked(View v) {
            //退款界面，点击左侧 确认按钮
            cancelOrder(selectedRecord.getOrderNo());
        }
    };
}
