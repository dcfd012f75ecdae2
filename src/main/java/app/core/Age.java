/*
 * Immutable value type holding a day count, a month count and a year count, with equality and
 * hashing over all three fields.
 */
package app.core;

public final class Age {
    private final int days;
    private final int months;
    public final int years;

    public Age(int days, int months, int years) {
        this.days = days;
        this.months = months;
        this.years = years;
    }

    @Override
    public final String toString() {
        return "Age(days=" + this.days + ", months=" + this.months + ", years=" + this.years + ")";
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination; for days 1, months 2, years 3 this gives
        // (1*31+2)*31+3 = 1026.
        return (((Integer.hashCode(this.days) * 31) + Integer.hashCode(this.months)) * 31) + Integer.hashCode(this.years);
    }

    @Override
    public final boolean equals(Object obj) {
        // The same reference is equal at once; otherwise the other object must be an Age with the
        // same three counts.
        if (this != obj) {
            if (!(obj instanceof Age)) {
                return false;
            }
            Age age = (Age) obj;
            if (this.days != age.days || this.months != age.months || this.years != age.years) {
                return false;
            }
        }
        return true;
    }
}
