package com.cc.gctools.utils;

public abstract class TimerTask implements Runnable {
    private boolean _scheduled = false;

    /**
     * True if task was cancelled. Volatile, as the engine thread reads what a caller sets.
     */
    private volatile boolean _cancelled = false;

    /**
     * Time to call the task, or 0 if the task will not run again.
     */
    private long _scheduledExecutionTime = 0;
    private long _delay = 0;
    private long _period = 0;
    private boolean _fixedDelay = false;

    protected TimerTask() {
    }

    /**
     * Returns true only on the first cancel of a scheduled task that still has a run pending. A
     * finished one-shot task has time 0.
     */
    public boolean cancel() {
        if (_cancelled)
            return false;
        _cancelled = true;
        if (!_scheduled)
            return false;
        else {
            return (_scheduledExecutionTime != 0);
        }
    }

    public abstract void run();

    public long scheduledExecutionTime() {
        return _scheduledExecutionTime;
    }

    protected final boolean isCancelled() {
        return _cancelled;
    }

    /**
     * Period 0 makes a one-shot task.
     */
    protected final void schedule(long delay, long period, boolean fixedDelay) {
        if (delay < 0 || period < 0)
            throw new IllegalArgumentException();
        // A task can be scheduled only once, even after cancel.
        if (_scheduled)
            throw new IllegalStateException();
        _scheduled = true;

        _delay = delay;
        _period = period;
        _fixedDelay = fixedDelay;
        _scheduledExecutionTime = System.currentTimeMillis() + _delay;
    }

    protected final void reschedule() {
        if (_period == 0)
            _scheduledExecutionTime = 0; // Put task in non runnable state
        else if (_fixedDelay)
            _scheduledExecutionTime = System.currentTimeMillis() + _period;
        else {
            long now = System.currentTimeMillis();
            // Adding the period minus the lateness lands one period after the previous scheduled
            // time. For example, scheduled at 1000, run at 1030, period 500 gives 1500.
            long delta = now - _scheduledExecutionTime;
            // Next run stays on the fixed-rate schedule, one period after the previous one
            _scheduledExecutionTime = now + _period - delta;
        }
    }
}
