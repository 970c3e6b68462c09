/*
 * Supplies the bitmap for one tile; TileCanvasViewGroup caches every non-null result.
 */
package com.telrodex.shankephone.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrodex.shankephone.tileview.tiles.Tile;

public interface BitmapProvider {
    Bitmap getBitmap(Tile tile, Context context);
}
