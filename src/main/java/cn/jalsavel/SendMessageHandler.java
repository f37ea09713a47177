/*
 * Reports the outcome of sending a chat message to the caller's send callback. Success hands the
 * result's data map to onSuccess. A rejected result shows a long toast with the server message and
 * then calls onFailure with fixed text.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.callback.SdkSendMessageCallback;
import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;

import java.util.Map;

import okhttp3.Call;

class SendMessageHandler extends ResponseCallback {

    final ChatSession session;
    final SdkSendMessageCallback callback;

    SendMessageHandler(ChatSession session, SdkSendMessageCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u53D1\u9001\u6D88\u606F\u7ED3\u679C i:" + i + "  model:" + model);
        // The toast carries the server message, while onFailure gets only fixed text, so the
        // callback does not see the server's reason.
        if (!model.isSuccess()) {
            Toast.makeText(session.context, "sdk\u6D88\u606F\u53D1\u9001\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
            callback.onFailure("\u53D1\u9001\u6D88\u606F\u5931\u8D25");
        } else {
            Map data = model.getData();
            callback.onSuccess(data);
        }
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        // A transport error calls onFailure with the same fixed text as a rejected result but
        // shows no toast.
        KSUtil.print("sdk\u53D1\u9001\u6D88\u606F\u5931\u8D25 i:" + i + " e:" + exception.getMessage());
        callback.onFailure("\u53D1\u9001\u6D88\u606F\u5931\u8D25");
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
