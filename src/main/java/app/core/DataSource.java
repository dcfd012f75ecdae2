/*
 * Extends Base with one getter returning a SingleLiveEvent of LivenessResult values.
 */
package app.core;

public interface DataSource extends Base {
    SingleLiveEvent<LivenessResult> getItems();
}
