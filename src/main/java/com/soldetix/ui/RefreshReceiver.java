/*
 * On any received broadcast, has the main activity's adapter reload every profile, redraw the list
 * and refresh the widget.
 */
package com.soldetix.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver
{
    final SoldeTixActivity activity;
    
    RefreshReceiver(SoldeTixActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        activity.profilesAdapter.notifyProfilesChanged();
    }

}
