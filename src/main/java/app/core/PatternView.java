package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 unlock-pattern grid. A drag through the cells selects them in order; lifting the finger
 * reports the drawn pattern to the listener.
 */
public class PatternView extends View {

    enum DisplayMode { Correct, Wrong }

    interface PatternListener {
        void onPatternStarted();
        void onPatternDetected();
        void onPatternCompleted(List<Point2> pattern);
    }

    /**
     * One cell of the grid: x is the row, y the column.
     */
    static final class Point2 {
        final int x;
        final int y;

        Point2(int x, int y) {
            this.x = x;
            this.y = y;
        }

        static Point2 create(int x, int y) {
            return new Point2(x, y);
        }
    }

    static final class PatternCell {
        final int row;
        final int column;

        private PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        static PatternCell of(int row, int column) {
            return new PatternCell(row, column);
        }
    }

    final List<Point2> selectedCells = new ArrayList<>();
    private final boolean[][] cellStates = new boolean[3][3];
    DisplayMode displayMode = DisplayMode.Correct;
    boolean patternInProgress;
    boolean inStealthMode;
    PatternListener onPatternListener;
    final ExploreByTouchHelper accessibilityHelper;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        accessibilityHelper = new ExploreByTouchHelper(this) {
            @Override
            protected int getVirtualViewAt(float x, float y) {
                int index = cellIndexAt(x, y);
                return index < 0 ? INVALID_ID : index;
            }

            @Override
            protected void getVisibleVirtualViews(List<Integer> virtualViewIds) {
                for (int i = 0; i < 9; i++) {
                    virtualViewIds.add(i);
                }
            }

            @Override
            protected void onPopulateNodeForVirtualView(int virtualViewId, AccessibilityNodeInfoCompat node) {
                int cell = cellSize();
                int row = virtualViewId / 3;
                int column = virtualViewId % 3;
                node.setContentDescription(String.valueOf(virtualViewId + 1));
                node.setBoundsInParent(new Rect(column * cell, row * cell, (column + 1) * cell, (row + 1) * cell));
                node.setSelected(cellStates[row][column]);
            }

            @Override
            protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments) {
                return false;
            }
        };
        ViewCompat.setAccessibilityDelegate(this, accessibilityHelper);
    }

    void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    void setOnPatternListener(PatternListener listener) {
        onPatternListener = listener;
    }

    void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    void clearCellStates() {
        for (boolean[] row : cellStates) {
            java.util.Arrays.fill(row, false);
        }
    }

    void setPattern(List<Point2> pattern) {
        selectedCells.clear();
        clearCellStates();
        for (Point2 point : pattern) {
            selectedCells.add(point);
            cellStates[point.x][point.y] = true;
        }
        invalidate();
    }

    void finishPattern() {
        patternInProgress = false;
        invalidate();
    }

    private int cellSize() {
        return Math.min(getWidth(), getHeight()) / 3;
    }

    private int cellIndexAt(float x, float y) {
        int cell = cellSize();
        if (cell <= 0 || x < 0 || y < 0 || x >= cell * 3 || y >= cell * 3) {
            return -1;
        }
        return ((int) y / cell) * 3 + (int) x / cell;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selectedCells.clear();
                clearCellStates();
                displayMode = DisplayMode.Correct;
                patternInProgress = true;
                if (onPatternListener != null) {
                    onPatternListener.onPatternStarted();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (patternInProgress && !selectedCells.isEmpty()) {
                    finishPattern();
                    accessibilityHelper.invalidateRoot();
                    if (onPatternListener != null) {
                        onPatternListener.onPatternCompleted(selectedCells);
                    }
                }
                patternInProgress = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void addCellAt(float x, float y) {
        int index = cellIndexAt(x, y);
        if (index < 0 || cellStates[index / 3][index % 3]) {
            return;
        }
        cellStates[index / 3][index % 3] = true;
        selectedCells.add(Point2.create(index / 3, index % 3));
        if (onPatternListener != null) {
            onPatternListener.onPatternDetected();
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int cell = cellSize();
        float radius = cell / 6f;
        paint.setStyle(Paint.Style.FILL);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean shown = cellStates[row][column] && !inStealthMode;
                paint.setColor(!shown ? Color.GRAY : displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0, 150, 0));
                canvas.drawCircle(column * cell + cell / 2f, row * cell + cell / 2f, radius, paint);
            }
        }
    }
}
