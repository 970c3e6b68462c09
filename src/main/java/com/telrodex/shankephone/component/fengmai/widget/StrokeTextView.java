/*
 * Draws its text with a white outline by keeping a second, unattached TextView that has the same
 * text and attributes. That copy's paint is styled as a 5-pixel stroke, and layout params,
 * measurement and layout are mirrored onto it. onDraw paints the outline copy first and the normal
 * text over it.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 支持边框效果的TextView
 * 
 */
public class StrokeTextView extends AppCompatTextView {
	
	private TextView outlineView = null;

	public StrokeTextView(Context context) {
		super(context);
		outlineView = new TextView(context);
		applyStrokeStyle();
	}
	
	
	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlineView = new TextView(context, attrs);
		applyStrokeStyle();
	}
	
	
	public StrokeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		outlineView = new TextView(context, attrs, defStyleAttr);
		applyStrokeStyle();
	}




	public void applyStrokeStyle() {
		TextPaint paint = outlineView.getPaint();
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);
		outlineView.setTextColor(Color.parseColor("#FFFFFF"));
		// Gravity is copied only here, so a later setGravity on this view does not reach the
		// outline copy.
		outlineView.setGravity(this.getGravity());
	}


	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		outlineView.setLayoutParams(params);
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence textS = outlineView.getText();
		// Text is synced during measure, so the outline shows new text once a measure pass runs;
		// postInvalidate then schedules a redraw.
		if(null == textS || !textS.equals(getText())) {
			outlineView.setText(getText());
			this.postInvalidate();
		}
		
		outlineView.measure(widthMeasureSpec, heightMeasureSpec);
	}



	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		outlineView.layout(left, top, right, bottom);
	}



	@Override
	protected void onDraw(Canvas canvas) {
		// The stroked copy must be drawn first so the filled glyphs cover its inner half.
		outlineView.draw(canvas);
		super.onDraw(canvas);
	}
}
