package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.welrabex.common.cache.CacheFactory;
import com.welrabex.common.resourcebundle.dao.ReloadableResourceBundleDaoCommonImpl;
import com.welrabex.common.util.ConnectionFactory;
import com.welrabex.stubs.LocalApplicationServer;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bundles read straight from the OE_APP tables: the java.database format with the web service
 * proxy off, and DatabaseResourceBundleControl with its DAO.
 */
public class DatabaseBundleTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void configure() throws Exception {
        LocalApplicationServer.start();
        AppConfig.write(folder.getRoot(), "DefaultFormat=java.database", "WebServiceProxyEnabled=false");
    }

    @Test
    public void databaseBundleIsReadWithLocaleRowsOverRootRows() throws Exception {
        BundleRows.insert("Orders", Locale.ROOT, "title", "Orders", "limit", "5");
        BundleRows.insert("Orders", Locale.FRANCE, "title", "Commandes");

        assertEquals("Commandes", ResourceBundleFactory.getBundle("Orders", Locale.FRANCE).getString("title"));
        assertEquals("5", ResourceBundleFactory.getBundle("Orders", Locale.FRANCE).getString("limit"));
        assertEquals("Orders", ResourceBundleFactory.getBundle("Orders", Locale.GERMANY).getString("title"));
    }

    @Test
    public void sameRowsAreReadWithTheUncommittedReadClauseOnAndOff() throws Exception {
        BundleRows.insert("Stock", Locale.ROOT, "level", "low");
        System.setProperty(ConnectionFactory.UNCOMMITTED_READ_CLAUSE_ENABLED, "true");
        try {
            assertEquals("low", ResourceBundleFactory.getBundle("Stock").getString("level"));
        } finally {
            System.clearProperty(ConnectionFactory.UNCOMMITTED_READ_CLAUSE_ENABLED);
        }
        BundleRows.update("Stock", "level", "high");
        CacheFactory.getInstance().getCache().invalidate("Stock");
        assertEquals("high", ResourceBundleFactory.getBundle("Stock").getString("level"));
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

    @Test
    public void daoBundleIsReadAgainOnlyAfterItsKeyIsInvalidated() throws Exception {
        BundleRows.insert("Labels", Locale.US, "save", "Save");
        DatabaseResourceBundleControl control = new DatabaseResourceBundleControl(new ReloadableResourceBundleDaoCommonImpl());
        assertEquals("Save", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));

        BundleRows.update("Labels", "save", "Store");
        assertEquals("Save", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));

        CacheFactory.getInstance().getCache().invalidate("Labels_en_US");
        assertEquals("Store", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));
    }
}
