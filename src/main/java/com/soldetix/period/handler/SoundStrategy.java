/*
 * Two-step contract SoundModeHandler uses: enterPeriod silences, exitPeriod restores.
 */
package com.soldetix.period.handler;

interface SoundStrategy {
    void enterPeriod();
    void exitPeriod();
}
