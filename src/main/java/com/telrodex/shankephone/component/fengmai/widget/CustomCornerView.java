/*
 * A RelativeLayout that paints a filled, optionally outlined rounded rectangle or circle behind
 * its children and ignores touches outside that shape. The constructor reads corner radii, colours
 * and stroke width from attributes. onSizeChanged turns them into clipPath inside the padded
 * bounds and into clipRegion. dispatchDraw paints clipPath before the children, and
 * dispatchTouchEvent hit-tests against clipRegion. The setters and configure change colours or
 * width and then request a new layout.
 */
package com.telrodex.shankephone.component.fengmai.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.telrodex.shankephone.component.fengmai.R;

/**
 * 自定义圆角布局.<br>
 */
public class CustomCornerView extends RelativeLayout {
	
	private Path clipPath;
	private Region clipRegion;
	
	private Paint paint;
	
	/**
	 * Four x/y radius pairs in the order Path.addRoundRect expects: top-left, top-right,
	 * bottom-right, bottom-left.
	 */
	private float[] cornerRadii = new float[8];
	
	private boolean roundAsCircle = false;
	private int circleMargin = 10;
	
	private boolean needSkin = false;
	
	private int strokeWidth;
	private int strokeColor;
	private int fillColor;
	
	public CustomCornerView(Context context) {
		this(context, null);
	}
	
	public CustomCornerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomCornerView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		
		TypedArray array = null;
		try {
			array = context.obtainStyledAttributes(attrs, R.styleable.CustomCornerView);
			
			roundAsCircle = array.getBoolean(R.styleable.CustomCornerView_round_as_circle, false);
			needSkin = array.getBoolean(R.styleable.CustomCornerView_need_skin, false);
			strokeColor = array.getColor(R.styleable.CustomCornerView_stroke_color, 0);
			fillColor = array.getColor(R.styleable.CustomCornerView_fill_color, 0);
			strokeWidth = array.getDimensionPixelSize(R.styleable.CustomCornerView_stroke_width, 0);
			
			// round_corner is the fallback for each per-corner attribute, so a single corner can
			// be overridden on its own.
			int cornerRadius = array.getDimensionPixelSize(R.styleable.CustomCornerView_round_corner, 0);
			int cornerRadiusTopLeft = array.getDimensionPixelSize(R.styleable.CustomCornerView_round_corner_top_left, cornerRadius);
			int cornerRadiusTopRight = array.getDimensionPixelSize(R.styleable.CustomCornerView_round_corner_top_right, cornerRadius);
			int cornerRadiusBottomLeft = array.getDimensionPixelSize(R.styleable.CustomCornerView_round_corner_bottom_left, cornerRadius);
			int cornerRadiusBottomRight = array.getDimensionPixelSize(R.styleable.CustomCornerView_round_corner_bottom_right, cornerRadius);
			
			cornerRadii[0] = cornerRadiusTopLeft;
			cornerRadii[1] = cornerRadiusTopLeft;
			
			cornerRadii[2] = cornerRadiusTopRight;
			cornerRadii[3] = cornerRadiusTopRight;
			
			cornerRadii[4] = cornerRadiusBottomRight;
			cornerRadii[5] = cornerRadiusBottomRight;
			
			cornerRadii[6] = cornerRadiusBottomLeft;
			cornerRadii[7] = cornerRadiusBottomLeft;
			
			clipPath = new Path();
			clipRegion = new Region();
			
			paint = new Paint();
			paint.setColor(Color.TRANSPARENT);
			paint.setAntiAlias(true);
		} finally {
			// The TypedArray is recycled even if reading an attribute throws.
			if (array != null) {
				array.recycle();
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		RectF rect = new RectF();
		rect.left = getPaddingLeft();
		rect.top = getPaddingTop();
		rect.right = w - getPaddingRight();
		rect.bottom = h - getPaddingBottom();
		
		clipPath.reset();
		
		if (roundAsCircle) {
			// Half the shorter side of the padded rect; a 200x120 view with no padding gets radius
			// 60.
			float radius = (rect.width() >= rect.height() ? rect.height() : rect.width()) / 2.0F;
			
			// The circle is centred on the whole view, not on the padded rect, and w/2 uses
			// integer division.
			PointF centerPoint = new PointF(w/2, h/2);
			clipPath.addCircle(centerPoint.x, centerPoint.y, radius, Path.Direction.CW);
			
			clipPath.moveTo(-circleMargin, -circleMargin);
			clipPath.moveTo(w + circleMargin, h + circleMargin);
		} else {
			clipPath.addRoundRect(rect, cornerRadii, Path.Direction.CW);
		}
		
		// Bounding the region by the padded rect means the padding area never accepts touches.
		Region region = new Region((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
		clipRegion.setPath(clipPath, region);
	}
	
	/**
	 * 边框范围 = 填充内容区域.<br>
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing into an offscreen layer confines the DST_IN step below to the shape drawn here,
		// leaving whatever lies beneath the view untouched.
		canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), null, Canvas.ALL_SAVE_FLAG);
		
		paint.setXfermode(null);
		paint.setColor(fillColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(clipPath, paint);
		
		// draw stroke - 绘制边框
		if (strokeWidth > 0) {
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
			// A stroke is centred on the path, so a width of 2 * strokeWidth puts strokeWidth
			// pixels inside the shape and as many outside.
			paint.setStrokeWidth(2 * strokeWidth);
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(clipPath, paint);

			// DST_IN keeps the layer only where the path is filled, weighted by the alpha of
			// strokeColor, which erases the outer half of the stroke.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
			paint.setColor(strokeColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawPath(clipPath, paint);
		}
		
		// draw content - 绘制填充内容
		canvas.restore();
		// Children draw after restore, so they sit on top of the fill and stroke and are not
		// clipped to the shape.
		super.dispatchDraw(canvas);
	}
	
	/**
	 * 设置填充颜色.<br>
	 * 
	 * @param colorRes 填充颜色
	 */
	public void setFillColor(@ColorRes int colorRes) {
		fillColor = ContextCompat.getColor(getContext(), colorRes);
		requestLayout();
	}
	
	/**
	 * 设置边框颜色.<br>
	 * 
	 * @param colorRes 边框颜色
	 */
	public void setStrokeColor(@ColorRes int colorRes) {
		strokeColor = ContextCompat.getColor(getContext(), colorRes);
		requestLayout();
	}
	
	/**
	 * 设置边框宽度.<br>
	 * 
	 * @param strokeWidth 边框宽度
	 */
	public void setStrokeWidth(int strokeWidth) {
		this.strokeWidth = strokeWidth;
		requestLayout();
	}
	
	/**
	 * 配置圆角背景.<br>
	 * 
	 * @param strokeColorRes 边框颜色
	 * @param fillColorRes 内容填充和背景填充颜色
	 * @param strokeWidth 边框宽度
	 */
	public void configure(@ColorRes int strokeColorRes, @ColorRes int fillColorRes, int strokeWidth) {
		// A fresh Paint discards any Xfermode left over from the previous dispatchDraw.
		paint = new Paint();
		paint.setColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
		
		fillColor = ContextCompat.getColor(getContext(), fillColorRes);
		strokeColor = ContextCompat.getColor(getContext(), strokeColorRes);
		this.strokeWidth = strokeWidth;
		
		requestLayout();
	}
	
	/**
	 * 路径区域以外的触摸事件不分发.<br>
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
	    int y = (int) ev.getY();
	    
	    // x and y are view-local. Before the first onSizeChanged the region is empty, so every
	    // touch is refused, and returning false lets the event reach views behind.
	    if (!clipRegion.contains(x, y)) {
	        return false;
	    }
		
		return super.dispatchTouchEvent(ev);
	}
}
