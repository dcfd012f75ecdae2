/*
 * Collects one SVG path element: a fixed start point, a stroke width, and path data appended by
 * callers. toString wraps these in a path tag whose d attribute begins with an absolute move to
 * the start.
 */
package app.core;

public final class SvgPath {
    
    public final StringBuilder pathData;
    public final Integer strokeWidth;
    public RoundedPoint current;
    /**
     * current and pendingCommand are public and mutable, so callers update them; pendingCommand
     * starts as null.
     */
    public Character pendingCommand;

    private static Character MOVE_COMMAND = 'M';
    private final RoundedPoint start;

    public final static Character CURVE_COMMAND = 'c';

    public SvgPath(RoundedPoint startPoint, Integer width) {
        this.strokeWidth = width;
        this.start = startPoint;
        this.current = startPoint;
        this.pendingCommand = null;
        this.pathData = new StringBuilder();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<path stroke-width=\"");
        sb.append(this.strokeWidth);
        sb.append("\" d=\"");
        sb.append(MOVE_COMMAND);
        sb.append(this.start);
        sb.append(this.pathData);
        sb.append("\"/>");
        return sb.toString();
    }
}
