/*
 * Worker thread started by PriceCache.startPriceUpdate. It stores a price only when a_2.b returns
 * one, so a null result keeps the cached price and sends no event.
 */
package com.soldetix.security;

import com.soldetix.utils.App;
import com.soldetix.utils.EventTracker;

import net.robotmedia.billing.a_2;

class PriceUpdateThread extends Thread {

    @Override
    public void run() {
        String price = a_2.b(LicenseCheck.PRO_PRODUCT_ID);
        if (price != null) {
            PriceCache.price = price;
            EventTracker.trackPriceUpdated(App.getAppContext());
        }
    }
}
