/*
 * Logs GuideNH's diagnostics through the host's log4j logger.
 */
package com.dorrarix.guidenh.guide.scene.support;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Keeps one static log4j logger named GuideNH; warnAlways hands it the message and the throwable,
 * which callers pass as null when there is none.
 */
public class GuideDebugLog {

    private static final Logger LOGGER = LogManager.getLogger("GuideNH");

    private GuideDebugLog() {}

    public static void warnAlways(String message, Throwable error) {
        LOGGER.warn(message, error);
    }
}
