/*
 * Mutable record of one task's file name, path, URL, an extra string, an open-type code and an
 * M3U8 flag. The constructor and setters store values as given, with no checks or derived fields.
 */
package com.vallanex.clouddownload.model;

public class TaskDetailInfo {

    /**
     * Intended values for openType. Neither the constructor nor setOpenType checks the value, so
     * any int can be stored.
     */
    public final static int DOWNLOADING_OPEN_TYPE = 1;
    public final static int COMPLETE_OPEN_TYPE = 2;

    private int openType;
    private String fileName;
    private String filePath;
    private String filePb;
    private String fileUrl;
    /**
     * Set only by the constructor or setbM3U8; nothing here derives it from fileUrl.
     */
    private boolean bM3U8;

    public TaskDetailInfo(int openType, String fileName, String filePath, String filePb, String fileUrl, boolean bM3U8) {
        this.openType = openType;
        this.fileName = fileName;
        this.filePath = filePath;
        this.filePb = filePb;
        this.fileUrl = fileUrl;
        this.bM3U8 = bM3U8;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePb() {
        return filePb;
    }

    public void setFilePb(String filePb) {
        this.filePb = filePb;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isbM3U8() {
        return bM3U8;
    }

    public void setbM3U8(boolean bM3U8) {
        this.bM3U8 = bM3U8;
    }
}
