/*
 * Draws one fixed-colour ring centred in the view, with no progress value to set. The paint is
 * built once in the constructor, and onDraw fits the circle to the current view size on each draw.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 体脂测量界面上的圆环
 */
public class RoundProgressBar extends View {
	private Paint mPaint;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#00702D"));
		// A 6 dp stroke, converted to pixels with the screen density so that the ring keeps its
		// thickness across screen densities.
		mPaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The radius is pulled in by half the stroke because a stroke is centred on its path. For
		// example, a 200 by 120 px view with an 18 px stroke gives 60 - 9 = 51, so the ring just
		// touches the top and bottom edges. A view too small for the stroke gives a radius of 0 or
		// less, and then nothing is drawn.
		float radius = Math.min(cx, cy) - mPaint.getStrokeWidth() / 2f;
		if (radius > 0) {
			canvas.drawCircle(cx, cy, radius, mPaint);
		}
	}
}
