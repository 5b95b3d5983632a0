/*
 * Turns device sensor readings into JSON orientation angles for registered handlers. The singleton
 * from getInstance is driven in order. setSensorEventListener stores one handler per SensorType,
 * and open looks up the platform sensors behind that type and registers a listener for each. Every
 * reading then flows through onSensorChanged to a per-type converter, which builds alpha, beta and
 * gamma and passes the JSON string to the handler. close and closeAll unregister sensors but keep
 * the handlers, and all state lives in lazily created concurrent maps keyed by platform sensor
 * type or SensorType.
 */
package com.landaRen.sdk.webview.common.system.hardware;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.text.TextUtils;

import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class SensorManager {
    // Hotfix hook; when set, calls may be redirected to a patch
    public static RuntimeDirector m__m;
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built
     * instance to other threads.
     */
    public volatile static SensorManager sInstance;
    /**
     * Maps a platform sensor type to the Sensor registered for it; a key is present only while
     * that type is open.
     */
    public ConcurrentMap<Integer, Sensor> mSensorMap;
    public android.hardware.SensorManager mSensorManager;
    /**
     * Latest event per platform sensor type, stored only for types whose SensorType has a handler;
     * the orientation converter reads the last magnetic field event from here.
     */
    public ConcurrentMap<Integer, SensorEvent> mSensorEventMap;
    /**
     * One handler per SensorType; a later setSensorEventListener replaces it, and close never
     * removes it.
     */
    public ConcurrentMap<SensorType, SensorEventHandlerListener> mHandlerListenerMap;
    /**
     * Listener registered for each platform sensor type, kept so that unRegisterSensorByType can
     * unregister it.
     */
    public ConcurrentMap<Integer, SensorEventListener> mSensorEventListenerMap;

    private SensorManager() {

    }

    public static SensorManager getInstance() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            return (SensorManager) director.invocationDispatch(0, null, EmptyArgs.EMPTY);
        }
        // The unlocked test skips the lock once the instance exists; the second test inside the
        // lock stops two threads from each creating one.
        if (sInstance == null) {
            synchronized (SensorManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorManager();
                }
            }
        }
        return sInstance;
    }

    private void checkSensorManager(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(13)) {
            director.invocationDispatch(13, this, new Object[]{context});
            return;
        }
        // Fetched once, from the first context passed to open, close or closeAll, and reused
        // afterwards.
        if (mSensorManager == null) {
            mSensorManager = (android.hardware.SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    private void checkSensorMap() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(14)) {
            director.invocationDispatch(14, this, EmptyArgs.EMPTY);
            return;
        }
        if (mSensorMap == null) {
            mSensorMap = new ConcurrentHashMap<>();
        }
    }

    private void unRegisterSensorByType(int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(12)) {
            director.invocationDispatch(12, this, new Object[]{type});
            return;
        }
        // A type that was never opened is ignored: with no map or no cached sensor there is
        // nothing to unregister.
        if (mSensorMap == null) {
            return;
        }
        Sensor sensor = mSensorMap.get(type);
        if (sensor == null) {
            return;
        }
        if (mSensorEventListenerMap != null) {
            SensorEventListener sensorEventListener = mSensorEventListenerMap.get(type);
            if (sensorEventListener != null) {
                mSensorManager.unregisterListener(sensorEventListener, sensor);
            }
        }
        // Removing the sensor lets a later open register it again; the listener entry stays and is
        // overwritten then.
        mSensorMap.remove(type);
    }

    private void onSensorChanged(SensorEvent event) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, new Object[]{event});
            return;
        }
        // The event map is always created here, but while no handler is set the event is dropped
        // and not stored.
        if (mSensorEventMap == null) {
            mSensorEventMap = new ConcurrentHashMap<>();
        }

        if (mHandlerListenerMap == null) {
            return;
        }

        SensorType sensorType = null;
        int type = event.sensor.getType();

        // Accelerometer and magnetic field readings both feed TYPE_ORIENTATION; any other sensor
        // type maps to nothing and is ignored.
        switch (type) {
            case Sensor.TYPE_MAGNETIC_FIELD:
            case Sensor.TYPE_ACCELEROMETER:
                sensorType = SensorType.TYPE_ORIENTATION;
                break;
            case Sensor.TYPE_ROTATION_VECTOR:
                sensorType = SensorType.TYPE_ROTATION_VECTOR;
                break;
            case Sensor.TYPE_ORIENTATION:
                sensorType = SensorType.TYPE_OLD_ORIENTATION;
                break;
            default:
                break;
        }

        if (sensorType != null && mHandlerListenerMap.containsKey(sensorType)) {
            if (sensorType == SensorType.TYPE_ORIENTATION) {
                onOrientationChange(event, sensorType);
            } else if (sensorType == SensorType.TYPE_OLD_ORIENTATION){
                onOldOrientationChange(event, sensorType);
            } else if (sensorType == SensorType.TYPE_ROTATION_VECTOR) {
                onRotationVectorChange(event, sensorType);
            }

            // The event is stored after the converter runs, so an accelerometer event is combined
            // with the magnetic reading from earlier calls.
            mSensorEventMap.put(type, event);
        }
    }

    private void onAccuracyChanged(Sensor sensor, int accuracy) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{sensor, accuracy});
            return;
        }
        int type = sensor.getType();
        String desc = null;
        // Only the two sensors behind TYPE_ORIENTATION get the affected-type suffix in the log
        // line.
        switch (type) {
            case Sensor.TYPE_ACCELEROMETER:
            case Sensor.TYPE_MAGNETIC_FIELD:
                desc = SensorType.TYPE_ORIENTATION.name();
                break;
        }
        ComboLog.i(sensor.getName() + " accuracy changed and accuracy is" + accuracy
                + (TextUtils.isEmpty(desc) ? "": (", affecting business " + desc)));
    }


    private void onRotationVectorChange(SensorEvent event, SensorType sensorType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            director.invocationDispatch(6, this, new Object[]{event, sensorType});
            return;
        }
        if (mHandlerListenerMap != null){
            SensorEventHandlerListener handlerListener = mHandlerListenerMap.get(sensorType);
            if (handlerListener != null){
                float[] orientation = new float[3];
                // The first three rotation vector values are the input. The platform builds a 3x3
                // matrix, and getOrientation yields azimuth, pitch and roll in radians. Example:
                // an azimuth of π/2 is sent as alpha 90.0.
                float[] rotationVector = copyEventValues(event);
                float[] rotationMatrix = new float[9];
                // Sensor rotation matrix
                android.hardware.SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector);
                android.hardware.SensorManager.getOrientation(rotationMatrix, orientation);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alpha", Math.toDegrees(orientation[0]));
                    jsonObject.put("beta", Math.toDegrees(orientation[1]));
                    jsonObject.put("gamma", Math.toDegrees(orientation[2]));
                    handlerListener.handle(jsonObject.toString());
                } catch (JSONException e) {
                    ComboLog.w(e);
                }
            }
        }
    }

    private void onOrientationChange(SensorEvent event, SensorType sensorType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[]{event, sensorType});
            return;
        }
        // This stays all zeros until a magnetic field event has been stored in mSensorEventMap.
        float[] geomagnetic = new float[3];
        if (mSensorEventMap != null) {
            SensorEvent geomagneticEvent = mSensorEventMap.get(Sensor.TYPE_MAGNETIC_FIELD);
            if (geomagneticEvent != null) {
                geomagnetic = copyEventValues(geomagneticEvent);
            }
        }
        // Only accelerometer events produce output; a magnetic field event takes part only later,
        // through mSensorEventMap.
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float[] gravity = copyEventValues(event);
            float[] rotationMatrix = new float[9];
            float[] orientation = new float[3];

            // No inclination matrix is needed, so null is passed. When the platform reports that
            // it cannot build the rotation matrix, nothing is sent for this event.
            if (!android.hardware.SensorManager.getRotationMatrix(rotationMatrix,
                    null,
                    gravity,
                    geomagnetic)) {
                return;
            }

            android.hardware.SensorManager.getOrientation(rotationMatrix,
                    orientation);

            double orientation0 = Math.toDegrees(orientation[0]);
            double orientation1 = Math.toDegrees(orientation[1]);
            double orientation2 = Math.toDegrees(orientation[2]);

            if(mHandlerListenerMap != null) {
                SensorEventHandlerListener handlerListener = mHandlerListenerMap.get(sensorType);
                if (handlerListener != null) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("alpha", orientation0);
                        jsonObject.put("beta", orientation1);
                        jsonObject.put("gamma", orientation2);
                        handlerListener.handle(jsonObject.toString());
                    } catch (JSONException e) {
                        ComboLog.w(e);
                    }
                }
            }
        }
    }

    private void onOldOrientationChange(SensorEvent event, SensorType sensorType) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, new Object[]{event, sensorType});
            return;
        }
        // Old orientation sensor values are azimuth, pitch and roll in degrees, remapped as alpha
        // = 360 − azimuth, beta = −pitch and gamma = −roll. Example: [90, 10, −5] gives alpha 270,
        // beta −10 and gamma 5.
        float[] values = copyEventValues(event);
        if (mHandlerListenerMap != null) {
            SensorEventHandlerListener handlerListener = mHandlerListenerMap.get(sensorType);
            if (handlerListener != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("alpha", 360.0 - values[0]);
                    jsonObject.put("beta", -values[1]);
                    jsonObject.put("gamma", -values[2]);
                    handlerListener.handle(jsonObject.toString());
                } catch (JSONException e) {
                    ComboLog.w(e);
                }
            }
        }
    }

    private float[] copyEventValues(SensorEvent event) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            return (float[]) director.invocationDispatch(9, this, new Object[]{event});
        }
        // Exactly three values are copied, so an event with fewer than three values throws.
        float[] values = new float[3];
        System.arraycopy(event.values, 0, values, 0, 3);
        return values;
    }

    private boolean registerSensorByType(int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (Boolean) director.invocationDispatch(10, this, new Object[]{type});
        }
        // Precondition: checkSensorManager and checkSensorMap must have run, as open ensures;
        // otherwise false is returned.
        if (mSensorMap == null || mSensorManager == null) {
            return false;
        } else {
            Sensor sensor = mSensorMap.get(type);
            // A cached sensor means the type is already registered, so true is returned without
            // adding a second listener.
            if (sensor != null) {
                return true;
            }
            // This is the platform's default sensor for the type. It is null when the device lacks
            // one, which is logged and reported as false.
            sensor = mSensorManager.getDefaultSensor(type);
            if (sensor != null) {
                mSensorMap.put(type, sensor);
                return registerSensorListenerByType(type);
            }

            ComboLog.w("register sensor failed, because sensor with type" + type + " not exists");
            return false;
        }
    }

    private boolean registerSensorListenerByType(int type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(11)) {
            return (Boolean) director.invocationDispatch(11, this, new Object[]{type});
        }
        if (mSensorMap == null || mSensorManager == null) {
            return false;
        } else {
            Sensor sensor = mSensorMap.get(type);
            if (sensor == null) {
                return false;
            }

            // Both callbacks forward to the outer instance, so every registered sensor shares one
            // dispatch path.
            SensorEventListener listener = new SensorEventListener() {
                public static RuntimeDirector m__m;

                @Override
                public void onSensorChanged(SensorEvent event) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(0)) {
                        director.invocationDispatch(0, this, new Object[]{event});
                        return;
                    }
                    SensorManager.this.onSensorChanged(event);
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    RuntimeDirector director = m__m;
                    if (director != null && director.isRedirect(1)) {
                        director.invocationDispatch(1, this, new Object[]{sensor, accuracy});
                        return;
                    }
                    SensorManager.this.onAccuracyChanged(sensor, accuracy);
                }
            };

            // The same fastest-delay constant is passed both as the sampling period and as the
            // maximum report latency.
            mSensorManager.registerListener(listener,
                    sensor,
                    android.hardware.SensorManager.SENSOR_DELAY_FASTEST,
                    android.hardware.SensorManager.SENSOR_DELAY_FASTEST);

            if (mSensorEventListenerMap == null) {
                mSensorEventListenerMap = new ConcurrentHashMap<>();
            }

            // Replaces any listener left over from an earlier registration of this type.
            mSensorEventListenerMap.put(type, listener);
            return true;
        }
    }

    public void open(Context context, SensorType type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            director.invocationDispatch(1, this, new Object[]{context, type});
            return;
        }
        checkSensorManager(context);
        checkSensorMap();

        if (type == SensorType.TYPE_ORIENTATION) {
            // Short-circuit order: if the accelerometer fails, the magnetic sensor is not tried;
            // if only the magnetic sensor fails, the accelerometer stays registered. Either way
            // one warning is logged.
            if (!registerSensorByType(Sensor.TYPE_ACCELEROMETER) ||
                    !registerSensorByType(Sensor.TYPE_MAGNETIC_FIELD)) {
                ComboLog.w("opening sensor with type " + type.name() + " failed");
            }
        } else if (type == SensorType.TYPE_OLD_ORIENTATION) {
            // The results for these types are ignored here; registerSensorByType logs on its own
            // when the sensor is missing.
            registerSensorByType(Sensor.TYPE_ORIENTATION);
        } else if (type == SensorType.TYPE_ROTATION_VECTOR) {
            registerSensorByType(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    public void close(Context context, SensorType type) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, new Object[]{context, type});
            return;
        }
        // This gives unRegisterSensorByType a platform manager even when close is the first call.
        // mSensorMap is not created here, so closing before any open returns early.
        checkSensorManager(context);
        if (type == SensorType.TYPE_ORIENTATION) {
            unRegisterSensorByType(Sensor.TYPE_ACCELEROMETER);
            unRegisterSensorByType(Sensor.TYPE_MAGNETIC_FIELD);
        } else if (type == SensorType.TYPE_OLD_ORIENTATION) {
            unRegisterSensorByType(Sensor.TYPE_ORIENTATION);
        } else if (type == SensorType.TYPE_ROTATION_VECTOR) {
            unRegisterSensorByType(Sensor.TYPE_ROTATION_VECTOR);
        }
    }

    public void closeAll(Context context) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{context});
            return;
        }
        checkSensorManager(context);
        if (mHandlerListenerMap != null) {
            // Iterates the handler types rather than the open sensors, so every type with a
            // handler is closed whether or not it was opened; the handlers remain for a later
            // open.
            Set<SensorType> types = mHandlerListenerMap.keySet();
            for(SensorType type: types) {
                close(context, type);
            }
        }
    }

    public void setSensorEventListener(SensorType type, SensorEventHandlerListener listener) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(15)) {
            director.invocationDispatch(15, this, new Object[]{type, listener});
            return;
        }
        // A null type or listener is ignored; a second listener for the same type replaces the
        // first.
        if (listener != null && type != null) {
            if (mHandlerListenerMap == null) {
                mHandlerListenerMap = new ConcurrentHashMap<>();
            }
            mHandlerListenerMap.put(type, listener);
        }
    }

    /**
     * Receives JSON text with alpha, beta and gamma in degrees for the SensorType it was set for.
     */
    public interface SensorEventHandlerListener {
        void handle(String response);
    }

    public enum SensorType {
        TYPE_ORIENTATION,
        TYPE_OLD_ORIENTATION,
        TYPE_ROTATION_VECTOR;

        public static RuntimeDirector m__m;
    }

    /**
     * Computes azimuth, pitch and roll in radians from a row-major rotation matrix, reading length
     * 9 as 3x3 and any other length as the 4x4 layout below. The results are written into values,
     * which needs at least three slots, and returned. Example: the 3x3 identity gives
     * atan2(0,1)=0, asin(−0)=0 and atan2(−0,1)=0, so all three are zero.
     */
    public static float[] getOrientation(float[] R, float[] values) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(16)) {
            return (float[]) director.invocationDispatch(16, null, new Object[]{R, values});
        }
        /*
         * 4x4 (length=16) case:
         *   /  R[ 0]   R[ 1]   R[ 2]   0  \
         *   |  R[ 4]   R[ 5]   R[ 6]   0  |
         *   |  R[ 8]   R[ 9]   R[10]   0  |
         *   \  0       0       0       1  /
         *
         * 3x3 (length=9) case:
         *   /  R[ 0]   R[ 1]   R[ 2]  \
         *   |  R[ 3]   R[ 4]   R[ 5]  |
         *   \  R[ 6]   R[ 7]   R[ 8]  /
         *
         */
        if (R.length == 9) {
            values[0] = (float) Math.atan2(R[1], R[4]);
            values[1] = (float) Math.asin(-R[7]);
            values[2] = (float) Math.atan2(-R[6], R[8]);
        } else {
            // The 4x4 case reads the same matrix entries shifted by the extra column, using
            // indices 1, 5, 9, 8 and 10.
            values[0] = (float) Math.atan2(R[1], R[5]);
            values[1] = (float) Math.asin(-R[9]);
            values[2] = (float) Math.atan2(-R[8], R[10]);
        }
        return values;
    }
}
