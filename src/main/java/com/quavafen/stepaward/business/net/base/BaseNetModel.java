/*
 * Runs each request on the shared background pool. post sends the JSON body and reads the whole
 * answer, sendRequest unpacks the code/msg/data envelope, and resultType finds the type Gson
 * should turn data into. The outcome then goes to the helper on the main thread, where one of
 * onSuccess or onFail is called per request.
 */
package com.quavafen.stepaward.business.net.base;

import android.content.Context;

import com.google.gson.Gson;
import com.quavafen.stepaward.base.thread.MainThreadHandler;
import com.quavafen.stepaward.base.thread.ThreadUtils;
import com.quavafen.stepaward.business.net.CommonServerError;
import com.quavafen.stepaward.business.net.UrlHelper;
import com.quavafen.stepaward.business.net.bean.NetworkResultHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Base of the models that talk to the server. The answer is {"code":0,"msg":..,"data":..}; a non-zero
 * code or an I/O error goes to onFail.
 */
public class BaseNetModel {

    /**
     * This is the only method constant; any other value makes post send a GET without a body.
     */
    public static final int METHOD_POST = 1;

    private static final Gson GSON = new Gson();

    protected Context context;

    /**
     * Subclasses pass this field to sendRequest; it stays POST unless a subclass changes it.
     */
    protected int requestMethod = METHOD_POST;

    public BaseNetModel(Context context) {
        this.context = context;
    }

    /**
     * Sends param as JSON to the server URL + path on a worker thread and answers on the main thread.
     */
    protected void sendRequest(String path, int requestMethod, JSONObject param, NetworkResultHelper helper) {
        ThreadUtils.execute(() -> {
            Object data;
            CommonServerError error = null;
            try {
                // post throws on connection problems and on HTTP error statuses, because
                // getInputStream throws for 4xx and 5xx. Every throw, malformed JSON included,
                // ends in the catch below as a network error.
                JSONObject answer = new JSONObject(post(UrlHelper.buildUrl(path), requestMethod, param));
                // A missing code reads as -1, so an answer without one is reported as a network
                // error rather than as a success.
                int code = answer.optInt("code", CommonServerError.CODE_NETWORK);
                if (code != 0) {
                    error = new CommonServerError(code, answer.optString("msg"));
                }
                // data is turned back into text for Gson. An absent or JSON-null data field
                // becomes "null", which Gson parses to null, so onSuccess can receive null.
                String json = answer.isNull("data") ? "null" : answer.get("data").toString();
                // On a server error data is left unparsed, so a malformed data field cannot
                // replace the server's code with a network error.
                data = error != null ? null : GSON.fromJson(json, resultType(helper));
            } catch (Exception e) {
                data = null;
                // String.valueOf turns a null exception message into the text "null" instead of
                // passing null on.
                error = new CommonServerError(CommonServerError.CODE_NETWORK, String.valueOf(e.getMessage()));
            }
            // Copied into final locals so the main-thread lambda can capture them.
            final Object result = data;
            final CommonServerError failure = error;
            // This lambda runs on a pool thread, so delivery is always posted to the main thread;
            // helper callbacks may therefore update views.
            MainThreadHandler.runOnMainThread(() -> {
                if (failure != null) {
                    helper.onFail(failure);
                } else {
                    helper.onSuccess(result);
                }
            });
        });
    }

    private static String post(String url, int requestMethod, JSONObject param) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The JSON Content-Type header is sent for GET as well, but only POST writes a body.
            connection.setRequestMethod(requestMethod == METHOD_POST ? "POST" : "GET");
            // Connecting and reading each wait at most 10000 ms before throwing, which sendRequest
            // then reports as a network error.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (requestMethod == METHOD_POST) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    // String.valueOf turns a null param into the body text "null".
                    out.write(String.valueOf(param).getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                // Reads in 8 KB chunks and stops when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            // The body is decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        } finally {
            // disconnect runs even when writing or reading throws, so no connection is left open
            // by a failed request.
            connection.disconnect();
        }
    }

    /**
     * The type argument that the helper's class gives NetworkResultHelper, Object when it gives none.
     */
    private static Type resultType(NetworkResultHelper helper) {
        // Only the direct superclass is inspected, so new NetworkResultHelper<WeatherIndexBean>()
        // {...} gives WeatherIndexBean. A helper whose direct superclass is not parameterized,
        // such as a raw subclass, gets Object, and Gson then builds maps, lists, strings and
        // doubles.
        Type type = helper.getClass().getGenericSuperclass();
        return type instanceof ParameterizedType ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
    }
}
