/*
 * Holds one cached value together with an expiry moment forty seconds after construction; isFresh
 * is true only strictly before that moment.
 */
package com.soldetix.utils;

import java.util.Calendar;

class CacheEntry
{
	private Object value;
	private Calendar expiry;
	final ContactKeyCache cache;

	public CacheEntry(ContactKeyCache cache, Object value)
	{
		this.cache = cache;
		this.value = value;
		expiry = Calendar.getInstance();
		expiry.add(Calendar.SECOND, 40);
	}


	public Object getValue()
	{
		return value;
	}


	public boolean isFresh()
	{
		return Calendar.getInstance().before(expiry);
	}

}
