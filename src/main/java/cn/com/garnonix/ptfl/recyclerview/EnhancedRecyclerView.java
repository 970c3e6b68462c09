/*
 * A list widget with pull-to-refresh, load-more paging and an empty view, set up through chained
 * setters that each return this. setAdapter must come before setOnItemClickListener,
 * setOnItemLongClickListener and addHeader, and before any refreshComplete or loadMoreComplete,
 * because those read dataAdapter. A pull on either container reaches the RefreshListener. The
 * caller then reports back with refreshComplete or refreshFailed, and ends each load-more round
 * with loadMoreComplete or loadMoreFailed. refreshComplete uses whether the new list is empty to
 * choose which container shows and where the header sits.
 */
package cn.com.garnonix.ptfl.recyclerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.com.garnonix.ptfl.R;
import cn.com.garnonix.ptfl.cptr.PtrClassicFrameLayout;
import cn.com.garnonix.ptfl.cptr.PtrFrameLayout;
import cn.com.garnonix.ptfl.cptr.PtrHandler;
import cn.com.garnonix.ptfl.cptr.PtrHandlerAdapter;
import cn.com.garnonix.ptfl.cptr.PtrUIHandler;
import cn.com.garnonix.ptfl.cptr.adapter.DataAdapter;
import cn.com.garnonix.ptfl.cptr.adapter.OnItemClickListener;
import cn.com.garnonix.ptfl.cptr.adapter.OnItemLongClickListener;
import cn.com.garnonix.ptfl.cptr.adapter.WrapperAdapter;
import cn.com.garnonix.ptfl.cptr.loadmore.OnLoadMoreListener;
import cn.com.garnonix.ptfl.recyclerview.decoration.DividerDecoration;

import java.util.List;

/**
 * Pull-to-refresh list view. It inflates two PtrFrameLayouts: one wraps the list and one wraps the
 * empty view. Both get the same header (held by the one showing), handler and enabled flag, so a
 * pull works on whichever is showing. After refreshComplete, only one of the two is visible.
 */
public class EnhancedRecyclerView extends FrameLayout {

  private static final String TAG = EnhancedRecyclerView.class.getSimpleName();

  private Context context;

  private RecyclerView recyclerView;
  private PtrFrameLayout refreshLayout;
  private PtrFrameLayout emptyContainer;

  private RefreshListener refreshListener;
  /**
   * Read by autoRefresh and again by the handler each time a refresh begins, so turning it off
   * also silences pulls already wired to the listener.
   */
  private boolean refreshEnabled = true;

  private DataAdapter dataAdapter;
  private WrapperAdapter wrapperAdapter;
  /**
   * Kept so showEmptyView and showContent can move the header between the two containers.
   */
  private View header;
  private View emptyView;

  RecyclerView.LayoutManager layoutManager;


  public EnhancedRecyclerView(Context context) {
    this(context, null);
  }

  public EnhancedRecyclerView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EnhancedRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    this.context = context;

    LayoutInflater inflater = LayoutInflater.from(getContext());
    View view = inflater.inflate(R.layout.recyclerview_with_empty_view, this);

    recyclerView = (RecyclerView) view.findViewById(R.id.base_recycler_view);
    recyclerView.addItemDecoration(new DividerDecoration(context));

    refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_layout);
    emptyContainer = (PtrFrameLayout) view.findViewById(R.id.ptr_empty_view_container);
    emptyContainer.autoRefresh(false);
    emptyView = emptyContainer.findViewById(R.id.layout_empty);
  }

  public EnhancedRecyclerView setRefreshEnabled(boolean enabled) {
    this.refreshEnabled = enabled;
    refreshLayout.setEnabled(enabled);
    emptyContainer.setEnabled(enabled);
    return this;
  }

  public EnhancedRecyclerView autoRefresh(boolean auto) {
    if (auto && refreshEnabled) {
      // The refresh is posted to run 150 ms later on the UI thread and starts only on
      // refreshLayout, never on emptyContainer; if auto is false or refresh is disabled, nothing
      // is posted.
      refreshLayout.postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayout.autoRefresh(true);
        }
      }, 150);
    }

    return this;
  }

  /**
   * The header is stored even if it is not a PtrUIHandler. In that case neither container gets it,
   * and only an error is logged. A view has one parent, so the header sits in the container that
   * shows and moves with showEmptyView and showContent.
   */
  public EnhancedRecyclerView setHeader(View header) {
    this.header = header;
    // A null header also fails the instanceof test, so it is stored and only logged.
    if (header != null && header instanceof PtrUIHandler) {
      // The header goes to refreshLayout unless that layout is GONE, which is the state
      // showEmptyView leaves it in.
      if (refreshLayout.getVisibility() != View.GONE) {
        refreshLayout.setHeaderView(header);
      } else {
        emptyContainer.setHeaderView(header);
      }

      // Both containers register the header as a UI handler, so whichever one is pulled drives the
      // header's display.
      refreshLayout.addPtrUIHandler((PtrUIHandler) header);
      emptyContainer.addPtrUIHandler((PtrUIHandler) header);
    } else {
      Log.e(TAG, "The header to pull and refresh is not implement PtrUIHandler?");
    }
    return this;
  }

  public EnhancedRecyclerView setRefreshListener(final RefreshListener listener) {
    this.refreshListener = listener;

    if (refreshLayout instanceof PtrClassicFrameLayout) {
      ((PtrClassicFrameLayout) refreshLayout).setLastUpdateTimeRelateObject(this);
    }

    if (emptyContainer instanceof PtrClassicFrameLayout) {
      ((PtrClassicFrameLayout) emptyContainer).setLastUpdateTimeRelateObject(this);
    }

    // Each container gets its own handler instance, but both read the shared refreshListener and
    // refreshEnabled fields when a refresh begins, so later changes to either take effect without
    // calling this again.
    refreshLayout.setPtrHandler(this.getRefreshHandler());
    emptyContainer.setPtrHandler(this.getRefreshHandler());

    return this;
  }

  private PtrHandler getRefreshHandler() {
    return new PtrHandlerAdapter() {

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        Log.d(TAG, "onRefreshBegin, to call mRefreshListener:" + refreshListener + ", isRefreshEnable:" + refreshEnabled);
        // With a null listener or refresh disabled, nothing is called here.
        if (refreshListener != null && refreshEnabled) {
          refreshListener.onRefresh();
        }

      }
    };
  }

  public EnhancedRecyclerView setAdapter(DataAdapter dataAdapter) {
    this.dataAdapter = dataAdapter;
    // A new wrapper is made on every call, and item listeners and headers go to the current
    // wrapper, so set them after this.
    wrapperAdapter = new WrapperAdapter<>(dataAdapter);
    recyclerView.setAdapter(wrapperAdapter);
    return this;
  }

  public EnhancedRecyclerView setOnItemClickListener(OnItemClickListener listener) {
    // With no adapter yet, the listener is dropped with a warning rather than kept for later.
    if (wrapperAdapter == null) {
      Log.w(TAG, "Must to set adapter at first, before the OnItemClickListener setting");
    } else {
      wrapperAdapter.setOnItemClickListener(listener);
    }

    return this;
  }

  public EnhancedRecyclerView setOnItemLongClickListener(OnItemLongClickListener listener) {
    if (wrapperAdapter == null) {
      Log.w(TAG, "Must to set adapter at first, before the OnItemLongClickListener setting");
    } else {
      wrapperAdapter.setOnItemLongClickListener(listener);
    }
    return this;
  }

  public EnhancedRecyclerView setOnLoadMoreListener(final LoadMoreListener listener) {
    // Load more is wired only to refreshLayout, so the empty container never pages; a null
    // listener is accepted and the callback then does nothing.
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        if (listener != null) {
          listener.onLoadMore();
        }
      }
    });

    return this;
  }


  public EnhancedRecyclerView setLayoutManager(RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    recyclerView.setLayoutManager(layoutManager);
    return this;
  }


  public EnhancedRecyclerView setEmptyView(View emptyView) {
    this.emptyView = emptyView;
    // Replaces every child of emptyContainer with the given view.
    emptyContainer.removeAllViews();
    emptyContainer.addView(emptyView);
    return this;
  }

  public EnhancedRecyclerView addHeader(View view) {
    if (wrapperAdapter == null) {
      Log.w(TAG, "Must to set adapter at first, before the header setting");
    } else {
      wrapperAdapter.addHeaderView(view);
    }
    return this;
  }

  /**
   * 下拉刷新完毕
   *
   * @param list    列表数据
   * @param hasMore 是否还有更多数据
   * @param <T>     列表数据的类型
   */
  public <T> void refreshComplete(List<T> list, boolean hasMore) {
    // Clearing first makes a refresh replace the rows instead of appending to them.
    dataAdapter.getDataList().clear();

    if (list == null || list.size() == 0) {
      Log.d(TAG, "refreshComplete, no any data");
      // Both containers are completed because the pull may have started on either one.
      refreshLayout.refreshComplete();
      emptyContainer.refreshComplete();
      // With no rows, paging stays off until a later non-empty refresh or loadMoreFailed turns it
      // back on.
      refreshLayout.setLoadMoreEnable(false);

      showEmptyView();
    } else {
      Log.d(TAG, "refreshComplete, init data:" + list.size());
      dataAdapter.addData(list);
      refreshLayout.refreshComplete();
      emptyContainer.refreshComplete();

      // Both branches enable load more, and hasMore only reaches loadMoreComplete. For example, 20
      // rows with hasMore true leave 20 items, call loadMoreComplete(true) and show the list.
      if (hasMore) {
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.loadMoreComplete(true);
      } else {
        refreshLayout.setLoadMoreEnable(true);
        refreshLayout.loadMoreComplete(false);
      }

      showContent();
    }
  }


  public <T> void loadMoreComplete(List<T> list) {
    // A null or empty page keeps the rows and the shown container as they are and reports no more
    // data; a page of 10 after 20 rows gives 30.
    if (list == null || list.size() == 0) {
      Log.d(TAG, "loadMoreComplete, no more data");
      refreshLayout.loadMoreComplete(false);
    } else {
      Log.d(TAG, "loadMoreComplete, added data:" + list.size());
      dataAdapter.addData(list);
      refreshLayout.loadMoreComplete(true);
    }
  }


  private void showEmptyView() {
    refreshLayout.setVisibility(View.GONE);
    if (emptyContainer != null) {
      emptyContainer.setVisibility(View.VISIBLE);
      // The header moves only if it is a PtrUIHandler, the only kind setHeader places, and is not
      // already here; it is taken out of refreshLayout before being set on emptyContainer.
      if (header instanceof PtrUIHandler && header.getParent() != emptyContainer) {
        refreshLayout.removeView(header);
        emptyContainer.setHeaderView(header);
      }
    }
  }

  private void showContent() {
    refreshLayout.setVisibility(View.VISIBLE);
    if (emptyContainer != null) {
      emptyContainer.setVisibility(View.GONE);
      // Mirror of showEmptyView: the header returns to refreshLayout unless it is already there.
      if (header instanceof PtrUIHandler && header.getParent() != refreshLayout) {
        emptyContainer.removeView(header);
        refreshLayout.setHeaderView(header);
      }
    }
  }


  public void loadMoreFailed(Throwable e) {
    // Load more is re-enabled before the failure is reported, and the Throwable is wrapped in a
    // new Exception for loadMoreFail.
    refreshLayout.setLoadMoreEnable(true);
    refreshLayout.loadMoreFail(new Exception(e));
  }

  public void refreshFailed(Throwable e) {
    // Only the refresh indicators stop; the rows, the shown container and the load-more state stay
    // as they were.
    refreshLayout.refreshComplete();
    emptyContainer.refreshComplete();
  }


}
