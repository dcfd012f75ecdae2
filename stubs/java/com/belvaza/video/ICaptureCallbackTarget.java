// Plain stand-in for the commercial face SDK's video module (which cannot be had): what receives
// each capture frame's results, or the error that came instead, from VideoJNI.
package com.belvaza.video;

public interface ICaptureCallbackTarget {
	public void captureCallback(IVideo.ICamera camera, IVideo.IResults results, ErrorCode code);
}
