package app.core;

/**
 * Runs some seconds after the sensors were registered. If the accelerometer has sent no reading
 * by then, it counts as stalled and the error is reported once, as updatePosition does.
 */
public final class SensorTimeoutTask implements Runnable {

    private final SensorMonitor monitor;

    public SensorTimeoutTask(SensorMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        if (monitor.lastAccelTime >= 0 || monitor.accelerometerErrorReported) {
            return;
        }
        monitor.accelerometerStalled = true;
        if (monitor.positionListener != null) {
            monitor.accelerometerErrorReported = true;
            ((FaceLivenessPresenter) monitor.positionListener).onSensorError(10, "Accelerometer not working");
        }
    }
}
