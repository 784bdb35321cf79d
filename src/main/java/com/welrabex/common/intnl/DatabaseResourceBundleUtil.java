package com.welrabex.common.intnl;

import com.cardinal.webordering.common.logging.MessageLoggerHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Logger;

public class DatabaseResourceBundleUtil {

    public static final String CLASSNAME = DatabaseResourceBundleUtil.class.getName();
    private static final Logger LOGGER = MessageLoggerHelper.getLogger(DatabaseResourceBundleUtil.CLASSNAME);

    /**
     * Loads a properties file from the classpath.
     *
     * @param fileName The properties file to load.
     * @return Properties loaded.
     *
     * @throws IOException for file I/O exceptions.
     */
    public static Properties getProperties(final String fileName) throws FileNotFoundException, IOException {

        final String METHODNAME = "getProperties";

        Properties result = new Properties();
        String extension = ".properties";
        
        
        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
            {LOGGER.entering(CLASSNAME, METHODNAME);}

        LOGGER.finest("Attempting to load properties from the classpath.  filename=" + fileName + extension);
        //has to have a prop file in the class path
        try (InputStream stream = DatabaseResourceBundleUtil.class.getClassLoader().getResourceAsStream(fileName + extension)) {
            result.load(stream);
        }
        LOGGER.finest("Found properties: " + result.toString());

        if (MessageLoggerHelper.isEntryExitTraceEnabled(LOGGER))
        {LOGGER.exiting(CLASSNAME, METHODNAME);}
        return result;
    }
}
