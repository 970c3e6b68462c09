/*
 * Sets up an AppCompat activity's support action bar with a custom view. The Builder collects a
 * title, text or an image with a click listener for each side, or a custom layout id. apply hides
 * home and title and sets a white background with zero elevation. It then inflates either the
 * custom layout or the default custom_action_bar and fills the default bar from the stored values.
 * Setters chain in any order, but only values set before apply reach the views, and apply needs
 * the activity to have a support action bar.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrodex.shankephone.component.pay.R;

/**
 * 顶部标题栏
 *
 */
public class TitleBar {

    public static class Builder {
        private String title;
        private String leftText;
        private String rightText;
        private View.OnClickListener leftClickListener;
        private View.OnClickListener rightClickListener;
        /**
         * -1 means no image. apply shows an image only when the value is above -1 and no text was
         * set for that side.
         */
        private int leftImageRes = -1;
        private int rightImageRes = -1;
        private AppCompatActivity activity;
        /**
         * 0 by default, which apply treats as unset, falling back to the default bar layout.
         */
        private int customLayoutId;

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(@StringRes int titleRes) {
            this.title = activity.getString(titleRes);
            return this;
        }

        public Builder setLeftText(String text, View.OnClickListener clickListener) {
            this.leftText = text;
            this.leftClickListener = clickListener;
            return this;
        }

        /**
         * Shares leftClickListener with setLeftText, so whichever of the two is called last
         * supplies the listener. If both were called, the text still wins in apply.
         */
        public Builder setLeftImage(@DrawableRes int res, View.OnClickListener clickListener) {
            this.leftImageRes = res;
            this.leftClickListener = clickListener;
            return this;
        }

        public Builder setRightText(String text, View.OnClickListener clickListener) {
            this.rightText = text;
            this.rightClickListener = clickListener;
            return this;
        }

        public Builder setRightImage(@DrawableRes int res, View.OnClickListener clickListener) {
            this.rightImageRes = res;
            this.rightClickListener = clickListener;
            return this;
        }

        public Builder setCustomLayout(@LayoutRes int customLayoutId) {
            this.customLayoutId = customLayoutId;
            return this;
        }

        /**
         * Each call inflates a fresh bar view and replaces the action bar's custom view, so apply
         * can be run again after changing the builder.
         */
        public ActionBar apply() {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            // setDisplayOptions replaces all flags with DISPLAY_SHOW_CUSTOM, so home and title
            // stay hidden whatever the two calls above set.
            activity.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            activity.getSupportActionBar().setDisplayShowCustomEnabled(true);

            //设置标题栏背景并去除阴影
            Drawable background = activity.getResources().getDrawable(R.drawable.shape_top_title_white);
            activity.getSupportActionBar().setBackgroundDrawable(background);
            activity.getSupportActionBar().setElevation(0.0F);

            // With a custom layout, no title, text, image or listener is applied; the caller wires
            // that layout itself. For example, setCustomLayout(id).setTitle("Pay") shows no title
            // text.
            if (customLayoutId > 0) {
                View barView = activity.getLayoutInflater().inflate(customLayoutId, null);
                activity.getSupportActionBar().setCustomView(barView);
            } else {
                View barView = activity.getLayoutInflater().inflate(R.layout.custom_action_bar, null);
                activity.getSupportActionBar().setCustomView(barView);
                TextView titleTxt = (TextView) barView.findViewById(R.id.title);

                // An empty or null title hides the title view instead of showing blank text.
                if (TextUtils.isEmpty(title)) {
                    titleTxt.setVisibility(View.GONE);
                } else {
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(title);
                }

                LinearLayout leftLayout = (LinearLayout) barView.findViewById(R.id.leftLayout);

                // Text takes priority over an image. setLeftText("Back", l) followed by
                // setLeftImage(icon, l2) shows "Back", and tapping it calls l2, because the later
                // setter replaced the listener.
                if (leftText != null) {
                    TextView leftBtn = (TextView) barView.findViewById(R.id.left_btn);
                    leftBtn.setVisibility(View.VISIBLE);
                    leftBtn.setText(leftText);

                    if (leftClickListener != null) {
                        // The wrapper reads leftClickListener from the builder at click time. A
                        // listener set on this builder after apply therefore becomes the one that
                        // fires, as long as some listener was set before apply.
                        leftBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                leftClickListener.onClick(v);
                            }
                        });
                    }
                } else if (leftImageRes > -1) {
                    ImageView leftImageBtn = (ImageView) barView.findViewById(R.id.left_image_btn);
                    leftImageBtn.setVisibility(View.VISIBLE);
                    leftImageBtn.setImageResource(leftImageRes);

                    if (leftClickListener != null) {
                        leftImageBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                leftClickListener.onClick(v);
                            }
                        });
                    }
                } else {
                    // With neither text nor an image, every child of the left container is hidden.
                    for (int i = 0; i < leftLayout.getChildCount(); i++) {
                        leftLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }

                LinearLayout rightLayout = (LinearLayout) barView.findViewById(R.id.rightLayout);

                // The right side follows the left's rules: text before image, one shared listener,
                // and all children hidden when neither is set.
                if (rightText != null) {
                    TextView rightBtn = (TextView) barView.findViewById(R.id.right_menu_text);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setText(rightText);

                    if (rightClickListener != null) {
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightClickListener.onClick(v);
                            }
                        });
                    }
                } else if (rightImageRes > -1) {
                    // The right image is looked up as an ImageButton, unlike the left side's
                    // ImageView.
                    ImageButton rightBtn = (ImageButton) barView.findViewById(R.id.right_image_btn);
                    rightBtn.setVisibility(View.VISIBLE);
                    rightBtn.setImageResource(rightImageRes);

                    if (rightClickListener != null) {
                        rightBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                rightClickListener.onClick(v);
                            }
                        });
                    }
                } else {
                    for (int i = 0; i < rightLayout.getChildCount(); i++) {
                        rightLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
            }

            // Returns the configured action bar so the caller can adjust it further.
            return activity.getSupportActionBar();
        }
    }
}
