/*
 * Opens the row's profile settings through the adapter when the list item is tapped.
 */
package com.soldetix.ui;

import android.view.View;

class ProfileClickListener implements View.OnClickListener
{
    final NightProfilesAdapter adapter;
    final ProfileViewHolder holder;
    
    ProfileClickListener(NightProfilesAdapter adapter, ProfileViewHolder holder)
    {
        this.adapter = adapter;
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v)
    {
        adapter.openProfileSettings(holder.profile);
    }
}
