/*
 * Row click handler of the event log. It hands its prepared uri to ACTION_DIAL through the
 * adapter's activity, which shows the number in the dialer without placing the call.
 */
package com.soldetix.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the event's number ("tel:" uri).
 */
class CallItemClickListener implements View.OnClickListener {
  final EventLogAdapter adapter;
  final String uri;

  CallItemClickListener(EventLogAdapter adapter, String uri) {
    this.adapter = adapter;
    this.uri = uri;
  }

  @Override
  public void onClick(View v) {
    adapter.activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(uri)));
  }
}
