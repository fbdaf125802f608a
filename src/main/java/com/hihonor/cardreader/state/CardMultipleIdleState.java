/*
 * Idle state for multiple-capture mode. A switch to "single" asks the state changer for state 0,
 * and any other mode is ignored. Pause and resume do nothing, and back returns false so the key is
 * not consumed.
 */
package com.hihonor.cardreader.state;

import com.hihonor.cardreader.preview.PreviewFrameReader;

public class CardMultipleIdleState extends CardUIState {
    public CardMultipleIdleState(ICardStateChanger stateChanger, PreviewFrameReader frameReader) {
        super(stateChanger, frameReader);
    }

    @Override
    public void onModeChange(String mode) {
        if ("multiple".equals(mode)) {
            return;
        }
        if ("single".equals(mode)) {
            this.mStateChanger.changeState(0);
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
        // 此时对back键无处理
        return false;
    }
}
