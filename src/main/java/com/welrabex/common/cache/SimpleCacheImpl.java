/*
 * Keeps entries in one HashMap per instance, so values stay local to this object and JVM, and null
 * keys or values are accepted.
 */
package com.welrabex.common.cache;

import java.util.HashMap;
import java.util.Map;

public class SimpleCacheImpl implements Cache
{
	
	private final transient Map<String,Object> CACHE = new HashMap<String,Object> (  );
	
	@Override
	public Object getValue ( final String key ){
		return CACHE.get ( key );
	}
	
	@Override
	public void setValue ( final String key, final Object value ){
		CACHE.put ( key, value );
	}
	
	@Override
	public boolean contains ( final String key )
	{
		return CACHE.containsKey ( key );
	}
	
	@Override
	public void invalidate ( final String key )
	{
		CACHE.remove ( key );
	}
	
	/**
	 * Returns the backing map itself, so edits made through it change this cache directly.
	 */
	@Override
	public Map<String,Object> getModel (){
		return CACHE;
	}
	
	@Override
	public void clear (){
		CACHE.clear ();
	}

}
