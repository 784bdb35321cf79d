package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The java.database format over rows that the test inserts; each subclass writes the
 * configuration that picks the way to the rows.
 */
public abstract class DatabaseBundleCases {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void databaseBundleIsReadWithLocaleRowsOverRootRows() throws Exception {
        BundleRows.insert("Orders", Locale.ROOT, "title", "Orders", "limit", "5");
        BundleRows.insert("Orders", Locale.FRANCE, "title", "Commandes");

        assertEquals("Commandes", ResourceBundleFactory.getBundle("Orders", Locale.FRANCE).getString("title"));
        assertEquals("5", ResourceBundleFactory.getBundle("Orders", Locale.FRANCE).getString("limit"));
        assertEquals("Orders", ResourceBundleFactory.getBundle("Orders", Locale.GERMANY).getString("title"));
    }

    @Test
    public void nameWithNoRowsEndsInMissingResourceException() {
        try {
            ResourceBundleFactory.getBundle("Unknown", Locale.US);
            fail("a bundle with no rows was found");
        } catch (MissingResourceException expected) {
            // no rows for any candidate locale
        }
    }
}
