/*
 * Callback that receives the column and row of a clicked tile.
 */
package com.telrodex.shankephone.tileview;

public interface TileClickListener {
  void onTileClick(int column, int row);
}
