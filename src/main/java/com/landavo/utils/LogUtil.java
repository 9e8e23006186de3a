package com.landavo.utils;

import org.apache.logging.log4j.Logger;

/**
 * Shared logging calls: messages at info, exceptions at error with their stack trace.
 */
public final class LogUtil {

    private LogUtil() {// Empty Constructor
    }

    public static void log(Logger logger, String message) {
        logger.info(message);
    }

    public static void logException(Logger logger, Exception e) {
        logger.error(e.getMessage(), e);
    }
}
