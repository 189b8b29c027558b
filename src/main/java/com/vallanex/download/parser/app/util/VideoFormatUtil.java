package com.vallanex.download.parser.app.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class VideoFormatUtil {
    private static final Set<String> EXTENSIONS = new HashSet<>(Arrays.asList(
            "m3u8", "mp4", "flv", "f4v", "mpeg", "mpg", "mov", "webm", "mkv", "avi", "3gp", "m4v", "wmv",
            "jpg", "jpeg", "png", "gif", "webp", "bmp"));

    /**
     * Whether a requested URL may be a video, playlist or image and goes to the sniffer. Only the
     * extension of the path is looked at, because this runs for every request a page makes.
     */
    public static boolean isCheckUrl(String url) {
        if (url == null || !url.startsWith("http")) {
            return false;
        }
        String path = url.toLowerCase(Locale.ROOT);
        if (path.contains(".m3u8")) {
            return true;
        }
        int end = path.length();
        int query = path.indexOf('?');
        int hash = path.indexOf('#');
        if (query >= 0) end = query;
        if (hash >= 0 && hash < end) end = hash;
        path = path.substring(0, end);
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && EXTENSIONS.contains(path.substring(dot + 1));
    }
}
