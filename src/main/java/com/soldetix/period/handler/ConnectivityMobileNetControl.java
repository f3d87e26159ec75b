/*
 * Reads and switches mobile data by calling ConnectivityManager's getMobileDataEnabled and
 * setMobileDataEnabled, looked up by name on the manager's runtime class through reflection. The
 * context comes from the owning MobileNetHandler, which picks this control for SDK levels from
 * Gingerbread up to, but not including, Lollipop.
 */
package com.soldetix.period.handler;

import android.content.Context;
import android.net.ConnectivityManager;

import com.soldetix.utils.ExceptionLogger;

import net.drasarex.LogTag;
import net.drasarex.Logger;

import java.lang.reflect.Method;

/**
 * Класс, который управляет сетевым подключением с
 * помощью ConnectivityManager
 */
class ConnectivityMobileNetControl implements MobileNetControl {
    final MobileNetHandler handler;
    private final String tag;

    ConnectivityMobileNetControl(MobileNetHandler handler) {
        this.handler = handler;
        tag = LogTag.withTag("Android23MobileNet");
    }

    @Override
    public boolean isDataEnabled() {
        boolean enable = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    handler.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The methods are found by name at runtime, so any lookup, access or invocation
            // failure lands in the catch below and the result stays false.
            Method m = cm.getClass().getMethod("getMobileDataEnabled");
            enable = (Boolean) m.invoke(cm);
        } catch (Exception e) {
            Logger.error(tag, "Can not get network connection state\n%s",
                    ExceptionLogger.stackTraceToString(e));
        }
        return enable;
    }

    @Override
    public void setDataEnabled(boolean enable) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    handler.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Method m = cm.getClass().getMethod("setMobileDataEnabled", boolean.class);
            // A failure here is only logged and not rethrown, so the caller gets no signal that
            // the data state did not change.
            m.invoke(cm, enable);
        } catch (Exception e) {
            Logger.error(tag, "Can not change network connection\n%s",
                    ExceptionLogger.stackTraceToString(e));
        }
    }
}
