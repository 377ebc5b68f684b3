/*
 * Declares the logging calls a connector is given: for each level from trace to fatal, one method
 * taking a message object and one also taking a Throwable, plus a check for whether that level is
 * enabled.
 */
package eldevan;

/**
 * Log is the logging interface that a connector is configured with.
 *
 * @see Connector#configure(ConnectorConfig, Log)
 * @see SystemOutLog
 */
public interface Log {

    public void trace(Object message);

    public void trace(Object message, Throwable t);

    public void debug(Object message);

    public void debug(Object message, Throwable t);

    public void info(Object message);

    public void info(Object message, Throwable t);

    public void warn(Object message);

    public void warn(Object message, Throwable t);

    public void error(Object message);

    public void error(Object message, Throwable t);

    public void fatal(Object message);

    public void fatal(Object message, Throwable t);

    /**
     * A caller can test these before composing a message for that level.
     */
    public boolean isTraceEnabled();

    public boolean isDebugEnabled();

    public boolean isInfoEnabled();

    public boolean isWarnEnabled();

    public boolean isErrorEnabled();

    public boolean isFatalEnabled();

} // interface Log
