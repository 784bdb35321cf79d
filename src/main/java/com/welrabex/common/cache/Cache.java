/*
 * Defines a string-keyed object store that callers can read, write, test, remove entries from, and
 * empty.
 */
package com.welrabex.common.cache;

import java.util.Map;

public interface Cache{
	Object getValue (final String key);
	void setValue ( final String key , final Object value );
	boolean contains ( final String key );
	void invalidate ( final String key );
	Map<String,Object> getModel ( );
	void clear ( );
}
