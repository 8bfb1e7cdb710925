package com.cc.gctools.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Schedules {@link TimerTask}s for future execution in a background
 * thread.
 */
public class Timer
{
    /** Engine performing task scheduling in background thread. */
    private TimerEngine _engine = null;
    /** List of tasks. */
    protected List      _tasks = null;

    /**
     * Creates a new timer.
     */
    public Timer()
    {
        this(false);
    }

    /**
     * Creates a new timer.
     * @param isDaemon
     *            <code>true</code> if associated thread should run as a daemon.
     */
    public Timer(boolean isDaemon)
    {
        // Synchronized because schedule adds from caller threads while the engine thread scans;
        // the engine removes finished and cancelled tasks.
        _tasks = Collections.synchronizedList(new ArrayList());
        _engine = new TimerEngine(this);
        _engine.setDaemon(isDaemon);
        // The engine starts at once; with no task it waits until schedule calls wakeUp.
        _engine.start();
    }

    /**
     * Schedules the specified task for execution after the specified delay.
     *
     * @param task task to be scheduled.
     * @param delay delay in milliseconds before task is to be executed.
     */
    public void schedule(TimerTask task, long delay) {
        schedule(task, delay,0);
    }

    /**
     * Schedules the specified task for execution at the specified time.
     * @param task task to be scheduled.
     * @param time time at which task is to be executed.
     */
    public void schedule(TimerTask task, Date time) {
        // Converts the absolute time to a delay from now: a date 2000 ms ahead gives delay 2000
        // with period 0, and a date now or past gives 0, so the task runs at once.
        schedule(task,Math.max(0,time.getTime()-System.currentTimeMillis()), 0);
    }

    /**
     * Schedules the specified task for execution at the specified time.
     *
     * @param task task to be scheduled.
     * @param firstTime First time at which task is to be executed.
     * @param period time in milliseconds between successive task executions.
     */
    public void schedule(TimerTask task, Date firstTime, long period) {
        schedule(task,Math.max(0,firstTime.getTime()-System.currentTimeMillis()), period);
    }

    /**
     * Schedules the specified task for execution after the specified delay.
     * Subsequent executions take place at approximately regular intervals,
     * separated by the specified period.
     *
     * @param task       task to be scheduled.
     * @param delay      delay in milliseconds before task is to be executed.
     * @param period     time in milliseconds between successive task executions.
     * @throws IllegalStateException
     *             if timer was cancelled.
     * @throws NullPointerException
     *             if <tt>task</tt> is null
     */
    public void schedule(TimerTask task, long delay, long period)
    {
        // Once cancelled the engine thread is stopping, so new tasks are refused.
        if (_engine.isCancelled()) {
            throw new IllegalStateException();
        }

        // Set up task for scheduling
        task.schedule(delay, period, true);

        // Add task to list
        _tasks.add(task);

        // Wake up engine for processing
        _engine.wakeUp();
    }

    /**
     * Stops the timer's background scheduling.
     */
    public void cancel() {
      // Tasks are not cancelled one by one; the engine exits after its current scan and wait.
      _engine.cancel();
    }

    /**
     * Engine performing task scheduling in background thread.
     */
    protected class TimerEngine extends Thread
    {
        /** Reference to the parent of this timer engine. */
        private Timer   _parent;
        /** Set to <code>true</code> if scheduling should stop. */
        private boolean _cancelled = false;
        /** Set by wakeUp, so that a task added during a scan is not missed. */
        private boolean _wokenUp = false;

        /**
         * Creates an engine for scheduling task.
         *
         * @param parent
         *            parent timer.
         */
        public TimerEngine(Timer parent)
        {
            _parent = parent;
        }

        /**
         * Thread main.  Scheduling of tasks happens here.
         */
        public void run()
        {
            while (true) {
                // Find next task to execute
                TimerTask current = null;
                // A copy, taken under the list's lock, so that schedule can add during the scan.
                Iterator i = new ArrayList(_parent._tasks).iterator();
                TimerTask task;
                while (i.hasNext()) {
                    task = (TimerTask) i.next();

                    // A scheduled time of 0 means no run is pending; such tasks are skipped, and a
                    // cancelled task leaves the list.
                    if (task.scheduledExecutionTime() == 0) {
                        continue;
                    }
                    if (task.isCancelled()) {
                        _parent._tasks.remove(task);
                        continue;
                    }

                    // Due tasks run on this thread in list order, so a slow run delays every other
                    // task.
                    if (task.scheduledExecutionTime() <=
                        System.currentTimeMillis()) {
                        // Execute and then reschedule task; a task that throws is reported and
                        // does not stop the engine.
                        try {
                            task.run();
                        }
                        catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                        task.reschedule();

                        // Task completed: no further executions
                        if (task.scheduledExecutionTime() == 0) {
                            _parent._tasks.remove(task);
                            continue;
                        }
                    }

                    // Tracks the pending task with the earliest time, which sizes the wait below.
                    if (current == null) {
                        current = task;
                    }
                    else if (task.scheduledExecutionTime() <
                             current.scheduledExecutionTime()) {
                        current = task;
                    }
                }

                // Wait until next ready
                try {
                    synchronized (this) {
                        // A wakeUp that came during the scan may bring a task the scan missed:
                        // rescan at once.
                        if (_wokenUp) {
                            _wokenUp = false;
                        }
                        else if (current != null) {
                            long timeout = current.scheduledExecutionTime() -
                                           System.currentTimeMillis();
                            // A timeout of zero or less means a task is already due, so the loop
                            // rescans without waiting.
                            if (timeout > 0) {
                                wait(timeout);
                            }
                        }
                        else {
                            // Nothing pending: sleep until wakeUp from schedule or cancel.
                            wait();
                        }
                    }
                }
                catch (InterruptedException e) {
                }

                // Checked only after the wait, so tasks found due in the scan still run before the
                // thread ends.
                if (_cancelled) {
                    return;
                }
            }
        }

        /**
         * Indicates that there are tasks ready to be executed.
         */
        protected void wakeUp()
        {
            // notifyAll needs the monitor of this engine, the same one run waits on.
            synchronized (this) {
                _wokenUp = true;
                notifyAll();
            }
        }

        /**
         * Terminate task scheduling, if running.
         */
        protected void cancel()
        {
            _cancelled = true;
            wakeUp();
        }

        /**
         * Returns <code>true</code> if task scheduling has been stopped.
         * @return <code>true</code> if task scheduling has been stopped.
         */
        protected boolean isCancelled()
        {
            return _cancelled;
        }
    }


}
