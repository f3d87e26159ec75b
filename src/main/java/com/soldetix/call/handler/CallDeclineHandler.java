/*
 * Ends a blocked incoming call as soon as it starts by reaching the hidden telephony service
 * through reflection and invoking its endCall method; it does nothing at call end.
 */
package com.soldetix.call.handler;

import android.os.Binder;
import android.os.IBinder;

import com.soldetix.schedule.CallFilterResult;
import com.soldetix.utils.ExceptionLogger;

import java.lang.reflect.Method;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class CallDeclineHandler implements CallHandler {

    protected static final String LOG_TAG = LogTag.withTag(CallDeclineHandler.class.getSimpleName());

    @Override
    public boolean onCallStart(CallFilterResult callFilterResult) {
        boolean result = false;

        if (callFilterResult.isBlocked()) {

            try {
                // Reflectively do stuff.
                Class<?> classTelephony = Class.forName("com.android.internal.telephony.ITelephony");
                Class<?> classTelephonyStub = classTelephony.getClasses()[0]; // Class is a static inner class.
                Class<?> classServiceManager = Class.forName("android.os.ServiceManager");
                Class<?> classServiceManagerNative = Class.forName("android.os.ServiceManagerNative");
                // These are hidden platform APIs. If any class or method is absent, the reflective
                // call throws and the catch below logs it.
                Method methodGetService = classServiceManager.getMethod("getService", String.class);
                Method methodServiceManagerNativeAsInterface = classServiceManagerNative.getMethod("asInterface", IBinder.class);
                // Local binder with a fake interface descriptor
                Binder fakeBinder = new Binder();
                fakeBinder.attachInterface(null, "fake");
                // Using reflection for non public access of telephony service
                IBinder binder = (IBinder) methodGetService.invoke(methodServiceManagerNativeAsInterface.invoke(null, fakeBinder), "phone");
                Object service = classTelephonyStub.getMethod("asInterface", IBinder.class).invoke(null, binder);
                Method endCallMethod = classTelephony.getMethod("endCall");
                endCallMethod.invoke(service);

                Logger.info(LOG_TAG, "Call was Declined");
            } catch (Exception e) {
                Logger.error(LOG_TAG, "FAILED to Decline call\n%s", ExceptionLogger.stackTraceToString(e));
            }

            // Set even when the decline threw, so a blocked call counts as handled whether or not
            // endCall succeeded.
            result = true;
        }

        return result;
    }

    @Override
    public boolean onCallEnd(CallFilterResult result, boolean offhook) {
        return false;
    }
}
