/*
 * Collects Android sensor readings into per-sensor sample lists and drives the device-position
 * feedback of a capture view. The outer class handles light and proximity events itself, while
 * most nested sample classes double as listeners for one sensor and write to the SensorMonitor
 * held in their owner field. Accelerometer readings go through updatePosition, which stores them
 * for at most two minutes, turns the z value into a rounded tilt, sets FaceCaptureController's
 * feedbackEnabled and moves the view's workflow state between PREPARING and DEVICE_IN_POSITION.
 * The sample lists, owner fields and sensorManager are public and must be assigned before events
 * arrive; stopListening unregisters the monitor itself, the accelerometer listener and the
 * magnetic listener.
 */
package app.core;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.belvaza.face_liveness.api.interfaces.WorkflowStateCallback;

import java.util.ArrayList;

public final class SensorMonitor implements SensorEventListener {
    /**
     * Running total of light values counted by onSensorChanged, which skips a reading equal to the
     * previous one; e.g. readings 10, 10, 30 add 40 over a sampleCount of 2.
     */
    public double lightSum = 0;
    public int samplingRate = SensorManager.SENSOR_DELAY_NORMAL;

    public Sensor magneticSensor;
    public Sensor gyroscopeSensor;
    public int sampleCount = 0;
    /**
     * When false, the gyroscope, rotation vector, linear acceleration, gravity and light handlers
     * stop appending samples; accelerometer and magnetic samples ignore this flag and are bounded
     * by timeLimitReached instead.
     */
    public boolean recording = true;
    /**
     * Set by AccelerometerSample after a gap of over three seconds; nothing here resets it, and
     * updatePosition reports it once, guarded by accelerometerErrorReported.
     */
    public boolean accelerometerStalled = false;
    public boolean accelerometerErrorReported = false;
    /**
     * Latest gravity and linear acceleration vectors, overwritten on each accepted event even
     * while recording is off.
     */
    public double[] gravityValues = new double[3];
    public double[] linearAccelValues = new double[3];
    /**
     * -1 marks that no accelerometer reading has arrived yet, which keeps the first reading from
     * counting as a stall.
     */
    public double lastAccelTime = -1;
    /**
     * Wall-clock milliseconds of the first stored accelerometer sample; updatePosition measures
     * its two-minute window from here.
     */
    public double accelStartTime = 0;
    /**
     * Set once accelerometer collection passes two minutes, which also stops magnetic collection;
     * reset to false whenever updatePosition finds the accelerometer list empty.
     */
    public boolean timeLimitReached = false;
    /**
     * stopListening drops all its pending callbacks and then releases it.
     */
    public Handler delayedHandler = null;


    /**
     * Each instance reports to the monitor set as its owner. Every accepted reading is handed to
     * updatePosition, which stores a copy.
     */
    public final static class AccelerometerSample extends SensorSample implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];
            // timestamp takes System.currentTimeMillis rather than the event's own timestamp, so
            // every handler here works on the wall clock.
            timestamp = System.currentTimeMillis();

            // A second reading in the same millisecond is dropped entirely, without updating
            // lastAccelTime or calling updatePosition.
            if (timestamp - owner.lastAccelTime == 0.0) return;

            // A gap of more than three seconds between readings means the accelerometer stalled
            if (owner.lastAccelTime >= 0 && timestamp - owner.lastAccelTime > 3000) {
                owner.lastAccelTime = timestamp;
                // The stalled reading is still stored and processed; e.g. readings at 1000 and
                // 4500 ms differ by 3500, which is over 3000, so the flag is set.
                owner.accelerometerStalled = true;
                owner.updatePosition(this);
                return;
            }

            owner.lastAccelTime = timestamp;
            owner.updatePosition(this);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        public SensorMonitor owner;

        /**
         * Copy constructor used by updatePosition; it keeps the reading's own timestamp rather
         * than the current time.
         */
        public AccelerometerSample(double timestamp, double valueX, double valueY, double valueZ) {
            super(timestamp);
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
            lastSampleTime = 0.0;
        }

        /**
         * Listener-side instance: each event overwrites its fields, and this object is what
         * updatePosition receives.
         */
        public AccelerometerSample() {
            super(System.currentTimeMillis());
            valueX = 0.0;
            valueY = 0.0;
            valueZ = 0.0;
            lastSampleTime = 0.0;
        }
    }

    /**
     * Gyroscope listener that appends a new sample for each accepted reading to
     * owner.gyroscopeSamples while owner.recording is set.
     */
    public final static class GyroscopeSample extends SensorSample implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {

            boolean isSampled = false;
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];
            double timestamp = System.currentTimeMillis();
            this.timestamp = timestamp;

            // lastSampleTime belongs to this listener object, so a reading in the same millisecond
            // as the last accepted one is skipped, and if the clock steps back readings are
            // skipped until it passes the old value.
            if (lastSampleTime == 0 || ((timestamp - lastSampleTime) > 0)) {
                lastSampleTime = timestamp;
                isSampled = true;
            }

            if (owner != null && isSampled && owner.recording) {
                // A new object is stored because this listener's own fields change on the next
                // event.
                GyroscopeSample sample = new GyroscopeSample(timestamp, valueX, valueY, valueZ);
                owner.gyroscopeSamples.add(sample);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public SensorMonitor owner;

        /**
         * Private, so only the listener itself creates stored copies.
         */
        private GyroscopeSample(double timestamp, double valueX, double valueY, double valueZ) {
            super(timestamp);
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
            lastSampleTime = 0.0;
        }

        public GyroscopeSample() {
            super(System.currentTimeMillis());
            valueX = 0.0;
            valueY = 0.0;
            valueZ = 0.0;
            lastSampleTime = 0.0;
        }
    }

    /**
     * Magnetic field listener that stores readings until owner.timeLimitReached is set,
     * independent of owner.recording.
     */
    public final static class MagneticSample extends SensorSample implements SensorEventListener {
        private double lastTime = 0.0;

        public void onSensorChanged(SensorEvent event) {
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];
            timestamp = System.currentTimeMillis();

            double currentTime = timestamp;
            double previousTime = lastTime;
            // lastTime is updated on every event before the duplicate check, so the next
            // comparison is always against the latest arrival.
            lastTime = currentTime;

            if (timestamp - previousTime == 0.0) return;

            if (owner != null) {
                boolean added = false;
                // Up to three attempts, each failure sleeping 10 ms on the thread delivering the
                // event; added is set even when timeLimitReached skips the add, so a stopped
                // collection ends the loop at once.
                for (int attempts = 0; !added && attempts < 3; attempts++) {
                    try {
                        if (!owner.timeLimitReached) {
                            // The stored copy is stamped with the current time by its constructor,
                            // not with this listener's timestamp field.
                            MagneticSample sample = new MagneticSample((float) valueX, (float) valueY, (float) valueZ);
                            owner.magneticSamples.add(sample);
                        }
                        added = true;
                    } catch (Exception ex) {
                        ex.getMessage();
                        ex.printStackTrace();
                        try {
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public SensorMonitor owner;

        /**
         * lastSampleTime stays at its default of 0.
         */
        public MagneticSample(double valueX, double valueY, double valueZ) {
            super(System.currentTimeMillis());
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
        }

    }

    /**
     * Reads four values per event and keeps values[3] in scalarComponent, so it must only receive
     * events that carry at least four values.
     */
    public final static class RotationVectorSample extends SensorSample implements SensorEventListener {
        /**
         * Runs the SensorSample() constructor, which zeroes the three axes and the timestamp.
         */
        public RotationVectorSample() {
            scalarComponent = 0.0;
        }

        public void onSensorChanged(SensorEvent event) {

            boolean isSampled = false;
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];
            scalarComponent = event.values[3];

            double timestamp = System.currentTimeMillis();
            this.timestamp = timestamp;

            // Same per-listener throttle as GyroscopeSample: equal or earlier arrival times are
            // not sampled.
            if (lastSampleTime == 0 || ((timestamp - lastSampleTime) > 0)) {
                lastSampleTime = timestamp;
                isSampled = true;
            }

            if (owner != null && isSampled && owner.recording) {
                // Stored samples go to rotationVectorSamples; rotationVectorBuffer is not written
                // here.
                RotationVectorSample sample = new RotationVectorSample(valueX, valueY, valueZ, scalarComponent);
                owner.rotationVectorSamples.add(sample);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public SensorMonitor owner;
        private double scalarComponent;

        private RotationVectorSample(double valueX, double valueY, double valueZ, double scalarComponent) {
            super(System.currentTimeMillis());
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
            this.scalarComponent = scalarComponent;

        }

    }

    /**
     * Light value holder; the outer onSensorChanged updates one shared instance and stores new
     * LightSample copies.
     */
    public final static class LightSample extends SensorSample {
        public double lightValue;

        public LightSample(double lightValue) {
            super(System.currentTimeMillis());
            this.lightValue = lightValue;
        }

        /**
         * Runs the SensorSample() constructor, so the timestamp starts at 0.
         */
        public LightSample() {
            lightValue = 0.0;
        }
    }

    /**
     * Only its timestamp is ever written, by the outer onSensorChanged.
     */
    public static final class ProximitySample extends SensorSample {
    }

    /**
     * Linear acceleration listener with the same throttle as GyroscopeSample.
     */
    public final static class LinearAccelSample extends SensorSample implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {

            boolean isSampled = false;
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];

            double timestamp = System.currentTimeMillis();
            this.timestamp = timestamp;

            if (lastSampleTime == 0 || ((timestamp - lastSampleTime) > 0)) {
                lastSampleTime = timestamp;
                isSampled = true;
            }

            if (owner != null && isSampled) {

                // The latest vector is written before the recording check, so
                // owner.linearAccelValues stays current even while samples are not stored.
                owner.linearAccelValues[0] = valueX;
                owner.linearAccelValues[1] = valueY;
                owner.linearAccelValues[2] = valueZ;

                if (owner.recording) {
                    LinearAccelSample sample = new LinearAccelSample(valueX, valueY, valueZ);
                    owner.linearAccelSamples.add(sample);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public SensorMonitor owner;

        public LinearAccelSample(double valueX, double valueY, double valueZ) {
            super(System.currentTimeMillis());
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
        }

    }

    public final static class GravitySample extends SensorSample implements SensorEventListener {

        public void onSensorChanged(SensorEvent event) {

            boolean isSampled = false;
            valueX = event.values[0];
            valueY = event.values[1];
            valueZ = event.values[2];

            double timestamp = System.currentTimeMillis();
            this.timestamp = timestamp;

            if (lastSampleTime == 0 || ((timestamp - lastSampleTime) > 0)) {
                lastSampleTime = timestamp;
                isSampled = true;
            }

            if (owner != null && isSampled) {
                // As with linear acceleration, owner.gravityValues is refreshed whether or not
                // recording is on.
                owner.gravityValues[0] = valueX;
                owner.gravityValues[1] = valueY;
                owner.gravityValues[2] = valueZ;

                if (owner.recording) {
                    GravitySample sample = new GravitySample(timestamp, valueX, valueY, valueZ);
                    owner.gravitySamples.add(sample);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public SensorMonitor owner;

        /**
         * Keeps the caller's timestamp, matching GyroscopeSample's copy constructor.
         */
        private GravitySample(double timestamp, double valueX, double valueY, double valueZ) {
            super(timestamp);
            this.valueX = valueX;
            this.valueY = valueY;
            this.valueZ = valueZ;
            lastSampleTime = 0.0;
        }

        public GravitySample() {
            super(System.currentTimeMillis());
            valueX = 0.0;
            valueY = 0.0;
            valueZ = 0.0;
            lastSampleTime = 0.0;
        }
    }

    /**
     * Descriptive strings for one sensor; describeSensor joins them, and a field left null prints
     * as null.
     */
    public final static class SensorInfo {
        public String name;
        public String vendor;
        public String version;
        public String maxRange;
        public String minRange;
        public String resolution;
        public String power;
    }

    /**
     * Base of every sample type: three axis values, the time of the reading and, for throttling
     * listeners, the time of the last accepted reading.
     */
    public static class SensorSample {
        public double valueX;
        public double valueY;
        public double valueZ;
        public double timestamp;
        public double lastSampleTime;

        /**
         * Leaves the axis values at their default of 0.
         */
        public SensorSample(double timestamp) {
            this.timestamp = timestamp;
        }

        public SensorSample() {
            valueX = 0.0;
            valueY = 0.0;
            valueZ = 0.0;
            timestamp = 0.0;
        }
    }

    /**
     * Each constant selects one SensorInfo field in describeSensor.
     */
    public enum SensorType {
        ACCELERAMETER,
        GYROSCOPE,
        MAGNETIC_FIELD,
        ROTATION_VECTOR,
        LIGHT_METER,
        PROXIMITY,
        LINEAR_ACCELERATER,
        GRAVITY
    }

    /**
     * Stores a copy of the reading, then, if positionListener is set, turns the reading into tilt
     * feedback and workflow state changes.
     */
    public void updatePosition(AccelerometerSample sample) {
        boolean done = false;
        int errorCount = 0;
        // The store step is retried up to three times, sleeping 10 ms after each exception; after
        // three failures the reading is not stored but the feedback part still runs.
        while (!done && errorCount < 3) {
            try {
                // An empty list starts a new two-minute window and clears timeLimitReached;
                // accelerometerSamples must be non-null here.
                if (accelerometerSamples.size() == 0) {
                    accelStartTime = System.currentTimeMillis();
                    timeLimitReached = false;
                    accelerometerSamples.add(new AccelerometerSample(sample.timestamp, sample.valueX, sample.valueY, sample.valueZ));
                } else {
                    // Samples are only collected for two minutes after the first one
                    double stamp = System.currentTimeMillis();
                    // E.g. with the first sample at 0 ms, a reading at 119999 ms is stored and one
                    // at 120000 ms sets timeLimitReached instead.
                    boolean withinLimit = stamp - accelStartTime < 120000L;
                    if (withinLimit) {
                        accelerometerSamples.add(new AccelerometerSample(sample.timestamp, sample.valueX, sample.valueY, sample.valueZ));
                    } else {
                        // Once set, later readings are discarded until the list is empty again.
                        timeLimitReached = true;
                    }
                }
                done = true;
            } catch (Exception e) {
                errorCount++;
                e.getMessage();
                e.printStackTrace();
                try {
                    Thread.sleep(10);
                } catch (Exception inner) {
                    inner.printStackTrace();
                }
            }
        }

        if (positionListener != null) {
            double valueX = sample.valueX;
            double valueZ = sample.valueZ;
            // positionListener must be an AutoCaptureView here, and a FaceLivenessPresenter for
            // the stall report below; any other type throws ClassCastException.
            AutoCaptureView view = (AutoCaptureView) positionListener;
            float tilt = (float) valueZ;
            float sign = tilt < 0.0F ? -1.0F : 1.0F;
            // Tilt is z divided by ten, rounded to two decimals with its sign kept: z = -3.456
            // gives 3.456 / 10 = 0.3456, times -1 and 100 = -34.56, rint gives -35, and / 100
            // gives -0.35.
            float rounded = (float) StrictMath.rint(StrictMath.abs(tilt) / 10.0F * sign * 100.0F) / 100.0F;
            boolean inPosition = false;
            // The rounded tilt is passed to positionCallback, when set, before any position check.
            if (view.activityRef.get().positionCallback != null) {
                view.activityRef.get().positionCallback.onDevicePositionCallback(rounded);
            }

            // Only a ready view checks tilt: -0.35 is in position, while 0.4 is not because the
            // upper bound is exclusive; a view that is not ready always counts as in position.
            if (view.ready) {
                inPosition = rounded >= -0.4 && rounded < 0.4;
            } else {
                inPosition = true;
            }
            // feedbackEnabled is set from this result on every reading.
            FaceCaptureController.getInstance().feedbackEnabled = inPosition;

            // While the view is in the EVENT state its workflow state is left alone; otherwise
            // workflowCallback is called on every reading, even when the state does not change.
            if (view.workflowState != WorkflowStateCallback.WorkflowState.EVENT) {
                if (inPosition) {
                    view.workflowState = WorkflowStateCallback.WorkflowState.DEVICE_IN_POSITION;
                    if (view.activityRef.get().workflowCallback != null) {
                        view.activityRef.get().workflowCallback.workflowStateCallback(view.workflowState, "");
                    }
                } else {
                    view.workflowState = WorkflowStateCallback.WorkflowState.PREPARING;
                    if (view.activityRef.get().workflowCallback != null) {
                        view.activityRef.get().workflowCallback.workflowStateCallback(view.workflowState, "");
                    }
                }
            }

            // The stall is reported at most once per monitor, since accelerometerErrorReported is
            // never reset here.
            boolean errorReported = accelerometerStalled;
            if (errorReported && !accelerometerErrorReported) {
                accelerometerErrorReported = true;
                ((FaceLivenessPresenter) positionListener).onSensorError(10, "Accelerometer not working");
            }

        }

    }

    public void stopListening() {
        // Without a sensorManager nothing is done, not even releasing delayedHandler.
        if (sensorManager == null) return;

        if (delayedHandler != null) {
            // A null token makes the handler drop every pending callback and message.
            delayedHandler.removeCallbacksAndMessages(null);
        }
        delayedHandler = null;

        // Unregisters every sensor registered with the monitor itself; the accelerometer and
        // magnetic listeners are separate objects, so they are unregistered on their own and their
        // owner link is cleared.
        sensorManager.unregisterListener(this);
        if (accelerometerListener != null) {
            sensorManager.unregisterListener(accelerometerListener);
            accelerometerListener.owner = null;
        }
        if (magneticSample != null) {
            sensorManager.unregisterListener(magneticSample);
            magneticSample.owner = null;
        }
    }

    /**
     * Returns null when the SensorInfo for the type is unset, otherwise the fields joined as
     * Label: value; pairs, e.g. Name: X;Vendor: Y; and so on, ending with Power.
     */
    public String describeSensor(SensorType type) {
        SensorInfo info = null;
        switch (type) {
            case ACCELERAMETER:
                info = accelerometerInfo;
                if (info == null) return null;
                break;
            case ROTATION_VECTOR:
                info = rotationVectorInfo;
                if (info == null) return null;
                break;
            case LIGHT_METER:
                info = lightInfo;
                if (info == null) return null;
                break;
            case PROXIMITY:
                info = proximityInfo;
                if (info == null) return null;
                break;
            case GRAVITY:
                info = gravityInfo;
                if (info == null) return null;
                break;
            case LINEAR_ACCELERATER:
                info = linearAccelInfo;
                if (info == null) return null;
                break;
            case GYROSCOPE:
                info = gyroscopeInfo;
                if (info == null) return null;
                break;
            case MAGNETIC_FIELD:
                info = magneticInfo;
                if (info == null) return null;
                break;
            default:
                return null;
        }

        String result = "Name: " + info.name + ";";
        result = result + "Vendor: " + info.vendor + ";";
        result = result + "Version: " + info.version + ";";
        result = result + "MaxRange: " + info.maxRange + ";";
        result = result + "MinRange: " + info.minRange + ";";
        result = result + "Resolution: " + info.resolution + ";";
        result = result + "Power: " + info.power + ";";

        return result;
    }

    /**
     * Empty marker interface; updatePosition casts the listener to concrete classes to use it.
     */
    public interface PositionListener {
    }

    /**
     * The sample lists start null and must be created before the matching listener stores
     * anything.
     */
    public ArrayList<AccelerometerSample> accelerometerSamples;
    public ArrayList<GyroscopeSample> gyroscopeSamples;
    public ArrayList<MagneticSample> magneticSamples;
    public ArrayList<RotationVectorSample> rotationVectorSamples;
    public ArrayList<LightSample> lightSamples;
    public ArrayList<LinearAccelSample> linearAccelSamples;
    public ArrayList<GravitySample> gravitySamples;
    public ArrayList<RotationVectorSample> rotationVectorBuffer;
    public AccelerometerSample accelerometerListener;
    public MagneticSample magneticSample;
    public RotationVectorSample rotationVectorSample;
    public LinearAccelSample linearAccelSample;
    public GravitySample gravityListener;
    /**
     * Must be non-null before light events arrive; it holds the last light value for the duplicate
     * check.
     */
    public LightSample lightSampleState;
    public ProximitySample proximitySampleState;
    public GyroscopeSample gyroscopeSample;
    public Activity activity;

    public Handler handler;
    public HandlerThread handlerThread;
    public SensorManager sensorManager;
    public Sensor accelerometerSensor;
    public Sensor rotationVectorSensor;
    public Sensor rotationSensor;
    public Sensor lightSensor;
    public Sensor proximitySensor;
    public Sensor linearAccelSensor;
    public Sensor gravitySensor;
    /**
     * Read by describeSensor; a null entry makes it return null for that type.
     */
    public SensorInfo accelerometerInfo;
    public SensorInfo rotationVectorInfo;
    public SensorInfo lightInfo;
    public SensorInfo proximityInfo;
    public SensorInfo linearAccelInfo;
    public SensorInfo gravityInfo;
    public SensorInfo gyroscopeInfo;
    public SensorInfo magneticInfo;
    /**
     * updatePosition casts this to AutoCaptureView and, for the stall report, to
     * FaceLivenessPresenter, so when a stall is reported it must be of both types.
     */
    public PositionListener positionListener;

    /**
     * Only activity is set; every other field keeps its default until assigned.
     */
    public SensorMonitor(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    // Тут происходит изменение сенсоров
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (Sensor.TYPE_LIGHT == event.sensor.getType()) {
            // A light value equal to the last one is ignored entirely, with no timestamp, sample
            // or sum update; e.g. readings 12, 12, 15 are counted twice.
            if (lightSampleState.lightValue == event.values[0]) {
                return;
            }

            lightSampleState.timestamp = System.currentTimeMillis();

            lightSampleState.lightValue = event.values[0];

            if (recording) lightSamples.add(new LightSample(lightSampleState.lightValue));

            // The count and sum grow even while recording is off, so lightSum / sampleCount covers
            // every changed reading, not only the stored ones.
            sampleCount++;
            lightSum += lightSampleState.lightValue;
        } else if (Sensor.TYPE_PROXIMITY == event.sensor.getType()) {
            // Proximity events only refresh proximitySampleState's timestamp; no sample is stored.
            proximitySampleState.timestamp = System.currentTimeMillis();
            event.sensor.getMaximumRange();
        } else {
            // Events from any other sensor type change nothing.
            event.sensor.getType();
        }
    }
}
