/*
 * Caches lookup keys against contact ids in both directions; getters return null for a missing or
 * stale pair, and stale entries stay stored until the same key or id is put again.
 */
package com.soldetix.utils;

import java.util.HashMap;

class ContactKeyCache
{
	private HashMap keyToIdMap;
	private HashMap idToKeyMap;

	public ContactKeyCache()
	{
		keyToIdMap = new HashMap();
		idToKeyMap = new HashMap();
	}


	public Long getIdByKey(String key)
	{
		Long id = null;
		CacheEntry entry = (CacheEntry)keyToIdMap.get(key);
		if(entry != null && entry.isFresh())
			id = (Long)entry.getValue();

		return id;
	}


	public String getKeyById(Long id)
	{
		String key = null;
		CacheEntry entry = (CacheEntry)idToKeyMap.get(id);
		if(entry != null && entry.isFresh())
			key = (String)entry.getValue();

		return key;
	}


	public void put(String key, Long id)
	{
		keyToIdMap.put(key, new CacheEntry(this, id));
		idToKeyMap.put(id, new CacheEntry(this, key));
	}


}
