/*
 * The licence levels; LicenseCheck.getLicense returns FREE, PRO or PRO_PROMO.
 */
package com.soldetix.security;

public enum LicenseType {
    FREE, PRO, PRO_GIFTED, PRO_PROMO
}
