// Plain stand-in for the commercial face SDK's watermark binding (its native library cannot be
// had). app.core.NativeLoader names this class in its table of native bindings; no app code
// calls it, so it holds nothing more.
package com.belvaza.watermark;

public class WatermarkJNI {
}
