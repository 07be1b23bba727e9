/*
 * Background thread that, every 30 seconds, looks at the top activity of the foremost task to tell
 * when the user leaves the app and when they come back. Leaving triggers
 * CalbeDexAPI.onSessionEndEvent_Block. Returning from a foreign activity starts a new session and,
 * on a successful reply, saves its start info. Every second check also refreshes the submit time
 * in LastBriskInfoRecorder, which must already have been created with a Context. The thread does
 * nothing unless GET_TASKS is granted when it is constructed.
 */
package com.calbedex.track;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calbedex.utils.HttpClientHelper;
import com.calbedex.utils.LogUtil;

import java.util.List;

public class TrackSessionStateThread extends Thread {
	private static final String TAG = TrackSessionStateThread.class.getName();
	private static final int CHECK_TOP_INTERVAL = 30000;
	private static final int SAVE_LAST_ACTIVITY_TIME_INTERVAL = 60000;

	private String[] mNames;
	private String lastActivityName;
	private Context context;
	private boolean initOk = false;
	private boolean stop = false;

	public TrackSessionStateThread(Context context) {
		this.context = context.getApplicationContext();

		if (checkPermission(context, Manifest.permission.GET_TASKS)) {
			mNames = this.readAllActivityClassName();
			initOk = true;
		}
	}

	/**
	 * Lists the class names of the activities declared by this package. Returns null when none are
	 * declared or the lookup fails, which makes check skip its comparison.
	 */
	private String[] readAllActivityClassName() {
		try {
			PackageInfo packageInfo;
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			ActivityInfo[] activityInfos = packageInfo.activities;
			if (activityInfos != null) {
				String[] names = new String[activityInfos.length];
				int i = 0;
				for (ActivityInfo info : activityInfos) {
					names[i] = info.name;
					i++;
				}
				return names;
			}
		} catch (Exception e) {
		}
		return null;
	}

	int count = 0;

	private void check() {
		// count grows by 30 000 per call, so the submit time is refreshed on every second call,
		// about once a minute, and count then returns to 0.
		count += CHECK_TOP_INTERVAL;
		if (count % SAVE_LAST_ACTIVITY_TIME_INTERVAL == 0) {
			LogUtil.d(TAG, "  save  SUBMIT_TIME  ");
			LastBriskInfoRecorder.getInstance().saveData();
			count = 0;
		}
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
			ActivityManager.RunningTaskInfo runningTaskInfo = runningTaskInfos.get(0);
			ComponentName componentName = runningTaskInfo.topActivity;
			if (componentName == null) {
				return;
			}
			String _className = componentName.getClassName();
			String temActivityName = _className;

			if (mNames != null && temActivityName != null) {
				// diff ends up true when the top activity is one of this app's own.
				boolean diff = false;
				for (String s : mNames) {
					if (s.equals(temActivityName)) {
						diff = true;
					}
				}
				if (!diff) {
					CalbeDexAPI.onSessionEndEvent_Block();
					// Remembering the foreign activity lets the next check that sees an own
					// activity know the user came back.
					lastActivityName = temActivityName;
					return;
				}

				boolean diff2 = true;
				if (lastActivityName != null) {
					for (String s : mNames) {
						if (s.equals(lastActivityName)) {
							diff2 = false;
							break;
						}
					}
					if (diff2) {
						CalbeDexAPI.onSessionStartEvent(new HttpClientHelper.RequestResultListener() {
							@Override
							public void requestResultEvent(String url, boolean isSuccess,
									HttpClientHelper.ResponseResultObject responseResultObject) {
								if (isSuccess) {
									if (responseResultObject != null) {
										if (responseResultObject.error_code == 0) {
											// lastActivityName is cleared only after a success
											// reply with error_code 0, so a failed start request
											// is retried on the next check.
											lastActivityName = null;
											CalbeDexAPI.setSessionStartTime();
											// 保存
											CalbeDexAPI.saveSessionStartInfo();
										}
									}
								}
							}
						});
					}
					return;
				}
			}
		}
	}

	@Override
	public void run() {
		if (initOk) {
			try {
				Thread.sleep(CHECK_TOP_INTERVAL);
			} catch (Exception e) {
			}
			while (!stop) {
				this.check();
				try {
					Thread.sleep(CHECK_TOP_INTERVAL);
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * 判断是否有权限，具体的权限在Manifest.xml文件中声明过
	 * 
	 * @param permission
	 * @return
	 */
	private static boolean checkPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		return (pm.checkPermission(permission, packageName) == PackageManager.PERMISSION_GRANTED);

	}

	public void stopTread() {
		stop = true;
	}

}
