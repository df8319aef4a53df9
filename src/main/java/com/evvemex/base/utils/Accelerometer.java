/*
 * Tracks which edge of the screen points up. It listens to accelerometer events and keeps the last
 * result in a static field that any caller can read without an instance. start and stop pair the
 * sensor registration. start does nothing when already started, or when the device lacks the
 * service or the sensor.
 */
package com.evvemex.base.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows the accelerometer to know which way up the phone is held, in steps of 90 degrees.
 */
public class Accelerometer implements SensorEventListener {

    private final SensorManager sensorManager;
    private boolean started;
    /**
     * Static, so all instances write the same value. It reads 0 (upright) until the first event
     * arrives.
     */
    private static int direction;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // started is true only if registration succeeded, so stop unregisters only what was
            // registered.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    /**
     * 0 upright, 1 turned left, 2 upside down, 3 turned right.
     */
    public static int getDirection() {
        return direction;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // The axis with more gravity wins, e.g. x=9.5, y=1 gives 1, and x=0.5, y=-9.8 gives 2.
        if (Math.abs(x) > Math.abs(y)) {
            direction = x > 0 ? 1 : 3;
        } else {
            direction = y > 0 ? 0 : 2;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
