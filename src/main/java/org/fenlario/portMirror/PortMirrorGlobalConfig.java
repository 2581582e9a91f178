package org.fenlario.portMirror;

import org.fenlario.core.config.GlobalConfig;

public class PortMirrorGlobalConfig {
    public static final String CATEGORY = "portMirror";

    /**
     * Seconds between two runs of the session tracker.
     */
    public static GlobalConfig SESSION_HEALTH_CHECK_INTERVAL = new GlobalConfig(CATEGORY, "session.healthCheck.interval");
}
