package com.vallanex.download.net.okhttpUtils;

/**
 * 进度监听接口
 */
public interface ProgressListener {



    /**
     * 进度
     *
     * @param progress   百分比
     * @param downloaded 大小
     * @param done       是否完成
     */
    void onProgress(long progress, long downloaded, boolean done);
}
