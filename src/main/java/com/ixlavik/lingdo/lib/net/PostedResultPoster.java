package com.ixlavik.lingdo.lib.net;

/**
 * The posted request result poster.
 * 
 */
final class PostedResultPoster implements Runnable {

    /* The task. */
    final PostedRequestTask task;

    /* The result. */
    final Object result;

    /**
     * The constructor.
     * 
     * @param task: the task.
     * @param result: the result.
     */
    PostedResultPoster(PostedRequestTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    public void run() {
        if (result instanceof ResponseError) {
            if (task.callback != null) {
                task.callback.onFail((ResponseError)result);
            }
        } else {
            if (task.callback != null) {
                task.callback.onSuccess(result);
            }
        }
    }

}
