/*
 * Lists the coupon amounts from a resource array and pairs position i with amountValues[i] and
 * cmValues[i]. loadResources requires the two arrays to have equal length. A tap stores both
 * values, and submit passes them as int extras to CouponExchangingConfirmActivity. The list is a
 * one-column grid that uses a spacing decoration and a layout manager that sizes itself to its
 * rows. loadResources must run before initViews, because the adapter takes amountValues and
 * formats each label with the static moneyUnit.
 */
package com.garnonix.wallet.sdk.ui.activity.coupon;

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

import com.garnonix.wallet.R;
import com.garnonix.wallet.sdk.BaseActionBarActivity;

/**
 * 选择兑换券的金额,跳转到兑换确认(CouponExchangingConfirmActivity)
 */
public class CouponAmountSelectActivity extends BaseActionBarActivity {
    private RecyclerView amountList;
    private TextView selectedAmountView;
    private Button submitButton;
    
    /**
     * Parallel arrays: an index selects both the coupon amount and its CM value.
     */
    private int[] amountValues;
    private int[] cmValues;
    
    /**
     * Zero means nothing is selected yet, and submit refuses to continue.
     */
    private int selectedAmount; // 即将兑换的券
    private int selectedCmAmount; //  即将兑换的CM币

    /**
     * Splits one spacing value across the columns so every gap is equal. With includeEdge,
     * spanCount 3 and spacing 12, columns get left/right 12/4, 8/8 and 4/12, so each inner gap is
     * 4+8=12 and the outer edges get 12.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpaceItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.d(view);

            // The column is the position modulo spanCount; with spanCount 1, as used here, it is
            // always 0.
            int column = position % spanCount;

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, and every item gets bottom spacing, so rows
                // end up exactly one spacing apart.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, spanCount 3 and spacing 12 gives left/right 0/8, 4/4 and 8/0. The
                // inner gaps stay 12, the outer edges get 0, and top spacing goes to every row
                // after the first.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

    class WrapContentGridLayoutManager extends GridLayoutManager {
        /**
         * Size of the child measured last, with margins added: index 0 adds left and right
         * margins, index 1 adds top and bottom margins.
         */
        private int[] childSizes = new int[2];
        private int spanCount;

        public WrapContentGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
            this.spanCount = spanCount;
        }

        /**
         * Measures the item at index against the given specs and stores its margin-inclusive size
         * in childSizes for onMeasure to read.
         */
        private void measureChild(RecyclerView.Recycler recycler, int index, int width, int height) {
            View child = recycler.c(index);
            super.b(child, 0, 0);
            if (child != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                child.measure(ViewGroup.getChildMeasureSpec(width, getPaddingLeft() + getPaddingRight() + m(child) + o(child), lp.width),
                        ViewGroup.getChildMeasureSpec(height, getPaddingTop() + getPaddingBottom() + getPaddingBottom() + p(child), lp.height));
                childSizes[0] = k(child) + lp.leftMargin + lp.rightMargin;
                childSizes[1] = l(child) + lp.bottomMargin + lp.topMargin;
                recycler.a(child);
            }
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {

            int widthMode = View.MeasureSpec.getMode(widthSpec);
            int heightMode = View.MeasureSpec.getMode(heightSpec);
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            int heightSize = View.MeasureSpec.getSize(heightSpec);
            int height = 0;
            // Steps by spanCount, so one item per row is measured and its height summed; with one
            // column, four 50px items give height 200.
            for (int i = 0; i < G(); i += spanCount) {
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED));
                height = height + childSizes[1];
            }
            // When the rows fit in the offered height, the manager reports the full width and the
            // summed height. Under EXACTLY it reports the offered height instead. Otherwise it
            // falls back to the default grid measurement.
            if (height < heightSize) {
                int childWidth = widthSize;
                int childHeight = height;
                switch (heightMode) {
                case View.MeasureSpec.UNSPECIFIED:
                    break;
                case View.MeasureSpec.AT_MOST:
                    break;

                case View.MeasureSpec.EXACTLY:
                    childHeight = heightSize;
                    break;
                }
                c(childWidth, childHeight);
            } else {
                super.onMeasure(recycler, state, widthSpec, heightSpec);
            }
        }
    }

    /**
     * Throws IllegalStateException when either array is missing or the lengths differ, so a
     * position can never index past cmValues.
     */
    private void loadResources() {

        // Static so the static adapter can format labels with it; it must be set before the first
        // bind.
        moneyUnit = getResources().getString(R.string.money_unit);
        amountValues = getResources().getIntArray(R.array.array_coupon_to_exchange_values);
        cmValues = getResources().getIntArray(R.array.array_coupon_converted2CM_values);
        if (amountValues == null || cmValues == null) {
            throw new IllegalStateException("The node of 'array_coupon_to_exchange_values' and 'array_coupon_converted2CM_values' in arrays.xml can't be null");
        }
        if (amountValues.length != cmValues.length) {
            throw new IllegalStateException("The length of 'array_coupon_to_exchange_values' does not equals to 'array_coupon_converted2CM_values' in arrays.xml ");
        }

    }
    
    private void initViews() {
        amountList = (RecyclerView) findViewById(R.id.recycler_amount);
        // One column in both the layout manager and the decoration; the two spanCount values must
        // match for the offsets to line up.
        amountList.setLayoutManager(new WrapContentGridLayoutManager(this, 1));
        int spacing = getResources().getDimensionPixelSize(R.dimen.spacing);
        amountList.a(new SpaceItemDecoration(1, spacing, true));
        CouponAmountAdapter adapter = new CouponAmountAdapter(amountValues, R.layout.item_coupon_amount);
        amountList.setAdapter(adapter);

        adapter.setOnItemClickListener(new CouponAmountAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Clears the previous choice, then copies the value pair at pos. The label is
                // taken from the tapped view, whose cast requires the item layout's root to be a
                // TextView.
                selectedAmount = 0; // 初始化重选金额,校正状态
                selectedCmAmount = 0;
                selectedAmountView.setText("");
                selectedAmount = amountValues[pos];
                selectedCmAmount = cmValues[pos];
                selectedAmountView.setText(((TextView) view).getText());
            }
        });
        // Found after the item listener is attached; that is enough, because the listener first
        // runs on a tap, after initViews has finished.
        selectedAmountView = (TextView) findViewById(R.id.tv_amount_selected);
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Submit does nothing but show a toast until an amount has been picked.
                if (selectedAmount <= 0) {
                    showToastRes(R.string.coupon_select_amount_unselected);
                    return;
                }

                Intent intent = new Intent(CouponAmountSelectActivity.this, CouponExchangingConfirmActivity.class);
                // These keys must match the ones CouponExchangingConfirmActivity reads with
                // getIntExtra.
                intent.putExtra("amountToExchange", selectedAmount);
                intent.putExtra("cmAmountExchanged", selectedCmAmount);
                startActivity(intent);
            }
        });
    }



    /**
     * Every item view shares this one click handler. The position is stored as the view's tag at
     * bind time and read back on click.
     */
    public static class CouponAmountAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        public static interface OnItemClickListener {
            void onItemClick(View view, int position);
        }

        private OnItemClickListener listener;
        private int layoutId;
        private int[] amounts;

        public CouponAmountAdapter(int[] amounts, int layoutId) {
            this.amounts = amounts;
            this.layoutId = layoutId;
        }

        @Override
        public int getItemCount() {
            return amounts.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindAmount((AmountViewHolder) holder, position);
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
        }

        public void bindAmount(AmountViewHolder holder, int position) {
            int amount = amounts[position];
            // moneyUnit acts as the format pattern with the amount as its single argument.
            holder.amountText.setText(String.format(moneyUnit, Integer.valueOf(amount)));
            holder.itemView.setTag(Integer.valueOf(position));
        }

        public AmountViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            view.setOnClickListener(this);
            return new AmountViewHolder(view);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag holds an Integer written by bindAmount, and it is unboxed here to report
                // the position.
                listener.onItemClick(v, (Integer) v.getTag());
            }
        }

        public class AmountViewHolder extends RecyclerView.ViewHolder {

            public TextView amountText;

            public AmountViewHolder(View itemView) {
                super(itemView);
                amountText = (TextView) itemView.findViewById(R.id.tv_amount);

            }
        }

    }

    private static String moneyUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_amount_select);
        initActionBarWithBack(getString(R.string.title_activity_coupon_amount_select));
        
        // Resources load before the views because the adapter takes amountValues in its
        // constructor.
        loadResources();
        initViews();
    }

}
