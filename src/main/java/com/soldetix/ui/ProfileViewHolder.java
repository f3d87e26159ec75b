/*
 * Holds the views of one profile list row together with its profile and that profile's Type
 * setting. The adapter compares that type with the next profile's type to decide whether a
 * recycled row can be reused. The constructor looks up the controls that every layout has, then
 * the ones specific to the type.
 */
package com.soldetix.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.soldetix.R;
import com.soldetix.data.Profile;

class ProfileViewHolder
{
    final NightProfilesAdapter adapter;
    View itemView;
    int profileType;
    TextView[] nightLabels;
    TextView descriptionView;
    Button timeButton;
    CheckBox selectCheckBox;
    TextView shiftDaysView;
    Profile profile;
    
    public ProfileViewHolder(NightProfilesAdapter adapter, View itemView, Profile profile)
    {
        this.adapter = adapter;
        nightLabels = new TextView[7];
        this.itemView = itemView;
        this.profile = profile;
        this.profileType = profile.getIntSetting("Type");
        timeButton = (Button) itemView.findViewById(R.id.profileTime);
        descriptionView = (TextView) itemView.findViewById(R.id.profileDesc);
        selectCheckBox = (CheckBox) itemView.findViewById(R.id.profileSelect);
        switch (profileType) {
            // Type 0 rows have no day labels, so every entry stays null.
            case 0:
                for (int i=0; i<7; i++)
                    nightLabels[i] = null;
                break;
            case 3:
                shiftDaysView = (TextView) itemView.findViewById(R.id.profileShiftDays);
                break;
            // Every type other than 0 and 3, such as 1 and 2, gets seven day labels, which the
            // adapter fills in week order.
            default:
                nightLabels[0] = (TextView) itemView.findViewById(R.id.night0);
                nightLabels[1] = (TextView) itemView.findViewById(R.id.night1);
                nightLabels[2] = (TextView) itemView.findViewById(R.id.night2);
                nightLabels[3] = (TextView) itemView.findViewById(R.id.night3);
                nightLabels[4] = (TextView) itemView.findViewById(R.id.night4);
                nightLabels[5] = (TextView) itemView.findViewById(R.id.night5);
                nightLabels[6] = (TextView) itemView.findViewById(R.id.night6);
        }
    }
}
