/*
 * Stand-in for the billing library's configuration interface: a() gives the salt, b() the public
 * key.
 */
package net.robotmedia.billing;

public interface c_2 {

	byte[] a();

	String b();
}
