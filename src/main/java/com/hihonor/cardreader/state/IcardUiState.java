/*
 * Contract every card UI state implements. The camera screen forwards lifecycle calls, back
 * presses, mode switches and captured frames to whichever state is current. ThumbParameter carries
 * one capture into showThumb: image bytes, path, camera size, a height and the request flag. The
 * byte array is copied on both set and get, so callers and states never share a buffer.
 */
package com.hihonor.cardreader.state;

import android.app.Activity;
import android.hardware.Camera;

public interface IcardUiState {
    /**
     * on resume
     */
    void onResume();

    /**
     * on pause
     */
    void onPause();

    /**
     * show thumb
     *
     * @param activity activity
     * @param param parameters
     */
    void showThumb(Activity activity, ThumbParameter param);

    /**
     * 返回键处理
     *
     * @return 如果处理了返回true，否则false
     */
    boolean onBackPressed();

    /**
     * 模式的改变
     *
     * @param mode 模式
     */
    void onModeChange(String mode);

    /**
     * Thumb parameter
     *
     */
    public class ThumbParameter {
        private byte[] mData;

        private String mPath;

        private int mHeight;

        /**
         * Stored by reference, unlike the byte array.
         */
        private Camera.Size mSize;

        private boolean mIsRequestPrise;

        public String getPath() {
            return mPath;
        }

        public void setPath(String path) {
            this.mPath = path;
        }

        public boolean isRequestPrise() {
            return mIsRequestPrise;
        }

        public void setRequestPrise(boolean requestPrise) {
            this.mIsRequestPrise = requestPrise;
        }

        /**
         * setData must run first; while mData is null, reading its length throws
         * NullPointerException.
         */
        public byte[] getData() {
            byte[] data = new byte[this.mData.length];
            System.arraycopy(this.mData, 0, data, 0, this.mData.length);
            return data;
        }

        public void setData(byte[] data) {
            // 防御式拷贝，防止外面的data发生变化，导致内部data变化
            this.mData = new byte[data.length];
            System.arraycopy(data, 0, this.mData, 0, data.length);
        }

        public Camera.Size getSize() {
            return this.mSize;
        }

        public void setSize(Camera.Size size) {
            this.mSize = size;
        }

        public int getHeight() {
            return this.mHeight;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }
    }
}
