/*
 * Comparator that inverts another by swapping the arguments it passes to the delegate, turning
 * ascending order into descending.
 */
package com.soldetix.utils;

import java.util.Comparator;

public class ReversedComparator implements Comparator {
	private Comparator delegate;
	public ReversedComparator(Comparator c) {
		delegate = c;
	}
	public int compare(Object o1, Object o2) {
		return delegate.compare(o2, o1);
	}	
}
