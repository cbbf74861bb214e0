/*
 * Draws a circular download indicator sized to the shorter side of the view. The setters store the
 * new max, progress or status and call postInvalidate, so they can be called from a worker thread.
 * onDraw redraws everything from those fields each time.
 */
package com.zj.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.com.do1.zjoa.R;

/**
 * 圆形下载进度：灰色圆环上按progress/max画出蓝色圆弧。状态0（下载中）在中间显示百分比，
 * 状态2（暂停）在中间显示暂停图标（用setContexts给的Context取图）。
 */
public class RoundProgressBar extends View {
	private static final int STATUS_DOWNLOADING = 0;
	private static final int STATUS_PAUSE = 2;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private Context contexts;
	private int max = 100;
	private int progress = 0;
	private int status = STATUS_DOWNLOADING;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		// Capped at max, so 150 against a max of 100 shows as full.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	public void setContexts(Context context) {
		this.contexts = context;
	}

	public void setPbStuats(int status) {
		this.status = status;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float roundWidth = 3 * density;
		// The ring sits in the top-left square whose side is min(width, height). The radius is
		// reduced by half the stroke so the stroke stays inside: 100 px at density 2 gives a 6 px
		// stroke and a radius of 47.
		int centre = Math.min(getWidth(), getHeight()) / 2;
		float radius = centre - roundWidth / 2;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(Color.LTGRAY);
		canvas.drawCircle(centre, centre, radius, paint);

		paint.setColor(Color.parseColor("#18b5ec"));
		oval.set(centre - radius, centre - radius, centre + radius, centre + radius);
		if (max > 0) {
			// Sweeps clockwise from 12 o'clock: progress 30 of 100 gives 108 degrees; a max of 0
			// or less draws no arc.
			canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
		}

		// Without setContexts, the pause state falls back to showing the percentage.
		if (status == STATUS_PAUSE && contexts != null) {
			Drawable pause = contexts.getResources().getDrawable(R.drawable.attach_item_pause);
			int half = (int) (radius / 2);
			pause.setBounds(centre - half, centre - half, centre + half, centre + half);
			pause.draw(canvas);
		} else {
			int percent = max > 0 ? progress * 100 / max : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(Color.DKGRAY);
			paint.setTextSize(radius * 0.6f);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			// Centred horizontally by the measured text width; adding a third of the text size
			// lowers the baseline so the text sits roughly in the vertical centre.
			canvas.drawText(text, centre - textWidth / 2, centre + paint.getTextSize() / 3, paint);
		}
	}
}
