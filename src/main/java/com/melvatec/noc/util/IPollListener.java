/*
 * Callback for poller events: the first method receives the lifecycle codes 0 to 3, and the second
 * receives the mutex codes 4 to 10.
 */
package com.melvatec.noc.util;

public interface IPollListener {
    /* Status */
    public static final int POLLING_STARTED = 0;
    public static final int POLLING_STOPPED = 1;
    public static final int POLLING_SUSPENDED = 2;
    public static final int POLLING_RESUMED = 3;
    
    /* Mutex Status */
    public static final int MUTEX_GRAB_TRY = 4;
    public static final int MUTEX_GRAB_WAIT = 5;
    public static final int MUTEX_GRAB_SUCCEED = 6;
    public static final int MUTEX_GRAB_INC = 7;
    public static final int MUTEX_RELEASE = 8;
    public static final int MUTEX_RELEASE_DEC = 9;
    public static final int MUTEX_RELEASE_FAILED = 10;
    
    /**
     * PollThread calls this on the poll thread; pollingMutexStatusChanged is called on the
     * grabbing thread while it holds the shared monitor.
     */
    public void pollingStatusChanged(final int status);
    public void pollingMutexStatusChanged(final int status);
}
