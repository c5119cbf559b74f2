/*
 * Detects a shake from the accelerometer. It registers itself on construction and compares each
 * reading with the previous one. It calls the OnShakeListener when the change is large enough and
 * more than a second has passed since the last reported shake. stop() unregisters it; until then
 * the sensor keeps delivering events.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * 摇一摇监听
 */
public class ShakeListener implements SensorEventListener {
    // 加速度变化阈值(m/s²)
    private static final float SHAKE_THRESHOLD = 15f;
    // 两次摇一摇的最短间隔(ms)
    private static final long SHAKE_INTERVAL = 1000;

    private final SensorManager mSensorManager;
    private OnShakeListener mOnShakeListener;
    /**
     * These start at zero, so the first reading is measured against (0, 0, 0). A device at rest
     * reads about 9.8 on one axis, which is below the threshold of 15.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTime;

    public ShakeListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mOnShakeListener = listener;
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;
        lastX = x;
        lastY = y;
        lastZ = z;
        long now = SystemClock.uptimeMillis();
        // Compares the length of the change vector. For example, a jump from (0, 9.8, 0) to (12,
        // 0, 5) gives sqrt(144 + 96 + 25) ≈ 16.3 > 15. It fires only if more than 1000 ms have
        // passed since lastShakeTime.
        if (Math.sqrt(dx * dx + dy * dy + dz * dz) > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
            // The time is recorded even when no listener is set, so a listener set within the next
            // second does not fire for the same movement.
            lastShakeTime = now;
            if (mOnShakeListener != null) {
                mOnShakeListener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public interface OnShakeListener {
        void onShake();
    }
}
