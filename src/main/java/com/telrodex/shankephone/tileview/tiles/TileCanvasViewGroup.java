/*
 * Draws the visible tiles of the current detail level. On each draw it takes the level chosen by
 * DetailLevelManager, works out how large one tile is on screen at the current scale, walks the
 * columns and rows that meet the clip, and stretches each tile's bitmap into its cell. Bitmaps
 * come from the BitmapProvider through an LRU cache keyed by level scale, column and row. Nothing
 * is drawn while rendering is disabled or before a level and a provider are set.
 */
package com.telrodex.shankephone.tileview.tiles;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.view.View;

import com.telrodex.shankephone.tileview.detail.DetailLevelManager;
import com.telrodex.shankephone.tileview.graphics.BitmapProvider;

/**
 * Draws the tiles of the current detail level that lie in view, scaled to the current scale.
 */
public class TileCanvasViewGroup extends View {

    public static final int TILE_SIZE = 256;

    private final DetailLevelManager detailLevelManager;
    /**
     * LruCache counts entries unless sizeOf is overridden, so this holds up to 64 tile bitmaps
     * whatever their pixel size; clearTiles empties it.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<>(64);
    private final Rect clip = new Rect();
    private final RectF target = new RectF();
    private BitmapProvider bitmapProvider;
    private float scale = 1f;
    private int baseWidth;
    private int baseHeight;
    private boolean renderEnabled = true;

    public TileCanvasViewGroup(Context context, DetailLevelManager detailLevelManager) {
        super(context);
        this.detailLevelManager = detailLevelManager;
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }

    public void setSize(int width, int height) {
        baseWidth = width;
        baseHeight = height;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Only enabling triggers a redraw; disabling takes effect at the next draw that happens
     * anyway.
     */
    public void setRenderEnabled(boolean enabled) {
        renderEnabled = enabled;
        if (enabled) {
            invalidate();
        }
    }

    public void clearTiles() {
        cache.evictAll();
    }

    public void requestRender() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        DetailLevelManager.DetailLevel level = detailLevelManager.getCurrentDetailLevel();
        // getClipBounds returns false when the clip is empty, and then there is nothing to draw.
        if (!renderEnabled || level == null || bitmapProvider == null || !canvas.getClipBounds(clip)) {
            return;
        }
        // A tile of the level covers TILE_SIZE level pixels, that is TILE_SIZE / level.scale map
        // pixels, drawn at the current scale.
        float tileOnScreen = TILE_SIZE / level.scale * scale;
        // Counts round up so that a partial tile at the right or bottom edge is included. Example:
        // width 1000 at level scale 0.5 is 500 level pixels, which is 2 columns of 256.
        int columns = (int) Math.ceil(baseWidth * level.scale / TILE_SIZE);
        int rows = (int) Math.ceil(baseHeight * level.scale / TILE_SIZE);
        // The clip is in this view's coordinates, which are scaled picture pixels. Example: with
        // tileOnScreen 128 and clip left 300, the first column is 2.
        int firstColumn = Math.max(0, (int) (clip.left / tileOnScreen));
        int lastColumn = Math.min(columns - 1, (int) (clip.right / tileOnScreen));
        int firstRow = Math.max(0, (int) (clip.top / tileOnScreen));
        int lastRow = Math.min(rows - 1, (int) (clip.bottom / tileOnScreen));
        for (int row = firstRow; row <= lastRow; row++) {
            for (int column = firstColumn; column <= lastColumn; column++) {
                Bitmap bitmap = getTileBitmap(level, column, row);
                if (bitmap != null) {
                    target.set(column * tileOnScreen, row * tileOnScreen,
                            (column + 1) * tileOnScreen, (row + 1) * tileOnScreen);
                    canvas.drawBitmap(bitmap, null, target, null);
                }
            }
        }
    }

    private Bitmap getTileBitmap(DetailLevelManager.DetailLevel level, int column, int row) {
        // The level scale is part of the key, so tiles with the same column and row on different
        // levels do not share an entry.
        String key = level.scale + "/" + column + "/" + row;
        Bitmap bitmap = cache.get(key);
        if (bitmap == null) {
            bitmap = bitmapProvider.getBitmap(new Tile(column, row, level.data), getContext());
            // A null bitmap is not cached, so the provider is asked again on the next draw.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }
}
