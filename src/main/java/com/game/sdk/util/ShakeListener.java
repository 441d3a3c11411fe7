/*
 * Turns accelerometer events into shake callbacks. The constructor registers the object with
 * SensorManager, and each accepted event is compared with the previous accepted reading. onShake
 * fires when the scaled rate of change reaches SPEED_THRESHOLD; events that arrive before a
 * listener is set are dropped.
 */
package com.game.sdk.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听：创建时开始监听加速度传感器，stop 后停止。没有加速度传感器的设备上不会触发。
 */
public class ShakeListener implements SensorEventListener {

	// 触发摇一摇的速度阈值
	private static final int SPEED_THRESHOLD = 3000;
	// 两次检测的最小间隔（毫秒）
	private static final int UPDATE_INTERVAL_TIME = 70;

	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	private float lastX;
	private float lastY;
	private float lastZ;
	private long lastUpdateTime;

	public ShakeListener(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		start();
	}

	private void start() {
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		long currentUpdateTime = System.currentTimeMillis();
		long timeInterval = currentUpdateTime - lastUpdateTime;
		// Events closer than 70 ms to the last accepted one are skipped without updating the
		// stored reading.
		if (timeInterval < UPDATE_INTERVAL_TIME) {
			return;
		}
		lastUpdateTime = currentUpdateTime;
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// On the first event lastUpdateTime is 0, so the interval is the whole epoch time and
		// speed is near 0; that event only seeds lastX, lastY and lastZ.
		float deltaX = x - lastX;
		float deltaY = y - lastY;
		float deltaZ = z - lastZ;
		lastX = x;
		lastY = y;
		lastZ = z;
		// Change of acceleration per interval, scaled so a brisk shake gives a few thousand.
		double speed = Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)
				/ timeInterval * 10000;
		// Example: a change of 25 over 80 ms gives 25 / 80 * 10000 = 3125, which fires; the same
		// change over 100 ms gives 2500, which does not.
		if (speed >= SPEED_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface OnShakeListener {
		void onShake();
	}
}
