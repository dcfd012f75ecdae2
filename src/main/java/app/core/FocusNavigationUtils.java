/*
 * Geometry helpers for directional focus search over Rect bounds, keyed by the View constants
 * FOCUS_LEFT, FOCUS_RIGHT, FOCUS_UP and FOCUS_DOWN. BoundsComparator orders items by their bounds,
 * which it gets through a caller-supplied BoundsProvider. The static methods judge a candidate
 * rect against a source rect: whether it overlaps the source's beam, whether it lies past or fully
 * beyond the source, its edge gaps and its offset across the axis. Every direction-dependent
 * method throws IllegalArgumentException for any other direction value.
 */
package app.core;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

final class FocusNavigationUtils
{
    public static interface IndexedCollection<T, V>
    {
        public int count(T collection);

        public V get(T collection, int index);
    }

    /**
     * Fills the Rect passed in with an item's bounds instead of returning a new one.
     */
    public static interface BoundsProvider<T>
    {
        public void populateBounds(T item, Rect bounds);
    }

    static final class BoundsComparator<T>
            implements Comparator<T>
    {
        /**
         * These scratch rects are reused on every compare call, so one comparator instance must
         * not be shared by concurrent sorts.
         */
        private final Rect rectA = new Rect();
        private final Rect rectB = new Rect();
        private final boolean reversed;
        private final BoundsProvider<T> boundsProvider;

        BoundsComparator(boolean reversed, BoundsProvider<T> boundsProvider)
        {
            this.reversed = reversed;
            this.boundsProvider = boundsProvider;
        }

        /**
         * Orders by top, then left, then bottom, then right, and reversed flips only the left and
         * right steps. Two items with top 0 and left 10 versus 30 compare as -1 normally and 1
         * when reversed. Top order never flips.
         */
        @Override
        public final int compare(T objA, T objB)
        {
            Rect a = this.rectA;
            Rect b = this.rectB;

            boundsProvider.populateBounds(objA, a);
            boundsProvider.populateBounds(objB, b);
            if (a.top < b.top)
            {
                return -1;
            }
            if (a.top > b.top)
            {
                return 1;
            }
            if (a.left < b.left)
            {
                return this.reversed ? 1 : -1;
            }
            if (a.left > b.left)
            {
                return this.reversed ? -1 : 1;
            }
            if (a.bottom < b.bottom)
            {
                return -1;
            }
            if (a.bottom > b.bottom)
            {
                return 1;
            }
            if (a.right < b.right)
            {
                return this.reversed ? 1 : -1;
            }
            if (a.right > b.right)
            {
                return this.reversed ? -1 : 1;
            }
            return 0;
        }
    }

    /**
     * Returns true only when rect1 overlaps the source's beam and rect2 does not. If rect2 is not
     * fully beyond the source, or the direction is horizontal, rect1 wins outright. Otherwise
     * rect1 wins when its near-edge gap, floored at 0, is below rect2's far-edge distance, floored
     * at 1. For FOCUS_DOWN with source bottom 100, rect1 top 150 gives a gap of 50 and rect2
     * bottom 200 gives 100, so rect1 is better.
     */
    static boolean isBetterCandidate(int direction, Rect source, Rect rect1, Rect rect2)
    {
        boolean rect1InBeam = isInBeam(direction, source, rect1);
        boolean rect2InBeam = isInBeam(direction, source, rect2);
        if ((rect2InBeam) || (!rect1InBeam))
        {
            return false;
        }
        if (!isFullyInDirection(direction, source, rect2))
        {
            return true;
        }
        if ((direction == View.FOCUS_LEFT) || (direction == View.FOCUS_RIGHT)) {
            return true;
        }
        return Math.max(0, getEdgeGap(direction, source, rect1)) < Math.max(1, getEdgeGapFromSource(direction, source, rect2));
    }

    /**
     * Requires rect to reach further along direction than source at both edges, though the two may
     * overlap. For FOCUS_LEFT, source left 100 and right 200 against rect left 20 and right 80
     * gives 200>80 and 100>20, so the result is true.
     */
    static boolean isPastSource(Rect source, Rect rect, int direction)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
                return ((source.right > rect.right) || (source.left >= rect.right)) && (source.left > rect.left);
            case View.FOCUS_RIGHT:
                return ((source.left < rect.left) || (source.right <= rect.left)) && (source.right < rect.right);
            case View.FOCUS_UP:
                return ((source.bottom > rect.bottom) || (source.top >= rect.bottom)) && (source.top > rect.top);
            case View.FOCUS_DOWN:
                return ((source.top < rect.top) || (source.bottom <= rect.top)) && (source.bottom < rect.bottom);
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Compares the ranges across the travel axis, and both comparisons are inclusive, so ranges
     * that only touch at a shared edge still count as in the beam.
     */
    private static boolean isInBeam(int direction, Rect source, Rect rect)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return (rect.bottom >= source.top) && (rect.top <= source.bottom);
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return (rect.right >= source.left) && (rect.left <= source.right);
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * True only when rect starts at or beyond the source's leading edge, so the two do not overlap
     * on the travel axis.
     */
    private static boolean isFullyInDirection(int direction, Rect source, Rect rect)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
                return source.left >= rect.right;
            case View.FOCUS_UP:
                return source.top >= rect.bottom;
            case View.FOCUS_RIGHT:
                return source.right <= rect.left;
            case View.FOCUS_DOWN:
                return source.bottom <= rect.top;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Distance from the source's leading edge to rect's nearest edge, which is negative when they
     * overlap on that axis.
     */
    static int getEdgeGap(int direction, Rect source, Rect rect)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
                return source.left - rect.right;
            case View.FOCUS_UP:
                return source.top - rect.bottom;
            case View.FOCUS_RIGHT:
                return rect.left - source.right;
            case View.FOCUS_DOWN:
                return rect.top - source.bottom;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Distance from the source's leading edge to rect's far edge, for example FOCUS_RIGHT with
     * source right 100 and rect right 180 gives 80.
     */
    private static int getEdgeGapFromSource(int direction, Rect source, Rect rect)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
                return source.left - rect.left;
            case View.FOCUS_UP:
                return source.top - rect.top;
            case View.FOCUS_RIGHT:
                return rect.right - source.right;
            case View.FOCUS_DOWN:
                return rect.bottom - source.bottom;
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }

    /**
     * Offset between centers on the axis across direction, using integer halving. Source top 0
     * with height 10 gives a center of 5, rect top 20 with height 7 gives 23, so the result is 18.
     */
    static int getMinorAxisCenterDistance(int direction, Rect source, Rect rect)
    {
        switch (direction)
        {
            case View.FOCUS_LEFT:
            case View.FOCUS_RIGHT:
                return Math.abs(source.top + source.height() / 2 - (rect.top + rect.height() / 2));
            case View.FOCUS_UP:
            case View.FOCUS_DOWN:
                return Math.abs(source.left + source.width() / 2 - (rect.left + rect.width() / 2));
        }
        throw new IllegalArgumentException("direction must be one of {FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT}.");
    }
}
