/*
 * Kinds of cross-section change that ActivityProfileListener passes to every section.
 */
package com.soldetix.ui.profile;

public enum ProfileChangeEvent {
  PROFILE_TYPE_CHANGED, FILTER_MODE_CHANGED
}
