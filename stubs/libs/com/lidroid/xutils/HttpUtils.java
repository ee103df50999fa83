// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves:
// runs the request on a background thread with HttpURLConnection and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HttpUtils {

    /**
     * Returns nothing and calls only onSuccess or onFailure, unlike xUtils, whose send returns an
     * HttpHandler for cancelling and also calls onStart and onLoading.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Starts a fresh thread for each request, where xUtils runs requests on its own thread
        // pool.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = request(method, url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        }
                    });
                } catch (final Exception e) {
                    final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(msg), msg);
                        }
                    });
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws IOException, HttpException {
        boolean get = method == HttpRequest.HttpMethod.GET;
        boolean hasFile = false;
        StringBuilder query = new StringBuilder();
        StringBuilder form = new StringBuilder();
        for (String[] p : params.getQueryStringParams()) {
            add(query, p[0], p[1]);
        }
        for (Object[] p : params.getBodyParams()) {
            if (p[1] instanceof File) hasFile = true;
            else add(get ? query : form, (String) p[0], (String) p[1]);
        }
        if (query.length() > 0) url += (url.contains("?") ? "&" : "?") + query;

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method.name());
        if (!get) {
            byte[] body;
            if (hasFile) {
                String boundary = "----xutils" + System.nanoTime();
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                body = multipart(boundary, params);
            } else {
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                body = form.toString().getBytes("UTF-8");
            }
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
        }
        try {
            int code = conn.getResponseCode();
            if (code >= 400) throw new HttpException("HTTP " + code + " " + conn.getResponseMessage());
            return new String(readAll(conn.getInputStream()), "UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    private static void add(StringBuilder sb, String name, String value) throws IOException {
        if (sb.length() > 0) sb.append('&');
        sb.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    private static byte[] multipart(String boundary, RequestParams params) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object[] p : params.getBodyParams()) {
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p[0] + "\"";
            if (p[1] instanceof File) {
                File f = (File) p[1];
                head += "; filename=\"" + f.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                out.write(head.getBytes("UTF-8"));
                out.write(readAll(new FileInputStream(f)));
            } else {
                head += "\r\n\r\n" + (p[1] == null ? "" : p[1]);
                out.write(head.getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
