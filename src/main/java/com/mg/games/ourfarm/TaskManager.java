/*
 * Keeps an ordered list of Task objects, each paired with its own reusable int[16] parameter
 * buffer, and drives them every frame. add copies the caller's parameters into the slot's buffer
 * and calls initTask. process calls executeTask and retires any task that returns zero or less
 * through stopTask. draw calls drawTask in list order, and stop retires every task. Live tasks sit
 * at indexes 0 to taskN-1; removal first nulls slots and then compacts them.
 */
package com.mg.games.ourfarm;

public class TaskManager {
    /**
     * Capacity used by the no-argument constructor.
     */
    private static final int MAX_TASK = 100;
    private int size;
    /**
     * Length of every per-slot parameter buffer; longer parameter arrays are cut to this length.
     */
    public static final int MAX_TASK_SIZE = 16;
    private Task[] tasks;
    /**
     * Buffers are created per slot on first use and kept after a task ends, so a later task in
     * that slot reuses them.
     */
    private int[][] taskParams;
    private int taskN;

    /**
     * Static, so one array is shared by all instances. Callers can fill it and pass it to add,
     * which copies it, so it can be refilled right away.
     */
    private static int[] tmpTaskParam;

    public TaskManager(int size) {
        tasks = new Task[size];
        taskParams = new int[size][];
        taskN = 0;
        this.size = size;
    }

    public TaskManager() {
        this(MAX_TASK);

    }

    public int[] getTmpTaskParam() {
        if (tmpTaskParam == null) {
            tmpTaskParam = new int[TaskManager.MAX_TASK_SIZE];
        }
        return tmpTaskParam;
    }

    public int getTaskCount() {
        return taskN;
    }

    public void add(Task task, int[] param) {
        if (task == null) {
            return;
        }
        int count = taskN;

        if (count >= size) {
            System.out.println("TaskManager.add(): Too many com.mg.games.ourfarm.tasks " + count);
            return;
        }
        int[] t;
        if (taskParams[count] == null) {
            t = new int[TaskManager.MAX_TASK_SIZE];
            taskParams[count] = t;
        } else {
            t = taskParams[count];
        }

        final int length;
        if (param == null) {
            length = 0;
        } else {
            // For example, a 20-element array copies only its first 16 values.
            length = Math.min(param.length, MAX_TASK_SIZE);
        }
        if (length > 0) {
            System.arraycopy(param, 0, t, 0, length);
        }
        // The task gets the slot buffer t, not the caller's array, so values it writes there
        // persist across its executeTask, drawTask and stopTask calls.
        tasks[taskN++] = task;
        task.initTask(t);
    }

    public void process(int dt) {
        // Snapshot of the count: a task added from inside executeTask lands at index count or
        // later, so it first runs on the next call.
        int count = taskN;

        if (count == 0) {
            return;
        }

        boolean removed = false;
        for (int i = 0; i < count; i++) {
            Task task = tasks[i];
            if (task == null) {
                continue;
            }
            int[] t = taskParams[i];
            int res = task.executeTask(dt, t);
            if (res > 0) {
                continue;
            }
            // stopTask gets the same buffer before the slot is nulled. Compaction waits until
            // after the loop so the indexes stay valid while it runs.
            task.stopTask(t);
            tasks[i] = null;
            removed = true;
        }
        if (removed) {
            deleteTask();
        }
    }

    private void deleteTask() {
        // удаляет null из массива задач, следя, чтобы все задачи были вначале, а параметры - соответственно
        int count = taskN;

        if (count == 0) {
            return;
        }
        int i, j;
        int startIndex = 0;
        Task[] _tasks = tasks;
        int[][] params = taskParams;
        // Each pass finds the first null at or after startIndex and moves the next live task into
        // it. It swaps the parameter buffers instead of dropping them and keeps the order. For
        // example, [A,null,B,null,C] becomes [A,B,C,null,null] after two moves; a pass with no
        // move ends the loop.
        while (true) {
            int nullPtr = -1;
            boolean exit = true;
            for (i = startIndex; i < count; i++) {
                if (nullPtr < 0) {
                    if (_tasks[i] == null) {
                        nullPtr = i;
                    }
                } else {
                    if (_tasks[i] == null) {
                        continue;
                    }
                    _tasks[nullPtr] = _tasks[i];
                    _tasks[i] = null;
                    int[] tmp = params[nullPtr];
                    params[nullPtr] = params[i];
                    params[i] = tmp;
                    startIndex = nullPtr + 1;
                    exit = false;
                    break;
                }
            }
            if (exit) {
                break;
            }
        }
        // After compaction the live tasks are contiguous, so the count of non-null slots is the
        // new taskN.
        for (j = 0, i = 0; i < count; i++) {
            if (_tasks[i] != null) {
                j++;
            }
        }
        taskN = j;
    }

    public void stop() {
        // Активные задания останавливаются
        int count = taskN;

        if (count == 0) {
            return;
        }
        boolean removed = false;
        for (int i = 0; i < count; i++) {
            Task task = tasks[i];
            if (task != null) {
                // The slot is nulled before stopTask is called; the deleteTask call afterwards
                // brings taskN to 0.
                tasks[i] = null;
                task.stopTask(taskParams[i]);
                removed = true;
            }
        }
        if (removed) {
            deleteTask();
        }
    }

    public void draw() {
        int count = taskN;
        if (count == 0) {
            return;
        }
        for (int i = 0; i < count; i++) {
            Task task = tasks[i];
            if (task != null) {
                task.drawTask(taskParams[i]);
            }
        }
    }
}
