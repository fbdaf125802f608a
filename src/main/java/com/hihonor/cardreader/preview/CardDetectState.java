/*
 * Classifies a preview frame from the card edges found by the native BCRSDK detector. Each
 * detectCard call resets to STATE_IDLE and stores the edge array and frame height for
 * convertCoordinate. A card larger than a third of the frame is ready when all four points moved
 * at most 50 since the last non-null result. Smaller cards are judged by their width-to-height
 * ratio. DetectThread reads stableAll and resets the ready count on every other state.
 */
package com.hihonor.cardreader.preview;

import com.hihonor.contactscamcard.HwLog;
import com.intsig.sdk.BCRSDK;

import java.util.Arrays;

class CardDetectState {
    static final int STATE_IDLE = 0;

    static final int STATE_READY_STABLE = 1;

    static final int STATE_NEED_NEAR = 2;

    static final int STATE_POSITION = 3;

    private final static String TAG = CardDetectState.class.getSimpleName();

    private final static int DIFFERENCE = 50;

    /**
     * Ready frames counted since the last resetRightTimes.
     */
    private int mRightTimes = 0;

    private int mState;

    private int[] mOut;

    private int mHeight;

    private int[] mLastEdge = new int[]{0, 0, 0, 0, 0, 0, 0, 0};

    public int detectCard(byte[] yuv, int width, int height) {
        int[] out = null;
        try {
            out = BCRSDK.getInstance().DetectCardEdge(yuv, width, height);
        } catch (UnsatisfiedLinkError unsatisfiedLinkError) {
            HwLog.e(TAG, "Failed to get BCR instance due to UnsatisfiedLinkError.");
        } catch (NoClassDefFoundError classDefFoundError) {
            HwLog.e(TAG, "Failed to get BCR instance due to NoClassDefFoundError");
        }

        HwLog.i(TAG, "DetectCardEdge " + (out == null ? "null" : Arrays.toString(out)));

        // Each call starts from STATE_IDLE; a null edge result, including after a failed native
        // load, returns STATE_IDLE.
        mState = STATE_IDLE;
        mHeight = height;
        mOut = out;

        if (out == null) {
            return STATE_IDLE;
        }

        // Example: a 1280x720 frame has area 921600. Edges spanning 800 by 500 give 400000, which
        // is above 307200, so stability is checked.
        int cardArea = Math.abs(out[2] - out[0]) * Math.abs(out[5] - out[3]);
        int imageArea = width * height;

        if (cardArea > imageArea / 3) {
            mState = STATE_READY_STABLE;
            for (int i = 0; i < 4; i++) {
                if (Math.abs(mLastEdge[i * 2] - out[i * 2]) > DIFFERENCE
                    || Math.abs(mLastEdge[i * 2 + 1] - out[i * 2 + 1]) > DIFFERENCE) {
                    mState = STATE_IDLE;
                    break;
                }
            }
        } else if (cardArea > 0) {
            toAdjusted(out);
        } else {
            HwLog.i(TAG, "nothing to do, so ignore.");
        }

        if (mState == STATE_READY_STABLE) {
            mRightTimes++;
        }

        // Saved whatever the state, so stability always compares consecutive non-null results.
        System.arraycopy(out, 0, mLastEdge, 0, 8);

        return mState;
    }

    private void toAdjusted(int[] out) {
        // true if the aspect ratio is outside 3:4 to 4:3
        boolean isOutOfRatio = false;
        // Example: 600 over 500 gives 1.2, which is inside the range, so the state is
        // STATE_NEED_NEAR. A zero denominator gives an infinite ratio, which falls outside and
        // yields STATE_POSITION.
        double scale = (double) (out[2] - out[0]) / (double) (out[4] - out[6]);

        if (scale < 3.0 / 4) {
            isOutOfRatio = true;
        } else if (scale > 4.0 / 3) {
            isOutOfRatio = true;
        } else {
            isOutOfRatio = false;
        }

        if (isOutOfRatio) {
            HwLog.i(TAG, "STATE_POSITION");
            mState = STATE_POSITION;
        } else {
            HwLog.i(TAG, "STATE_NEED_NEAR");
            mState = STATE_NEED_NEAR;
        }
    }

    /**
     * True only at exactly eight ready frames since the last reset.
     */
    public boolean stableAll() {
        return mRightTimes == 8;
    }

    /**
     * Needs a non-null result from the last detectCard. Rotates the stored points in place: each
     * pair becomes (height minus second, first), so with height 720 the pair (100, 200) turns into
     * (520, 100). It returns mOut itself, so a second call rotates again.
     */
    public int[] convertCoordinate() {
        for (int i = 0; i < 4; i++) {
            int temp = mOut[i << 1];
            mOut[i << 1] = mHeight - mOut[(i << 1) + 1];
            mOut[(i << 1) + 1] = temp;
        }
        return mOut;
    }

    public void resetRightTimes() {
        mRightTimes = 0;
    }
}
