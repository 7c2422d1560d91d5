/*
 * Sends HTTP requests through HttpURLConnection and returns the response body as a UTF-8 string.
 * It returns an empty string when the status is not 200 or when anything throws. getInstans lazily
 * creates one shared instance and hands it out. requstPost opens the connection and, on success,
 * passes the body stream to streamToString, which buffers the bytes and hands them to
 * getStringByBytes for decoding.
 */
package com.icbc.ndf.jft.httpclient.impl;

import com.icbc.ndf.jft.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * http实现类
 */
public class HttpAPIImpl implements HttpAPI {

    private static HttpAPIImpl httpAPI;

    public static HttpAPIImpl getInstans() {
        if (httpAPI == null) {
            httpAPI = new HttpAPIImpl();
        }
        return httpAPI;
    }

    @Override
    public String requestGet(String url) {
        return "";
    }

    @Override
    public String requstGet(String url, String params) {
        return "";
    }


    @Override
    public String requstPost(String url, String params) {
        LogUtil.d("post请求，入参:url:" + url + "-----paramsMap:" + params);
        int responseCode = 0;
        String responseString = "";
        HttpURLConnection con = null;

        try {
            // Parameters travel in the query string, not in the request body: url "/pay" with
            // params "a=1" becomes "/pay?a=1".
            url += "?" + params;
            URL postUrl = new URL(url);
            con = (HttpURLConnection) postUrl.openConnection();
            // 设置自动超时
            con.setConnectTimeout(60000);
            // Connecting and reading may each wait up to 60000 ms, that is 60 seconds, before the
            // failure drops into the catch block.
            con.setReadTimeout(60000);

            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);
            con.setRequestMethod("POST");

            con.setInstanceFollowRedirects(true);
            //set header property
            con.setRequestProperty("Accept-Charset", "utf-8");
            con.setRequestProperty("contentType", "utf-8");
            con.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            con.connect();
            // getResponseCode sends the request and waits for the status line. An IO failure here
            // lands in the catch, and the method returns the empty string.
            responseCode = con.getResponseCode();
            //判断请求是否成功
            if (responseCode == HttpURLConnection.HTTP_OK) {
                responseString = streamToString(con.getInputStream());
                LogUtil.d("请求成功，返回值:" + responseString);
            } else {
                responseString = "";
                LogUtil.d("请求超时");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != con) {
                con.disconnect();
            }
        }

        return responseString;
    }

    @Override
    public String requstPost(String url) {
        return this.requstPost(url, null);
    }


    /**
     * Reads the stream in 8192-byte chunks until read returns -1, then decodes the gathered bytes.
     * Both streams are closed again in finally, so they are released even when reading throws. Any
     * failure yields an empty string.
     */
    private String streamToString(InputStream inputStream) {
        String resultString = "";
        ByteArrayOutputStream boutStream = null;
        try {
            boutStream = new ByteArrayOutputStream();
            byte temp[] = new byte[8192];
            int size = 0;
            while ((size = inputStream.read(temp)) != -1) {
                boutStream.write(temp, 0, size);
            }
            boutStream.close();
            inputStream.close();

            resultString = getStringByBytes(boutStream.toByteArray());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (boutStream != null) try {
                boutStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (inputStream != null) try {
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }

    private String getStringByBytes(byte[] bytes) {
        String s = "";
        try {
            s = new String(bytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

}
