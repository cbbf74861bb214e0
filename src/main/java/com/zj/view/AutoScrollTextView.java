/*
 * Draws its own text as a right-to-left marquee. init() snapshots the text, its width and the
 * visible width. startScroll() starts an onDraw loop that moves the text by STEP and redraws every
 * 30 ms until stopScroll(). Text set after init() is not drawn until init() runs again.
 */
package com.zj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 跑马灯文字：init()量出文字宽度，startScroll()后文字从右向左循环移动。
 */
public class AutoScrollTextView extends TextView {
	private static final float STEP = 2f;

	private Paint paint;
	private String text = "";
	private float textLength;
	private float viewWidth;
	/**
	 * Pixels scrolled so far; the text is drawn at x = viewWidth - step.
	 */
	private float step;
	private boolean isStarting = false;

	public AutoScrollTextView(Context context) {
		super(context);
	}

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 以当前文字和画笔量出宽度；控件尚未布局时以屏幕宽度为可视宽度。
	 */
	public void init(WindowManager windowManager) {
		paint = getPaint();
		text = getText().toString();
		textLength = paint.measureText(text);
		viewWidth = getWidth();
		if (viewWidth == 0 && windowManager != null) {
			DisplayMetrics dm = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(dm);
			viewWidth = dm.widthPixels;
		}
		step = 0;
	}

	public void startScroll() {
		isStarting = true;
		invalidate();
	}

	public void stopScroll() {
		isStarting = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before init() there is no snapshot, so the normal TextView drawing is used.
		if (paint == null) {
			super.onDraw(canvas);
			return;
		}
		paint.setColor(getCurrentTextColor());
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so this baseline puts the middle of the glyphs at the view's
		// vertical centre.
		float y = (getHeight() - fm.ascent - fm.descent) / 2;
		canvas.drawText(text, viewWidth - step, y, paint);
		if (!isStarting) {
			return;
		}
		step += STEP;
		// Wraps once the right end of the text has passed the left edge. With viewWidth 300 and
		// text 100 wide, step resets after it exceeds 400, which takes about 200 frames.
		if (step > viewWidth + textLength) {
			step = 0;
		}
		postInvalidateDelayed(30);
	}
}
