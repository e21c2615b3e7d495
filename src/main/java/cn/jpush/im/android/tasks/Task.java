package cn.jpush.im.android.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * A result that comes later: tasks are started on an executor and chained with continuations,
 * which run once the task is done (at once when it is already done).
 */
public class Task<T> {
    /**
     * Each command is posted to the main looper. It runs later on the main thread, never inline on
     * the caller's thread.
     */
    public static final Executor UI_THREAD_EXECUTOR = command -> new Handler(Looper.getMainLooper()).post(command);
    /**
     * Cached pool: idle threads are reused and new ones are made as needed, with no upper limit.
     */
    public static final ExecutorService BACKGROUND_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Runs the command on the calling thread before execute returns.
     */
    private static final Executor IMMEDIATE_EXECUTOR = Runnable::run;

    /**
     * These fields are read and written only while holding this task's lock.
     */
    private boolean complete;
    private T result;
    private Exception error;
    /**
     * Set to null once the task finishes. whenDone tests complete first, so nothing is added after
     * that.
     */
    private List<Runnable> continuations = new ArrayList<>();

    public static <T> Task<T> forResult(T value) {
        Task<T> task = new Task<>();
        task.finish(value, null);
        return task;
    }

    /**
     * With the immediate executor the task is already finished when call returns. An exception
     * from the callable becomes the task's error, not a throw.
     */
    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<>();
        executor.execute(() -> {
            try {
                task.finish(callable.call(), null);
            } catch (Exception e) {
                task.finish(null, e);
            }
        });
        return task;
    }

    public static <T> Task<T> call(Callable<T> callable) {
        return call(callable, IMMEDIATE_EXECUTOR);
    }

    public static <T> Task<T> callAsync(Callable<T> callable, Executor executor) {
        return call(callable, executor);
    }

    public static <T> Task<T> submit(Callable<T> callable) {
        return call(callable, BACKGROUND_EXECUTOR);
    }

    public static <T> Task<T> submit(Callable<T> callable, Executor executor) {
        return call(callable, executor);
    }

    public synchronized boolean isCompleted() {
        return complete;
    }

    public synchronized boolean isFaulted() {
        return error != null;
    }

    public synchronized T getResult() {
        return result;
    }

    public synchronized Exception getError() {
        return error;
    }

    /**
     * Must run once per task: a second call would find continuations null. The continuations run
     * after the lock is released, so none of them runs while holding this task's lock.
     */
    private void finish(T value, Exception e) {
        List<Runnable> pending;
        synchronized (this) {
            complete = true;
            result = value;
            error = e;
            pending = continuations;
            continuations = null;
        }
        for (Runnable r : pending) {
            r.run();
        }
    }

    /**
     * If the task is already done, r runs at once on the calling thread, outside the lock.
     */
    private void whenDone(Runnable r) {
        synchronized (this) {
            if (!complete) {
                continuations.add(r);
                return;
            }
        }
        r.run();
    }

    /**
     * The continuation gets this task whether it succeeded or failed. A throw from it becomes the
     * next task's error.
     */
    public <R> Task<R> continueWith(final Continuation<T, R> continuation, final Executor executor) {
        final Task<R> next = new Task<>();
        whenDone(() -> executor.execute(() -> {
            try {
                next.finish(continuation.then(Task.this), null);
            } catch (Exception e) {
                next.finish(null, e);
            }
        }));
        return next;
    }

    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        return continueWith(continuation, IMMEDIATE_EXECUTOR);
    }

    /**
     * When the continuation returns null, the next task succeeds with a null result. Otherwise it
     * ends with the inner task's result and error.
     */
    public <R> Task<R> continueWithTask(final Continuation<T, Task<R>> continuation, final Executor executor) {
        final Task<R> next = new Task<>();
        whenDone(() -> executor.execute(() -> {
            try {
                final Task<R> inner = continuation.then(Task.this);
                if (inner == null) {
                    next.finish(null, null);
                } else {
                    inner.whenDone(() -> next.finish(inner.getResult(), inner.getError()));
                }
            } catch (Exception e) {
                next.finish(null, e);
            }
        }));
        return next;
    }

    public <R> Task<R> continueWithTask(Continuation<T, Task<R>> continuation) {
        return continueWithTask(continuation, IMMEDIATE_EXECUTOR);
    }

    /** Runs the continuation only when this task succeeded; a failure is handed on. */
    public <R> Task<R> onSuccessTask(final Continuation<T, Task<R>> continuation) {
        // On failure the continuation is skipped, and the same error is handed on in a new failed
        // task.
        return continueWithTask(task -> task.isFaulted() ? Task.<R>forError(task.getError()) : continuation.then(task));
    }

    public static <T> Task<T> forError(Exception e) {
        Task<T> task = new Task<>();
        task.finish(null, e);
        return task;
    }
}
