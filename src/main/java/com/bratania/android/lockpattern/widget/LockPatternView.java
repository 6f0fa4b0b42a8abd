package com.bratania.android.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 pattern pad. A finger drawn across it selects the cells it passes over, in order, each
 * once; lifting the finger reports the pattern to the {@link OnPatternListener}.
 */
public class LockPatternView extends View {

	/**
	 * One cell of the pad, by row and column (0 to 2).
	 */
	public static class Cell implements Parcelable {

		public final int row;
		public final int column;

		public Cell(int row, int column) {
			if (row < 0 || row > 2 || column < 0 || column > 2)
				throw new IllegalArgumentException("row and column must be 0..2");
			this.row = row;
			this.column = column;
		}

		/** The cell whose centre a straight line from a to b crosses, or null. */
		static Cell between(Cell a, Cell b) {
			int dr = b.row - a.row, dc = b.column - a.column;
			if (dr % 2 != 0 || dc % 2 != 0 || (dr == 0 && dc == 0))
				return null;
			return new Cell(a.row + dr / 2, a.column + dc / 2);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Cell && ((Cell) o).row == row
					&& ((Cell) o).column == column;
		}

		@Override
		public int hashCode() {
			return row * 3 + column;
		}

		@Override
		public String toString() {
			return "(" + row + "," + column + ")";
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(row);
			dest.writeInt(column);
		}

		public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>() {

			public Cell createFromParcel(Parcel in) {
				return new Cell(in.readInt(), in.readInt());
			}

			public Cell[] newArray(int size) {
				return new Cell[size];
			}
		};
	}

	/**
	 * How the pattern is shown: as drawn, played back, or wrong.
	 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	public interface OnPatternListener {

		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private final ArrayList<Cell> mPattern = new ArrayList<Cell>();
	private OnPatternListener mListener;
	private DisplayMode mDisplayMode = DisplayMode.Correct;
	private boolean mInProgress;
	private boolean mInStealthMode;
	private float mFingerX, mFingerY;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		mListener = listener;
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mDisplayMode = displayMode;
		invalidate();
	}

	public DisplayMode getDisplayMode() {
		return mDisplayMode;
	}

	/** Shows the given pattern in the given mode. */
	public void setPattern(DisplayMode displayMode, List<Cell> pattern) {
		mPattern.clear();
		mPattern.addAll(pattern);
		mInProgress = false;
		setDisplayMode(displayMode);
	}

	public List<Cell> getPattern() {
		return new ArrayList<Cell>(mPattern);
	}

	/** Clears the pad without telling the listener. */
	public void clearPattern() {
		mPattern.clear();
		mInProgress = false;
		mDisplayMode = DisplayMode.Correct;
		invalidate();
	}

	/** In stealth mode the path is not drawn while it is correct. */
	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
			w = h;
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
			h = w;
		int size = Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	private float centerX(int column) {
		return getPaddingLeft() + (column + 0.5f) * cellWidth();
	}

	private float centerY(int row) {
		return getPaddingTop() + (row + 0.5f) * cellHeight();
	}

	private float cellWidth() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
	}

	private float cellHeight() {
		return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	/** The cell whose circle holds the point, or null. */
	private Cell cellAt(float x, float y) {
		float radius = Math.min(cellWidth(), cellHeight()) * 0.35f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - centerX(column), dy = y - centerY(row);
				if (dx * dx + dy * dy <= radius * radius)
					return new Cell(row, column);
			}
		}
		return null;
	}

	/** Adds the cell under the point, and first a cell passed over on the way to it. */
	private void addCellAt(float x, float y) {
		Cell cell = cellAt(x, y);
		if (cell == null || mPattern.contains(cell))
			return;
		if (!mInProgress) {
			mInProgress = true;
			mDisplayMode = DisplayMode.Correct;
			if (mListener != null)
				mListener.onPatternStart();
		}
		if (!mPattern.isEmpty()) {
			Cell middle = Cell.between(mPattern.get(mPattern.size() - 1), cell);
			if (middle != null && !mPattern.contains(middle))
				addCell(middle);
		}
		addCell(cell);
	}

	private void addCell(Cell cell) {
		mPattern.add(cell);
		if (mListener != null)
			mListener.onPatternCellAdded(getPattern());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			boolean hadPattern = !mPattern.isEmpty();
			mPattern.clear();
			mInProgress = false;
			addCellAt(event.getX(), event.getY());
			if (!mInProgress && hadPattern && mListener != null)
				mListener.onPatternCleared();
			break;
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < event.getHistorySize(); i++)
				addCellAt(event.getHistoricalX(i), event.getHistoricalY(i));
			addCellAt(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
			if (mInProgress) {
				mInProgress = false;
				if (mListener != null)
					mListener.onPatternDetected(getPattern());
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mInProgress) {
				mPattern.clear();
				mInProgress = false;
				if (mListener != null)
					mListener.onPatternCleared();
			}
			break;
		}
		mFingerX = event.getX();
		mFingerY = event.getY();
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = Math.min(cellWidth(), cellHeight()) * 0.3f;
		boolean showPath = !mInStealthMode || mDisplayMode == DisplayMode.Wrong;
		int color = mDisplayMode == DisplayMode.Wrong ? Color.RED
				: mDisplayMode == DisplayMode.Animate ? Color.GREEN : Color.CYAN;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(radius / 6);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				boolean on = showPath && mPattern.contains(new Cell(row, column));
				mPaint.setColor(on ? color : Color.LTGRAY);
				canvas.drawCircle(centerX(column), centerY(row), radius, mPaint);
				if (on) {
					mPaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(column), centerY(row), radius / 3, mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
				}
			}
		}
		if (!showPath || mPattern.isEmpty())
			return;

		mPaint.setColor(color);
		mPaint.setStrokeWidth(radius / 4);
		for (int i = 1; i < mPattern.size(); i++) {
			Cell a = mPattern.get(i - 1), b = mPattern.get(i);
			canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column),
					centerY(b.row), mPaint);
		}
		if (mInProgress) {
			Cell last = mPattern.get(mPattern.size() - 1);
			canvas.drawLine(centerX(last.column), centerY(last.row), mFingerX, mFingerY, mPaint);
		}
	}
}
