/*
 * Callback interface whose onCancel RingtoneCanceller calls for each registered listener.
 */
package com.soldetix.service;

public interface CancelListener {
    void onCancel();
}
