/*
 * Draws outlined text by keeping a hidden second TextView built from the same attributes. Its
 * paint draws only a white stroke 5 px wide, and it is drawn on the same canvas before this view's
 * own text. Layout params, text, measure specs and layout bounds are copied onto it on every pass,
 * so the outline stays aligned with the fill.
 */
package com.telrodex.shankephone.component.ticket.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends TextView{  

	private TextView innerText = null;
	public StrokeTextView(Context context) {
		super(context);
		innerText = new TextView(context);
		applyStrokeStyle();
	}
	public StrokeTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		innerText = new TextView(context, attrs);
		applyStrokeStyle();
	}
	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {     
		super(context, attrs, defStyle);
		innerText = new TextView(context, attrs, defStyle);
		applyStrokeStyle();
	}

	/**
	 * 初始化内部textView的位置和用途
	 */
	public void applyStrokeStyle() {
		TextPaint tp = innerText.getPaint();
		// The stroke width is in pixels. It is centred on the glyph edges, so the outline reaches
		// about 2.5 px beyond the fill text.
		tp.setStrokeWidth(5);
		tp.setStyle(Paint.Style.STROKE);
		innerText.setTextColor(Color.parseColor("#FFFFFF"));
		// Gravity is copied only once here, so a later setGravity on this view does not change the
		// outline.
		innerText.setGravity(getGravity());
	}
	
	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		innerText.setLayoutParams(params);
	}
	@Override   
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		CharSequence text = innerText.getText();
		// Text is synced during measure, so after setText the outline updates on the next measure
		// pass, and postInvalidate then redraws it.
		if (text == null || !text.equals(getText())) {
			innerText.setText(getText());
			postInvalidate();
		}
		// The outline is measured with the same specs, so it gets the same size as the fill text.
		innerText.measure(widthMeasureSpec, heightMeasureSpec);
	}
	@Override  
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		// The outline gets the same bounds, so its glyphs sit exactly under this view's glyphs.
		innerText.layout(left, top, right, bottom);
	}  
	@Override
	protected void onDraw(Canvas canvas) {
		// 先绘制描边文字，再在其上绘制正文
			innerText.draw(canvas);
		super.onDraw(canvas);
	}  
}
