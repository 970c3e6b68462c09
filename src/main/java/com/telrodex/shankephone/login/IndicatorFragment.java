/*
 * Renders one guide page: an image chosen by resource id and a skip button, plus, on page index 2,
 * a launch button placed near the bottom edge. newInstance stores the image and index as
 * arguments, onCreate reads them back and onCreateView uses them, with -1 meaning unset. Both
 * buttons go through goToHome.
 */
package com.telrodex.shankephone.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.R;
import com.telrodex.shankephone.app.BaseFragment;
import com.telrodex.shankephone.home.main.mvp.view.HomeActivity;

public class IndicatorFragment extends BaseFragment {

    /**
     * Set in onAttach and used for Glide, the navigation bar queries and navigation.
     */
    private Activity activity;

    /**
     * 要显示的图片资源
     */
    private int imageResId = -1;

    /**
     * 页码
     */
    private int pageIndex = -1;

    /**
     * Values go into the arguments bundle so they are still available when the framework recreates
     * the fragment.
     */
    public static IndicatorFragment newInstance(int imageResId, int pageIndex) {
        IndicatorFragment indicatorFragment = new IndicatorFragment();
        Bundle args = new Bundle();
        args.putInt("imageResId", imageResId);
        args.putInt("pageIndex", pageIndex);
        indicatorFragment.setArguments(args);
        return indicatorFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The -1 defaults keep both fields unset when a key is missing.
            imageResId = args.getInt("imageResId", -1);
            pageIndex = args.getInt("pageIndex", -1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_indicator, container, false);
        ImageView imgView = (ImageView) contentView.findViewById(R.id.img_indicator);
        Button imgSkip = (Button) contentView.findViewById(R.id.img_skip);
        imgSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHome();
            }
        });
        // On the last page the skip button gives way to the launch button.
        if (pageIndex == 2) {
            Button imgLaunchHome = (Button)contentView.findViewById(R.id.img_launch_home);
            imgSkip.setVisibility(View.GONE);
            // With a navigation bar, its height is subtracted from the margin, e.g. a 120px
            // dimension and a 48px bar give 72px. The cast assumes the button sits in a
            // FrameLayout.
            if (AppUtils2.hasNavigationBar(activity)) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgLaunchHome.getLayoutParams();
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.indicator_launch_home_margin_bottom) - AppUtils2.getNavigationBarHeight(activity);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                imgLaunchHome.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgLaunchHome.getLayoutParams();
                layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.indicator_launch_home_margin_bottom2);
                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                imgLaunchHome.setLayoutParams(layoutParams);
            }
            imgLaunchHome.setVisibility(View.VISIBLE);
            imgLaunchHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToHome();
                }
            });
        }
        // With -1 no image is loaded, and the ImageView keeps its layout default.
        if (imageResId != -1) {
            Glide.with(activity).load(imageResId).into(imgView);
        }
        return contentView;
    }

    /**
     * Finishing the host closes the guide, so going back from home does not return to it.
     */
    private void goToHome(){
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
