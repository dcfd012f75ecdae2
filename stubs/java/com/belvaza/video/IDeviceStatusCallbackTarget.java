// Plain stand-in for the commercial face SDK's video module (which cannot be had): what receives
// a camera's status changes from VideoJNI.
package com.belvaza.video;

public interface IDeviceStatusCallbackTarget {
	public void deviceStatusCallback(IVideo.ICamera camera, DeviceStatus status);
}
