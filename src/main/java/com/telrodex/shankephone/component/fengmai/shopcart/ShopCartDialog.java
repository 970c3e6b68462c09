/*
 * Shows the shopping cart as a dialog that slides up from below, listing each item with plus and
 * minus buttons, a running count and total, a clear action and a button that opens order
 * confirmation. Cart data lives in the ShopCartManager singleton: reloadCart copies its sorted
 * list into goodsList, which the adapter renders. Row buttons call back into this dialog as
 * CartChangeListener, which changes the manager and then calls notifyCount, which calls back
 * updateSummary to refresh the totals. Each add, remove or clear also posts
 * FmEvent.ShopCartDataChange on EventBus so other screens can refresh.
 */
package com.telrodex.shankephone.component.fengmai.shopcart;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.fengmai.R;
import com.telrodex.shankephone.component.fengmai.adapter.BaseSectionAdapter;
import com.telrodex.shankephone.component.fengmai.adapter.BaseViewHolder;
import com.telrodex.shankephone.component.fengmai.adapter.CustomLinearLayoutManager;
import com.telrodex.shankephone.component.fengmai.adapter.OnItemClickListener;
import com.telrodex.shankephone.component.fengmai.data.FmEvent;
import com.telrodex.shankephone.component.fengmai.data.ShopCartGoods;
import com.telrodex.shankephone.component.fengmai.ui.activity.OrderConfirmActivity;
import com.telrodex.shankephone.component.fengmai.util.AmountFormatUtils;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * One object plays three roles: click handler for the clear button, receiver of cart totals from
 * ShopCartManager.notifyCount, and receiver of per-row plus and minus actions from the adapter.
 */
public class ShopCartDialog extends Dialog implements View.OnClickListener, ShopCartManager.CartCountListener, ShopCartManager.CartChangeListener {

    private View contentView;

    private LinearLayout cartInfoLayout;

    private RecyclerView recyclerView;
    private ShopCartAdapter adapter;

    /**
     * Rendered by the adapter; it is always refilled in place with clear and addAll, never
     * reassigned, so the list handed to the adapter at construction stays the one being changed.
     */
    private List<ShopCartGoods> goodsList = new ArrayList<>();

    private TextView countText;
    private TextView totalAmountText;

    /**
     * Kept for inflating, reading resources, building layout managers and starting
     * OrderConfirmActivity.
     */
    private Activity activity;

    public ShopCartDialog(@NonNull final Activity activity) {
        super(activity, R.style.ShopCartDialogStyle);
        this.activity = activity;
        initView(activity);
    }

    private void initView(final Activity activity) {
        contentView = LayoutInflater.from(activity).inflate(R.layout.fm_shop_cart_dialog, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        cartInfoLayout = (LinearLayout) contentView.findViewById(R.id.rl_cart_info);

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        // The list is still empty at construction, so 0 is passed here; later refreshes rebuild
        // the layout manager with the current item count.
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, 0);
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tapping a row itself does nothing; quantity changes come only from the plus and minus
        // buttons in each row.
        adapter = new ShopCartAdapter(this.activity, goodsList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
        });
        // Routes row plus and minus clicks to onGoodsAdded and onGoodsRemoved below.
        adapter.setListener(this);

        recyclerView.setAdapter(adapter);


        countText = (TextView) contentView.findViewById(R.id.tv_shopping_cart_count);
        totalAmountText = (TextView) contentView.findViewById(R.id.tv_total_amount);

        findViewById(R.id.fl_shopping_cart_bottom).setBackgroundColor(this.activity.getResources().getColor(R.color.fm_color_white));

        // Tapping the bottom bar or the transparent area above the cart closes the dialog without
        // changing the cart.
        findViewById(R.id.fl_shopping_cart_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.lly_transparent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.tv_choose_complete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens order confirmation while leaving this dialog open.
                ShopCartDialog.this.activity.startActivity(new Intent(ShopCartDialog.this.activity, OrderConfirmActivity.class));
            }
        });

        // Clearing is handled in onClick so it can reuse this dialog's refresh steps.
        findViewById(R.id.ll_clear).setOnClickListener(this);
    }


    @Override
    public void show() {
        // The dialog must be showing before the slide runs, or the animation plays on a view that
        // is not yet on screen.
        super.show();
        final int animTime = 200;
        playShowAnimation(activity, animTime);
    }

    /**
     * Moves the cart panel from 1000 pixels below its place up to 0 over animTime ms (200 from
     * show), so it slides in from the bottom.
     */
    private void playShowAnimation(Activity context, int animTime) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(cartInfoLayout, "translationY", 1000, 0).setDuration(animTime)
        );
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ll_clear) {
            // Dismisses first, then empties the manager's map; the refreshed list is therefore
            // empty, and notifyCount reports 0 items, which makes updateSummary hide the content.
            dismiss();
            ShopCartManager.getInstance().clearCart();

            List<ShopCartGoods> goodsList = ShopCartManager.getInstance().getGoodsList();
            ShopCartDialog.this.goodsList.clear();
            ShopCartDialog.this.goodsList.addAll(goodsList);

            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, ShopCartDialog.this.goodsList.size());
            recyclerView.setLayoutManager(linearLayoutManager);
            adapter.notifyDataSetChanged();
            ShopCartManager.getInstance().notifyCount(ShopCartDialog.this);
            // Tells other screens the cart was emptied so their counts match.
            EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
        }
    }

    /**
     * Call this to open or refresh the dialog: it copies the manager's current items, ordered
     * oldest first, into goodsList, updates the totals and then shows the dialog.
     */
    public void reloadCart() {
        List<ShopCartGoods> goodsList = ShopCartManager.getInstance().getGoodsList();
        ShopCartDialog.this.goodsList.clear();
        ShopCartDialog.this.goodsList.addAll(goodsList);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, ShopCartDialog.this.goodsList.size());

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
        ShopCartManager.getInstance().notifyCount(this);

        // Shows the dialog 50 ms later on the calling thread's Looper rather than at once, after
        // the refreshed list has been handed to the RecyclerView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               show();
            }
        }, 50);
    }

    @Override
    public void updateSummary(int countValue, double totalPrice) {
        // An empty cart has nothing to show, so the content is hidden and the dialog closed; for
        // example, pressing minus on the only item with count 1 removes it, notifyCount reports 0
        // and the dialog dismisses itself.
        if (countValue == 0) {
            contentView.setVisibility(View.GONE);
            dismiss();
        } else {
            contentView.setVisibility(View.VISIBLE);
        }
        countText.setText(String.valueOf(countValue));
        // totalPrice is the sum of count times unit price over all items, as computed in
        // ShopCartManager.notifyCount.
        totalAmountText.setText(AmountFormatUtils.formatAmountFull(totalPrice, true, false));
    }

    @Override
    public void onGoodsAdded(ShopCartGoods goods) {
        // The row's item was taken from the manager's list, so adding raises the count of an
        // existing entry and the set of rows does not change; rows read their counts from the
        // manager, so notifyDataSetChanged alone shows the new number.
        ShopCartManager.getInstance().addGoods(goods.getGoods());
        ShopCartManager.getInstance().notifyCount(this);
        adapter.notifyDataSetChanged();
        EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
    }

    @Override
    public void onGoodsRemoved(ShopCartGoods goods) {
        // Removing can drop an entry whose count was 1, so unlike adding, the list is rebuilt from
        // the manager before the RecyclerView is refreshed.
        ShopCartManager.getInstance().removeGoods(goods.getGoods());

        List<ShopCartGoods> goodsList = ShopCartManager.getInstance().getGoodsList();
        ShopCartDialog.this.goodsList.clear();
        ShopCartDialog.this.goodsList.addAll(goodsList);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity, ShopCartDialog.this.goodsList.size());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter.notifyDataSetChanged();
        ShopCartManager.getInstance().notifyCount(ShopCartDialog.this);

        EventBus.getDefault().post(new FmEvent.ShopCartDataChange());
    }

    /**
     * Adapter for the cart rows; it holds no cart logic itself and sends each plus or minus tap to
     * changeListener, set through setListener.
     */
    class ShopCartAdapter extends BaseSectionAdapter<ShopCartGoods> {


        ShopCartManager.CartChangeListener changeListener;

        public void setListener(ShopCartManager.CartChangeListener listener) {
            this.changeListener = listener;
        }

        public ShopCartAdapter(Context context, List<ShopCartGoods> data, OnItemClickListener listener) {
            super(context, data, listener);
        }

        @Override
        protected int getLayoutResId(int viewType) {
            return R.layout.fm_item_shop_cart;
        }

        @Override
        protected BaseViewHolder createViewHolderForView(View view, int viewType) {
            return new ShopCartViewHolder(view, viewType, listener);
        }


        class ShopCartViewHolder extends BaseViewHolder<ShopCartGoods> {

            private ImageView dividerLine;

            private ImageView minusButton;
            private ImageView plusButton;
            private TextView countText;

            private TextView amountText;

            private TextView nameText;

            public ShopCartViewHolder(View itemView, int viewType, OnItemClickListener listener) {
                super(itemView, viewType, listener);

                dividerLine = (ImageView) itemView.findViewById(R.id.img_line);
                minusButton = (ImageView) itemView.findViewById(R.id.iv_minus);
                plusButton = (ImageView) itemView.findViewById(R.id.iv_plus);
                countText = (TextView) itemView.findViewById(R.id.tv_count);
                amountText = (TextView) itemView.findViewById(R.id.tv_amount);
                nameText = (TextView) itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void bindData(final ShopCartGoods goods, int position) {
                // Hides the divider under the last row only; getItemCount changes as items are
                // removed, so this is checked on every bind.
                if (getAdapterPosition() == ShopCartAdapter.this.getItemCount() - 1) {
                    dividerLine.setVisibility(View.GONE);
                } else {
                    dividerLine.setVisibility(View.VISIBLE);
                }

                // The count is read from the manager by goods id, not from the bound object, so it
                // reflects the latest add or remove.
                int count = ShopCartManager.getInstance().getGoodsCount(goods.getGoods().getGoodsId());

                countText.setText(String.valueOf(count));
                // Shows the unit price stored when the item was first added, not count times
                // price.
                String amount = AmountFormatUtils.formatAmountFull(goods.getPrice(), true, false);
                amountText.setText(StringUtil.makeSmallPrefixSpan(context, amount));
                nameText.setText(goods.getGoods().getGoodsName());

                minusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does nothing if setListener was never called.
                        if (changeListener != null) {
                            changeListener.onGoodsRemoved(goods);
                        }
                    }
                });

                plusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (changeListener != null) {
                            changeListener.onGoodsAdded(goods);
                        }
                    }
                });
            }
        }
    }
}
