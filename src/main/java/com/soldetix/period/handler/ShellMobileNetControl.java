/*
 * Reads mobile data state from the global mobile_data setting and changes it by running a root
 * shell command that needs the data-enable transaction code. That code is read by reflection from
 * the telephony binder object's enclosing class; if reflection fails, a fixed code picked by SDK
 * level is used instead. The context comes from the owning MobileNetHandler, which uses this
 * control from Lollipop on.
 */
package com.soldetix.period.handler;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.soldetix.utils.ExceptionLogger;

import net.drasarex.Logger;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Класс, использующий id транзакции TRANSACTION_setDataEnabled
 * для установки сетевого подключения средствами android shell:
 * <code>
 *  service call phone <transaction_id> i32 <subscription_id> i32 <0/1>
 * </code>
 *
 * Начиная с LollipopMR1 передаётся id первой активной подписки
 * (subscription_id); если активных подписок нет, id = 0
 *
 */
class ShellMobileNetControl implements MobileNetControl {
    final MobileNetHandler handler;

    ShellMobileNetControl(MobileNetHandler handler) {
        this.handler = handler;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean isDataEnabled() {
        try {
            // Only a stored value of exactly 1 counts as enabled; a missing setting is logged and
            // reported as disabled.
            return (1 == Settings.Global.getInt(
                    handler.context.getContentResolver(),
                    "mobile_data"));
        } catch (Settings.SettingNotFoundException e) {
            Logger.error(MobileNetHandler.TAG, "Android 5. Can not read network state");
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void setDataEnabled(boolean enable) {
        try {
            StringBuilder command = new StringBuilder();
            command.append("su -c ");
            command.append("service call phone ");
            command.append(getDataTransactionCode() + " ");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager sm =
                        SubscriptionManager.from(handler.context);
                // Only the first entry of the active subscription list is used, so on devices with
                // several active subscriptions the others are not addressed.
                int subscriptionId = 0;
                if (sm.getActiveSubscriptionInfoCount() > 0) {
                    subscriptionId = sm
                            .getActiveSubscriptionInfoList()
                            .get(0)
                            .getSubscriptionId();
                }
                command.append("i32 " +
                        String.valueOf(subscriptionId) + " ");
            }
            command.append("i32 " + (enable ? "1" : "0") + "\n");
            // The process is started and not waited on, so the log line below records the command
            // sent, not its outcome; if su cannot be started, exec throws IOException, which is
            // caught and logged.
            Runtime.getRuntime().exec(command.toString());
            Logger.info(MobileNetHandler.TAG, "Run command %s", command.toString());
        } catch (IOException e) {
            Logger.error(MobileNetHandler.TAG,
                    "Android 5. Can not change network connection\n%s",
                    ExceptionLogger.stackTraceToString(e));
        }
    }

    /**
     * Calls TelephonyManager's hidden getITelephony through reflection, then reads the static int
     * field from the class enclosing the returned object's class. On any failure the code falls
     * back by SDK level: Lollipop MR1 and later use 86, exactly Lollipop uses 83, and any other
     * level keeps the empty string.
     */
    private String getDataTransactionCode() {
        String transactionCode = "";
        try {
            TelephonyManager tm = (TelephonyManager) handler.context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> c = Class.forName(tm.getClass().getName());
            Method m = c.getDeclaredMethod("getITelephony");
            m.setAccessible(true);
            Object telephonyService = m.invoke(tm); // Get the internal ITelephony object.
            // Get its class.
            c = Class.forName(telephonyService.getClass().getName());
            Field tranCode = c.getDeclaringClass().getDeclaredField(
                    "TRANSACTION_setDataEnabled");
            tranCode.setAccessible(true);
            // Get the transaction code via declared field.
            transactionCode = String.valueOf(tranCode.getInt(null));
        } catch (Exception e) {
            Logger.error(MobileNetHandler.TAG, "Can not get TRANSACTION_setDataEnabled\n%s",
                    ExceptionLogger.stackTraceToString(e));
            transactionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
                    ? "86" : Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                    ? "83" : transactionCode;
        }
        return transactionCode;
    }
}
