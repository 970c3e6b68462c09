package com.telrodex.shankephone.component.xmly.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The floating player's cover with the share of the track played drawn as an arc around it.
 */
public class CircularMusicProgressBar extends ImageView {

    private static final float STROKE_WIDTH = 6f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF arcBounds = new RectF();

    /**
     * Percentage played, 0 to 100.
     */
    private float value;

    public CircularMusicProgressBar(Context context) {
        this(context, null);
    }

    public CircularMusicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(STROKE_WIDTH);
        arcPaint.setColor(Color.rgb(0xCF, 0xA2, 0x42));
    }

    /**
     * Sets the percentage played; values outside 0..100 are clamped. The arc is redrawn at once,
     * animate or not.
     */
    public void setValue(float value, boolean animate) {
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = STROKE_WIDTH / 2;
        arcBounds.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawArc(arcBounds, -90, 360 * value / 100, false, arcPaint);
    }
}
