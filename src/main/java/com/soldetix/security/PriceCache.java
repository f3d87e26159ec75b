/*
 * A static slot that PriceUpdateThread fills and PurchaseActivity reads when it builds its offer
 * text.
 */
package com.soldetix.security;

/**
 * The pro price as the billing library last gave it; null until then.
 */
public class PriceCache {

    static String price;

    /**
     * Asks on a worker thread, so a launch is never held up by the store.
     */
    public static void startPriceUpdate() {
        new PriceUpdateThread().start();
    }

    static String getPrice() {
        return price;
    }
}
