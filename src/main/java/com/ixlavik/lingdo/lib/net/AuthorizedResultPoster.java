package com.ixlavik.lingdo.lib.net;

/**
 * The authorized result poster.
 * 
 */
final class AuthorizedResultPoster implements Runnable {

    /* The task. */
    final AuthorizedRequestTask task;
    
    /* The result. */
    final Object result;
    
    /**
     * The constructor.
     * @param task: the task.
     * @param result: the result.
     */
    AuthorizedResultPoster(AuthorizedRequestTask task, Object result){
        this.task = task;
        this.result = result;
    }
    
    public void run() {
        if(result instanceof ResponseError){
            if (task.callback != null) {
                task.callback.onFail((ResponseError)result);
            }
        }else{
            if (task.callback != null) {
                task.callback.onSuccess(result);
            }
        }
    }

}
