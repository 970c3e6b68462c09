/*
 * Holds a ViewPager whose inner adapter builds one page per item of data and asks the
 * XBannerAdapter to fill it. A main-thread handler runs autoPlayTask, which moves to the next page
 * and posts itself again. The playing flag records whether auto-play was started, so it resumes
 * after the view is reattached. User swiping is gated by allowUserScrollable in the pager's touch
 * overrides.
 */
package com.telrodex.shankephone.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telrodex.basicview.banner.BannerPageTransformer;
import com.telrodex.basicview.banner.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: one page per data item, built from the given item layout and filled by the
 * XBannerAdapter. It can turn pages by itself every AUTO_PLAY_INTERVAL ms (wrapping to the
 * first page), and in clip-children mode shows the edges of the neighbouring pages.
 */
public class XBanner extends RelativeLayout {
    private static final int AUTO_PLAY_INTERVAL = 5000;
    private static final int CLIP_MARGIN_DP = 20;

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    private final ViewPager viewPager;
    /**
     * Bound to the main looper, so the task always runs on the UI thread where the pager may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> data = new ArrayList<Object>();
    private int layoutResId;
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlayAble = true;
    private boolean allowUserScrollable = true;
    /**
     * Cleared only by stopAutoPlay, not on detach, so onAttachedToWindow knows whether to start
     * again.
     */
    private boolean playing;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            if (data.size() > 1) {
                // The modulo wraps back to the first page, e.g. with 3 items page 2 goes to 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size(), true);
            }
            // The task reposts itself even with one item or none, so it keeps ticking until
            // removed.
            handler.postDelayed(this, AUTO_PLAY_INTERVAL);
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Returning false for both events stops swiping, but touches still reach the
                // pages, so their clicks keep working.
                return allowUserScrollable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return allowUserScrollable && super.onTouchEvent(ev);
            }
        };
        viewPager.setAdapter(new BannerAdapter());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the items (banner models such as XBannerItem or BaseBannerInfo), each in a page inflated from layoutResId (a plain ImageView when 0).
     * Null shows no page.
     */
    public void setBannerData(int layoutResId, List<?> items) {
        this.layoutResId = layoutResId;
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        // With getItemPosition returning POSITION_NONE, every existing page is destroyed and
        // rebuilt from the new data.
        viewPager.getAdapter().notifyDataSetChanged();
        // setAutoPlayAble takes effect here or in startAutoPlay; on its own it neither starts nor
        // stops the task.
        if (autoPlayAble) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public void setBannerData(List<?> items) {
        setBannerData(0, items);
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Listeners are added rather than replaced, so each call adds one more and they all
        // receive events.
        viewPager.addOnPageChangeListener(listener);
    }

    public void setPageTransformer(Transformer transformer) {
        // Pages are drawn in reverse order, as required by transformers that stack pages.
        viewPager.setPageTransformer(true, BannerPageTransformer.create(transformer));
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
    }

    public void setAllowUserScrollable(boolean allowUserScrollable) {
        this.allowUserScrollable = allowUserScrollable;
    }

    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        // Example at density 2: a 40 px padding on each side exposes the neighbouring pages, and a
        // 20 px gap separates them.
        int margin = clipChildrenMode ? DensityUtils.dp2px(getContext(), CLIP_MARGIN_DP) : 0;
        // Children are left unclipped so the pages drawn inside the padding stay visible.
        setClipChildren(!clipChildrenMode);
        viewPager.setClipToPadding(!clipChildrenMode);
        viewPager.setPadding(margin, 0, margin, 0);
        viewPager.setPageMargin(margin / 2);
    }

    public void setBannerCurrentItem(int position) {
        // Out-of-range positions are ignored; a valid one jumps there without animation.
        if (position >= 0 && position < data.size()) {
            viewPager.setCurrentItem(position, false);
        }
    }

    public void startAutoPlay() {
        // Removing any pending task first keeps two copies from being posted.
        stopAutoPlay();
        if (autoPlayAble) {
            playing = true;
            handler.postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL);
        }
    }

    public void stopAutoPlay() {
        playing = false;
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the task is removed; playing stays set so the task restarts on reattach.
        handler.removeCallbacks(autoPlayTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            startAutoPlay();
        }
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page counts as changed whenever the data set is notified, so all pages are
            // rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // With a layout id of 0 each page is a bare ImageView, which the adapter must fill.
            final View page = layoutResId == 0 ? new ImageView(getContext())
                    : LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
            final Object model = data.get(position);
            if (adapter != null) {
                adapter.loadBanner(XBanner.this, model, page, position);
            }
            // The listener captures the model and position from when the page was built.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(XBanner.this, model, page, position);
                    }
                }
            });
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
