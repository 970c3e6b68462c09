package com.telrodex.shankephone.tileview.tiles;

/**
 * One square of a detail level: its column, its row and the level's data (for the metro map a
 * file name pattern filled with column and row).
 */
public class Tile {

    private final int column;
    private final int row;
    private final Object data;

    public Tile(int column, int row, Object data) {
        this.column = column;
        this.row = row;
        this.data = data;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    public Object getData() {
        return data;
    }
}
