package com.kongzue.baseokhttp.listener;

// Stand-in for the baseokhttp global interceptor: sees every reply first; the caller's listener runs only on true.

import android.content.Context;

public interface ResponseInterceptListener {
    boolean onResponse(Context context, String url, String response, Exception error);
}
