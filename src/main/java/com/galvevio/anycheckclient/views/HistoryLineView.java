/*
 * Base chart for history trends. It draws a left value axis with gridlines, optional right-hand
 * labels for a second range, date labels along the bottom, up to two polylines and two optional
 * dashed alarm lines. Subclasses fix the first range in the constructor and supply data through
 * setLines, setBottomTextList, setAlarm and setSecondRange; only the first three of these call
 * invalidate. onDraw divides the width into equal slots, one per date or per value, whichever
 * count is larger, and maps each value through toY.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 历史走势图的公共部分：底部日期、纵轴刻度、一条或两条折线和可选的两条警戒线。
 * 子类只给出纵轴范围和它的数据设置方法。
 */
abstract class HistoryLineView extends View {
	private static final int LINE_COLOR = Color.parseColor("#00702D");
	private static final int SECOND_LINE_COLOR = Color.parseColor("#FF8C00");
	private static final int ALARM_COLOR = Color.parseColor("#cc0000");
	private static final int TEXT_COLOR = Color.parseColor("#666666");
	private static final int GRID_COLOR = Color.parseColor("#EAEAEA");

	/** 第一条折线（左侧刻度）的范围 */
	private final float mMin;
	private final float mMax;
	/**
	 * The number of equal steps; the axis gets parts + 1 labels.
	 */
	private final int mParts;
	/** 第二条折线的范围；与第一条不同时在右侧画刻度 */
	private float mSecondMin;
	private float mSecondMax;
	private int mSecondParts;
	/**
	 * Without setSecondRange, the second line is scaled to the first range and no right-hand
	 * labels are drawn.
	 */
	private boolean mSecondAxis = false;
	/** 点很多的图只画线不画点 */
	private boolean mDrawDots = true;

	private boolean mHasAlarm = false;
	private float mAlarmHigh;
	private float mAlarmLow;

	private ArrayList<String> mBottomTextList = new ArrayList<String>();
	private ArrayList<Float> mFirstList = new ArrayList<Float>();
	private ArrayList<Float> mSecondList;

	/**
	 * Pixels per dp; the sizes below are given in dp and multiplied by this.
	 */
	private final float mDensity;
	private Paint mTextPaint;
	private Paint mGridPaint;
	private Paint mLinePaint;
	private Paint mDotPaint;
	private Paint mAlarmPaint;

	HistoryLineView(Context context, AttributeSet attrs, float min, float max, int parts) {
		super(context, attrs);
		mMin = min;
		mMax = max;
		mParts = parts;
		mDensity = getResources().getDisplayMetrics().density;

		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(TEXT_COLOR);
		mTextPaint.setTextSize(10 * mDensity);

		mGridPaint = new Paint();
		mGridPaint.setColor(GRID_COLOR);
		mGridPaint.setStrokeWidth(1);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * mDensity);

		mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotPaint.setStyle(Paint.Style.FILL);

		mAlarmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mAlarmPaint.setStyle(Paint.Style.STROKE);
		mAlarmPaint.setColor(ALARM_COLOR);
		mAlarmPaint.setStrokeWidth(1 * mDensity);
		mAlarmPaint.setPathEffect(new DashPathEffect(new float[] { 6 * mDensity, 4 * mDensity }, 0));
	}

	/** 第二条折线用自己的范围，刻度画在右侧 */
	void setSecondRange(float min, float max, int parts) {
		mSecondMin = min;
		mSecondMax = max;
		mSecondParts = parts;
		mSecondAxis = true;
	}

	void setDrawDots(boolean drawDots) {
		mDrawDots = drawDots;
	}

	/** 底部日期（"MM-dd" 或 ""），每个字符串占一个横向位置 */
	public void setBottomTextList(ArrayList<String> bottomTextList) {
		// The list is kept as passed, not copied; null becomes an empty list.
		mBottomTextList = bottomTextList != null ? bottomTextList : new ArrayList<String>();
		invalidate();
	}

	/** 一条或两条折线，从左到右每个位置一个点 */
	void setLines(ArrayList<Float> first, ArrayList<Float> second) {
		mFirstList = first != null ? first : new ArrayList<Float>();
		mSecondList = second;
		invalidate();
	}

	/** 上下两条警戒线 */
	void setAlarm(float high, float low) {
		mAlarmHigh = high;
		mAlarmLow = low;
		mHasAlarm = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height defaults to 200 dp unless the parent fixes or caps it; width follows the spec.
		int defaultHeight = (int) (200 * mDensity);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(defaultHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textHeight = mTextPaint.getTextSize();
		// 36 dp on the left holds the value labels, and the right margin grows from 12 to 36 dp
		// when second-axis labels are drawn. One text height at the top and two at the bottom
		// leave room for the top label and the dates.
		float left = getPaddingLeft() + 36 * mDensity;
		float right = getWidth() - getPaddingRight() - (mSecondAxis ? 36 : 12) * mDensity;
		float top = getPaddingTop() + textHeight;
		float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
		// If the view is too small there is no plot area, so nothing is drawn.
		if (right <= left || bottom <= top) {
			return;
		}

		// 纵轴刻度和横向网格
		mTextPaint.setTextAlign(Paint.Align.RIGHT);
		// i runs up to mParts inclusive: 10 to 50 in 4 parts gives the labels 10, 20, 30, 40, 50
		// from bottom to top.
		for (int i = 0; i <= mParts; i++) {
			float y = bottom - (bottom - top) * i / mParts;
			canvas.drawLine(left, y, right, y, mGridPaint);
			canvas.drawText(format(mMin + (mMax - mMin) * i / mParts), left - 4 * mDensity,
					y + textHeight / 3, mTextPaint);
		}
		if (mSecondAxis) {
			// The shared text paint is realigned for each group: right for the left labels, left
			// for the right labels, center for the dates.
			mTextPaint.setTextAlign(Paint.Align.LEFT);
			for (int i = 0; i <= mSecondParts; i++) {
				float y = bottom - (bottom - top) * i / mSecondParts;
				canvas.drawText(format(mSecondMin + (mSecondMax - mSecondMin) * i / mSecondParts),
						right + 4 * mDensity, y + textHeight / 3, mTextPaint);
			}
		}
		canvas.drawLine(left, top, left, bottom, mGridPaint);

		// 横向位置：每个日期一个，数据比日期多时按数据个数
		int slots = Math.max(mBottomTextList.size(), mFirstList.size());
		if (mSecondList != null) {
			slots = Math.max(slots, mSecondList.size());
		}
		// With no dates and no data, only the axes are drawn.
		if (slots == 0) {
			return;
		}
		// Points sit at slot centres: a 300 px plot with 5 slots has 60 px slots, and the first
		// point is at left + 30.
		float slotWidth = (right - left) / slots;

		mTextPaint.setTextAlign(Paint.Align.CENTER);
		for (int i = 0; i < mBottomTextList.size(); i++) {
			String text = mBottomTextList.get(i);
			// Null or empty labels leave their slot blank but still take its width.
			if (text != null && text.length() > 0) {
				canvas.drawText(text, left + slotWidth * (i + 0.5f), bottom + textHeight * 1.5f, mTextPaint);
			}
		}

		if (mHasAlarm) {
			drawAlarmLine(canvas, mAlarmHigh, left, right, top, bottom);
			drawAlarmLine(canvas, mAlarmLow, left, right, top, bottom);
		}

		drawLine(canvas, mFirstList, LINE_COLOR, mMin, mMax, left, slotWidth, top, bottom);
		if (mSecondList != null) {
			if (mSecondAxis) {
				drawLine(canvas, mSecondList, SECOND_LINE_COLOR, mSecondMin, mSecondMax, left, slotWidth,
						top, bottom);
			} else {
				drawLine(canvas, mSecondList, SECOND_LINE_COLOR, mMin, mMax, left, slotWidth, top, bottom);
			}
		}
	}

	private void drawAlarmLine(Canvas canvas, float value, float left, float right, float top, float bottom) {
		// Alarm values are checked and mapped against the first range only, even when the second
		// line has its own axis; values outside that range draw nothing.
		if (value < mMin || value > mMax) {
			return;
		}
		float y = toY(value, mMin, mMax, top, bottom);
		Path path = new Path();
		path.moveTo(left, y);
		path.lineTo(right, y);
		canvas.drawPath(path, mAlarmPaint);
	}

	private void drawLine(Canvas canvas, ArrayList<Float> values, int color, float min, float max, float left,
			float slotWidth, float top, float bottom) {
		mLinePaint.setColor(color);
		mDotPaint.setColor(color);
		Path path = new Path();
		boolean started = false;
		for (int i = 0; i < values.size(); i++) {
			Float value = values.get(i);
			// Null values are skipped without breaking the path, so the line joins the points on
			// either side of a gap.
			if (value == null) {
				continue;
			}
			float x = left + slotWidth * (i + 0.5f);
			float y = toY(value, min, max, top, bottom);
			if (started) {
				path.lineTo(x, y);
			} else {
				path.moveTo(x, y);
				started = true;
			}
			if (mDrawDots) {
				canvas.drawCircle(x, y, 3 * mDensity, mDotPaint);
			}
		}
		// A single point gives a path with only moveTo, which draws no line; only its dot shows,
		// and only when dots are on.
		canvas.drawPath(path, mLinePaint);
	}

	private static float toY(float value, float min, float max, float top, float bottom) {
		// Values are clamped to the range first, so outliers are pinned to the top or bottom edge.
		// With a range of 10 to 50, top 10 and bottom 210, a value of 30 maps to 210 - 200 × 0.5 =
		// 110.
		float v = Math.max(min, Math.min(max, value));
		return bottom - (bottom - top) * (v - min) / (max - min);
	}

	/** 整数不带小数，其余保留一位 */
	private static String format(float value) {
		// Rounds to one decimal: 7.5 gives "7.5", 30.0 gives "30" and 4.46 gives "4.5".
		float rounded = Math.round(value * 10) / 10f;
		if (rounded == (int) rounded) {
			return String.valueOf((int) rounded);
		}
		return String.valueOf(rounded);
	}
}
