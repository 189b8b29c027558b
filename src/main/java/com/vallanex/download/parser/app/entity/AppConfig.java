package com.vallanex.download.parser.app.entity;

import com.vallanex.download.tool.SPUtils;

import java.io.File;

/**
 * Engine settings: the port of the local file server and how many downloads run at once.
 */
public class AppConfig {
    public int webServerPort = 8898;
    public int maxConcurrentTask = 3;

    public void createFileRoot() {
        File root = new File(SPUtils.getSavePath());
        if (!root.exists()) {
            root.mkdirs();
        }
    }
}
