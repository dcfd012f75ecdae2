/*
 * Holds one form container view in a final field.
 */
package app.core;

public final class ResultHolder {
    public final FormContainerView response;

    public ResultHolder(FormContainerView response) {
        this.response = response;
    }
}
