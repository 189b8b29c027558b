package com.vallanex.download.db.table;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * The older download record (xUtils, DB "cdDB"), kept by DBNewDownloadHelper.
 */
@Table(name = "TaskInfo")
public class TaskInfo {
    @Column(name = "taskId", isId = true, autoGen = true)
    private int taskId;
    @Column(name = "url")
    private String url;
    @Column(name = "status")
    private String status;

    public int getTaskId() {
        return taskId;
    }
}
