// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its PostRequestBuilder
// (library served by no registry): builds an OkHttp request from the builder's settings, runs it off the
// main thread (OkHttp's dispatcher) and hands the reply to the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ANRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final PostRequestBuilder builder;

    private ANRequest(PostRequestBuilder builder) {
        this.builder = builder;
    }

    /** Sends the request; the reply body (or the error) goes to the listener on the main thread. */
    public void getAsString(final StringRequestListener listener) {
        OkHttpClient client = builder.okHttpClient != null ? builder.okHttpClient : AndroidNetworking.getClient();
        Request.Builder request = new Request.Builder().url(builder.url).post(buildBody());
        if (builder.tag != null) {
            request.tag(builder.tag);
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(listener, new ANError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    final String body = response.body() != null ? response.body().string() : "";
                    if (response.isSuccessful()) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onResponse(body);
                            }
                        });
                    } else {
                        deliverError(listener, new ANError(response.code(), body));
                    }
                } catch (IOException e) {
                    deliverError(listener, new ANError(e));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private RequestBody buildBody() {
        MediaType type = builder.contentType != null ? MediaType.parse(builder.contentType) : null;
        if (builder.byteBody != null) {
            return RequestBody.create(type != null ? type : MediaType.parse("application/octet-stream"), builder.byteBody);
        }
        if (builder.stringBody != null) {
            return RequestBody.create(type != null ? type : MediaType.parse("text/plain; charset=utf-8"), builder.stringBody);
        }
        // Form fields are sent url-encoded whatever content type was set.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> field : builder.bodyParameters.entrySet()) {
            form.add(field.getKey(), field.getValue());
        }
        return form.build();
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] byteBody;
        private String stringBody;
        private final Map<String, String> bodyParameters = new LinkedHashMap<>();
        private Object tag;
        private OkHttpClient okHttpClient;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.byteBody = bytes;
            return this;
        }

        public PostRequestBuilder addStringBody(String body) {
            this.stringBody = body;
            return this;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            bodyParameters.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** OkHttp's dispatcher has no priorities: calls start in the order they are made. */
        public PostRequestBuilder setPriority(Priority priority) {
            // The priority argument is dropped here. The library keeps its own executor, which
            // starts queued requests in priority order.
            return this;
        }

        public PostRequestBuilder setOkHttpClient(OkHttpClient okHttpClient) {
            this.okHttpClient = okHttpClient;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
