/*
 * Holds one FormContainerView in a final field that only the constructor sets.
 */
package app.core;

public final class ResultHolder2 {

	public final FormContainerView result;

	public ResultHolder2(FormContainerView result) {
		this.result = result;
	}
}
