/*
 * Stand-in for NoHttp's RequestQueue (see NoHttp.java): runs each request on a worker thread and
 * hands the answer to its listener on the main thread.
 */
package com.yolanda.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private final ExecutorService executor;
    private final Handler main = new Handler(Looper.getMainLooper());
    private static final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
    private final Map<Request<?>, Object> pending = new ConcurrentHashMap<>();

    public RequestQueue(int threads) {
        executor = Executors.newFixedThreadPool(threads);
    }

    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final RestRequest<T> rest = (RestRequest<T>) request;
        pending.put(request, rest.getCancelSign() == null ? request : rest.getCancelSign());
        inFlight.incrementAndGet();
        main.post(() -> listener.onStart(what));
        executor.execute(() -> {
            final Response<T> response = request.isCanceled() ? null : rest.execute();
            main.post(() -> {
                pending.remove(request);
                try {
                    if (response != null && !request.isCanceled()) {
                        if (response.isSucceed()) listener.onSucceed(what, response);
                        else listener.onFailed(what, response);
                    }
                    listener.onFinish(what);
                } finally {
                    inFlight.decrementAndGet();
                }
            });
        });
    }

    /** How many requests of all queues have not yet had their answer handed on. */
    public static int inFlight() {
        return inFlight.get();
    }

    /** Cancels each waiting request whose cancel sign equals the given one. */
    public void cancelBySign(Object sign) {
        for (Map.Entry<Request<?>, Object> entry : pending.entrySet()) {
            if (entry.getValue().equals(sign)) entry.getKey().cancel();
        }
    }

    public void stop() {
        for (Request<?> request : pending.keySet()) request.cancel();
        executor.shutdown();
    }
}
