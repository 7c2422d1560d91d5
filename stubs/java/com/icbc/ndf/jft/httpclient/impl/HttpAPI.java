package com.icbc.ndf.jft.httpclient.impl;

// Stand-in for the ICBC payment SDK's HttpAPI (HttpAPIImpl names it unimported, so it sits in impl).
public interface HttpAPI {

    String requestGet(String url);

    String requstGet(String url, String params);

    String requstPost(String url, String params);

    String requstPost(String url);
}
