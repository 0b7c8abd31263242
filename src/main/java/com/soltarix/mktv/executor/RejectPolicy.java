/*
 * Lists the ways an executor can deal with a task it cannot accept.
 */
package com.soltarix.mktv.executor;

/**
 * 拒绝策略
 */

public enum RejectPolicy {
    DiscardNewTaskInQueue,

    DiscardOldTaskInQueue,

    /**
     * 直接丢弃新来的任务
     */
    DiscardCurrentTask,

    /**
     * 不在新线程中执行任务，而是由调用者所在的当前线程的run()方法来执行
     */
    CallerRuns,

    /**
     * 直接抛出异常
     */
    ThrowExecption
}
