/*
 * Tests the file formats end to end. configure writes a configuration that points
 * ResourceBundlePath at the temporary folder, maps Messages to java.xml and maps Broken to
 * java.yaml. Each test then writes bundle files into that folder and reads them through
 * ResourceBundleFactory or DatabaseResourceBundleFactory. Reloads are driven only through the
 * shared cache entry under the base name, either by invalidating it or by storing a Timestamp in
 * it.
 */
package com.welrabex.common.intnl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welrabex.common.cache.CacheFactory;
import com.welrabex.stubs.LocalApplicationServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Bundles read from files in the folder named by ResourceBundlePath, with the configuration
 * folder given by APPCONFIG.
 */
public class FileBundleTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void configure() throws Exception {
        LocalApplicationServer.start();
        // Backslashes become slashes because the configuration is a properties file, where a
        // backslash is an escape; a Windows path would otherwise lose its separators.
        AppConfig.write(folder.getRoot(), "ResourceBundlePath=" + folder.getRoot().getPath().replace('\\', '/'),
                "Messages=java.xml", "Broken=java.yaml");
    }

    private static void write(String name, String text) throws Exception {
        // ISO-8859-1 matches the encoding Properties.load reads, so the written bytes come back
        // unchanged.
        Files.write(new File(folder.getRoot(), name).toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
    }

    @Test
    public void propertiesBundleIsReadForItsLocaleAndFallsBackToTheRootFile() throws Exception {
        write("Shop.properties", "greeting=Hello\ncurrency=USD\n");
        write("Shop_fr_FR.properties", "greeting=Bonjour\n");

        assertEquals("Bonjour", ResourceBundleFactory.getBundle("Shop", Locale.FRANCE).getString("greeting"));
        // The French file has no currency key, so the value comes from the parent bundle,
        // Shop.properties.
        assertEquals("USD", ResourceBundleFactory.getBundle("Shop", Locale.FRANCE).getString("currency"));
        assertEquals("Hello", ResourceBundleFactory.getBundle("Shop", Locale.GERMANY).getString("greeting"));
        // The same file folder is read through DatabaseResourceBundleFactory, and no Italian file
        // is written, so Hello is expected.
        assertEquals("Hello", DatabaseResourceBundleFactory.getBundle("Shop", Locale.ITALY).getString("greeting"));
    }

    @Test
    public void xmlBundleIsReadWhereItsBaseNameIsSetToXml() throws Exception {
        write("Messages.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
                + "<properties><entry key=\"welcome\">Welcome back</entry></properties>\n");

        assertEquals("Welcome back", ResourceBundleFactory.getBundle("Messages").getString("welcome"));
    }

    @Test
    public void changedFileIsReadAgainOnlyAfterTheSharedCacheSaysSo() throws Exception {
        write("Prices.properties", "price=10\n");
        assertEquals("10", ResourceBundleFactory.getBundle("Prices").getString("price"));

        write("Prices.properties", "price=20\n");
        // The new file content is not read yet; the bundle loaded before is still returned while
        // its cache entry is unchanged.
        assertEquals("10", ResourceBundleFactory.getBundle("Prices").getString("price"));

        CacheFactory.getInstance().getCache().invalidate("Prices");
        // After the "Prices" key is invalidated, the next read loads the file again and sees 20.
        assertEquals("20", ResourceBundleFactory.getBundle("Prices").getString("price"));

        write("Prices.properties", "price=30\n");
        // A Timestamp one minute ahead of now is stored under the base name, without invalidating.
        // The next assert expects that alone to bring in the rewritten value, 30.
        CacheFactory.getInstance().getCache().setValue("Prices", new Timestamp(System.currentTimeMillis() + 60000));
        assertEquals("30", ResourceBundleFactory.getBundle("Prices").getString("price"));
    }

    @Test
    public void missingFileOrUnsupportedFormatEndsInMissingResourceException() throws Exception {
        // Broken.properties exists, but the configuration maps Broken to java.yaml. The lookup
        // therefore fails, with an IllegalArgumentException as its cause, instead of reading this
        // file.
        write("Broken.properties", "key=value\n");
        try {
            DatabaseResourceBundleFactory.getBundle("NoSuchBundle", Locale.US);
            fail("a bundle with no file was found");
        } catch (MissingResourceException expected) {
            // ResourceBundle.getBundle builds the exception's class name from the base name and
            // locale, for example NoSuchBundle_en_US.
            assertTrue(expected.getClassName().startsWith("NoSuchBundle"));
        }
        try {
            ResourceBundleFactory.getBundle("Broken");
            fail("a bundle of an unsupported format was found");
        } catch (MissingResourceException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }
}
