/*
 * A toggle that draws itself: a rounded track in the on or off color, with a white knob at the
 * right end when checked and at the left when not. Clicks go through performClick, which flips the
 * state only when the coupon flag is clear and the view is enabled. setChecked redraws and
 * notifies the listener only on a real change, and the shadow and dim flags change only the
 * drawing.
 */
package com.telrodex.basicview.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮：点击切换开/关。使用了优惠券时只响应点击，不切换状态
 */
public class SwitchButton extends View {
    private static final int COLOR_ON = Color.parseColor("#FD820C");
    private static final int COLOR_OFF = Color.parseColor("#DDDDDD");
    private static final int COLOR_SHADOW = Color.parseColor("#33000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private boolean checked;
    private boolean usedCoupon;
    private boolean shadowEffect;
    private boolean enableEffect;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The default size is 50 by 30 dp, so density 2 gives 100 by 60 px; resolveSize lets an
        // exact or at-most spec from the parent override it.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    public boolean performClick() {
        // The state flips before super.performClick, so click listeners see the new state. A
        // blocked toggle still reaches those listeners.
        if (!usedCoupon && isEnabled()) {
            setChecked(!checked);
        }
        return super.performClick();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        // An unchanged value returns early, which means no redraw and no listener call. A change
        // made from code notifies the listener just as a click does.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        invalidate();
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setShadowEffect(boolean shadowEffect) {
        this.shadowEffect = shadowEffect;
        invalidate();
    }

    /** 不可用时是否以半透明显示 */
    public void setEnableEffect(boolean enableEffect) {
        this.enableEffect = enableEffect;
        invalidate();
    }

    /** 已使用优惠券时开关不能切换 */
    public void setUsedCoupon(boolean usedCoupon) {
        this.usedCoupon = usedCoupon;
        invalidate();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The shadow padding is 6% of the height, so a 60 px tall switch gets 3.6 px on each side.
        float pad = shadowEffect ? h * 0.06f : 0;
        // Dimming happens only when enableEffect is on and the switch is either coupon-locked or
        // disabled.
        boolean dimmed = enableEffect && (usedCoupon || !isEnabled());
        paint.setAlpha(255);
        paint.setColor(checked ? COLOR_ON : COLOR_OFF);
        // Alpha is set after setColor because setColor replaces alpha with the color's own value.
        if (dimmed) {
            paint.setAlpha(120);
        }
        rect.set(pad, pad, w - pad, h - pad);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        // For h 60 and pad 3.6, the radius is 30 - 7.2 - 2 = 20.8.
        float radius = h / 2 - pad * 2 - 2;
        // The knob center sits h/2 in from the chosen end; for w 100 and h 60, that is x 70 when
        // checked and x 30 when not.
        float cx = checked ? w - h / 2 : h / 2;
        if (shadowEffect) {
            // The shadow is drawn pad lower than the knob and before it, so the knob covers all
            // but its lower edge; its alpha comes from COLOR_SHADOW.
            paint.setColor(COLOR_SHADOW);
            canvas.drawCircle(cx, h / 2 + pad, radius, paint);
        }
        // setColor restores full alpha here, so the knob is drawn opaque even when the track is
        // dimmed.
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, h / 2, radius, paint);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }
}
