/*
 * Stand-in for OkGo 3.x com.lzy.okgo.request.base.Request: url, tag and params, sent with the
 * OkHttpClient set on OkGo. execute runs onStart on the main thread, then the call; the response is
 * converted on the worker thread and onSuccess or onError, then onFinish, run on the main thread.
 * An IO failure is retried OkGo's retry count times; a cancelled call reports nothing.
 */
package com.lzy.okgo.request.base;

import android.os.Handler;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** A null key or value is left out, as no request could carry it. */
    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        if (key != null && value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                params(entry.getKey(), entry.getValue());
            }
        }
        return (R) this;
    }

    /** The okhttp request for url, params and tag. */
    protected abstract okhttp3.Request generateRequest();

    public void execute(final Callback<T> callback) {
        final Handler delivery = OkGo.getInstance().getDelivery();
        delivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                okhttp3.Request request;
                try {
                    request = generateRequest();
                } catch (Throwable e) {
                    callback.onError(Response.<T>error(e));
                    callback.onFinish();
                    return;
                }
                OkHttpClient client = OkGo.getInstance().getOkHttpClient();
                client.newCall(request).enqueue(new Attempt(client, callback, delivery, 0));
            }
        });
    }

    private class Attempt implements okhttp3.Callback {
        private final OkHttpClient client;
        private final Callback<T> callback;
        private final Handler delivery;
        private final int retried;

        Attempt(OkHttpClient client, Callback<T> callback, Handler delivery, int retried) {
            this.client = client;
            this.callback = callback;
            this.delivery = delivery;
            this.retried = retried;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            if (call.isCanceled()) return;
            if (retried < OkGo.getInstance().getRetryCount()) {
                client.newCall(call.request()).enqueue(new Attempt(client, callback, delivery, retried + 1));
                return;
            }
            deliver(call, Response.<T>error(e));
        }

        @Override
        public void onResponse(Call call, okhttp3.Response response) {
            Response<T> result;
            try {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message());
                }
                result = Response.success(callback.convertResponse(response));
            } catch (Throwable e) {
                result = Response.error(e);
            } finally {
                response.close();
            }
            deliver(call, result);
        }

        private void deliver(final Call call, final Response<T> result) {
            delivery.post(new Runnable() {
                @Override
                public void run() {
                    if (call.isCanceled()) return;
                    if (result.getException() == null) {
                        callback.onSuccess(result);
                    } else {
                        callback.onError(result);
                    }
                    callback.onFinish();
                }
            });
        }
    }
}
