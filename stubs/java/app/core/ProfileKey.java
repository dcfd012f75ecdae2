// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the profile settings the app reads or sets, each with the id
// PrefaceJNI.Profile passes to the natives.
package app.core;

public enum ProfileKey {
	EYE_SEPARATION(1),
	EYE_AXIS_LOCATION_RATIO(2),
	IMAGE_WIDTH_TO_HEAD_WIDTH_RATIO(3);

	private final int id;

	ProfileKey(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
