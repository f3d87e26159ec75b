/*
 * Carries out call and SMS events for the current profile period. Commands from the "Command"
 * extra start a call, mark it off-hook or finished, or pass incoming SMS to the period. The
 * ScreenOffReceiver is registered while a call or SMS is being handled and is unregistered when
 * the call finishes or the service is destroyed. Commands 2 and 4 stop the service after they run,
 * while commands 1 and 3 leave it running.
 */
package com.soldetix.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.utils.EventTracker;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;

import net.drasarex.LogTag;
import net.drasarex.Logger;

public class SoldeTixCallService extends Service {
    final static String logTag = LogTag.withTag("CallService");
    /**
     * Created with the service itself; register and unregister are called from the command
     * handlers and from onDestroy.
     */
    private ScreenOffReceiver callController = new ScreenOffReceiver(this);

    @Override
    public IBinder onBind(Intent service) {
        return null;
    }

    @Override
    public void onCreate() {
        ExceptionLogger.install();

        super.onCreate();
        Logger.info(logTag, "Call service Start!");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        callController.unregister();
        Logger.info(logTag, "Call service Stop!");

        WakeLockHelper.releaseWakeLock("SoldeTixCallService.onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ExceptionLogger.install();
        // A START_STICKY restart may deliver a null intent. It is ignored and the service stays
        // sticky.
        if (intent == null)
            return START_STICKY;

        try {
            Logger.info(logTag, "onStartCommand!");

            int commandType = intent.getIntExtra("Command", 0);
            // Values outside 1 to 4 are ignored.
            switch (commandType) {
                case 1:
                    startCall(intent);
                    break;
                case 2:
                    setOffHook(false);
                    stopSelf();
                    break;
                case 3:
                    setOffHook(true);
                    break;
                case 4:
                    handleIncomingSms(intent);
                    stopSelf();
                    break;
            }

        } catch (Exception ex) {
            String logMsg = "Critical error in call service\n" + ExceptionLogger.stackTraceToString(ex);
            Logger.error(logTag, logMsg);
            EventTracker.trackBooleanEvent(this, logMsg, false);
        }

        return START_STICKY;
    }

    private void startCall(Intent intent) {
        Logger.info(logTag, "StartCall!");

        String phoneNumber = intent.getStringExtra("Phone");
        // A missing or empty number does nothing. OnCallReceiver sends the text "null" for an
        // unknown caller, which passes this check.
        if (phoneNumber != null && phoneNumber.length() != 0) {

            PeriodStrategy period = Scheduler.getInstance(getApplicationContext()).getCurrentProfile();
            if (period != null) {
                period.startCall(phoneNumber);
                callController.register();
            }
        }
    }

    private void setOffHook(boolean offhook) {
        // offhook is true for command 3, when the call is answered, and false for command 2, when
        // the phone returns to idle.
        if (offhook)
            Logger.info(logTag, "Offhook!");
        else
            Logger.info(logTag, "FinishCall!");

        PeriodStrategy period = Scheduler.getInstance(getApplicationContext()).getCurrentProfile();
        if (period != null) {
            period.finishCall(offhook);
            callController.unregister();
        }

    }

    private void handleIncomingSms(Intent intent) {
        Logger.info(logTag, "Incoming Sms");

        String[] phones = intent.getStringArrayExtra("PhonesArray");
        String[] messages = intent.getStringArrayExtra("SmsArray");
        if (phones != null && phones.length != 0) {

            PeriodStrategy period = Scheduler.getInstance(getApplicationContext()).getCurrentProfile();
            if (period != null) {
                // phones and messages are read as parallel arrays by index, so messages must hold
                // at least as many entries as phones. A missing messages array throws here, and
                // onStartCommand catches it.
                for (int i = 0; i < phones.length; i++)
                    period.handleIncomingSms(phones[i], messages[i]);

                callController.register();
            }
        }
    }
}
