package com.vallanex.download.tool;

import org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads for the worker threads. Each call runs on the calling thread and calls the callback
 * there, so a worker writes the body, checks its own interrupt flag and goes on only when done. A
 * failed request or an HTTP error status throws, so the worker ends the task as failed.
 */
public class OkHttpUtil {
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static void downloadIMGFile(String url, String referer, Callback callback) throws IOException {
        execute(request(url, referer).build(), callback);
    }

    /** Asks for the bytes after those already in file (Range), so a paused download goes on. */
    public static void downloadFile(String url, String referer, File file, Callback callback) throws IOException {
        Request.Builder builder = request(url, referer);
        if (file.exists() && file.length() > 0) {
            builder.header("Range", "bytes=" + file.length() + "-");
        }
        execute(builder.build(), callback);
    }

    private static Request.Builder request(String url, String referer) {
        Request.Builder builder = new Request.Builder().url(url);
        if (StringUtils.isNotBlank(referer)) {
            builder.header("Referer", referer);
        }
        return builder;
    }

    private static void execute(Request request, Callback callback) throws IOException {
        Call call = client.newCall(request);
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            callback.onResponse(call, response);
        } catch (IOException e) {
            callback.onFailure(call, e);
            throw e;
        }
    }
}
