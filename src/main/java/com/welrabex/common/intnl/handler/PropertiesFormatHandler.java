/*
 * Reads one properties-format file for a base name and locale and returns its key-value rows with
 * the file's last-modified date, or null when the file cannot be found or read. The file name
 * comes from getFilename with this handler's extension. The file is looked up either on disk or
 * through the class loader. Parsing is the overridable load step, so XMLFormatHandler reuses this
 * whole path and changes only the suffix and the parser.
 */
package com.welrabex.common.intnl.handler;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.wrapper.ContentWrapper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Loads a bundle from baseName[_language][_COUNTRY].properties, found in the folder named by
 * ResourceBundlePath when that is set, else through the class loader.
 */
class PropertiesFormatHandler extends AbstractFormatHandler {

    private static final String CLASSNAME = PropertiesFormatHandler.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);

    /**
     * Suffix, dot included, passed to getFilename; ".properties" unless a subclass passes another,
     * as XMLFormatHandler passes ".xml".
     */
    private final String extension;

    PropertiesFormatHandler(Properties properties) {
        this(properties, ".properties");
    }

    protected PropertiesFormatHandler(Properties properties, String extension) {
        super(properties);
        this.extension = extension;
    }

    /**
     * Returns null when the file is not there or cannot be read, so that ResourceBundle goes on to
     * the next candidate locale. Each content row is {key, value}.
     */
    @Override
    public ContentWrapper handleFormat(String baseName, Locale locale, ClassLoader loader, boolean reload) {
        String METHODNAME = "handleFormat";
        String fileName = getFilename(baseName, locale, reload, extension);
        Properties values = new Properties();
        URL resourceURL;

        try {
            // isFile returns false for a missing file or a directory, so either case returns null
            // below instead of failing later at openStream.
            if (getResourceBundlePath() != null) {
                File file = new File(getResourceBundlePath(), fileName);
                resourceURL = file.isFile() ? file.toURI().toURL() : null;
            } else {
                // Without a configured folder, the file name is used as a resource name against
                // the class loader, so a file such as Typed.properties at the class path root is
                // found.
                resourceURL = loader.getResource(fileName);
            }
            if (resourceURL == null) {
                LOGGER.fine(CLASSNAME + ":" + METHODNAME + ":" + " no file " + fileName);
                return null;
            }
            // try-with-resources closes the stream even when load throws; the IOException then
            // reaches the catch below and turns into a null result.
            try (InputStream in = resourceURL.openStream()) {
                load(values, in);
            }
        } catch (IOException e) {
            LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + " Caught exception: " + e + " and cause is " + e.getCause());
            return null;
        }

        // The array is sized from values.size(), and stringPropertyNames counts the same entries.
        // That holds because Properties.load and loadFromXML store only String keys and values,
        // and this Properties has no defaults, so every row gets filled.
        Object[][] content = new Object[values.size()][];
        int row = 0;
        for (String key : values.stringPropertyNames()) {
            content[row++] = new Object[] {key, values.getProperty(key)};
        }
        return new ContentWrapper(content, getLastModifiedDate(resourceURL));
    }

    /**
     * Hook for the parser; Properties.load reads the stream as ISO-8859-1 text with backslash
     * escapes.
     */
    protected void load(Properties values, InputStream in) throws IOException {
        values.load(in);
    }
}
