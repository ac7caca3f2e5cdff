/*
 * Paints the grid behind the ECG trace, plus a calibration pulse whose height follows the gain.
 * Everything is derived from the view height, which is 40 cells tall, and DrawThreadPC80B uses the
 * same cell size and COUNTS_PER_MARK. As a result, the grid and the trace stay in step when the
 * view is resized or when setGain changes the gain.
 */
package com.galvevio.anycheckclient.xindian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 心电网格背景：高度分 40 小格，每 5 小格一条粗线；左侧定标方波高 增益×5 小格，
 * 对应 COUNTS_PER_MARK 个采样单位（与 DrawThreadPC80B 的显示比例相同）。
 */
public class BackGround extends View {

	/** 定标方波代表的采样单位数（仅用于显示比例） */
	static final float COUNTS_PER_MARK = 400f;

	private int gain = 2;
	private Paint thinPaint = new Paint();
	private Paint boldPaint = new Paint();
	private Paint markPaint = new Paint();

	public BackGround(Context context, AttributeSet attrs) {
		super(context, attrs);
		thinPaint.setColor(0xFFFFD6D6);
		boldPaint.setColor(0xFFFF9E9E);
		markPaint.setColor(0xFF00702D);
		markPaint.setStrokeWidth(2);
	}

	public void setGain(int gain) {
		this.gain = gain;
		// postInvalidate is used instead of invalidate so that setGain may be called from a thread
		// other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = getHeight() / 40f;
		// With a height of 0 the cell size is 0, and the loop conditions below would never turn
		// false, so drawing waits until the view has a size.
		if (cell <= 0) {
			return;
		}
		int w = getWidth(), h = getHeight();
		for (int i = 0; i * cell <= w; i++) {
			canvas.drawLine(i * cell, 0, i * cell, h, i % 5 == 0 ? boldPaint : thinPaint);
		}
		for (int i = 0; i * cell <= h; i++) {
			canvas.drawLine(0, i * cell, w, i * cell, i % 5 == 0 ? boldPaint : thinPaint);
		}
		// Example: a height of 400 and a gain of 2 give cell 10, mid 200 and top 100. That is a
		// pulse 100 px tall and two cells wide, starting one cell from the left edge.
		float mid = h / 2f, top = mid - gain * 5 * cell;
		canvas.drawLine(0, mid, cell, mid, markPaint);
		canvas.drawLine(cell, mid, cell, top, markPaint);
		canvas.drawLine(cell, top, 3 * cell, top, markPaint);
		canvas.drawLine(3 * cell, top, 3 * cell, mid, markPaint);
		canvas.drawLine(3 * cell, mid, 4 * cell, mid, markPaint);
	}
}
