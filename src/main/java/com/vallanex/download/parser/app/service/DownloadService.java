/*
 * Runs an Android service that puts itself in the foreground and refreshes its notification every
 * second with the number of downloads in progress and their combined speed. The static
 * startDownloadForegroundService binds and starts the service, and its static flag makes later
 * calls return without doing either again. Each onStartCommand calls initNof, which creates the
 * channel on API 26+, builds the notification into the static builder, calls startForeground and
 * then launches the refresh thread through updateNof. The static builder and manager are shared
 * between the service instance and that thread, so updateNof does nothing until initNof has run.
 */
package com.vallanex.download.parser.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.vallanex.download.DownloadInit;
import com.vallanex.download.R;
import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.parser.app.entity.DownloadInfo;
import com.vallanex.download.parser.app.util.FileUtil;

import java.util.List;

public class DownloadService extends Service {

    /**
     * startForeground and every notify call use this id, so each refresh replaces the foreground
     * notification instead of posting a second one.
     */
    private static final int ONGOING_NOTIFICATION_ID = 1013;
    /**
     * Set to true by the first call to startDownloadForegroundService that gets past the start
     * call; while it is true, further calls skip binding and starting.
     */
    private static boolean bOpenService = false;//标识是否成功打开了服务
    /**
     * Static so the refresh thread can reach them. Both are assigned in initNof, and updateNof
     * checks only mBuilder for null.
     */
    private static NotificationCompat.Builder mBuilder;
    private static NotificationManager manager;

    /*
     * 将开启服务的代码封装起来，第一个创建之后就不用再创建了
     */
    public static void startDownloadForegroundService() {
        if(!bOpenService){
            Intent intent = new Intent().setClass(DownloadInit.globalContext, DownloadService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. The callbacks are empty,
            // so nothing uses the returned binder.
            DownloadInit.globalContext.bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {

                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            }, Context.BIND_AUTO_CREATE);
            // From API 26, startForegroundService obliges the service to call startForeground
            // shortly afterwards, which initNof does from onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                DownloadInit.globalContext.startForegroundService(intent);
            } else {
                DownloadInit.globalContext.startService(intent);
            }
        }
        bOpenService = true;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        Log.e("service_test", "onBind");
        // A plain Binder exposes no methods to the caller.
        IBinder binder = new Binder();
        return binder;
    }

    @Override
    public void onCreate() {
        Log.e("service_test", "onCreate");
        super.onCreate();
    }

    @Override
    public void onRebind(Intent intent) {
        Log.e("service_test", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("service_test", "onStartCommand");
        // Every start command rebuilds the notification and calls startForeground again, and each
        // call to initNof launches another refresh thread.
        initNof();
        return super.onStartCommand(intent, flags, startId);
    }

    public void initNof() {
        String channelId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //适配8.0的通知栏
            channelId = createNotificationChannel();
        } else {
            // Notification channels exist only from API 26, so older versions get an empty id.
            channelId = "";
        }

        //点击 Notification 之后会进入该活动
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification opens whichever activity handles this action. FLAG_IMMUTABLE is needed
        // because API 31+ requires a mutability flag on every PendingIntent.
        Intent notificationIntent = new Intent("com.vallanex.clouddownload.main");
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        //创建一个通知
        mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId);
        mBuilder.setContentText("高速下载守护中");
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        mBuilder.setOngoing(false);//false表示通知是可清除的
        //声音、震动
        mBuilder.setDefaults(NotificationCompat.FLAG_FOREGROUND_SERVICE|NotificationCompat.DEFAULT_ALL);
        // Only the first post alerts; the refreshes every second stay silent.
        mBuilder.setOnlyAlertOnce(true);
        mBuilder.setContentIntent(pendingIntent);
        // This posts the notification under ONGOING_NOTIFICATION_ID, and the later manager.notify
        // calls update it through the same id.
        DownloadService.this.startForeground(ONGOING_NOTIFICATION_ID, mBuilder.build());//创建通知

        // Called only after mBuilder and manager are assigned above, because the thread uses both
        // without checking them.
        updateNof();

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private String createNotificationChannel() {
        String channelId = "YQNotification";
        String channelName = "前台下载通知";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // The constructor receives IMPORTANCE_HIGH, but setImportance below replaces it before the
        // channel is registered, so the channel is created with LOW.
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setLightColor(Color.BLUE);
        // IMPORTANCE_LOW shows the notification without sound. Once a channel exists, re-creating
        // it with the same id does not change its importance.
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);//无声音
        // VISIBILITY_PRIVATE shows the notification on a secure lock screen but hides its content.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        service.createNotificationChannel(channel);
        return channelId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    public static void updateNof() {
        // Returns when initNof has not run yet, so no thread starts without a builder.
        if(mBuilder == null) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The loop has no exit condition. The thread ends only when an exception, such
                    // as an interrupt during sleep, reaches the catch below.
                    while (true){
                        Thread.currentThread().sleep(1000); //每隔1s收集一次所有当前正在下载的动态数据进行刷新通知栏
                        List<DownloadInfo> downloadingList = DBDownloadHelper.getInstance().getDownloadingData();//获得目前正在下载的任务
                        // With nothing downloading, the notification falls back to the idle title
                        // and clears the text. The continue skips the speed sum.
                        if(downloadingList.size() == 0) {
                            mBuilder.setContentTitle("高速下载守护中");
                            mBuilder.setContentText(null);
                            manager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
                            continue;
                        }
                        // The per-task speeds are summed. For example, speeds of 300 and 700 give
                        // 1000, which getFormatedFileSize formats before "/s" is appended.
                        long curTotalSpeed = 0;
                        for (DownloadInfo curDownloadInfo : downloadingList) {
                            curTotalSpeed += curDownloadInfo.getCurrentSpeed();
                        }
                        String downSpeed = FileUtil.getFormatedFileSize(curTotalSpeed) + "/s";
                        // For example, 2 tasks give the title "2个任务正在下载中".
                        mBuilder.setContentTitle(downloadingList.size() + "个任务正在下载中");
                        mBuilder.setContentText("总下载速度：" + downSpeed);
                        manager.notify(ONGOING_NOTIFICATION_ID, mBuilder.build());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
