/*
 * Lets the user pick a coupon amount from a one-column list built from two parallel integer arrays
 * in resources. A tap on a row stores the amount and the CM value at the same index, and the
 * submit button passes both to CouponExchangingConfirmActivity. The adapter reports taps through
 * the position kept in each row's tag. A custom layout manager sums the row heights so the list
 * measures to its content.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.ui.activity.coupon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;
import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 * 优惠券兑换金额选择界面
 */
public class CouponAmountSelectActivity extends BaseActionBarActivity {
    private RecyclerView amountList;
    private int[] exchangeValues;
    private int[] cmValues;

    /**
     * Static so the static adapter can format amounts; it is set in loadArrays before the adapter
     * is created.
     */
    private static String moneyUnit;

    private TextView selectedAmountView;
    // 选中的最终要约券的金额
    private int selectedAmount;
    // 选中的最终要约券兑换的M值
    private int selectedCmAmount;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_amount_select);
        initActionBarWithBack(getString(R.string.title_activity_coupon_amount_select));
        loadArrays();
        initViews();
    }

    /**
     * Must run before initViews, because the adapter and the click handler read these arrays.
     */
    private void loadArrays() {
        moneyUnit = getResources().getString(R.string.money_unit);
        exchangeValues = getResources().getIntArray(R.array.array_coupon_to_exchange_values);
        cmValues = getResources().getIntArray(R.array.array_coupon_converted2CM_values);
        if (exchangeValues == null || cmValues == null) {
            throw new IllegalStateException("The node of 'array_coupon_to_exchange_values' " +
                    "and 'array_coupon_converted2CM_values' in arrays.xml can't be null");
        }
        // The arrays are read by the same position, so unequal lengths would make a tap index past
        // the end of cmValues.
        if (exchangeValues.length != cmValues.length) {
            throw new IllegalStateException("The length of 'array_coupon_to_exchange_values' " +
                    "does not equals to 'array_coupon_converted2CM_values' in arrays.xml ");
        }
    }

    private void initViews() {
        amountList = (RecyclerView) findViewById(R.id.recycler_amount);

        // A span count of 1 gives a single column, so each row is one amount.
        amountList.setLayoutManager(new AmountGridLayoutManager(this, 1));
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        amountList.addItemDecoration(new SpacingItemDecoration(1, spacingInPixels, true));

        AmountAdapter adapter = new AmountAdapter(exchangeValues, R.layout.item_coupon_amount);
        amountList.setAdapter(adapter);

        adapter.setOnItemClickListener(new AmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The old selection is cleared first, so a failed lookup leaves nothing selected
                // rather than a mix of old and new values.
                selectedAmount = 0;
                selectedCmAmount = 0;

                selectedAmountView.setText("");

                // position comes from the row's tag, which holds the same index as exchangeValues,
                // so cmValues[position] is its matching value.
                selectedAmount = exchangeValues[position];
                selectedCmAmount = cmValues[position];

                selectedAmountView.setText(((TextView)view).getText());
            }
        });

        selectedAmountView = (TextView) findViewById(R.id.tv_amount_selected);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also treats an array entry of 0 as unselected, because 0 is the initial value.
                if (selectedAmount <= 0) {
                    showToastRes(R.string.coupon_select_amount_unselected);
                } else {
                    Intent intent = new Intent(CouponAmountSelectActivity.this,
                            CouponExchangingConfirmActivity.class);
                    intent.putExtra("amountToExchange", selectedAmount);
                    intent.putExtra("cmAmountExchanged", selectedCmAmount);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One adapter instance serves as the click listener of every row and turns the row's tag back
     * into a position.
     */
    public static class AmountAdapter extends RecyclerView.Adapter<AmountAdapter.AmountViewHolder>
            implements View.OnClickListener {

        private int[] values;

        public AmountAdapter(int[] values, int itemLayoutRes) {
            this.values = values;
            this.itemLayoutRes = itemLayoutRes;
        }

        private int itemLayoutRes;

        public AmountViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes,
                    parent, false);

            view.setOnClickListener(this);

            return new AmountViewHolder(view);
        }

        public void bindHolder(AmountViewHolder holder, int position) {
            int amount = values[position];

            // 设置金额
            holder.amountText.setText(String.format(moneyUnit, amount));

            // The tag is rewritten on every bind, so a recycled row reports its current position,
            // not the one it was first created for.
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return values.length;
        }

        @Override
        public void onBindViewHolder(AmountViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        @Override
        public AmountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        private OnItemClickListener listener;

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is always an Integer set in bindHolder; a click with no listener
                // registered is ignored.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {
            public TextView amountText;

            public AmountViewHolder(View itemView) {
                super(itemView);

                amountText = (TextView) itemView.findViewById(R.id.tv_amount);
            }
        }

        public interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }
    }

    /**
     * Adds spacing around grid items, splitting it across columns so every column gets the same
     * total width of gaps.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With the edge included, for example spanCount 3, spacing 12 and column 1: left =
                // 12 - 12/3 = 8 and right = 2*12/3 = 8. With spanCount 1 both sides get the full
                // spacing.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; every row gets bottom spacing, so gaps
                // between rows are not doubled.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without the edge, for example spanCount 3, spacing 12 and column 0: left = 0 and
                // right = 12 - 4 = 8. Rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Measures the list to the summed height of its rows, so it can sit inside a layout without a
     * fixed height.
     */
    class AmountGridLayoutManager extends GridLayoutManager {
        private int measuredSize[] = new int[2];
        private int spanCount;

        public AmountGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            this.spanCount = spanCount;
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            final int widthMode = View.MeasureSpec.getMode(widthSpec);
            final int heightMode = View.MeasureSpec.getMode(heightSpec);
            final int widthSize = View.MeasureSpec.getSize(widthSpec);
            final int heightSize = View.MeasureSpec.getSize(heightSpec);
            int height = 0;
            // Measures only the first item of each row, so all items in a row are taken to share
            // its height. The state's count is 0 until the adapter's items reach the layout.
            for (int idx = 0; idx < state.getItemCount(); idx = idx + spanCount) {
                int pos = idx;
                measureItem(recycler, pos,
                        View.MeasureSpec.makeMeasureSpec(idx, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(idx, View.MeasureSpec.UNSPECIFIED));
                // measuredSize[1] holds the height of the row just measured, including its
                // decoration and vertical margins.
                height += measuredSize[1];
            }

            // A content height below the given size is used directly, except in EXACTLY mode,
            // which takes the given height; the cases after it change nothing. A taller content
            // height is left to GridLayoutManager.
            if (height < heightSize) {

                switch (heightMode) {
                    case View.MeasureSpec.EXACTLY:
                        height = heightSize;
                    case View.MeasureSpec.AT_MOST:
                    case View.MeasureSpec.UNSPECIFIED:
                }
                setMeasuredDimension(widthSize, height);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }

        /**
         * Borrows the view for pos from the recycler and measures it against the specs. It stores
         * the decorated size plus margins in measuredSize and hands the view back.
         */
        private void measureItem(RecyclerView.Recycler recycler, int pos, int widthSpec, int heightSpec) {
            View view = recycler.getViewForPosition(pos);
            super.measureChildWithMargins(view, 0, 0);
            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), p.height);
                view.measure(childWidthSpec, childHeightSpec);
                measuredSize[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
                measuredSize[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
                // The view is returned so the later real layout can reuse it instead of inflating
                // a new one.
                recycler.recycleView(view);
            }
        }

    }
}
