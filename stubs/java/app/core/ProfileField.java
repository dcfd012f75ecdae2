// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the bound of a profile setting, with the id PrefaceJNI.Profile
// passes to the natives.
package app.core;

public enum ProfileField {
	MIN(1),
	PREFERRED(2);

	private final int id;

	ProfileField(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
