/*
 * Throttles work onto an unbounded cached thread pool. At most coreSize wrapped tasks are handed
 * to the pool at once, and the rest wait in a bounded list. When a task's wrapper ends, it removes
 * itself from running and starts one waiting task. The running and waiting lists are shared state,
 * guarded by the executor's monitor in both execute and scheduleNext. taskOrder picks which
 * waiting task starts next, and rejectPolicy decides what happens when the wait list is full.
 */
package com.soltarix.mktv.executor;

import java.util.LinkedList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on background threads, at most coreSize at once. Further tasks wait in a queue of
 * queueSize; they start in the order of taskOrder, and when the queue is full the rejectPolicy
 * decides what happens to the new task.
 */
public class SmartExecutor implements Executor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    private final ExecutorService threadPool;
    private final LinkedList<Runnable> running = new LinkedList<Runnable>();
    private final LinkedList<Runnable> waiting = new LinkedList<Runnable>();
    private int coreSize;
    private int queueSize;
    private TaskOrder taskOrder = TaskOrder.FirstInFistRun;
    private RejectPolicy rejectPolicy = RejectPolicy.DiscardOldTaskInQueue;

    public SmartExecutor() {
        // Uses the processor count with a floor of two, and a queue 32 times that size; with 4
        // processors that means 4 running and 128 waiting.
        this(CPU_COUNT < 2 ? 2 : CPU_COUNT, 32 * (CPU_COUNT < 2 ? 2 : CPU_COUNT));
    }

    public SmartExecutor(int coreSize, int queueSize) {
        this.coreSize = coreSize;
        this.queueSize = queueSize;
        final AtomicInteger count = new AtomicInteger();
        // Core size 0 with a SynchronousQueue means the pool keeps no idle threads past 60 seconds
        // and starts a new thread whenever none is free. The real limit on concurrency comes from
        // the running list, not from the pool.
        threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "SmartExecutor #" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void execute(final Runnable command) {
        if (command == null) {
            return;
        }
        Runnable wrapped = new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    // Passes the wrapper itself, which is the object stored in running, so the
                    // right entry is removed and a slot is freed even if the task threw.
                    scheduleNext(this);
                }
            }
        };
        boolean callerRuns = false;
        synchronized (this) {
            if (running.size() < coreSize) {
                running.add(wrapped);
                threadPool.execute(wrapped);
                return;
            }
            if (waiting.size() < queueSize) {
                waiting.addLast(wrapped);
                return;
            }
            // Reached only when the wait list is full. DiscardNewTaskInQueue drops the newest
            // waiting task, DiscardOldTaskInQueue drops the oldest, and DiscardCurrentTask drops
            // the task just given.
            switch (rejectPolicy) {
                case DiscardNewTaskInQueue:
                    waiting.pollLast();
                    waiting.addLast(wrapped);
                    break;
                case DiscardOldTaskInQueue:
                    waiting.pollFirst();
                    waiting.addLast(wrapped);
                    break;
                case CallerRuns:
                    callerRuns = true;
                    break;
                case ThrowExecption:
                    throw new RuntimeException("SmartExecutor: queue is full, task refused");
                case DiscardCurrentTask:
                default:
                    break;
            }
        }
        // Runs the raw command on the caller's thread, outside the lock; it takes no slot and
        // triggers no scheduleNext.
        if (callerRuns) {
            command.run();
        }
    }

    private synchronized void scheduleNext(Runnable finished) {
        running.remove(finished);
        // Starts at most one task for each one that finishes, so a change to coreSize only takes
        // effect as tasks complete.
        if (running.size() < coreSize && !waiting.isEmpty()) {
            Runnable next = taskOrder == TaskOrder.LastInFirstRun ? waiting.pollLast() : waiting.pollFirst();
            running.add(next);
            threadPool.execute(next);
        }
    }

    public int getCoreSize() {
        return coreSize;
    }

    public SmartExecutor setCoreSize(int coreSize) {
        this.coreSize = coreSize;
        return this;
    }

    public int getQueueSize() {
        return queueSize;
    }

    public SmartExecutor setQueueSize(int queueSize) {
        this.queueSize = queueSize;
        return this;
    }

    public SmartExecutor setTaskOrder(TaskOrder taskOrder) {
        this.taskOrder = taskOrder;
        return this;
    }

    public SmartExecutor setRejectPolicy(RejectPolicy rejectPolicy) {
        this.rejectPolicy = rejectPolicy;
        return this;
    }
}
