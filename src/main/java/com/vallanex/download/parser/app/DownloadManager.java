/*
 * Accepts download tasks, saves each one to the database, and runs at most
 * DownloadInit.appConfig.maxConcurrentTask of them at once as dedicated threads, while the rest
 * wait in a FIFO queue. The thread class depends on the task's video type. Each thread reports
 * back through IDownloadCall, whose handlers remove it from the running map and start the next
 * queued task. Delete and cancel interrupt a running thread and take the same release path, and
 * the lock makes each capacity check, start and release one step.
 */
package com.vallanex.download.parser.app;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vallanex.download.DownloadInit;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.downloadtool.ImgDownloadTaskThread;
import com.vallanex.download.downloadtool.M3u8DownloadTaskThread;
import com.vallanex.download.downloadtool.NormalFileDownloadTaskThread;
import com.vallanex.download.downloadtool.VVTaskThread;
import com.vallanex.download.model.EventBusMessage;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.entity.VideoInfo;
import com.vallanex.download.parser.app.event.ShowToastMessageEvent;
import com.vallanex.download.parser.app.service.DownloadService;
import com.vallanex.download.parser.app.util.UUIDUtil;
import com.vallanex.download.tool.BaiduMTJUtils;
import com.vallanex.download.tool.DateUtils;
import com.vallanex.download.tool.SPUtils;
import com.vallanex.download.tool.ToastUtil;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class DownloadManager {
    /**
     * Tasks waiting for a free slot, in arrival order. taskFinished or taskFailed takes one for
     * each slot it releases.
     */
    private LinkedBlockingQueue<DownloadInfo> downloadInfoLinkedBlockingQueue = new LinkedBlockingQueue<>();
    /**
     * Running threads keyed by task id. Its size is the count compared with maxConcurrentTask, so
     * an entry must be removed whenever a thread ends or its slot stays taken.
     */
    private Hashtable<String, Thread> taskThreadMap = new Hashtable<String, Thread>();
    // Lock
    private ReentrantLock downloadWorkThreadCheckLock = new ReentrantLock();

    //添加下载任务
    public void addTask(final Context context, VideoInfo info) {
        // context must be an Activity, because it is cast to one to call runOnUiThread for the
        // toasts.
        DownloadService.startDownloadForegroundService();
        //先判断数据库里是否存在这条记录,存在就不下载了
        DownloadInfo downloadInfo = DBDownloadHelper.getInstance().getDownloadInfoByUrl(info.getUrl());
        if (downloadInfo != null) {
            if (downloadInfo.getStatus().equals("complete")) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "任务已下载完成，不用重新下载了哦~");
                    }
                });
            } else {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast(context, "该任务正在下载中");
                    }
                });

            }
            return;
        }
        // The task type is "m3u8" when the format name is "m3u8" and "normal" otherwise.
        // getDownloadTaskThread later uses it to pick the thread class.
        DownloadInfo newTask = new DownloadInfo(UUIDUtil.genUUID(), info.getFileName(), "m3u8".equals(info.getVideoFormat().getName()) ? "m3u8" : "normal", info.getVideoFormat().getName(), info.getUrl(), info.getSourcePageUrl(), info.getSourcePageTitle(),
                info.getSize());
        if ("m3u8".equals(info.getVideoFormat().getName())) {
            newTask.setTsFrag(info.getTsFrag());
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showToast(context, "下载任务添加成功");
            }

        });

        Log.e("lxy_test_url", info.getUrl());
        addTask(newTask);
    }

    /**
     * Saves the task before deciding, so a queued task already has a database record. With a limit
     * of 3 and 3 running threads, the task is queued and starts only when one of them is released.
     */
    public void addTask(DownloadInfo info) {
        DownloadService.startDownloadForegroundService();
        DBDownloadHelper.getInstance().addOrUpdate(info);
        downloadWorkThreadCheckLock.lock();
        try {
            if (taskThreadMap.size() < DownloadInit.appConfig.maxConcurrentTask) {
                Thread taskThread = getDownloadTaskThread(info);
                taskThreadMap.put(info.getTaskId(), taskThread);
                taskThread.start();
            } else {
                downloadInfoLinkedBlockingQueue.add(info);
            }
        } finally {
            downloadWorkThreadCheckLock.unlock();
        }
    }

    //添加图片下载任务
    public void addImgTask(List<String> imgList) {
        DownloadService.startDownloadForegroundService();
        // Every URL is followed by "%%%", so ["a", "b"] becomes "a%%%b%%%", with a trailing
        // separator.
        StringBuilder url = new StringBuilder();
        for (String img : imgList) {
            url.append(img).append("%%%");
        }
        // Image tasks get type "img", no name or source page, and size 0, then follow the same
        // start-or-queue rule as addTask.
        DownloadInfo newTask = new DownloadInfo(UUIDUtil.genUUID(), "", "img", "img", url.toString(), "", "",
                0L);
        DBDownloadHelper.getInstance().addOrUpdate(newTask);
        downloadWorkThreadCheckLock.lock();
        try {
            if (taskThreadMap.size() < DownloadInit.appConfig.maxConcurrentTask) {
                Thread taskThread = getDownloadTaskThread(newTask);
                taskThreadMap.put(newTask.getTaskId(), taskThread);
                taskThread.start();
            } else {
                downloadInfoLinkedBlockingQueue.add(newTask);
            }
        } finally {
            downloadWorkThreadCheckLock.unlock();
        }
    }

    /**
     * Uses the same duplicate check as addTask(Context, VideoInfo), but toasts go out as EventBus
     * events, so no Activity is needed. The "vv" type makes getDownloadTaskThread build a
     * VVTaskThread, which expects a video URL and an audio URL joined by "%%%".
     */
    public void addVVTask(VideoInfo info) {
        DownloadService.startDownloadForegroundService();
        //先判断数据库里是否存在这条记录,存在就不下载了
        DownloadInfo downloadInfo = DBDownloadHelper.getInstance().getDownloadInfoByUrl(info.getUrl());
        if (downloadInfo != null) {
            if (downloadInfo.getStatus().equals("complete")) {
                EventBus event = EventBus.getDefault();
                event.post(new ShowToastMessageEvent("任务已下载完成，不用重新下载了哦~"));
            } else {
                EventBus event = EventBus.getDefault();
                event.post(new ShowToastMessageEvent("该任务正在下载中"));
            }
            return;
        }
        DownloadInfo newTask = new DownloadInfo(UUIDUtil.genUUID(), info.getFileName(), "vv", info.getVideoFormat().getName(), info.getUrl(), info.getSourcePageUrl(), info.getSourcePageTitle(),
                info.getSize());
        EventBus event = EventBus.getDefault();
        event.post(new ShowToastMessageEvent("下载任务添加成功"));
        Log.e("lxy_test_url", info.getUrl());
        addTask(newTask);
    }

    private Thread getDownloadTaskThread(DownloadInfo downloadInfo) {
        // Bound to this task's DownloadInfo. On failure, the info is saved as the thread left it
        // and the slot is released. On finish, the slot is released first, then the record is
        // stamped, marked "complete" and saved, and an EventBusMessage 1101 is posted.
        IDownloadCall downloadCall = new IDownloadCall() {
            @Override
            public void taskFailed() {
                DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
                DownloadManager.this.taskFailed(downloadInfo.getTaskId());
            }

            @Override
            public void taskFinished() {

                DownloadManager.this.taskFinished(downloadInfo.getTaskId(), "下载完成");
                downloadInfo.setUpdateTime(DateUtils.getFullTodayTime());
                downloadInfo.setStatus("complete");
                DBDownloadHelper.getInstance().addOrUpdate(downloadInfo);
                EventBus.getDefault().post(new EventBusMessage(1101));
            }
        };
//判断文件目录是否存在，如果不存在就创建目录
        try {
            // The save directory is created if missing each time a thread is built. A failure here
            // is only printed, and the thread is still returned.
            File fileForder = new File(SPUtils.getSavePath());
            if (!fileForder.exists()) {
                fileForder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        BaiduMTJUtils.add(DownloadInit.globalContext, "download_type_action", downloadInfo.getVideoType());
        // "m3u8", "img" and "vv" each get their own thread class, and any other type, such as
        // "normal", gets NormalFileDownloadTaskThread.
        return "m3u8".equals(downloadInfo.getVideoType()) ? new M3u8DownloadTaskThread(downloadInfo, downloadCall) :
                "img".equals(downloadInfo.getVideoType()) ? new ImgDownloadTaskThread(downloadInfo, downloadCall) :
                        "vv".equals(downloadInfo.getVideoType()) ? new VVTaskThread(downloadInfo, downloadCall) : new NormalFileDownloadTaskThread(downloadInfo, downloadCall);
    }


    //删除全部任务
    public void deleteAllTask() {
        // Clears the queue first and then empties the map directly instead of going through
        // taskFinished, so no queued task is started. M3U8 threads also get interruptM3U8Thread,
        // and database records are left untouched.
        downloadWorkThreadCheckLock.lock();
        try {
            downloadInfoLinkedBlockingQueue.clear();
            // 停止所有线程
            Collection<Thread> allThreads = taskThreadMap.values();
            for (Thread item : allThreads) {
                try {
                    if (item instanceof M3u8DownloadTaskThread) {
                        ((M3u8DownloadTaskThread) item).interruptM3U8Thread();
                    }
                    item.interrupt();
                } catch (Exception e) {
                    Log.d("DownloadManager", "线程已中止, Pass");
                }
            }
            taskThreadMap.clear();
        } finally {
            downloadWorkThreadCheckLock.unlock();
        }
    }

    //删除一个任务
    public void deleteTask(String taskId) {
        try {
            // A queued task has no thread here, so interrupt throws a NullPointerException that is
            // caught and logged. The task is then dropped from the queue and its row deleted.
            // taskFinished frees a slot and shows "删除成功" only if the task was running.
            Thread thread = taskThreadMap.get(taskId);
            if (thread instanceof M3u8DownloadTaskThread) {
                ((M3u8DownloadTaskThread) thread).interruptM3U8Thread();
            }
            thread.interrupt();
        } catch (Exception e) {
            Log.d("DownloadManager", "线程已中止, Pass");
        }
        downloadInfoLinkedBlockingQueue.removeIf(info -> info.getTaskId().equals(taskId));
        DBDownloadHelper.getInstance().delete(taskId);
        taskFinished(taskId, "删除成功");
    }

    /**
     * Works like deleteTask but keeps the database record. The empty message makes taskFinished
     * show no toast.
     */
    public void cancelTask(String taskId) {
        try {
            Thread thread = taskThreadMap.get(taskId);
            if (thread instanceof M3u8DownloadTaskThread) {
                ((M3u8DownloadTaskThread) thread).interruptM3U8Thread();
            }
            thread.interrupt();
        } catch (Exception e) {
            Log.d("DownloadManager", "线程已中止, Pass");
        }
        downloadInfoLinkedBlockingQueue.removeIf(info -> info.getTaskId().equals(taskId));
        taskFinished(taskId, "");
    }

    //任务下载完成
    public void taskFinished(String taskId, String msg) {
        downloadWorkThreadCheckLock.lock();
        try {
            // Returning early for an id that is not running means a task deleted after its thread
            // already reported frees no second slot and starts no extra task.
            if (!taskThreadMap.containsKey(taskId)) {
                return;
            }
            taskThreadMap.remove(taskId);
            // 唤起下一个任务
            if (!downloadInfoLinkedBlockingQueue.isEmpty()) {
                DownloadInfo downloadInfo = downloadInfoLinkedBlockingQueue.remove();
                Thread dThread = getDownloadTaskThread(downloadInfo);
                taskThreadMap.put(downloadInfo.getTaskId(), dThread);
                dThread.start();
            }
            if (StringUtils.isNotBlank(msg)) {
                ToastUtil.showToast(DownloadInit.globalContext, msg);
            }
        } finally {
            downloadWorkThreadCheckLock.unlock();
        }
    }


    //任务下载失败
    public void taskFailed(String taskId) {
        // Unlike taskFinished, this also interrupts the removed thread, calling
        // interruptM3U8Thread first for M3U8 threads.
        downloadWorkThreadCheckLock.lock();
        try {
            if (!taskThreadMap.containsKey(taskId)) {
                return;
            }
            Thread thread = taskThreadMap.remove(taskId);
            try {
                if (thread instanceof M3u8DownloadTaskThread) {
                    ((M3u8DownloadTaskThread) thread).interruptM3U8Thread();
                }
                thread.interrupt();
            } catch (Exception e) {
                Log.d("DownloadManager", "线程已中止, Pass");
            }
            // 唤起下一个任务
            if (!downloadInfoLinkedBlockingQueue.isEmpty()) {
                DownloadInfo downloadInfo = downloadInfoLinkedBlockingQueue.remove();
                Thread taskThread = getDownloadTaskThread(downloadInfo);
                taskThreadMap.put(downloadInfo.getTaskId(), taskThread);
                taskThread.start();
            }
        } finally {
            downloadWorkThreadCheckLock.unlock();
        }
    }


    /**
     * Task threads report their outcome through these callbacks, and both implementations in
     * getDownloadTaskThread free the task's slot in this manager.
     */
    public interface IDownloadCall {
        void taskFailed();
        void taskFinished();
    }
}
