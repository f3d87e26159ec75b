/*
 * Tests incoming-SMS handling through the SMS_RECEIVED broadcast and by calling CallFilter and
 * PeriodStrategy directly. It checks that one broadcast carrying parts from two senders logs only
 * the blocked sender, and that SMS follow the same filter table as calls. It also checks that SMS
 * sound is pro-only and a free user's SMS is logged silently. Finally, it checks that an SMS
 * handled after the run is disabled is still logged.
 */
package com.soldetix.calls;

import static com.soldetix.calls.CallsHost.pdu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.CheckBox;

import com.soldetix.R;
import com.soldetix.data.Profile;
import com.soldetix.eventlog.BlockedSmsEvent;
import com.soldetix.eventlog.EventDatabase;
import com.soldetix.schedule.CallFilter;
import com.soldetix.schedule.PeriodStrategy;
import com.soldetix.service.Scheduler;
import com.soldetix.service.OnVolumeRollback;
import com.soldetix.ui.profile.ProfileSettingsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IncomingSmsJobTest {
  CallsHost host;

  @Before public void setUp() throws Exception {
    host = new CallsHost();
  }

  /** J8 (pro, SMS sound on): a black-listed sender's SMS is logged; a contact's two-part SMS sounds on the alarm stream, vibrates, and the volume goes back by alarm. */
  @Test public void blockedSmsIsLoggedAndAllowedSmsSounds() {
    host.buyPro();
    // FilterMode 4 blocks only Bob's group, so Alice's SMS sounds. AllowSmsSound needs the pro
    // purchase made just above.
    host.startManual(p -> { p.putSetting("FilterMode", 4); p.putSetting("CallMode", 1); p.putSetting("AllowSmsSound", true); CallsHost.lists(p); });
    AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
    int alarmBefore = audio.getStreamVolume(AudioManager.STREAM_ALARM);

    // Alice's two parts come before and after Bob's in one broadcast, yet a single event, Bob's,
    // is logged.
    assertTrue(host.sms(pdu("5551007", "Hel"), pdu("5551008", "Buy now"), pdu("5551007", "lo")));

    List events = EventDatabase.getInstance(host.app).getAllEvents();
    assertEquals(1, events.size());
    BlockedSmsEvent blocked = (BlockedSmsEvent) events.get(0);
    // getSender gives Bob's contact id, 8.
    assertEquals(8, blocked.getSender());
    assertEquals("5551008", blocked.getPhone());
    assertEquals("Buy now", blocked.getSendText());

    ShadowMediaPlayer sound = host.playing();
    assertEquals(AudioManager.STREAM_ALARM, sound.getTheAudioStreamType());
    // No ringtone is set, so the default notification sound plays on the alarm stream.
    assertEquals(DataSource.toDataSource(host.app, Settings.System.DEFAULT_NOTIFICATION_URI), sound.getDataSource());
    // A single 500 ms vibration rather than a pattern.
    assertEquals(500, shadowOf((Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    assertNotEquals(alarmBefore, audio.getStreamVolume(AudioManager.STREAM_ALARM));

    AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
    // The volume restore is scheduled as an alarm, and its saved intent is delivered by hand to
    // OnVolumeRollback.
    Intent rollback = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
    new OnVolumeRollback().onReceive(host.app, rollback);
    assertEquals(alarmBefore, audio.getStreamVolume(AudioManager.STREAM_ALARM));
  }

  /** SMS are filtered as calls are (an e-mail sender found by address); with SMS sound off, which is pro-only, every SMS counts as blocked. */
  @Test public void smsFilteredAsCallsAndSoundIsPro() {
    Profile profile = new Profile(host.app, 42);
    CallsHost.lists(profile);
    profile.putSetting("EmergencyCall", false);
    profile.putSetting("AllowSmsSound", true);
    // The e-mail sender is compared with Alice's number, since filterSms finds her contact by
    // address.
    String[] senders = { "5551007", "alice@example.org", "5551008", "5559999" };
    for (int mode = 0; mode < 6; mode++) {
      profile.putSetting("FilterMode", mode);
      profile.save();
      CallFilter filter = new CallFilter(host.app, profile);
      for (String sender : senders) {
        // For every mode and sender, the SMS result must equal the call result for the same
        // contact.
        assertEquals("mode " + mode + " " + sender, filter.filterCall(sender.replace("alice@example.org", "5551007")).isBlocked(),
            filter.filterSms(sender, "hi").isBlocked());
      }
    }
    // The e-mail sender resolves to Alice's contact id, 7.
    assertEquals(7, new CallFilter(host.app, profile).filterSms("alice@example.org", "hi").getContactId());

    profile.putSetting("AllowSmsSound", false);
    profile.putSetting("FilterMode", 0);
    profile.save();
    // With SMS sound off, even mode 0, which blocks no caller, blocks the SMS.
    assertTrue(new CallFilter(host.app, profile).filterSms("5551007", "hi").isBlocked());

    Activity screen = Robolectric.buildActivity(ProfileSettingsActivity.class,
        new Intent(host.app, ProfileSettingsActivity.class).putExtra("ProfileId", 42L)).setup().get();
    // Dialogs from setup are dropped, so the latest alert dialog is the pro-only one.
    ShadowAlertDialog.reset();
    ((CheckBox) screen.findViewById(R.id.allowSmsSound)).setChecked(true);
    assertEquals(screen.getString(R.string.pro_only_for_pro_text),
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    // For a free user the checkbox is set back to unchecked.
    assertFalse(((CheckBox) screen.findViewById(R.id.allowSmsSound)).isChecked());
  }

  /** SMS_RECEIVED outside a period, or without its pdus, starts nothing; a free user's SMS is logged and stays silent. */
  @Test public void smsNotForwardedAndFreeUserSmsLogged() {
    // No period is running, so nothing is started.
    assertFalse(host.sms(pdu("5551007", "Hello")));
    host.startManual(p -> p.putSetting("FilterMode", 0));
    // Without a pdus extra nothing is started, even inside a run.
    assertFalse(host.sms());
    assertTrue(host.sms(pdu("5551007", "Hello")));
    // The user is free, so nothing plays and the SMS is logged as blocked.
    assertNull(host.playing());
    BlockedSmsEvent logged = (BlockedSmsEvent) EventDatabase.getInstance(host.app).getAllEvents().get(0);
    assertEquals("Hello", logged.getSendText());
  }

  /** A blocked SMS that the run handles as the run ends is still logged. */
  @Test public void blockedSmsLoggedAsTheRunEnds() {
    Profile manual = host.startManual(p -> p.putSetting("FilterMode", 0));
    // The running strategy is kept before the run is disabled, then given an SMS directly after
    // the run has ended.
    PeriodStrategy run = Scheduler.getInstance(host.app).getCurrentProfile();
    host.stopManual(manual);
    run.handleIncomingSms("5551007", "Hello");
    assertEquals(1, EventDatabase.getInstance(host.app).getAllEvents().size());
  }
}
