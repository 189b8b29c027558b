/*
 * Holds one task as a database row plus two counters that live only in memory and drive the speed
 * figure. The constructor marks the task "loading" and then derives fileSavePath through
 * makeSavePath, which reads the save root from SPUtils and every stored task through
 * DBDownloadHelper. During a download, countDownloaded is called for each chunk read; when it
 * returns true the caller is expected to write the row back, and currentSpeed, progress and
 * totalDownloaded then become visible to readers of the database.
 */
package com.vallanex.download.parser.app.entity;

import com.vallanex.download.db.table.DBDownloadHelper;
import com.vallanex.download.tool.SPUtils;

import org.apache.commons.lang3.StringUtils;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.File;

/**
 * One download task, stored in the xUtils database "cdDB". The screens and DownloadService read the
 * progress columns from the database every second. fileSavePath is derived once, when the task is
 * made: a folder for img and m3u8 tasks, a base path without extension for vv, the file itself for
 * normal tasks.
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {
    /**
     * Primary key, not generated by the database, so the caller must supply a unique id;
     * makeSavePath also uses it for img folders and for the last six characters of a de-duplicated
     * name.
     */
    @Column(name = "taskId", isId = true, autoGen = false)
    private String taskId;
    @Column(name = "fileName")
    private String fileName;
    @Column(name = "videoType")
    private String videoType;
    @Column(name = "fileExtension")
    private String fileExtension;
    @Column(name = "url")
    private String url;
    @Column(name = "sourcePageUrl")
    private String sourcePageUrl;
    @Column(name = "sourcePageTitle")
    private String sourcePageTitle;
    @Column(name = "fileSize")
    private long fileSize;
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "status")
    private String status;
    @Column(name = "progress")
    private int progress;
    @Column(name = "totalDownloaded")
    private long totalDownloaded;
    @Column(name = "currentSpeed")
    private long currentSpeed;
    @Column(name = "updateTime")
    private String updateTime;
    @Column(name = "failedReason")
    private String failedReason;
    @Column(name = "tsFrag")
    private String tsFrag;
    /** m3u8: the number of segments on disk. */
    @Column(name = "progressLen")
    private int progressLen;

    private long lastClearSpeedTime;
    private long lastDurationDownloadSize;

    /**
     * Leaves every field at its default; a task built this way gets status and fileSavePath only
     * from stored columns, never from makeSavePath.
     */
    public DownloadInfo() {
    }

    public DownloadInfo(String taskId, String fileName, String videoType, String fileExtension, String url,
                        String sourcePageUrl, String sourcePageTitle, long fileSize) {
        this.taskId = taskId;
        this.fileName = fileName;
        this.videoType = videoType;
        this.fileExtension = fileExtension;
        this.url = url;
        this.sourcePageUrl = sourcePageUrl;
        this.sourcePageTitle = sourcePageTitle;
        this.fileSize = fileSize;
        this.status = "loading";
        // Starts the first speed window at creation, so the first countDownloaded result is
        // measured from here.
        this.lastClearSpeedTime = System.currentTimeMillis();
        // Must stay after the assignments above, because makeSavePath reads taskId, videoType,
        // fileExtension, fileName and sourcePageTitle.
        this.fileSavePath = makeSavePath();
    }

    /**
     * Title, else file name, else task id, made safe as a file name; a name taken on disk, or by a
     * stored task (queued ones are stored too), gets the id's end.
     */
    private String makeSavePath() {
        String root = SPUtils.getSavePath();
        // An img task's folder is named by its task id alone and is not checked against existing
        // files or tasks.
        if (isImg()) {
            return root + File.separator + taskId;
        }
        String name = StringUtils.isNotBlank(sourcePageTitle) ? sourcePageTitle
                : StringUtils.isNotBlank(fileName) ? fileName : taskId;
        // Each run of path separators, reserved characters, whitespace, % or # becomes one
        // underscore, so "My Video: part 1" becomes "My_Video_part_1".
        name = name.trim().replaceAll("[\\\\/:*?\"<>|\\s%#]+", "_");
        if (name.length() > 80) {
            name = name.substring(0, 80);
        }
        // Only normal tasks carry an extension here; an m3u8 task's path is a folder and a vv
        // task's path is a base to which ".mp4" is added later.
        String ext = "normal".equals(videoType) && StringUtils.isNotBlank(fileExtension) ? "." + fileExtension : "";
        File file = new File(root, name + ext);
        String path = file.getAbsolutePath();
        // The ".mp4" check covers the files that m3u8 and vv tasks produce from a bare name.
        // Stored tasks are compared by absolute path, and getAllData loads every task each time
        // one is created.
        if (file.exists() || new File(root, name + ".mp4").exists()
                || DBDownloadHelper.getInstance().getAllData().stream().anyMatch(task -> path.equals(task.getFileSavePath()))) {
            // With task id "...a1b2c3" and a taken "My_Video.mp4", a normal mp4 task gets
            // "My_Video_a1b2c3.mp4"; ids shorter than six characters are used whole.
            file = new File(root, name + "_" + taskId.substring(Math.max(0, taskId.length() - 6)) + ext);
        }
        return file.getAbsolutePath();
    }

    /**
     * videoType values seen here are "m3u8", "img", "vv" and "normal"; any other value makes all
     * three checks false.
     */
    public boolean isM3U8() {
        return "m3u8".equals(videoType);
    }

    public boolean isImg() {
        return "img".equals(videoType);
    }

    public boolean isVV() {
        return "vv".equals(videoType);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getUrl() {
        return url;
    }

    public String getSourcePageUrl() {
        return sourcePageUrl;
    }

    public String getSourcePageTitle() {
        return sourcePageTitle;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public long getTotalDownloaded() {
        return totalDownloaded;
    }

    public void setTotalDownloaded(long totalDownloaded) {
        this.totalDownloaded = totalDownloaded;
    }

    /**
     * Takes an int chunk length but adds to a long, so totals beyond 2 GB do not overflow.
     */
    public void addTotalDownloaded(int size) {
        this.totalDownloaded += size;
    }

    public long getCurrentSpeed() {
        return currentSpeed;
    }

    public void setCurrentSpeed(long currentSpeed) {
        this.currentSpeed = currentSpeed;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public void setFailedReason(String failedReason) {
        this.failedReason = failedReason;
    }

    public String getTsFrag() {
        return tsFrag;
    }

    public void setTsFrag(String tsFrag) {
        this.tsFrag = tsFrag;
    }

    public int getProgressLen() {
        return progressLen;
    }

    public void setProgressLen(int progressLen) {
        this.progressLen = progressLen;
    }

    public long getLastClearSpeedTime() {
        return lastClearSpeedTime;
    }

    public void setLastClearSpeedTime(long lastClearSpeedTime) {
        this.lastClearSpeedTime = lastClearSpeedTime;
    }

    public long getLastDurationDownloadSize() {
        return lastDurationDownloadSize;
    }

    public void setLastDurationDownloadSize(long lastDurationDownloadSize) {
        this.lastDurationDownloadSize = lastDurationDownloadSize;
    }

    public void addLastDurationDownloadSize(int size) {
        this.lastDurationDownloadSize += size;
    }

    /** Counts downloaded bytes; about twice a second works out the speed and returns true (time to save). */
    public boolean countDownloaded(int size) {
        addTotalDownloaded(size);
        addLastDurationDownloadSize(size);
        long now = System.currentTimeMillis();
        long duration = now - lastClearSpeedTime;
        // Within 500 ms of the last reset the bytes only accumulate in the window, and the caller
        // does not need to save.
        if (duration < 500) {
            return false;
        }
        // For example, 300000 bytes in a 600 ms window gives 300000 * 1000 / 600 = 500000 bytes
        // per second. duration is at least 500 here, so the division never divides by zero.
        currentSpeed = lastDurationDownloadSize * 1000 / duration;
        // Starts a new window, so the speed always reflects only the last half second or so rather
        // than an average since the start.
        lastDurationDownloadSize = 0;
        lastClearSpeedTime = now;
        return true;
    }
}
