/*
 * Contract shared by the Wi-Fi, Bluetooth, sync, mobile data, brightness and sound handlers.
 */
package com.soldetix.period.handler;

public interface PeriodHandler {

    boolean turnOff();

    boolean turnOn();

}
