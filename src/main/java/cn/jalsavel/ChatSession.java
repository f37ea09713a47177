/*
 * Sends each chat operation as one asynchronous form POST to the server URL plus a fixed path, and
 * routes the reply to a handler for that operation. Form fields come from the shared KSStore:
 * open, last and feedback send only the visitor id, while send, receive and evaluate add the
 * dialog result. Replies then arrive through ResponseCallback on the main looper.
 */
package cn.jalsavel;

import android.content.Context;

import cn.jalsavel.callback.SdkLastQueryCallback;
import cn.jalsavel.callback.SdkOpenCallback;
import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.callback.SdkServiceEvaluateCallback;
import cn.jalsavel.core.KSService;
import cn.jalsavel.core.KSStore;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * The SDK's entry: each call sends one request, with the visitor and dialog ids of the store, to its handler.
 */
public class ChatSession {

    public final Context context;
    public final KSStore store;
    final String url;
    /**
     * One client serves every call of this session, so all calls share its connection pool and
     * dispatcher.
     */
    final OkHttpClient client = new OkHttpClient();

    public ChatSession(Context context, String url) {
        this.context = context;
        this.url = url;
        this.store = new KSStore(context);
    }

    public void openChat(SdkOpenCallback callback) {
        post("open", visitor().build(), new OpenChatHandler(this, callback));
    }

    public void sendMessage(String content, SdkSendMessageCallback callback) {
        post("send", dialog().add("content", text(content)).build(), new SendMessageHandler(this, callback));
    }

    public void sendFile(File file, SdkSendMessageCallback callback) {
        // A multipart body, not a form, carries the visitor id and result as text parts next to
        // the file bytes. A null id or result still goes as an empty part.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("visitorId", text(store.getVisitorId(context)))
                .addFormDataPart("result", text(store.getResult()))
                .addFormDataPart("file", file.getName(), RequestBody.create(file, null))
                .build();
        post("file", body, new SendFileHandler(this, callback));
    }

    public void requestMessages(KSService.RequestMessageCallback callback) {
        // Before any batch was saved, recId is null and goes as an empty field. The first poll
        // sends "recId=" and later polls send the newest saved id, such as "recId=2".
        Long recId = store.getRecId();
        post("receive", dialog().add("recId", recId == null ? "" : recId.toString()).build(), new ReceiveMessageHandler(this, callback));
    }

    public void lastQuery(SdkLastQueryCallback callback) {
        post("last", visitor().build(), new LastQueryHandler(this, callback));
    }

    public void serviceEvaluate(String content, SdkServiceEvaluateCallback callback) {
        post("evaluate", dialog().add("content", text(content)).build(), new ServiceEvaluateHandler(this, callback, content));
    }

    public void feedback(String content) {
        post("feedback", visitor().add("content", text(content)).build(), new FeedbackHandler(this));
    }

    private FormBody.Builder visitor() {
        return new FormBody.Builder().add("visitorId", text(store.getVisitorId(context)));
    }

    private FormBody.Builder dialog() {
        return visitor().add("result", text(store.getResult()));
    }

    /**
     * Turns a missing value into an empty field so the request still names it: with no stored
     * visitor id, open sends "visitorId=".
     */
    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void post(String path, RequestBody body, ResponseCallback handler) {
        // enqueue returns at once, and the reply reaches the handler on an OkHttp thread;
        // ResponseCallback then moves it to the main looper.
        client.newCall(new Request.Builder().url(url + path).post(body).build()).enqueue(handler);
    }
}
