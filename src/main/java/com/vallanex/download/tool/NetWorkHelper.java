/*
 * Wraps two HTTP stacks, OkHttp and xUtils, behind one process-wide singleton that also owns a
 * shared thread pool. The xUtils POST helpers send a form built by getXParams or
 * getXParamsContainsCreateTime, parse the reply into Result with Gson, and pass it to one of the
 * nested callback interfaces, sometimes behind a loading dialog. The OkHttp helpers send GET
 * requests with a browser-style header set, either asynchronously with a String callback or
 * synchronously, returning body text, headers or a stream. The synchronous helpers block, so they
 * belong off the main thread, for example inside executeTask.
 */
package com.vallanex.download.tool;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.vallanex.download.model.ReqParams;
import com.vallanex.download.model.Result;
import com.vallanex.download.ui.LoadDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class NetWorkHelper {
    /**
     * Created when the class loads, so getInstance needs no locking; running the constructor here
     * is also what assigns the static okHttpClient.
     */
    private static NetWorkHelper netUtils = new NetWorkHelper();
    /**
     * One client serves every OkHttp helper, so all their requests share its connection pool and
     * dispatcher.
     */
    private static OkHttpClient okHttpClient;
    private ThreadPoolExecutor superThreadPool;

    private NetWorkHelper() {
        okHttpClient = new OkHttpClient();
        // Four core threads stay alive; with a SynchronousQueue a task is never queued, it goes to
        // an idle thread or a new one, up to Integer.MAX_VALUE, and extra threads end after 3 idle
        // seconds.
        superThreadPool = new ThreadPoolExecutor(
                4,
                Integer.MAX_VALUE,
                3L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>()
        );
    }

    public static NetWorkHelper getInstance() {
        return netUtils;
    }

    /**
     * 执行异步任务
     */
    public void executeTask(Runnable runnable) {

        // Example: 10 long tasks submitted at once run on 10 threads, and the 6 beyond the four
        // core threads exit 3 seconds after they go idle.
        superThreadPool.execute(runnable);
    }

    /**
     * Builds a POST form whose only field, common_data, is the Gson JSON of a ReqParams after
     * RSAEncrypt.encrypt; nothing else from the request settings is sent in plain form.
     */
    public RequestParams getXParams(String url) {

        String key = "notaccpri";
        // The key stays the fixed string until the stored flag reads "1"; a missing flag defaults
        // to "0", so a fresh install sends the fixed string.
        if (SPUtils.getData("one_opne_app", "0").equals("1")) {
            key = SPUtils.getSingleValue();
        }
        // The timestamp is milliseconds since the epoch at the moment the form is built, so a
        // reused RequestParams carries a stale value.
        ReqParams params = new ReqParams(new Date().getTime(), key, SPUtils.getAppVersionName(), SPUtils.getChannel());
        String json = DataParseTools.gson.toJson(params);
        RequestParams requestParams = new RequestParams(url);
        String data = RSAEncrypt.encrypt(json);
        requestParams.addBodyParameter("common_data", data);
        return requestParams;
    }

    /**
     * Unlike getXParams, always sends SPUtils.getSingleValue() without checking the stored flag,
     * and puts getCreateTimeAndChannel() where getXParams puts the channel.
     */
    public RequestParams getXParamsContainsCreateTime(String url) {

        ReqParams params = new ReqParams(new Date().getTime(), SPUtils.getSingleValue(), SPUtils.getAppVersionName(), SPUtils.getCreateTimeAndChannel());
        String json = DataParseTools.gson.toJson(params);
        RequestParams requestParams = new RequestParams(url);
        String data = RSAEncrypt.encrypt(json);
        requestParams.addBodyParameter("common_data", data);
        return requestParams;
    }



    /**
     * 创建异步请求
     */
    public Call getCall(String url, RequestBody body) {
        // Only builds the POST call; the caller must enqueue or execute it, and OkHttp lets each
        // Call run once.
        final Request request = new Request.Builder().url(url).post(body).build();
        return okHttpClient.newCall(request);
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * POSTs on OkHttp with a blocking dialog and delivers the body text on the UI thread. Context
     * must be an Activity, because both callbacks cast it to reach runOnUiThread.
     */
    public void requestNetByOkhttp(final Context context, String url, RequestBody body, INetCallBack netCallBack) {

        LoadDialog loadDigLog = DialogUtils.getLoadDigLo(context, "");
        // Not cancelable, so the dialog stays up until one of the callbacks below dismisses it.
        loadDigLog.setCancelable(false);

        loadDigLog.show();
        Request request = new Request.Builder().url(url).post(body).build();
        Call call = getInstance().getOkHttpClient().newCall(request);

        //执行请求
        call.enqueue(new Callback() {
            // Transport errors such as timeouts or no connection land here; the dialog closes and
            // a retry toast appears, and netCallBack is never called.
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) context).runOnUiThread(() -> {
                    loadDigLog.dismiss();
                    ToastUtil.showToast(context, "网络出小差啦，请您重试一次");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp also calls onResponse for HTTP error statuses. The body is read here, on
                // OkHttp's worker thread, because reading it does network I/O; only the text is
                // passed to the UI thread. A read that fails ends like a failed request.
                final String text;
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                ((Activity) context).runOnUiThread(() -> {
                    try {
                        loadDigLog.dismiss();
                        // Exceptions thrown by the callback are caught below, so a parse error in
                        // caller code shows a toast instead of crashing the UI thread.
                        netCallBack.onResponse(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showToast(context, "网络出错");
                    }
                });
            }
        });
    }

    /**
     * Sends a GET with a loading dialog; unlike requestNetByOkhttp, callback.onResponse runs on
     * OkHttp's worker thread, so callers touching views must switch threads themselves. On failure
     * only the dialog closes.
     */
    public static void synNetByOkhttpGet(Context context, String url, INetCallBack callback) {

        try {

            // The URI is parsed only to fill the Host header. A malformed URL throws here, before
            // the dialog shows, and no request is sent.
            URI uri = new URI(url);

            LoadDialog loadDigLo = DialogUtils.getLoadDigLo(context, "");

            loadDigLo.show();

            // A fixed desktop-browser User-Agent; the same string is repeated in every GET helper
            // below and in getHeadMap.
            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    addHeader("Host", uri.getHost()).
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    loadDigLo.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    loadDigLo.dismiss();
                    // The body is read after the dialog is dismissed; an IOException here leaves
                    // onResponse rather than reaching the callback.
                    final String text = response.body().string();
                    try {
                        callback.onResponse(text);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same GET as synNetByOkhttpGet but without a dialog; on failure nothing is called, so the
     * caller gets no signal either way.
     */
    public static void synVipNetByOkhttp(Context context, String url, INetCallBack callback) {

        try {

            URI uri = new URI(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    addHeader("Host", uri.getHost()).
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String text = response.body().string();
                    try {
                        callback.onResponse(text);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocking GET that returns the body text, null when the declared size is over 10 MiB, or ""
     * when the body is null or any step throws.
     */
    public String requestNetByOkhttpGet(String url, String referer) {

        try {

            URI uri = new URI(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    addHeader("Host", uri.getHost()).
                    addHeader("Referer", referer).
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            Response response = call.execute();

            ResponseBody body = response.body();
            if (body != null) {

                // OkHttp reports -1 when the length is unknown, as with chunked replies, so such
                // bodies pass the check below and are read whatever their size.
                long length = body.contentLength();//内容大小

                // The limit is 10 * 1024 * 1024 = 10,485,760 bytes; a declared length of
                // 10,485,761 closes the response and returns null without reading.
                if (length > (10 * 1024 * 1024)) {
                    response.close();
                    return null;
                }
                // string() reads the whole body into memory and closes the response.
                return response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Blocking GET that returns the response headers only for a 2xx status, null otherwise; the
     * body is never read.
     */
    public Headers requestHeaderByOkhttpGet(String url, String referer) {

        try {

            URI uri = new URI(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    addHeader("Host", uri.getHost()).
                    addHeader("Referer", referer).
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            Response response = call.execute();
            // Only the headers are used; closing releases the connection.
            response.close();

            // isSuccessful covers codes 200 to 299, so a 404 is logged and falls through to the
            // null return.
            if (response.isSuccessful()) {
                Headers headers = response.headers();
                return headers;
            } else {
                Log.e("youtu_test", url + "--head err1");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * Sends no Host or Referer header and does not check the status, so the headers of an error
     * reply such as 404 are returned too.
     */
    public Headers requestHeaderByOkhttpGet(String url) {

        try {

            URI uri = new URI(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            Response response = call.execute();
            response.close();

            // Headers are already held in the Response object, so they remain readable after
            // close.
            Headers headers = response.headers();
            return headers;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Blocking GET that returns the raw body stream without checking the status; the caller owns
     * the stream and must close it to free the connection.
     */
    public InputStream requestInByOkhttpGet(String url) {

        try {

            URI uri = new URI(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            Request request = new Request.Builder().
                    addHeader("User-Agent", userAgent).
                    addHeader("Connection", "keep-alive").
                    addHeader("Host", uri.getHost()).
                    url(url).build();

            Call call = NetWorkHelper.getInstance().getOkHttpClient().newCall(request);

            //执行请求
            Response response = call.execute();

            InputStream inputStream = response.body().byteStream();
            return inputStream;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * POSTs through xUtils with a loading dialog; the parsed Result reaches callBack only when
     * isSuccess() is true, otherwise the dialog closes and nothing else happens.
     */
    public void requestByXutils(final Context context, RequestParams params, final ICallBackByString callBack) {

        LoadDialog loadDigLog = DialogUtils.getLoadDigLo(context, "");
        loadDigLog.show();

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                // Dismissed before parsing so that a throwing parse or callback still leaves no
                // dialog on screen.
                loadDigLog.dismiss();
                try {
                    Result result = DataParseTools.gson.fromJson(json, Result.class);
                    if (result.isSuccess()) {

                        if (callBack != null) {
                            callBack.onCallBack(result);
                        }
                    }
                } catch (Exception e) {
                    // Catches both Gson failures and exceptions thrown by callBack.
                    ToastUtil.showToast(context, "网络出错");
                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {

                // Shows a toast and closes the dialog.
                LogcatHelper.getInstance().log((Exception) e);
                ToastUtil.showToast(context, "网络出错");
                loadDigLog.dismiss();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same flow as the overload above with no dialog and no toasts; failures and non-success
     * results are only logged or dropped.
     */
    public void requestByXutils(RequestParams params, final ICallBackByString callBack) {

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {

                try {
                    Result result = DataParseTools.gson.fromJson(json, Result.class);
                    if (result.isSuccess()) {

                        if (callBack != null) {
                            callBack.onCallBack(result);
                        }
                    }
                } catch (Exception e) {
                    LogcatHelper.getInstance().log(e);
                }
            }

            @Override
            public void onError(Throwable e, boolean b) {
                LogcatHelper.getInstance().log((Exception) e);
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Blocking xUtils GET; getSync declares Throwable, hence the second catch, and every failure
     * returns "".
     */
    public String requestByXutilsGet(RequestParams params) {

        try {
            return x.http().getSync(params, String.class);
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return "";
    }

    /**
     * Blocking xUtils GET for a stream; returns null on any failure, and the caller must close a
     * returned stream.
     */
    public InputStream requestInByXutilsGet(String url) {

        RequestParams params = new RequestParams(url);

        try {
            return x.http().getSync(params, InputStream.class);
        } catch (Exception e) {

            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();

        }

        return null;
    }

    /**
     * Receives the raw response text; it may throw, and the helpers catch what it throws.
     */
    public interface INetCallBack {
        void onResponse(String data) throws Exception;
    }

    /**
     * Despite its name it receives a parsed Result; it is the callback of the two requestByXutils
     * overloads without a dialog flag.
     */
    public interface ICallBackByString {
        void onCallBack(Result result) throws Exception;
    }

    /**
     * Same signature as ICallBackByString; the four-argument requestByXutils, the NotCheckResult
     * helpers and requestVIP take this type.
     */
    public interface ICallBack {
        void onCallBack(Result result) throws Exception;
    }

    public interface ICallBackString {
        void onCallBack(String str) throws Exception;
    }

    /**
     * Each call keeps its own dialog, so its callbacks dismiss only the dialog it showed.
     */
    public void requestByXutils(final Context context, RequestParams params, final boolean bShowDialog, final ICallBack callBack) {

        // Null when no dialog is wanted; every later use is guarded by bShowDialog.
        LoadDialog loadDigLo = bShowDialog ? DialogUtils.getLoadDigLo(context, "") : null;
        if (bShowDialog) {
            loadDigLo.setCancelable(false);
            loadDigLo.show();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {
                if (bShowDialog) {
                    loadDigLo.dismiss();
                }

                try {
                    Result result = DataParseTools.gson.fromJson(json, Result.class);
                    if (result.isSuccess()) {

                        if (callBack != null) {
                            callBack.onCallBack(result);
                        }
                    } else {
                        // A parsed but unsuccessful Result shows the server's message as a toast
                        // and skips callBack.
                        ToastUtil.showToast(context, result.getMessage());
                    }
                } catch (Exception e) {
                    // Reached on Gson failures and on exceptions thrown by callBack alike.
                    ToastUtil.showToast(context, "连接异常");
                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {

                ToastUtil.showToast(context, "网络出错");

                if (bShowDialog) {
                    loadDigLo.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {
                LogcatHelper.getInstance().log(e);

            }

            @Override
            public void onFinished() {

                LogcatHelper.getInstance().log("onFinished");

            }
        });

    }

    /**
     * Like the four-argument requestByXutils but forwards every parsed Result, so callBack must
     * check isSuccess itself; Gson returns null for an empty body, which then arrives as a null
     * result.
     */
    public void requestByXutilsNotCheckResult(final Context context, RequestParams params, final boolean bShowDialog, final ICallBack callBack) {

        LoadDialog loadDigLo = bShowDialog ? DialogUtils.getLoadDigLo(context, "") : null;
        if (bShowDialog) {
            loadDigLo.setCancelable(false);
            loadDigLo.show();
        }

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {


                if (bShowDialog) {
                    loadDigLo.dismiss();
                }

                try {
                    Result result = DataParseTools.gson.fromJson(json, Result.class);

                    if (callBack != null) {
                        callBack.onCallBack(result);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, "连接异常");
                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {
                ToastUtil.showToast(context, "网络出错，您可再重试一次");
                Log.e("onError", String.valueOf(e.getMessage()));
                Log.e("onError", e.toString());
                if (bShowDialog) {
                    loadDigLo.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

                LogcatHelper.getInstance().log(e);
            }

            @Override
            public void onFinished() {

                LogcatHelper.getInstance().log("onFinished");
            }
        });

    }


    /**
     * Same flow as requestByXutilsNotCheckResult; bReadTimeout sets a 3500 ms read timeout on the
     * caller's params object, which keeps it if that object is reused.
     */
    public void requestVIP(boolean bReadTimeout, final Context context, RequestParams params, final boolean bShowDialog, final ICallBack callBack) {

        LoadDialog loadDigLo = bShowDialog ? DialogUtils.getLoadDigLo(context, "") : null;
        if (bShowDialog) {
            loadDigLo.setCancelable(false);
            loadDigLo.show();
        }
        if (bReadTimeout) {
            params.setReadTimeout(3500);
        }
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result2) {


                if (bShowDialog) {
                    loadDigLo.dismiss();
                }

                try {
                    Result result = DataParseTools.gson.fromJson(result2, Result.class);

                    if (callBack != null) {
                        callBack.onCallBack(result);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, "连接异常");
                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {
                ToastUtil.showToast(context, "网络出错，您可再重试一次");
                Log.e("onError", String.valueOf(e.getMessage()));
                Log.e("onError", e.toString());
                if (bShowDialog) {
                    loadDigLo.dismiss();
                }
            }

            @Override
            public void onCancelled(CancelledException e) {

                LogcatHelper.getInstance().log(e);
            }

            @Override
            public void onFinished() {

                LogcatHelper.getInstance().log("onFinished");
            }
        });

    }

    /**
     * Forwards every parsed Result without dialog or toast; transport errors call nothing.
     */
    public void requestByXutilsNotCheckResult(RequestParams params, final ICallBack callBack) {

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String json) {

                try {
                    Result result = DataParseTools.gson.fromJson(json, Result.class);


                    if (callBack != null) {
                        callBack.onCallBack(result);
                    }

                } catch (Exception e) {

                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

                LogcatHelper.getInstance().log(e);

            }

            @Override
            public void onFinished() {

                LogcatHelper.getInstance().log("onFinished");
            }
        });
    }


    /**
     * Hands the raw reply text to callBack without parsing; transport errors call nothing.
     */
    public void requestByXutilsNotCheckBaidu(RequestParams params, final INetCallBack callBack) {

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String text) {

                try {

                    if (callBack != null) {
                        callBack.onResponse(text);
                    }

                } catch (Exception e) {

                    LogcatHelper.getInstance().log(e);
                }

            }

            @Override
            public void onError(Throwable e, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

                LogcatHelper.getInstance().log(e);

            }

            @Override
            public void onFinished() {

                LogcatHelper.getInstance().log("onFinished");
            }
        });
    }

    public String getReferer(String url) {
        try {

            URI uri = new URI(url);

            String host = uri.getHost();
            String refer = uri.getScheme() + "://" + host;

            return refer;

        } catch (URISyntaxException e) {
            e.printStackTrace();

        }
        // An unparseable URL is returned unchanged as its own referer.
        return url;
    }

    /**
     * Builds the same four headers the OkHttp GET helpers set, with Referer from getReferer, for
     * callers that send requests themselves; a URL that fails to parse yields an empty map.
     */
    public Map<String, String> getHeadMap(String url) {


        Map<String, String> headersParams = new HashMap<>();

        try {

            URI uri = new URI(url);

            String refer = NetWorkHelper.getInstance().getReferer(url);

            String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/97.0.4692.99 Safari/537.36";

            headersParams.put("User-Agent", userAgent);

            headersParams.put("Connection", "keep-alive");

            headersParams.put("Host", uri.getHost());

            headersParams.put("Referer", refer);

        } catch (Exception e) {
            e.printStackTrace();

        }
        return headersParams;
    }

}
