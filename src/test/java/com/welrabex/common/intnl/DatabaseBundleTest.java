/*
 * Runs the shared database cases plus three more against java.database bundles read over JDBC. The
 * tests reach the library through ResourceBundleFactory, through ResourceBundle.getBundle with a
 * DatabaseResourceBundleControl, and through the shared cache. They change rows between reads to
 * tell a fresh load from a cached one.
 */
package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;

import com.welrabex.common.cache.CacheFactory;
import com.welrabex.common.resourcebundle.dao.ReloadableResourceBundleDaoCommonImpl;
import com.welrabex.common.util.ConnectionFactory;
import com.welrabex.stubs.LocalApplicationServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Bundles read straight from the OE_APP tables: the java.database format with the web service
 * proxy off, and DatabaseResourceBundleControl with its DAO.
 */
public class DatabaseBundleTest extends DatabaseBundleCases {

    @BeforeClass
    public static void configure() throws Exception {
        LocalApplicationServer.start();
        // folder.getRoot() can be used here because the inherited class rule creates the folder
        // before @BeforeClass methods run.
        AppConfig.write(folder.getRoot(), "DefaultFormat=java.database", "WebServiceProxyEnabled=false");
    }

    @Test
    public void sameRowsAreReadWithTheUncommittedReadClauseOnAndOff() throws Exception {
        BundleRows.insert("Stock", Locale.ROOT, "level", "low");
        // The flag is a JVM-wide system property read by
        // ConnectionFactory.isUncommittedReadClauseEnabled. It is cleared in finally so the other
        // tests keep the default read.
        System.setProperty(ConnectionFactory.UNCOMMITTED_READ_CLAUSE_ENABLED, "true");
        try {
            assertEquals("low", ResourceBundleFactory.getBundle("Stock").getString("level"));
        } finally {
            System.clearProperty(ConnectionFactory.UNCOMMITTED_READ_CLAUSE_ENABLED);
        }
        BundleRows.update("Stock", "level", "high");
        // Without invalidating the base-name key, the next read would still return the cached
        // "low".
        CacheFactory.getInstance().getCache().invalidate("Stock");
        assertEquals("high", ResourceBundleFactory.getBundle("Stock").getString("level"));
    }

    @Test
    public void directLoadLeavesNoConnectionOpen() throws Exception {
        BundleRows.insert("Carts", Locale.ROOT, "size", "10");
        // The count includes the session openSessions opens for itself. Both counts include it, so
        // equal counts mean the bundle load left no connection open.
        int before = openSessions();
        assertEquals("10", ResourceBundleFactory.getBundle("Carts").getString("size"));
        assertEquals(before, openSessions());
    }

    private static int openSessions() throws Exception {
        try (Connection connection = BundleRows.connect();
                ResultSet count = connection.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS")) {
            count.next();
            return count.getInt(1);
        }
    }

    @Test
    public void daoBundleIsReadAgainOnlyAfterItsKeyIsInvalidated() throws Exception {
        BundleRows.insert("Labels", Locale.US, "save", "Save");
        DatabaseResourceBundleControl control = new DatabaseResourceBundleControl(new ReloadableResourceBundleDaoCommonImpl());
        assertEquals("Save", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));

        BundleRows.update("Labels", "save", "Store");
        // Still "Save": the control keeps its bundle while the cache entry for Labels_en_US is
        // present. That key is the name plus locale, unlike the base-name key used for the
        // factory's bundles.
        assertEquals("Save", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));

        CacheFactory.getInstance().getCache().invalidate("Labels_en_US");
        assertEquals("Store", ResourceBundle.getBundle("Labels", Locale.US, control).getString("save"));
    }
}
