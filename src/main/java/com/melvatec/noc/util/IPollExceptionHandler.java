/*
 * Lets the poller decide, per exception, whether to stop, skip the rest of the pass, suspend or
 * ignore it.
 */
package com.melvatec.noc.util;

public interface IPollExceptionHandler {
    
    public static final int STOP_POLLING = 0;
    public static final int SKIP_POLLING = 1;
    public static final int SUSPEND_POLLING = 2;
    public static final int IGNORE_EXCEPTION = 3;
    
    public int handleException(Exception e);
    public int handleInterruptedException(InterruptedException ie);
}
