/*
 * Shows the address-type labels as a grid of tappable text chips, draws one position as selected
 * and reports taps. The adapter does not move the highlight itself: the host's listener receives
 * the tapped position and label, then calls setSelectedPosition and refreshes the adapter. Each
 * reported tap also sends one analytics event, chosen by matching the label against the first six
 * RELATION_LABELS entries.
 */
package com.telrodex.shankephone.coffee.address.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.componentservice.share.ShareManager;
import com.telrodex.shankephone.coffee.utils.CoffeeConstants;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 *地址类型列表适配器
 */

public class AddTypeAdapter extends BaseQuickAdapter<String,BaseViewHolder>
{
    /**
     * Binding is done in onBindViewHolder, so this callback does nothing.
     */
    @Override
    protected void convert(BaseViewHolder paramT, String paramString)
    {
    }
    private static final String TAG = "AddTypeAdapter";
    /**
     * Index of the highlighted row. The starting value 10 matches no row unless the list holds
     * more than ten labels, so every chip starts unselected.
     */
    private int selectedPosition = 10;
    private Activity activity;
    public AddTypeAdapter(Activity activity, List<String> typeList) {
        super(R.layout.item_coffee_address, typeList);
        this.activity=activity;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder helper, final int position) {
        super.onBindViewHolder(helper,  position);
        LogUtils.debug(TAG,"onbindview");
        typeText = (TextView) helper.getView(R.id.tv_text_add);
        typeText.setText(mData.get(position));
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing, and no analytics event is sent either.
                if (listener != null) {
                    trackTypeClick(mData.get(position));
                    listener.onTypeClick(position, mData.get(position));
                }
            }
        });

        if(position == getSelectedPosition()){
            LogUtils.debug(TAG,"positions == getthisPosition()");
            typeText.setTextColor(Color.WHITE);
            typeText.setBackgroundResource(R.drawable.shape_circle_corner_full);
        }else {
            typeText.setTextColor(activity.getResources().getColor(R.color.black));
            typeText.setBackgroundResource(R.drawable.shape_circle_corner);
        }
    }

    /**
     * Compares the label text with RELATION_LABELS entries 0 to 5 in order and sends the first
     * matching event code, always with the same second argument. A label that matches none of them
     * sends nothing.
     */
    public void trackTypeClick(String text){
        if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[0])) {
            //03_26
            ShareManager.sharePcEvent((Context) activity, "03_26", "79");
        }else if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[1])){
            //03_27
            ShareManager.sharePcEvent((Context) activity, "03_27", "79");
        }else if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[2])){
            //03_29
            ShareManager.sharePcEvent((Context) activity, "03_29", "79");
        }else if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[3])){
            //03_30
            ShareManager.sharePcEvent((Context) activity, "03_30", "79");
        }else if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[4])){
            //03_31
            ShareManager.sharePcEvent((Context) activity, "03_31", "79");
        }else if(TextUtils.equals(text, CoffeeConstants.RELATION_LABELS[5])){
            //03_32
            ShareManager.sharePcEvent((Context) activity, "03_32", "79");
        }
    }
    public interface OnTypeClickListener {
        void onTypeClick(int position, String cn);
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        this.listener = listener;
    }

    private OnTypeClickListener listener;
    /**
     * Holds whichever chip was bound last; it is overwritten on every bind.
     */
    private TextView typeText;
}
