/*
 * Runs one DownloadRequest as a set of SourceDownloadTask range downloads into one temporary file
 * and collects their callbacks into the status of the whole request. start() either loads the
 * saved ranges for the request from DownloadDatabase or splits the request into new ranges and
 * saves them, then submits each unfinished task to ServiceLocator.executor. tasks holds every
 * task, and activeTasks holds those submitted and not yet reported back. The task callbacks update
 * the request row when all tasks share a state, report throttled progress, and retry a failed task
 * up to five times on the fastest known URL. When one task completes, the slowest long-running
 * task is cancelled and restarted on the fastest URL. Once every task is complete, the .tmp suffix
 * is dropped from the file name.
 */
package com.zennenex.plugin.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskSequence implements DownloadCallback {
    private static final String TAG = "TaskSequence";
    /**
     * Every task of the request, in creation order; progress and the all-in-state checks read this
     * list.
     */
    private ArrayList<SourceDownloadTask> tasks;
    /**
     * Tasks handed to the executor and not yet reported as paused, complete, failed or cancelled;
     * startTask uses it to avoid submitting a task twice.
     */
    private ArrayList<SourceDownloadTask> activeTasks;
    private SequenceListener listener;
    private DownloadRequest request;
    /**
     * Highest percent already reported, so onProgress is only called when the value rises.
     */
    private int lastPercent;
    /**
     * Counts every progress tick from any task and is used to space out the full progress
     * recalculation.
     */
    private int progressTicks;
    /**
     * Makes onStart fire once per run of the request; it is cleared when all tasks pause, fail or
     * are cancelled.
     */
    private boolean started;

    public TaskSequence(DownloadRequest downloadRequest) {
        this.tasks = new ArrayList<SourceDownloadTask>();
        this.activeTasks = new ArrayList<SourceDownloadTask>();
        this.request = downloadRequest;
    }

    public final void setListener(SequenceListener listener) {
        this.listener = listener;
    }

    /**
     * Builds the task list exactly as start() does, but does not submit any task.
     */
    private void createTasks(DownloadRequest req) {
        List<DownloadInfo> nodes=DownloadDatabase.getInstance(null).queryInfos(req.id);
        if(nodes==null||nodes.size()<=0){
            if(req.size==-1){
                DownloadInfo info=newInfo(req.url,req.id,0L,0L);
                info.id=insertInfo(info);
                SourceDownloadTask task=new SourceDownloadTask(req.filePath,info);
                task.setListener(this);
                tasks.add(task);
            }else{
                String[]  URList=repeatUrl(req.url, MirrorHosts.hosts);
                if(URList!=null){
                    int  count = URList.length;
                    int i = 0;
                    do {
                        if (i >= count) break;
                        String URL  = URList[i];
                        long size = req.size/count;
                        // Splits the size evenly and the last range ends at req.size, e.g. size
                        // 1000 over 3 URLs gives 0..332, 333..665 and 666..1000.
                        long tmpInstanceEnd	 = count -1 == i ? req.size:(i+1)*size-1;
                        DownloadInfo info=newInfo(URL,req.id,size*i, tmpInstanceEnd);
                        info.id=insertInfo(info);
                        SourceDownloadTask task = new SourceDownloadTask(req.filePath,info);
                        task.setListener(this);
                        tasks.add(task);
                        i++;
                    } while (true);
                }
            }
        }else {
            for(DownloadInfo node:nodes) {
                SourceDownloadTask task=new SourceDownloadTask(req.filePath,node);
                task.setListener(this);
                tasks.add(task);
            }
        }
    }

    /**
     * Saved ranges for the request take priority, so a restarted request resumes from its stored
     * rows. A size of -1 makes one task with range 0..0, which SourceDownloadTask treats as a
     * whole-body download without a Range header.
     */
    public final void start(){
        DownloadRequest req=this.request;
        List<DownloadInfo> nodes=DownloadDatabase.getInstance(null).queryInfos(req.id);
        if(nodes==null||nodes.size()<=0){
            if(req.size==-1){
                DownloadInfo info=newInfo(req.url,req.id,0L,0L);
                info.id=insertInfo(info);
                SourceDownloadTask task=new SourceDownloadTask(req.filePath,info);
                task.setListener(this);
                tasks.add(task);
            }else{
                // One range is made per entry in MirrorHosts.hosts; a null result skips task
                // creation entirely.
                String[]  URList=repeatUrl(req.url, MirrorHosts.hosts);
                if(URList!=null){
                    int  count = URList.length;
                    int i = 0;
                    do {
                        if (i >= count) break;
                        String URL  = URList[i];
                        long size = req.size/count;
                        long tmpInstanceEnd	 = count -1 == i ? req.size:(i+1)*size-1;
                        DownloadInfo info=newInfo(URL,req.id,size*i, tmpInstanceEnd);
                        info.id=insertInfo(info);
                        SourceDownloadTask task = new SourceDownloadTask(req.filePath,info);
                        task.setListener(this);
                        tasks.add(task);
                        i++;
                    } while (true);
                }
            }
        }else {
            for(DownloadInfo node:nodes) {
                SourceDownloadTask task=new SourceDownloadTask(req.filePath,node);
                task.setListener(this);
                tasks.add(task);
            }
        }
        startPending();
    }
    /**
     * States 4 and 3 are persisted by the task's complete and prepared notifications, so finished
     * and started tasks are skipped; every other state, including a new task's initial one, is
     * submitted.
     */
    public final void startPending() {
        for (SourceDownloadTask task : tasks) {
            int state = task.getState();
            // Complete and running tasks are not started again.
            if(state==4||state==3)continue;
            startTask(task);
        }
    }

    /**
     * Only tasks whose last state is 3 are asked to pause; each stops at its next chunk and
     * reports back through onTaskPause.
     */
    public final void pauseAll() {
        for (SourceDownloadTask task : activeTasks) {
            int state = task.getState();
            if (state==3)task.pause();
        }
    }

    /**
     * A task already in activeTasks is not submitted again, so the callbacks must remove a task
     * from that list before calling this to rerun it.
     */
    private void startTask(SourceDownloadTask sourceTask) {
        if (!this.activeTasks.contains(sourceTask)) {
            Log.d(TAG,"startSourceTask-->url:" + sourceTask.getInfo().url + ",range_start:" + sourceTask.getInfo().rangeStart + ",downloaded:" + sourceTask.downloadedBytes+",range_end:"+sourceTask.getInfo().rangeEnd);
            this.activeTasks.add(sourceTask);
            ServiceLocator.executor.execute(sourceTask);
        }
    }
    private static void pauseTask(SourceDownloadTask task) {
        task.pause();
    }
    private static void cancelTask(SourceDownloadTask task) {
        task.cancel();
    }

    @Override
    public final void onTaskStart(SourceDownloadTask task) {
        Log.i(TAG, "onDownloadTaskStart:" + task.getInfo().requestId + "_" + task.getInfo().id);
        if (listener != null && !started) {
            listener.onStart(request);
            ContentValues cv = new ContentValues();
            cv.put("status", 3);
            DownloadDatabase.getInstance(null).updateRequest(request.id, cv);
            started = true;
        }
    }

    @Override
    public final void onIdle() {

    }

    @Override
    public final void onTaskPause(SourceDownloadTask task) {
        Log.i(TAG, "onDownloadTaskPause:" + task.getInfo().requestId + "_" + task.getInfo().id);
        // The request is marked paused only when every task, not just this one, holds state 2.
        if (allTasksInState(2)) {
            ContentValues cv = new ContentValues();
            cv.put("status", 2);
            DownloadDatabase.getInstance(null).updateRequest(request.id, cv);
            if (listener != null)
                listener.onPause(request);
            started = false;
        }
        activeTasks.remove(task);
    }

    @Override
    public final void onTaskComplete(SourceDownloadTask task) {
        Log.i(TAG, "onDownloadTaskComplete:" + task.getInfo().requestId + "_" + task.getInfo().id);
        activeTasks.remove(task);
        // While other tasks remain unfinished, the slowest active one is cancelled; onTaskCancel
        // then restarts it on the fastest URL, resuming from its own downloaded byte count.
        if (!finalizeFile()) {
            SourceDownloadTask findSlowTask = this.findSlowestTask();
            if (findSlowTask != null) findSlowTask.cancel();
        }
    }

    @Override
    public final void onTaskException(SourceDownloadTask task) {
        Log.i(TAG, "onDownloadTaskException:" + task.getInfo().requestId + "_" + task.getInfo().id);
        // The request becomes status 5 only when every task has failed.
        if (allTasksInState(5)) {
            ContentValues cv = new ContentValues();
            cv.put("status", 5);
            DownloadDatabase.getInstance(null).updateRequest(request.id, cv);
            if (listener != null)
                listener.onException(request);
            started = false;
        }
        activeTasks.remove(task);

        Context context = ServiceLocator.getInstance(null).getContext();
        boolean isNetworkReachable = false;
        if (DownloadUtils.hasPermission(context,"android.permission.ACCESS_NETWORK_STATE")) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null)
                isNetworkReachable=networkInfo.isConnected();
        }
        if (!isNetworkReachable) {
            Log.i(TAG, "network not reachable!");
        }
        // Network and storage checks only write log lines; they do not stop the retry below.
        boolean exStorageMounted = true;
        if (!DownloadUtils.hasPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            exStorageMounted = false;
        if (!exStorageMounted) {
            Log.i(TAG, "sdcard can't write!");
        }

        // Each failure increments the stored retry count, so a range is retried at most five times
        // before being left in state 5. The URL switches to the fastest one known, if any.
        if (task.getInfo().retryTimes < 5) {
            String finFastestURL = pickFastestUrl();
            DownloadInfo info=task.getInfo();
            ContentValues cv=new ContentValues();
            if (finFastestURL != null){
                info.url=finFastestURL;
                cv.put("url",finFastestURL);
            }
            info.retryTimes++;
            cv.put("retry_times",info.retryTimes);
            DownloadDatabase.getInstance(null).updateInfo(task.getInfo().id,cv);
            startTask(task);
        }
    }

    @Override
    public final void onTaskCancel(SourceDownloadTask task) {
        Log.i(TAG, "onDownloadTaskCancel:" + task.getInfo().requestId + "_" + task.getInfo().id);
        // The request row is set to status 6 only when all tasks are cancelled; the task is still
        // removed and restarted below, on the fastest URL when one is found.
        if (allTasksInState(6)) {
            ContentValues cv = new ContentValues();
            cv.put("status", 6);
            DownloadDatabase.getInstance(null).updateRequest(request.id, cv);
            started = false;
        }
        activeTasks.remove(task);
        String finFastestURL1 = pickFastestUrl();
        DownloadInfo info = task.getInfo();
        ContentValues cv = new ContentValues();
        if (finFastestURL1 != null) {
            info.url = finFastestURL1;
            cv.put("url", finFastestURL1);
        }
        DownloadDatabase.getInstance(null).updateInfo(task.getInfo().id, cv);
        startTask(task);
    }

    /**
     * Runs only when every task holds state 4 and the temporary file exists. Every ".tmp" in the
     * path is removed, and the new path is stored on the request and in its row before onComplete
     * is called.
     */
    private boolean finalizeFile() {
        if (allTasksInState(4)){
            String tmpPath=this.request.filePath;
            File tmpFile = new File(tmpPath);
            if (tmpFile.exists()) {
                try {
                    File srcFile = new File(tmpFile.getAbsolutePath().replace(".tmp", ""));
                    tmpFile.renameTo(srcFile);
                    String realPath=tmpPath.replace(".tmp","");

                    ContentValues cv = new ContentValues();
                    cv.put("status", 4);
                    cv.put("path", realPath);

                    this.request.filePath=realPath;
                    DownloadDatabase.getInstance(null).updateRequest(request.id, cv);

                    if (listener != null)
                        listener.onComplete(request);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public final void onProgressTick() {
        if (listener != null) {
            // The full recalculation runs only on ticks that are multiples of the task count, e.g.
            // with 3 tasks on ticks 0, 3, 6.
            if (progressTicks % tasks.size() == 0) {
                long totalBytes = 0L;
                for (SourceDownloadTask task : tasks) {
                    totalBytes += task.getDownloadedTotal();
                }
                // Sums stored and current bytes of every task against the request size, e.g. 450
                // of 1000 bytes gives 45 before DownloadUtils.toPercent.
                int percent = (int) DownloadUtils.toPercent(totalBytes * 100 / request.size);
                if (percent > lastPercent) {
                    lastPercent = percent;
                    listener.onProgress(request, percent);
                }
            }
        }
        progressTicks++;
    }

    /**
     * Compares the fastest stored range row with the fastest active task and prefers the active
     * task on ties; returns null only when neither exists.
     */
    private String pickFastestUrl() {
        String result = null;
        DownloadInfo dbFastestInfo = null;
        List<DownloadInfo> nodes=DownloadDatabase.getInstance(null).queryInfos(request.id);
        if (nodes != null && nodes.size() > 0) {
            Iterator<DownloadInfo> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                DownloadInfo info = iterator.next();
                if (dbFastestInfo != null) {
                    if (info.getSpeed() > dbFastestInfo.getSpeed()){
                        dbFastestInfo=info;
                    }
                } else {
                    dbFastestInfo = info;
                }
            }
        }
        SourceDownloadTask fastestTask = null;
        Iterator<SourceDownloadTask> localIterator = activeTasks.iterator();
        while (localIterator.hasNext()) {
            SourceDownloadTask task = localIterator.next();
            if (fastestTask != null) {
                if (task.getSpeed() > fastestTask.getSpeed())
                    fastestTask = task;
            } else {
                fastestTask = task;
            }
        }

        if (dbFastestInfo == null || fastestTask == null) {
            if ((dbFastestInfo == null) && (fastestTask != null)) {
                dbFastestInfo = fastestTask.getInfo();
            }
        } else if (dbFastestInfo.getSpeed() <= fastestTask.getSpeed()) {
            dbFastestInfo = fastestTask.getInfo();
        }
        Log.d(TAG, "findFastestDownURL:" + (dbFastestInfo != null ? dbFastestInfo : "empty"));
        if (dbFastestInfo != null)
            result = dbFastestInfo.url;
        return result;
    }

    /**
     * Same selection as the stored-row half of pickFastestUrl, returning the row itself.
     */
    private DownloadInfo findFastestInfo() {
        DownloadInfo info = null;
        List<DownloadInfo> nodes=DownloadDatabase.getInstance(null).queryInfos(request.id);
        if (nodes != null && nodes.size() > 0) {
            Iterator<DownloadInfo> iterator = nodes.iterator();
            while (iterator.hasNext()) {
                DownloadInfo localInfo = iterator.next();
                if (info != null) {
                    if (localInfo.getSpeed() > info.getSpeed()) {
                        info = localInfo;
                    }
                } else {
                    info = localInfo;
                }
            }
        }
        return info;
    }

    /**
     * Same selection as the active-task half of pickFastestUrl.
     */
    private SourceDownloadTask findFastestTask() {
        SourceDownloadTask task = null;
        Iterator<SourceDownloadTask> itr = activeTasks.iterator();
        while (itr.hasNext()) {
            SourceDownloadTask localTask = itr.next();
            if (task != null) {
                if (localTask.getSpeed() > task.getSpeed()) {
                    task = localTask;
                }
            } else {
                task = localTask;
            }
        }
        return task;
    }

    /**
     * Builds a range row in memory only; its id is set from insertInfo once it is saved.
     */
    private static DownloadInfo newInfo(String url,long requestId, long rangeStart, long rangeEnd){
        DownloadInfo info=new DownloadInfo();
        info.requestId=requestId;
        info.rangeStart=rangeStart;
        info.rangeEnd=rangeEnd;
        info.createdAt=System.currentTimeMillis();
        info.url=url;
        return info;
    }
    private static long insertInfo(DownloadInfo node){
        return DownloadDatabase.getInstance(null).save(node);
    }

    /**
     * Returns true for an empty task list, since no task differs from the state.
     */
    private boolean allTasksInState(int state) {
        boolean result = true;
        for (SourceDownloadTask task : tasks) {
            if (task.getState() != state){
                result=false;
                break;
            }
        }
        return result;
    }
    /**
     * Picks the active task with the longest remaining time. It returns null when that time is at
     * most 120000 in getRemainingTime's units or unknown (Long.MAX_VALUE), so a task near its end
     * or without a measured speed is not cancelled.
     */
    private SourceDownloadTask findSlowestTask() {
        SourceDownloadTask slowTask = null;
        Iterator<SourceDownloadTask> itr = activeTasks.iterator();
        while (itr.hasNext()) {
            SourceDownloadTask task = itr.next();
            if (slowTask != null) {
                if (task.getRemainingTime() > slowTask.getRemainingTime()) {
                    slowTask = task;
                }
            } else {
                slowTask = task;
            }
        }
        if (slowTask != null) {
            if (slowTask.getRemainingTime() <= 120000 || slowTask.getRemainingTime() == Long.MAX_VALUE) {
                Log.d(TAG,"findSlowestSourceTask,left time is " + slowTask.getRemainingTime() + " ms and it is too short,so pass it!");
                slowTask = null;
            } else {
                Log.d(TAG,"findSlowestSourceTask:" + slowTask.getInfo().id + "," + slowTask.getInfo().url);
            }
        }
        return slowTask;
    }

    /**
     * Returns one copy of URL for each entry in repeateList without reading the entries, e.g.
     * three hosts give three identical URLs; a null list is caught and gives null.
     */
    private static String[] repeatUrl(String URL, String[] repeateList) {
        String[] urlList = null;
        try {
            urlList = new String[repeateList.length];
            int i = 0;
            String[] strs = repeateList;
            int len = strs.length;
            for (int j = 0; j < len; j++) {
                try {
                    urlList[i] = URL;
                    i++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            urlList = null;
        }
        return urlList;
    }
}
