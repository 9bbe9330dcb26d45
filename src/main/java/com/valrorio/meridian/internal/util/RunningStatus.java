/*
 * Tracks one phase of work in a single state value that any thread can set or read, since every
 * method is synchronized. The setters do not check the current state, so the last call wins:
 * finish() after cancel() leaves the phase finished.
 */
package com.valrorio.meridian.internal.util;

/**
 * The state of one phase of work: not started, running, then done by finishing, being cancelled
 * or failing.
 */
public class RunningStatus {

    private enum State { NOT_STARTED, RUNNING, FINISHED, CANCELLED, ERROR }

    private State state;

    public RunningStatus() {
        this(false);
    }

    /**
     * @param started true for a phase that is already running.
     */
    public RunningStatus(boolean started) {
        state = started ? State.RUNNING : State.NOT_STARTED;
    }

    public synchronized void start() {
        state = State.RUNNING;
    }

    public synchronized void finish() {
        state = State.FINISHED;
    }

    public synchronized void cancel() {
        state = State.CANCELLED;
    }

    public synchronized void error(Throwable e) {
        state = State.ERROR;
    }

    public synchronized boolean isStarted() {
        // True in every state but NOT_STARTED, so a finished, cancelled or failed phase still
        // counts as started.
        return state != State.NOT_STARTED;
    }

    public synchronized boolean isRunning() {
        return state == State.RUNNING;
    }

    public synchronized boolean isDone() {
        return state == State.FINISHED || state == State.CANCELLED || state == State.ERROR;
    }
}
