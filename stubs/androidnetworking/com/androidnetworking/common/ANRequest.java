// Replacement for the Fast Android Networking library: builds a GET request, sends it through the
// given OkHttpClient and calls the listener on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {
    private final Request request;
    private final OkHttpClient client;

    private ANRequest(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(() -> listener.onError(new ANError(e.toString(), e)));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful())
                        throw new IOException("HTTP " + response.code());
                    final String body = response.body().string();
                    main.post(() -> listener.onResponse(body));
                } catch (IOException e) {
                    onFailure(call, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    public static class GetRequestBuilder {
        private String url;
        private final Map<String, String> query = new LinkedHashMap<>();
        private final Request.Builder request = new Request.Builder();
        private OkHttpClient client;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        /** Fills the {key} placeholder of the URL. */
        public GetRequestBuilder addPathParameter(String key, String value) {
            url = url.replace("{" + key + "}", value);
            return this;
        }

        public GetRequestBuilder addQueryParameter(String key, String value) {
            query.put(key, value);
            return this;
        }

        public GetRequestBuilder addHeaders(String key, String value) {
            request.addHeader(key, value);
            return this;
        }

        public GetRequestBuilder setTag(Object tag) {
            request.tag(tag);
            return this;
        }

        public GetRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public GetRequestBuilder setOkHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public ANRequest build() {
            HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : query.entrySet())
                httpUrl.addQueryParameter(e.getKey(), e.getValue());
            return new ANRequest(request.url(httpUrl.build()).get().build(),
                    client != null ? client : new OkHttpClient());
        }
    }
}
