package com.soldetix.data;

/**
 * One row of the contact picker, a contact or a contact group; only the checked flag can change
 * after construction.
 */
public class ProfileSummary {
    private long id;
    private String name;
    private boolean checked;
    private boolean group;

    public ProfileSummary(long id, String itemName, boolean isChecked, boolean isGroup) {
        this.id = id;
        // A null name becomes empty so name comparison in the comparator never hits null.
        name = itemName != null ? itemName : "";
        checked = isChecked;
        group = isGroup;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean value) {
        checked = value;
    }

    public boolean isGroup() {
        return group;
    }
}
