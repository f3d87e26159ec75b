package com.soldetix.data.preference;

import com.soldetix.utils.App;
import com.soldetix.utils.DeviceCompat;

/**
 * Implements compatible read behavior for disabled features
 */
public class NetworkIntPref extends IntPref {

    public NetworkIntPref() {
    }

    @Override
    public Object getValueObject() {
        return getValue();
    }

    @Override
    public Integer getValue() {
        // Value 2 is not supported when the feature is unavailable; report it as 0.
        if (!DeviceCompat.isSilentModeBlocked(App.getAppContext())) {
            // Only the reported value changes; the field keeps 2, so save and write still store 2.
            if (2 == value) {
                return 0;
            }
        }

        return value;
    }
}
