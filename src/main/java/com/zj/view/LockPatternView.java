/*
 * Draws a 3x3 grid of circles, turns a finger drag into an ordered list of distinct cells and
 * reports it through OnPatternListener. Touch events go to detectAndAddHit, which finds the cell
 * under the finger, inserts a skipped middle cell and calls addCell. addCell keeps pattern and
 * drawLookup in step. onDraw reads the same state to ring and fill the chosen cells and draw the
 * path, with a trailing segment to the finger while patternInProgress is set. Every new
 * ACTION_DOWN clears the previous pattern.
 */
package com.zj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 3x3手势密码盘。手指划过的圆圈依次连线，抬起时把图案交给OnPatternListener。
 * 划线经过两点之间未选中的圆圈时（横、竖、斜线正中的那一个），该圆圈也被加入。
 */
public class LockPatternView extends View {

	/**
	 * 盘上的一个点：第row行第column列（都从0开始）。每个位置只有一个实例。
	 */
	public static class Cell {
		private final int row;
		private final int column;

		/**
		 * All nine cells are created once, so cells returned by of() can be compared with ==.
		 */
		private static final Cell[][] sCells = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		/**
		 * row and column must be 0 to 2; other values throw ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** Correct: 正在绘制或验证通过；Animate: 演示；Wrong: 验证失败（显示为红色） */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#80ffffff");
	private static final int COLOR_CORRECT = Color.parseColor("#18b5ec");
	private static final int COLOR_WRONG = Color.parseColor("#ff4040");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Chosen cells in touch order; each cell appears at most once, so the list holds at most 9.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	/**
	 * drawLookup[row][column] is true exactly when that cell is in pattern; addCell and
	 * clearPattern always change both together.
	 */
	private final boolean[][] drawLookup = new boolean[3][3];

	private OnPatternListener onPatternListener;
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean tactileFeedbackEnabled = true;
	/**
	 * True from the first hit until the finger lifts; while it is false, onDraw stops drawing the
	 * line to the finger.
	 */
	private boolean patternInProgress = false;
	/**
	 * Last finger position, used as the end of the trailing segment; -1 until the first touch.
	 */
	private float inProgressX = -1;
	private float inProgressY = -1;

	private float squareWidth;
	private float squareHeight;

	public LockPatternView(Context context) {
		super(context);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		this.onPatternListener = onPatternListener;
	}

	public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled) {
		this.tactileFeedbackEnabled = tactileFeedbackEnabled;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		this.displayMode = displayMode;
		invalidate();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawLookup[i][j] = false;
			}
		}
		// Clearing also turns a Wrong display back to Correct.
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Forces a square view using the smaller measured side, so the cells are square when the
		// padding is equal.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each cell is a third of the padded content area: width 330 with 15 padding on each side
		// gives 100 px cells.
		squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		// Centre of a column: with padding 15 and 100 px cells, column 2 is at 15 + 200 + 50 =
		// 265.
		return getPaddingLeft() + column * squareWidth + squareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2f;
	}

	/**
	 * 命中圆圈的范围取格子边长的七成。
	 */
	private Cell checkForNewHit(float x, float y) {
		// The hit box is 70% of a cell each way around its centre, so with 100 px cells a touch
		// within 35 px of a centre counts and the gaps between circles do not.
		float hitW = squareWidth * 0.7f;
		float hitH = squareHeight * 0.7f;
		for (int row = 0; row < 3; row++) {
			float cy = getCenterYForRow(row);
			if (Math.abs(y - cy) > hitH / 2) {
				continue;
			}
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				// Cells already chosen are skipped, so a cell is never added twice and the finger
				// can pass back over it.
				if (Math.abs(x - cx) <= hitW / 2 && !drawLookup[row][column]) {
					return Cell.of(row, column);
				}
			}
		}
		return null;
	}

	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!pattern.isEmpty()) {
			Cell last = pattern.get(pattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// A middle cell exists only when both steps are even (0 or ±2). (0,0)->(0,2) adds
			// (0,1) and (0,0)->(2,2) adds (1,1), but (0,0)->(2,1) has a step of 1 and adds
			// nothing.
			if (Math.abs(dRow) != 1 && Math.abs(dColumn) != 1) {
				Cell middle = Cell.of(last.row + dRow / 2, last.column + dColumn / 2);
				if (!drawLookup[middle.row][middle.column]) {
					// The middle cell is added before the touched cell, so the list keeps the
					// order in which the line passes through them.
					addCell(middle);
				}
			}
		}
		addCell(cell);
		if (tactileFeedbackEnabled) {
			performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
					HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		}
		return cell;
	}

	private void addCell(Cell cell) {
		drawLookup[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// Each callback gets a read-only snapshot, so later additions do not change a list the
			// listener kept.
			onPatternListener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<Cell>(pattern)));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern, and the listener hears
			// onPatternCleared before any onPatternStart.
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			// A touch that starts off the circles still records the finger position; moveTo starts
			// the pattern when the drag reaches a cell.
			if (detectAndAddHit(x, y) != null) {
				patternInProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
			}
			inProgressX = x;
			inProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Batched intermediate points are replayed first, so a fast drag does not skip cells
			// that lie between samples.
			for (int i = 0; i < event.getHistorySize(); i++) {
				moveTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			moveTo(x, y);
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// Lifting with no cell chosen reports nothing. Otherwise the listener gets a copy of
			// the pattern, which stays drawn until the next touch or clearPattern.
			if (!pattern.isEmpty()) {
				patternInProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel discards the pattern without reporting it.
			patternInProgress = false;
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			return true;
		}
		return false;
	}

	private void moveTo(float x, float y) {
		boolean wasEmpty = pattern.isEmpty();
		// wasEmpty is read before the hit, so onPatternStart fires only for the first cell.
		if (detectAndAddHit(x, y) != null && wasEmpty) {
			patternInProgress = true;
			if (onPatternListener != null) {
				onPatternListener.onPatternStart();
			}
		}
		inProgressX = x;
		inProgressY = y;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Chosen cells and the line share one colour, which Wrong switches to red; Animate draws
		// the same as Correct.
		int activeColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// The circle radius is 30% of the smaller cell side: 30 px for 100 px cells, with a stroke
		// of max(2, 3) = 3 px.
		float radius = Math.min(squareWidth, squareHeight) * 0.3f;
		float stroke = Math.max(2f, radius / 10f);

		// 圆圈
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(stroke);
				// Unchosen cells draw only the ring; chosen cells also get a filled dot with a
				// third of the radius.
				paint.setColor(drawLookup[row][column] ? activeColor : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, paint);
				if (drawLookup[row][column]) {
					paint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3, paint);
				}
			}
		}

		// 连线
		if (!pattern.isEmpty()) {
			path.reset();
			for (int i = 0; i < pattern.size(); i++) {
				Cell cell = pattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					path.moveTo(cx, cy);
				} else {
					path.lineTo(cx, cy);
				}
			}
			// While the finger is down, the path continues to its current position.
			if (patternInProgress) {
				path.lineTo(inProgressX, inProgressY);
			}
			paint.setStyle(Paint.Style.STROKE);
			// The connecting line is twice as thick as the ring stroke.
			paint.setStrokeWidth(stroke * 2);
			paint.setColor(activeColor);
			canvas.drawPath(path, paint);
		}
	}
}
