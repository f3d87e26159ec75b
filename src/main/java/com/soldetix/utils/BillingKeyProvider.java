/*
 * Implements the billing library's c_2 interface: a() hands each caller its own copy of
 * App.licenseKey, and b() returns a fixed key string.
 */
package com.soldetix.utils;

import net.robotmedia.billing.c_2;

class BillingKeyProvider implements c_2 {

    final App app;

    BillingKeyProvider(App app) {
        this.app = app;
    }

    @Override
    public byte[] a() {
        byte[] sult = App.licenseKey.clone();
        return sult;
    }

    @Override
    public String b() {
        return "YOUR_BILLING_PUBLIC_KEY";
    }

}
