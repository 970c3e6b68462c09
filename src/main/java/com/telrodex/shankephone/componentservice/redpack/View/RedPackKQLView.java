/*
 * A FrameLayout that inflates its layout into itself, shows one line of text passed to
 * setCountDownContent, and forwards a tap anywhere on the view to the ClickCallback set with
 * setViewClickListener. Both constructors run initView first, so the text view and the tap
 * listener exist before any setter is called.
 */
package com.telrodex.shankephone.componentservice.redpack.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.resource.R;

/**
 * 红包倒计时
 */
public class RedPackKQLView extends FrameLayout implements View.OnClickListener {

    private static final String TAG = "RedPackKQLView";

    private TextView countDownTextView;

    private Context context;

    private View rootView;

    public RedPackKQLView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RedPackKQLView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Stores the context and looks up countDownTextView once. setCountDownContent relies on that
     * lookup, and both constructors make sure it has run.
     */
    private void initView(Context context){
        LogUtils.debug(TAG,"init-----");
        this.context = context;
        // With a non-null root, inflate attaches the layout to this view and returns that root. So
        // rootView is this FrameLayout itself, and the listener below covers its whole area.
        rootView = inflate(context, R.layout.layout_red_pack_kql,this);
        countDownTextView = (TextView) rootView.findViewById(R.id.redpack_time_textview);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at tap time, so it can be registered after construction.
                // Taps made before any callback is set are dropped.
                if(clickCallback != null){
                    clickCallback.onContentClick();
                }
            }
        });
    }

    /**
     * 设置倒计时时间
     * @param msg
     */
    public void setCountDownContent(String msg){
        LogUtils.debug("123","msg = " + msg + " isvisible "+ countDownTextView.getVisibility());
        // Concatenating with an empty string turns a null msg into the text "null".
        countDownTextView.setText(""+msg);
    }

    private ClickCallback clickCallback;
    /**
     * Replaces any earlier callback. Passing null makes taps do nothing again.
     */
    public void setViewClickListener(ClickCallback viewClickCallback){
        this.clickCallback = viewClickCallback;
    }

    @Override
    public void onClick(View v) {
        if(ClickUtils.isFastClick()){

        }
    }


    /**
     * 点击回调
     */
    public interface ClickCallback{
        /**
         * 点击内容
         */
        void onContentClick();
    }
}
