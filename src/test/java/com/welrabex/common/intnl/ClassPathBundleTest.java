package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;

import com.welrabex.stubs.LocalApplicationServer;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * With no APPCONFIG, the configuration and the bundles come from the class path; here
 * DefaultFormat is java.xml and Typed alone is java.properties.
 */
public class ClassPathBundleTest {

    @BeforeClass
    public static void startHost() throws Exception {
        LocalApplicationServer.start();
    }

    @Test
    public void defaultFormatAndTheFormatOfOneBaseNameAreReadThroughTheClassLoader() {
        assertEquals("Catalog", ResourceBundleFactory.getBundle("Catalog").getString("title"));
        assertEquals("42", ResourceBundleFactory.getBundle("Typed").getString("count"));
    }
}
