package com.welrabex.common.intnl;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

/**
 * Factory class for retrieving a <code>ResourceBundle</code>. 
 */
public class DatabaseResourceBundleFactory {

    private static final String CLASSNAME = DatabaseResourceBundleFactory.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(DatabaseResourceBundleFactory.CLASSNAME);

    /**
     * Gets a <code>ResourceBundle</code> using the
     * <code>ResourceBundleControl</code> for the specified base name and locale.
     * @param bundleName The base name of the resource bundle, a fully qualified
     * class name.
     * @param locale The locale for which a resource bundle is desired.
     * @return The <code>ResourceBundle</code>.
     * @see ResourceBundle#getBundle(java.lang.String, java.util.Locale)
     */
    public static ResourceBundle getBundle(final String bundleName, final Locale locale) {

        String METHODNAME = "getBundle";
        ResourceBundle rb = null;

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.entering(CLASSNAME, METHODNAME);}

        try {

            // ResourceBundle.getBundle caches bundles itself. The supplied control decides whether
            // a cached one is reused or reloaded. A null bundleName or locale makes getBundle
            // throw NullPointerException.
            rb = ResourceBundle.getBundle(bundleName, locale, ResourceBundleControl.getInstance());

        } catch (final MissingResourceException mre) {

            LOGGER.severe(new StringBuilder (  )
            	.append(CLASSNAME).append(" , ").append(METHODNAME).append(" , ")
            	.append(mre.getMessage())
            	.toString());
            // The exception is rethrown after logging, so a missing bundle reaches the caller as
            // an exception and this method never returns null for it.
            throw mre;
            
        }

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.exiting(CLASSNAME, METHODNAME);}
        return rb;

    }
}
