package cn.jpush.im.android.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Thread pools of the chat internals. */
public final class ThreadPool {
    /**
     * Each call makes a new pool of three threads; the caller owns it and must shut it down.
     */
    public static ExecutorService create() {
        return Executors.newFixedThreadPool(3);
    }
}
