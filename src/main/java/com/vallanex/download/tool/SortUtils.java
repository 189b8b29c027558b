package com.vallanex.download.tool;

import com.vallanex.download.parser.app.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortUtils {

    /** Newest task first: task ids begin with their creation time (UUIDUtil.genUUID). */
    public static List<DownloadInfo> sortingData(List<DownloadInfo> list) {
        List<DownloadInfo> sorted = new ArrayList<>(list);
        Collections.sort(sorted, (a, b) -> String.valueOf(b.getTaskId()).compareTo(String.valueOf(a.getTaskId())));
        return sorted;
    }
}
