/*
 * Posts a request's parameter maps as a single JSON array and hands the UTF-8 response text to a
 * callback. The call blocks the calling thread until the timeouts, so on Android it has to run off
 * the main thread.
 */
package com.zenvoza.usdk.net;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.resource.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

public class HttpClient {

    // 同步POST：参数以JSON数组发送，失败时抛出异常
    public static void execute(BaseRequest request, ResultCallback callback) throws IOException {
        JSONArray body = new JSONArray();
        for (Hashtable<String, Object> params : request.getParams()) {
            // Each Hashtable becomes one JSON object, in the order getParams returns them; for
            // example, two maps give a body of the form [{...},{...}].
            body.put(new JSONObject(params));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            // Connecting and reading may each take up to 15000 ms, that is 15 seconds, before a
            // timeout exception is thrown.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success: any other status, including 201 or 204, is thrown as an
            // IOException and the callback is not called.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code + " from " + request.getUrl());
            }
            try (InputStream in = conn.getInputStream()) {
                // An exception thrown by the callback leaves this method, but the finally block
                // still disconnects first.
                callback.onResponse(FileUtils.readText(in));
            }
        } finally {
            conn.disconnect();
        }
    }
}
