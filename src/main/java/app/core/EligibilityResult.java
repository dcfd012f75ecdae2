/*
 * Holds two counts with value-based equality: results are equal when both counts match, and the
 * hash combines them with a multiplier of 31.
 */
package app.core;

/**
 * Number of applications and how many of them are eligible.
 */
public final class EligibilityResult {

  public final int applicationCount;
  public final int eligibleCount;

  public EligibilityResult(int applicationCount, int eligibleCount) {
    this.applicationCount = applicationCount;
    this.eligibleCount = eligibleCount;
  }

  @Override
  public String toString() {
    return "EligibiltyResult(applicationCount=" + applicationCount + ", eligibleCount=" + eligibleCount + ")";
  }

  @Override
  public int hashCode() {
    // Integer.hashCode returns the value itself, so counts 3 and 2 hash to 3 * 31 + 2 = 95.
    return Integer.hashCode(applicationCount) * 31 + Integer.hashCode(eligibleCount);
  }

  @Override
  public boolean equals(Object other) {
    // The same reference returns true at once; otherwise null or a different type fails the
    // instanceof test and yields false.
    if (this != other) {
      if (other instanceof EligibilityResult) {
        EligibilityResult that = (EligibilityResult) other;
        if (applicationCount == that.applicationCount && eligibleCount == that.eligibleCount) {
          return true;
        }
      }
      return false;
    }
    return true;
  }
}
