package app.core;

/**
 * Callback interface definitions
 *
 */
public interface FocusCallbacks {

	/**
	 * Listener interface.
	 *
	 */
	public interface Listener {
		// empty
	}

	/**
	 * Observer interface.
	 *
	 */
	public interface Observer {
		// empty
	}

}
