package com.vallanex.download.parser.app.util;

import java.io.File;
import java.util.Locale;

public class FileUtil {

    /** A size in bytes for reading, such as "512B", "1.50KB" or "2.25MB". */
    public static String getFormatedFileSize(long size) {
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.ROOT, "%.2f%s", value, units[unit]);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Removes the segment files (.ts) of a finished m3u8 task in the background, keeping the joined
     * file named after the task's folder, then runs onDone.
     */
    public static void deleteTsFile(String dirPath, String taskName, Runnable onDone) {
        new Thread(() -> {
            File[] files = new File(dirPath).listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(".ts") || file.getName().endsWith(".ts.part")) {
                        file.delete();
                    }
                }
            }
            if (onDone != null) {
                onDone.run();
            }
        }).start();
    }
}
