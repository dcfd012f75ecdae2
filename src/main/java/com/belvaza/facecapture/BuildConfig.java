package com.belvaza.facecapture;

public final class BuildConfig {
	public static final boolean DEBUG = true;
	public static final String LIBRARY_PACKAGE_NAME = "com.belvaza.facecapture";
	public static final String BUILD_TYPE = "debug";
}
