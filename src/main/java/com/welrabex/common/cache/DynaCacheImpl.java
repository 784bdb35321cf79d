/*
 * Implements the Cache contract over a WebSphere DistributedMap found once through JNDI at
 * construction, and each method forwards straight to that map.
 */
package com.welrabex.common.cache;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.ibm.websphere.cache.DistributedMap;

import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

class DynaCacheImpl implements Cache {
		
	private static final String CLASSNAME = DynaCacheImpl.class.getName ( );
	private static final Logger LOGGER = MessageLoggerHelper.getLogger ( DynaCacheImpl.CLASSNAME );
	private final DistributedMap model;
	
	/**
	 * If the lookup throws NamingException, the failure is only logged and model is set to null.
	 */
	public DynaCacheImpl (){
		DistributedMap dynaCache = null;
		try{
			InitialContext context = new InitialContext ( );
			// DatabaseResourceBundleControl looks up this same JNDI name, so both classes work on
			// one shared map.
			dynaCache = ( DistributedMap ) context.lookup ( "common/cache/ReloadableResourceBundle" );
		}catch ( NamingException ne ){
			LOGGER.severe ( "Caught exception while looking up for dynacache. Exception: "+ne+" and cause: "+ne.getCause ( ));
		}finally {
			// Assigning in finally gives the final field exactly one assignment on both the
			// success and failure paths.
			model = dynaCache;	
		}
	}
	
	@Override
	public Object getValue ( final String key ){
		return model.get ( key );
	}
	
	@Override
	public void setValue ( final String key , final Object value ){
		model.put ( key , value );
	}
	
	@Override
	public boolean contains (final String key ){
		return model.containsKey ( key );
	}
	
	@Override
	public void invalidate (final String key ){
		model.remove ( key );
	}
	
	/**
	 * Hands back the live map itself, with the return type narrowed to DistributedMap.
	 */
	@Override
	public DistributedMap getModel (){
		return model;
	}
	
	@Override
	public void clear (){
		model.clear ( );
	}

}
