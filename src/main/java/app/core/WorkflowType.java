/*
 * Workflow kinds whose toString returns the matching CaptureConstants label rather than the
 * constant name.
 */
package app.core;

public enum WorkflowType {

	FOXTROT(CaptureConstants.foxtrotName),
	CHARLIE(CaptureConstants.charlieName);

	private final String name;

	WorkflowType(String name) {
		this.name = name;
	}

	@Override
	public final String toString() {
		return this.name;
	}

}
