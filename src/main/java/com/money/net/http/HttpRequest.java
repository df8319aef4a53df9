/*
 * Sends one HTTP request and hands its result to a Listener. The caller sets an optional
 * ParamSource and Listener, then calls execute, which runs perform on ThreadPool when called on
 * the main thread and in place otherwise. perform builds the URL or the JSON body from the
 * parameters, opens an HttpURLConnection, checks for a 2xx status and reads the whole body as
 * UTF-8 text. Any exception, including a non-2xx status, ends in onFailure with the status seen so
 * far; success ends in onSuccess. Both run on the thread that ran perform.
 */
package com.money.net.http;

import android.os.Looper;

import com.money.common.utils.thread.ThreadPool;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import defaultpackage.ParamSource;

/**
 * One HTTP request. POST sends the parameters as a JSON body, GET as the query string. The answer,
 * or the failure with its HTTP status (-1 without one), goes to the listener on the thread that
 * ran the request.
 */
public class HttpRequest {

    public enum Method {
        GET, POST
    }

    public interface Listener {
        void onSuccess(int statusCode, String result);

        void onFailure(int statusCode, Throwable e);
    }

    private final String url;
    private final Method method;
    private ParamSource paramSource;
    private Listener listener;

    public HttpRequest(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public void setParamSource(ParamSource paramSource) {
        this.paramSource = paramSource;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Runs the request on the calling thread, or on a pool thread when called on the main thread.
     *
     * @param fromMainThread whether the work behind this request was started on the main thread
     *                       (the listener posts its result there itself)
     */
    public void execute(boolean fromMainThread) {
        // Network work may not run on the main looper, so only that case goes to the pool, and the
        // listener then runs on a pool thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    perform();
                }
            });
        } else {
            perform();
        }
    }

    private void perform() {
        HttpURLConnection connection = null;
        // Stays -1 unless getResponseCode was reached, so failures before a response, such as a
        // bad URL or a connect timeout, report -1.
        int code = -1;
        String result;
        try {
            // Parameters are read here, when the request is sent, not when the source was set.
            Map<String, Object> params = paramSource == null ? null : paramSource.getParams();
            String target = url;
            if (method == Method.GET && params != null && !params.isEmpty()) {
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&")
                            .append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                target = url + (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            if (method == Method.POST) {
                // A POST without parameters still sends the body {}, and a GET never sends a body.
                byte[] body = (params == null ? new JSONObject() : new JSONObject(params)).toString().getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            code = connection.getResponseCode();
            // A status outside 200..299 is turned into an exception, so it takes the single
            // failure path and keeps its code.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            result = read(connection.getInputStream());
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(code, e);
            }
            // Returning here skips onSuccess, and the finally block still disconnects first.
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            listener.onSuccess(code, result);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Bytes are collected whole and decoded once at the end, so a multi-byte character split
        // across two 8192-byte reads still decodes correctly.
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
