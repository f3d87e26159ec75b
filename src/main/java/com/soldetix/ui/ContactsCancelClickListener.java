/*
 * Click handler that only cancels the dialog it belongs to, leaving the list activity as it is.
 */
package com.soldetix.ui;

import android.content.DialogInterface;

class ContactsCancelClickListener implements DialogInterface.OnClickListener {

  final ContactsListActivity activity;

  ContactsCancelClickListener(ContactsListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int item) {
    dialog.cancel();
  }
}
