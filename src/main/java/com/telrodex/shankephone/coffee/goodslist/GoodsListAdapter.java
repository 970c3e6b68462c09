/*
 * Renders a mixed list in which GoodsListItem.isTitle picks either a category title row or a goods
 * row, each with its own layout. GoodsViewHolder looks up only the views of its row type. bind
 * then fills either the title text, or the price display, the picture and an add button whose look
 * depends on whether the goods is on sale. Taps on the add button or the bottom area report an
 * event through ShareManager and then call the OnGoodsClickListener, which setGoodsClickListener
 * must have set before such a tap. A tap elsewhere on the row goes to the base
 * OnItemClickListener.
 */
package com.telrodex.shankephone.coffee.goodslist;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.coffee.utils.MoneyFormatter;
import com.telrodex.shankephone.view.glide.RoundedCornersTransformation;
import com.telrodex.shankephone.componentservice.coffee.model.TTasteGoodApp;
import com.telrodex.shankephone.componentservice.share.ShareManager;

import java.util.List;

/**
 * @描述：商品展示列表 Adapter
 */
public class GoodsListAdapter extends BaseListAdapter<GoodsListItem>{

    private static final String TAG = "GoodsListBaseAdapter";

    private static final int MAX_COUNT = 100;
    private static final int TYPE_TITLE = 0; // 标题类型
    private OnGoodsClickListener goodsClickListener; // 加入购物车的点击事件监听
    private OnLocationClickListener locationListener;
    private Context context;

    public GoodsListAdapter(Context context, List<GoodsListItem> list, OnItemClickListener listener) {
        super(context, list, listener);
        this.context = context;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(View view, int viewType) {
        return new GoodsViewHolder(view, viewType, listener);
    }

    @Override
    public int getItemViewType(int position) {
        // Title rows map to TYPE_TITLE (0) and every other item to 1; getLayoutId and the holder's
        // switch both rely on these two values.
        return items.get(position).isTitle ? TYPE_TITLE : 1;
    }

    @Override
    protected int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.coffee_item_title;
        }
        else {
            return R.layout.coffee_item_goods;
        }
    }

    public void setGoodsClickListener(OnGoodsClickListener goodsClickListener) {
        this.goodsClickListener = goodsClickListener;
    }

    private class GoodsViewHolder extends BaseViewHolder<GoodsListItem> {

        private LinearLayout bottomLayout; // 整个 Item Layout

        private ImageView goodsImage; // 商品图片
        private TextView titleView; // 分类标题
        private TextView tempView;
        private TextView priceView; // 商品原来的价格
        private TextView cuteView; // 商品现在的价格加入打折之后
        private ImageView addCartButton; // 加入购物车 button

        public GoodsViewHolder(View itemView, int viewType, OnItemClickListener listener) {
            super(itemView, viewType, listener);

            // Fields belonging to the other row type stay null, so a holder must only be bound to
            // items of the type it was created for.
            switch (viewType) {
                case TYPE_TITLE: // 标题View
                    titleView = (TextView) itemView.findViewById(R.id.tv_title);
                    // Sets the title visible whatever the layout declares.
                    titleView.setVisibility(View.VISIBLE);
                    tempView = (TextView) itemView.findViewById(R.id.tv_tmp);
                    break;

                case 1: // 商品View
                    bottomLayout = (LinearLayout) itemView.findViewById(R.id.cofee_item_goods_bottom);
                    priceView = (TextView) itemView.findViewById(R.id.tv_goods_price);
                    goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_img);
                    addCartButton = (ImageView) itemView.findViewById(R.id.iv_add_shop_cart);
                    cuteView = (TextView) itemView.findViewById(R.id.tv_goods_cute);
                    break;
            }
        }

        @Override
        public void bind(GoodsListItem item, final int position) {
            // The type is recomputed from the position rather than stored, matching how
            // RecyclerView picked this holder.
            switch (GoodsListAdapter.this.getItemViewType(position)) {
                //标题绑定
                case TYPE_TITLE:
                    titleView.setText(items.get(position).titleText);
                    break;

                //商品item绑定
                case 1:
                    // 商品数据赋值
                    int price = items.get(position).goods.getPrice();
                    int cuteRate = items.get(position).goods.getCuteRate();
                    // A price of 0 leaves the price text empty and hides the struck-through
                    // original.
                    if (price != 0) {
                        // 进行分割位的格式化
                        String origPrice = MoneyFormatter.formatPrice(items.get(position).goods.getPrice(), 0);
                        // 如果折扣率==0，则展示一个价格view，并且不加删除线
                        if (items.get(position).goods.getCuteRate() == 0) {
                            // Example: price 1500 with cuteRate 0 shows only the formatted 1500
                            // here. With cuteRate 80, cuteView instead gets the discounted text
                            // and priceView the struck 1500.
                            cuteView.setText(origPrice);
                            priceView.setVisibility(View.GONE);
                        } else {
                            String cutePrice = formatCutePrice(price,cuteRate);
                            cuteView.setText(cutePrice);
                            priceView.setText(origPrice);
                            priceView.setVisibility(View.VISIBLE);
                            // OR-ing keeps the view's other paint flags. The strike flag is never
                            // cleared, but priceView is hidden on every path that does not set it
                            // again.
                            priceView.setPaintFlags(priceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        }
                    } else {
                        cuteView.setText("");
                        priceView.setVisibility(View.GONE);
                    }
                    // 加载商品图片
                    Glide.with(context).load(items.get(position).goods.getGoodsPic())
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new RoundedCornersTransformation(context, 12, 0, RoundedCornersTransformation.CornerType.TOP)}) // 图片圆角设置
                            .into(goodsImage);

                    // Only the exact string Y counts as on sale; either icon still gets the click
                    // listeners below.
                    if (TextUtils.equals("Y", items.get(position).goods.currentSaleYN)) {
                        addCartButton.setBackgroundResource(R.drawable.selector_icon_add);
                    } else {
                        addCartButton.setBackgroundResource(R.drawable.icon_add_dis);
                    }
                    // A new listener is attached on each bind, replacing the one from the holder's
                    // previous item, and it captures this bind's position.
                    addCartButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareManager.sharePcEventFull(context, "01_46", "18", "02","","","","");
                            goodsClickListener.onGoodsClick(v, position, items.get(position).goods);
                        }
                    });
                    // Same event and callback as the add button, so both areas act alike.
                    bottomLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareManager.sharePcEventFull(context, "01_46", "18", "02","","","","");
                            goodsClickListener.onGoodsClick(v, position, items.get(position).goods);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * 添加商品加入购物车的接口
     */
    public interface OnGoodsClickListener {
        /**
         * Receives the tapped view, its adapter position and the goods of that row.
         */
        public void onGoodsClick(View view, int position, TTasteGoodApp good);
    }

    public interface OnLocationClickListener {
        public void onLocationClick(View view, int[] coords);
    }

    public void setLocationListener(OnLocationClickListener locationListener) {
        this.locationListener = locationListener;
    }

    /**
     * Example: price 1500 and cuteRate 80 pass 120000 to MoneyFormatter. Turning that product back
     * into a price is left to the formatter, chosen by the second argument 1 instead of the 0 used
     * for original prices.
     */
    public String formatCutePrice(int price, int cuteRate) {
        return MoneyFormatter.formatPrice(price * cuteRate, 1);
    }

}
