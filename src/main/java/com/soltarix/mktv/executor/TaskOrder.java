package com.soltarix.mktv.executor;

/**
 * 任务执行顺序
 */
public enum TaskOrder {
    /**
     * 先进队列的任务后执行
     */
    LastInFirstRun,

    /**
     * 先进队列先开始执行
     */
    FirstInFistRun
}
