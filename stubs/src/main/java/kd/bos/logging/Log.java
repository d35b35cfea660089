// Stand-in for Kingdee Cosmic kd.bos.logging.Log: the platform logger.
package kd.bos.logging;

public interface Log {
    void debug(String msg);

    void info(String msg);

    void error(String msg, Throwable t);

    void error(Throwable t);

    void error(String msg, Object arg);

    boolean isDebugEnabled();
}
