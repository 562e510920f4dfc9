package com.jaltatia.util.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * A blocking queue served last in, first out: add puts an item at the head, and remove waits
 * for an item and takes the newest one.
 */
public class TPLIFOBlockingDeque<E> extends LinkedBlockingDeque<E> {
    @Override
    public boolean add(E e) {
        addFirst(e);
        return true;
    }

    /**
     * Waits for an item and takes the newest; null when the waiting thread is interrupted.
     */
    @Override
    public E remove() {
        try {
            return takeFirst();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
