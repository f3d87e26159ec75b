/*
 * Chooses the night-period implementation from the profile's integer Type: 0 gives none, 1 the
 * default, 2 the alternate and 3 ShiftsPeriod. A null profile or any other Type yields null, which
 * callers must handle.
 */
package com.soldetix.period;

import com.soldetix.data.Profile;

public class NightPeriodFactory {
    public static NightPeriod create(Profile settings) {
        if(settings != null) {
            switch (settings.getIntSetting("Type")) {
                case 0:
                    return new NoNightPeriod();
                case 1:
                    return new DefaultNightPeriod(settings);
                case 2:
                    return new AlternateNightPeriod(settings);
                case 3:
                    return new ShiftsPeriod(settings);
            }
        }
        return null;
    }
}
