/*
 * One task run on each polling pass; anything it throws reaches the poller's exception handler.
 */
package com.melvatec.noc.util;

public interface IPollAction {
    public void doAction() throws Exception;
}
