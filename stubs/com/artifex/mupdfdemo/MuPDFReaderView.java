/*
 * Stand-in for the MuPDF library's reader view (com.artifex.mupdfdemo), written from the callers
 * in this project. No rendering library: it draws a plain page (a white sheet with the file name
 * and "page i / n") and turns pages with a horizontal swipe, calling the protected hooks that
 * subclasses override: onMoveToChild(page), onTapMainDocArea(), onDocMotion() and
 * onScaleLayout(...).
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MuPDFReaderView extends View {
    private final float scale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private MuPDFCore core;
    private int current;

    public MuPDFReaderView(Context context, float scale) {
        super(context);
        this.scale = scale;
        setBackgroundColor(Color.GRAY);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                onDocMotion();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (Math.abs(vx) > Math.abs(vy)) {
                    setDisplayedViewIndex(current + (vx < 0 ? 1 : -1));
                }
                return true;
            }
        });
    }

    /** The document to show; starts at its first page. */
    public void setCore(MuPDFCore core) {
        this.core = core;
        current = 0;
        onMoveToChild(0);
        invalidate();
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    /** Shows page i (0-based) when the document has it. */
    public void setDisplayedViewIndex(int i) {
        if (core != null && i >= 0 && i < core.countPages() && i != current) {
            current = i;
            onMoveToChild(i);
            invalidate();
        }
    }

    /** A page (0-based) is now shown. */
    protected void onMoveToChild(int i) {
    }

    protected void onTapMainDocArea() {
    }

    protected void onDocMotion() {
    }

    /** The page area is laid out at (left, top, right, bottom) with this matrix. */
    protected void onScaleLayout(int left, int top, int right, int bottom, Matrix m) {
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        onScaleLayout(0, 0, w, h, m);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // an A4 sheet fitted into the view, times the scale
        float sheetW = Math.min(w, h / 1.414f) * Math.min(scale, 1f) * 0.94f;
        float sheetH = sheetW * 1.414f;
        float left = (w - sheetW) / 2;
        float top = (h - sheetH) / 2;
        paint.setColor(Color.WHITE);
        canvas.drawRect(left, top, left + sheetW, top + sheetH, paint);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(Math.max(12f, sheetW / 18));
        if (core == null) {
            canvas.drawText("无文档", w / 2, h / 2, paint);
            return;
        }
        canvas.drawText(core.getFileName(), w / 2, top + sheetH / 3, paint);
        canvas.drawText((current + 1) + " / " + core.countPages(), w / 2, top + sheetH / 2, paint);
    }
}
