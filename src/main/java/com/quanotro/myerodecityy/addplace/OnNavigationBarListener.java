/*
 * Lets a step ask its host to enable or disable the end buttons.
 */
package com.quanotro.myerodecityy.addplace;

public interface OnNavigationBarListener {
    void onChangeEndButtonsEnabled(boolean enabled);
}
