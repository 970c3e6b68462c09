package com.telrodex.shankephone.tileview.detail;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail levels of a tiled picture, each drawn for scales down to its own, and the one in
 * use for the current scale.
 */
public class DetailLevelManager {

    /**
     * A level: the scale its tiles were cut at and its data (the file name pattern).
     */
    public static class DetailLevel {
        public final float scale;
        public final Object data;

        DetailLevel(float scale, Object data) {
            this.scale = scale;
            this.data = data;
        }
    }

    private final List<DetailLevel> levels = new ArrayList<>();
    private DetailLevel current;
    private float scale = 1f;

    public void addDetailLevel(float levelScale, Object data) {
        levels.add(new DetailLevel(levelScale, data));
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    /**
     * Picks again the level for the current scale: the smallest one that is not below it, or the
     * largest one when the scale is above all.
     */
    public void invalidate() {
        DetailLevel best = null;
        DetailLevel largest = null;
        for (DetailLevel level : levels) {
            if (level.scale >= scale && (best == null || level.scale < best.scale)) {
                best = level;
            }
            if (largest == null || level.scale > largest.scale) {
                largest = level;
            }
        }
        current = best != null ? best : largest;
    }

    public DetailLevel getCurrentDetailLevel() {
        return current;
    }
}
