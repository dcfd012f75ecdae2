/*
 * Holds a touch sample's coordinates rounded to whole ints and prints them as path numbers, either
 * as they are or as an offset from another point. equals and hashCode compare only the rounded
 * values, so samples that round alike are equal.
 */
package app.core;

public final class RoundedPoint {
    private Integer roundedX;
    private Integer roundedY;

    public RoundedPoint(TouchSample sample) {
        // Math.round rounds half up, so 2.5 becomes 3 and -2.5 becomes -2.
        this.roundedX = Math.round(sample.x);
        this.roundedY = Math.round(sample.y);
    }

    private RoundedPoint(int x, int y) {
        this.roundedX = x;
        this.roundedY = y;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append((int)this.roundedX);
        
        // A negative Y is separated by its minus sign, others need a space
        if ((int)this.roundedY >= 0) {
            sb.append(" ");
        }
        
        sb.append((int)this.roundedY);
        return sb.toString();
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (other == null || getClass() != other.getClass()) return false;
        
        RoundedPoint otherPoint = (RoundedPoint)other;
        return this.roundedX.equals(otherPoint.roundedX) && 
               this.roundedY.equals(otherPoint.roundedY);
    }

    @Override
    public final int hashCode() {
        // For example, the point (2, 3) hashes to 2*31+3 = 65.
        return (this.roundedX * 31) + this.roundedY;
    }

    /**
     * Subtracts other's rounded coordinates from this one's: (10, 5) from (4, 8) gives (6, -3),
     * printed as "6-3".
     */
    public final String formatOffsetFrom(RoundedPoint other) {
        RoundedPoint offset = new RoundedPoint(
            this.roundedX - other.roundedX, 
            this.roundedY - other.roundedY
        );
        return offset.toString();
    }
}
