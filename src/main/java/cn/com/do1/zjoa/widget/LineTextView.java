/*
 * Draws a line under the text area on every onDraw once setText(text, colorResId) has supplied a
 * colour. Plain setText calls leave the line and its colour as they were.
 */
package cn.com.do1.zjoa.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标签文字：setText(text, colorResId)时文字和其下的横线都用该颜色。
 */
public class LineTextView extends TextView {
	private final Paint linePaint = new Paint();
	private boolean showLine = false;

	public LineTextView(Context context) {
		super(context);
	}

	public LineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setText(String text, int colorResId) {
		int color = getResources().getColor(colorResId);
		setText(text);
		setTextColor(color);
		linePaint.setColor(color);
		// The stroke width equals the display density, i.e. one dp; at a density of 2 the line is
		// 2 px thick.
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		showLine = true;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showLine) {
			// The line sits one stroke width above the bottom edge and spans the width inside the
			// horizontal padding.
			float y = getHeight() - linePaint.getStrokeWidth();
			canvas.drawLine(getPaddingLeft(), y, getWidth() - getPaddingRight(), y, linePaint);
		}
	}
}
