/*
 * Stand-in for the billing library's purchase states.
 */
package net.robotmedia.billing.a;

public enum d {
	PURCHASED, CANCELLED, REFUNDED
}
