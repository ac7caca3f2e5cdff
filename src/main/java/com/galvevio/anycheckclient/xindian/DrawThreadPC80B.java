/*
 * Sweep-style ECG display that is also its own drawing worker. run(), on a thread the caller
 * starts, drains StaticReceive.DRAWDATA into a ring buffer sized to the view width and asks for a
 * redraw, while onDraw plots that buffer around the 2048 baseline. The ring and its cursor are
 * guarded by the view's own monitor, which run() also waits on while paused; Continue and Stop
 * wake it. Each drained sample is also appended, reduced to 8 bits, to the shared static
 * mECGBuffer.
 */
package com.galvevio.anycheckclient.xindian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;

/**
 * 心电波形：线程从 StaticReceive.DRAWDATA 取采样画成扫描波形。
 * 每个画出的采样以 (采样 >> 4)（0..255，基线 128）追加到 mECGBuffer，逗号分隔，如 "128,131,127"。
 */
public class DrawThreadPC80B extends View implements Runnable {

	public static StringBuffer mECGBuffer = new StringBuffer();

	private static final int STEP = 2;		//每个采样的横向像素

	private Handler mHandler;
	private int gain = 2;
	private volatile boolean pause = false;
	private volatile boolean stop = false;
	/**
	 * Holds one raw sample per STEP pixels, with -1 marking empty slots. pos is the next slot to
	 * overwrite, so the oldest sample sits at pos.
	 */
	private int[] wave;
	private int pos = 0;
	private Paint paint = new Paint();

	public DrawThreadPC80B(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF00702D);
		paint.setStrokeWidth(2);
		paint.setAntiAlias(true);
	}

	public void setmHandler(Handler handler) {
		mHandler = handler;
	}

	public void setGain(int gain) {
		this.gain = gain <= 0 ? 2 : gain;
		postInvalidate();
	}

	public boolean isPause() {
		return pause;
	}

	public void Pause() {
		pause = true;
	}

	public void Continue() {
		// Samples that arrived during the pause are dropped, so the trace resumes with live data
		// rather than a burst of old samples.
		StaticReceive.DRAWDATA.clear();
		synchronized (this) {
			pause = false;
			notifyAll();
		}
	}

	public boolean isStop() {
		return stop;
	}

	public void Stop() {
		synchronized (this) {
			stop = true;
			notifyAll();
		}
	}

	public void cleanWaveData() {
		StaticReceive.DRAWDATA.clear();
		synchronized (this) {
			if (wave != null) {
				Arrays.fill(wave, -1);
			}
			pos = 0;
		}
		postInvalidate();
	}

	@Override
	public void run() {
		while (!stop) {
			synchronized (this) {
				while (pause && !stop) {
					try {
						wait();
					} catch (InterruptedException e) {
						return;
					}
				}
			}
			boolean drawn = false;
			synchronized (StaticReceive.DRAWDATA) {
				// Holding the list's own lock, which is what a synchronized list locks on, stops
				// the reader from adding while a batch is drained. The pause check lets Pause stop
				// a drain midway.
				while (!pause && !StaticReceive.DRAWDATA.isEmpty()) {
					drawSample(StaticReceive.DRAWDATA.remove(0));
					drawn = true;
				}
			}
			if (drawn) {
				postInvalidate();
			}
			try {
				// The 40 ms sleep between batches caps redraw requests at about 25 per second.
				Thread.sleep(40);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private void drawSample(int s) {
		synchronized (this) {
			if (wave != null) {
				wave[pos] = s;
				// The cursor wraps, so once the width is filled, new samples overwrite the oldest
				// ones from the left.
				pos = (pos + 1) % wave.length;
			}
		}
		synchronized (mECGBuffer) {
			if (mECGBuffer.length() > 0) {
				mECGBuffer.append(',');
			}
			// s >> 4 maps the 12-bit value to 0..255. For example, 2100 becomes 131 and the 2048
			// baseline becomes 128.
			mECGBuffer.append(s >> 4);
		}
	}

	@Override
	protected synchronized void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The ring is rebuilt and cleared on each size change, so a resize wipes the trace; a
		// width of 720 gives 360 slots. A minimum of 2 slots keeps the cursor's modulo and the
		// drawing loop valid.
		wave = new int[Math.max(2, w / STEP)];
		Arrays.fill(wave, -1);
		pos = 0;
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (wave == null) {
			return;
		}
		// 与 BackGround 相同的比例：COUNTS_PER_MARK 个单位 = 增益×5 小格（高度/40）
		float k = gain * 5 * (getHeight() / 40f) / BackGround.COUNTS_PER_MARK;
		// Example: a height of 400 and a gain of 2 give k = 2*5*10/400 = 0.25 px per unit. A
		// sample of 2448 is then drawn 100 px above mid, the same height as BackGround's
		// calibration pulse.
		float mid = getHeight() / 2f;
		for (int i = 1; i < wave.length; i++) {
			// Skipping the segment that ends at pos leaves a gap between the newest and oldest
			// samples, the moving edge of the sweep. Segments that touch unfilled slots are
			// skipped as well.
			if (wave[i - 1] < 0 || wave[i] < 0 || i == pos) {
				continue;
			}
			canvas.drawLine((i - 1) * STEP, mid - (wave[i - 1] - 2048) * k, i * STEP,
					mid - (wave[i] - 2048) * k, paint);
		}
	}
}
