/*
 * Checks the package's own Timer and TimerTask: one-shot and periodic runs, tasks added while the
 * engine is scanning, a task that throws, cancelling one task or the whole timer, and the
 * arguments schedule refuses. Counter uses an atomic count because the timer thread increments it
 * while the test thread reads it.
 */
package com.cc.gctools.utils;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class TimerTest {

    static class Counter extends TimerTask {
        final AtomicInteger runs = new AtomicInteger();
        public void run() { runs.incrementAndGet(); }
    }

    /**
     * Polls every 10 ms, at most 200 times, then fails if the task still has fewer runs than
     * asked.
     */
    private static void waitFor(Counter task, int runs) throws InterruptedException {
        for (int i = 0; i < 200 && task.runs.get() < runs; i++)
            Thread.sleep(10);
        assertTrue(task.runs.get() >= runs);
    }

    @Test
    void aOneShotTaskRunsOnce() throws Exception {
        Counter afterDelay = new Counter(), atTime = new Counter();
        new Timer(true).schedule(afterDelay, 10);
        new Timer(true).schedule(atTime, new Date(System.currentTimeMillis() + 10));
        waitFor(afterDelay, 1);
        waitFor(atTime, 1);
        // The extra wait gives a one-shot task the time to run again if it repeated.
        Thread.sleep(100);
        assertEquals(1, afterDelay.runs.get());
        assertEquals(1, atTime.runs.get());
        // cancel on a task that has already run its one time returns false.
        assertFalse(afterDelay.cancel());
    }

    @Test
    void tasksScheduledWhileTheEngineScansAllRun() throws Exception {
        // On a fresh timer the add can come before the engine's first wait; on a busy one, mid-scan.
        Timer busy = new Timer(true);
        Counter[] tasks = new Counter[400];
        for (int n = 0; n < tasks.length; n++) {
            tasks[n] = new Counter();
            (n % 2 == 0 ? new Timer(true) : busy).schedule(tasks[n], n % 3);
        }
        for (Counter task : tasks)
            waitFor(task, 1);
    }

    @Test
    void aTaskThatThrowsOrIsDueInThePastDoesNotStopTheTimer() throws Exception {
        Timer timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() { throw new IllegalStateException("thrown by the task"); }
        }, 0);
        Counter past = new Counter();
        // The first run time is already a second past, and the task must still run after the
        // throwing task instead of being skipped.
        timer.schedule(past, new Date(System.currentTimeMillis() - 1000), 1000);
        waitFor(past, 1);
    }

    @Test
    void aPeriodicTaskRunsUntilItIsCancelled() throws Exception {
        Timer timer = new Timer(true);
        Counter task = new Counter(), once = new Counter();
        timer.schedule(task, 0, 20);
        // once runs a single time, so after task is cancelled the timer's list should be empty.
        timer.schedule(once, 0);
        waitFor(task, 3);
        assertTrue(task.cancel());
        // A run already under way may still finish during this sleep. The count is taken only
        // after it and must then stay unchanged.
        Thread.sleep(50);
        int runs = task.runs.get();
        Thread.sleep(100);
        assertEquals(runs, task.runs.get());
        // Finished and cancelled tasks leave the timer's list.
        assertTrue(timer._tasks.isEmpty());
    }

    @Test
    void aCancelledTimerStopsAndRefusesTasks() throws Exception {
        Timer timer = new Timer(true);
        Counter task = new Counter();
        timer.schedule(task, new Date(), 20);
        waitFor(task, 2);
        timer.cancel();
        Thread.sleep(50);
        int runs = task.runs.get();
        Thread.sleep(100);
        assertEquals(runs, task.runs.get());
        // Once a timer is cancelled, it refuses any new task.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new Counter(), 10));
    }

    @Test
    void scheduleRefusesANegativeDelayAndATaskTwice() {
        Timer timer = new Timer(true);
        assertThrows(IllegalArgumentException.class, () -> timer.schedule(new Counter(), -1));
        Counter task = new Counter();
        timer.schedule(task, 1000);
        // A task that is already scheduled cannot be scheduled again, even on the same timer.
        assertThrows(IllegalStateException.class, () -> timer.schedule(task, 1000));
        timer.cancel();
    }
}
