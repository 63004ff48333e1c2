/*
 * Runs posted Runnables one at a time, in posting order, on the Looper of the thread that created
 * the queue. Each handler message or idle callback takes one task from the head of the pending
 * list, runs it outside the lock and then schedules the next. The chain therefore continues until
 * the list is empty.
 */
package com.miui.home.launcher;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.util.LinkedList;

public final class TaskQueue {
    LinkedList<Runnable> pending = new LinkedList<>();
    private MessageQueue messageQueue = Looper.myQueue();
    private QueueHandler handler = new QueueHandler((byte) 0);
    /**
     * At -1 each step is sent immediately; any other value delays it by that many milliseconds.
     */
    public long delayMillis = -1;

    private final class QueueHandler extends Handler implements MessageQueue.IdleHandler {
        private QueueHandler() {
        }

        QueueHandler(byte b) {
            this();
        }

        @Override
        public final void handleMessage(Message msg) {
            LinkedList<Runnable> linkedList;
            Runnable next;
            synchronized (TaskQueue.this.pending) {
                if (TaskQueue.this.pending.size() == 0) {
                    return;
                }
                next = TaskQueue.this.pending.removeFirst();
            }
            next.run();
            linkedList = TaskQueue.this.pending;
            synchronized (linkedList) {
                TaskQueue.this.scheduleNext();
            }
        }

        @Override
        public final boolean queueIdle() {
            // Returning false drops this idle handler after one task, and scheduleNext registers
            // it again when needed.
            handleMessage(null);
            return false;
        }
    }

    // Tasks of this type run when the message queue becomes idle.
    private final class IdleRunnable implements Runnable {
        Runnable task;

        @Override
        public final void run() {
            this.task.run();
        }
    }

    public final void post(Runnable runnable) {
        synchronized (this.pending) {
            this.pending.add(runnable);
            // Only the change from an empty list starts a chain; a running chain picks up later
            // tasks itself.
            if (this.pending.size() == 1) {
                scheduleNext();
            }
        }
    }

    public final void clear() {
        synchronized (this.pending) {
            // A message that was already sent then finds the list empty and returns without
            // running anything.
            this.pending.clear();
        }
    }

    final void scheduleNext() {
        if (this.pending.size() > 0) {
            if (this.pending.getFirst() instanceof IdleRunnable) {
                this.messageQueue.addIdleHandler(this.handler);
            } else if (this.delayMillis == -1) {
                this.handler.sendEmptyMessage(1);
            } else {
                this.handler.sendEmptyMessageDelayed(1, this.delayMillis);
            }
        }
    }
}
