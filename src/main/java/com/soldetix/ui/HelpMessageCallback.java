package com.soldetix.ui;

/**
 * Callback receiver for some actions from helper help dialogs
 */
public interface HelpMessageCallback {

    /**
     * Confirmed  the help message by OK button click
     */
    public void onConfirmed();
}
