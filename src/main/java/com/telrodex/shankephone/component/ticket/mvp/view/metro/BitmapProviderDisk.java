/*
 * Supplies tile bitmaps by using a tile's String data as a format pattern filled with its column
 * and row, then loading that file name through `MetroMapHelper`. Tiles with non-String data get
 * null.
 */
package com.telrodex.shankephone.component.ticket.mvp.view.metro;

import android.content.Context;
import android.graphics.Bitmap;

import com.telrodex.shankephone.tileview.graphics.BitmapProvider;
import com.telrodex.shankephone.tileview.tiles.Tile;

public class BitmapProviderDisk implements BitmapProvider {

    private static final String TAG = "BitmapProviderDisk";

    @Override
    public Bitmap getBitmap(Tile tile, Context context) {
        Bitmap tileBitmap = null;
        if(tile.getData() instanceof String) {
            // The column fills the first slot and the row the second, so the pattern "t_%d_%d.png"
            // with column 3 and row 5 gives "t_3_5.png".
            String tileFileName = String.format((String)tile.getData(), tile.getColumn(), tile.getRow());
            tileBitmap = MetroMapHelper.getInstance(context).loadBitmap(tileFileName);
        }
        return tileBitmap;
    }
}
