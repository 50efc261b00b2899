/*
 * Runs a background thread that executes every registered poll action once per pass, then sleeps
 * for whatever is left of the period. Other threads can take a reentrant, exclusive mutex built on
 * the monitor outputMutex_. While any thread holds it or waits for it, the poll thread will not
 * begin a pass, so callers can touch shared output between passes. Actions that are added or
 * removed are queued and merged into actions_ under the monitor at the start of each pass. Suspend
 * and resume flip a flag under the mutex. Listeners are told of state changes, and an optional
 * handler decides how a failed action affects polling.
 */
package com.melvatec.noc.util;

import java.util.Enumeration;
import java.util.Vector;

public class PollThread implements Runnable 
{
    private int sleepTime_;
    private int  priority_;
    
    /**
     * The priority is applied only when start creates the thread; sleepTime is the target period
     * of one pass, in milliseconds.
     */
    public PollThread(int priority, int sleepTime) {
    	priority_ = priority;
    	sleepTime_ = sleepTime;
    }

    public PollThread() {
    	this(Thread.MIN_PRIORITY, 1000);
    }
    
    /**
     * A call while a poll thread exists is ignored, name included; run clears pollThread_ on exit,
     * so the poller can be started again once its thread has finished.
     */
    public void start(String name)   {
        if (pollThread_ == null) {
            b_run_ = true;
            mutexName_ = name + " Mutex";
            pollThread_ = new Thread(this);
            pollThread_.setName(name);
            pollThread_.setPriority(priority_);
            pollThread_.start();
        }
    }
    
    /**
     * This only clears the flag: the current pass and its sleep still complete before run returns,
     * so use join to wait for the end.
     */
    public void stop() {
        b_run_ = false;
    }
    
    /**
     * The poll thread holds the monitor for a whole pass, so this blocks until any running pass
     * ends; the flag is seen from the next pass.
     */
    public void suspend() throws SecurityException {
        grabMutex();
        try {
            b_suspend_ = true;
        } finally {
            releaseMutex();
        }
    }
    
    public void resume() throws SecurityException	{
        grabMutex();
        try {
            b_suspend_ = false;
            // Wakes the poll thread waiting on the monitor while suspended.
            synchronized (outputMutex_) {
                outputMutex_.notifyAll();
            }
        } finally {
            releaseMutex();
        }
    }
    
    /**
     * This is read after each pass, so a new value applies from the next sleep onward.
     */
    public void setSleepTime( int si ) {
        sleepTime_ = si;
    }
    
    public int getSleepTime() {
        return sleepTime_;
    }
    
    /**
     * The mutex is reentrant: if thread A grabs twice, nestingCount_ and outputNeeded_ both become
     * 2, and A must release twice. Interrupts while waiting are swallowed, and the loop keeps
     * retrying until the mutex is free.
     */
    public void grabMutex() {
        Thread curThread = Thread.currentThread();
        synchronized (outputMutex_) {
            // Counted under the monitor, as releaseMutex and the poll thread read and change it;
            // the poll thread waits while any thread asks for the mutex.
            ++outputNeeded_;
            while ( true ) {
                if (cntrlThread_ == null) {
                    publishMutexEvent(IPollListener.MUTEX_GRAB_SUCCEED);
                    cntrlThread_ = Thread.currentThread();
                    nestingCount_ = 1;
                    // Drops one waiting-list entry for this thread now that it owns the mutex.
                    waitingThreads_.removeElement(curThread);
                    break;
                } else if (cntrlThread_ == Thread.currentThread()) {
                    publishMutexEvent(IPollListener.MUTEX_GRAB_INC);
                    ++nestingCount_;
                    break;
                } else {
                    try {
                        publishMutexEvent(IPollListener.MUTEX_GRAB_WAIT);
                        waitingThreads_.addElement(curThread);
                        outputMutex_.wait();
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }
    
    /**
     * Each call undoes one grabMutex. For example, A holds two grabs and B waits, so outputNeeded_
     * is 3. After A's first release it is 2 with nesting 1; after the second it is 1, A gives up
     * ownership, and B can take the mutex.
     */
    public void releaseMutex() {
        synchronized (outputMutex_) {
            if (cntrlThread_ != Thread.currentThread()) {
                publishMutexEvent(IPollListener.MUTEX_RELEASE_FAILED);
                throw new IllegalStateException("releaseMutex() called by a thread that didn't have control.");
            }
            
            --nestingCount_;
            --outputNeeded_;
            
            if (nestingCount_ == 0) {
                publishMutexEvent(IPollListener.MUTEX_RELEASE);
                cntrlThread_ = null;
                // Wake every waiter: the poll thread and grabbing threads share this monitor.
                outputMutex_.notifyAll();
            } else {
                publishMutexEvent(IPollListener.MUTEX_RELEASE_DEC);
            }
        }
    }
    
    /**
     * This returns at once if no poll thread exists; otherwise Thread.join applies, where 0 waits
     * without limit.
     */
    public void join(long millis) throws InterruptedException {
        if (pollThread_ != null) {
            pollThread_.join(millis);
        }
    }
    
	/**
	 * With no handler, a failing action has its stack trace printed and polling stops.
	 */
	public void setExceptionHandler(IPollExceptionHandler handler) {
	    exceptionHandler_ = handler; 
	}
    
    /**
     * Queued only; the action first runs on the next pass after the merge.
     */
    public void addPollAction(IPollAction action) {
        newActions_.addElement(action);
    }
    
    /**
     * Removals are applied after additions in the same pass, so adding and then removing one
     * action before a pass leaves it out.
     */
    public void removePollAction(IPollAction action) {
        oldActions_.addElement(action);
    }
    
    public void addPollListener(IPollListener listener) {
        listeners_.addElement(listener);
    }
    
    public void removePollListener(IPollListener listener) {
        listeners_.removeElement(listener);
    }
    
    /**
     * The owner if there is one; the poll thread when no thread holds or wants the mutex; null
     * when grabs are pending but no waiter has yet woken to claim it.
     */
    public Thread getControlThread() {
        if (cntrlThread_ != null) {
            return cntrlThread_;
        } else if (outputNeeded_ == 0) {
            return pollThread_;
        } else {
            return null;
        }
    }
    
    public Thread getPollThread() {
        return pollThread_;
    }
    
    /**
     * Returns a copy, so callers cannot change the internal list.
     */
    public Vector getWaitingThreads() {
        return (Vector)waitingThreads_.clone();
    }
    
    public boolean isSuspended() {
        return b_suspend_;
    }
    
    public void run() {
        publishThreadEvent(IPollListener.POLLING_STARTED);
        while (b_run_) {
            // The flag is read again after resuming, so a suspend that lands just after a resume
            // is still honoured.
            while (b_suspend_) {
                publishThreadEvent(IPollListener.POLLING_SUSPENDED);
                synchronized (outputMutex_) {
                    // The flag is checked and waited on under the monitor that resume() notifies,
                    // so a resume between the two is not lost.
                    while (b_suspend_) {
                        try {
                            outputMutex_.wait();
                        } catch (InterruptedException e) {
                        }
                    }
                }
                publishThreadEvent(IPollListener.POLLING_RESUMED);
            }
            // Timing starts before waiting for the mutex, so time spent blocked by other threads
            // counts against the period.
            long startTime = System.currentTimeMillis();
            synchronized (outputMutex_) {
                // The monitor stays held through the whole pass, so grabMutex callers block until
                // the actions have finished.
                while (outputNeeded_ > 0) {
                    try {
                        outputMutex_.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                
                //
                // Add actions to list.
                //
                
                if (newActions_.isEmpty() == false) {
                    synchronized (newActions_) {
                        Enumeration e = newActions_.elements();
                        while (e.hasMoreElements()) {
                            actions_.addElement(e.nextElement());
                        }
                        newActions_.removeAllElements();
                    }
                }

                //
                // Remove actions from list.
                //
                
                if (oldActions_.isEmpty() == false) {
                    synchronized (oldActions_) {
                        Enumeration e = oldActions_.elements();
                        while (e.hasMoreElements()) {
                            actions_.removeElement(e.nextElement());
                        }
                        oldActions_.removeAllElements();
                    }
                }

                //
                //  Execute each task, if not suspended.
                //
                
                boolean keepRunning = true;
                // Suspension is checked before each action, so SUSPEND_POLLING skips the remaining
                // actions and the next loop waits for resume. keepRunning must be tested before e,
                // because the stop branches set e to null.
                for (Enumeration e = actions_.elements(); 
                	 b_suspend_ == false && keepRunning == true && e.hasMoreElements();) 
                {
                    try {
                        IPollAction action = (IPollAction)e.nextElement();
                        action.doAction();
                    } catch (Exception t) {
                    	if (exceptionHandler_ != null) {
		                    // Return codes not listed here act like IGNORE_EXCEPTION.
		                    switch(exceptionHandler_.handleException(t)) {
		                    	case IPollExceptionHandler.STOP_POLLING:
		                    	    e = null;
		                    	    keepRunning = false;
		                    	    b_run_ = false;
		                    	    break;
		                    	case IPollExceptionHandler.SKIP_POLLING:
		                    	    e = null;
		                    	    keepRunning = false;
		                    	    break;
		                    	case IPollExceptionHandler.SUSPEND_POLLING:
		                    	    b_suspend_ = true;
		                    	    break;
		                    	case IPollExceptionHandler.IGNORE_EXCEPTION:
		                    	    break;
		                    }
                    	} else {
                    		t.printStackTrace();
                    		e = null;
	                    	keepRunning = false;
	                    	b_run_ = false;
                    	}
                    }
                }
            }

            //
            //  Yield for the duration of the poll time.
            //
            
            long endTime = System.currentTimeMillis();
            // For example, a period of 1000 and a pass of 300 ms sleeps 700; a pass of 995 ms
            // gives 5, which is raised to the 10 ms floor.
            long sleep = sleepTime_ - (endTime - startTime);
            if (sleep < 10) {
            	sleep = 10;
            }
            try {
                Thread.sleep(sleep);
            } catch (InterruptedException e) {
                // Only STOP_POLLING ends the loop; with no handler, or any other code, the
                // interrupt is dropped and polling goes on.
                if (exceptionHandler_ != null) {
	                switch(exceptionHandler_.handleInterruptedException(e)) {
                    	case IPollExceptionHandler.STOP_POLLING:
                    	    b_run_ = false;
                    	    break;
                    	default:
                    	    break;
                    }
                }
            }
        }
	    
	    publishThreadEvent(IPollListener.POLLING_STOPPED);
	    // Cleared last so that start can create a new thread after this one ends.
	    pollThread_ = null;
    }
    
    /**
     * Listeners run synchronously on the calling thread, so a slow listener delays polling.
     */
    private void publishThreadEvent(final int status) {
    	for (Enumeration e = listeners_.elements(); e.hasMoreElements();) {
    		((IPollListener)e.nextElement()).pollingStatusChanged(status);
    	}
    }
    
    private void publishMutexEvent(final int status) {
    	for (Enumeration e = listeners_.elements(); e.hasMoreElements();) {
    		((IPollListener)e.nextElement()).pollingMutexStatusChanged(status);
    	}
    }
    
    /**
     * Cleared by stop, by STOP_POLLING, or by a failure when no handler is set; run checks it once
     * per pass.
     */
    private boolean b_run_ = false;
    private boolean b_suspend_ = false;
    /**
     * Number of grabMutex calls not yet released, counting nested grabs and threads still waiting;
     * the poll thread waits while it is above zero.
     */
    private int outputNeeded_ = 0;
    /**
     * Depth of the owner's nested grabs; ownership ends when this reaches 0.
     */
    private int nestingCount_ = 0;
    /**
     * Shared monitor for the mutex state, suspension waits and pass execution.
     */
    private Object outputMutex_ = new Object();
    private Thread cntrlThread_ = null;
    private Thread pollThread_ = null;
    private String mutexName_;
    /**
     * Read and changed only by the poll thread, inside the monitor.
     */
    private Vector actions_ = new Vector();
    private Vector newActions_ = new Vector();
    private Vector oldActions_ = new Vector();
    private Vector listeners_ = new Vector();
    private IPollExceptionHandler exceptionHandler_ = null;
    private Vector waitingThreads_ = new Vector();
}
