// Stand-in for the okhttputils library (com.zhy.http.okhttp), which no registry serves: runs one
// request on OkHttp and hands the outcome to the Callback on the main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RequestCall {

    private final Request request;

    public RequestCall(HttpUrl url, RequestBody postBody, Object tag, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> e : headers.entrySet()) {
            builder.addHeader(e.getKey(), e.getValue());
        }
        if (postBody != null) builder.post(postBody);
        request = builder.build();
    }

    /**
     * A non-2xx status reaches onError as an IOException whose message ends with ": <status>".
     * onAfter follows onResponse or onError; a cancelled call delivers nothing.
     */
    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliver(call, callback, null,
                                new IOException("request failed, response code: " + response.code()));
                    } else {
                        deliver(call, callback, callback.parseNetworkResponse(response, 0), null);
                    }
                } catch (Exception e) {
                    deliver(call, callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Call call, final Callback<T> callback, final T result,
                                    final Exception error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A cancelled call is dropped here before onError or onAfter runs. In okhttputils,
                // a cancelled call is instead reported to onError as an IOException.
                if (call.isCanceled()) return;
                if (error != null) {
                    callback.onError(call, error, 0);
                } else {
                    callback.onResponse(result, 0);
                }
                callback.onAfter(0);
            }
        });
    }
}
