/*
 * Replaces its text range with the text drawn over a rounded rectangle. getSize reserves the width
 * and draw paints the box and then the text, using the shared paint and restoring its colour
 * afterwards.
 */
package com.telrodex.shankephone.component.fengmai.util;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its text in textColor on a rounded box of bgColor (the count-down digits).
 */
public class RoundBackgroundSpan extends ReplacementSpan {

    private final int bgColor;
    private final int textColor;

    public RoundBackgroundSpan(int bgColor, int textColor) {
        this.bgColor = bgColor;
        this.textColor = textColor;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Reserves the text width plus half the text size, matching the quarter-size padding on
        // each side in draw: width 40 at size 20 gives 50.
        return (int) paint.measureText(text, start, end) + (int) paint.getTextSize() / 2;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float padding = paint.getTextSize() / 4;
        float width = paint.measureText(text, start, end) + 2 * padding;
        paint.setColor(bgColor);
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), padding, padding, paint);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);
        // Restoring the original colour leaves later text drawn with the same paint unaffected.
        paint.setColor(color);
    }
}
