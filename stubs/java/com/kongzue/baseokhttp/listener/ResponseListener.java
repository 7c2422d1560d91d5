package com.kongzue.baseokhttp.listener;

// Stand-in for the baseokhttp reply callback: the body, or the error when the request failed.

public interface ResponseListener {
    void onResponse(String response, Exception error);
}
