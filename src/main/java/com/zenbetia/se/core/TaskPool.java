/*
 * Admits, tracks and releases service tasks under a concurrency cap, and keeps running statistics
 * about them. A caller gets a task ID from request, which lists the task as a waiter and checks
 * isTaskMax up to repeatCount times with sleepTime pauses. Addresses matched by isCmsService skip
 * the pauses. The task is then either recorded as rejected, with null returned, or moved into the
 * current-task map. The caller later passes the ID to free, which times the task, updates the
 * completion or exception counters and the min, max and total times, and removes it. A monitor
 * thread started by the constructor frees, as exceptions, tasks that started at least 30 minutes
 * ago. The counters and maps are shared by caller threads and the monitor, and the counter updates
 * run under the pool's own lock.
 */
package com.zenbetia.se.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

/**
 * 服务任务池类 所有service服务请求将通过该类的方法进行分配限制或者隔离
 * 
 * 
 */
public class TaskPool {

    /** 任务执行完成标记 **/
    public static final int TASK_COMPLETE = 0;

    /**
     * Type passed to free for a task that failed or timed out; it raises only the exception count
     * and leaves the timing statistics unchanged.
     */
    public static final int TASK_EXECPTION = 1;

    /** 已经完成的任务计数 **/
    private long completeTaskNum = 0;

    /** 发生异常的任务计数 **/
    private long execptionTaskNum = 0;

    /** 当前处理的任务数量计数 **/
    private long currentRequestTaskNum = 0;

    /** 当前等待任务计数 **/
    private long requestWaiterNum = 0;

    /** 当前拒绝的任务计数 **/
    private long requestRejectNum = 0;

    /** 已接收的请求计数 **/
    private long requestReceivedNum = 0;

    /**
     * Accumulated request size in kilobytes, because AddRequestBytes divides each byte count by
     * 1024.0; for example, 2048 bytes adds 2.0.
     */
    private double requestBytes = 0;

    /** 任务所有耗费时间精确到毫秒 **/
    private double totalTaskSeconds = 0;

    /**
     * Fastest completed task; it starts as a placeholder item with time 100000000 so that a real
     * completed task replaces it, and getMinTaskTime returns that placeholder value until then.
     */
    private TaskItem minTask;

    /**
     * Slowest completed task; the starting time of -1 means any completed task with a time of 0 or
     * more replaces it.
     */
    private TaskItem maxTask;

    /**
     * Tasks admitted by request and not yet freed, keyed by the UUID task ID; its size is what
     * isTaskMax compares with maxTaskNum.
     */
    private HashMap<String, TaskItem> currentTasks;

    /**
     * Tasks still inside request waiting for admission; an entry exists only between the first and
     * second synchronized blocks of request.
     */
    private HashMap<String, TaskItem> requestWaiters;

    /**
     * Recently rejected tasks kept for inspection, keyed by task ID; before each put, request
     * evicts one entry if the size already exceeds maxRejectRecords.
     */
    private HashMap<String, TaskItem> requestRejects;

    /**
     * Because eviction uses a strict greater-than before each put, the default of 100 lets
     * requestRejects hold up to 101 entries.
     */
    private int maxRejectRecords = 100;

    /** 最大任务计数 **/
    private long maxTaskNum = 1000;

    /** 如果任务超过最大限制，线程睡眠时间 **/
    private long sleepTime = 1000;

    /** 如果任务超过最大限制，线程多次侦测 **/
    private int repeatCount = 3;

    /**
     * Highest size currentTasks has reached, raised in addCurrentTask.
     */
    private int maxCurrentTaskNum = 0;

    /**
     * Time at which maxCurrentTaskNum was last raised; it stays null until the first task is
     * admitted.
     */
    private Date maxCurrentTaskTime = null;

    /**
     * Creates the maps and the min/max placeholders, then starts the monitor thread, so every
     * constructed pool owns one thread that loops forever.
     */
    public TaskPool() {
        currentTasks = new HashMap<String, TaskItem>(200);
        requestWaiters = new HashMap<String, TaskItem>(50);
        requestRejects = new HashMap<String, TaskItem>(100);
        maxTask = new TaskItem();
        maxTask.setTaskTime(-1);
        minTask = new TaskItem();
        minTask.setTaskTime(100000000);

        final TaskPool pool = this;
        // 监控线程：每30秒检查一次，运行超时的任务按异常释放
        Runnable monitor = new Runnable() {
            @Override
            public final void run() {
                // Each pass scans a snapshot list from getCurrentTaskItems, so free can remove map
                // entries without disturbing the iteration.
                while (true) {
                    try {
                        Collection<TaskItem> items;
                        // Null means no task is current, and the scan is skipped.
                        if ((items = pool.getCurrentTaskItems()) != null) {
                            for (TaskItem item : items) {
                                String id = item.getTaskID();
                                // Elapsed nanoseconds become whole minutes through integer
                                // division; for example, 1800 seconds gives 30 minutes and
                                // qualifies, while 1799 seconds gives 29. The getAt check skips
                                // tasks their caller freed after the snapshot was taken.
                                if ((System.nanoTime() - item.getStNanoTime()) / 1000000000L / 60 >= 30
                                        && pool.getAt(id) != null) {
                                    pool.free(id, TaskPool.TASK_EXECPTION);
                                }
                            }
                        }
                        // Any exception, including an interrupt during this sleep, is swallowed,
                        // and the loop then starts its next scan without sleeping.
                        Thread.sleep(30000);
                        continue;
                    } catch (InterruptedException e) {
                        /* ignore */
                    } catch (Exception e) {
                        /* ignore */
                    }
                }
            }
        };
        // The maps the monitor reads are assigned above, before this start.
        new Thread(monitor, "SE-Pool-Monitor").start();
    }

    /**
     * 返回服务的完成任务计数和正在执行的任务计数
     * 
     * @return
     */
    public long getTotalTaskNum() {
        // Current tasks plus completed ones; tasks freed as exceptions are counted in neither.
        return this.getCurrentTaskNum() + completeTaskNum;
    }

    public long getCompleteTaskNum() {
        return completeTaskNum;
    }

    public synchronized long getCurrentTaskNum() {
        if (currentTasks == null) {
            return 0;
        }
        return currentTasks.size();
    }

    public int getMaxCurrentTaskNum() {
        return maxCurrentTaskNum;
    }

    public Date getMaxCurrentTaskTime() {
        return maxCurrentTaskTime;
    }

    public long getExecptionTaskNum() {
        return execptionTaskNum;
    }

    public long getCurrentRequestTaskNum() {
        return currentRequestTaskNum;
    }

    public long getRequestWaiterNum() {
        return requestWaiterNum;
    }

    public long getRequestRejectNum() {
        return requestRejectNum;
    }

    public long getRequestReceivedNum() {
        return requestReceivedNum;
    }

    public synchronized void AddRequestReceivedNum() {
        requestReceivedNum++;
    }

    public synchronized void AddRequestBytes(long bytes) {
        requestBytes += bytes / 1024.0;
    }

    public long getMinTaskTime() {
        return minTask.getTaskTime();
    }

    public long getMaxTaskTime() {
        return maxTask.getTaskTime();
    }

    public long getAvgTaskTime() {
        if (completeTaskNum == 0) {
            return 0;
        }
        // totalTaskSeconds holds seconds, so it is scaled back to milliseconds before dividing by
        // the completions; for example, 3 tasks totalling 4.5 seconds give 1500 ms.
        return (long) (totalTaskSeconds * 1000 / completeTaskNum);
    }

    /** 判断任务池中任务个数是否到达上限 **/
    public synchronized boolean isTaskMax() {
        // True when one more task would exceed maxTaskNum; with the default of 1000, it becomes
        // true once 1000 tasks are current.
        if (maxTaskNum < getCurrentTaskNum() + 1) {
            return true;
        }
        return false;
    }

    /** 判断是否访问的是cms **/
    public boolean isCmsService(String address) {
        // Plain substring matches anywhere in the address, so any address containing rest/cms
        // qualifies whatever its host or prefix.
        if (address.contains("rest/cms")) {
            return true;
        }
        if (address.contains("soap/cms")) {
            return true;
        }
        if (address.contains("soap/cls")) {
            return true;
        }
        if (address.contains("rest/cls")) {
            return true;
        }

        return false;
    }

    /**
     * 请求资源
     * 
     * @param serviceName
     *            服务名称
     * @param address
     *            请求地址
     * @param taskName
     *            任务名称
     * @return 任务ID，被拒绝时返回null
     */
    public String request(String serviceName, String address, String taskName) {
        int count = 0;
        boolean isReject = false;
        // A random UUID gives each request its own key for all three maps.
        String taskID = UUID.randomUUID().toString();
        TaskItem task = new TaskItem();
        task.setTaskID(taskID);
        task.setServiceName(serviceName);
        task.setAddress(address);
        task.setTaskName(taskName);
        task.setThreadID(Thread.currentThread().getId());

        // The task is listed as waiting before any admission check, so monitoring can see it while
        // it sleeps.
        synchronized (this) {
            requestWaiterNum++;
            requestWaiters.put(taskID, task);
        }

        // 任务数量达上限
        while (count < repeatCount && isTaskMax()) {
            count++;
            isReject = true;
            // CMS and CLS addresses stop at the first hit, so they are admitted or rejected
            // without sleeping.
            if (isCmsService(address)) {
                break;
            }
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }

        synchronized (this) {
            requestWaiterNum--;
            requestWaiters.remove(taskID);
        }

        /***
         * 任务未重导致达上限，被拒绝
         ***/
        synchronized (this) {
            // Rejects only if the limit was hit while waiting and is still hit now; a request that
            // never saw the limit skips this check.
            if (isReject && isTaskMax()) {
                requestRejectNum++;

                // Evicts the first entry the HashMap iterator yields, which need not be the oldest
                // rejection.
                if (requestRejects.size() > maxRejectRecords) {
                    Iterator<TaskItem> it = requestRejects.values().iterator();

                    TaskItem item;
                    while (it.hasNext()) {
                        if ((item = it.next()) == null) {
                            continue;
                        }

                        requestRejects.remove(item.getTaskID());
                        break;
                    }
                }

                requestRejects.put(taskID, task);
                // Null tells the caller the task was rejected, so there is no ID to free.
                return null;
            }
        }

        // The wall-clock start is stamped only after admission, so it follows any waiting.
        task.setStTime(System.currentTimeMillis());

        synchronized (this) {
            addCurrentTask(task);
            currentRequestTaskNum++;
        }
        return taskID;
    }

    /**
     * Adds the task, and raises the peak size and its timestamp when the new size beats the
     * previous peak.
     */
    private synchronized void addCurrentTask(TaskItem item) {
        currentTasks.put(item.getTaskID(), item);

        int size;
        if ((size = currentTasks.size()) > maxCurrentTaskNum) {
            maxCurrentTaskNum = size;
            maxCurrentTaskTime = new Date();
        }
    }

    private synchronized void removeCurrentTask(String taskID) {
        currentTasks.remove(taskID);
    }

    /***
     * 释放指定的任务
     ***/
    public synchronized long free(String taskID, int type) {
        TaskItem item;

        if ((item = getAt(taskID)) == null) {
            return 0;
        }

        item.setEndTime(System.currentTimeMillis());
        // The duration is handled as milliseconds, since it is divided by 1000.0 for the seconds
        // total.
        long time = item.calculeteTaskTime();
        // Only completed tasks feed the min, max, average and completion count. Any type other
        // than the two constants updates neither counter but still removes the task.
        if (type == TaskPool.TASK_COMPLETE) {
            if (time > maxTask.getTaskTime()) {
                maxTask = item;
            }
            if (time < minTask.getTaskTime()) {
                minTask = item;
            }

            completeTaskNum++;
            totalTaskSeconds += (time / 1000.0);
        } else if (type == TaskPool.TASK_EXECPTION) {
            execptionTaskNum++;
        }

        removeCurrentTask(taskID);
        currentRequestTaskNum--;
        return time;
    }

    public synchronized TaskItem getAt(String id) {
        return currentTasks.get(id);
    }

    /**
     * Returns a copy, so the monitor can iterate while free changes the map; it returns null
     * rather than an empty list when no task is current.
     */
    public synchronized Collection<TaskItem> getCurrentTaskItems() {
        if (getCurrentTaskNum() < 1) {
            return null;
        }

        return new ArrayList<TaskItem>(currentTasks.values());
    }

    /**
     * Returns the map's live values view, not a copy, so it reflects later changes.
     */
    public synchronized Collection<TaskItem> getRequestWaiterTaskItems() {
        return requestWaiters.values();
    }

    public synchronized Collection<TaskItem> getRequestRejectTaskItems() {
        return requestRejects.values();
    }

    public long getMaxTaskNum() {
        return maxTaskNum;
    }

    public void setMaxTaskNum(long maxTaskNum) {
        this.maxTaskNum = maxTaskNum;
    }

    public long getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(long sleepTime) {
        this.sleepTime = sleepTime;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public TaskItem getMaxTaskItem() {
        return maxTask;
    }

    /**
     * Empties the three maps without touching any counter.
     */
    protected void clear() {
        currentTasks.clear();
        requestWaiters.clear();
        requestRejects.clear();
    }

    public double getRequestBytes() {
        return requestBytes;
    }

}
