/*
 * A text view that draws a filled circle behind its text in the colour given to
 * `setBackgroundColor`, and measures itself as a square sized to its larger side.
 */
package com.telrodex.shankephone.component.ticket.mvp.view.metro;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.TextView;

public class RoundLineNameView extends TextView {

    private static final String TAG = "RoundLineNameView";
    private Paint paint;

    public RoundLineNameView(Context context) {
        super(context);
        initPaint(context);
    }

    public RoundLineNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RoundLineNameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private int cachedWidth;
    private int cachedHeight;
    /**
     * Applied to the canvas in `draw`, so anti-aliasing and bitmap filtering cover both the circle
     * and the text drawn by the superclass.
     */
    PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Despite its name, `min` holds the larger side, so text measured at 40×24 becomes a 40×40
        // square.
        int min = Math.max(getMeasuredWidth(),getMeasuredHeight());
        setMeasuredDimension(min, min);
    }

    @Override
    public void setBackgroundColor(int bgColor) {
        // Only the circle paint changes, and the new colour appears the next time the view is
        // drawn.
        paint.setColor(bgColor);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // The circle is drawn before `super.draw` so the text sits on top; its radius is half the
        // larger side, so it fills the square.
        canvas.drawCircle(getWidth()/2,getHeight()/2,Math.max(getWidth(), getHeight())/2,paint);
        super.draw(canvas);
    }
}
