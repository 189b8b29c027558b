/*
 * Orders map entries for display by parsing their string values as numbers.
 */
package com.vallanex.clouddownload.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * Despite the name, this sorts by value, descending and numerically: {"a":"2","b":"10"} gives
     * b:10 before a:2. A value that is not numeric throws NumberFormatException. The map itself is
     * left unchanged, and each entry is also printed to standard output.
     */
    public static List<Map.Entry<String, String>> sortMapByKey(Map<String, String> map) {
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(map.entrySet());

        Collections.sort(infoIds, (o1, o2) -> {
            // 按值降序
            return Double.valueOf(o2.getValue()).compareTo(Double.valueOf(o1.getValue()));
        });

        for (Map.Entry<String, String> entry : infoIds) {
            System.out.println(entry.getKey() + ":" + entry.getValue());
        }
        return infoIds;
    }


}
