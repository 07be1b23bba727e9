/*
 * Runs the owning queue's pending tasks on this handler's looper whenever a message arrives.
 */
package com.ixlavik.lingdo.lib.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

final class TaskHandler extends Handler {
    final RequestQueue owner;
    TaskHandler(final RequestQueue queue, final Looper looper) {
        super(looper);
        owner = queue;
    }

    public final void handleMessage(final Message msg) {
        // The count is taken once, so tasks added during dispatch stay pending for a later
        // message. Dispatched tasks are removed only after the loop, so indexes do not shift
        // mid-iteration.
        final int size = owner.pendingTasks.size();
        final List<Object> l = new ArrayList<Object>();
        for (int i = 0; i < size; ++i) {
            final RequestQueue.PendingTask task = owner.pendingTasks.get(i);
            owner.dispatch(task);
            l.add(task);
        }
        for (int j = 0; j < l.size(); ++j) {
            owner.pendingTasks.remove(l.get(j));
        }
    }
}
