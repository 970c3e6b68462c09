/*
 * Draws everything in onDraw from three fields, maxProgress, progress and the direction flag. Each
 * setter only stores its value and invalidates. The track and the progress arc share one oval, and
 * the centre text is the progress capped at maxProgress.
 */
package com.telrodex.shankephone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrodex.framework.util.ClickUtils;

/**
 * A 270-degree arc gauge: a grey track with the share progress/maxProgress drawn over it,
 * clockwise from the lower left, or from the lower right when anti-clockwise. The progress is an
 * amount in fen (a card balance counting up), shown in yuan at the centre, at most maxProgress.
 */
public class ArcProgress extends View {
    /**
     * Angles follow Canvas, where 0 is three o'clock and positive turns clockwise. 135 is the
     * lower left, and 135 + 270 ends at 45, the lower right, leaving a 90-degree gap at the
     * bottom.
     */
    private static final float START_ANGLE = 135;
    private static final float SWEEP_ANGLE = 270;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint amountPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;
    private boolean antiClockWise;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 8dp in pixels, and the amount text is four strokes tall.
        float stroke = 8 * context.getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF9808"));
        amountPaint.setTextAlign(Paint.Align.CENTER);
        amountPaint.setTextSize(4 * stroke);
        amountPaint.setColor(Color.parseColor("#FF9808"));
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setAntiClockWise(boolean antiClockWise) {
        this.antiClockWise = antiClockWise;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on every side so the thick line is not cut off at the
        // view's edges.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The share is clamped to 0..1 and is 0 when maxProgress is not positive. For example,
        // 2500 of 10000 gives 0.25 and a 67.5-degree sweep.
        float share = maxProgress <= 0 ? 0 : Math.max(0, Math.min(1, (float) progress / maxProgress));
        float sweep = SWEEP_ANGLE * share;
        if (antiClockWise) {
            // Starts at the lower-right end (405 degrees) and sweeps backwards by a negative
            // angle.
            canvas.drawArc(oval, START_ANGLE + SWEEP_ANGLE, -sweep, false, progressPaint);
        } else {
            canvas.drawArc(oval, START_ANGLE, sweep, false, progressPaint);
        }
        // Subtracting half of ascent plus descent moves the baseline so the middle of the text
        // sits on the view's centre.
        canvas.drawText(ClickUtils.formatAmount(Math.min(progress, maxProgress)), getWidth() / 2f,
                getHeight() / 2f - (amountPaint.ascent() + amountPaint.descent()) / 2, amountPaint);
    }
}
