/*
 * Connects a StoreActivity to the views of its layout. The constructor looks up each required view
 * by id and stores it in the activity's fields. For four clickable containers it also installs a
 * debouncing listener that forwards the click to the activity's onClick. Those four views are kept
 * in this object's own fields so unbind can detach their listeners later. unbind clears everything
 * it set and may run only once per binding; a second call throws.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;

public class StoreActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a repeated unbind is detected.
   */
  private StoreActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; the next three fields serve the
   * same purpose for their views.
   */
  private View shopCartMainView;
  private View chooseCompleteView;
  private View phoneView;
  private View addressView;

  @UiThread
  public StoreActivity_ViewBinding(StoreActivity target) {
    // Searches from the window's decor view so every view in the activity is reachable; the
    // content view must already be set or the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoreActivity_ViewBinding(final StoreActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view has another
    // type; the quoted text names the field in that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.tvShopName = Utils.findRequiredViewAsType(source, R.id.tvShopName, "field 'tvShopName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.rlShopInfo = Utils.findRequiredViewAsType(source, R.id.rl_shop_info, "field 'rlShopInfo'", RelativeLayout.class);
    target.ivLocation = Utils.findRequiredViewAsType(source, R.id.iv_location, "field 'ivLocation'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvAmount'", TextView.class);
    target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_shopping_cart_count, "field 'tvNumber'", TextView.class);
    // Clickable views are found untyped first so the same View can be cast into the activity
    // field, remembered for unbind and given its listener.
    view = Utils.findRequiredView(source, R.id.shopCartMain, "field 'shopCartMain' and method 'onClick'");
    target.shopCartMain = Utils.castView(view, R.id.shopCartMain, "field 'shopCartMain'", LinearLayout.class);
    shopCartMainView = view;
    // The debouncing listener ignores clicks that follow too closely on one already handled. All
    // four listeners pass the clicked view to the same onClick, which can tell the sources apart
    // by it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mShopCart = Utils.findRequiredViewAsType(source, R.id.iv_shop_cart, "field 'mShopCart'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_complete, "field 'tvChooseComplete' and method 'onClick'");
    target.tvChooseComplete = Utils.castView(view, R.id.tv_choose_complete, "field 'tvChooseComplete'", TextView.class);
    chooseCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_phone, "field 'll_phone' and method 'onClick'");
    target.ll_phone = Utils.castView(view, R.id.ll_phone, "field 'll_phone'", LinearLayout.class);
    phoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llAddress, "field 'rlAddress' and method 'onClick'");
    target.rlAddress = Utils.castView(view, R.id.llAddress, "field 'rlAddress'", LinearLayout.class);
    addressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.main_layout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'main_layout'", LinearLayout.class);
    target.ivStore = Utils.findRequiredViewAsType(source, R.id.iv_store, "field 'ivStore'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreActivity target = this.target;
    // Guards against a double unbind: target is nulled next, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields drops its references to the view hierarchy; StoreActivity
    // code that reads them after unbind sees null.
    target.titleBar = null;
    target.tvShopName = null;
    target.tvTime = null;
    target.tvStatus = null;
    target.rlShopInfo = null;
    target.ivLocation = null;
    target.tvAddress = null;
    target.ivRight = null;
    target.tvAmount = null;
    target.tvNumber = null;
    target.shopCartMain = null;
    target.mShopCart = null;
    target.tvChooseComplete = null;
    target.tvPhone = null;
    target.ll_phone = null;
    target.rlAddress = null;
    target.main_layout = null;
    target.ivStore = null;

    // Each anonymous listener holds the activity, so listeners are removed before the view fields
    // are cleared.
    shopCartMainView.setOnClickListener(null);
    shopCartMainView = null;
    chooseCompleteView.setOnClickListener(null);
    chooseCompleteView = null;
    phoneView.setOnClickListener(null);
    phoneView = null;
    addressView.setOnClickListener(null);
    addressView = null;
  }
}
