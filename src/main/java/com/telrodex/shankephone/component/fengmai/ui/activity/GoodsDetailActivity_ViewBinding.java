/*
 * Connects GoodsDetailActivity's view fields to the views in its layout and sends clicks on five
 * of them to the activity's onClick. The constructor finds each id inside a source view, checks
 * its type and assigns the field. For the clickable views it also keeps the View itself, so unbind
 * can detach the listener later. unbind undoes all of this once: it clears the target, nulls every
 * bound field and removes the listeners, and a second call throws. Any id missing from source
 * makes the lookup throw, so the layout must already be in place when this is constructed.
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

public class GoodsDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only until unbind; a null value here means the bindings were already cleared.
   */
  private GoodsDetailActivity target;

  /**
   * This View and the four like it are kept beside the typed fields so unbind can remove each
   * click listener from the exact view it was set on, even after the target's fields are nulled.
   */
  private View ivCloseView;

  private View ivMinusView;

  private View ivPlusView;

  private View tvChooseCompleteView;

  private View shopCartMainView;

  @UiThread
  public GoodsDetailActivity_ViewBinding(GoodsDetailActivity target) {
    // Searches from the window's decor view, so this form works only after the activity's content
    // view has been set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodsDetailActivity_ViewBinding(final GoodsDetailActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the exception ButterKnife throws when the id is not found
    // or the view has another type.
    target.ivGoodIcon = Utils.findRequiredViewAsType(source, R.id.ivGoodIcon, "field 'ivGoodIcon'", ImageView.class);
    // Looked up untyped first because the same view serves both the ivClose field and the click
    // binding; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    // ButterKnife's debouncing listener passes a tap on through doClick and drops further taps
    // that arrive before its re-enable post runs on the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All five clickable views reach the same target.onClick, which has to tell them apart by
        // the view's id.
        target.onClick(v);
      }
    });
    target.tvOldPrice = Utils.findRequiredViewAsType(source, R.id.tvOldPrice, "field 'tvOldPrice'", TextView.class);
    // Field and id differ in case; the view is found by R.id.tvRealPrice.
    target.tvRealprice = Utils.findRequiredViewAsType(source, R.id.tvRealPrice, "field 'tvRealprice'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_minus, "field 'ivMinus' and method 'onClick'");
    target.ivMinus = Utils.castView(view, R.id.iv_minus, "field 'ivMinus'", ImageView.class);
    ivMinusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_plus, "field 'ivPlus' and method 'onClick'");
    target.ivPlus = Utils.castView(view, R.id.iv_plus, "field 'ivPlus'", ImageView.class);
    ivPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llCount = Utils.findRequiredViewAsType(source, R.id.ll_count, "field 'llCount'", LinearLayout.class);
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_total_amount, "field 'tvAmount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_choose_complete, "field 'tvChooseComplete' and method 'onClick'");
    target.tvChooseComplete = Utils.castView(view, R.id.tv_choose_complete, "field 'tvChooseComplete'", TextView.class);
    tvChooseCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.ivShopCart = Utils.findRequiredViewAsType(source, R.id.iv_shop_cart, "field 'ivShopCart'", ImageView.class);
    target.tvShoppingCartCount = Utils.findRequiredViewAsType(source, R.id.tv_shopping_cart_count, "field 'tvShoppingCartCount'", TextView.class);
    target.rlContainer = Utils.findRequiredViewAsType(source, R.id.rl_container, "field 'rlContainer'", RelativeLayout.class);
    // Checked as a RelativeLayout, so the view with this id must be one or castView throws.
    target.flShoppingCartBottom = Utils.findRequiredViewAsType(source, R.id.fl_shopping_cart_bottom, "field 'flShoppingCartBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.shopCartMain, "field 'shopCartMain' and method 'onClick'");
    target.shopCartMain = Utils.castView(view, R.id.shopCartMain, "field 'shopCartMain'", LinearLayout.class);
    shopCartMainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_goods_name = Utils.findRequiredViewAsType(source, R.id.tv_goods_name, "field 'tv_goods_name'", TextView.class);
    target.tv_goods_info = Utils.findRequiredViewAsType(source, R.id.tv_goods_info, "field 'tv_goods_info'", TextView.class);
    target.iv_goods_pic = Utils.findRequiredViewAsType(source, R.id.iv_goods_pic, "field 'iv_goods_pic'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GoodsDetailActivity target = this.target;
    // Prevents a double unbind: the first call sets target to null, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity no longer holds any of these views after unbinding.
    target.ivGoodIcon = null;
    target.ivClose = null;
    target.tvOldPrice = null;
    target.tvRealprice = null;
    target.ivMinus = null;
    target.tvCount = null;
    target.ivPlus = null;
    target.llCount = null;
    target.tvAmount = null;
    target.tvChooseComplete = null;
    target.rlInfo = null;
    target.ivShopCart = null;
    target.tvShoppingCartCount = null;
    target.rlContainer = null;
    target.flShoppingCartBottom = null;
    target.shopCartMain = null;
    target.tv_goods_name = null;
    target.tv_goods_info = null;
    target.iv_goods_pic = null;

    // Listeners are removed through the saved View references, because the target's fields were
    // already nulled above.
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    ivMinusView.setOnClickListener(null);
    ivMinusView = null;
    ivPlusView.setOnClickListener(null);
    ivPlusView = null;
    tvChooseCompleteView.setOnClickListener(null);
    tvChooseCompleteView = null;
    shopCartMainView.setOnClickListener(null);
    shopCartMainView = null;
  }
}
