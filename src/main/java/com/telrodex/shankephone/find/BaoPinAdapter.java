/*
 * Binds BaoPinStores rows to item_baopin cards, showing the store name, the goods title and a
 * Glide-loaded picture, and forwards card taps to a BaoPinItemListener set through setListener.
 * The adapter keeps its own reference to the data list so that convert can compare the bound row
 * with entries 2 to 4 when choosing the picture.
 */
package com.telrodex.shankephone.find;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.fengmai.model.BaoPinStores;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BaoPinAdapter extends BaseQuickAdapter<BaoPinStores,BaseViewHolder> {

    private Activity activity;
    private List<BaoPinStores> stores;
    private BaoPinItemListener listener;

    public BaoPinAdapter(Activity activity, List<BaoPinStores> data) {
        super(R.layout.item_baopin, data);

        this.activity = activity;
        this.stores = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, final BaoPinStores item) {

        ImageView imgBaoPin = (ImageView) helper.getView(R.id.iv_baopin);

        // The big picture is requested first. A match in the loop below starts a second request
        // into the same view, and Glide lets that later request replace the first.
        Glide
                .with(activity)
                .load(item.getMallGoods().getPicB())
                .into(imgBaoPin);

        // items at positions 2..4 show the goods info picture instead
        if(stores.size()>=5){
            // Matching is by mall ID, not by position, so any row whose mall ID equals that of
            // entry 2, 3 or 4 gets the info picture. TextUtils.equals counts two null IDs as
            // equal. With fewer than five stores, every row keeps the big picture.
            for(int i=2;i<5;i++){
                BaoPinStores store = stores.get(i);
                if(TextUtils.equals(store.getMallGoods().getMallId(),item.getMallGoods().getMallId())){
                    Glide
                            .with(activity)
                            .load(item.getMallGoods().getGoodsInfoPic())
                            .into(imgBaoPin);
                }
            }
        }

        helper.setText(R.id.tv_desc,item.getName());
        helper.setText(R.id.tv_bottom_title,item.getMallGoods().getTitle());

        LinearLayout llyBaoPinParent = (LinearLayout) helper.getView(R.id.lly_baopin_parent);

        llyBaoPinParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(item);
            }
        });
    }

    interface BaoPinItemListener{
        void onItemClick(BaoPinStores item);
    }

    public void setListener(BaoPinItemListener listener) {
        this.listener = listener;
    }
}
