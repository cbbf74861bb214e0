/*
 * Checks that LockPatternView turns one touch stroke into the right listener calls and cell list.
 * The view is measured and laid out at 300×300, and a stroke is sent through dispatchTouchEvent.
 * The test expects the start and detected callbacks in that order, and the cells in the order they
 * were crossed.
 */
package com.zj.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

	/** A stroke over the top row, then down, is reported with the skipped middle cell filled in. */
	@Test
	public void reportsTheDrawnPattern() {
		LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
		// Without measure and layout the view has no size to map touch points to cells. The
		// assertions expect a 3×3 grid here, so (50,50) falls in cell (0,0), (250,50) in (0,2) and
		// (250,150) in (1,2).
		view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 300, 300);
		final List<String> events = new ArrayList<String>();
		final List<LockPatternView.Cell> detected = new ArrayList<LockPatternView.Cell>();
		view.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
				events.add("start");
			}

			public void onPatternCleared() {
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				events.add("detected");
				detected.addAll(pattern);
			}
		});

		touch(view, MotionEvent.ACTION_DOWN, 50, 50);
		// This single move jumps from column 0 to column 2, passing over (0,1). The expected list
		// therefore requires the view to add that cell by itself.
		touch(view, MotionEvent.ACTION_MOVE, 250, 50);
		touch(view, MotionEvent.ACTION_MOVE, 250, 150);
		touch(view, MotionEvent.ACTION_UP, 250, 150);

		// Only start and detected are recorded. A cleared or cell-added call would leave this list
		// unchanged, so the test does not check them.
		assertEquals(Arrays.asList("start", "detected"), events);
		assertEquals(Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
				LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2)), detected);
	}

	/**
	 * Down time and event time are the same instant for every event. The event is recycled only
	 * after dispatch has returned.
	 */
	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
