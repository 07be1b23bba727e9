/*
 * Installs itself once as the default uncaught-exception handler, keeping the one it replaced. On
 * a crash it sends a short report of the exception through CalbeDexAPI.onErrorReportEvent, then
 * hands the exception to the previous handler so normal crash handling still follows.
 */
package com.calbedex.track;

import android.content.Context;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static Thread.UncaughtExceptionHandler mPrevHandler;
	
	private static boolean sHasInited = false;
	
	@Override
	public void uncaughtException(Thread thread, final Throwable ex) {
		ex.printStackTrace();
		
		//如果当前不是主线程
		if (Looper.myLooper() != Looper.getMainLooper()) {
			sendCrashReport(ex);
		} else {//如果当前是主线程
			new Thread() {
				@Override
				public void run() {
					DefaultExceptionHandler.this.sendCrashReport(ex);
				}
			}.start();
			
			try {
				Thread.sleep(1000); // 使UI线程停下来等待子线程
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		mPrevHandler.uncaughtException(thread, ex);
	}
	
	private void sendCrashReport(Throwable ex) {
		StringBuffer exceptionStr = new StringBuffer();
		exceptionStr.append(ex.getMessage());
		StackTraceElement[] elements = ex.getStackTrace();
		for(int i=0;i<elements.length;i++){
			exceptionStr.append(";");
			exceptionStr.append(elements[i].toString());
		}
		/* 判断如果超过500个字符，则放弃之后的字符串 */
		String exception = exceptionStr.toString();
		// Message and stack frames are joined with ';' and cut to the first 500 characters.
		if(exception.length() > 500) {
			exception = exception.substring(0, 500);
		}
		
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("error_detail",exception);
		
		CalbeDexAPI.onErrorReportEvent(9010, maps);
	}
	
	/**
	 * 初始化异常捕捉器
	 * @param context
	 */
	public static void init(Context context) {
		if (!sHasInited) {
			sHasInited = true;
			mPrevHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler());
		}
	}
	
}
