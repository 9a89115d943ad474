/*
 * Keeps three static thread pools: the first with a thread count set by start, the second with two
 * threads and the third with one. Callers submit Runnables to them through addTask, addTask2 and
 * addTask3. Each addTask method creates its pool on demand when it is null or shut down, so
 * submitting works before start and after stop. start builds all three pools only when isStop
 * reports that none is running; stop shuts all of them down and clears the references.
 */
package com.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SWExecutorService {

    /**
     * Stays 1 until start sets it, and keeps its value after stop, so a pool that addTask creates
     * again reuses the last count.
     */
    private static int threadNum = 1;
    private static ExecutorService mExecutorService = null;
    private static ExecutorService mExecutorService2 = null;
    private static ExecutorService mExecutorService3 = null;


    public static void addTask(Runnable task) {
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newFixedThreadPool(threadNum);
        }
        // The Future returned by submit is dropped, so an exception thrown by the task stays in
        // that Future and is not reported.
        mExecutorService.submit(task);
    }

    public static void addTask2(Runnable task) {
        // 在未使用过mExecutorService2或mExecutorService2关闭时重新生成
        if (mExecutorService2 == null || mExecutorService2.isShutdown()) {
            mExecutorService2 = Executors.newFixedThreadPool(2);
        }
        mExecutorService2.submit(task);
    }

    public static void addTask3(Runnable task) {
        // 在未使用过mExecutorService3或mExecutorService3关闭时重新生成
        if (mExecutorService3 == null || mExecutorService3.isShutdown()) {
            mExecutorService3 = Executors.newFixedThreadPool(1);
        }
        mExecutorService3.submit(task);
    }
    
    
    /**
     * Returns true, and ignores num, when any pool is still running; for example, start(4) then
     * start(8) keeps 4 threads. newFixedThreadPool throws IllegalArgumentException when num is 0
     * or less.
     */
    public static boolean start(int num) {
        boolean success = true;
        if (isStop()) {
            threadNum = num;
            // 先创建线程池
            mExecutorService = Executors.newFixedThreadPool(threadNum);
            mExecutorService2 = Executors.newFixedThreadPool(2);
            mExecutorService3 = Executors.newFixedThreadPool(1);
            if (mExecutorService == null) {
                success = false;
            }
        }
        return success;
    }

    public static void stop() {
        // 只有在线程池没有被提前关闭时才进行关闭
        if (!isStop()) {
            if (mExecutorService != null) {
                mExecutorService.shutdown();
            }
            if (mExecutorService2 != null) {
                mExecutorService2.shutdown();
            }
            if (mExecutorService3 != null) {
                mExecutorService3.shutdown();
            }
            mExecutorService = null;
            mExecutorService2 = null;
            mExecutorService3 = null;
        }
    }

    public static boolean isStop() {
        // 只要有一个线程池存在且未关闭就返回false
        boolean ret = true;
        // An absent pool counts as stopped, and the result is false as soon as one non-null pool
        // is not shut down; if only the second pool is running, ret_temp2 is false and the method
        // returns false.
        if (mExecutorService != null || mExecutorService2 != null
                || mExecutorService3 != null) {
            boolean ret_temp = true;
            boolean ret_temp2 = true;
            boolean ret_temp3 = true;
            if (mExecutorService != null) {
                ret_temp = mExecutorService.isShutdown();
            }
            if (mExecutorService2 != null) {
                ret_temp2 = mExecutorService2.isShutdown();
            }
            if (mExecutorService3 != null) {
                ret_temp3 = mExecutorService3.isShutdown();
            }
            if (!ret_temp || !ret_temp2 || !ret_temp3)
                ret = false;
        }
        return ret;
    }

}
