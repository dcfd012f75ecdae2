// Plain stand-in for the commercial face SDK's preface type (not to be had here), which the
// deobfuscation moved into app.core: the face region a profile gives for an image size.
package app.core;

public class RegionOfInterest {
	public int x;
	public int y;
	public int width;
	public int height;
}
