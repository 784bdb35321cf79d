package com.welrabex.common.intnl.handler;

import com.welrabex.common.wrapper.ContentWrapper;

import java.util.Locale;

/**
 * Contract for loading a bundle's contents for a base name and locale. Implementations may return
 * null when nothing is found.
 */
public interface FormatHandler {

    /**
     * Handles getting the resource bundle information in different formats.
     * Different utilies are expected to implement this method to handle their own logic.
     * The utility is expected to implement this method appropriately.
     * @param baseName
     * @param locale
     * @param loader
     * @param reload
     * @return ContentWrapper.
     */
    ContentWrapper handleFormat(String baseName, Locale locale, ClassLoader loader, boolean reload);

}
