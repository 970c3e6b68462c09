/*
 * Links PaySuccessActivity's @BindView fields to the views under a source view, and sends clicks
 * on the buttons with ids tvOrder and tvLook to its onClick. The constructor looks up each id,
 * checks the view's type and assigns the field. It keeps the two clickable Views so unbind can
 * remove their listeners after the fields are nulled. unbind may run only once; a second call
 * throws IllegalStateException.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;

public class PaySuccessActivity_ViewBinding implements Unbinder {
  private PaySuccessActivity target;

  private View tvSeeOrderView;

  private View tvBuyAgainView;

  @UiThread
  public PaySuccessActivity_ViewBinding(PaySuccessActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PaySuccessActivity_ViewBinding(final PaySuccessActivity target, View source) {
    this.target = target;

    View view;
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    // tvSeeOrder is bound from the id tvOrder; the names differ, and the id decides which view is
    // used.
    view = Utils.findRequiredView(source, R.id.tvOrder, "field 'tvSeeOrder' and method 'onClick'");
    target.tvSeeOrder = Utils.castView(view, R.id.tvOrder, "field 'tvSeeOrder'", TextView.class);
    tvSeeOrderView = view;
    // Debounced: a tap that comes before the previous one's re-enable post has run is dropped, so
    // one quick double tap reaches onClick, and its finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLook, "field 'tvBuyAgain' and method 'onClick'");
    // tvBuyAgain is bound from the id tvLook, which onClick handles as the goods-list button.
    target.tvBuyAgain = Utils.castView(view, R.id.tvLook, "field 'tvBuyAgain'", TextView.class);
    tvBuyAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    target.tvTakeCode = Utils.findRequiredViewAsType(source, R.id.tvTakeCode, "field 'tvTakeCode'", TextView.class);
    // The view is checked as CustomTitleBar, so the view with id titleBar must be that widget or
    // the lookup throws.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", CustomTitleBar.class);
    target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'll_container'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.mLayoutCanBuy = Utils.findRequiredViewAsType(source, R.id.ll_can_buy, "field 'mLayoutCanBuy'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PaySuccessActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;
    target.tvSeeOrder = null;
    target.tvBuyAgain = null;
    target.tvAddress = null;
    target.tvPhone = null;
    target.ivQrCode = null;
    target.tvTakeCode = null;
    target.titleBar = null;
    target.ll_container = null;
    target.tvTime = null;
    target.mLayoutCanBuy = null;

    // Listeners are cleared through the saved Views, because the target's fields are already null
    // at this point.
    tvSeeOrderView.setOnClickListener(null);
    tvSeeOrderView = null;
    tvBuyAgainView.setOnClickListener(null);
    tvBuyAgainView = null;
  }
}
