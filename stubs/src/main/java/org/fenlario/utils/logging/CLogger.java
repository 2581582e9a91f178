// Stand-in for the management node: a logger over java.util.logging, writing to standard error.
package org.fenlario.utils.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class CLogger {
    private final Logger logger;

    public CLogger(String name) {
        logger = Logger.getLogger(name);
    }

    public void debug(String msg) {
        logger.fine(msg);
    }

    public void warn(String msg) {
        logger.warning(msg);
    }

    public void warn(String msg, Throwable t) {
        logger.log(Level.WARNING, msg, t);
    }

    public void error(String msg) {
        logger.severe(msg);
    }
}
