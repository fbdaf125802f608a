package com.hihonor.cardreader.control;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.hihonor.contactscamcard.HwLog;

import java.util.ArrayList;
import java.util.List;

/**
 * OrientationController.
 *
 */
public class OrientationController {

    /**
     * Turns accelerometer readings into a device rotation in degrees [0, 360). Listeners are
     * notified only when that value changes and passes the jump filter.
     */
    private static final String TAG = "OrientationController";

    /**
     * classification of direction angles.
     *
     */
    enum AngleOrientation {
        COORDINATE_X,

        COORDINATE_Y,

        COORDINATE_Z
    }

    /**
     * Orientation changed lisenter.
     *
     */
    public interface OrientationChangedLisenter {
        /**
         * on orientation changed.
         *
         * @param orientation orientation
         */
        void onOrientationChanged(int orientation);
    }

    private SensorManager mSensorManager;

    private Sensor mSensor;

    private SensorEventListener mSensorEventListener;

    private int mRate;

    /**
     * ORIENTATION_UNKNOWN (-1) means nothing reported yet. Against -1, a first reading of 270
     * gives |270 + 1| = 271, folded to 89 > 45, so it is rejected until the retry limit is
     * reached. A first reading near 0 is accepted at once.
     */
    private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    private boolean mEnabled = false;

    private List<OrientationChangedLisenter> mLisenters = new ArrayList<>(1);

    /**
     * OrientationController.
     *
     *
     * @param context           context
     * @param controlSensorRate controlSensorRate
     */
    public OrientationController(Context context, int controlSensorRate) {
        Object service = context.getSystemService(Context.SENSOR_SERVICE);
        if (service instanceof SensorManager) {
            mSensorManager = (SensorManager) service;
        }
        mRate = controlSensorRate;
        // Without an accelerometer, mSensor and the listener stay null, and onResume/onPause only
        // log.
        mSensor = mSensorManager != null
                ? mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) : null;
        if (mSensor != null) {
            mSensorEventListener = new SensorEventListenerImpl();
        }
    }

    /**
     * OrientationController.
     *
     * @param context context
     */
    public OrientationController(Context context) {
        this(context, SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * onResume for start listen.
     */
    public void onResume() {
        if (mSensor == null) {
            HwLog.w(TAG, "Cannot detect sensors. Not enabled");
            return;
        }

        // mEnabled keeps repeated onResume calls from registering the listener twice.
        if (!mEnabled) {
            HwLog.d(TAG, "OrientationEventListener enabled");
            if (mSensorManager != null) {
                mSensorManager.registerListener(mSensorEventListener, mSensor, mRate);
            }
            mEnabled = true;
        }
    }

    /**
     * onPause for stop listen.
     */
    public void onPause() {
        if (mSensor == null) {
            HwLog.w(TAG, "Cannot detect sensors. Invalid disable");
            return;
        }

        if (mEnabled) {
            HwLog.d(TAG, "OrientationEventListener disabled");
            if (mSensorManager != null) {
                mSensorManager.unregisterListener(mSensorEventListener);
            }
            mEnabled = false;
        }
    }

    /**
     * on destroy.
     */
    public void onDestroy() {
        // This does not unregister the sensor listener; only onPause does that.
        mSensorManager = null;
        mLisenters.clear();
    }

    private void onOrientationChanged(int orientation) {
        for (OrientationChangedLisenter lisenter : mLisenters) {
            lisenter.onOrientationChanged(orientation);
        }
    }

    /**
     * add orientation lisenter.
     *
     * @param lisenter OrientationChangedLisenter
     */
    public void addOrientationLisenter(OrientationChangedLisenter lisenter) {
        if (!mLisenters.contains(lisenter)) {
            mLisenters.add(lisenter);
        }

    }

    private class SensorEventListenerImpl implements SensorEventListener {
        private int retryNum = 0;

        /**
         * onSensorChanged.
         *
         * @param sensorEvent sensorEvent
         */
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            // Avoid handling invalid sensor data.
            if (sensorEvent == null || sensorEvent.values == null || sensorEvent.values.length != 3) {
                HwLog.w(TAG, "onSensorChanged: param is invalid");
                return;
            }
            // Values are negated and the y/z roles swapped, so gx/gz hold the screen-plane axes
            // and gy holds the axis through the screen. Portrait upright (0, 9.8, 0) yields 0.
            // Landscape (9.8, 0, 0) yields 270.
            int angle = calcAngle(AngleOrientation.COORDINATE_Z,
                    -sensorEvent.values[0],
                    -sensorEvent.values[1],
                    -sensorEvent.values[2]);
            // A near-flat reading carries no direction. The last orientation is kept and the retry
            // count restarts.
            if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                retryNum = 0;
                return;
            }
            if (angle != mOrientation) {
                if (isValidAngle(angle, mOrientation)) {
                    retryNum = 0;
                    mOrientation = angle;
                    onOrientationChanged(mOrientation);
                }
            }
        }

        /**
         * onAccuracyChanged.
         *
         * @param sensor sensor
         * @param accuracy accuracy
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }

        private boolean isValidAngle(int angle, int orientation) {
            // After 10 rejected large jumps, the next one is accepted so a real rotation cannot
            // stay blocked. The count resets only on an accepted change or a flat reading.
            if (retryNum >= 10) {
                return true;
            }
            // The difference is folded to the shorter arc: 350 vs 10 gives 340, which becomes 20
            // and is accepted.
            int diffAngle = Math.abs(angle - orientation);
            // Calculate an accurate angle difference.
            if (diffAngle > 180) {
                diffAngle = 360 - diffAngle;
            }
            // When the angle difference is within 45 degrees, the angle is considered valid.
            if (diffAngle > 45) {
                // Record the number of times that an incorrect Angle is collected.
                retryNum++;
                return false;
            } else {
                return true;
            }
        }

        /**
         * get angle.
         *
         * @param orientation direction angles
         * @param x x axis
         * @param y y axis
         * @param z z axis
         * @return angle
         */
        private int calcAngle(AngleOrientation orientation, float x, float y, float z) {
            float gx = 0;
            float gy = 0;
            float gz = 0;
            // The acceleration in the three directions of the obtained gravity needs to be manually configured based
            // on the Angle.
            switch (orientation) {
                // The acceleration of gravity in the x direction replaces the value of the acceleration of gravity in
                // the y direction,
                // and the value in the y direction replaces the value in the x direction.
                case COORDINATE_X:
                    gx = y;
                    gy = x;
                    gz = z;
                    break;
                // The accelerations of gravity are used as they are.
                case COORDINATE_Y:
                    gx = x;
                    gy = y;
                    gz = z;
                    break;
                // The acceleration of gravity in the z direction replaces the acceleration of gravity in the y
                // direction,
                // and the acceleration of gravity in the y direction replaces the acceleration of gravity in the z
                // direction.
                case COORDINATE_Z:
                    gx = x;
                    gy = z;
                    gz = y;
                    break;
                default:
                    break;
            }
            int angle = OrientationEventListener.ORIENTATION_UNKNOWN;
            // The check below requires the in-plane gravity to be at least half the perpendicular
            // part, which means a tilt from flat of about 26.6 degrees or more.
            float norm2 = (gx * gx) + (gz * gz);
            // Angle is valid only if the gravity in the rotation plane is large enough.
            if (norm2 * 4 >= gy * gy) {
                // 57.29578 is 180/π, converting radians to degrees. Pitch lies in [-180, 180], so
                // angle starts in [-90, 270]. For example, -90 becomes 270.
                float pitch = (float) Math.atan2(-gz, gx) * 57.29578f;
                // Normalize the Angle to the range [0, 360).
                angle = 90 - Math.round(pitch);
                while (angle >= 360) {
                    angle -= 360;
                }
                while (angle < 0) {
                    angle += 360;
                }
            }
            return angle;
        }
    }
}
