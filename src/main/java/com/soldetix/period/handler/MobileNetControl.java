package com.soldetix.period.handler;

/**
 * Стратегия для управления сетевым подключением
 */
interface MobileNetControl {
    /**
     * Reads and sets mobile data state. The implementation is chosen by API level in
     * MobileNetHandler.
     */
    boolean isDataEnabled();
    void setDataEnabled(boolean enable);
}
