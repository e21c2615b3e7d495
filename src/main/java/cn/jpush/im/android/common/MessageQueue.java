package cn.jpush.im.android.common;

import java.util.LinkedList;

/** Messages received before the dispatcher is started, handed on in order once it is. */
final class MessageQueue {
    private final LinkedList<Object> items = new LinkedList<>();
    /**
     * Copy of the list's size, written under the lock, so it can be read without locking. It may
     * lag a call still running.
     */
    volatile int size;

    synchronized void offer(Object item) {
        items.add(item);
        size = items.size();
    }

    synchronized Object poll() {
        // Null when the queue is empty.
        Object item = items.poll();
        size = items.size();
        return item;
    }

    synchronized boolean hasNext() {
        return !items.isEmpty();
    }

    synchronized void clear() {
        items.clear();
        size = 0;
    }
}
