package com.ixlavik.lingdo.lib.net;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Parks the requests signed with the user's token (flag 0x1) while the session's
 * "is_token_ready" is not set; {@link SessionConfig#commit()} releases them through TaskHandler
 * once it is.
 */
final class RequestQueue {

    final List<PendingTask> pendingTasks = new CopyOnWriteArrayList<PendingTask>();

    private final TaskHandler handler = new TaskHandler(this, Looper.getMainLooper());

    void submit(Runnable task, int flags) {
        if ((flags & 0x1) != 0 && !isTokenReady()) {
            pendingTasks.add(new PendingTask(task));
        } else {
            RequestClient.getExecutor().execute(task);
        }
    }

    /** Sends the parked requests if the token is ready. */
    void release() {
        if (isTokenReady()) {
            handler.sendEmptyMessage(0);
        }
    }

    void dispatch(PendingTask task) {
        RequestClient.getExecutor().execute(task.task);
    }

    private static boolean isTokenReady() {
        return "true".equals(String.valueOf(SessionConfig.getInstance().get("is_token_ready")));
    }

    static final class PendingTask {
        final Runnable task;

        PendingTask(Runnable task) {
            this.task = task;
        }
    }
}
