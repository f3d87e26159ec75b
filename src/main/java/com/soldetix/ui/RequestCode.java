/*
 * Request codes for activity results, with int values 0 to 6; fromRequestCode maps an incoming int
 * back to its constant.
 */
package com.soldetix.ui;

public enum RequestCode {
  NONE(0),
  ADD_PROFILE_REQUEST(1),
  EDIT_PROFILE_REQUEST(2),
  SELECT_WL_CONTACTS(3),
  SELECT_BL_CONTACTS(4),
  START_SETTINGS(5),
  SELECT_RINGTONE(6);

  private int requestCode;

  RequestCode(int requestCode) {
    this.requestCode = requestCode;
  }

  public int getRequestCode() {
    return requestCode;
  }

  public boolean matches(int otherRequestCode) {
    return this.requestCode == otherRequestCode;
  }

  /**
   * Linear scan over values(); for example 5 returns START_SETTINGS, and an unknown code such as
   * 42 returns NONE.
   */
  public static RequestCode fromRequestCode(int requestCode) {
    for (RequestCode c : values()) {
      if (c.matches(requestCode)) {
        return c;
      }
    }

    return RequestCode.NONE;
  }
}
