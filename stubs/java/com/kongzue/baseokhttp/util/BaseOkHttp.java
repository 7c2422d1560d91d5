package com.kongzue.baseokhttp.util;

// Stand-in for the baseokhttp settings: the base address relative paths go under, and the global interceptor.

import com.kongzue.baseokhttp.listener.ResponseInterceptListener;

public class BaseOkHttp {

    /** Base address ending with '/', set by the application. */
    public static String serviceUrl = "";

    public static ResponseInterceptListener responseInterceptListener;
}
