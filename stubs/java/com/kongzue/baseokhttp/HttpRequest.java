package com.kongzue.baseokhttp;

// Stand-in for the baseokhttp HttpRequest: posts a form (multipart when a value is a File) through OkHttp off the
// main thread and hands the reply to the interceptor and the caller on the main thread.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.Parameter;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpRequest {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final MediaType IMAGE_PNG = MediaType.parse("image/png");

    public static void POST(final Context context, String path, Parameter parameter, final ResponseListener listener) {
        final String url = path.startsWith("http") ? path : BaseOkHttp.serviceUrl + path;
        Request request = new Request.Builder().url(url).post(body(parameter)).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(context, url, null, e, listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                Exception error = response.isSuccessful() ? null : new IOException("HTTP " + response.code());
                response.close();
                deliver(context, url, body, error, listener);
            }
        });
    }

    private static RequestBody body(Parameter parameter) {
        boolean hasFile = false;
        for (Object value : parameter.values()) {
            if (value instanceof File) hasFile = true;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> e : parameter.entrySet()) {
                form.add(e.getKey(), text(e.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> e : parameter.entrySet()) {
            if (e.getValue() instanceof File) {
                File file = (File) e.getValue();
                multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(IMAGE_PNG, file));
            } else {
                multipart.addFormDataPart(e.getKey(), text(e.getValue()));
            }
        }
        return multipart.build();
    }

    /** Values go as text; a null value goes as an empty field. */
    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static void deliver(final Context context, final String url, final String body, final Exception error,
                                final ResponseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ResponseInterceptListener interceptor = BaseOkHttp.responseInterceptListener;
                if (interceptor == null || interceptor.onResponse(context, url, body, error)) {
                    listener.onResponse(body, error);
                }
            }
        });
    }
}
