/*
 * Switches a manual profile on or off when the plugin host sends its fire-setting broadcast.
 * onReceive holds a wake lock for the whole handling, checks the action and the PRO licence,
 * decodes the host's bundle into ProfileLaunchParams and hands it to toggleProfile. Shortcut also
 * calls toggleProfile directly. toggleProfile saves the profile's Enabled setting, making enabled
 * manual profiles mutually exclusive, then starts SoldeTixScheduleService with Command 2 and
 * broadcasts the manual profile widget's refresh action.
 */
package com.soldetix.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.soldetix.data.Profile;
import com.soldetix.data.ProfileRepository;
import com.soldetix.security.LicenseCheck;
import com.soldetix.service.SoldeTixScheduleService;
import com.soldetix.utils.ExceptionLogger;
import com.soldetix.utils.WakeLockHelper;
import com.soldetix.widget.ManualProfileWidget;

import java.util.Set;

import net.drasarex.Logger;
import net.drasarex.LogTag;

public class ProfileLaunchFire extends BroadcastReceiver {

	private static final String logTag = LogTag.withTag("ProfileLaunchFire");
	 
	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLockHelper.acquireWakeLock(context, "ProfileLaunchFire");
		ExceptionLogger.install();
		Logger.info(logTag, "Receive new action");
		
	    // we only care about FIRE_ACTION broadcasts.
	    if (!"com.twofortyfouram.locale.intent.action.FIRE_SETTING".equals(intent.getAction())) {
	    	Logger.warn(logTag, "Received unexpected Intent action %s", intent.getAction());
	    } else {
	    	if (!LicenseCheck.isPro(context)) {
				Logger.warn(logTag, "Deny to use plugin without PRO");
				// The early return skips the release at the end of the method, so the lock has to
				// be released here.
				WakeLockHelper.releaseWakeLock("ProfileLaunchFire - Deny");
				return;
			}
	    	// If the bundle is absent, ProfileLaunchParams keeps its defaults of id -1000 and
	    	// disabled.
	    	Bundle bundle=intent.getBundleExtra("com.twofortyfouram.locale.intent.extra.BUNDLE");
	    	toggleProfile (context, new ProfileLaunchParams(bundle));
	    }
	    WakeLockHelper.releaseWakeLock("ProfileLaunchFire");
	}

    public static void toggleProfile(Context context, ProfileLaunchParams params)
    {
        ProfileRepository profileRepository = new ProfileRepository(context);
        Profile profile = profileRepository.findProfile(params.getProfileId());
        if (profile != null)
        {
            // Enabling is exclusive: every enabled manual profile, including the target if it is
            // already on, is switched off and saved first. Disabling touches only the target.
            if (params.isEnabled())
            {
            	//Disable all manual profiles
                Set<Profile> profiles = (Set<Profile>) profileRepository.getProfiles();
                for (Profile profileItem : profiles) {
                    if (profileItem.isManual() && profileItem.getBooleanSetting("Enabled")) {
                        profileItem.putSetting("Enabled", false);
                        profileItem.save();
                    }
                }
            }

            // This is written after the loop, so a target that the loop just switched off still
            // ends up enabled.
            profile.putSetting("Enabled", params.isEnabled());
            profile.save();

            Logger.info(logTag, "Toggle profile *%s* to state %s",
            		profile.getSetting("Name"), String.valueOf(params.isEnabled()));
            
            //Start schedule service
            Intent serviceIntent = new Intent(context, SoldeTixScheduleService.class);
            serviceIntent.putExtra("Command", 2);
            context.startService(serviceIntent);
            //Update widget
            context.sendBroadcast(new Intent(ManualProfileWidget.refreshAction));
        }
        else
        {
        	// An unknown id, such as the -1000 default, only logs a warning; nothing is saved,
        	// started or refreshed.
        	Logger.warn(logTag, "Profile %d not found", params.getProfileId());
        }
    }
}
