/*
 * Tests incoming-call handling in two ways: through PHONE_STATE broadcasts and the call service
 * driven by CallsHost, and by calling CallFilter and PeriodStrategy directly on saved profiles.
 * The tests cover which callers each filter mode blocks, group membership, the repeat-call rule,
 * ringtone choice, vibration and ascending volume, and the pro-only decline. They also cover a
 * call that ends before priority mode and the states the receiver does not forward. Once
 * CallsHost.lists runs, Alice is white-listed and Bob's group is black-listed.
 */
package com.soldetix.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.widget.CheckBox;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.eventlog.BlockedCallEvent;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.schedule.CallFilter;
import com.soldetix.schedule.PeriodProfile;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.service.NotificationListener;
import com.soldetix.service.OnVolumeButton;
import com.soldetix.ui.profile.ProfileSettingsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallJobTest {
  /**
   * ALICE and BOB match ContactsFake's phone numbers; STRANGER matches no contact.
   */
  static final String ALICE = "5551007", BOB = "5551008", STRANGER = "5559999";
  CallsHost host;
  AudioManager audio;
  Vibrator vibrator;

  @Before public void setUp() throws Exception {
    host = new CallsHost();
    audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
  }

  /** J7: a caller off the white list is blocked and logged; a listed one rings on the alarm stream and vibrates until a volume key and the hang-up. */
  @Test public void blockedCallIsLoggedAndAllowedCallRings() {
    // FilterMode 3 blocks Bob and lets Alice through, as row 3 of the mode table shows. CallMode 1
    // both rings and vibrates.
    host.startManual(p -> { p.putSetting("FilterMode", 3); p.putSetting("CallMode", 1); CallsHost.lists(p); });
    int alarmBefore = audio.getStreamVolume(AudioManager.STREAM_ALARM);

    // ring is true whenever the receiver forwarded the state. Whether the call was blocked shows
    // only in the player and the vibrator.
    assertTrue(host.ring(BOB));
    assertNull(host.playing());
    assertFalse(shadowOf(vibrator).isVibrating());
    assertTrue(host.idle());
    List events = EventDatabase.getInstance(host.app).getAllEvents();
    assertEquals(1, events.size());
    BlockedCallEvent blocked = (BlockedCallEvent) events.get(0);
    // 8 is Bob's contact id in ContactsFake.
    assertEquals(8, blocked.getCallerId());
    assertEquals(BOB, blocked.getPhoneNumber());
    assertTrue(blocked.getTime() > 0);

    assertTrue(host.ring(ALICE));
    ShadowMediaPlayer ring = host.playing();
    assertNotNull(ring);
    assertEquals(AudioManager.STREAM_ALARM, ring.getTheAudioStreamType());
    // No profile ringtone is set, so Alice's own custom ringtone from ContactsFake is used.
    assertEquals(DataSource.toDataSource(host.app, Uri.parse((String) ContactsFake.CONTACTS[0][6])), ring.getDataSource());
    // Ringing changes the alarm volume, and the volume key below must put it back.
    assertNotEquals(alarmBefore, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    // The pattern waits 0 ms, vibrates 1000 ms and pauses 500 ms, repeating from index 0.
    assertArrayEquals(new long[] { 0, 1000, 500 }, shadowOf(vibrator).getPattern());
    assertEquals(0, shadowOf(vibrator).getRepeat());

    // A volume change on the voice-call stream silences the ring and restores the alarm volume.
    // Vibration goes on until the hang-up.
    new OnVolumeButton().onReceive(host.app, new Intent("android.media.VOLUME_CHANGED_ACTION")
        .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_VOICE_CALL));
    assertNull(host.playing());
    assertEquals(alarmBefore, audio.getStreamVolume(AudioManager.STREAM_ALARM));
    assertTrue(shadowOf(vibrator).isVibrating());

    assertTrue(host.idle());
    assertTrue(shadowOf(vibrator).isCancelled());
    // There is still one event, because Alice's allowed call is not logged.
    assertEquals(1, EventDatabase.getInstance(host.app).getAllEvents().size());
  }

  /** Filter modes 0-5 for a white-listed contact, a contact in a black-listed group and an unknown number. */
  @Test public void filterModesDecideEachCaller() {
    // Rows are FilterMode 0 to 5 and columns are Alice, Bob and the stranger; true means blocked.
    // For example, mode 2 blocks only the stranger and mode 4 only Bob.
    boolean[][] blocked = { { false, false, false }, { true, true, true }, { false, false, true },
        { false, true, true }, { false, true, false }, { false, true, true } };
    Profile profile = new Profile(host.app, 40);
    CallsHost.lists(profile);
    // EmergencyCall is off so that repeated calls across the six modes cannot let a caller
    // through.
    profile.putSetting("EmergencyCall", false);
    for (int mode = 0; mode < 6; mode++) {
      profile.putSetting("FilterMode", mode);
      profile.save();
      // A new CallFilter is built after each save, so it reads the current mode.
      CallFilter filter = new CallFilter(host.app, profile);
      String[] callers = { ALICE, BOB, STRANGER };
      for (int i = 0; i < 3; i++) {
        assertEquals("mode " + mode + " call " + i, blocked[mode][i], filter.filterCall(callers[i]).isBlocked());
      }
    }
  }

  /** Only a membership row puts a contact in a group: a black-listed group id equal to Alice's number blocks no one. */
  @Test public void phoneRowIsNoGroupMembership() {
    Profile profile = new Profile(host.app, 42);
    profile.putSetting("FilterMode", 4);
    profile.putSetting("EmergencyCall", false);
    // The group id equals Alice's number, which her phone data row holds. The filter must
    // therefore ignore phone rows when it reads groups.
    profile.putSetting("BlackListGroups", new java.util.HashSet<>(java.util.Arrays.asList(Long.parseLong(ALICE))));
    profile.save();
    assertFalse(new CallFilter(host.app, profile).filterCall(ALICE).isBlocked());
  }

  /** A blocked caller gets through once it has called more often than the count; off or 0 keeps it blocked. */
  @Test public void emergencyRepeatLetsCallerThrough() {
    Profile profile = new Profile(host.app, 41);
    profile.putSetting("FilterMode", 1);
    profile.putSetting("EmergencyCall", true);
    // With a count of 2, a caller's third call passes. Calls from another number do not add to it:
    // the stranger's first call is still blocked.
    profile.putSetting("EmergencyCallAfter", 2);
    profile.save();
    CallFilter filter = new CallFilter(host.app, profile);
    assertTrue(filter.filterCall(BOB).isBlocked());
    assertTrue(filter.filterCall(BOB).isBlocked());
    assertTrue(filter.filterCall(STRANGER).isBlocked());
    assertFalse(filter.filterCall(BOB).isBlocked());
    assertFalse(filter.filterCall(BOB).isBlocked());
    assertTrue(filter.filterCall(STRANGER).isBlocked());
    // onPeriodStart resets the counts, so Bob's next call is blocked again.
    filter.onPeriodStart();
    assertTrue(filter.filterCall(BOB).isBlocked());

    // Either EmergencyCall off or a count of 0 keeps the stranger blocked for four calls. The same
    // filter instance reads the re-saved settings.
    for (Object[] off : new Object[][] { { false, 2 }, { true, 0 } }) {
      profile.putSetting("EmergencyCall", off[0]);
      profile.putSetting("EmergencyCallAfter", off[1]);
      profile.save();
      for (int i = 0; i < 4; i++) assertTrue(filter.filterCall(STRANGER).isBlocked());
    }
  }

  /**
   * Saves a profile under id and starts a period for it directly, without the scheduler.
   */
  PeriodStrategy period(long id, java.util.function.Consumer<Profile> settings) {
    Profile profile = new Profile(host.app, id);
    settings.accept(profile);
    profile.save();
    PeriodStrategy period = new PeriodStrategy(host.app, new PeriodProfile(id, 0, 0));
    period.startPeriod();
    return period;
  }

  /**
   * FilterMode 0 lets every caller ring. A null ringtone turns UseCustomRingtone off and leaves
   * CustomRingtone unset.
   */
  PeriodStrategy period(long id, int callMode, boolean ascending, String ringtone) {
    return period(id, p -> {
      p.putSetting("FilterMode", 0);
      p.putSetting("CallMode", callMode);
      p.putSetting("AscendingRing", ascending);
      p.putSetting("UseCustomRingtone", ringtone != null);
      if (ringtone != null) p.putSetting("CustomRingtone", ringtone);
    });
  }

  /** The custom ringtone wins over the contact's, an unknown caller gets the default, call mode 2 only vibrates, answering stops the ring, and the ascending ring starts silent and rises. */
  @Test public void ringtoneVibrationAndAscendingRing() throws Exception {
    String custom = "content://media/internal/audio/media/99";
    // Each case uses its own profile id so that settings from one case cannot leak into the next.
    PeriodStrategy period = period(50, 0, false, custom);
    period.startCall(ALICE);
    assertEquals(DataSource.toDataSource(host.app, Uri.parse(custom)), host.playing().getDataSource());
    assertFalse(shadowOf(vibrator).isVibrating());
    // finishCall(true) must stop the ring.
    period.finishCall(true);
    assertNull(host.playing());

    period = period(51, 0, false, null);
    period.startCall(STRANGER);
    // The stranger has no contact ringtone and the profile sets none, so the system default plays.
    assertEquals(DataSource.toDataSource(host.app, Settings.System.DEFAULT_RINGTONE_URI), host.playing().getDataSource());
    period.finishCall(false);

    // CallMode 2 vibrates without starting any player.
    period = period(52, 2, false, null);
    period.startCall(ALICE);
    assertNull(host.playing());
    assertTrue(shadowOf(vibrator).isVibrating());
    period.finishCall(false);

    period = period(53, 0, true, null);
    period.startCall(ALICE);
    ShadowMediaPlayer ring = host.playing();
    // Real time passes for the ascending ring: after 800 ms the left volume is above 0 but below
    // 0.5.
    Thread.sleep(800);
    assertTrue(ring.getLeftVolume() > 0 && ring.getLeftVolume() < 0.5f);
    period.finishCall(false);
    assertNull(host.playing());
  }

  /** Declining is pro: a free user stops at the pro-only dialog and a stored flag does nothing; for a pro user the decline fails on SDK 35 (no endCall), is logged, and the blocked call is still logged. */
  @Test public void declineIsProAndFailsWithoutStoppingTheOtherHandlers() throws Exception {
    // The log is cleared first so only this test's decline messages are counted.
    ShadowLog.clear();
    Activity screen = Robolectric.buildActivity(ProfileSettingsActivity.class,
        new Intent(host.app, ProfileSettingsActivity.class).putExtra("ProfileId", 60L)).setup().get();
    // Dialogs from setup are dropped, so the latest alert dialog below is the one the checkbox
    // opens.
    ShadowAlertDialog.reset();
    ((CheckBox) screen.findViewById(R.id.turnOnDeclineCall)).setChecked(true);
    assertEquals(screen.getString(R.string.pro_only_for_pro_text),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    assertFalse(((CheckBox) screen.findViewById(R.id.turnOnDeclineCall)).isChecked());
    // DeclineCall is stored directly, bypassing the checkbox, and must still do nothing for a free
    // user.
    host.startManual(p -> { p.putSetting("FilterMode", 1); p.putSetting("DeclineCall", true); });
    host.ring(BOB);
    host.idle();
    assertTrue(ShadowLog.getLogsForTag("SoldeTix_CallDeclineHandler").isEmpty());

    host.buyPro();
    host = new CallsHost(); // a new process reloads the running period
    // No new startManual is made: the run saved as enabled above handles this ring.
    host.ring(BOB);
    host.idle();
    BlockedCallEvent blocked = (BlockedCallEvent) EventDatabase.getInstance(host.app).getAllEvents().get(1);
    assertTrue(blocked.getTime() > 0);
    String log = ShadowLog.getLogsForTag("SoldeTix_CallDeclineHandler").get(0).msg;
    assertTrue(log, log.startsWith("FAILED to Decline call\njava.lang.NoSuchMethodException"));
    // The decline failure must not surface as a critical error in the call service, so the other
    // handlers still run.
    assertTrue(ShadowLog.getLogsForTag("SoldeTix_CallService").stream().noneMatch(l -> l.msg.startsWith("Critical")));
  }

  /** A call that ends while vibration waits for priority mode leaves no wait behind: a later priority-on does not vibrate. */
  @Test public void callEndedBeforePriorityModeStartsNoVibration() throws Exception {
    // With the "filtration" mode stored, vibration waits for priority mode, which is why ringing
    // does not vibrate yet.
    PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("android5ControlMode", "filtration").commit();
    host.startManual(p -> { p.putSetting("FilterMode", 0); p.putSetting("CallMode", 2); });
    assertTrue(host.ring(ALICE));
    assertFalse(shadowOf(vibrator).isVibrating());
    assertTrue(host.idle());
    // Priority mode turns on only after the call has ended. Idling the main looper runs anything
    // that was posted, so a leftover wait would vibrate now.
    Robolectric.buildService(NotificationListener.class).create().get()
        .onInterruptionFilterChanged(NotificationListenerService.INTERRUPTION_FILTER_PRIORITY);
    ShadowLooper.idleMainLooper();
    assertFalse(shadowOf(vibrator).isVibrating());
  }

  /** States that start nothing: no period, no extras, an unknown state, the same ringing twice; a hidden caller is passed on as "null". */
  @Test public void callStatesThatAreNotForwarded() {
    // No period is running yet, so the receiver forwards nothing.
    assertFalse(host.ring(ALICE));
    host.startManual(p -> p.putSetting("FilterMode", 2));
    // A broadcast with no extras at all starts no service.
    new com.soldetix.service.OnCallReceiver().onReceive(host.app, new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    assertNull(shadowOf(host.app).getNextStartedService());
    // DIALING is not a state the receiver forwards.
    assertFalse(host.phone("DIALING", null));
    assertTrue(host.ring(null));
    // The same RINGING again is dropped as a repeat of lastCallState.
    assertFalse(host.ring(null));
    assertTrue(host.idle());
    BlockedCallEvent hidden = (BlockedCallEvent) EventDatabase.getInstance(host.app).getAllEvents().get(0);
    // FilterMode 2 blocks unknown callers, and a hidden number is stored as the text "null".
    assertEquals("null", hidden.getPhoneNumber());
  }
}
