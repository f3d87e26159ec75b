/*
 * Parcelable.Creator for ScheduledPeriod: createFromParcel rebuilds one from the Parcel's fields,
 * and newArray allocates an empty, all-null array of the requested size.
 */
package com.soldetix.service;

import android.os.Parcel;
import android.os.Parcelable;

final class ScheduledPeriodCreator implements Parcelable.Creator {

    ScheduledPeriodCreator() {
    }

    @Override
    public ScheduledPeriod createFromParcel(Parcel source) {
        return readPeriod(source);
    }

    public ScheduledPeriod readPeriod(Parcel source) {
        return new ScheduledPeriod(source);
    }

    @Override
    public ScheduledPeriod[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Elements start as null; the framework fills them.
     */
    public ScheduledPeriod[] createArray(int size) {
        return new ScheduledPeriod[size];
    }
}
