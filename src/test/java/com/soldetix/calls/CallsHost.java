/*
 * Prepares a fresh Robolectric phone for the call and SMS tests and drives the app's receivers and
 * services by hand. The constructor clears the Scheduler and EventDatabase singletons and the
 * receiver's remembered call state, installs the contacts provider and media hooks, and grants
 * permissions. Tests then call startManual, feed broadcasts through phone, ring, idle or sms, and
 * end with stopManual. Every start a broadcast triggers goes to one call service, which is rebuilt
 * only after it stops itself. players collects every media player so that playing() can find the
 * one sounding.
 */
package com.soldetix.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.soldetix.Host;
import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.service.OnCallReceiver;
import com.soldetix.service.OnSmsReceiver;
import com.soldetix.service.SoldeTixCallService;
import com.soldetix.service.SoldeTixScheduleService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.robotmedia.billing.a.c;
import net.robotmedia.billing.a.d;
import net.robotmedia.billing.a.e;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The phone around the call and SMS jobs: a new process, the contacts of ContactsFake, media files
 * that play, a manual profile run started as the schedule service starts it, and the PHONE_STATE
 * and SMS_RECEIVED broadcasts with the call service they start.
 */
class CallsHost {
  final Application app = RuntimeEnvironment.getApplication();
  /**
   * Filled in creation order by the create listener set in the constructor; nothing ever removes
   * entries.
   */
  final List<ShadowMediaPlayer> players = new ArrayList<>();
  /**
   * Null until the first forwarded start, then reused across broadcasts while the service has not
   * stopped itself.
   */
  private ServiceController<SoldeTixCallService> callService;

  CallsHost() throws Exception {
    Host.installDefaultHandler();
    // A new process: the singletons of an earlier test's application go, and no call state is kept.
    for (Class<?> cls : new Class<?>[] { com.soldetix.service.Scheduler.class, com.soldetix.eventlog.EventDatabase.class }) {
      java.lang.reflect.Field instance = cls.getDeclaredField("instance");
      instance.setAccessible(true);
      // Only the EventDatabase is closed before its field is cleared; the Scheduler instance is
      // simply dropped.
      if (instance.get(null) instanceof com.soldetix.eventlog.EventDatabase) {
        ((com.soldetix.eventlog.EventDatabase) instance.get(null)).close();
      }
      instance.set(null, null);
    }
    // lastCallState holds the last forwarded state in an ExpiringKey. Resetting it to an empty key
    // means a state left by an earlier test is not taken as a repeat of this test's first ring.
    java.lang.reflect.Field lastCall = OnCallReceiver.class.getDeclaredField("lastCallState");
    java.lang.reflect.Constructor<?> key = Class.forName("com.soldetix.service.ExpiringKey")
        .getDeclaredConstructor(String.class, String.class);
    lastCall.setAccessible(true);
    key.setAccessible(true);
    lastCall.set(null, key.newInstance("", ""));
    ContactsFake.install();
    // Every data source reports default media info, so any URI can be prepared and started without
    // real audio.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    // Granted up front so the app's permission checks pass in every test.
    shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG",
        "android.permission.READ_CONTACTS", "android.permission.RECEIVE_SMS", "android.permission.READ_SMS");
  }

  /** White list: Alice's contact; black list: Bob's group. */
  static void lists(Profile p) {
    // 7 is Alice's contact id and 80 is Bob's group id in ContactsFake.CONTACTS.
    p.putSetting("WhiteListContactsLookupKeys", new java.util.HashSet<>(java.util.Arrays.asList(7L)));
    p.putSetting("BlackListGroups", new java.util.HashSet<>(java.util.Arrays.asList(80L)));
  }

  void buyPro() {
    e.a(app, new c("order-6", "pro_license", d.PURCHASED));
  }

  /** Sets up the first-run manual profile and enables it; the schedule service starts its run. */
  Profile startManual(Consumer<Profile> settings) {
    // The service is created before the profiles are read. It handles its command only after the
    // edited profile is saved, so the run it starts uses these settings.
    Intent command = new Intent(app, SoldeTixScheduleService.class).putExtra("Command", 2);
    org.robolectric.android.controller.IntentServiceController<SoldeTixScheduleService> schedule =
        Robolectric.buildIntentService(SoldeTixScheduleService.class, command).create();
    Profile manual = null;
    // If several profiles are manual, the last one wins. If none is, manual stays null and the
    // next line throws NullPointerException.
    for (Object p : new ProfileRepository(app).getProfiles()) {
      if (((Profile) p).isManual()) manual = (Profile) p;
    }
    manual.putSetting("Enabled", true);
    settings.accept(manual);
    manual.save();
    schedule.handleIntent();
    return manual;
  }

  /** Ends the run by disabling the profile, as the list checkbox does (the scheduler waits 2 s). */
  void stopManual(Profile manual) {
    // Reloaded first so that whatever the app saved since startManual is not overwritten by this
    // older copy.
    manual.load();
    manual.putSetting("Enabled", false);
    manual.save();
    // A new intent-service instance handles the same command, as a fresh delivery would.
    Robolectric.buildIntentService(SoldeTixScheduleService.class,
        new Intent(app, SoldeTixScheduleService.class).putExtra("Command", 2)).create().handleIntent();
  }

  /** PHONE_STATE as Android sends it to an app holding READ_CALL_LOG; true if the call service ran. */
  boolean phone(String state, String number) {
    Intent broadcast = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
    // Missing extras are left out rather than put as null, which reproduces a broadcast without
    // state or number.
    if (state != null) broadcast.putExtra(TelephonyManager.EXTRA_STATE, state);
    if (number != null) broadcast.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
    // The receiver is called directly rather than through sendBroadcast, so it runs at once and
    // any service start it makes waits in the queue for runCallService.
    new OnCallReceiver().onReceive(app, broadcast);
    return runCallService();
  }

  boolean ring(String number) { return phone(TelephonyManager.EXTRA_STATE_RINGING, number); }

  boolean idle() { return phone(TelephonyManager.EXTRA_STATE_IDLE, null); }

  boolean sms(Object... pdus) {
    Intent broadcast = new Intent("android.provider.Telephony.SMS_RECEIVED");
    if (pdus.length > 0) broadcast.putExtra("pdus", pdus);
    new OnSmsReceiver().onReceive(app, broadcast);
    return runCallService();
  }

  /** Runs what the receiver started on the one call service, as Android keeps it until it stops. */
  private boolean runCallService() {
    // getNextStartedService removes the intent from the queue, so each start is handled once. Null
    // means the receiver forwarded nothing.
    Intent started = shadowOf(app).getNextStartedService();
    if (started == null) return false;
    // If the service has called stopSelf, it is destroyed and a new instance is built, as Android
    // would do for the next start.
    if (callService == null || shadowOf(callService.get()).isStoppedBySelf()) {
      if (callService != null) callService.destroy();
      callService = Robolectric.buildService(SoldeTixCallService.class, started).create();
    }
    // Each command is sent with flags 0 and start id 1.
    callService.withIntent(started).startCommand(0, 1);
    return true;
  }

  /** A GSM SMS-DELIVER PDU from a national number with a UCS-2 text. */
  static byte[] pdu(String from, String text) {
    // Worked example: from "5551007" gives length 7, is padded to "5551007F", and is written as
    // the octets 55 15 00 F7.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // SMSC length 0, meaning no SMSC address follows, then the SMS-DELIVER first octet.
    out.write(0);
    out.write(4);
    // The address length counts digits, not octets.
    out.write(from.length());
    out.write(0x81);
    String digits = from.length() % 2 == 1 ? from + "F" : from;
    for (int i = 0; i < digits.length(); i += 2) {
      // Each digit pair is written with its nibbles swapped, as semi-octet addresses are stored.
      // For example, the pair '5','1' becomes 0x15.
      out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
    }
    // Protocol identifier 0, then data coding scheme 8, which is UCS-2.
    out.write(0);
    out.write(8);
    // Seven fixed service-centre timestamp octets.
    for (int octet : new int[] { 0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0 }) out.write(octet);
    byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
    // The user data length is the byte count of the UTF-16BE text: "Hello" gives 10.
    out.write(body.length);
    out.write(body, 0, body.length);
    return out.toByteArray();
  }

  /**
   * Returns the first player in STARTED state; stopped or paused players are skipped, and null
   * means nothing is sounding.
   */
  ShadowMediaPlayer playing() {
    for (ShadowMediaPlayer p : players) {
      if (p.getState() == ShadowMediaPlayer.State.STARTED) return p;
    }
    return null;
  }
}
