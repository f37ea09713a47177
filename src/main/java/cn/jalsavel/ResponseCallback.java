/*
 * Adapts OkHttp's callback to the SDK's own. Every outcome is posted once to the main looper: a
 * transport failure or a reply that is not an ApiResult goes to onError, a parsed reply to
 * onResponse.
 */
package cn.jalsavel;

import android.os.Handler;
import android.os.Looper;

import cn.jalsavel.model.ApiResult;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Parses a reply of the chat server into an ApiResult and hands it, or the error, to the handler on
 * the main looper. The int is the HTTP status code, 0 when no response came.
 */
abstract class ResponseCallback implements Callback {

    private static final Gson GSON = new Gson();

    /**
     * Handlers implement these two methods; the onResponse(Call, Response) below is OkHttp's
     * overload, not one of them.
     */
    public abstract void onError(Call call, Exception exception, int i);

    public abstract void onResponse(Object obj, int i);

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(call, e, null, 0);
    }

    @Override
    public void onResponse(Call call, Response response) {
        // try-with-resources closes the body on every path. The body is parsed whatever the
        // status, so a 502 with an HTML page fails in Gson and reaches onError with 502.
        try (ResponseBody body = response.body()) {
            ApiResult result = GSON.fromJson(body.string(), ApiResult.class);
            // Gson yields null for an empty body, and throwing here turns that into an error as
            // well.
            if (result == null) throw new JsonParseException("empty reply");
            deliver(call, null, result, response.code());
        } catch (Exception e) {
            deliver(call, e, null, response.code());
        }
    }

    private void deliver(Call call, Exception e, ApiResult result, int code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (e != null) onError(call, e, code);
            else onResponse(result, code);
        });
    }
}
