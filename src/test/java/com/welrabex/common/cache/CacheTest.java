/*
 * Checks both Cache implementations. The one from CacheFactory writes into the map bound in JNDI
 * at common/cache/ReloadableResourceBundle, so its entries can be seen there directly.
 * SimpleCacheImpl keeps entries in its own model map.
 */
package com.welrabex.common.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welrabex.stubs.LocalApplicationServer;

import java.util.Map;

import javax.naming.InitialContext;

import org.junit.Test;

public class CacheTest {

    @Test
    public void sharedCacheWorksOnTheDynaCacheMapInJndi() throws Exception {
        LocalApplicationServer.start();
        Cache cache = CacheFactory.getInstance().getCache();
        // This is the same map LocalApplicationServer bound, so a write through the cache must
        // show up in it under the same key.
        Map<?, ?> dynaCache = (Map<?, ?>) new InitialContext().lookup("common/cache/ReloadableResourceBundle");

        cache.setValue("Messages_en_US", "stamp");
        assertEquals("stamp", dynaCache.get("Messages_en_US"));
        assertTrue(cache.contains("Messages_en_US"));
        cache.invalidate("Messages_en_US");
        assertFalse(dynaCache.containsKey("Messages_en_US"));
    }

    @Test
    public void simpleCacheKeepsValuesInProcess() {
        Cache cache = new SimpleCacheImpl();
        cache.setValue("a", 1);
        cache.setValue("b", 2);
        assertEquals(1, cache.getValue("a"));
        cache.invalidate("a");
        assertFalse(cache.contains("a"));
        // After "a" is invalidated only "b" is left, so the model holds one entry; clear then
        // empties it.
        assertEquals(1, cache.getModel().size());
        cache.clear();
        assertTrue(cache.getModel().isEmpty());
    }
}
