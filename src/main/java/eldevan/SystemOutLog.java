/*
 * Implements Log by printing every call, whatever its level, to standard output with println. The
 * level is not part of the output. Every is*Enabled method returns true, so callers that check
 * before logging never skip a message.
 */
package eldevan;

/**
 * A Log implementation that writes messages of every level to stdout.
 */
public class SystemOutLog implements Log {

    public void trace(Object message) {
        print(message);
    }

    public void trace(Object message, Throwable t) {
        print(message, t);
    }

    public void debug(Object message) {
        print(message);
    }

    public void debug(Object message, Throwable t) {
        print(message, t);
    }

    public void info(Object message) {
        print(message);
    }
    public void info(Object message, Throwable t) {
        print(message, t);
    }

    public void warn(Object message) {
        print(message);
    }
    public void warn(Object message, Throwable t) {
        print(message, t);
    }

    public void error(Object message) {
        print(message);
    }
    public void error(Object message, Throwable t) {
        print(message, t);
    }

    public void fatal(Object message) {
        print(message);
    }
    public void fatal(Object message, Throwable t) {
        print(message, t);
    }

    /**
     * Every level reports enabled, so guarded log calls always build their messages.
     */
    public boolean isTraceEnabled() {
        return true;
    }
    
    public boolean isDebugEnabled() {
        return true;
    }

    public boolean isInfoEnabled() {
        return true;
    }

    public boolean isWarnEnabled() {
        return true;
    }

    public boolean isErrorEnabled() {
        return true;
    }

    public boolean isFatalEnabled() {
        return true;
    }

    //////////////////////////////////////////////////////////////////////
    //
    // Utilities
    //
    //////////////////////////////////////////////////////////////////////

    private void print(Object message) {
        System.out.println(message);
    }

    /**
     * Prints the message and the throwable's toString() joined by " - ", e.g. "load failed -
     * java.io.IOException: x". No stack trace is printed, and a null throwable shows as "null".
     */
    private void print(Object message, Throwable t) {
        print(message + " - " + t);
    }
    
}
