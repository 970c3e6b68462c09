/*
 * Connects GoodCodeActivity's four annotated view fields to views in the layout and clears them
 * again. The one-argument constructor searches the activity's window; unbind nulls each field and
 * can only run once.
 */
package com.telrodex.shankephone.component.fengmai.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.widget.CustomTitleBar;

public class GoodCodeActivity_ViewBinding implements Unbinder {
  private GoodCodeActivity target;

  @UiThread
  public GoodCodeActivity_ViewBinding(GoodCodeActivity target) {
    // Looks the views up from the whole window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GoodCodeActivity_ViewBinding(GoodCodeActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view is of
    // another type.
    target.mCustomTitleBar = Utils.findRequiredViewAsType(source, R.id.mCustomTitleBar, "field 'mCustomTitleBar'", CustomTitleBar.class);
    target.ivGoodCode = Utils.findRequiredViewAsType(source, R.id.ivGoodCode, "field 'ivGoodCode'", ImageView.class);
    target.tvCode = Utils.findRequiredViewAsType(source, R.id.tvCode, "field 'tvCode'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GoodCodeActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomTitleBar = null;
    target.ivGoodCode = null;
    target.tvCode = null;
    target.mIvRight = null;
  }
}
