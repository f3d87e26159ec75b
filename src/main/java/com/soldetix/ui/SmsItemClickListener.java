/*
 * Row click handler of the event log for SMS events. ACTION_SENDTO with the prepared uri opens a
 * messaging app addressed to that number, through the adapter's activity.
 */
package com.soldetix.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the SMS app with the sender as recipient ("smsto:" uri).
 */
class SmsItemClickListener implements View.OnClickListener {
  final EventLogAdapter adapter;
  final String uri;

  SmsItemClickListener(EventLogAdapter adapter, String uri) {
    this.adapter = adapter;
    this.uri = uri;
  }

  @Override
  public void onClick(View v) {
    adapter.activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(uri)));
  }
}
