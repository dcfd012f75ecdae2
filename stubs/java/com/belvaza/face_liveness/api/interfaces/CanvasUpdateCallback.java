// Plain stand-in for the commercial face SDK's CanvasUpdateCallback (face_liveness module), which
// cannot be had. FaceLiveness only stores and clears it; no code calls a member of it.
package com.belvaza.face_liveness.api.interfaces;

public interface CanvasUpdateCallback {
}
