// Plain stand-in for the commercial face SDK's DevicePositionCallback (face_liveness module),
// which cannot be had: the phone's tilt, as the sensor monitor reports it.
package com.belvaza.face_liveness.api.interfaces;

public interface DevicePositionCallback {

    void onDevicePositionCallback(float position);
}
