/*
 * Pairs a category and a label with an expiry set one minute after construction, and compares two
 * keys through isDuplicate.
 */
package com.soldetix.service;

import java.util.Calendar;

class ExpiringKey {
    String category;
    String label;
    Calendar expiry;

    public ExpiringKey(String category, String label) {
        this.category = category;
        this.label = label;
        this.expiry = Calendar.getInstance();
        expiry.add(Calendar.MINUTE, 1);
    }

    /**
     * Returns false only while this key has not expired and matches the other one.
     */
    public boolean isDuplicate(ExpiringKey other) {
        // Starts as true, so a NullPointerException leaves the result true. That exception comes
        // when other is null, when this category is null, or, once the categories match, when this
        // label is null.
        boolean result = true;
        try {
            result = !(!Calendar.getInstance().after(expiry) &&
                    category.equals(other.getCategory()) &&
                    label.equals(other.getLabel()));

        } catch (NullPointerException e) {
        }
        return result;
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }
}
