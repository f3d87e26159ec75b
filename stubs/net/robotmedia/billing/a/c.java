/*
 * Stand-in for the billing library's purchase record: one row of the purchase store.
 */
package net.robotmedia.billing.a;

public class c {

	public String orderId;
	public String productId;
	public d state;

	public c(String orderId, String productId, d state) {
		this.orderId = orderId;
		this.productId = productId;
		this.state = state;
	}
}
