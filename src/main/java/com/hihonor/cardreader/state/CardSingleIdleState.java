/*
 * Idle state for single-capture mode with no review step. showThumb saves the capture to its path
 * and starts single recognition with that path and the height at once. A switch to "multiple"
 * requests state 1, other modes are ignored, and back is not consumed.
 */
package com.hihonor.cardreader.state;

import android.app.Activity;

import com.hihonor.cardreader.preview.PreviewFrameReader;
import com.hihonor.cardreader.util.CardUtil;

public class CardSingleIdleState extends CardUIState {

    public CardSingleIdleState(ICardStateChanger stateChanger,
                               PreviewFrameReader frameReader) {
        super(stateChanger, frameReader);
    }


    @Override
    public void showThumb(Activity activity, ThumbParameter param) {
        if (param == null) {
            return;
        }
        CardUtil.saveData(param.getPath(), param.getData());
        CardUtil.startSingleRecognize(activity, param.getPath(), param.getHeight());
    }

    @Override
    public void onModeChange(String mode) {
        if ("single".equals(mode)) {
            return;
        }
        if ("multiple".equals(mode)){
            this.mStateChanger.changeState(1);
        }
    }

    @Override
    public void onPause() {
        // 暂时不需要处理
    }

    @Override
    public void onResume() {
        // 暂时不需要处理
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
