// Stand-in for Kingdee Cosmic kd.bos.logging.LogFactory: loggers writing through slf4j (stderr).
package kd.bos.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogFactory {
    public static Log getLog(Class<?> c) {
        return new Slf4jLog(LoggerFactory.getLogger(c));
    }

    private static final class Slf4jLog implements Log {
        private final Logger l;

        Slf4jLog(Logger l) {
            this.l = l;
        }

        public void debug(String msg) { l.debug(msg); }
        public void info(String msg) { l.info(msg); }
        public void error(String msg, Throwable t) { l.error(msg, t); }
        public void error(Throwable t) { l.error(String.valueOf(t), t); }
        public void error(String msg, Object arg) { l.error(msg + " " + arg); }
        public boolean isDebugEnabled() { return l.isDebugEnabled(); }
    }
}
