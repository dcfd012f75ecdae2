// Plain stand-in for the commercial face SDK (not to be had here): the server-package kinds that
// the app asks for.
package com.belvaza.facecapture;

public enum PackageType {
	BALANCED;

	public final int getValue() {
		return 0;
	}
}
