package com.hihonor.cardreader.state;

import android.app.Activity;

/**
 * States are addressed by int. The shown states switch between 0 and 1.
 */
public interface ICardStateChanger {
    /**
     * 切换状态
     *
     * @param state 待切换的状态
     */
    void changeState(int state);

    /**
     * 返回关联activity
     *
     * @return 返回关联的activity
     */
    Activity getActivity();
}
