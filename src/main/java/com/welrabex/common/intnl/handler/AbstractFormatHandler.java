/*
 * Base for the format handlers. It keeps the Properties given at construction and an optional
 * resource bundle path read from the ResourceBundlePath key; setters can replace both later.
 * Subclasses implement handleFormat and can use two helpers: one builds a locale-suffixed file
 * name, the other reads a resource's last-modified time as a Timestamp.
 */
package com.welrabex.common.intnl.handler;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;
import com.welrabex.common.wrapper.ContentWrapper;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

abstract class AbstractFormatHandler implements FormatHandler {

    private static final String CLASSNAME = AbstractFormatHandler.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);
    public static final String RESOURCE_BUNDLE_PATH_KEY = "ResourceBundlePath";

    private Properties properties = new Properties();
    /**
     * Stays null unless the ResourceBundlePath key is present at construction or the setter is
     * called.
     */
    private String resourceBundlePath = null;

    protected AbstractFormatHandler(Properties properties) {
        this.properties = properties;

        if (properties.containsKey(RESOURCE_BUNDLE_PATH_KEY)) {
            resourceBundlePath = properties.getProperty(RESOURCE_BUNDLE_PATH_KEY);
        }
    }

    /**
     * Appends _language and then _country, each only when non-empty, then the extension exactly as
     * given, so the caller supplies any dot. For example, "Messages" with Locale("fr","CA") and
     * ".xml" gives "Messages_fr_CA.xml", and Locale.ROOT gives "Messages.xml". The reload flag is
     * not read.
     */
    protected String getFilename(String baseName, Locale locale, boolean reload, String extn) {

        StringBuffer bundleName = new StringBuffer(baseName);

        if (!locale.getLanguage().isEmpty()) {
            bundleName.append('_');
            bundleName.append(locale.getLanguage());
        }

        if (!locale.getCountry().isEmpty()) {
            bundleName.append('_');
            bundleName.append(locale.getCountry());
        }
        bundleName.append(extn);

        return bundleName.toString();
    }

    protected String getResourceBundlePath() {
        return resourceBundlePath;
    }

    /**
     * Converts the URL to a URI and then to a File. A URISyntaxException is logged and null is
     * returned. For a file that does not exist, File.lastModified returns 0, which gives the epoch
     * Timestamp.
     */
    protected Timestamp getLastModifiedDate(URL resourceURL) {
        Timestamp lastModifDate = null;
        try {
            URI resourceURI = resourceURL.toURI();
            File f = new File(resourceURI);
            lastModifDate = new Timestamp(f.lastModified());
        } catch (URISyntaxException use) {
            LOGGER.severe("Unexpected URISyntaxException: " + use.getMessage());
        }
        return lastModifDate;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    public void setResourceBundlePath(String resourceBundlePath) {
        this.resourceBundlePath = resourceBundlePath;
    }

    /**
     * Derived classes will need to inherent via extension and provide their own implementation.
     */
    @Override
    public abstract ContentWrapper handleFormat(String baseName, Locale locale, ClassLoader loader, boolean reload);


}
