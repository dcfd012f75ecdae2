package app.core;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Thread on which the monitor's sensor listeners are called. It starts at once and hands its
 * handler to the monitor, which registers the listeners with it.
 */
public final class SensorThread extends HandlerThread {

    public SensorThread(SensorMonitor monitor, String name) {
        super(name);
        start();
        monitor.handler = new Handler(getLooper());
    }
}
