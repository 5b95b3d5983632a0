/*
 * Samples gyroscope, gravity, accelerometer and game-rotation-vector sensors every 16 ms after
 * start, merges the latest reading of each into one 16-float array, and passes that array with the
 * display rotation to IImuEventListener on every sensor event. Display callbacks only invalidate
 * the cached rotation, which onSensorChanged otherwise re-reads at most every 250 ms. stop undoes
 * both registrations.
 */
package com.landaren.prinevia;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

public class ImuEventListener implements SensorEventListener, DisplayManager.DisplayListener {
    private static final String TAG = "ImuEventListener";
    private final SensorManager mSensorManager;
    private final Sensor mGyroscopeSensor;
    private final Sensor mGravitySensor;
    private final Sensor mAccelerometerSensor;
    private final Sensor mGameRotationVectorSensor;
    private final DisplayManager mDisplayManager;
    private final Activity mActivity;
    /**
     * -1 means no cached rotation; display callbacks reset it so the next sensor event re-reads
     * the rotation at once.
     */
    private int mLastRotation = -1;
    private long mLastRotationTs = -1;
    /**
     * Layout: 0-2 gyroscope, 3-5 scaled gravity, 6-8 raw accelerometer, 9-12 rotation quaternion.
     * Slots 13-15 are never written and stay 0, yet all 16 are sent. The same array is passed
     * every time, so a receiver that keeps it sees later writes.
     */
    private final float[] mImuState = new float[16];
    private final float kSensorStandardGravity = SensorManager.STANDARD_GRAVITY;
    /**
     * Gravity is divided by standard gravity and negated. Example: a gravity value of 9.80665
     * becomes -1.0.
     */
    private final float kAccelerationMultiplier = -1.0f / kSensorStandardGravity;
    private boolean mIsActivated;
    IImuEventListener mListener;


    public ImuEventListener(@NonNull Context ctx, @NonNull Activity activity,
                            IImuEventListener listener) {
        // getDefaultSensor returns null for a sensor type the device lacks, and that null is
        // stored as is.
        mSensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        mGyroscopeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mGameRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        mDisplayManager = (DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        mActivity = activity;
        mListener = listener;
        mIsActivated = false;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDisplayAdded(int displayId) {
        mLastRotation = -1;
    }

    @Override
    public void onDisplayChanged(int displayId) {
        mLastRotation = -1;
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        mLastRotation = -1;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Find out what sensor data it contains
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_GYROSCOPE) {
            mImuState[0] = event.values[0];
            mImuState[1] = event.values[1];
            mImuState[2] = event.values[2];
        } else if (type == Sensor.TYPE_GRAVITY) {
            mImuState[3] = kAccelerationMultiplier * event.values[0];
            mImuState[4] = kAccelerationMultiplier * event.values[1];
            mImuState[5] = kAccelerationMultiplier * event.values[2];
        } else if (type == Sensor.TYPE_ACCELEROMETER) {
            mImuState[6] = event.values[0];
            mImuState[7] = event.values[1];
            mImuState[8] = event.values[2];
        } else if (type == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            // getQuaternionFromVector writes w first, so slot 9 holds w and slots 10-12 hold x, y,
            // z.
            float[] q = new float[4];
            SensorManager.getQuaternionFromVector(q, event.values);
            mImuState[9] = q[0];
            mImuState[10] = q[1];
            mImuState[11] = q[2];
            mImuState[12] = q[3];
        } else {
            // Other sensor types change nothing and send nothing.
            return;
        }
        long ts = System.currentTimeMillis();
        // Cache rotation for 250ms
        if (mLastRotation < 0 || mLastRotationTs + 250 < ts) {
            mLastRotation = mActivity.getWindowManager().getDefaultDisplay().getRotation();
            mLastRotationTs = ts;
        }
        mListener.onImuEvent(mLastRotation, mImuState.length, mImuState);
    }

    public void start() {
        // Prevents registering the same listeners twice.
        if (mIsActivated) return;
        // sampling period in microseconds (16 ms)
        mSensorManager.registerListener(this, mGyroscopeSensor, 16000);
        mSensorManager.registerListener(this, mGravitySensor, 16000);
        mSensorManager.registerListener(this, mAccelerometerSensor, 16000);
        mSensorManager.registerListener(this, mGameRotationVectorSensor, 16000);
        if (null != mDisplayManager) {
            mDisplayManager.registerDisplayListener(this, new Handler(Looper.getMainLooper()));
        }
        mIsActivated = true;
    }

    public void stop() {
        if (!mIsActivated) return;
        if (null != mDisplayManager) {
            mDisplayManager.unregisterDisplayListener(this);
        }
        // One call unregisters this listener from all four sensors.
        mSensorManager.unregisterListener(this);
        mIsActivated = false;
    }
}
