// Plain stand-in for the commercial face SDK's video module (which cannot be had): what receives
// each preview frame's results, or the error that came instead, from VideoJNI.
package com.belvaza.video;

public interface IPreviewCallbackTarget {
	public void previewCallback(IVideo.ICamera camera, IVideo.IResults results, ErrorCode code);
}
