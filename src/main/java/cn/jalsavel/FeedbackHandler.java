/*
 * Reports the outcome of a feedback submission to the user as long toasts, and logs each response
 * or error with its int argument; it stores nothing and has no caller callback.
 */
package cn.jalsavel;

import android.widget.Toast;

import cn.jalsavel.model.ApiResult;
import cn.jalsavel.util.KSUtil;

import okhttp3.Call;

class FeedbackHandler extends ResponseCallback {

    final ChatSession session;

    FeedbackHandler(ChatSession session) {
        this.session = session;
    }

    public void handleResponse(ApiResult model, int i) {
        KSUtil.print("sdk\u7528\u6237\u53CD\u9988 i:" + i + "  model:" + model);
        // Success shows a fixed message; a rejected result shows a fixed prefix with the server
        // message in brackets.
        if (model.isSuccess()) {
            Toast.makeText(session.context, "\u63D0\u4EA4\u6210\u529F\uFF0C\u611F\u8C22\u60A8\u7684\u53CD\u9988\uFF01", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(session.context, "sdk\u7528\u6237\u53CD\u9988\u5931\u8D25\u3010" + model.getMessage() + "\u3011", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Call call, Exception exception, int i) {
        KSUtil.print("sdk\u7528\u6237\u53CD\u9988 i:" + i + " e:" + exception.getMessage());
        // Transport errors get a fixed toast without the exception message, which is only logged.
        Toast.makeText(session.context, "sdk\u7528\u6237\u53CD\u9988\u5931\u8D25", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(Object obj, int i) {
        handleResponse((ApiResult) obj, i);
    }
}
