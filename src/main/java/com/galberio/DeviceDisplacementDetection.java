/*
 * Watches the linear acceleration and rotation vector sensors. When the device moves, it asks
 * ApiInstance to update the user's last-seen time. Each sensor event is tested against a
 * threshold, and every hit goes through one debouncer key, so the update is sent 10 seconds after
 * the latest movement. start registers the listener for the sensors that exist. stop shuts down
 * the debouncer and unregisters the listener. The debouncer is never recreated, so restarting
 * detection needs a new instance.
 */
package com.galberio;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DeviceDisplacementDetection implements SensorEventListener {
    private final Debouncer debouncer = new Debouncer();

    @NonNull private final Context context;

    @NonNull private final Logger logger = new Logger();

    @NonNull private final SensorManager sensorManager;

    /**
     * Either sensor may be null when the device lacks it.
     */
    @Nullable private final Sensor accelerometerSensor;
    @Nullable private final Sensor rotationVectorSensor;

    /**
     * One value is shared by both sensors: the accuracy last reported for either of them.
     */
    private int accuracyPrevious;
    /**
     * Baseline for the rotation checks; it stays null until the first rotation event arrives.
     */
    private float[] rotationVectorSensorEventValuesPrevious;

    public DeviceDisplacementDetection(@NonNull Context context) {
        this.context = context;

        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        this.accelerometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        this.rotationVectorSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
    }

    public void start() {
        // The early return happens only when both sensors are missing. With one sensor present it
        // still proceeds and logs the registration result for each sensor.
        if (this.accelerometerSensor == null && this.rotationVectorSensor == null) {
            logger.log(
                    String.format(
                            "Cannot start %s because sensors are unavailable",
                            "DeviceDisplacementDetection"
                    ),
                    Log.WARN
            );

            return;
        }

        boolean accelerometerSensorRegistered = this.sensorManager.registerListener(
                this,
                this.accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL
        );

        boolean rotationSensorRegistered = this.sensorManager.registerListener(
                this,
                this.rotationVectorSensor,
                SensorManager.SENSOR_DELAY_NORMAL
        );

        logger.log(
                accelerometerSensorRegistered
                        ? "Registered accelerometer sensor"
                        : "Accelerometer sensor is unavailable",
                Log.WARN
        );

        logger.log(
                rotationSensorRegistered
                        ? "Registered rotation vector sensor"
                        : "Rotation vector sensor is unavailable",
                Log.WARN
        );
    }

    /**
     * Shutting down the debouncer first cancels any pending last-seen update, so none is sent
     * after detection stops.
     */
    public void stop() {
        this.logger.log("Shutdown debouncer", Log.DEBUG);

        this.debouncer.shutdown();

        this.logger.log("Unregister all sensors", Log.DEBUG);

        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(@NonNull SensorEvent sensorEvent) {
        // While the last reported accuracy is unreliable, events from both sensors are dropped.
        if (this.accuracyPrevious == SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        // Sensors are compared by identity against the objects obtained in the constructor.
        if (sensorEvent.sensor == this.accelerometerSensor) {
            this.onSensorChangedAccelerometer(sensorEvent, this::updateUserLastSeenDebounced);
        }

        if (sensorEvent.sensor == this.rotationVectorSensor) {
            this.onSensorChangedRotationSensor(sensorEvent, this::updateUserLastSeenDebounced);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracyPrevious = accuracy;

        if (accuracy != SensorManager.SENSOR_STATUS_UNRELIABLE) {
            return;
        }

        logger.log("Sensor status is unreliable", Log.WARN);
    }

    private boolean hasDeviceAccelerated(float[] values, double threshold) {
        // The signed sum of x, y and z is compared, not the magnitude. For example, (0.4, 0.2,
        // 0.0) sums to 0.6 and passes the 0.5 threshold, while (0.3, 0.3, -0.1) sums to 0.5 and
        // does not.
        return Math.abs(values[0] + values[1] + values[2]) > threshold;
    }

    private boolean hasDeviceMoved(float[] values, float[] valuesPrevious, double threshold) {
        // Compares the sum of the first three rotation vector components with the same sum for the
        // baseline.
        return (
                Math.abs(
                        values[0] + values[1] + values[2]
                                - (valuesPrevious[0] + valuesPrevious[1] + valuesPrevious[2])
                ) > threshold
        );
    }

    private void onSensorChangedAccelerometer(SensorEvent sensorEvent, Runnable callback) {
        // Only the first three values are used, even if the event carries more.
        float[] values = Arrays.copyOfRange(sensorEvent.values, 0, 3);

        boolean accelerationHasOccurred = this.hasDeviceAccelerated(values, 0.5);

        if (!accelerationHasOccurred) {
            return;
        }

        callback.run();
    }

    private void onSensorChangedRotationSensor(SensorEvent sensorEvent, Runnable callback) {
        float[] values = Arrays.copyOfRange(sensorEvent.values, 0, 3);

        // The first rotation event only sets the baseline and never triggers an update.
        if (this.rotationVectorSensorEventValuesPrevious == null) {
            this.rotationVectorSensorEventValuesPrevious = values;

            return;
        }

        boolean rotationHasOccurred = this.hasDeviceMoved(
                values,
                this.rotationVectorSensorEventValuesPrevious,
                0.05
        );

        if (!rotationHasOccurred) {
            return;
        }

        // The baseline moves only on a hit, so small changes add up. With a baseline sum of 0.10,
        // a sum of 0.13 differs by 0.03 and is ignored. A later sum of 0.16 differs by 0.06, so it
        // triggers an update and becomes the new baseline.
        this.rotationVectorSensorEventValuesPrevious = values;

        callback.run();
    }

    private void updateUserLastSeenDebounced() {
        // Both sensors share this key, so any movement restarts the same 10 second wait. If
        // movement events keep arriving less than 10 seconds apart, the update waits until the
        // device rests.
        this.debouncer.debounce(
                "DeviceDisplacementDetection",
                () -> {
                    // Failures from building the request, opening the encrypted store or creating
                    // the JSON are caught here and only logged. This keeps them inside the
                    // debounced task.
                    try {
                        ApiInstance.getInstance().updateUserLastSeen(this.context);
                    } catch (Exception error) {
                        this.logger.log(error.toString(), Log.ERROR);

                        error.printStackTrace();
                    }
                },
                10,
                TimeUnit.SECONDS
        );
    }
}
