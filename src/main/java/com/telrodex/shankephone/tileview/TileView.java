/*
 * Lays out a scaled tiled picture and the views pinned to it inside one scrolling frame. Every
 * scale change goes through setScale, which clamps the value, has DetailLevelManager pick a level,
 * has TileCanvasViewGroup redraw, requests layout and clamps the scroll again. Touches feed two
 * detectors: drags scroll, pinches and double taps scale about the touch point, and single taps
 * are reported in picture pixels. The tile canvas is measured at the scaled picture size and
 * placed at the origin, while each pinned view is placed at its point times the scale plus an
 * anchor share of its own size.
 */
package com.telrodex.shankephone.tileview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.telrodex.shankephone.tileview.detail.DetailLevelManager;
import com.telrodex.shankephone.tileview.graphics.BitmapProvider;
import com.telrodex.shankephone.tileview.tiles.TileCanvasViewGroup;

/**
 * A large picture cut into tiles (the metro map), drawn at a scale that the user pans and pinches,
 * with views (markers and callouts) pinned to points of the picture. Points are in pixels of the
 * picture at scale 1.
 */
public class TileView extends FrameLayout {

    private final DetailLevelManager detailLevelManager = new DetailLevelManager();
    private final TileCanvasViewGroup tileCanvasViewGroup;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleGestureDetector;
    private TileClickListener stationClickListener;
    private int baseWidth;
    private int baseHeight;
    /**
     * Current scale; once set through setScale it lies between minScale and maxScale, and a
     * picture point p sits at content position p * scale.
     */
    private float scale = 1f;
    /**
     * By default the scale may go down to 0 and up to 1; setScaleLimits replaces both.
     */
    private float minScale = 0f;
    private float maxScale = 1f;
    /**
     * How far, in pixels, the scroll may go past each edge of the scaled picture.
     */
    private int viewportPadding;
    private boolean shouldRenderWhilePanning = true;

    /**
     * Where a pinned view sits: its point and the part of its own size it is shifted by.
     */
    private static class PinLayoutParams extends LayoutParams {
        double x;
        double y;
        /**
         * Fractions of the view's own width and height added to its position, so -0.5 and -1 put
         * the view's bottom centre on the point.
         */
        float anchorX;
        float anchorY;

        PinLayoutParams(double x, double y, float anchorX, float anchorY) {
            super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            this.x = x;
            this.y = y;
            this.anchorX = anchorX;
            this.anchorY = anchorY;
        }
    }

    public TileView(Context context) {
        this(context, null);
    }

    public TileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(true);
        // The tile canvas is the first child, so markers and callouts added later are drawn above
        // it.
        tileCanvasViewGroup = new TileCanvasViewGroup(context, detailLevelManager);
        addView(tileCanvasViewGroup);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // With rendering while panning turned off, tiles stop drawing for the drag;
                // onTouchEvent turns rendering back on at up or cancel.
                if (!shouldRenderWhilePanning) {
                    tileCanvasViewGroup.setRenderEnabled(false);
                }
                // GestureDetector gives the distance as previous position minus current, so adding
                // it to the scroll moves the content with the finger.
                constrainedScrollTo(getScrollX() + (int) distanceX, getScrollY() + (int) distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (stationClickListener != null) {
                    // Adds the scroll to get content coordinates, then divides by the scale.
                    // Example: a tap at x 100 with scrollX 300 at scale 2 gives picture x 200.
                    stationClickListener.onTileClick((int) ((e.getX() + getScrollX()) / scale),
                            (int) ((e.getY() + getScrollY()) / scale));
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Doubles the scale about the tap point; at maxScale the clamp in setScale leaves
                // the scale unchanged.
                setScaleFromPosition((int) e.getX(), (int) e.getY(), scale * 2);
                return true;
            }
        });
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor covers only this step of the pinch, so multiplying it in lets the
                // scale follow the gesture, always about the fingers' focus.
                setScaleFromPosition((int) detector.getFocusX(), (int) detector.getFocusY(),
                        scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
        tileCanvasViewGroup.setSize(width, height);
        requestLayout();
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        tileCanvasViewGroup.setBitmapProvider(bitmapProvider);
    }

    public void addDetailLevel(float detailScale, Object data) {
        detailLevelManager.addDetailLevel(detailScale, data);
    }

    public DetailLevelManager getDetailLevelManager() {
        return detailLevelManager;
    }

    public TileCanvasViewGroup getTileCanvasViewGroup() {
        return tileCanvasViewGroup;
    }

    public void setOnStationClickListener(TileClickListener listener) {
        stationClickListener = listener;
    }

    public void setViewportPadding(int padding) {
        viewportPadding = padding;
    }

    public void setShouldRenderWhilePanning(boolean shouldRender) {
        shouldRenderWhilePanning = shouldRender;
    }

    public void setScaleLimits(float min, float max) {
        minScale = min;
        maxScale = max;
        // Applies the current scale again so that it is clamped into the new limits.
        setScale(scale);
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale) {
        // If min is greater than max, the outer Math.max makes the result minScale.
        scale = Math.max(minScale, Math.min(maxScale, newScale));
        detailLevelManager.setScale(scale);
        tileCanvasViewGroup.setScale(scale);
        requestLayout();
        // The content size has just changed, so the current scroll may now be out of range and is
        // clamped again.
        constrainedScrollTo(getScrollX(), getScrollY());
    }

    /**
     * Scales about a point of the view, which keeps its place on the screen.
     */
    private void setScaleFromPosition(int offsetX, int offsetY, float newScale) {
        float oldScale = scale;
        // The picture point under the focus before scaling.
        double mapX = (getScrollX() + offsetX) / oldScale;
        double mapY = (getScrollY() + offsetY) / oldScale;
        setScale(newScale);
        // Scrolls so that the same picture point is back under the focus. Example: focus 100,
        // scrollX 300, scale 1 to 2 gives map x 400 and a new scrollX of 400 * 2 - 100 = 700.
        constrainedScrollTo((int) (mapX * scale) - offsetX, (int) (mapY * scale) - offsetY);
    }

    /**
     * Scales and moves so that a point of the picture is in the middle of the view.
     */
    public void slideToAndCenter(double x, double y, float newScale) {
        setScale(newScale);
        // Puts the scaled point half a view width and height from the top left; before layout the
        // view size is 0, so the point goes to the top left corner.
        constrainedScrollTo((int) (x * scale) - getWidth() / 2, (int) (y * scale) - getHeight() / 2);
    }

    private void constrainedScrollTo(int x, int y) {
        // The largest scroll is the scaled size minus the view size plus the padding. If the
        // content is smaller than the view this drops below -padding, and the outer max pins it
        // there. Example: width 1000 at scale 0.5 in a 400 pixel view with padding 20 gives 120.
        int maxX = Math.max(-viewportPadding, (int) (baseWidth * scale) - getWidth() + viewportPadding);
        int maxY = Math.max(-viewportPadding, (int) (baseHeight * scale) - getHeight() + viewportPadding);
        scrollTo(Math.max(-viewportPadding, Math.min(maxX, x)), Math.max(-viewportPadding, Math.min(maxY, y)));
    }

    public void pause() {
        tileCanvasViewGroup.setRenderEnabled(false);
    }

    public void resume() {
        tileCanvasViewGroup.setRenderEnabled(true);
    }

    public boolean containsView(View view) {
        return view != null && indexOfChild(view) >= 0;
    }

    public View addMarker(View view, double x, double y, Float anchorX, Float anchorY) {
        // Without an anchor the view is shifted left by half its width and up by its full height,
        // so its bottom centre sits on the point.
        addView(view, new PinLayoutParams(x, y, anchorX == null ? -0.5f : anchorX, anchorY == null ? -1f : anchorY));
        return view;
    }

    public void moveMarker(View view, double x, double y) {
        // Views that were not added through addMarker or addCallout are left alone.
        if (view.getLayoutParams() instanceof PinLayoutParams) {
            PinLayoutParams params = (PinLayoutParams) view.getLayoutParams();
            params.x = x;
            params.y = y;
            // Setting the params again requests a layout, and onLayout then places the view at the
            // new point.
            view.setLayoutParams(params);
        }
    }

    public void removeMarker(View view) {
        if (containsView(view)) {
            removeView(view);
        }
    }

    public View addCallout(View view, double x, double y, Float anchorX, Float anchorY) {
        // Callouts are placed exactly like markers, with the same default anchors.
        return addMarker(view, x, y, anchorX, anchorY);
    }

    public void removeCallout(View view) {
        removeMarker(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and the view always claims the touch by returning
        // true.
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            // Turns rendering back on after a drag that may have turned it off, which also redraws
            // the tiles.
            tileCanvasViewGroup.setRenderEnabled(true);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Pinned views are measured with no limit, so they take their wrap-content size.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == tileCanvasViewGroup) {
                // The tile canvas is given exactly the scaled picture size, which is the same size
                // that constrainedScrollTo uses for the scroll range.
                child.measure(MeasureSpec.makeMeasureSpec((int) (baseWidth * scale), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) (baseHeight * scale), MeasureSpec.EXACTLY));
            } else {
                child.measure(unspecified, unspecified);
            }
        }
        // The frame's own size comes from its measure specs and its minimum size, not from the
        // picture; the rest of the picture is reached by scrolling.
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child.getLayoutParams() instanceof PinLayoutParams) {
                PinLayoutParams params = (PinLayoutParams) child.getLayoutParams();
                // Example: point (100, 50) at scale 2 for a 40 by 30 view with anchors -0.5 and -1
                // gives left 200 - 20 = 180 and top 100 - 30 = 70.
                int left = (int) (params.x * scale + params.anchorX * width);
                int top = (int) (params.y * scale + params.anchorY * height);
                child.layout(left, top, left + width, top + height);
            } else {
                // The tile canvas, and any child without pin params, is placed at the origin of
                // the content.
                child.layout(0, 0, width, height);
            }
        }
    }
}
