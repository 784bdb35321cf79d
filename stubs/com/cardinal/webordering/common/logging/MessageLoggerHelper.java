package com.cardinal.webordering.common.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's logging helper, which no registry serves: a small replacement over
 * java.util.logging with only the members this library calls.
 */
public final class MessageLoggerHelper {

    private MessageLoggerHelper() {
    }

    public static Logger getLogger(String name) {
        return Logger.getLogger(name);
    }

    /** Entry and exit records are logged at FINER, as Logger.entering and Logger.exiting do. */
    public static boolean isEntryExitTraceEnabled(Logger logger) {
        return logger.isLoggable(Level.FINER);
    }

    public static boolean isTraceEnabled(Logger logger) {
        return logger.isLoggable(Level.FINE);
    }
}
