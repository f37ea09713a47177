/*
 * Turns the file-send response into a call on the caller's send callback. The result's data map
 * goes to onSuccess. Both a rejected result and a transport error go to onFailure with the same
 * fixed text. Each response and error is also logged with its int argument.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;

import java.util.Map;

import okhttp3.Call;

class SendFileHandler extends ResponseCallback {

    final ChatSession session;
    final SdkSendMessageCallback callback;

    SendFileHandler(ChatSession session, SdkSendMessageCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u53D1\u9001\u6587\u4EF6\u7ED3\u679C i:" + i + "  model:" + model);
        // A rejected result shows a long toast with the server's message. The callback then gets
        // the fixed text, not the server message.
        if (!model.isSuccess()) {
            Toast.makeText(session.context, "sdk\u6587\u4EF6\u4E0A\u4F20\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
            callback.onFailure("\u53D1\u9001\u6587\u4EF6\u5931\u8D25");
        } else {
            // The data map is passed on as the result returns it, with no checks on its keys.
            Map data = model.getData();
            callback.onSuccess(data);
        }
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        KSUtil.print("sdk\u53D1\u9001\u6587\u4EF6\u5931\u8D25 i:" + i + " e:" + exception.getMessage());
        // Unlike a rejected result, a transport error shows no toast; the exception message is
        // only logged.
        callback.onFailure("\u53D1\u9001\u6587\u4EF6\u5931\u8D25");
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
