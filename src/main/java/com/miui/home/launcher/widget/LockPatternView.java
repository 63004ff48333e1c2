/*
 * Touches are hit-tested against circles around the nine dot centres, which are computed from the
 * view size or from fixed distances. Hits are appended to pattern and marked in selected, and
 * together these record which dots are taken and in what order. ACTION_DOWN starts afresh,
 * ACTION_MOVE extends the pattern, ACTION_UP hands a copy to the listener, and ACTION_CANCEL
 * clears an unfinished pattern. onDraw reads the same state to draw the path, a trailing line to
 * the finger while drawing, and the dots, coloured by display mode and light mode.
 */
package com.miui.home.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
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
 * A 3x3 grid of dots a pattern is drawn over. Each dot is taken once; lifting the finger reports
 * the cells in drawing order to the pattern listener.
 */
public class LockPatternView extends View {
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface PatternListener {
        void onPatternStarted();

        void onPatternCleared();

        void onPatternEntered(List<PatternCell> pattern);
    }

    public static final class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public String toString() {
            return "(row=" + this.row + ",clmn=" + this.column + ")";
        }
    }

    private static final int COLOR_LIGHT = 0xffffffff;
    private static final int COLOR_DARK = 0xff333333;
    private static final int COLOR_WRONG = 0xffe53935;
    /**
     * Read at the start of onTouchEvent. While it is false, touches are not consumed and the
     * pattern stays as drawn.
     */
    public boolean inputEnabled = true;
    /**
     * Capacity nine, since each cell can be added at most once.
     */
    private final ArrayList<PatternCell> pattern = new ArrayList<>(9);
    /**
     * Mirrors pattern and is what hitCell checks, so a dot cannot be taken twice. The two must be
     * cleared together, as clearPattern does.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    /**
     * True from the first hit dot until lift or cancel. It decides whether the line to the finger
     * is drawn and whether ACTION_CANCEL reports a clear.
     */
    private boolean patternInProgress = false;
    private boolean lightMode = true;
    private float dotRadius;
    private int distanceX = 0;
    private int distanceY = 0;
    /**
     * Last touch position, -1 before any touch; it is drawn only while a pattern is in progress.
     */
    private float inProgressX = -1.0f;
    private float inProgressY = -1.0f;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Radius in pixels: 6 dp times display density, for example 12 px at density 2.
        this.dotRadius = 6.0f * getResources().getDisplayMetrics().density;
        this.pathPaint.setStyle(Paint.Style.STROKE);
        this.pathPaint.setStrokeWidth(3.0f * getResources().getDisplayMetrics().density);
        this.pathPaint.setStrokeCap(Paint.Cap.ROUND);
        this.pathPaint.setStrokeJoin(Paint.Join.ROUND);
        setClickable(true);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        this.tactileFeedbackEnabled = enabled;
    }

    /** Light mode draws light dots for a dark background. */
    public void setLightMode(boolean lightMode) {
        this.lightMode = lightMode;
        invalidate();
    }

    /** On an app page the dots are drawn larger. */
    public void setAppPage(boolean appPage) {
        // Replaces the radius set in the constructor: at density 3 it is 24 px on an app page and
        // 18 px otherwise.
        this.dotRadius = (appPage ? 8.0f : 6.0f) * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** Fixes the distance between neighbouring dots; 0 spreads the dots over the view. */
    public void setDistancePoints(int distanceX, int distanceY) {
        this.distanceX = distanceX;
        this.distanceY = distanceY;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        this.displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        this.pattern.clear();
        for (boolean[] row : this.selected) {
            java.util.Arrays.fill(row, false);
        }
        // Also resets a Wrong display mode, so a cleared grid draws in the normal colours again.
        this.displayMode = DisplayMode.Correct;
        this.patternInProgress = false;
        invalidate();
    }

    public List<PatternCell> getPattern() {
        // A read-only view backed by the live list, so later touches change what it shows;
        // onPatternEntered gets a copy instead.
        return Collections.unmodifiableList(this.pattern);
    }

    private float cellWidth() {
        // With no fixed distance, the padded width is split into three columns: a 300 px wide view
        // with 30 px padding on each side gives 80 px cells.
        return this.distanceX > 0 ? this.distanceX : (getWidth() - getPaddingLeft() - getPaddingRight()) / 3.0f;
    }

    private float cellHeight() {
        return this.distanceY > 0 ? this.distanceY : (getHeight() - getPaddingTop() - getPaddingBottom()) / 3.0f;
    }

    private float centerX(int column) {
        float w = cellWidth();
        // Centres the three-cell block, then takes the middle of the column's cell. With width 300
        // and 80 px cells the block starts at (300-240)/2 = 30, so column 1 is centred at 30 + 80
        // + 40 = 150.
        return (getWidth() - w * 3.0f) / 2.0f + w * column + w / 2.0f;
    }

    private float centerY(int row) {
        float h = cellHeight();
        return (getHeight() - h * 3.0f) / 2.0f + h * row + h / 2.0f;
    }

    /** The cell whose hit circle holds the point, or null. */
    private PatternCell hitCell(float x, float y) {
        // Hit circles have a radius of 35% of the smaller cell side, for example 28 px for 80 px
        // cells, leaving gaps between dots where a move hits nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    // A point over a dot that is already taken returns null, just like a miss, and
                    // the search stops at the first circle that contains the point.
                    return this.selected[row][column] ? null : new PatternCell(row, column);
                }
            }
        }
        return null;
    }

    /** Adds the cell, and first the cell jumped over on a straight line between two dots. */
    private void addCell(PatternCell cell) {
        if (!this.pattern.isEmpty()) {
            PatternCell last = this.pattern.get(this.pattern.size() - 1);
            int dRow = cell.row - last.row;
            int dColumn = cell.column - last.column;
            // Only a jump of two or zero rows combined with two or zero columns has a middle dot.
            // From (0,0) to (0,2) the middle is (0,1), and from (0,0) to (2,2) it is (1,1). A jump
            // from (0,0) to (1,2) has no middle and adds nothing extra.
            if ((Math.abs(dRow) == 2 || dRow == 0) && (Math.abs(dColumn) == 2 || dColumn == 0)) {
                int midRow = last.row + dRow / 2;
                int midColumn = last.column + dColumn / 2;
                // A middle dot that is already taken is skipped, so each cell appears in the
                // pattern at most once.
                if (!this.selected[midRow][midColumn]) {
                    this.selected[midRow][midColumn] = true;
                    this.pattern.add(new PatternCell(midRow, midColumn));
                }
            }
        }
        this.selected[cell.row][cell.column] = true;
        this.pattern.add(cell);
        if (this.tactileFeedbackEnabled) {
            // FLAG_IGNORE_GLOBAL_SETTING plays the tick even when the system haptic setting is
            // off.
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.inputEnabled || !isEnabled()) {
            // Returning false leaves the touch unconsumed by this view.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every new touch wipes the previous pattern, including a Wrong one still waiting
                // for its scheduled reset.
                clearPattern();
                PatternCell first = hitCell(x, y);
                if (first != null) {
                    this.patternInProgress = true;
                    addCell(first);
                    if (this.listener != null) {
                        this.listener.onPatternStarted();
                    }
                }
                // The finger position is tracked even when the down touch missed every dot.
                this.inProgressX = x;
                this.inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                PatternCell cell = hitCell(x, y);
                if (cell != null) {
                    // A gesture that began between dots starts here, on the first dot the move
                    // reaches, and onPatternStarted is reported at that point.
                    if (!this.patternInProgress) {
                        this.patternInProgress = true;
                        if (this.listener != null) {
                            this.listener.onPatternStarted();
                        }
                    }
                    addCell(cell);
                }
                this.inProgressX = x;
                this.inProgressY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                // A lift with no dot hit reports nothing. Clearing patternInProgress removes the
                // trailing line, but the pattern stays on screen until it is cleared.
                if (!this.pattern.isEmpty()) {
                    this.patternInProgress = false;
                    if (this.listener != null) {
                        // The listener gets a copy, so a later clear cannot change the list it
                        // holds.
                        this.listener.onPatternEntered(new ArrayList<>(this.pattern));
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Cancel clears only a pattern that is still being drawn; a pattern finished by
                // ACTION_UP survives it.
                if (this.patternInProgress) {
                    clearPattern();
                    if (this.listener != null) {
                        this.listener.onPatternCleared();
                    }
                }
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Wrong mode overrides light mode for both the path and the selected dots.
        int color = this.displayMode == DisplayMode.Wrong ? COLOR_WRONG : (this.lightMode ? COLOR_LIGHT : COLOR_DARK);
        this.pathPaint.setColor(color);
        if (!this.pattern.isEmpty()) {
            // rewind empties the path for this frame while keeping its storage for reuse.
            this.path.rewind();
            for (int i = 0; i < this.pattern.size(); i++) {
                PatternCell cell = this.pattern.get(i);
                if (i == 0) {
                    this.path.moveTo(centerX(cell.column), centerY(cell.row));
                } else {
                    this.path.lineTo(centerX(cell.column), centerY(cell.row));
                }
            }
            if (this.patternInProgress) {
                this.path.lineTo(this.inProgressX, this.inProgressY);
            }
            canvas.drawPath(this.path, this.pathPaint);
        }
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = this.selected[row][column];
                // Selected dots take the path colour and are drawn at 1.5 times the radius; the
                // others use a fixed, fainter colour chosen by light mode.
                this.dotPaint.setColor(on ? color : (this.lightMode ? 0x99ffffff : 0x99333333));
                canvas.drawCircle(centerX(column), centerY(row), on ? this.dotRadius * 1.5f : this.dotRadius, this.dotPaint);
            }
        }
    }
}
