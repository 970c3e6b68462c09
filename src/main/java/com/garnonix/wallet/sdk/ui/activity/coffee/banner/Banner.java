/*
 * An endless image carousel with a row of dot indicators. setImgUrlData builds one dot per URL and
 * gives the ViewPager an adapter that reports Integer.MAX_VALUE pages. The adapter maps each page
 * to a URL by position modulo the list size and reuses removed ImageViews. onPageSelected moves
 * the selected dot, and AutoScroller advances one page every five seconds on the view's Handler
 * until it is stopped or the view is detached. Nothing is shown until setImgUrlData is called with
 * a non-empty list.
 */
package com.garnonix.wallet.sdk.ui.activity.coffee.banner;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnonix.wallet.R;
import com.garnonix.wallet.util.DensityUtil;
import com.garnonix.wallet.util.ImageLoader;
import com.garnonix.wallet.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout dotLayout;
    private List dots = null;
    private ImageLoader imageLoader;
    private BannerAdapter adapter = null;
    private Handler handler = null;
    AutoScroller autoScroller = null;
    /**
     * Index of the dot currently drawn as selected, kept in the range 0 to dots.size()-1 so that
     * onPageSelected can unselect it.
     */
    private int currentPosition = 0;

    List imgUrls;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
        initObjects();
        initListener();
    }

    private void initView() {
        View.inflate(context, R.layout.view_banner, this);
        viewPager = (ViewPager) findViewById(R.id.vp);
        dotLayout = (LinearLayout) findViewById(R.id.ll_dot);
    }

    private void initObjects() {
        imageLoader    = new ImageLoader();
        dots           = new ArrayList();
        autoScroller   = new AutoScroller();
        // The no-argument Handler uses the looper of the thread that builds the view, so
        // AutoScroller.run executes there.
        handler        = new Handler();
        adapter        = new BannerAdapter();
    }

    private void initListener() {
        viewPager.addOnPageChangeListener(this);
    }

    public void startAutoScroll() {
        autoScroller.start();
    }

    public void stopAutoScroll() {
        autoScroller.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending post keeps the handler from paging a view that is no longer in a
        // window.
        stopAutoScroll();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Page positions are unbounded, so the dot index is the position modulo the dot count; with
     * three dots, page 301 selects dot 1 after the previously stored dot is reset to unselected.
     */
    @Override
    public void onPageSelected(int position) {
        ((ImageView) dots.get(currentPosition)).setBackgroundResource(R.drawable.shape_dot_unselect);
        ((ImageView) dots.get(position % dots.size())).setBackgroundResource(R.drawable.shape_dot_select);
        currentPosition = position % dots.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setImgUrlData(List imgUrls) {
        this.imgUrls = imgUrls;

        // A null or empty list detaches the adapter and clears the dots. Otherwise the dots are
        // rebuilt from scratch with the first one selected, which is why currentPosition is reset
        // to 0.
        if (this.imgUrls != null && !this.imgUrls.isEmpty()) {
            dots.clear();
            dotLayout.removeAllViews();
            currentPosition = 0;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < this.imgUrls.size(); i++) {
                ImageView dotIView = new ImageView(context);
                if (i == 0) {
                    dotIView.setBackgroundResource(R.drawable.shape_dot_select);
                } else {
                    dotIView.setBackgroundResource(R.drawable.shape_dot_unselect);
                }
                // All dots share one LayoutParams object, each with a 5dp right margin.
                lp.setMargins(0, 0, DensityUtil.dip2px(context, 5.0F), 0);
                dotIView.setLayoutParams(lp);
                dotLayout.addView(dotIView);
                dots.add(dotIView);
            }
        } else {
            stopAutoScroll();
            viewPager.setAdapter(null);
            dots.clear();
            dotLayout.removeAllViews();
            currentPosition = 0;
            return;
        }
        adapter = new BannerAdapter();
        viewPager.setAdapter(adapter);
        // Starting deep in the range lets the user swipe backwards as well; the start is a
        // multiple of the list size, for example 300 for three URLs, so 300 % 3 = 0 lines up with
        // the first image and the first selected dot.
        viewPager.setCurrentItem(imgUrls.size() * 100);
        startAutoScroll();
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    OnBannerItemClickListener onItemClickListener;
    public void setOnBannerItemClickListener(OnBannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class BannerAdapter extends PagerAdapter {
        private List recycledViews = new ArrayList();

        private BannerAdapter() {
        }

        @Override
        public int getCount() {
             // Reporting the largest int makes the pager behave as endless, and instantiateItem
             // folds each position back onto the URL list.
             return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object != null && object instanceof ImageView) {
                ImageView iView = (ImageView) object;
                ((ViewPager) container).removeView(iView);
                // Removed views are kept here and reused by instantiateItem instead of being
                // discarded.
                recycledViews.add(iView);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView;
            // A recycled view keeps its old image until the loader or the placeholder replaces it,
            // and it gets a fresh touch listener for the new position.
            if (recycledViews.size() > 0) {
                imageView = (ImageView) recycledViews.remove(0);
            } else {
                imageView = new ImageView(Banner.this.context);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnTouchListener(new BannerTouchListener(this, position));

            String imgUrl = (String) imgUrls.get(position % imgUrls.size());
            // A blank URL gets the placeholder directly; a loader exception is caught and printed,
            // so one bad image does not stop paging.
            if (StringUtil.isNotEmpty(imgUrl)) {
                try {
                    imageLoader.displayImage(imageView, imgUrl, R.drawable.no_image_icon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageView.setImageResource(R.drawable.no_image_icon);
            }
            ((ViewPager) container).addView(imageView);
            return imageView;
        }
    }

    class AutoScroller implements Runnable {

        /**
         * Guards start and stop so that repeated calls do nothing, and at most one post is queued.
         */
        boolean running = false;

        private AutoScroller() {
        }

        public void start() {
            if (!running) {
                running = true;
                // Clearing first means a second chain of posts cannot be started.
                handler.removeCallbacks(this);
                handler.postDelayed(this, 1000 * 5);
            }
        }

        public void stop() {
            if (running) {
                handler.removeCallbacks(this);
                running = false;
            }
        }

        @Override
        public void run() {
            // Each run reposts itself, so the chain continues every five seconds until stop clears
            // running and removes the pending post.
            if (running) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                handler.postDelayed(this, 1000 * 5);
            }
        }
    }
}
