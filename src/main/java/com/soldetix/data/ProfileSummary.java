package com.soldetix.data;

/**
 * Snapshot of a profile for ordering lists; only the active flag can change after construction.
 */
public class ProfileSummary {
    private long profileId;
    private String name;
    private boolean active;
    private boolean pinned;

    public ProfileSummary(long id, String profileName, boolean isActive, boolean isPinned) {
        profileId = id;
        // A null name becomes empty so name comparison in the comparator never hits null.
        name = profileName != null ? profileName : "";
        active = isActive;
        pinned = isPinned;
    }

    public long getProfileId() {
        return profileId;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean value) {
        active = value;
    }

    public boolean isPinned() {
        return pinned;
    }
}
