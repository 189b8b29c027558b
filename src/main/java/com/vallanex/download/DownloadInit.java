/*
 * Sets up the download subsystem from an Application. It stores the application in a static field,
 * fills the other statics with a new config, download manager and web server manager, and starts
 * the web server on the configured port over the saved path. It then creates the file root and
 * initializes YoutubeDL. Other code reads these statics, so init has to run before that code.
 */
package com.vallanex.download;

import android.app.Application;

import com.vallanex.download.parser.app.DownloadManager;
import com.vallanex.download.parser.app.WebServerManager;
import com.vallanex.download.parser.app.entity.AppConfig;
import com.vallanex.download.tool.SPUtils;
import com.yausername.youtubedl_android.YoutubeDL;
import com.yausername.youtubedl_android.YoutubeDLException;

public class DownloadInit {

    public static AppConfig appConfig;
    public static DownloadManager downloadManager;
    public static WebServerManager webServerManager;
    public static Application globalContext;

    public void init(Application application){
        globalContext = application;
        onAppInit();
        // appConfig is only assigned inside onAppInit, so this call must come after it.
        appConfig.createFileRoot();
        try {
            // A YoutubeDL init failure is only printed, so init still returns normally.
            YoutubeDL.getInstance().init(globalContext);
        } catch (YoutubeDLException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void onAppInit() {
        appConfig = new AppConfig();
        downloadManager = new DownloadManager();
        webServerManager = new WebServerManager();
        webServerManager.startServer(appConfig.webServerPort,SPUtils.getSavePath());
    }
}
