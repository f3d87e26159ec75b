/*
 * Holds one process-wide list of CancelListener objects that receivers fire through
 * notifyListeners.
 */
package com.soldetix.service;

import java.util.ArrayList;
import java.util.LinkedList;

public class RingtoneCanceller {
    private LinkedList<CancelListener> listeners;
    private static RingtoneCanceller instance;

    private RingtoneCanceller() {
        listeners = new LinkedList<CancelListener>();
    }

    public static synchronized RingtoneCanceller getInstance() {
        if (instance == null) {
            instance = new RingtoneCanceller();
        }
        return instance;
    }

    /**
     * Duplicates are allowed; removeListener drops only the first matching entry and reports
     * whether one was found.
     */
    public void addListener(CancelListener listener) {
        listeners.add(listener);
    }

    public boolean removeListener(CancelListener listener) {
        return listeners.remove(listener);
    }

    protected boolean notifyListeners() {
        if (listeners.size() == 0)
            return false;
        // Iterating over a copy lets a listener add or remove listeners inside onCancel without a
        // ConcurrentModificationException.
        for (CancelListener listener : new ArrayList<CancelListener>(listeners)) {
            listener.onCancel();
        }
        return true;

    }

}
