/*
 * Runnable that RegisterTask passes to plugin.post. When run, it hands the register error to the
 * task's callback; result must be a ResponseError or the cast throws.
 */
package com.ixlavik.lingdo.usernoui;

import com.ixlavik.lingdo.lib.net.ResponseError;

/**
 * 注册失败回调
 */
final class RegisterFailTask implements Runnable {

	RegisterFailTask(RegisterTask registTask, Object result) {
		this.registerTask = registTask;
		this.result = result;
	}

	@Override
	public final void run() {
		this.registerTask.callback.onFail((ResponseError) this.result);
	}

	final RegisterTask registerTask;
	final Object result;
}
