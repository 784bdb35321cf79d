/*
 * Creates one shared factory when the class loads. It reads ResourceBundleControl.properties,
 * either from the directory named by the APPCONFIG system property or from the context class
 * loader. The same Properties object goes to three handlers, registered under the database,
 * properties and XML format keys. Callers look up a handler by format string through getHandler,
 * which throws for unknown keys. Load failures are only logged, so the handlers then receive an
 * empty Properties.
 */
package com.welrabex.common.intnl.handler;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Design pattern:
 * Factory - One place where all formats in/out are handled.
 */
public final class FormatHandlerFactory {

    private static final String CLASSNAME = FormatHandlerFactory.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(CLASSNAME);

    // Created after LOGGER so the constructor can log.
    public static final FormatHandlerFactory INSTANCE = new FormatHandlerFactory();

    // Supported formats.
    public static final String FORMAT_DATABASE = "java.database";
    public static final String FORMAT_PROPERTIES = "java.properties";
    public static final String FORMAT_XML = "java.xml";

    /**
     * Filled only in the constructor; afterwards it is only read through getHandler and
     * getHandlers.
     */
    private final Map<String, FormatHandler> handlers;

    public static FormatHandlerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Properties must be loaded before any handler is built, because each handler constructor
     * reads its settings from them.
     */
    private FormatHandlerFactory() {
        Properties properties = initialize();

        handlers = new HashMap<>();

        register(FORMAT_DATABASE, new DatabaseFormatHandler(properties));
        register(FORMAT_PROPERTIES, new PropertiesFormatHandler(properties));
        register(FORMAT_XML, new XMLFormatHandler(properties));

    }

    /**
     * Register the format with the corresponding format handler.
     * @param format
     * @param handler
     */
    private void register(String format, FormatHandler handler) {
        // A second registration under the same key replaces the earlier handler.
        handlers.put(format, handler);
    }

    /**
     * Returns the FormatHandler.
     * @param format
     * @throws IllegalArgumentException
     * @return FormatHandler The format handler.
     */
    public FormatHandler getHandler(String format) {
        // For example, getHandler("java.json") throws IllegalArgumentException with the message
        // "Unsupported format: java.json".
        FormatHandler handler = handlers.get(format);

        if (handler == null) {
            throw new IllegalArgumentException("Unsupported format: " + format);
        }

        return handler;
    }

    private Properties initialize() {

        String appconfig = System.getProperty("APPCONFIG");
        String METHODNAME = "initialize()";

        Properties p = new Properties();
        try {
            // A null or empty APPCONFIG means the file is looked up on the context class loader's
            // classpath instead of the file system.
            if ((appconfig == null) || appconfig.isEmpty()) {
                InputStream is = null;
                try {
                    is =
                            Thread.currentThread().getContextClassLoader()
                                    .getResourceAsStream("ResourceBundleControl.properties");
                    // When the resource is absent, is is null and load throws an exception the
                    // IOException catch does not handle. The outer catch logs it and p is returned
                    // empty.
                    p.load(is);
                } catch (IOException ioe) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + "Caught exception:" + ioe + " and cause: " + ioe.getCause());
                } finally {
                    try {
                        is.close();
                    } catch (Exception e) {
                        LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + "Caught exception:" + e + " and cause: " + e.getCause());
                    }
                }
            } else {

                FileInputStream fis = null;
                try {
                    // A separator is added only when the directory does not already end in '/' or
                    // '\'. For example, "/opt/conf" becomes
                    // "/opt/conf/ResourceBundleControl.properties" on Unix, while "/opt/conf/"
                    // gets the name appended directly.
                    fis =
                            new FileInputStream(new StringBuffer(appconfig)
                                    .append(((appconfig.charAt(appconfig.length() - 1) == '/') || (appconfig
                                            .charAt(appconfig.length() - 1) == '\\')) ? "" : File.separator)
                                    .append("ResourceBundleControl.properties").toString());
                    p.load(fis);
                } catch (IOException ioe) {
                    LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + "Caught exception:" + ioe + " and cause: " + ioe.getCause());
                } finally {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + "Caught exception:" + e + " and cause: " + e.getCause());
                    }
                }
            }
        } catch (Exception e) {
            // Catches anything the inner blocks let through, so class loading and INSTANCE
            // creation carry on with whatever p holds.
            LOGGER.severe(CLASSNAME + ":" + METHODNAME + ":" + "Caught exception:" + e + " and cause: " + e.getCause());
        }
        return p;
    }

    public Map<String, FormatHandler> getHandlers() {
        return handlers;
    }
}
