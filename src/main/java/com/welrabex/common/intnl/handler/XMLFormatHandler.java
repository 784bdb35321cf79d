package com.welrabex.common.intnl.handler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Loads a bundle from baseName[_language][_COUNTRY].xml, an XML properties file, found as
 * PropertiesFormatHandler finds its files.
 */
class XMLFormatHandler extends PropertiesFormatHandler {

    XMLFormatHandler(Properties properties) {
        super(properties, ".xml");
    }

    @Override
    protected void load(Properties values, InputStream in) throws IOException {
        values.loadFromXML(in);
    }
}
