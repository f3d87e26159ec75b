/*
 * Builds a lookup array, indexed by LicenseType ordinal, that maps FREE, PRO, PRO_GIFTED and
 * PRO_PROMO to 1 through 4 for use as switch labels.
 */
package com.soldetix.ui;

import com.soldetix.security.LicenseType;

class PurchaseTypeSwitchMap {
    /**
     * Slots for any other LicenseType constant stay 0. Each assignment catches NoSuchFieldError,
     * so a constant missing from LicenseType at run time leaves its slot unset instead of failing
     * class initialisation.
     */
    static final int[] $SwitchMap$com$soldetix$security$PurchaseType;

    static {
        $SwitchMap$com$soldetix$security$PurchaseType = new int[LicenseType.values().length];
        try {
            $SwitchMap$com$soldetix$security$PurchaseType[LicenseType.FREE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$soldetix$security$PurchaseType[LicenseType.PRO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$soldetix$security$PurchaseType[LicenseType.PRO_GIFTED.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$soldetix$security$PurchaseType[LicenseType.PRO_PROMO.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
