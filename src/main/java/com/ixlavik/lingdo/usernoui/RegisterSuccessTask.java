/*
 * Runnable that RegisterTask passes to plugin.post. When run, it gives the parsed register result
 * to the task's callback through onSuccess.
 */
package com.ixlavik.lingdo.usernoui;

/**
 * 注册成功的回调
 */
final class RegisterSuccessTask implements Runnable {

	RegisterSuccessTask(RegisterTask registerTask, Object result) {
		this.registerTask = registerTask;
		this.result = result;
	}

	@Override
	public final void run() {
		this.registerTask.callback.onSuccess(this.result);
	}

	final RegisterTask registerTask;
	final Object result;
}
