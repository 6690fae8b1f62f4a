/*
 * Fetches one order over HTTP on a new worker thread for each call, then reports one of three
 * callbacks. doSuccess gets the data element when the JSON code is 0, and doError gets the message
 * for any other code. connErr is called when the request, the read or the parse fails. The
 * callbacks run on that worker thread, not on the UI thread.
 */
package com.taltanix.daijia.consumer.hebyidajclient.app;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务器接口; 回调在工作线程上执行
 */
public class Api {
    private static final Api instance = new Api();

    public static Api getInstance() {
        return instance;
    }

    public interface ApiCallbackJson1 {
        void doSuccess(JsonElement data);

        void doError(String error);

        void connErr();
    }

    /**
     * GET urlHost + "orderId=" + orderId, 回答 {"code":0,"data":{...}} 为成功, 其他 code 带 message
     */
    public void findOne(final String urlHost, final long orderId, final ApiCallbackJson1 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject answer;
                int code;
                try {
                    // The id is appended directly, so urlHost must already end in '?' or '&'; for
                    // example '.../findOne?' with 1001 gives '.../findOne?orderId=1001'.
                    HttpURLConnection conn = (HttpURLConnection) new URL(urlHost + "orderId=" + orderId).openConnection();
                    try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                        answer = JsonParser.parseReader(reader).getAsJsonObject();
                        code = answer.get("code").getAsInt();
                    } finally {
                        conn.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    callback.connErr();
                    return;
                }
                if (code == 0) {
                    callback.doSuccess(answer.get("data"));
                } else {
                    callback.doError(answer.get("message").getAsString());
                }
            }
        }).start();
    }
}
