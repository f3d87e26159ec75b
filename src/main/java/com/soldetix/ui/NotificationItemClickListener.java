/*
 * Adds no behaviour; the click goes through CallItemClickListener's dial intent.
 */
package com.soldetix.ui;

/**
 * A sent-SMS row opens the dialer with the recipient's number, as a blocked call row does.
 */
class NotificationItemClickListener extends CallItemClickListener {

  NotificationItemClickListener(EventLogAdapter adapter, String uri) {
    super(adapter, uri);
  }
}
