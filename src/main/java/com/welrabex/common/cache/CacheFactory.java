/*
 * Eagerly creates one process-wide factory whose cache starts as a DynaCacheImpl, replaceable
 * through setCache by same-package code.
 */
package com.welrabex.common.cache;

public final class CacheFactory
{
	public static CacheFactory getInstance (){
		return INSTANCE;
	}
	
	/**
	 * Created at class load, so DynaCacheImpl's JNDI lookup runs the first time this class
	 * initializes.
	 */
	private static final CacheFactory INSTANCE = new CacheFactory ( );
	
	private Cache cache = null;
	
	private CacheFactory () {
		cache = new DynaCacheImpl ( );
	}
	
	private CacheFactory (final Cache cache) {
		this.cache = cache;
	}
	
	protected void setCache ( final Cache cache ) {
		this.cache = cache;
	}
	
	public Cache getCache (){
		return this.cache;
	}
	
}
