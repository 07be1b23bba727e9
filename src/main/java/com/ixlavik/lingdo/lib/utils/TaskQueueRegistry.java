/*
 * Keeps one TaskQueue per string key in a static map, creating and storing a queue the first time
 * a key is asked for.
 */
package com.ixlavik.lingdo.lib.utils;

import java.util.HashMap;
import java.util.Map;

final public class TaskQueueRegistry {
	private static String TAG = "TaskQueueUtil";

	private static TaskQueueRegistry INSTANCE = new TaskQueueRegistry();
	
	private static HashMap<String, TaskQueue> queues = new HashMap<String, TaskQueue>();

    /**
     * 获取任务队列.如果没有找到则将一个新的队列以指定key保存到本地.
     * 
     * @param key 保存的队列对应的key
     * @return 任务队列
     */
	public static TaskQueue getQueue(final String key) {
		TaskQueue ret = null;
        boolean bFind = false;

        // Keys are matched with equals, so later calls with an equal key get the same stored
        // queue.
        for (Map.Entry<String, TaskQueue> entry : queues.entrySet()) {
			Object objKey = entry.getKey();

			if (objKey.equals(key)) {
				ret = queues.get(objKey);
				bFind = true;
				break;
			}
		}

		if (!bFind) {
			ret = new TaskQueue();
			queues.put(key, ret);
		}

		return ret;
	}
}
