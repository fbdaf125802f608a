/*
 * Shared base for the card UI states. It holds the state changer, the activity taken from it and
 * the frame reader. Subclasses read these directly and override what their state handles.
 * showThumb and onModeChange are logged with the subclass name when a state does not handle them.
 */
package com.hihonor.cardreader.state;

import android.app.Activity;

import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.contactscamcard.HwLog;

public abstract class CardUIState implements IcardUiState {
    protected ICardStateChanger mStateChanger;
    protected Activity mActivity;
    protected PreviewFrameReader mFrameReader;

    /**
     * 构造
     *
     * @param stateChanger 状态修改器
     * @param frameReader 帧fetch器
     */
    public CardUIState(ICardStateChanger stateChanger, PreviewFrameReader frameReader) {
        this.mStateChanger = stateChanger;
        // The activity is fetched once here. The changer must already return it, because
        // subclasses such as the review state look up views in their constructor.
        this.mActivity = stateChanger.getActivity();
        this.mFrameReader = frameReader;
    }

    @Override
    public void showThumb(Activity activity, ThumbParameter param) {
        HwLog.i("CardUIState", "call showThumb in wrong state : " + this.getClassName());
    }

    /**
     * 模式的改变
     *
     * @param mode 模式
     */
    @Override
    public void onModeChange(String mode) {
        HwLog.i("CardUIState", "call onModeChange in wrong state : " + this.getClassName() + " mode : " + mode);
    }

    protected String getClassName() {
        return this.getClass().getSimpleName();
    }
}
