/*
 * Text watcher on the contacts search box. Only onTextChanged acts: it passes the whole current
 * text to the adapter's filter, which filters asynchronously and republishes the list.
 */
package com.soldetix.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ContactsFilterWatcher implements TextWatcher {
    final ContactsListActivity activity;

    ContactsFilterWatcher(ContactsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Every change of the filter text narrows the list through the adapter's ContactsFilter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.adapter.getFilter().filter(s);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
