/*
 * Controls mobile data for SDK levels below Gingerbread, where MobileNetHandler picks it. It reads
 * the state from TelephonyManager's data state and switches it by calling hidden telephony methods
 * through reflection, using the owning handler's context.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.soldetix.utils.ExceptionLogger;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.lang.reflect.Method;

/**
 * Класс, который управляет сетевым подключением с
 * помощью TelephonyManager
 */
class TelephonyMobileNetControl implements MobileNetControl {
    final MobileNetHandler handler;
    private final String tag;

    TelephonyMobileNetControl(MobileNetHandler handler) {
        this.handler = handler;
        tag = LogTag.withTag("ReflectionAPIMobileNet");
    }

    @Override
    public boolean isDataEnabled() {
        TelephonyManager telephonyService = (TelephonyManager)
                handler.context.getSystemService(Context.TELEPHONY_SERVICE);
        // A link still being set up counts as enabled as well; getDataState is queried once per
        // comparison.
        return telephonyService.getDataState() == TelephonyManager.DATA_CONNECTED
                || telephonyService.getDataState() == TelephonyManager.DATA_CONNECTING;
    }

    @Override
    public void setDataEnabled(boolean enable) {
        TelephonyManager telephonyService = (TelephonyManager)
                handler.context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // getITelephony is declared on the runtime class and must be made accessible before
            // the call; its result supplies the class that holds the enable and disable methods.
            Class<?> c = Class.forName(telephonyService.getClass().getName());
            Method getITelephonyMethod = c.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object ITelephonyStub = getITelephonyMethod
                    .invoke(telephonyService);

            c = Class.forName(ITelephonyStub.getClass().getName());
            // The method name is picked by the flag, so one reflective path serves both
            // directions.
            Method m = enable
                    ? c.getDeclaredMethod("enableDataConnectivity")
                    : c.getDeclaredMethod("disableDataConnectivity");

            m.setAccessible(true);
            m.invoke(ITelephonyStub);
        } catch (Exception e) {
            // Any reflection failure, including a missing method, is logged and not rethrown, so
            // the caller is not told the switch failed.
            Logger.error(tag, "Can not change network connection\n%s",
                    ExceptionLogger.stackTraceToString(e));
        }
    }
}
